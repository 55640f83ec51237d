/*
 * Lists MeRepWorkPojo records as rows from rem_work_his_item. Each row shows a fixed message
 * prefixed with the target's name, plus the target's avatar. getView reuses rows via the HisHolder
 * tag and loads the avatar through the shared ImageLoader, initialized with the configuration
 * prepared in the constructor.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.R;
import com.lorvavik.utils.ImageLoaderUtil;

import java.util.List;

public class EmpHisAdapter extends BaseAdapter {

	private Context context;
	private List<MeRepWorkPojo> lists;
	private ImageLoader imageLoader;
	private ImageLoaderConfiguration configuration;

	public EmpHisAdapter(Context context, List<MeRepWorkPojo> lists) {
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

		HisHolder holder = null;
		// A fresh row inflates the layout and stores its looked-up views in a new holder as the
		// view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.rem_work_his_item, null);
			holder = new HisHolder();
			holder.emp_content_tv = (TextView) convertView
					.findViewById(R.id.emp_content_tv);
			holder.emp_his_img = (ImageView) convertView
					.findViewById(R.id.emp_his_img);
			convertView.setTag(holder);
		}

		// The holder is taken from the tag for both new and recycled rows.
		holder = (HisHolder) convertView.getTag();

		MeRepWorkPojo pojo = lists.get(position);

		// getTarget() is dereferenced for both the text and the avatar, so every record must carry
		// a non-null target.
		holder.emp_content_tv.setText(pojo.getTarget().getName() + "拒绝了您的替班请求");

		// Universal Image Loader requires init to run before displayImage.
		imageLoader.init(configuration);
		ImageAware aware = new ImageViewAware(holder.emp_his_img);
		// The URL has the same shape as in the employee list: a fixed host prefix, the target's
		// avatar key, then the avatar style query.
		String url = "http://avatar-store.example/"
				+ pojo.getTarget().getAvatar()
				+ "?x-oss-process=style/avatar";
		if (url != null && !TextUtils.isEmpty(url)) {
			imageLoader.displayImage(url, aware, ImageLoaderUtil.getOptions());
		}

		return convertView;
	}

	/**
	 * Caches the avatar view and message text view of one row.
	 */
	class HisHolder {
		ImageView emp_his_img;

		TextView emp_content_tv;
	}

}
