/*
 * Adapter for a selectable grid of PartsBean labels. Each row binds the bean's text and switches
 * between the selected and default background and text color based on the bean's click flag.
 * Selection state is therefore held in the data list and survives view recycling.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.Bean.PartsBean;
import com.lorvavik.R;

import java.util.List;

public class ComLeaderAdapter extends BaseAdapter {
    private Context context;
    private List<PartsBean> lists;
    public ComLeaderAdapter(Context context, List<PartsBean> lists) {
        this.context = context;
        this.lists = lists;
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
        if (convertView == null) {
            LeaderHolder holder = new LeaderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.com_select_item, null);
            holder.head_line = (LinearLayout)convertView.findViewById(R.id.head_line);
            holder.tv_com_item = (TextView)convertView.findViewById(R.id.tv_com_item);
            convertView.setTag(holder);
        }
        PartsBean bean = lists.get(position);
        String textInfo = bean.getTextInfo();
        LeaderHolder holder = (LeaderHolder) convertView.getTag();
        holder.tv_com_item.setText(textInfo);
        // Both branches set the background and the text color, so a recycled row never carries
        // over the previous item's highlight.
        if(bean.isClick()){
            holder.head_line.setBackgroundResource(R.drawable.week_grid);
            holder.tv_com_item.setTextColor(Color.WHITE);
        }else{
            holder.head_line.setBackgroundResource(R.drawable.week_grid_default);
            holder.tv_com_item.setTextColor(Color.parseColor("#666666"));
        }

        return convertView;
    }
    /**
     * This is a view cache stored as the row tag, so findViewById runs only when a row is
     * inflated.
     */
    class LeaderHolder {
        TextView tv_com_item;
        LinearLayout head_line;
    }
}
