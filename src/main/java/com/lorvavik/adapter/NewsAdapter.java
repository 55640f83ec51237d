/*
 * Binds a list of NewsPojo messages to rows of the news_item layout. getView picks a category icon
 * from the message type and grays the icon and text when the read flag is 0. It formats the
 * timestamp through DateUtil.getNewsHour and shows a check link only when the message's go value
 * is not the empty string. Taps on that link reach onClick, which hands the view to the
 * MyClickListener given at construction, with the row position carried in the view's tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.Bean.NewsPojo;
import com.lorvavik.R;
import com.lorvavik.utils.DateUtil;

import java.util.List;

/**
 * Acts as both the list adapter and the click handler for the check links, so one listener
 * instance is shared by every row that shows a link.
 */
public class NewsAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Caches the child views found in a freshly inflated row; it is stored as the row's tag so
	 * recycled rows skip the findViewById lookups.
	 */
	class NewsHolder {
		ImageView news_header;
		TextView tv_new_time;
		TextView news_info_title;
		TextView news_info_detail;
		TextView tv_click_check;
		RelativeLayout line;
		RelativeLayout detail_line;
	}

	/**
	 * The caller's list, kept by reference; getCount and getView read it on each call, so it must
	 * not be null.
	 */
	private List<NewsPojo> lists;
	private Context context;

	/**
	 * Receives every check-link tap; it must be non-null by the time a link is clicked, since
	 * onClick calls it directly.
	 */
	private MyClickListener mListener;

	public NewsAdapter(List<NewsPojo> lists, Context context,
			MyClickListener mListener) {
		this.lists = lists;
		this.context = context;
		this.mListener = mListener;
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
		// Only a new row is inflated and wired to a holder; a recycled convertView already carries
		// its holder in the tag.
		if (convertView == null) {
			NewsHolder holder = new NewsHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.news_item, null);
			holder.news_header = (ImageView) convertView
					.findViewById(R.id.news_header);
			holder.tv_new_time = (TextView) convertView
					.findViewById(R.id.tv_new_time);
			holder.news_info_title = (TextView) convertView
					.findViewById(R.id.news_info_title);
			holder.news_info_detail = (TextView) convertView
					.findViewById(R.id.news_info_detail);
			holder.tv_click_check = (TextView) convertView
					.findViewById(R.id.tv_click_check);
			holder.line = (RelativeLayout) convertView.findViewById(R.id.line);
			holder.detail_line = (RelativeLayout) convertView
					.findViewById(R.id.detail_line);
			convertView.setTag(holder);
		}
		NewsHolder holder = (NewsHolder) convertView.getTag();
		NewsPojo pojo = lists.get(position);
		// Each branch accepts one Chinese label plus its English type codes and picks the gray
		// icon variant when isRead is 0, the other variant otherwise. A type matching no branch
		// sets no icon, so a recycled row keeps the icon of the message it showed before. getType
		// must be non-null.
		if (pojo.getType().equals("系统") || pojo.getType().equals("System")
				|| pojo.getType().equals("System_Setting")||pojo.getType().equals("Mass_To_Staff")|| pojo.getType().equals("Staff_Management")) {// 系统
			if (pojo.getIsRead() == 0) {
				holder.news_header.setBackgroundResource(R.mipmap.systemgray);
			} else {
				holder.news_header.setBackgroundResource(R.mipmap.system);
			}
		} else if (pojo.getType().equals("招聘")
				|| pojo.getType().equals("Recruitment_Demand")|| pojo.getType().equals("Recruitment_Resume")|| pojo.getType().equals("Recruitment_Arrangement")|| pojo.getType().equals("Recruitment_Approve")) {
			if (pojo.getIsRead() == 0) {
				holder.news_header.setBackgroundResource(R.mipmap.recuigray);
			} else {
				holder.news_header.setBackgroundResource(R.mipmap.recui);
			}
		} else if (pojo.getType().equals("考勤")
				|| pojo.getType().equals("Attendance_Work")|| pojo.getType().equals("Attendance_Overtime")|| pojo.getType().equals("Attendance_TimeOff")) {
			if (pojo.getIsRead() == 0) {
				holder.news_header.setBackgroundResource(R.mipmap.attplangray);
			} else {
				holder.news_header.setBackgroundResource(R.mipmap.attplan);
			}
		} else if (pojo.getType().equals("排班")
				|| pojo.getType().equals("Schedule_Plan")|| pojo.getType().equals("Schedule_Change")) {
			if (pojo.getIsRead() == 0) {
				holder.news_header.setBackgroundResource(R.mipmap.attchangegray);
			} else {
				holder.news_header.setBackgroundResource(R.mipmap.attchange);
			}
		} else if (pojo.getType().equals("薪资")
				|| pojo.getType().equals("Salary")|| pojo.getType().equals("Salary_Complaint")) {
			if (pojo.getIsRead() == 0) {
				holder.news_header.setBackgroundResource(R.mipmap.salarygray);
			} else {
				holder.news_header.setBackgroundResource(R.mipmap.salary);
			}
		} else if (pojo.getType().equals("离职")
				|| pojo.getType().equals("Leave")|| pojo.getType().equals("Leave_Evaluation")) {
			if (pojo.getIsRead() == 0) {
				holder.news_header.setBackgroundResource(R.mipmap.leavegray);
			} else {
				holder.news_header.setBackgroundResource(R.mipmap.leave);
			}
		} else if (pojo.getType().equals("时币")
				|| pojo.getType().equals("Time_Coin")) {
			if (pojo.getIsRead() == 0) {
				holder.news_header.setBackgroundResource(R.mipmap.ciongray);
			} else {
				holder.news_header.setBackgroundResource(R.mipmap.cion);
			}
		} else if (pojo.getType().equals("入职")
				|| pojo.getType().equals("Entry")) {
			if (pojo.getIsRead() == 0) {
				holder.news_header.setBackgroundResource(R.mipmap.entrygray);
			} else {
				holder.news_header.setBackgroundResource(R.mipmap.entry);
			}
		}
		// Keeps the first 16 characters and swaps T for a space, so "YYYY-MM-DDTHH:MM:SS" becomes
		// "YYYY-MM-DD HH:MM"; a time shorter than 16 characters throws
		// StringIndexOutOfBoundsException.
		String time = pojo.getTime().substring(0, 16).replace("T", " ");
		String newTime = DateUtil.getNewsHour(time);
		holder.tv_new_time.setText(newTime);
		holder.news_info_title.setText(pojo.getTitle());
		holder.news_info_detail.setText(pojo.getInfo());
		// Text colour follows the same read flag as the icon: #999999 for isRead 0, #333333 for
		// any other value.
		if (pojo.getIsRead() == 0) {
			holder.news_info_title.setTextColor(Color.parseColor("#999999"));
			holder.news_info_detail.setTextColor(Color.parseColor("#999999"));
			holder.tv_new_time.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.news_info_title.setTextColor(Color.parseColor("#333333"));
			holder.news_info_detail.setTextColor(Color.parseColor("#333333"));
			holder.tv_new_time.setTextColor(Color.parseColor("#333333"));
		}
		// Only an exact empty string hides the link; a null go value is not equal to "" and so
		// shows it.
		if ("".equals(pojo.getGo())) {
			holder.tv_click_check.setVisibility(View.GONE);
		} else {
			holder.tv_click_check.setVisibility(View.VISIBLE);
			holder.tv_click_check.setOnClickListener(this);
		}
		// Set on every bind, hidden links included, so a recycled link always reports the position
		// it now shows.
		holder.tv_click_check.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		mListener.click(v);
	}

	/**
	 * Callback for check-link taps; the view passed in is tv_click_check, whose tag is the Integer
	 * row position.
	 */
	public interface MyClickListener {
		public void click(View v);
	}
}
