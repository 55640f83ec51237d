/*
 * Lists shift replacements that the other party has agreed to and reuses the shifts_gv cell
 * layout. Each cell shows the year-month and the day cut from the shift date, the start-to-end
 * time range, and a fixed agreed status styled the same for every row. Views are recycled with a
 * holder in the view tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.R;

import java.util.List;

public class ReplaceAgreeAdapter extends BaseAdapter {

    private Context context;
    private List<MeRepWorkPojo> lists;

    public ReplaceAgreeAdapter(List<MeRepWorkPojo> lists, Context context) {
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
        ShiftsHolder holder;
        // New cells are inflated and their four TextViews cached in a tagged holder; recycled
        // cells read that holder back.
        if (convertView == null) {
            holder = new ShiftsHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shifts_gv, null);
            holder.re_day_tv = (TextView) convertView.findViewById(R.id.re_day_tv);
            holder.re_week_tv = (TextView) convertView.findViewById(R.id.re_week_tv);
            holder.re_delayed_tv = (TextView) convertView.findViewById(R.id.re_delayed_tv);
            holder.re_status_tv = (TextView) convertView.findViewById(R.id.re_status_tv);
            convertView.setTag(holder);
        } else {
            holder = (ShiftsHolder) convertView.getTag();
        }

        MeRepWorkPojo bean = lists.get(position);

        // shiftDate is read as yyyy-MM-dd. Characters 0 to 6 give yyyy-MM for re_week_tv, and
        // characters 8 and 9 give the day. A date shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String monStr = bean.getShiftDate().substring(0,7);
        holder.re_week_tv.setText(monStr);
        String dayStr = bean.getShiftDate().substring(8,10);
        holder.re_day_tv.setText(dayStr);
        // Start and end times are joined with " - "; a null value would show as the text null.
        holder.re_delayed_tv.setText(bean.getShiftStartTime()+" - " +bean.getShiftEndTime());
        // Status text, color and background are constant, because every entry in this list is
        // shown as agreed (对方已同意).
        holder.re_status_tv.setText("对方已同意");
        holder.re_status_tv.setTextColor(Color.parseColor("#F79FAE"));
        holder.re_status_tv.setBackgroundResource(R.drawable.white_dra);
        return convertView;
    }

    class ShiftsHolder {
        //日期
        TextView re_day_tv;
        //年月
        TextView re_week_tv;
        //排班时间
        TextView re_delayed_tv;
        //状态
        TextView re_status_tv;

    }
}
