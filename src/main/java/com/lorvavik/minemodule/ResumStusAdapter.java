/*
 * Fills resume_stu_item rows from StuResultItem entries with the same school, major, date,
 * department and note text as ResumStuAdapter. It hides the stu_item_right panel, so the rows have
 * no tap action. Connector lines follow the row's place in the list. initPoint sets a top margin
 * taken from a given view's layout parameters onto the row's small_cricle_img view.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.adapter.BaseHolder;
import com.lorvavik.adapter.BaseListViewAdapter;
import com.lorvavik.domain.StuResultItem;

import java.util.ArrayList;
import java.util.List;

public class ResumStusAdapter extends BaseListViewAdapter<StuResultItem>{
	/**
	 * Holds the constructor's list; only its size is read, to decide the connector lines.
	 */
	private List<StuResultItem> stuls = new ArrayList<StuResultItem>();

	private Context context;
	public ResumStusAdapter(Context context, List<StuResultItem> datas) {
		super(context, datas, R.layout.resume_stu_item);
		this.context=context;
		stuls=datas;
	}
	@SuppressWarnings({  "deprecation" })
	@Override
	protected void getView(Context context, BaseHolder holder, int position) {
		final StuResultItem item = getItem(position);
			((TextView) holder.getView(R.id.item_tv_scname)).setText(item.getScName());
			((TextView) holder.getView(R.id.item_tv_scmajor)).setText(item.getScMaj());
			((TextView) holder.getView(R.id.item_tv_scsdate)).setText(item.getsDate().replace("-", "年")+"月");
			((TextView) holder.getView(R.id.item_tv_scedate)).setText("-" + item.geteDate().replace("-", "年")+"月");
		((TextView) holder.getView(R.id.item_tv_scde)).setText(" "+item.getScDep());
		((TextView) holder.getView(R.id.item_tv_scother)).setText(" "+item.getOther());
			LinearLayout lin = (LinearLayout) holder.getView(R.id.stu_item_right);
		// GONE takes the panel out of the layout, so the row's other views use its width.
		lin.setVisibility(View.GONE);

		// For example, with two rows, position 0 keeps its lower line and position 1 keeps its
		// upper line; a lone row shows neither.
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

	}

	/**
	 * The cast requires the given view to sit inside a LinearLayout, or a ClassCastException is
	 * thrown.
	 */
	private void initPoint(ImageView view,BaseHolder holder){

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		// The margin is in pixels and is written into the given view's own parameter object, which
		// is then shared with small_cricle_img.
		linearParams.setMargins(0, 20, 0, 0);
		holder.getView(R.id.small_cricle_img).setLayoutParams(linearParams);
	}
}
