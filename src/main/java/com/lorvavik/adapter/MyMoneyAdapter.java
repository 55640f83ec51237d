/*
 * Lists MyMoneyBean entries, each tied to a rule, as rows from my_money_item. For each row the
 * rule supplies the label and the value, and its type picks the sign, text color and icon. The
 * creation timestamp is cut to its first ten characters. Rows are recycled via the MyMoneyHolder
 * kept in the view tag.
 */
package com.lorvavik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.Bean.MyMoneyBean;
import com.lorvavik.R;

import java.util.List;

public class MyMoneyAdapter extends BaseAdapter{

	private Context context;
	private List<MyMoneyBean> lists;
	
	public MyMoneyAdapter(Context context,List<MyMoneyBean> lists){
		this.context = context;
		this.lists = lists;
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
		MyMoneyHolder holder = null;
		// A new row is inflated and its views are found and saved in a holder set as its tag.
		if(convertView==null){
			holder = new MyMoneyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.my_money_item, null);
			holder.monney_img = (ImageView)convertView.findViewById(R.id.monney_img);
			holder.part_tv = (TextView)convertView.findViewById(R.id.part_tv);
			holder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
			holder.value_tv = (TextView)convertView.findViewById(R.id.value_tv);
			convertView.setTag(holder);
		}
		
		// The holder is read from the tag on every call, whether the row is new or recycled.
		holder = (MyMoneyHolder)convertView.getTag();
		
		MyMoneyBean bean = lists.get(position);
		
		holder.part_tv.setText(bean.getRule().getDisplayName());
		// Keeps the first ten characters of createdAt, and trim drops any spaces inside them. A
		// string shorter than ten characters throws StringIndexOutOfBoundsException.
		holder.time_tv.setText(bean.getCreatedAt().substring(0, 10).trim());
		// Only the exact type incentives counts as a gain: a value of 5 shows as +5 in the parsed
		// hex color with the award icon. Every other type shows -5 in red with the punish icon. A
		// null type throws here.
		if(bean.getRule().getType().equals("incentives")){
			holder.monney_img.setImageResource(R.mipmap.award);
			holder.value_tv.setTextColor(Color.parseColor("#42BC55"));
			holder.value_tv.setText("+"+bean.getRule().getValue());
		}else{
			holder.monney_img.setImageResource(R.mipmap.punish);
			holder.value_tv.setTextColor(Color.RED);
			holder.value_tv.setText("-"+bean.getRule().getValue());
		}
		
		return convertView;
	}
	
	/**
	 * Caches the icon and the three text views of one row.
	 */
	class MyMoneyHolder{
		ImageView monney_img;
		TextView part_tv,time_tv,value_tv;
	}
}
