/*
 * Shows the signed-in user's benefits for one ouId as a list paged 10 rows at a time, with
 * pull-to-refresh and load-more, and opens a detail screen when a row is tapped. initData sends a
 * GET with pageIndex and the stored user id and session token. Its callback parses rows into
 * myBenefitsPojoList, rebuilds the adapter and uses the server's count to decide whether load-more
 * stays enabled. onRefresh resets pageIndex to 1 and onLoadMore advances it before calling
 * initData, and onRefresh refuses to start while isComplete is false. Returning from the detail
 * screen with result code 2 refreshes the list.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.MyBenefitsPojo;
import com.lorvavik.Bean.OwnerPojo;
import com.lorvavik.Bean.WelfareContent;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.adapter.MyBenefitsAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyBenefitActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private static String TAG = "MyBenefitActivity";
    private LinearLayout ll_back_exchange_history;
    private TextView no_exchange_history_content;
    private XListView exchange_history_list;//兑换历史列表
    /**
     * Set once a request has finished, whatever its outcome. onRefresh refuses to start a new load
     * while it is false.
     */
    private boolean isComplete;
    /**
     * Total row count from the last successful reply, compared against pageIndex * 10 to decide
     * whether more pages exist.
     */
    private int count;
    /**
     * One-based page number sent as pageNumber. With 1 the reply replaces the list; with higher
     * values it appends to it.
     */
    private int pageIndex = 1;
    private List<MyBenefitsPojo> myBenefitsPojoList;
    private MyBenefitsAdapter adapter;
    private WeakReference<MyBenefitActivity> weak;
    private String pk_user;//用户id
    private String ouId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_history);
        //添加到Activity工具类
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        myBenefitsPojoList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            // ouId is sent with every list request and stays null when the extra is absent.
            ouId = intent.getStringExtra("ouId");
        }
        if (weak.get() != null) {
            // The views must be found before initData, because its callback writes to the list and
            // to the empty-text view.
            initView(weak.get());
            initData();
            initListener();
        }
    }

    /**
     * 初始化界面ID
     *
     * @param weak
     */
    private void initView(MyBenefitActivity weak) {
        ll_back_exchange_history = (LinearLayout) weak.findViewById(R.id.ll_back_exchange_history);
        no_exchange_history_content = (TextView) weak.findViewById(R.id.no_exchange_history_content);
        exchange_history_list = (XListView) weak.findViewById(R.id.exchange_history_list);
        // Load-more starts disabled and is turned on only after a reply shows more rows than the
        // pages loaded so far.
        exchange_history_list.setPullLoadEnable(false);
        exchange_history_list.setPullRefreshEnable(true);
        exchange_history_list.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化监听事件
     */
    private void initListener() {
        ll_back_exchange_history.setOnClickListener(weak.get());
        /**点击跳转到福利详情界面*/
        exchange_history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private MyBenefitsPojo pojo;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is reduced by one before indexing, so the row at list position 1 opens
                // element 0.
                pojo = myBenefitsPojoList.get(position - 1);
                Intent mybenefitDetailIntent = new Intent(weak.get(), MybenefitsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pojo", pojo);
                mybenefitDetailIntent.putExtras(bundle);
                // Request code 1 is matched in onActivityResult, where result code 2 reloads the
                // list.
                startActivityForResult(mybenefitDetailIntent, 1);
            }
        });
    }

    /**
     * 初始化我的福利列表的数据
     */
    private void initData() {
        // Before a first-page load only the adapter is notified; the old rows are cleared later in
        // onSuccess, so they stay on screen while the request runs.
        if (pageIndex == 1) {//说明不是加载更多,而是刷新
            if (myBenefitsPojoList.size() > 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        // The user id and session token are read again from SharedPreferences on every load, with
        // empty strings as defaults.
        pk_user = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        String out_url = "https://www.service.example/mobile/benefit/lstMyBenefits";
        RequestParams requestJobParams = new RequestParams(out_url);
        requestJobParams.addParameter("userId", pk_user);
        requestJobParams.addParameter("ouId", ouId);
        requestJobParams.addParameter("pageNumber", pageIndex);
        requestJobParams.addParameter("pageSize", 10);
        requestJobParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

        x.http().get(requestJobParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    // A first-page reply empties the list before parsing, so a refresh replaces
                    // the rows instead of appending to them.
                    if (pageIndex == 1) {
                        if (myBenefitsPojoList.size() > 0) {
                            myBenefitsPojoList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject jsonObjectStatus = jsonObject.getJSONObject("status");
                    String code = jsonObjectStatus.optString("code");
                    // Rows are parsed only for code "0"; the data object holds the total count and
                    // an array with this page's rows.
                    if (code.equals("0")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        count = dataObject.optInt("count");
                        JSONArray data = dataObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            MyBenefitsPojo myBenefitsPojo = new MyBenefitsPojo();
                            JSONObject myBenefitsObject = (JSONObject) data.get(i);
                            myBenefitsPojo.setObjectId(myBenefitsObject.optString("objectId"));
                            myBenefitsPojo.setStatus(myBenefitsObject.optString("status"));
                            myBenefitsPojo.setChangeTime(myBenefitsObject.optString("changeTime"));
                            myBenefitsPojo.setCreatedAt(myBenefitsObject.optString("createdAt"));
                            myBenefitsPojo.setUpdatedAt(myBenefitsObject.optString("updatedAt"));
                            // Rows whose ownerBenefit is null are skipped, so a page can add fewer
                            // than 10 items. For kept rows, content and ownerUser are read with
                            // getJSONObject, which throws if either is missing; the catch then
                            // ends parsing, and rows added before that point stay in the list.
                            if (!myBenefitsObject.isNull("ownerBenefit")) {
                                JSONObject ownerBenefitObject = myBenefitsObject.getJSONObject("ownerBenefit");
                                WelfarePojo welfarePojo = new WelfarePojo();
                                welfarePojo.setStartTime(ownerBenefitObject.optString("startTime"));
                                welfarePojo.setObjectId(ownerBenefitObject.optString("objectId"));
                                welfarePojo.setOuId(ownerBenefitObject.optString("ouId"));
                                welfarePojo.setType(ownerBenefitObject.optString("type"));
                                welfarePojo.setName(ownerBenefitObject.optString("name"));
                                welfarePojo.setCoin(ownerBenefitObject.optString("coin"));
                                welfarePojo.setDuration(ownerBenefitObject.optString("duration"));
                                welfarePojo.setBeginTime(ownerBenefitObject.optString("beginTime"));
                                welfarePojo.setEndTime(ownerBenefitObject.optString("endTime"));
                                welfarePojo.setRules(ownerBenefitObject.optString("rules"));
                                welfarePojo.setDesc(ownerBenefitObject.optString("desc"));

                                JSONObject contentObject = ownerBenefitObject.getJSONObject("content");
                                WelfareContent welfareContent = new WelfareContent();
                                welfareContent.setCode(contentObject.optString("code".trim()));
                                welfareContent.setCount(contentObject.optString("count"));
                                welfareContent.setImage(contentObject.optString("image"));
                                welfarePojo.setWelfareContent(welfareContent);

                                JSONObject ownerUserObject = myBenefitsObject.getJSONObject("ownerUser");
                                OwnerPojo ownerPojo = new OwnerPojo();
                                ownerPojo.set__type(ownerUserObject.optString("__type"));
                                ownerPojo.setClassName(ownerUserObject.optString("className"));
                                ownerPojo.setObjectId(ownerUserObject.optString("objectId"));

                                myBenefitsPojo.setWelfarePojo(welfarePojo);
                                myBenefitsPojo.setOwnerPojo(ownerPojo);

                                myBenefitsPojoList.add(myBenefitsPojo);
                            }
                        }
                        // The list is shown when rows exist from any page loaded so far; otherwise
                        // the empty text is shown.
                        if (myBenefitsPojoList.size() > 0) {
                            exchange_history_list.setVisibility(View.VISIBLE);
                            no_exchange_history_content.setVisibility(View.GONE);
                            // Example with count 25: after page 2, 25 > 20 keeps load-more on;
                            // after page 3, 25 > 30 fails and the footer says there are no more
                            // records.
                            if (count > pageIndex * 10) {
                                exchange_history_list.setPullLoadEnable(true);
                            } else {
                                exchange_history_list.setFooterText("已无更多记录");
                                exchange_history_list.setPullLoadEnableLoadmore(false);
                            }
                            // A new adapter is built over the same list on every successful reply.
                            adapter = new MyBenefitsAdapter(weak.get(), myBenefitsPojoList);
                            exchange_history_list.setAdapter(adapter);
                            // Scrolls to (pageIndex - 1) * 10 + 1, for example 21 for page 3,
                            // which applies the same one-position offset that onItemClick removes,
                            // landing on the page's first new row.
                            exchange_history_list.setSelection((pageIndex - 1) * 10 + 1);
                            adapter.notifyDataSetChanged();
                            isComplete = true;
                        } else {
                            isComplete = true;
                            exchange_history_list.setVisibility(View.GONE);
                            no_exchange_history_content.setVisibility(View.VISIBLE);
                        }
                    }else {
                        // Code 110 opens the token dialog. Other failure codes add no rows to
                        // the list.
                        if (code.equals("110")) {
                            MyDialog.getTokenDialog(MyBenefitActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Stepping pageIndex back after a failed later page makes the next load-more
                // request that same page again; page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                exchange_history_list.setVisibility(View.GONE);
                no_exchange_history_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                exchange_history_list.setVisibility(View.GONE);
                no_exchange_history_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // The success branches above also set this, so this assignment is what covers the
                // error and cancellation paths.
                isComplete = true;
            }
        });
    }


    /**
     * 监听事件进行跳转
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_exchange_history://返回上一界面
                weak.get().finish();
                break;
            default:
                break;
        }

    }

    /**
     * 更新下拉刷新数据
     */
    @Override
    public void onRefresh() {
        no_exchange_history_content.setVisibility(View.GONE);
        // If the previous load has not finished, the refresh is refused with a toast and pageIndex
        // is left unchanged.
        if (isComplete) {
            isComplete = false;
            pageIndex = 1;//初始显示第一页
            initData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The refresh time is passed as the current epoch milliseconds in string form.
            exchange_history_list.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // Both indicators stop as soon as the request is started, not when its reply arrives.
        exchange_history_list.stopRefresh();
        exchange_history_list.stopLoadMore();
    }

    /**
     * 更新上拉加载更多数据,每页10条数据
     */
    @Override
    public void onLoadMore() {
        // pageIndex is advanced before the check and stays advanced even when no request is sent.
        // Example with count 20 after two pages: pageIndex becomes 3, 20 > 20 fails, and only the
        // footer changes.
        pageIndex++;
        if (count > (pageIndex * 10 - 10)) {
            exchange_history_list.setPullLoadEnable(true);//允许上拉加载
            initData();//加载更多
        } else {
            exchange_history_list.setFooterText("已无更多记录");
            exchange_history_list.setPullLoadEnableLoadmore(false);
        }
        exchange_history_list.stopRefresh();
        exchange_history_list.stopLoadMore();
    }

    /**
     * 更改完成之后刷新数据
     * @param requestCode 请求码
     * @param resultCode 返回码
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the detail screen (request code 1) with result code 2 reloads, and
        // onRefresh still refuses if a load is in progress.
        if(1==requestCode&&2==resultCode){
            onRefresh();
        }
    }
}
