/*
 * Loads and lists the current user's salary complaint records for one organisational unit.
 * onCreate reads the unit id from the launching Intent, binds the views and the back button, and
 * then calls initData. initData sends one GET request, and its callback turns each record into a
 * ComplaintHistoryPojo with a nested ComplaintHistoryContent. The records are passed through
 * ListUtil.getExcepList1 and shown by a new ExcepHistoryAdapter; either the list or the
 * empty-state text is made visible. The user id and session token are read through
 * SharedPreferencesUtils, so they must already be stored there. Pull-to-refresh redraws what was
 * already loaded and does not request again.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ComplaintHistoryContent;
import com.lorvavik.Bean.ComplaintHistoryPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.ExcepHistoryAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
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

public class ExcepHistoryActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private static String TAG = "ExcepHistoryActivity";
    private LinearLayout ll_back_excep_history;
    //接收
    private Intent mIntent;
    /**
     * Organisation unit id from the "ouId" extra; stays null when the Intent is missing or lacks
     * that extra.
     */
    private String ouId;
    private XListView excep_history_list;
    /**
     * Holds the raw parsed records; the adapter receives whatever ListUtil.getExcepList1 returns
     * for this list.
     */
    private List<ComplaintHistoryPojo> complaintHistoryPojoList;
    private ExcepHistoryAdapter adapter;
    //当前登录用户id
    private String pk_user;
    /**
     * Views, listeners, toasts and dialogs are all reached through get() on this reference to the
     * activity itself.
     */
    private WeakReference<ExcepHistoryActivity> weak;
    private TextView no_excep_history_content; //暂无申诉记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excep_history);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        mIntent = getIntent();
        if (mIntent != null) {
            ouId = mIntent.getStringExtra("ouId");
        }
        // initView must run before initListener and initData, because both use the views it looks
        // up.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        ll_back_excep_history = (LinearLayout) weak.get().findViewById(R.id.ll_back_excep_history);
        excep_history_list = (XListView) weak.get().findViewById(R.id.excep_history_list);
        no_excep_history_content = (TextView) weak.get().findViewById(R.id.no_excep_history_content);
        // Pull-up load-more is disabled, so onLoadMore is not offered to the user; pull-down
        // refresh reaches onRefresh through the listener set below.
        excep_history_list.setPullLoadEnable(false);
        excep_history_list.setPullRefreshEnable(true);
        excep_history_list.setXListViewListener(this);
    }

    private void initListener() {
        ll_back_excep_history.setOnClickListener(weak.get());
    }

    private void initData() {
        // Starts a fresh list, so the parsing loop only appends records from the current response.
        complaintHistoryPojoList = new ArrayList<>();
        //当前登录用户id
        pk_user = SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        String out_url = "https://api.app-host.example/mobile/approval/salaryComplaintHistoryLst";
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addParameter("uId", pk_user);
        // The session token goes in a header, while the user and unit ids go as parameters of the
        // GET.
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        requestParams.addParameter("organUnitId", ouId);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    String message = state.optString("message");
                    // With status "0" the data array is read; "110" opens the token dialog; any
                    // other code leaves the screen unchanged and shows no message.
                    if (code.equals("0")) {
                        JSONArray arrays = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arrays.length(); i++) {
                            ComplaintHistoryPojo complaintHistoryPojo = new ComplaintHistoryPojo();
                            // Each array element must be an object; a non-object element throws
                            // ClassCastException, which the JSONException catch does not cover.
                            JSONObject complaintHistoryObj = (JSONObject) arrays.get(i);
                            complaintHistoryPojo.setObjectId(complaintHistoryObj.optString("objectId"));
                            complaintHistoryPojo.setCreatedAt(complaintHistoryObj.optString("createdAt"));
                            complaintHistoryPojo.setStatus(complaintHistoryObj.optString("status"));
                            complaintHistoryPojo.setAppraiser(complaintHistoryObj.optString("appraiser"));
                            complaintHistoryPojo.setOuId(complaintHistoryObj.optString("ouId"));
                            complaintHistoryPojo.setRemark(complaintHistoryObj.optString("remark"));
                            complaintHistoryPojo.setType(complaintHistoryObj.optString("type"));
                            complaintHistoryPojo.setuId(complaintHistoryObj.optString("uId"));
                            complaintHistoryPojo.setUpdatedAt(complaintHistoryObj.optString("updatedAt"));
                            ComplaintHistoryContent complaintHistoryContent = new ComplaintHistoryContent();
                            // getJSONObject throws when "content" is missing or not an object,
                            // which ends the loop; records added before that stay in the list, but
                            // neither the list nor the empty text is updated.
                            JSONObject content = complaintHistoryObj.getJSONObject("content");
                            complaintHistoryContent.setMonth(content.optString("month"));
                            complaintHistoryContent.setDescription(content.optString("description"));
                            complaintHistoryPojo.setComplaintHistoryContent(complaintHistoryContent);
                            complaintHistoryPojoList.add(complaintHistoryPojo);
                        }
                        // Example: a data array of three records shows the list and hides the
                        // empty text, while an empty array hides the list and shows the empty
                        // text.
                        if (complaintHistoryPojoList.size() > 0) {
                            excep_history_list.setVisibility(View.VISIBLE);
                            no_excep_history_content.setVisibility(View.GONE);
                            List<ComplaintHistoryPojo> newLists = ListUtil.getExcepList1(complaintHistoryPojoList);
                            adapter = new ExcepHistoryAdapter(weak.get(), newLists);
                            excep_history_list.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            excep_history_list.setVisibility(View.GONE);
                            no_excep_history_content.setVisibility(View.VISIBLE);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A transport failure only shows a toast, and the list and empty text keep
                // whatever visibility they had.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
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
    public void onRefresh() {
        // adapter is null until a response with at least one record has arrived, so the redraw is
        // skipped before then; both indicators are stopped in either case.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        excep_history_list.stopRefresh();
        excep_history_list.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Redraws and stops both indicators like onRefresh; adapter is only assigned after a
        // non-empty response.
        adapter.notifyDataSetChanged();
        excep_history_list.stopLoadMore();
        excep_history_list.stopRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_excep_history:
                weak.get().finish();
                break;
        }
    }
}
