/*
 * Binds RequirePojo job postings to rows of the part_time_item layout. Each bind loads the client
 * logo through the Universal Image Loader singleton and fills in the position name, company,
 * district and salary with its unit. Education and pay-type labels come from Global.getDic(). The
 * duration shows either a long-term label or a day count computed by DateUtil.turnTimeToDay.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.config.Global;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.view.RoundAngleImageView;

import java.util.List;

public class PartTimeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * One field reused by every getView call; it is reassigned from the row's tag before any use,
	 * so it only points at the holder of the row being bound.
	 */
	private ViewHolder holder = null;

	private List<RequirePojo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * Initialises the shared ImageLoader with ImageLoaderUtil's configuration and keeps its
	 * display options for every row.
	 */
	public PartTimeAdapter(Context context, List<RequirePojo> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderUtil.getImageConfig(context));
		options = ImageLoaderUtil.getOptions();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a new row is inflated and has its child views cached in a ViewHolder tag; a
		// recycled row reuses its holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.part_time_item, null);

			holder.part_image = (RoundAngleImageView) convertView
					.findViewById(R.id.part_image);
			holder.part_emp_tv = (TextView) convertView
					.findViewById(R.id.part_emp_tv);
			holder.tv_company = (TextView) convertView
					.findViewById(R.id.tv_company);
			holder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.tv_oneday_money = (TextView) convertView
					.findViewById(R.id.tv_oneday_money);
			holder.tv_qua = (TextView) convertView.findViewById(R.id.tv_qua);
			holder.tv_statement = (TextView) convertView
					.findViewById(R.id.tv_statement);
			holder.tv_part_delay = (TextView) convertView
					.findViewById(R.id.tv_part_delay);
			holder.detail_line3 = (LinearLayout) convertView
					.findViewById(R.id.detail_line3);
			holder.add_tv = (TextView) convertView.findViewById(R.id.add_tv);
			holder.top_logo_img = (ImageView) convertView
					.findViewById(R.id.top_logo_img);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		RequirePojo pojo = list.get(position);
		// 加速图标
		if (pojo.getRecruit().getTopStatus().equals("Top2")) {
			holder.top_logo_img.setVisibility(View.VISIBLE);
		} else {
			holder.top_logo_img.setVisibility(View.GONE);
		}
		// With an empty logo the options' empty-URI picture is shown instead of the recycled row's
		// image.
		String imageUrl = "http://images.example/" +pojo.getClient().getLogo()+"?x-oss-process=style/logo";
		// Passing false turns off checking the view's actual size, so the loader does not rely on
		// the measured ImageView dimensions.
		ImageAware imageAware = new ImageViewAware(holder.part_image, false);
		if (!TextUtils.isEmpty(pojo.getClient().getLogo())) {
			imageLoader.displayImage(imageUrl, imageAware, options);
		} else {
			imageLoader.displayImage(null, imageAware, options);
		}
		holder.part_emp_tv.setText(pojo.getRecruit().getDemand().getPositionName());
		holder.tv_company.setText(pojo.getClient().getName());
		holder.tv_oneday_money.setTextColor(Color.parseColor("#F67F17"));

		// The literal text "null" counts as no district and hides the address; getDistrict must be
		// non-null because equals runs before the emptiness check.
		if (!pojo.getRecruit().getDemand().getDistrict().equals("null")
				&& !TextUtils.isEmpty(pojo.getRecruit().getDemand().getDistrict())) {
			holder.tv_address.setVisibility(View.VISIBLE);
			holder.tv_address.setText(pojo.getRecruit().getDemand().getDistrict());
		} else {
			holder.tv_address.setVisibility(View.GONE);
		}
		
		// Education and payment type are looked up as keys in the map from Global.getDic(), and
		// the mapped value is shown.
		holder.tv_qua.setText(Global.getDic().get(pojo.getRecruit().getDemand().getEducation()));
		// Only perHour, perDay and perMonth set the salary text; an empty or other unit leaves
		// whatever text the recycled row had.
		if (!TextUtils.isEmpty(pojo.getRecruit().getDemand().getSalaryUnit())) {
			if (pojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")) {// 小时
				holder.tv_oneday_money.setText(pojo.getRecruit().getDemand().getSalary() + "元/小时");
			} else if (pojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")) {// 天
				holder.tv_oneday_money.setText(pojo.getRecruit().getDemand().getSalary() + "元/天");
			} else if (pojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")) {// 月
				holder.tv_oneday_money.setText(pojo.getRecruit().getDemand().getSalary() + "元/月");
			}
		}
		holder.tv_statement.setText(Global.getDic().get(pojo.getRecruit().getDemand().getPayforType()));
		// Absent start or end times become empty strings before reaching DateUtil.turnTimeToDay.
		String startTime = "";
		if (!TextUtils.isEmpty(pojo.getRecruit().getDemand().getStartTime())) {
			startTime = pojo.getRecruit().getDemand().getStartTime();
		}
		String endTime = "";
		if (!TextUtils.isEmpty(pojo.getRecruit().getDemand().getEndTime())) {
			endTime = pojo.getRecruit().getDemand().getEndTime();
		}
		// LONGTERM shows 长期 and skips the day computation; any other deadline shows the value from
		// DateUtil.turnTimeToDay followed by 天. getDeadline must be non-null.
		if (pojo.getRecruit().getDemand().getDeadline().equals("LONGTERM")) {
			holder.tv_part_delay.setText("长期");
		} else {
			if (!"".equals(startTime) && !"".equals(endTime)) {
			}
			int day = DateUtil.turnTimeToDay(startTime, endTime);
			holder.tv_part_delay.setText(day+ "天");
		}
		return convertView;
	}

	/**
	 * Cached child lookups for one part_time_item row, stored as that row's tag.
	 */
	class ViewHolder {
		LinearLayout detail_line3;
		RoundAngleImageView part_image;
		TextView part_emp_tv;
		TextView tv_company;
		TextView tv_address;
		TextView tv_oneday_money;
		TextView tv_qua;
		TextView tv_statement;
		TextView tv_part_delay;
		TextView add_tv;
		ImageView top_logo_img;
	}

}
