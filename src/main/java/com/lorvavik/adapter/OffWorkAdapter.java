/*
 * Binds OffWorkPojo requests to rows of the off_work_item layout, one row per list entry. The
 * kindStr given at construction picks the format: "offWork" shows dates with a day count, and any
 * other value shows month, day and clock time with an hour count. The status code sets the status
 * image and whether the remark row is visible. addItem appends to the same list the rows are read
 * from.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.Bean.OffWorkPojo;
import com.lorvavik.R;

import java.util.List;

public class OffWorkAdapter extends BaseAdapter {
	
	class OffWorkHolder{
		ImageView status_image;
		TextView start_time;
		TextView end_time;
		TextView length_delay;
		TextView reason_tv;
		TextView sort_reason_tv;
		TextView de_reason_tv;
		LinearLayout de_reason_line;
	}
	
	private List<OffWorkPojo> lists;
	private Context context;
	/**
	 * Compared with "offWork" on each bind; null or any other value selects the hour-based format.
	 */
	private String kindStr;

	public OffWorkAdapter(List<OffWorkPojo> lists, Context context,String kindStr) {
		this.lists = lists;
		this.context = context;
		this.kindStr = kindStr;
	}

	public int getCount() {
			return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			OffWorkHolder holder = new OffWorkHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.off_work_item, null);
			holder.status_image = (ImageView) convertView.findViewById(R.id.status_image);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
			holder.length_delay = (TextView) convertView.findViewById(R.id.length_delay);
			holder.reason_tv = (TextView) convertView.findViewById(R.id.reason_tv);
			holder.sort_reason_tv = (TextView) convertView.findViewById(R.id.sort_reason_tv);
			holder.de_reason_tv = (TextView) convertView.findViewById(R.id.de_reason_tv);
			holder.de_reason_line = (LinearLayout) convertView.findViewById(R.id.de_reason_line);
			convertView.setTag(holder);
		}
		OffWorkHolder holder = (OffWorkHolder) convertView.getTag();
		OffWorkPojo pojo = lists.get(position);
		// Slices fixed positions of a time laid out as YYYY-MM-DD, so YYYY-MM-DD becomes
		// YYYY年MM月DD日; the start and leave times need at least 10 characters here.
		if ("offWork".equals(kindStr)) {
			holder.start_time.setText(pojo.getContent().getStartTime().substring(0, 4)+"年"+pojo.getContent().getStartTime().substring(5, 7)+"月"+pojo.getContent().getStartTime().substring(8, 10)+"日");
			holder.end_time.setText(pojo.getContent().getLeaveTime().substring(0, 4)+"年"+pojo.getContent().getLeaveTime().substring(5, 7)+"月"+pojo.getContent().getLeaveTime().substring(8, 10)+"日");
			holder.length_delay.setText(pojo.getContent().getLength()+"天");
		}else{
			// Characters 10 to 15 are appended after the day, so a time like "YYYY-MM-DD HH:MM"
			// ends with its separator and HH:MM; both times need at least 16 characters.
			holder.start_time.setText(pojo.getContent().getStartTime().substring(5, 7)+"月"+pojo.getContent().getStartTime().substring(8, 10)+"日"+pojo.getContent().getStartTime().substring(10, 16));
			holder.end_time.setText(pojo.getContent().getLeaveTime().substring(5, 7)+"月"+pojo.getContent().getLeaveTime().substring(8, 10)+"日"+pojo.getContent().getLeaveTime().substring(10, 16));
			holder.length_delay.setText(pojo.getContent().getLength()+"小时");
		}
		holder.reason_tv.setText(pojo.getContent().getReason());
		// Status "0" hides the remark row, while "1" and "2" show the remark text. Any other code
		// changes neither the image nor the remark row, so a recycled row keeps its previous
		// state. getStatus must be non-null.
		if (pojo.getStatus().equals("0")) {// 待审批
			holder.status_image.setImageResource(R.mipmap.deserting);
			holder.de_reason_line.setVisibility(View.GONE);
		} else if (pojo.getStatus().equals("1")) {// 通过
			holder.de_reason_line.setVisibility(View.VISIBLE);
			holder.de_reason_tv.setText(pojo.getRemark());
			holder.status_image.setImageResource(R.mipmap.deserted);
		} else if (pojo.getStatus().equals("2")) {// 驳回
			holder.de_reason_line.setVisibility(View.VISIBLE);
			holder.de_reason_tv.setText(pojo.getRemark());
			holder.status_image.setImageResource(R.mipmap.undesert);
		}
		return convertView;
	}
	
	/**
	 * Appends to the list passed to the constructor; the rows change only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void addItem(OffWorkPojo pojo) {
		lists.add(pojo);
	}
}
