/*
 * Shows one row per ProPojo with its name and a signed or unsigned label. Unsigned items get red
 * text and signed ones a second color. Rows reuse their two TextViews through a holder stored in
 * the view tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.ProPojo;
import com.lorvavik.R;

import java.util.List;

public class ProAdapter extends BaseAdapter {

    private Context context;
    private List<ProPojo> lists;

    public ProAdapter(List<ProPojo> lists, Context context) {
        this.lists = lists;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProHolder holder;
        // Inflation and the lookups run only for new views; recycled views read the cached holder
        // back from the tag.
        if (convertView == null) {
            holder = new ProHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pro_item, null);
            holder.pro_name = (TextView) convertView.findViewById(R.id.pro_name);
            holder.pro_status = (TextView) convertView.findViewById(R.id.pro_status);
            convertView.setTag(holder);
        } else {
            holder = (ProHolder) convertView.getTag();
        }
        ProPojo pojo = lists.get(position);
        holder.pro_name.setText(pojo.getName());
        // Text and color are set together in both branches, since a recycled row would otherwise
        // keep the previous item's color. When isStatus is false, the row shows the 未签署 (not
        // signed) label.
        if(!pojo.isStatus()){
            holder.pro_status.setTextColor(Color.RED);
            holder.pro_status.setText("未签署");
        }else{
            holder.pro_status.setTextColor(Color.parseColor("#17A249"));
            holder.pro_status.setText("已签署");
        }

        return convertView;
    }

    class ProHolder {
        TextView pro_name;
        TextView pro_status;

    }
}
