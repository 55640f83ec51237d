/*
 * Fills resume_stu_item rows from StuResultItem entries with the school name, major, start and end
 * months, department and an extra note. Dates become year-month text by replacing the dash with
 * the year character and adding the month character, so "2012-09" becomes "2012年09月". Connector
 * lines are placed by the row's position. Tapping the stu_item_right panel opens
 * Activity_resume_stued through its actionStart method with that row's item.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.adapter.BaseHolder;
import com.lorvavik.adapter.BaseListViewAdapter;
import com.lorvavik.domain.StuResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResumStuAdapter extends BaseListViewAdapter<StuResultItem>{
	/**
	 * Holds the constructor's list; its size decides which connector lines are visible.
	 */
	private List<StuResultItem> stuls = new ArrayList<StuResultItem>();
	
	private Context context;
	public ResumStuAdapter(Context context, List<StuResultItem> datas) {
		super(context, datas, R.layout.resume_stu_item);
		this.context=context;
		stuls=datas;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void getView(Context context, BaseHolder holder, int position) {
		final StuResultItem item = getItem(position);
			((TextView) holder.getView(R.id.item_tv_scname)).setText(item.getScName());
			((TextView) holder.getView(R.id.item_tv_scmajor)).setText(item.getScMaj());
			((TextView) holder.getView(R.id.item_tv_scsdate)).setText(item.getsDate().replace("-", "年")+"月");
			((TextView) holder.getView(R.id.item_tv_scedate)).setText("-" + item.geteDate().replace("-", "年")+"月");

		((TextView) holder.getView(R.id.item_tv_scde)).setText(" "+item.getScDep());
		((TextView) holder.getView(R.id.item_tv_scother)).setText(" "+item.getOther());
		// With one row both lines are hidden. With four rows, position 0 shows only the lower
		// line, positions 1 and 2 show both, and position 3 shows only the upper line.
		if(1==stuls.size()) {
			holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
			holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
		}else{
			if(position==0 && stuls.size()>1){
				holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
			}else if((stuls.size() - 1) == position) {
				holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
			}else{
				holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
			}
		}
			LinearLayout eve = (LinearLayout) holder.getView(R.id.stu_item_right);
			// The listener is reset on every bind, so a recycled row opens the item it currently
			// shows, not an earlier one.
			eve.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Activity_resume_stued.actionStart(context,item);
				}
			});
	}
}
