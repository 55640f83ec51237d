/*
 * Adapter that lists MeRepWorkPojo shift entries, each with a status badge. When a row is first
 * inflated, the badge's layout-defined background, text colors and text are captured in the
 * holder. getView then either applies the pending style for status "0" or restores those captured
 * defaults, so a recycled row never keeps another item's pending look.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.R;

import java.util.List;

public class ChaTmAdapter extends BaseAdapter {
    private Context context;
    private List<MeRepWorkPojo> lists;
    public ChaTmAdapter(Context context, List<MeRepWorkPojo> lists) {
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
            ChangeMeHolder holder = new ChangeMeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shifts_gv, null);
            holder.re_day_tv = (TextView)convertView.findViewById(R.id.re_day_tv);
            holder.re_week_tv = (TextView)convertView.findViewById(R.id.re_week_tv);
            holder.re_delayed_tv = (TextView)convertView.findViewById(R.id.re_delayed_tv);
            holder.re_status_tv = (TextView)convertView.findViewById(R.id.re_status_tv);
            // The snapshot is taken before any binding, so it records the layout's own style
            // rather than a status override.
            holder.defStatusBg = holder.re_status_tv.getBackground();
            holder.defStatusColors = holder.re_status_tv.getTextColors();
            holder.defStatusText = holder.re_status_tv.getText();

            convertView.setTag(holder);
        }
        ChangeMeHolder holder = (ChangeMeHolder) convertView.getTag();
        MeRepWorkPojo bean = lists.get(position);
        // In a yyyy-MM-dd date, characters 0-6 are the year and month, which go into the week
        // field; characters 8-9 are the day.
        String monStr = bean.getShiftDate().substring(0, 7);
        holder.re_week_tv.setText(monStr);

        String dayStr = bean.getShiftDate().substring(8, 10);
        holder.re_day_tv.setText(dayStr);
        holder.re_delayed_tv.setText(bean.getShiftStartTime()+" - "+bean.getShiftEndTime());
        String status = bean.getStatus();
        // Putting the constant first means a null status does not throw and instead falls into the
        // default branch.
        if("0".equals(status)){
            holder.re_status_tv.setBackgroundResource(R.drawable.re_wait_dra);
            holder.re_status_tv.setTextColor(Color.WHITE);
            holder.re_status_tv.setText("回复对方");
        } else {
            // This restores this row's own inflation-time snapshot, undoing any pending style left
            // from a previous item.
            holder.re_status_tv.setBackgroundDrawable(holder.defStatusBg);
            holder.re_status_tv.setTextColor(holder.defStatusColors);
            holder.re_status_tv.setText(holder.defStatusText);
        }

        return convertView;
    }


    class ChangeMeHolder{
        TextView re_day_tv,re_week_tv,re_delayed_tv,re_status_tv;
        Drawable defStatusBg;
        ColorStateList defStatusColors;
        CharSequence defStatusText;
    }
}
