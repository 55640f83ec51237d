/*
 * Fills resume_job_item rows from JobResultItem entries with the same text as ResumJobAdapter:
 * company name, department, year-month dates and content. It hides the job_item_right panel, so
 * these rows offer no tap action and serve only for display. Connector lines above and below each
 * row are toggled from the row's position in the list.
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

public class ResumJobsAdapter extends BaseListViewAdapter<JobResultItem>{
	/**
	 * Holds the list passed to the constructor; only its size is read, to place the connector
	 * lines.
	 */
	private List<JobResultItem> lists = new ArrayList<JobResultItem>();
	private Context context;


	public ResumJobsAdapter(Context context, List<JobResultItem> datas) {
		super(context, datas, R.layout.resume_job_item);
		lists = datas;
		this.context=context;
	}
	@SuppressWarnings({ "deprecation" })
	@Override
	protected void getView(Context context, BaseHolder holder, int position) {
		final JobResultItem item = getItem(position);
		((TextView) holder.getView(R.id.item_tv_jobname)).setText(item.getCompname());
		if (item.getJobdep() != null && !item.getJobdep().equals("")) {
			((TextView) holder.getView(R.id.item_tv_jobwork)).setText("/" + item.getJobdep());
		} else {
			((TextView) holder.getView(R.id.item_tv_jobwork)).setText(" " + item.getJobdep());
		}
		((TextView) holder.getView(R.id.item_tv_jobsdate)).setText(item.getJobindate().replace("-", "年")+"月");
		((TextView) holder.getView(R.id.item_tv_jobedate)).setText("-" + item.getJoboutdate().replace("-", "年")+"月");
		((TextView) holder.getView(R.id.item_tv_jobcontent)).setText(item.getContext());
		LinearLayout lin = (LinearLayout) holder.getView(R.id.job_item_right);
		// Setting GONE removes the panel from the layout as well as hiding it, so the row's other
		// views take up its space.
		lin.setVisibility(View.GONE);

		// One row hides both lines, the first row hides the upper line, the last row hides the
		// lower line, and middle rows show both. For example, with two rows, position 0 keeps only
		// its lower line and position 1 keeps only its upper line.
		if(1==lists.size()) {
			holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
			holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
		}else{
			if(position==0 && lists.size()>1){
				holder.getView(R.id.line_above).setVisibility(View.INVISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
			}else if((lists.size() - 1) == position) {
				holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.INVISIBLE);
			}else{
				holder.getView(R.id.line_above).setVisibility(View.VISIBLE);
				holder.getView(R.id.line_below).setVisibility(View.VISIBLE);
			}
		}

	}

}
