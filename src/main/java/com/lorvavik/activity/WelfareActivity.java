/*
 * Shows a paged list of welfare benefits for one ouId together with the user's time-coin balance,
 * and lets the user open a benefit's detail page, the exchange history or the coin detail page.
 * initData drives loading: it first refreshes the balance through initCoinCount, then requests the
 * page held in pageIndex and, on success, replaces (page 1) or appends to the shared welfareList
 * before rebuilding the adapter. onRefresh and onLoadMore only adjust pageIndex and call initData,
 * while the isComplete flag, cleared by onRefresh and set again when a list request ends, keeps
 * refreshes from overlapping. Returning from the detail page with result code 2 triggers a
 * refresh, and every request carries the session token read from SharedPreferences.
 */
package com.lorvavik.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.WelfareContent;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.adapter.WelfareAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.iupdataview.IDialogView;
import com.lorvavik.iupdataview.impl.DialogViewImpl;
import com.lorvavik.minemodule.MyMoneyActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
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
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 福利页
 */
public class WelfareActivity extends BaseActivity implements View.OnClickListener,
        XListView.IXListViewListener, IDialogView {
    /**
     * Reference to this activity, used wherever a Context or click listener is needed; it is
     * created in onCreate before any other member reads it.
     */
    private WeakReference<WelfareActivity> weak;
    /**
     * Id taken from the launching intent; it stays null when the extra is absent, is sent with
     * each list request and is passed on to the exchange history screen.
     */
    private String ouId;
    private LinearLayout ll_back_welfare;
    private LinearLayout ll_money_detail;
    private TextView exchange_history_tv;
    private TextView welfare_money_tv;
    private XListView welfare_list;
    private WelfareAdapter adapter;
    /**
     * User id read from SharedPreferences by initCoinCount; it is null until the first balance
     * request has been built.
     */
    private String pk_user1;
    /**
     * Balance format with one decimal place, e.g. 12.34 becomes "12.3" and 5 becomes "5.0".
     */
    private DecimalFormat df;
    private DialogViewImpl dialogView;
    /**
     * Items of every page loaded so far, in server order; the adapter reads this same list and
     * item clicks index into it.
     */
    private List<WelfarePojo> welfareList;
    /**
     * One-based page number sent as pageNumber; with a fixed page size of 10, page n covers items
     * (n-1)*10+1 to n*10.
     */
    private int pageIndex = 1;
    private static String TAG ="WelfareActivity";
    /**
     * Total item count from the last successful list response, compared with pageIndex to decide
     * whether another page exists.
     */
    private int count;
    private TextView no_welfare_content;
    /**
     * False until a list request has finished; onRefresh reloads only when it is true.
     */
    private boolean isComplete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare);
        // Registers this activity in the shared list held by ActivityUtil.
        ActivityUtil.activityList.add(this);
        weak=new WeakReference<WelfareActivity>(this);
        df = new DecimalFormat("######0.0");
        welfareList = new ArrayList<>();
        Intent intent=getIntent();
        if (intent!=null){
            ouId=intent.getStringExtra("ouId");
        }
        // Views must be bound before initData, whose callbacks write to them, and before
        // initListener, which attaches listeners to them.
        if (weak.get()!=null){
            initView(weak.get());
            initData();
            initListener();
        }
    }

    private void initView(WelfareActivity weak) {
        ll_back_welfare = (LinearLayout) weak.findViewById(R.id.ll_back_welfare);
        ll_money_detail = (LinearLayout) weak.findViewById(R.id.ll_money_detail);
        exchange_history_tv = (TextView) weak.findViewById(R.id.exchange_history_tv);
        no_welfare_content = (TextView) weak.findViewById(R.id.no_welfare_content);
        welfare_money_tv = (TextView) weak.findViewById(R.id.welfare_money_tv);
        welfare_list = (XListView) weak.findViewById(R.id.welfare_list);
        // Load-more stays off until a response shows that more items exist than have been loaded;
        // pull-to-refresh is on from the start and reports to onRefresh and onLoadMore.
        welfare_list.setPullLoadEnable(false);
        welfare_list.setPullRefreshEnable(true);
        welfare_list.setXListViewListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {
        ll_back_welfare.setOnClickListener(weak.get());
        ll_money_detail.setOnClickListener(weak.get());
        exchange_history_tv.setOnClickListener(weak.get());
        // The tapped item goes to the detail screen as a Serializable extra under "pojo"; request
        // code 1 is what onActivityResult matches when that screen returns.
        welfare_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private WelfarePojo pojo ;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //打开该福利的详情页（列表有头部，所以位置减一）
                pojo = welfareList.get(position - 1);
                Intent welfareDetailIntent = new Intent(weak.get(),WelfareDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pojo",pojo);
                welfareDetailIntent.putExtras(bundle);
                startActivityForResult(welfareDetailIntent,1);

            }


        });
    }

    private void dealItem(WelfarePojo pojo) {
        //请求服务器，兑换福利
        String out_url = "https://app-server.example/mobile/benefit/changeBenefit";
        RequestParams requestJobParams = new RequestParams(out_url);
        requestJobParams.addParameter("benefitId", pojo.getObjectId());
        requestJobParams.addParameter("userId", pk_user1);
        requestJobParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().request(HttpMethod.PUT, requestJobParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                //在这更新兑换之后的可用timeCoin
                try {
                    initCoinCount();
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    String message = state.optString("message");
                    SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), message);
                    confirmDialog.show();
                    if (code.equals("0")) {
                        JSONObject welfareObj = jsonObject.getJSONObject("data");
                        WelfarePojo welfarePojo = new WelfarePojo();
                        welfarePojo.setObjectId(welfareObj.optString("objectId"));
                        welfarePojo.setOuId(welfareObj.optString("ouId"));
                        welfarePojo.setType(welfareObj.optString("type"));
                        welfarePojo.setName(welfareObj.optString("name"));
                        welfarePojo.setCoin(welfareObj.optString("coin"));
                        welfarePojo.setDuration(welfareObj.optString("duration"));
                        welfarePojo.setBeginTime(welfareObj.optString("beginTime"));
                        welfarePojo.setEndTime(welfareObj.optString("endTime"));
                        welfarePojo.setRules(welfareObj.optString("rules"));
                        welfarePojo.setDesc(welfareObj.optString("desc"));
                        JSONObject content = welfareObj.getJSONObject("content");
                        WelfareContent welfareContent = new WelfareContent();
                        welfareContent.setCode(content.optString("code"));
                        welfareContent.setCount(content.optString("count"));
                        welfareContent.setImage(content.optString("image"));
                        welfarePojo.setWelfareContent(welfareContent);
                        initData();
                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog(WelfareActivity.this);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                    Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Each call refreshes the balance, then requests one page; both requests are asynchronous, so
     * callers return before any data arrives.
     */
    private void initData() {
        //初始化timeCoin数量
        initCoinCount();
        //初始化福利列表的信息
        String out_url = "https://app-server.example/mobile/benefit/lstBenefits";
        RequestParams requestWelParams = new RequestParams(out_url);
        requestWelParams.addParameter("ouId", ouId);
        requestWelParams.addParameter("pageNumber", pageIndex);
        // The page size of 10 here must match the pageIndex*10 arithmetic in onSuccess and
        // onLoadMore.
        requestWelParams.addParameter("pageSize", 10);
        // The token comes from "pk_session", with an empty string when no session is stored.
        requestWelParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestWelParams, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    // A failed status undoes the page advance made by onLoadMore, so the next
                    // attempt asks for the same page; page 1 is never decremented.
                    if (!code.equals("0") && pageIndex > 1) {
                        pageIndex--;
                    }
                    if (code.equals("0")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        count = data.optInt("count");
                        JSONArray arrays = data.getJSONArray("data");
                        // Page 1 replaces the list (first load or refresh) while later pages
                        // append, so a refresh does not duplicate items.
                        if (pageIndex == 1) {
                            if (welfareList.size() > 0) {
                                welfareList.clear();
                            }
                        }

                        for (int i = 0; i < arrays.length(); i++) {
                            WelfarePojo welfarePojo = new WelfarePojo();
                            JSONObject welfareObj = (JSONObject) arrays.get(i);
                            welfarePojo.setStartTime(welfareObj.optString("startTime"));
                            welfarePojo.setObjectId(welfareObj.optString("objectId"));
                            welfarePojo.setOuId(welfareObj.optString("ouId"));
                            welfarePojo.setType(welfareObj.optString("type"));
                            welfarePojo.setName(welfareObj.optString("name"));
                            welfarePojo.setCoin(welfareObj.optString("coin"));
                            welfarePojo.setDuration(welfareObj.optString("duration"));
                            welfarePojo.setBeginTime(welfareObj.optString("beginTime"));
                            welfarePojo.setEndTime(welfareObj.optString("endTime"));
                            welfarePojo.setRules(welfareObj.optString("rules"));
                            welfarePojo.setDesc(welfareObj.optString("desc"));
                            // An item without "content" throws here. The rest of the page is then
                            // skipped, and visibility is not updated.
                            JSONObject content = welfareObj.getJSONObject("content");
                            WelfareContent welfareContent = new WelfareContent();
                            // Only the content code is trimmed; count and image are kept exactly
                            // as sent.
                            welfareContent.setCode(content.optString("code").trim());
                            welfareContent.setCount(content.optString("count"));
                            welfareContent.setImage(content.optString("image"));
                            welfarePojo.setWelfareContent(welfareContent);
                            welfareList.add(welfarePojo);
                        }
                        // Visibility follows the whole accumulated list, not just this page, so an
                        // empty later page keeps the earlier items shown.
                        if (welfareList.size() > 0) {
                            welfare_list.setVisibility(View.VISIBLE);
                            no_welfare_content.setVisibility(View.GONE);

                            // Example: count 25 on page 2 gives 25 > 20, so load-more is enabled;
                            // on page 3, 25 > 30 fails and the footer says no more records exist.
                            if (count > pageIndex*10){
                                welfare_list.setPullLoadEnable(true);
                            }else {
                                welfare_list.setFooterText("已无更多记录");
                                welfare_list.setPullLoadEnableLoadmore(false);
                            }
                            // This flag is also set when the request finishes, and onRefresh
                            // refuses to reload until it is true.
                            isComplete = true;
                            // A new adapter over the same list is set for each page; setSelection
                            // then scrolls to the first item of the new page, e.g. page 2 gives
                            // position 11, since position 0 is the list header, the same reason
                            // the click handler subtracts one.
                            adapter = new WelfareAdapter(weak.get(), welfareList);
                            welfare_list.setAdapter(adapter);
                            welfare_list.setSelection((pageIndex-1)*10+1);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Reached only when nothing has been loaded at all, e.g. page 1
                            // returning an empty array; the empty-state text replaces the list and
                            // load-more is switched off.
                            isComplete = true;
                            welfare_list.setPullLoadEnable(false);
                            welfare_list.setVisibility(View.GONE);
                            no_welfare_content.setVisibility(View.VISIBLE);
                        }
                    }else if (code.equals("110")){
                        // Status code 110 hands over to MyDialog.getTokenDialog and leaves the
                        // list unchanged.
                        MyDialog.getTokenDialog(WelfareActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the list keeps its previous items and is only redrawn if
                    // an adapter already exists.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                // Same page rollback as for a failed status; the empty-state text then replaces
                // the list even if earlier pages had loaded.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                welfare_list.setVisibility(View.GONE);
                no_welfare_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(CancelledException e) {
                welfare_list.setVisibility(View.GONE);
                no_welfare_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so any finished list request lets
                // onRefresh reload again.
                isComplete = true;
            }
        });
    }


    private void initCoinCount() {
        // The user id is read again on each call and becomes part of the balance URL path.
        pk_user1 = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        String out_basicUrl = "https://app-server.example/mobile/timeCoin/myCoin/" + pk_user1;
        RequestParams requestBasicParams = new RequestParams(out_basicUrl);
        requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        // The balance is read from the top-level "data" field; any non-zero status
                        // shows "0" instead.
                        Double data = jsonObject.optDouble("data");
                        welfare_money_tv.setText(df.format(data));
                    } else {
                        welfare_money_tv.setText("0");
                    }
                } catch (JSONException e) {
                    // On malformed JSON the label keeps whatever it showed before.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(),"网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Back finishes the activity, the history link forwards ouId, and the money detail screen
        // opens without extras.
        switch (v.getId()) {
            case R.id.ll_back_welfare:
                weak.get().finish();
                break;
            case R.id.exchange_history_tv:
                Intent exHistoryIntent = new Intent(weak.get(),MyBenefitActivity.class);
                exHistoryIntent.putExtra("ouId",ouId);
                startActivity(exHistoryIntent);
                break;
            case R.id.ll_money_detail:

                Intent moneyIntent = new Intent(weak.get(),MyMoneyActivity.class);
                startActivity(moneyIntent);

                break;

        }
    }


    @Override
    public void onRefresh() {
        // The empty-state text is hidden on every pull, even when the reload is refused.
        no_welfare_content.setVisibility(View.GONE);
        // This blocks a second reload while the previous one has not finished.
        if (isComplete) {
            isComplete = false;
            // Resetting to page 1 makes the next response clear welfareList instead of appending
            // to it.
            pageIndex = 1;
            //清空数据，重新加载
            initData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The refresh label receives the current time in milliseconds as a string.
            welfare_list.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // initData only starts requests, so both spinners are stopped right away rather than when
        // the response arrives.
        welfare_list.stopRefresh();
        welfare_list.stopLoadMore();


    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; initData's callbacks step it back if loading
        // fails.
        pageIndex++;
        // Loads only while the items before the new page number fewer than count, e.g. count 25
        // with new page 3 gives 25 > 20 and fetches page 3, while new page 4 gives 25 > 30, false,
        // so the footer announces the end.
        if (count > pageIndex*10-10) {
            welfare_list.setPullLoadEnable(true);
            initData();
            adapter.notifyDataSetChanged();
        } else {
            welfare_list.setFooterText("已无更多记录");
            welfare_list.setPullLoadEnableLoadmore(false);
        }
        welfare_list.stopRefresh();
        welfare_list.stopLoadMore();
    }

    /**
     * Required by IDialogView; no dialog action is handled here.
     */
    @Override
    public void onConfirm(DialogInterface dialogInterface, View view) {
    }

    @Override
    public void onCancel(DialogInterface dialogInterface, View view) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one used when opening a benefit detail; result code 2 refreshes
        // from page 1, but onRefresh still refuses if a list request has not finished.
        if (requestCode == 1 && resultCode == 2){
            //兑换成功后，刷新页面数据
            onRefresh();
        }
    }
}
