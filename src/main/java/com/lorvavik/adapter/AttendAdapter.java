/*
 * Grid adapter for shift time slots that highlights each ShiftsPojo whose click flag is set.
 * getView binds the "start - end" text and switches the background and text color based on that
 * flag. The holder is kept both as each row's tag and in a shared field that is reassigned on
 * every bind.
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

import com.lorvavik.Bean.ShiftsPojo;
import com.lorvavik.R;

import java.util.List;

public class AttendAdapter extends BaseAdapter {
    /**
     * This is shared across getView calls and reloaded from the row tag each time, so during a
     * bind it points at the holder of the row being bound.
     */
    private AttendHolder holder = null;
    private List<ShiftsPojo> lists;
    private Context context;

    public AttendAdapter(List<ShiftsPojo> lists, Context context) {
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
        // AdapterView only asks for positions below getCount, so with an empty list this
        // placeholder branch is not reached through normal list use.
        if(lists.size()==0){
            convertView = LayoutInflater.from(context).inflate(R.layout.att_null_line, null);
        }else{
            if (convertView == null) {
                holder = new AttendHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.grid_attend_item, null);
                holder.head_line = (LinearLayout) convertView.findViewById(R.id.head_line);
                holder.tv_work_time = (TextView) convertView.findViewById(R.id.tv_work_time);
                convertView.setTag(holder);
            }
            holder = (AttendHolder) convertView.getTag();
            ShiftsPojo pojo =lists.get(position);
            holder.tv_work_time.setText(pojo.getStartTime()+" - "+pojo.getEndTime());
            // Selection state lives on the data object, so the highlight follows the item rather
            // than the recycled view. Both branches set the background and the text color.
            if(!pojo.isClick()){
                holder.head_line.setBackgroundResource(R.drawable.week_grid_default);
                holder.tv_work_time.setTextColor(Color.parseColor("#666666"));
                notifyDataSetChanged();
            }else{
                holder.head_line.setBackgroundResource(R.drawable.week_grid);
                holder.tv_work_time.setTextColor(Color.WHITE);
                notifyDataSetChanged();
            }
        }
        return convertView;

    }
    class AttendHolder {
        TextView tv_work_time;
        LinearLayout head_line;
    }
}
