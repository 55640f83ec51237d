/*
 * List adapter that renders one attendance day per row from NormalAttBean records. getView reuses
 * rows through the AttHolder tag and slices the day number and shift times out of fixed-position
 * date strings. It then picks a message, a date color and the appeal-link visibility from the
 * sign-in/sign-out result pair. When a day has two problems, kindSort, fixed at construction,
 * decides which message is shown; a final block maps the appeal status code to the status label.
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

import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;

import java.util.List;

public class AttAdapter extends BaseAdapter {
    private Context context;
    private List<NormalAttBean> lists;
    /**
     * This is compared against "All", "Late", "Early" and "Absence", and it only matters for mixed
     * result pairs such as Late with Early.
     */
    private String kindSort;
    public AttAdapter(List<NormalAttBean> lists, Context context, String kindSort) {
        this.lists = lists;
        this.context = context;
        this.kindSort = kindSort;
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
        // Views are looked up once per inflated row and kept in the tag, so a recycled row skips
        // inflation and is only rebound.
        if (convertView == null) {
            AttHolder holder = new AttHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.att_holder_item, null);
            holder.att_dec = (TextView)convertView.findViewById(R.id.att_dec);
            holder.delay_time = (TextView)convertView.findViewById(R.id.delay_time);
            holder.date_tv = (TextView)convertView.findViewById(R.id.date_tv);
            holder.appeal_line = (LinearLayout)convertView.findViewById(R.id.appeal_line);
            holder.status_tv = (TextView)convertView.findViewById(R.id.status_tv);
            convertView.setTag(holder);
        }

        NormalAttBean bean = lists.get(position);
        AttHolder holder = (AttHolder) convertView.getTag();

        // This assumes a yyyy-MM-dd prefix, where characters 8-9 are the day of the month. A
        // string shorter than 10 characters throws StringIndexOutOfBoundsException.
        String dateStr = bean.getWorkDay().substring(8,10);
        holder.date_tv.setText(dateStr);

        // Characters 11-15 are the HH:mm part of a "yyyy-MM-dd HH:mm..." timestamp, which gives a
        // label such as "09:00 - 18:00".
        String dalayStr = bean.getShiftStart().substring(11,16)+" - "
                + bean.getShiftEnd().substring(11,16);
        holder.delay_time.setText(dalayStr);
        // The branches are tested in order, so a pair caught here or below never reaches the
        // catch-all Absence branch at the end. Normal/Normal is the only case that hides the
        // appeal link.
        if(bean.getSignInResult().equals("Normal")&&bean.getSignOutResult().equals("Normal")){
            holder.att_dec.setText("勤劳的小蜜蜂,赞赞赞!");
            holder.appeal_line.setVisibility(View.GONE);
            holder.date_tv.setTextColor(Color.parseColor("#333333"));
        }else if(bean.getSignInResult().equals("Late")&&bean.getSignOutResult().equals("Normal")){
            holder.att_dec.setText("迟到啦!早起的鸟儿有虫吃哟!");
            holder.appeal_line.setVisibility(View.VISIBLE);
            holder.date_tv.setTextColor(Color.parseColor("#1B94CC"));
        }else if(bean.getSignInResult().equals("Normal")&&bean.getSignOutResult().equals("Early")){
            holder.att_dec.setText("早退啦!有事要告诉店长哈!");
            holder.appeal_line.setVisibility(View.VISIBLE);
            holder.date_tv.setTextColor(Color.parseColor("#EDA834"));
        }else if(bean.getSignInResult().equals("Late")&&bean.getSignOutResult().equals("Early")){
            // For Late with Early, the Early filter shows the early-leave message and color, while
            // Late or All shows the late message. The appeal link is shown either way.
            if(kindSort.equals("Early")){
                holder.att_dec.setText("早退啦!有事要告诉店长哈!");
                holder.date_tv.setTextColor(Color.parseColor("#EDA834"));
            }else if(kindSort.equals("Late")||kindSort.equals("All")) {
                holder.att_dec.setText("迟到啦!早起的鸟儿有虫吃哟!");
                holder.date_tv.setTextColor(Color.parseColor("#1B94CC"));
            }
            holder.appeal_line.setVisibility(View.VISIBLE);
        }else if(bean.getSignInResult().equals("Late") && bean.getSignOutResult().equals("Absence")){
            if (kindSort.equals("All") || kindSort.equals("Absence")) {
                // This compares today's date with the shift's yyyy-MM-dd part. A result of 1 shows
                // the absence message in red; any other result shows the late message instead.
                int compTime = DateUtil.compareWorkDay(DateUtil.getCurrentDay(),bean.getShiftStart().substring(0,10));
                if(compTime==1){
                    holder.att_dec.setText("缺勤啦!赶紧去补个卡吧！");
                    holder.date_tv.setTextColor(Color.parseColor("#EE4D55"));
                }else{
                    holder.att_dec.setText("迟到啦!早起的鸟儿有虫吃哟!");
                    holder.date_tv.setTextColor(Color.parseColor("#1B94CC"));
                }
            }else{
                holder.att_dec.setText("迟到啦!早起的鸟儿有虫吃哟!");
                holder.date_tv.setTextColor(Color.parseColor("#1B94CC"));
            }
            holder.appeal_line.setVisibility(View.VISIBLE);
        }else if(bean.getSignInResult().equals("Absence") && bean.getSignOutResult().equals("Early")){
            // Absence with Early counts as an absence under the All or Absence filters, and as
            // leaving early under any other filter.
            if(kindSort.equals("All") || kindSort.equals("Absence")){
                holder.att_dec.setText("缺勤啦!赶紧去补个卡吧！");
                holder.date_tv.setTextColor(Color.parseColor("#EE4D55"));
            }else{
                holder.att_dec.setText("早退啦!有事要告诉店长哈!");
                holder.date_tv.setTextColor(Color.parseColor("#EDA834"));
            }
            holder.appeal_line.setVisibility(View.VISIBLE);
        }else if(bean.getSignInResult().equals("Absence") || bean.getSignOutResult().equals("Absence")){
            holder.att_dec.setText("缺勤啦!赶紧去补个卡吧！");
            holder.date_tv.setTextColor(Color.parseColor("#EE4D55"));
            holder.appeal_line.setVisibility(View.VISIBLE);
            
        }
        //申诉状态显示 申诉状态,10未申诉 0待审准 1同意,2退回
        if(bean.getStatus().equals("10")){
            // Only the unappealed state (10) gets the green call-to-action label; pending,
            // approved and returned share the gray color.
            holder.status_tv.setTextColor(Color.parseColor("#42BC55"));
            holder.status_tv.setText("去申诉");
        }else if(bean.getStatus().equals("0")){
            holder.status_tv.setTextColor(Color.parseColor("#666666"));
            holder.status_tv.setText("待审批");
        }else if(bean.getStatus().equals("1")){
            holder.status_tv.setTextColor(Color.parseColor("#666666"));
            holder.status_tv.setText("已通过");
        }else if(bean.getStatus().equals("2")){
            holder.status_tv.setTextColor(Color.parseColor("#666666"));
            holder.status_tv.setText("已退回");
        }
        return convertView;
    }

    /**
     * This is a view cache stored as the row tag, so findViewById runs only when a row is
     * inflated.
     */
    class AttHolder{
        LinearLayout appeal_line;
        TextView att_dec,delay_time,date_tv,status_tv;
    }


}
