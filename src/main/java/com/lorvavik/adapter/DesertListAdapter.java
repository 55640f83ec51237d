/*
 * Backs a list of DesertBean leave requests, turning each into a row inflated from desert_info_lv.
 * getView reuses a recycled row through the DesertHolder stored in its tag. It then sets the
 * status icon and shows or hides the refusal block and the rl_check_myexperssion area according to
 * the status code. Last it fills in the reason, name, leave time, creation date and head image.
 * The list is held by reference, so changes the caller makes to it appear on the next redraw once
 * the adapter is notified.
 */
package com.lorvavik.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.DesertBean;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.PhotoUtil;

import java.util.List;

public class DesertListAdapter extends BaseAdapter {

	private List<DesertBean> lists;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String avatar;

	/**
	 * Keeps the caller's list and context as given. getView later casts the context to Activity
	 * for the head image, so it must be an Activity.
	 */
	public DesertListAdapter(List<DesertBean> lists, Context context,
			String avatar) {
		super();
		this.lists = lists;
		this.context = context;
		this.avatar = avatar;

		imageLoader = ImageLoaderUtil.getLoader(context);
		options = ImageLoaderUtil.getOptions();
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
		// The row id is just the position, so ids do not follow an item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DesertHolder holder = null;
		// Only a fresh row inflates the layout and looks up its child views. The holder saved as
		// the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			// Inflating with a null parent means the root's XML layout params are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.desert_info_lv, null);
			holder = new DesertHolder();
			holder.desert_info_leave = (TextView) convertView
					.findViewById(R.id.desert_info_leave);
			holder.desert_info_name = (TextView) convertView
					.findViewById(R.id.desert_info_name);
			holder.desert_reason_tv = (TextView) convertView
					.findViewById(R.id.desert_reason_tv);
			holder.desert_askfor_leave = (TextView) convertView
					.findViewById(R.id.desert_askfor_leave);
			holder.refuse_reason_tv = (TextView) convertView
					.findViewById(R.id.refuse_reason_tv);
			holder.refuse_reason_tv_result = (TextView) convertView
					.findViewById(R.id.refuse_reason_tv_result);
			holder.emp_head_img = (ImageView) convertView
					.findViewById(R.id.emp_head_img);
			holder.status_image = (ImageView) convertView
					.findViewById(R.id.status_image);
			holder.refuse_reason = (LinearLayout) convertView
					.findViewById(R.id.refuse_reason);
			holder.main_line = (RelativeLayout)convertView.findViewById(R.id.main_line);
			holder.rl_check_myexperssion = (RelativeLayout) convertView
					.findViewById(R.id.rl_check_myexperssion);

			convertView.setTag(holder);
		} else {
			holder = (DesertHolder) convertView.getTag();
		}

		// Each status branch sets every visibility flag and the background explicitly, because a
		// recycled row may still carry the state of an item with a different status.
		DesertBean bean = lists.get(position);
		if ("0".equals(bean.getStatus())) {// 待处理
			holder.status_image.setImageResource(R.mipmap.deserting);
			holder.refuse_reason_tv.setVisibility(View.GONE);
			holder.refuse_reason_tv_result.setVisibility(View.GONE);
			holder.main_line.setBackgroundColor(Color.WHITE);
			holder.refuse_reason.setVisibility(View.GONE);
			holder.rl_check_myexperssion.setVisibility(View.GONE);
		} else if ("1".equals(bean.getStatus())) {// 通过
			holder.status_image.setImageResource(R.mipmap.deserted);
			holder.main_line.setBackgroundColor(Color.WHITE);
			holder.refuse_reason_tv.setVisibility(View.GONE);
			holder.refuse_reason_tv_result.setVisibility(View.GONE);
			holder.refuse_reason.setVisibility(View.GONE);
			holder.rl_check_myexperssion.setVisibility(View.VISIBLE);
		} else if ("2".equals(bean.getStatus())) {// 未通过
			holder.main_line.setBackgroundColor(Color.WHITE);
			holder.status_image.setImageResource(R.mipmap.undesert);
			holder.refuse_reason_tv.setVisibility(View.VISIBLE);
			holder.refuse_reason_tv_result.setVisibility(View.VISIBLE);
			holder.refuse_reason_tv.setText("结果：");
			holder.refuse_reason_tv_result.setText(bean.getRemark());
			holder.refuse_reason.setVisibility(View.VISIBLE);
			holder.rl_check_myexperssion.setVisibility(View.GONE);
		}

		// Both the reason and the leave time come from getContent(), so it must be non-null for
		// every bean.
		holder.desert_reason_tv.setText(bean.getContent().getReason());
		holder.desert_info_name.setText(bean.getUserName());
		holder.desert_info_leave.setText(bean.getContent().getLeaveTime());
		// Keeps the first ten characters of createdAt, so a value shaped yyyy-MM-ddTHH:mm:ss shows
		// as yyyy-MM-dd. A string shorter than ten characters throws
		// StringIndexOutOfBoundsException.
		holder.desert_askfor_leave
				.setText(bean.getCreatedAt().substring(0, 10));

		// The head image is set through PhotoUtil with only the view and the Activity; no data
		// from this row's bean is passed.
		PhotoUtil.setHeadImage(holder.emp_head_img, (Activity)context);

		return convertView;
	}

	/**
	 * Caches a row's child views so they are looked up once per inflated row.
	 */
	class DesertHolder {
		TextView desert_info_name, desert_info_leave, desert_askfor_leave,
				desert_reason_tv, refuse_reason_tv, refuse_reason_tv_result;
		ImageView emp_head_img, status_image;
		LinearLayout refuse_reason;
		RelativeLayout main_line,rl_check_myexperssion;
	}

}
