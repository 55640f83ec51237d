/*
 * Shows OffWorkPojo requests grouped into Category sections, each with a month header as its first
 * entry. getCount, getItem and getItemViewType all walk the sections in order to map a flat list
 * position onto a section and an index inside it. getView inflates off_work_month_item for header
 * positions and off_work_item for request positions. isEnabled makes header rows unselectable.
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

public class OffWorksAdapter extends BaseAdapter {
	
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
	
	/**
	 * Sections in display order; a null list counts as empty in getCount.
	 */
	private List<Category> lists;
	private Context context;
	private String kindStr;
	
	/**
	 * View type values must stay in the range 0 to getViewTypeCount() - 1, which these two do.
	 */
	private static final int TYPE_MONTH = 0;
	private static final int TYPE_NORMAL = 1;
	
	public OffWorksAdapter(List<Category> lists, Context context,String kindStr) {
		super();
		this.lists = lists;
		this.context = context;
		this.kindStr = kindStr;
	}


	public int getCount() {
		int count = 0;
		if (lists != null) {
			for (Category category : lists) {
				count += category.getItemCount();
			}
		}
		return count;
	}

	public Object getItem(int position) {
		// Walks the sections, subtracting each size. With sections of sizes 3 and 4, position 4
		// gives index 4 in the first section, which is not below 3, then index 1 in the second, so
		// the second section's getItem(1) is returned.
		if (lists == null || position < 0 || position > getCount()) {
			return null;
		}
		int categroyFirstIndex = 0;
		for (Category category : lists) {
			int size = category.getItemCount();
			int categoryIndex = position - categroyFirstIndex;
			if (categoryIndex < size) {
				return category.getItem(categoryIndex);
			}
			categroyFirstIndex += size;
		}
		return null;
	}
	
	public int getItemViewType(int position) {
		// Same walk as getItem, but it only asks whether the position is the first index of some
		// section; with sizes 3 and 4, positions 0 and 3 are headers and all others are normal
		// rows.
		if (lists == null || position < 0 || position > getCount()) {
			return TYPE_NORMAL;
		}
		int categroyFirstIndex = 0;
		for (Category category : lists) {
			int size = category.getItemCount();
			int categoryIndex = position - categroyFirstIndex;
			// the first entry of each category is its month header
			if (categoryIndex == 0) {
				return TYPE_MONTH;
			}
			categroyFirstIndex += size;
		}
		return TYPE_NORMAL;
	}

	/**
	 * Two types let the list keep separate recycling pools, so a convertView handed to getView
	 * always came from a row of the same type.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_month;
		OffWorkHolder holder;
		int itemViewType = getItemViewType(position);
		switch (itemViewType) {
		case TYPE_MONTH:
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.off_work_month_item, null);
			}
			tv_month = (TextView) convertView.findViewById(R.id.tv_month);
			// The header entry's text has its dashes replaced by 年 and 月 appended, so "YYYY-MM" is
			// shown as YYYY年MM月.
			Object monthItem = getItem(position);
			String itemValue = monthItem.toString().replace('-', '年')+"月";
			tv_month.setText(itemValue);
			break;
		case TYPE_NORMAL:
			if (convertView == null) {
				holder = new OffWorkHolder();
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
			holder = (OffWorkHolder) convertView.getTag();
			// Non-header entries must be OffWorkPojo, or this cast fails.
			OffWorkPojo pojo = (OffWorkPojo) getItem(position);
			if ("offWork".equals(kindStr)) {
				holder.start_time.setText(pojo.getContent().getStartTime().substring(0, 4)+"年"+pojo.getContent().getStartTime().substring(5, 7)+"月"+pojo.getContent().getStartTime().substring(8, 10)+"日");
				holder.end_time.setText(pojo.getContent().getLeaveTime().substring(0, 4)+"年"+pojo.getContent().getLeaveTime().substring(5, 7)+"月"+pojo.getContent().getLeaveTime().substring(8, 10)+"日");
				holder.length_delay.setText(pojo.getContent().getLength()+"天");
			}else{
				holder.start_time.setText(pojo.getContent().getStartTime().substring(5, 7)+"月"+pojo.getContent().getStartTime().substring(8, 10)+"日"+pojo.getContent().getStartTime().substring(10, 16));
				holder.end_time.setText(pojo.getContent().getLeaveTime().substring(5, 7)+"月"+pojo.getContent().getLeaveTime().substring(8, 10)+"日"+pojo.getContent().getLeaveTime().substring(10, 16));
				holder.length_delay.setText(pojo.getContent().getLength()+"小时");
			}
			holder.reason_tv.setText(pojo.getContent().getReason());
			// Only status "2" shows the remark row; "0" and "1" hide it, and any other code leaves
			// the recycled row's image and remark row untouched.
			if (pojo.getStatus().equals("0")) {// 待审批
				holder.status_image.setImageResource(R.mipmap.deserting);
				holder.de_reason_line.setVisibility(View.GONE);
			} else if (pojo.getStatus().equals("1")) {// 通过
				holder.de_reason_line.setVisibility(View.GONE);
				holder.status_image.setImageResource(R.mipmap.deserted);
			} else if (pojo.getStatus().equals("2")) {// 驳回
				holder.de_reason_line.setVisibility(View.VISIBLE);
				holder.de_reason_tv.setText(pojo.getRemark());
				holder.status_image.setImageResource(R.mipmap.undesert);
			}
			break;
		}
		return convertView;
	}
	
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_MONTH;
    }
}
