/*
 * Draws a vertical timeline of review records. Each row shows the review remark, with the reason
 * in parentheses when one exists, and the review timestamp formatted by DateUtil.getNormalHour.
 * Connector lines above and below the row are hidden at the ends of the list. Views are recycled
 * through a holder stored in the view tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.ParsePojo;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;

import java.util.List;

public class SignRecordAdapter extends BaseAdapter {
    private Context context;
    private List<ParsePojo> lists;

    public SignRecordAdapter(Context context, List<ParsePojo> lists) {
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

        // A holder is created and tagged only for new views. The tag is read back below in both
        // cases, so every row view passed in must carry an ApplyRecordHolder.
        if (convertView == null) {

            ApplyRecordHolder holder = new ApplyRecordHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.apply_record_item, null);
            holder.iv_apply_iscurrent = (ImageView) convertView.findViewById(R.id.iv_apply_iscurrent);
            holder.tv_apply_message_item = (TextView) convertView.findViewById(R.id.tv_apply_message_item);
            holder.tv_apply_time_item = (TextView) convertView.findViewById(R.id.tv_apply_time_item);

            holder.line_above=  convertView.findViewById(R.id.line_above);
            holder.line_below=  convertView.findViewById(R.id.line_below);

            convertView.setTag(holder);
        }
        ApplyRecordHolder holder = (ApplyRecordHolder) convertView.getTag();
        ParsePojo bean = lists.get(position);

        // A non-null reason is appended after the remark; for example, remark R and reason X give
        // R(原因：X). getReview must be non-null.
        if(bean.getReview().getReason()!=null){
            holder.tv_apply_message_item.setText(bean.getReview().getRemark() + "(原因：" + bean.getReview().getReason() + ")");
        }else{
            holder.tv_apply_message_item.setText(bean.getReview().getRemark());
        }

        // DateUtil.getNormalHour turns the review timestamp into the displayed time text.
        String normalHour = DateUtil.getNormalHour(bean.getReview().getTimestamp());
            holder.tv_apply_time_item.setText(normalHour);

        // Connector visibility depends on position. A one-row list hides both lines. With three
        // rows, row 0 hides only the upper line, row 1 shows both, and row 2 hides only the lower
        // line. INVISIBLE keeps each line's space, so the row layout keeps the same size.
        if(1==lists.size()){
            holder.line_above.setVisibility(View.INVISIBLE);
            holder.line_below.setVisibility(View.INVISIBLE);
        }else if(position == 0&&lists.size()>1){
            holder.line_above.setVisibility(View.INVISIBLE);
            holder.line_below.setVisibility(View.VISIBLE);
        }else if((lists.size()-1)==position){
            holder.line_above.setVisibility(View.VISIBLE);
            holder.line_below.setVisibility(View.INVISIBLE);
        }else{
            holder.line_above.setVisibility(View.VISIBLE);
            holder.line_below.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ApplyRecordHolder {
        ImageView iv_apply_iscurrent;
        TextView tv_apply_message_item;
        TextView tv_apply_time_item;
        View line_above, line_below;
    }
}
