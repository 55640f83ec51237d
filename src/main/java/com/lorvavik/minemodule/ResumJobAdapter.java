/*
 * Fills resume_job_item rows from JobResultItem entries with the company name, department, start
 * and end months, and content text. Dates are shown in year-month form by swapping the dash for
 * the year character and adding the month character, so "2015-06" becomes "2015年06月". Connector
 * lines above and below each row are hidden at the ends of the list. Tapping the right-hand panel
 * of a row opens Activity_resume_jobed through its actionStart method with that row's item.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.adapter.BaseHolder;
import com.lorvavik.adapter.BaseListViewAdapter;
import com.lorvavik.domain.JobResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResumJobAdapter extends BaseListViewAdapter<JobResultItem>{
	/**
	 * Holds the list passed to the constructor; its size decides which connector lines show.
	 */
	private List<JobResultItem> lists = new ArrayList<JobResultItem>();
	private Context context;

	public ResumJobAdapter(Context context, List<JobResultItem> datas) {
		super(context, datas, R.layout.resume_job_item);	
		lists = datas;
		this.context=context;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void getView(final Context context, BaseHolder holder, int position) {
		final JobResultItem item = getItem(position);

		((TextView) holder.getView(R.id.item_tv_jobname)).setText(item.getCompname());
		// A non-empty department is shown after a slash, and an empty one is shown as a single
		// space.
		if (item.getJobdep() != null && !item.getJobdep().equals("")) {
			((TextView) holder.getView(R.id.item_tv_jobwork)).setText("/" + item.getJobdep());
		} else {
			((TextView) holder.getView(R.id.item_tv_jobwork)).setText(" " + item.getJobdep());
		}
		((TextView) holder.getView(R.id.item_tv_jobsdate)).setText(item.getJobindate().replace("-", "年")+"月");
		((TextView) holder.getView(R.id.item_tv_jobedate)).setText("-" + item.getJoboutdate().replace("-", "年")+"月");
		((TextView) holder.getView(R.id.item_tv_jobcontent)).setText(item.getContext());

		// A single row hides both lines. With three rows, position 0 shows only the lower line,
		// position 1 shows both and position 2 shows only the upper line.
		if(1==lists.size()) {
			holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
			holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
		}else{
			if(position==0 && lists.size()>1){
				holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
			} else if((lists.size() - 1) == position) {
				holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
			}else{
				holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
			}
		}
		// The listener is set again on every bind, so a reused row always opens the item it
		// currently shows.
		LinearLayout eve = (LinearLayout) holder.getView(R.id.job_item_right);
		eve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Activity_resume_jobed.actionStart(context,item);

			}
		});
	}

}
