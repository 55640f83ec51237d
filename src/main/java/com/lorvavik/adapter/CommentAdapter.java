/*
 * Adapter that shows CommentPojo entries with the author, the comment text, a time label and an
 * optional reply. The time label is built by cutting the creation timestamp to its first 16
 * characters and passing it through PingYinUtil.getNewTime and DateUtil.getNewsHour.
 * ListUtil.getComPartTime then compares that value with DateUtil.getSignCurrent to produce the
 * shown text.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.Bean.CommentPojo;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.PingYinUtil;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentPojo> lists;

    public CommentAdapter(List<CommentPojo> lists, Context context) {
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
        if (convertView == null) {
            CommentHolder holder = new CommentHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
            holder.tv_comment_info = (TextView)convertView.findViewById(R.id.tv_comment_info);
            holder.tv_user_name = (TextView)convertView.findViewById(R.id.tv_user_name);
            holder.tv_comment_time = (TextView)convertView.findViewById(R.id.tv_comment_time);
            holder.tv_comment_replay = (TextView)convertView.findViewById(R.id.tv_comment_replay);
            holder.replay_line = (LinearLayout)convertView.findViewById(R.id.replay_line);
            convertView.setTag(holder);
        }
        CommentHolder holder = (CommentHolder) convertView.getTag();
        CommentPojo pojo = lists.get(position);
        holder.tv_user_name.setText(pojo.getConsultant());
        holder.tv_comment_info.setText(pojo.getContent());
        // createdAt must have at least 16 characters, otherwise substring throws; the cut keeps
        // the date plus hours and minutes and drops anything after.
        String timeStr = DateUtil.getNewsHour(PingYinUtil.getNewTime(pojo.getCreatedAt().substring(0, 16)));
        String delayTime = ListUtil.getComPartTime(timeStr, DateUtil.getSignCurrent());
        holder.tv_comment_time.setText(delayTime);
        // An empty reply hides the reply block. Both branches set visibility, so a recycled row
        // does not keep the previous comment's reply showing.
        if(pojo.getReply().equals("")){
            holder.replay_line.setVisibility(View.GONE);
        }else{
            holder.replay_line.setVisibility(View.VISIBLE);
            holder.tv_comment_replay.setText(pojo.getReply());
        }
        return convertView;
    }
    /**
     * This is a view cache stored as the row tag, so the five views are looked up only once per
     * inflated row.
     */
    class CommentHolder{
        TextView tv_user_name,tv_comment_info,tv_comment_replay,tv_comment_time;
        LinearLayout replay_line;
    }
}
