/*
 * Shows the user's MyBenefitsPojo entries as rows from exchange_history_item. Each row has the
 * welfare name, a coin amount, a validity period, and a state shown either as an icon or as the
 * tv_useful text. The status code picks which of the two is visible. The duration field decides
 * whether the period is the begin and end dates or a fixed text. Rows are recycled through the
 * holder stored in the view tag.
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

import com.lorvavik.Bean.MyBenefitsPojo;
import com.lorvavik.R;

import java.util.List;

/**
 * 我的福利的适配器
 */
public class MyBenefitsAdapter extends BaseAdapter
{
	private Context context;
	private List<MyBenefitsPojo> lists;
	private String status;

	public MyBenefitsAdapter(Context context, List<MyBenefitsPojo> lists)
	{
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount()
	{
		return lists.size();
	}

	@Override
	public Object getItem(int position)
	{
		return lists.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ExchangeHistoryHolder holder = null;
		// Only a new row inflates the layout and finds its views; recycled rows reuse the holder
		// from their tag.
		if (convertView == null)
		{
			holder = new ExchangeHistoryHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.exchange_history_item, null);
			holder.iv_welfare_state = (ImageView) convertView.findViewById(R.id.iv_welfare_state);
			holder.name_tv = (TextView) convertView.findViewById(R.id.his_welfare_name_tv);
			holder.his_welfare_time_tv = (TextView) convertView.findViewById(R.id.his_welfare_time_tv);
			holder.tv_useful = (TextView) convertView.findViewById(R.id.tv_useful);
			holder.tv_timecoin_big = (TextView) convertView.findViewById(R.id.tv_timecoin_big);
			convertView.setTag(holder);
		} else
		{
			holder = (ExchangeHistoryHolder) convertView.getTag();
		}

		MyBenefitsPojo bean = lists.get(position);

		if (bean.getWelfarePojo().getType().equals("IMAGE"))
		{
		}
		// The status is kept in a field but overwritten for every row, so it only reflects the row
		// drawn last.
		status = bean.getStatus();

		// Status 2 shows the tv_useful text instead of an icon. Status 3 shows the used icon, and
		// any other non-empty value shows the disabled icon.
		if (status == null || status.isEmpty())
		{
			
		} else if (status.equals("2"))
		{
			holder.iv_welfare_state.setVisibility(View.GONE);
			holder.tv_useful.setVisibility(View.VISIBLE);
			
			
		}else if(status.equals("3"))
		{
			holder.iv_welfare_state.setVisibility(View.VISIBLE);
			holder.tv_useful.setVisibility(View.GONE);
			holder.iv_welfare_state.setImageResource(R.mipmap.welfare_used);
		}else {
			holder.iv_welfare_state.setVisibility(View.VISIBLE);
			holder.tv_useful.setVisibility(View.GONE);
			holder.iv_welfare_state.setImageResource(R.mipmap.welfare_disable);
		}
		
		holder.name_tv.setText(bean.getWelfarePojo().getName());
		holder.tv_timecoin_big.setText(bean.getWelfarePojo().getCoin());
		// Dashes in both dates become dots, so yyyy-MM-dd begin and end times show as
		// yyyy.MM.dd-yyyy.MM.dd, leaving one dash as the range separator. Both times are read
		// before the duration check, so they must be non-null even when not displayed.
		String bigan = bean.getWelfarePojo().getBeginTime().replace('-', '.');
		String end = bean.getWelfarePojo().getEndTime().replace('-', '.');
		// The equals call runs on the constant, so a null duration falls to the fixed-text branch
		// rather than throwing.
		if("短期".equals(bean.getWelfarePojo().getDuration())){
			holder.his_welfare_time_tv.setText(bigan + "-" + end);
		}else{
			holder.his_welfare_time_tv.setText("永久有效");
		}
		

		return convertView;
	}

	/**
	 * Holds the row views found once when the layout is inflated.
	 */
	class ExchangeHistoryHolder
	{
		ImageView iv_welfare_state;

		LinearLayout ll_his_welfare_code;
		
		TextView name_tv, welfare_code_tv, his_welfare_time_tv, tv_timecoin_big ,tv_useful;
	}
}
