/*
 * Shows a list of EmpPojo entries as rows inflated from emp_item. Each row has an avatar loaded
 * over the network, a name, a mobile number, a selected-state background and a preference icon.
 * getView reuses recycled rows via the EmpHolder tag and reads all row state from the pojo at that
 * position, so selection and preference change when the pojo changes and the list redraws. The
 * shared ImageLoader singleton is initialized with the configuration built in the constructor
 * before each image request.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.EmpPojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

public class EmpAdapter extends BaseAdapter {

	private Context context;
	private List<EmpPojo> lists;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;

	/**
	 * Takes the process-wide ImageLoader and builds its configuration here. The loader itself is
	 * only initialized later, inside getView.
	 */
	public EmpAdapter(Context context, List<EmpPojo> lists) {
		super();
		this.context = context;
		this.lists = lists;
		imageLoader = ImageLoader.getInstance();
		configuration = ImageLoaderUtil.getImageConfig(context);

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
		EmpHolder holder = null;
		if (convertView == null) {
			holder = new EmpHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.emp_item, null);
			holder.emp_head_img = (ImageView) convertView
					.findViewById(R.id.emp_head_img);
			holder.im_isprefer = (ImageView) convertView
					.findViewById(R.id.im_isprefer);
			holder.num_tv = (TextView) convertView.findViewById(R.id.num_tv);
			holder.emp_name_tv = (TextView) convertView
					.findViewById(R.id.emp_name_tv);
			holder.base_line = (RelativeLayout) convertView
					.findViewById(R.id.base_line);
			convertView.setTag(holder);
		}

		// The holder is read from the tag in both cases, so a freshly inflated row takes the same
		// path as a recycled one.
		holder = (EmpHolder) convertView.getTag();

		EmpPojo pojo = lists.get(position);

		// Universal Image Loader needs init before displayImage, and calling it here makes that
		// hold for the first row drawn.
		imageLoader.init(configuration);
		ImageAware aware = new ImageViewAware(holder.emp_head_img);
		// The URL is the avatar key placed between a fixed host prefix and a style query
		// parameter, so key abc gives prefix + abc?x-oss-process=style/avatar.
		String url = "http://avatar-store.example/" + pojo.getAvatar()
				+ "?x-oss-process=style/avatar";
		if (url != null && !TextUtils.isEmpty(url)) {
			// The ImageViewAware wrapper lets the loader track the view, so a pending request for
			// a recycled row's previous item is replaced by this one.
			imageLoader.displayImage(url, aware, ImageLoaderUtil.getOptions());
		} else {
			holder.emp_head_img.setImageResource(R.drawable.mine_photo_nor);
		}

		holder.emp_name_tv.setText(pojo.getName());
		holder.num_tv.setText(pojo.getMobile());

		// The background follows isClick and the icon follows isPrefer. Both branches set a value,
		// so a recycled row never keeps another item's look.
		if (pojo.isClick()) {
			// 点中了
			holder.base_line.setBackgroundResource(R.drawable.emp_base_click_line);
		} else {
			holder.base_line.setBackgroundResource(R.drawable.re_per_item);

		}

		if (pojo.isPrefer()) {
			// 喜欢
			holder.im_isprefer.setImageResource(R.drawable.prefer);
		} else {
			holder.im_isprefer.setImageResource(R.drawable.unprefer);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, filled once when the layout is inflated.
	 */
	class EmpHolder {
		RelativeLayout base_line;
		ImageView emp_head_img, im_isprefer;
		TextView num_tv, emp_name_tv;
	}

}
