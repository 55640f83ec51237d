/*
 * Fills a shift schedule grid. Each cell shows a weekday label from the bean's weekday code, the
 * day of the month from currentDay, the start-to-end time range and a status button. The status
 * code chooses between two labels. For every status, the button switches to the re_pre_drag style
 * when DateUtil.compareCurrentDate returns -1 for the shift start compared with the current
 * minute. Cells reuse their views through a holder in the view tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShiftsAdapter extends BaseAdapter {

    private Context context;
    private List<ShiftsDetailBean> lists;

    public ShiftsAdapter(List<ShiftsDetailBean> lists, Context context) {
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
        ShiftsDetailBean bean = lists.get(position);


        // Codes 0_Monday through 5_Saturday map to their labels. Any other value, a Sunday code or
        // an unexpected string alike, falls to the Sunday label 周日. getWeekday must be non-null.
        if (bean.getWeekday().equals("0_Monday")) {
            holder.re_week_tv.setText("周一");
        } else if (bean.getWeekday().equals("1_Tuesday")) {
            holder.re_week_tv.setText("周二");
        } else if (bean.getWeekday().equals("2_Wednesday")) {
            holder.re_week_tv.setText("周三");
        } else if (bean.getWeekday().equals("3_Thursday")) {
            holder.re_week_tv.setText("周四");
        } else if (bean.getWeekday().equals("4_Friday")) {
            holder.re_week_tv.setText("周五");
        } else if (bean.getWeekday().equals("5_Saturday")) {
            holder.re_week_tv.setText("周六");
        } else
            holder.re_week_tv.setText("周日");


        // Characters 8 and 9 of a yyyy-MM-dd currentDay are the day of the month; shorter strings
        // throw StringIndexOutOfBoundsException.
        String dayStr = bean.getCurrentDay().substring(8, 10);
        holder.re_day_tv.setText(dayStr);
        holder.re_delayed_tv.setText(bean.getStartTime() + " - " + bean.getEndTime());
        String status = bean.getStatus();
        // Status 1, 5, 6 or 9 shows 找人替班 (find a substitute) with the re_pre_dra style, unless the
        // time check below returns -1.
        if ("1".equals(status) || "5".equals(status) || "6".equals(status) || "9".equals(status)) {
            holder.re_status_tv.setText("找人替班");
            // Builds "currentDay startTime", so startTime must be in HH:mm form for the string to
            // match the yyyy-MM-dd HH:mm form of now.
            String currentDay = lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime();
            // The formatter uses the device's default time zone and locale, and now is cut to the
            // minute, so a shift starting this minute compares against identical text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String nowDate = formatter.format(curDate);
            int i = DateUtil.compareCurrentDate(currentDay, nowDate);
            // A result of -1 selects the re_pre_drag background with #CCCCCC text; any other
            // result keeps this branch's active style.
            if (-1 == i) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_dra);
                holder.re_status_tv.setTextColor(Color.parseColor("#8ED397"));
            }
        } else if ("0".equals(status)) {
            // Status 0 is the only case with a different label, 撤销申请 (withdraw the request). Its
            // active style uses re_pre_drar with its own text color, and its time check is the
            // same as the others.
            holder.re_status_tv.setText("撤销申请");
            String currentDay = lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String nowDate = formatter.format(curDate);
            int i = DateUtil.compareCurrentDate(currentDay, nowDate);
            if (-1 == i) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drar);
                holder.re_status_tv.setTextColor(Color.parseColor("#EFA91F"));
            }
        } else if ("3".equals(status)) {
            // Status 3 repeats the first branch exactly: same label, styles and time test.
            holder.re_status_tv.setText("找人替班");
            String currentDay = lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String nowDate = formatter.format(curDate);
            int i = DateUtil.compareCurrentDate(currentDay, nowDate);
            if (-1 == i) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_dra);
                holder.re_status_tv.setTextColor(Color.parseColor("#8ED397"));
            }
        } else if ("2".equals(status) || "4".equals(status)) {
            // Status 2 or 4 also gives the same label, styles and time test as the first branch.
            holder.re_status_tv.setText("找人替班");
            String currentDay = lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String nowDate = formatter.format(curDate);
            int i = DateUtil.compareCurrentDate(currentDay, nowDate);
            if (-1 == i) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_dra);
                holder.re_status_tv.setTextColor(Color.parseColor("#8ED397"));
            }
        } else {
            // Any other status also shows 找人替班. The literal is on the left of every equals call,
            // so a null status reaches this branch without throwing.
            holder.re_status_tv.setText("找人替班");
            String currentDay = lists.get(position).getCurrentDay() + " " + lists.get(position).getStartTime();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String nowDate = formatter.format(curDate);
            int i = DateUtil.compareCurrentDate(currentDay, nowDate);
            if (-1 == i) {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_drag);
                holder.re_status_tv.setTextColor(Color.parseColor("#CCCCCC"));
            } else {
                holder.re_status_tv.setBackgroundResource(R.drawable.re_pre_dra);
                holder.re_status_tv.setTextColor(Color.parseColor("#8ED397"));
            }
        }

        return convertView;
    }

    class ShiftsHolder {
        //日期
        TextView re_day_tv;
        //周日期
        TextView re_week_tv;
        //排班时间
        TextView re_delayed_tv;
        //状态
        TextView re_status_tv;

    }
}
