/*
 * Renders salary line items as name and value pairs and greys out zero values. Each row's views
 * are cached in a holder tag for reuse.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.SalaryItem;
import com.lorvavik.R;

import java.util.List;

public class SalaryAdapter extends BaseAdapter {

    private Context context;
    private List<SalaryItem> lists;

    public SalaryAdapter(List<SalaryItem> lists, Context context) {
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
        SalaryHolder holder;
        // Only new rows inflate the layout; recycled rows take their holder from the tag.
        if (convertView == null) {
            holder = new SalaryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.salary_info_item, null);
            holder.displayName_tv = (TextView) convertView.findViewById(R.id.displayName_tv);
            holder.itemValue_tv = (TextView) convertView.findViewById(R.id.itemValue_tv);
            convertView.setTag(holder);
        } else {
            holder = (SalaryHolder) convertView.getTag();
        }
        SalaryItem item = lists.get(position);

        holder.displayName_tv.setText(item.getDisplayName());
        // The zero test is an exact string match on 0.00 or 0. A value of 0.00 is greyed, but 0.0
        // or 0.000 keeps the normal color. itemValue must be non-null. Both branches set a color
        // so a recycled row does not keep the previous row's color.
        if(item.getItemValue().equals("0.00")||item.getItemValue().equals("0")){
            holder.itemValue_tv.setTextColor(Color.parseColor("#999999"));
        }else {
            holder.itemValue_tv.setTextColor(Color.parseColor("#000000"));
        }
        // The value is shown exactly as received, with no number formatting.
        holder.itemValue_tv.setText(item.getItemValue());
        return convertView;
    }

    class SalaryHolder {
        TextView displayName_tv;
        TextView itemValue_tv;

    }
}
