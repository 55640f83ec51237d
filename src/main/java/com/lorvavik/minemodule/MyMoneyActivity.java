/*
 * Shows the user's record list, fetched ten per page from a remote endpoint. onCreate registers
 * the activity in ActivityUtil.activityList, binds views with initView and then calls initData for
 * the first page. initData sends the stored user key and session token, and its async callback
 * parses the records into MyMoneyBean and RuleBean objects. The callback then rebuilds the adapter
 * over the whole list and decides from the server's total whether more pages can load. onLoadMore
 * advances pageIndex and calls initData again, so pageIndex and count are state shared between the
 * callback and the load-more handler.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.MyMoneyBean;
import com.lorvavik.Bean.RuleBean;
import com.lorvavik.R;
import com.lorvavik.adapter.MyMoneyAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：我的奖励
 */
public class MyMoneyActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	private XListView money_list; // 历史记录列表
	private MyMoneyAdapter adapter;
	private List<MyMoneyBean> lists;
	private WeakReference<MyMoneyActivity> weak;
	private TextView no_mon_content ,tv_use_timecoin; //无内容
	private LinearLayout image_line;
	/**
	 * One-based page number, sent as pageNumber; it is lowered again when a request fails.
	 */
	private int pageIndex = 1;
	/**
	 * Total record count reported by the server; it is compared with pageIndex*10 to decide
	 * whether another page exists.
	 */
	private int count = 0;
	/**
	 * Formats each rule value with at least one integer digit and exactly one decimal digit, so 5
	 * becomes "5.0".
	 */
	private DecimalFormat df; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money);
		/**
		 * 添加Activity到List中
		 */
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<MyMoneyActivity>(MyMoneyActivity.this);
		df = new DecimalFormat("######0.0");
		lists = new ArrayList<MyMoneyBean>();
		if(weak.get() != null){
			initView(weak.get());
			initData();
		}       
	}

	/**
	 * 获得历史奖励记录
	 */
	private void initData() {
		// Both values default to an empty string when nothing is stored; the user key becomes the
		// last path segment of the URL.
		String pk_user = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
		String basicUrl = "https://www.app-host.example/mobile/timeCoin/myRecords/";
		String out_basicUrl = basicUrl + pk_user;
		RequestParams requestBasicParams = new RequestParams(out_basicUrl);
		// Page size 10 must match the literal 10 used in the count checks in onSuccess and
		// onLoadMore.
		requestBasicParams.addParameter("pageSize", 10);
		requestBasicParams.addParameter("pageNumber", pageIndex);
		requestBasicParams.addHeader("token", token);
		requestBasicParams.setConnectTimeout(20*1000);
		x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				/**
				 * 这里如果是pageIndex==1 的话，就直接清空lists里面的所有内容
				 */
				if(pageIndex == 1){
					// Later pages skip this clear and append to the records already shown.
					if(lists.size()>0) lists.clear();
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Code "0" fills the list, "110" hands off to MyDialog.getTokenDialog, and any
					// other code shows the empty view. A missing status, data or records object
					// throws JSONException, which is only logged and leaves the views as they
					// were.
					String code = jsonObject.getJSONObject("status").optString("code");
					if(code.equals("0")){
						JSONObject data = jsonObject.getJSONObject("data");
						count = data.optInt("count");
						JSONArray array = data.getJSONArray("records");
						for(int i = 0;i < array.length(); i++){
							JSONObject arrObj = (JSONObject) array.get(i);
							MyMoneyBean bean = new MyMoneyBean();
							bean.setObjectId(arrObj.optString("objectId"));
							bean.setUpdatedAt(arrObj.optString("updatedAt"));
							bean.setCreatedAt(arrObj.optString("createdAt"));
							RuleBean ruleBean = new RuleBean();
							// A record without a rule object throws here and ends the loop; beans
							// added before it stay in lists, but the views are not updated.
							JSONObject ruleObj = arrObj.getJSONObject("rule");
							ruleBean.setDisplayName(ruleObj.optString("displayName"));
							ruleBean.setName(ruleObj.optString("name"));
							ruleBean.setType(ruleObj.optString("type"));
							ruleBean.setValue(df.format(Double.parseDouble(ruleObj.optDouble("value")+"")));
							bean.setRule(ruleBean);
							lists.add(bean);
						}

						if(lists.size()> 0){
							money_list.setVisibility(View.VISIBLE);
							no_mon_content.setVisibility(View.GONE);
							// With count 25, page 2 gives 25 > 20 and keeps load-more on; page 3
							// gives 25 > 30, which is false, so the end footer is shown.
							if(count > pageIndex*10){
								money_list.setPullLoadEnable(true);
							}
							else{
								money_list.setFooterText("已无更多记录");
								money_list.setPullLoadEnableLoadmore(false);
							}
							// The adapter is rebuilt over the whole accumulated list on every
							// page, not just over the new records.
							adapter = new MyMoneyAdapter(weak.get(), lists);
							money_list.setAdapter(adapter);
							// Page 2 selects position 11 and page 3 selects 21, which moves the
							// view to where the newly loaded page starts.
							money_list.setSelection((pageIndex -1)*10 + 1);
							adapter.notifyDataSetChanged();
						}else{
							tv_use_timecoin.setVisibility(View.GONE);
							money_list.setVisibility(View.GONE);
							no_mon_content.setVisibility(View.VISIBLE);
						}
					}
					else if(code.equals("110")){
						MyDialog.getTokenDialog(weak.get());
					}
					else {
						money_list.setVisibility(View.GONE);
						no_mon_content.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				// Rolls the page back so the next load-more asks for the same page again; for
				// example, a failed page 3 returns pageIndex to 2.
				if (pageIndex > 1) {
					pageIndex--;
				}
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
				money_list.setVisibility(View.GONE);
				no_mon_content.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {
				money_list.setVisibility(View.GONE);
				no_mon_content.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 根据控件id获取对象
	 * 
	 * @param tempActivity 
	 */
	private void initView(MyMoneyActivity tempActivity) {
		image_line = (LinearLayout) tempActivity.findViewById(R.id.image_line);
		money_list = (XListView) tempActivity.findViewById(R.id.money_list);
		tv_use_timecoin = (TextView) tempActivity.findViewById(R.id.tv_use_timecoin);
		// Pull-to-refresh is switched off here, and onRefresh does nothing.
		money_list.setPullLoadEnable(true);
		money_list.setPullRefreshEnable(false);
		money_list.setXListViewListener(this);
		no_mon_content = (TextView) tempActivity.findViewById(R.id.no_mon_content);
		image_line.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_line:
			weak.get().finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {

	}
	@Override
	public void onLoadMore() {
		pageIndex++;
		//判断有没有更多的空间去查询
		if(count > (pageIndex*10 - 10)){
			money_list.setPullLoadEnable(true);
			initData();//调用查询的方法 
			adapter.notifyDataSetChanged();
		}else{
			money_list.setFooterText("已无更多记录");
			money_list.setPullLoadEnableLoadmore(false);
		}
		// The indicators stop as soon as the request is sent, not when its callback arrives.
		money_list.stopRefresh();
		money_list.stopLoadMore();
	}
}
