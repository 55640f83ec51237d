/*
 * Shows one Monday-to-Sunday week of the signed-in user's shifts and two lists of shift-change
 * requests, all fetched over HTTP with xUtils and parsed from JSON replies whose status.code picks
 * the branch. initView works out the current week into startTime and endTime. Each onResume then
 * runs changeToMe for requests sent to the user and initData for the week's shifts. initData's
 * onFinished chains into dealStatus, which needs that reply's scheduleId to fetch the user's own
 * requests and merge their statuses into the shifts. The three noShift flags are written by these
 * callbacks and re-read at the end of each to decide whether the empty-state text shows.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ApplicantBean;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.Bean.MyShiftsBean;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.Bean.TargetBean;
import com.lorvavik.R;
import com.lorvavik.adapter.ChaTmAdapter;
import com.lorvavik.adapter.ReplaceAgreeAdapter;
import com.lorvavik.adapter.ShiftsAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.NetUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.MyGridView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 排班 界面
 */
public class ShiftsActivity extends BaseActivity implements View.OnClickListener {

    private TextView shifts_worktime_tv;
    /**
     * Made visible only when noShift, noShiftAskMe and noShiftSuccess are all true; every
     * onFinished in this class re-evaluates that test.
     */
    private TextView no_shifts_tv;
    private LinearLayout image_line;
    private LinearLayout last_week_line;
    private LinearLayout next_week_line;
    private LinearLayout ll_my_shifts;
    private LinearLayout ll_replace_success;
    private LinearLayout ll_askme_replace;
    /**
     * Grid for the week's shifts; its adapter and click listener are replaced in dealStatus on
     * each successful load and cleared by the week buttons.
     */
    private MyGridView shifts_gv;
    /**
     * Grid for requests addressed to the user, filled in changeToMe's onFinished.
     */
    private MyGridView shifts_gv_replace;
    /**
     * Grid for the user's own requests whose status is "2", filled in dealStatus.
     */
    private MyGridView shifts_gv_success;
    /**
     * Null until dealStatus first succeeds; initData notifies it after clearing shifts so the grid
     * does not keep drawing rows from the emptied list.
     */
    private ShiftsAdapter shiftsAdapter;
    private ReplaceAgreeAdapter replaceAgreeAdapter;
    /**
     * Backing list for myShiftsBean; initData clears it and refills it, so it holds one week at a
     * time.
     */
    private List<ShiftsDetailBean> shifts;
    /**
     * Every callback and dialog in this class reaches the activity through this reference rather
     * than through the implicit outer this.
     */
    private WeakReference<ShiftsActivity> weak;
    private TextView select_time_tv;
    /**
     * Anchor for week navigation; after initView it sits on the Sunday of the current week, and
     * each week button moves it and leaves it on the Sunday of the week shown.
     */
    private Calendar calendar;
    /**
     * Single loading dialog shown by initData and dismissed by whichever callback of initData,
     * changeToMe or dealStatus reaches it first; dealClear and the expired-item prompt use local
     * dialogs of the same name instead.
     */
    private SweetAlertDialog mDialog;
    /**
     * startTime and endTime hold the shown week's Monday and Sunday as yyyy-MM-dd; onResume passes
     * them to initData so returning to the screen reloads the same week.
     */
    private String startTime;
    private String endTime;
    private String ouId;
    private String staffId;
    /**
     * Replaced only when initData gets code "0"; its scheduleId is the precondition for
     * dealStatus.
     */
    private MyShiftsBean myShiftsBean;
    /**
     * Each flag is true while its section has nothing to show; noShift and noShiftSuccess are set
     * in dealStatus, noShiftAskMe in changeToMe.
     */
    private boolean noShift = true;
    private boolean noShiftSuccess = true;
    private boolean noShiftAskMe = true;
    /**
     * Requests addressed to the user, cleared and refilled by each changeToMe call.
     */
    private List<MeRepWorkPojo> changes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shifts);
        // Registers this screen in the shared ActivityUtil list kept by the app.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        // Created once here and shown later by initData.
        mDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        // Both lists must exist before onResume, which clears and appends to them.
        shifts = new ArrayList<>();
        changes = new ArrayList<>();
        Intent intent = getIntent();
        // ouId is sent with the shift and request queries and passed on to the next screens;
        // staffId only goes to the attendance screen.
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
            staffId = intent.getStringExtra("staffId");
        }
        // initView must run here, before the first onResume, because it sets startTime and endTime
        // and finds the views the callbacks write to.
        if (weak.get() != null) {
            initView(weak.get());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run on every resume, so changes made on FindMeActivity, ReMeWorkActivity or
        // by a revoke show up when this screen returns.
        changeToMe();
        initData(startTime, endTime);
    }

    private void changeToMe() {
        // Clearing first stops a repeated call, such as the one after dealClear, from appending
        // duplicates.
        if (changes.size() > 0)
            changes.clear();
        // The user key from shared preferences ends the request path; the session token goes in
        // the token header.
        String pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        String out_basicUrl = "https://www.shiftbook.example/mobile/scheduleChange/getChangesToMe/" + pk_user;
        RequestParams requestBasicParams = new RequestParams(out_basicUrl);
        requestBasicParams.addQueryStringParameter("ouId", ouId);
        requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    // Code "0" parses the data array; "110" opens the token dialog; any other code
                    // hides the section.
                    if (code.equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                MeRepWorkPojo bean = new MeRepWorkPojo();
                                // getString throws JSONException when a key is missing, which ends
                                // the loop; requests parsed before that stay in changes and still
                                // appear in onFinished.
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                bean.setScId(object.getString("scId"));
                                ApplicantBean appBean = new ApplicantBean();
                                JSONObject appObj = object.getJSONObject("applicant");
                                appBean.setApplicantId(appObj.getString("applicantId"));
                                appBean.setUsername(appObj.getString("username"));
                                appBean.setName(appObj.getString("name"));
                                appBean.setAvatar(appObj.getString("avatar"));
                                bean.setApplicant(appBean);
                                bean.setOuId(object.getString("ouId"));
                                bean.setScheduleId(object.getString("scheduleId"));
                                bean.setShiftId(object.getString("shiftId"));
                                bean.setReason(object.getString("reason"));
                                bean.setStatus(object.getString("status"));
                                bean.setShiftDate(object.getString("shiftDate"));
                                bean.setWeekday(object.getString("weekday"));
                                bean.setShiftStartTime(object.getString("shiftStartTime"));
                                bean.setShiftEndTime(object.getString("shiftEndTime"));
                                changes.add(bean);
                            }
                        } else {
                            // An empty array dismisses the shared loading dialog that initData
                            // opened.
                            mDialog.dismiss();
                        }
                    } else if (code.equals("110")) {
                        // The section and flag are left for onFinished, which decides from
                        // whatever changes holds.
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        ll_askme_replace.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; onFinished still runs and shows or hides the
                    // section from what was added.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On network failure changes stays empty, so onFinished hides the section.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike, so section visibility follows the
                // contents of changes and not the outcome.
                if (changes.size() > 0) {
                    noShiftAskMe = false;
                    ll_askme_replace.setVisibility(View.VISIBLE);
                    // The grid and its click positions use this list from
                    // ListUtil.getChangesByDate, not changes itself, so lookups must go through
                    // newChanges.
                    final List<MeRepWorkPojo> newChanges = ListUtil.getChangesByDate(changes);
                    ChaTmAdapter adapter = new ChaTmAdapter(weak.get(), newChanges);
                    shifts_gv_replace.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    shifts_gv_replace.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //判断节点已过期
                            String currentTime = DateUtil.getSignCurrent();
                            // The shift start is built as date plus space plus start time and
                            // compared with DateUtil.getSignCurrent(); a result of 1 opens the
                            // request, any other result offers removal.
                            if (DateUtil.compareCurrentDate(newChanges.get(position).getShiftDate() + " " + newChanges
                                    .get(position)
                                    .getShiftStartTime(), currentTime) == 1) {
                                Intent mIntent = new Intent(weak.get(), FindMeActivity.class);
                                // The whole request record is passed as a Serializable extra for
                                // FindMeActivity.
                                mIntent.putExtra("changeToMeBean", (Serializable) newChanges.get(position));
                                startActivity(mIntent);
                            } else {
                                // This local dialog shadows the mDialog field, so confirming
                                // closes only the prompt.
                                final SweetAlertDialog mDialog = MyDialog.getChoiseDialog(ShiftsActivity.this,
                                        "班次已过期,是否移除？");

                                mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        // Removal goes through dealClear, which reloads this list
                                        // when the server replies with code "0".
                                        dealClear(newChanges.get(position));
                                        mDialog.dismiss();
                                    }
                                });
                                mDialog.show();
                            }
                        }
                    });
                } else {
                    noShiftAskMe = true;
                    ll_askme_replace.setVisibility(View.GONE);
                }
                // The other two flags may still hold values from the previous load, because
                // dealStatus may not have finished yet.
                if (noShift && noShiftAskMe && noShiftSuccess)
                    no_shifts_tv.setVisibility(View.VISIBLE);
                else
                    no_shifts_tv.setVisibility(View.GONE);
            }
        });
    }

    private void initData(String start, String end) {
        // Shown here and dismissed later in dealStatus, or in this request's failure paths when
        // dealStatus never runs.
        mDialog.show();
        // shifts is appended to in onSuccess and also handed to myShiftsBean. It must be emptied
        // before each request, or a new week's shifts would be added after the previous week's.
        if (shifts.size() > 0) {
            shifts.clear();
            if (shiftsAdapter != null) {
                shiftsAdapter.notifyDataSetChanged();
            }
        }
        // The week is sent as startTime and endTime query parameters in the same yyyy-MM-dd form
        // initView and the week buttons produce.
        String pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        String out_basicUrl = "https://www.shiftbook.example/mobile/schedule/getShifts/" + pk_user;
        RequestParams requestBasicParams = new RequestParams(out_basicUrl);
        requestBasicParams.addQueryStringParameter("ouId", ouId);
        requestBasicParams.addQueryStringParameter("startTime", start);
        requestBasicParams.addQueryStringParameter("endTime", end);
        requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    String message = state.optString("message");
                    // Code "0" rebuilds myShiftsBean; "110" opens the token dialog; any other code
                    // hides both shift sections and closes the loader.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // A fresh bean per reply; it shares the shifts list rather than copying
                        // it.
                        myShiftsBean = new MyShiftsBean();
                        myShiftsBean.setScheduleId(data.optString("scheduleId"));
                        // getJSONArray throws when shifts or a shift's staffs array is missing,
                        // sending control to the catch below after any shifts already added.
                        JSONArray shiftsArr = data.getJSONArray("shifts");
                        for (int i = 0; i < shiftsArr.length(); i++) {
                            JSONObject object = (JSONObject) shiftsArr.get(i);
                            ShiftsDetailBean shiftsDetailBean = new ShiftsDetailBean();
                            shiftsDetailBean.setId(object.optString("id"));
                            shiftsDetailBean.setCurrentDay(object.optString("currentDay"));
                            shiftsDetailBean.setEndTime(object.optString("endTime"));
                            shiftsDetailBean.setStartTime(object.optString("startTime"));
                            shiftsDetailBean.setWeekday(object.optString("weekday"));
                            shiftsDetailBean.setStatus(object.optString("status"));
                            // Staff entries are kept as their toString forms, whatever JSON type
                            // they are.
                            JSONArray array = object.getJSONArray("staffs");
                            List<String> strs = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                strs.add(array.get(j).toString());
                            }
                            shiftsDetailBean.setStaffs(strs);
                            // Overwrites the status read two lines above, so every shift starts at
                            // "9" and only takes a server status when dealStatus finds a matching
                            // request.
                            shiftsDetailBean.setStatus("9");//默认为9
                            shifts.add(shiftsDetailBean);
                        }
                        // myShiftsBean and the field shifts are now the same list, which is why
                        // initData clears the list rather than replacing it.
                        myShiftsBean.setShifts(shifts);
                    } else if (code.equals("110")) {
                        // The loader stays up on this path unless changeToMe dismisses it.
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        ll_my_shifts.setVisibility(View.GONE);
                        ll_replace_success.setVisibility(View.GONE);
                        if (mDialog != null) {
                            if (mDialog.isShowing())
                                mDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    // The sections are hidden but the loader is not dismissed here; a bean from a
                    // previous reply can still reach dealStatus in onFinished.
                    e.printStackTrace();
                    ll_my_shifts.setVisibility(View.GONE);
                    ll_replace_success.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Hides both sections so a failed load does not leave the previous week's shifts
                // showing.
                ll_my_shifts.setVisibility(View.GONE);
                ll_replace_success.setVisibility(View.GONE);
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog != null) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                ll_my_shifts.setVisibility(View.GONE);
                ll_replace_success.setVisibility(View.GONE);
                if (mDialog != null) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                // Guards the chained request: dealStatus needs a scheduleId from an initData
                // reply.
                if (myShiftsBean != null) {
                    if (myShiftsBean.getScheduleId() != null)
                        dealStatus(myShiftsBean);//班次状态处理
                }
                // Evaluated before dealStatus replies, so it reflects earlier flag values;
                // dealStatus's onFinished checks again.
                if (noShift && noShiftAskMe && noShiftSuccess)
                    no_shifts_tv.setVisibility(View.VISIBLE);
                else
                    no_shifts_tv.setVisibility(View.GONE);
            }
        });
    }

    //移除
    private void dealClear(MeRepWorkPojo changeToMeBean) {
        // Local loader, separate from the field, closed in both onSuccess and onFinished.
        final SweetAlertDialog mDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        String out_url = "https://www.shiftbook.example/mobile/scheduleChange/approveChange/" + changeToMeBean.getScId();
        RequestParams requestParams = new RequestParams(out_url);
        // Approves the request by scId with result "1" and an empty remark, sent as a PUT body.
        requestParams.addBodyParameter("result", "1");
        requestParams.addBodyParameter("remark", "");
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    // Only code "0" reloads the request list through changeToMe; other codes leave
                    // it unchanged.
                    if ("0".equals(code)) {
                        if (mDialog != null) {
                            if (mDialog.isShowing())
                                mDialog.dismiss();
                        }
                        Toast.makeText(weak.get(), "成功移除该班次!", Toast.LENGTH_SHORT).show();
                        changeToMe();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished follows every outcome, so the local loader closes even on error or
                // cancel.
                if (mDialog != null) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            }
        });
    }

    //撤销
    private void revocationApp(String scId) {
        // The request is identified only by scId in the path; no body is sent with this PUT.
        String out_url = "https://www.shiftbook.example/mobile/scheduleChange/revoke/" + scId;
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    String message = state.optString("message");
                    // Codes other than "110" show the server's message.
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Calling onResume directly reruns changeToMe and initData for the same week, so
                // both sections refresh after any outcome.
                onResume();
            }
        });
    }

    /**
     * Fetches the user's own requests for the shown schedule and merges them into myShiftsBean,
     * which must already hold the week's shifts.
     */
    private void dealStatus(final MyShiftsBean myShiftsBean) {
        // repWorkPojos keeps every returned request; the click handlers below read it to find the
        // requests for a tapped shift.
        final List<MeRepWorkPojo> repWorkPojos = new ArrayList<>();
        // Subset of repWorkPojos with status "2", shown in the success grid.
        final List<MeRepWorkPojo> newRepWorkPojos = new ArrayList<>();
        String pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        String out_basicUrl = "https://www.shiftbook.example/mobile/scheduleChange/getChangesByMe/" + pk_user;
        RequestParams requestBasicParams = new RequestParams(out_basicUrl);
        // Filtered by the scheduleId from initData's reply, so this call must follow initData.
        requestBasicParams.addQueryStringParameter("scheduleId", myShiftsBean.getScheduleId());
        requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                // Closes the loader opened by initData before the grids are rebuilt.
                if (mDialog != null) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    if (code.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        // Each request is read with getString, so a missing field throws and skips
                        // both grids and the flag updates below.
                        for (int i = 0; i < array.length(); i++) {
                            MeRepWorkPojo meRepWorkPojo = new MeRepWorkPojo();
                            JSONObject arrObj = (JSONObject) array.get(i);
                            JSONObject appObj = arrObj.getJSONObject("applicant");
                            ApplicantBean applicantBean = new ApplicantBean();
                            applicantBean.setApplicantId(appObj.getString("applicantId"));
                            applicantBean.setUsername(appObj.getString("username"));
                            meRepWorkPojo.setApplicant(applicantBean);
                            meRepWorkPojo.setOuId(arrObj.getString("ouId"));
                            meRepWorkPojo.setReason(arrObj.getString("reason"));
                            meRepWorkPojo.setShiftEndTime(arrObj.getString("shiftEndTime"));
                            meRepWorkPojo.setShiftStartTime(arrObj.getString("shiftStartTime"));
                            meRepWorkPojo.setShiftDate(arrObj.getString("shiftDate"));
                            meRepWorkPojo.setWeekday(arrObj.getString("weekday"));
                            meRepWorkPojo.setScheduleId(arrObj.getString("scheduleId"));
                            meRepWorkPojo.setShiftId(arrObj.getString("shiftId"));
                            meRepWorkPojo.setScId(arrObj.getString("scId"));
                            //班次状态
                            meRepWorkPojo.setStatus(arrObj.getString("status"));
                            JSONObject tarObj = arrObj.getJSONObject("target");
                            TargetBean targetBean = new TargetBean();
                            targetBean.setTargetId(tarObj.getString("targetId"));
                            targetBean.setUsername(tarObj.getString("username"));
                            targetBean.setName(tarObj.getString("name"));
                            targetBean.setAvatar(tarObj.getString("avatar"));
                            meRepWorkPojo.setTarget(targetBean);
                            repWorkPojos.add(meRepWorkPojo);
                        }
                        // An empty week sets noShift true and hides the section even when requests
                        // exist.
                        if (myShiftsBean.getShifts().size() > 0) {
                            noShift = false;
                            ll_my_shifts.setVisibility(View.VISIBLE);
                            //处理
                            for (int i = 0; i < myShiftsBean.getShifts().size(); i++) {
                                // Each shift takes the status of every request whose shiftId
                                // matches; with several matches the last one in the reply wins,
                                // and a shift with none keeps the default "9".
                                String id = myShiftsBean.getShifts().get(i).getId();
                                for (int j = 0; j < repWorkPojos.size(); j++) {
                                    if (repWorkPojos.get(j).getShiftId().equals(id)) {
                                        myShiftsBean.getShifts().get(i).setStatus(repWorkPojos.get(j).getStatus());
                                    }
                                }
                            }
                            //按日期重新整理数据
                            final List<ShiftsDetailBean> newLists = ListUtil.getShiftsByDate(myShiftsBean.getShifts());
                            // A new adapter per load, bound to the date-ordered list from
                            // ListUtil.getShiftsByDate, so click positions index newLists.
                            shiftsAdapter = new ShiftsAdapter(newLists, weak.get());
                            shifts_gv.setAdapter(shiftsAdapter);
                            shiftsAdapter.notifyDataSetChanged();
                            shifts_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Statuses "1", "5", "6" and the default "9" open the detail
                                    // screen; status "0" tries a revoke; any other status ignores
                                    // the tap.
                                    if ("1".equals(newLists.get(position).getStatus())
                                            || "5".equals(newLists.get(position).getStatus())
                                            || "6".equals(newLists.get(position).getStatus())
                                            || "9".equals(newLists.get(position).getStatus())) {//班次状态默认为9

                                        // Start moment as date, space, start time, compared with
                                        // the current time in yyyy-MM-dd HH:mm form.
                                        String str1 = newLists.get(position).getCurrentDay() + " " + newLists.get(
                                                position).getStartTime();
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                        String str2 = formatter.format(curDate);
                                        // A result of -1 leaves the tap with no action; any other
                                        // result goes on.
                                        if (-1 == DateUtil.compareCurrentDate(str1, str2)) {
                                        } else {
                                            // Collects every request for this shift so the detail
                                            // screen gets its history, possibly empty.
                                            String shiftId = newLists.get(position).getId();
                                            List<MeRepWorkPojo> newPojos = new ArrayList<>();
                                            for (int i = 0; i < repWorkPojos.size(); i++) {
                                                if (shiftId.equals(repWorkPojos.get(i).getShiftId())) {
                                                    newPojos.add(repWorkPojos.get(i));
                                                }
                                            }
                                            // The detail screen gets ouId, scheduleId, the tapped
                                            // shift and its requests.
                                            Intent mIntent = new Intent(weak.get(), ReMeWorkActivity.class);
                                            mIntent.putExtra("ouId", ouId);
                                            mIntent.putExtra("scheduleId", myShiftsBean.getScheduleId());
                                            mIntent.putExtra("ShiftsDetailBean", (Serializable) newLists.get(position));
                                            mIntent.putExtra("newPojos", (Serializable) newPojos);
                                            startActivity(mIntent);
                                        }
                                    } else if ("0".equals(newLists.get(position).getStatus())) {
                                        // Same start-time check as above, applied before revoking.
                                        String str1 = newLists.get(position).getCurrentDay() + " " + newLists.get(
                                                position).getStartTime();
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                        String str2 = formatter.format(curDate);
                                        if (-1 == DateUtil.compareCurrentDate(str1, str2)) {
                                        } else {
                                            String shiftId = newLists.get(position).getId();
                                            // Every request for this shift whose own status is "0"
                                            // is revoked, each with its own PUT that ends in an
                                            // onResume reload.
                                            for (int i = 0; i < repWorkPojos.size(); i++) {
                                                if (shiftId.equals(repWorkPojos.get(i).getShiftId())) {
                                                    if ("0".equals(repWorkPojos.get(i).getStatus()))
                                                        revocationApp(repWorkPojos.get(i).getScId());//撤销申请
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            noShift = true;
                            ll_my_shifts.setVisibility(View.GONE);
                        }

                        // Built from all returned requests, whether or not the week had shifts.
                        for (int i = 0; i < repWorkPojos.size(); i++) {
                            if ("2".equals(repWorkPojos.get(i).getStatus())) {
                                newRepWorkPojos.add(repWorkPojos.get(i));
                            }
                        }
                        if (newRepWorkPojos.size() > 0) {
                            noShiftSuccess = false;
                            ll_replace_success.setVisibility(View.VISIBLE);
                            // The grid shows the list from ListUtil.getChangeSuccessByDate, not
                            // newRepWorkPojos in reply order.
                            List<MeRepWorkPojo> changeSuccessByDate = ListUtil.getChangeSuccessByDate(newRepWorkPojos);
                            replaceAgreeAdapter = new ReplaceAgreeAdapter(changeSuccessByDate, weak.get());
                            shifts_gv_success.setAdapter(replaceAgreeAdapter);
                            replaceAgreeAdapter.notifyDataSetChanged();
                        } else {
                            noShiftSuccess = true;
                            ll_replace_success.setVisibility(View.GONE);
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
                // On error the grids and flags keep their previous state; only the loader is
                // closed.
                if (mDialog != null) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (mDialog != null) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                // Dismissing again is harmless because isShowing is checked first.
                if (mDialog != null) {
                    if (mDialog.isShowing())
                        mDialog.dismiss();
                }
                // This is the last flag check after a load, since by now initData and usually
                // changeToMe have set their flags.
                if (noShift && noShiftAskMe && noShiftSuccess)
                    no_shifts_tv.setVisibility(View.VISIBLE);
                else
                    no_shifts_tv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The parameter shadows the field weak and is the activity itself, passed from onCreate.
     */
    private void initView(ShiftsActivity weak) {
        shifts_worktime_tv = (TextView) weak.findViewById(R.id.shifts_worktime_tv);
        no_shifts_tv = (TextView) weak.findViewById(R.id.no_shifts_tv);
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        last_week_line = (LinearLayout) weak.findViewById(R.id.last_week_line);
        next_week_line = (LinearLayout) weak.findViewById(R.id.next_week_line);
        ll_my_shifts = (LinearLayout) weak.findViewById(R.id.ll_my_shifts);
        ll_askme_replace = (LinearLayout) weak.findViewById(R.id.ll_askme_replace);
        ll_replace_success = (LinearLayout) weak.findViewById(R.id.ll_replace_success);
        shifts_gv = (MyGridView) weak.findViewById(R.id.shifts_gv);
        shifts_gv_replace = (MyGridView) weak.findViewById(R.id.shifts_gv_replace);
        shifts_gv_success = (MyGridView) weak.findViewById(R.id.shifts_gv_success);
        // A transparent selector removes the grid's press highlight.
        shifts_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));//去除grid点击效果
        shifts_gv_replace.setSelector(new ColorDrawable(Color.TRANSPARENT));
        shifts_gv_success.setSelector(new ColorDrawable(Color.TRANSPARENT));
        shifts_gv.setFocusable(false);
        shifts_gv_replace.setFocusable(false);
        select_time_tv = (TextView) weak.findViewById(R.id.select_time_tv);
        // Sets calendar to the Monday-to-Sunday week holding today and leaves it on that Sunday,
        // which the week buttons then step from.
        calendar = Calendar.getInstance();
        //设置时区
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        // Formatting and re-parsing today drops the time of day, so calendar starts at midnight.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new java.util.Date());
        try {
            Date nowDate = sDateFormat.parse(date);
            //当前日期
            calendar.setTime(nowDate);
            //获得当前是周几
            int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Sunday is DAY_OF_WEEK 1, so it is moved back to Saturday (7) to count as the end of
            // the week before; without this, 2 minus 1 would step forward to the next Monday.
            if (Calendar.SUNDAY == dayWeek) {
                calendar.add(Calendar.DATE, -1);//周日为最后一天
            }
            //设置一个星期的第一天为星期一
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            //获得当前日期是一个星期的第几天
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            //根据日历的规则，给当前日期减去星期几与一个星期第一天的差值，
            calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - day);
            // Example: on a Wednesday DAY_OF_WEEK is 4, so the line above adds 2 minus 4, that is
            // minus 2 days, giving Monday; on a Sunday, now Saturday, it adds 2 minus 7, minus 5,
            // giving the Monday six days before.
            startTime = sDateFormat.format(calendar.getTime());
            //添加6天获得周日
            calendar.add(calendar.DATE, 6);
            // Monday plus 6 days is the week's Sunday; calendar stays on it.
            endTime = sDateFormat.format(calendar.getTime());

            // The label shows the dates with dots, while startTime and endTime keep dashes for the
            // query.
            String newSta = startTime.replace('-', '.').trim();
            String newEnd = endTime.replace('-', '.').trim();
            select_time_tv.setText(newSta + "-" + newEnd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // All four views route to onClick below.
        last_week_line.setOnClickListener(this);
        next_week_line.setOnClickListener(this);
        image_line.setOnClickListener(this);
        shifts_worktime_tv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                // Finishes the activity through the weak reference.
                weak.get().finish();
                break;
            case R.id.shifts_worktime_tv://考勤
                // NetUtil.getNetState below 0 shows the toast instead of opening the attendance
                // screen.
                int state = NetUtil.getNetState(weak.get());
                if (state >= 0) {
                    Intent mIntent = new Intent(weak.get(), AttendanceActivity.class);
                    mIntent.putExtra("ouId", ouId);
                    mIntent.putExtra("type", "shifts");//不同活动的跳转标识
                    mIntent.putExtra("staffId", staffId);//员工id
                    startActivity(mIntent);
                } else {
                    Toast.makeText(weak.get(), "网络似乎开小差了呢，请检查一下网络", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.last_week_line:
                // Both sections are hidden before the reload, so no old week's data shows while it
                // runs.
                ll_my_shifts.setVisibility(View.GONE);
                ll_replace_success.setVisibility(View.GONE);
                dealLastClick(calendar);
                break;
            case R.id.next_week_line:
                ll_my_shifts.setVisibility(View.GONE);
                ll_replace_success.setVisibility(View.GONE);
                dealNextClick(calendar);
                break;
        }
    }

    private void dealNextClick(Calendar cal) {
        //设置以周一为一周开始的第一天
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        //增加一个星期

        cal.add(Calendar.WEEK_OF_YEAR, 1);
        //想周几，这里就传几Calendar.MONDAY（TUESDAY...）
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // calendar sits on the shown week's Sunday, one week is added, and setting Monday with
        // Monday as the first day moves back within that new week.
        String monday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        //分别取得当前日期的下周周一和周日
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Setting Sunday moves to the end of the same Monday-based week and leaves calendar there
        // for the next click.
        String sunday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        String newSta = monday.replace('-', '.').trim();
        String newEnd = sunday.replace('-', '.').trim();
        select_time_tv.setText(newSta + "-" + newEnd);
        startTime = monday;
        endTime = sunday;
        // Detaching the adapter blanks the grid until dealStatus binds a new one.
        shifts_gv.setAdapter(null);
        // startTime and endTime are stored first so a later onResume reloads this week.
        initData(monday, sunday);
    }

    private void dealLastClick(Calendar cal) {
        // Monday must be the first day here too, or setting DAY_OF_WEEK would resolve within a
        // Sunday-first week and land a day off.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        //减少一个星期
        cal.add(Calendar.WEEK_OF_YEAR, -1);
        //想周几，这里就传几Calendar.MONDAY（TUESDAY...）
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Mirror of dealNextClick: one week back from the shown Sunday, then that week's Monday.
        String monday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        //分别取得当前日期的前一周周一和周日
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        // Sunday of that week; calendar stays on it as the anchor for the next click.
        String sunday = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        String newSta = monday.replace('-', '.').trim();
        String newEnd = sunday.replace('-', '.').trim();
        select_time_tv.setText(newSta + "-" + newEnd);
        startTime = monday;
        endTime = sunday;
        // The grid is blanked and the section hidden until the new week's dealStatus finishes.
        shifts_gv.setAdapter(null);
        initData(monday, sunday);
    }

}
