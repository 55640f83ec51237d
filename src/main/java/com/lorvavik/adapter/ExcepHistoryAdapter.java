/*
 * Renders ComplaintHistoryPojo entries as rows from excep_his_item. Each row shows the month and
 * description from the nested content object. It also shows a remark with its label, both hidden
 * when the remark is null or empty, and a state icon picked from the status code. Rows are
 * recycled through the ExcepHistoryHolder kept in the view tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.ComplaintHistoryPojo;
import com.lorvavik.R;

import java.util.List;

/**
 * 异常申述的阶段适配器
 */
public class ExcepHistoryAdapter extends BaseAdapter
{
	private Context context;
	private List<ComplaintHistoryPojo> lists;
	private String date;

	/**
	 * Stores the list by reference; nothing is loaded or copied here.
	 */
	public ExcepHistoryAdapter(Context context, List<ComplaintHistoryPojo> lists)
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
		ExcepHistoryHolder holder = null;
		// Views are looked up only when a new row is inflated; recycled rows take their holder
		// from the tag.
		if (convertView == null)
		{
			holder = new ExcepHistoryHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.excep_his_item, null);
			holder.iv_excep_state = (ImageView) convertView.findViewById(R.id.iv_excep_state);
			holder.tv_excep_month = (TextView) convertView.findViewById(R.id.tv_excep_month);
			holder.tv_excep_content = (TextView) convertView.findViewById(R.id.tv_excep_content);
			
			holder.tv_excep_remark = (TextView) convertView.findViewById(R.id.tv_excep_remark);
			holder.tv_man_remark = (TextView) convertView.findViewById(R.id.tv_man_remark);
			
			convertView.setTag(holder);
		} else
		{
			holder = (ExcepHistoryHolder) convertView.getTag();
		}

		ComplaintHistoryPojo bean = lists.get(position);
		
		// getComplaintHistoryContent() must be non-null for every entry, since both month and
		// description are read from it.
		holder.tv_excep_month.setText(bean.getComplaintHistoryContent().getMonth());
		holder.tv_excep_content.setText(bean.getComplaintHistoryContent().getDescription());
		// The tv_man_remark label and the remark text are toggled together. Hiding both on an
		// empty remark stops a recycled row from showing another entry's remark.
		if(bean.getRemark()!=null && !bean.getRemark().isEmpty()){
			holder.tv_man_remark.setVisibility(View.VISIBLE);
			holder.tv_excep_remark.setVisibility(View.VISIBLE);
			holder.tv_excep_remark.setText(bean.getRemark());
		}else{
			holder.tv_man_remark.setVisibility(View.GONE);
			holder.tv_excep_remark.setVisibility(View.GONE);
		}
		String state = bean.getStatus();
		// Status 0 and 1 each get their own icon, and any other non-empty value, such as 2 or 5,
		// falls to the third icon.
		if(state!=null && !state.isEmpty()){
			if(state.equals("0")){
				holder.iv_excep_state.setImageResource(R.mipmap.deserting);
			}else if(state.equals("1")){
				holder.iv_excep_state.setImageResource(R.mipmap.deserted);
			}else{
				holder.iv_excep_state.setImageResource(R.mipmap.undesert);
			}
		}
		return convertView;
	}

	/**
	 * Holds the state icon and the four text views of one row.
	 */
	class ExcepHistoryHolder
	{
		
		ImageView iv_excep_state;
		TextView tv_excep_month, tv_excep_content, tv_excep_remark, tv_man_remark;
	}
}
