/*
 * Screen for filing a late, early-leave or absence appeal against one attendance record passed in
 * through the launching Intent. onCreate reads the record and its context extras, and initView
 * fills the shift, punch and duration labels according to kindSort. The user picks a reason from a
 * wheel popup built by getLateReason or getAbsenceReason, which shows the inputs that reason
 * needs; the date and time pickers and the remark field then turn the confirm button white. On
 * confirm, onClick checks the chosen times against the shift and punch times, dealPut loads the
 * month's appeals to refuse a conflicting pending one, and dealStatus posts the appeal and returns
 * index to the caller.
 */
package com.lorvavik.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorvavik.Bean.Beans;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WVPopWindows;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is both the click listener and the text watcher, so one onClick switch handles the
 * back row, confirm, the reason label and all six pickers, and the remark field reports its edits
 * straight to this object.
 */
public class ComeLateActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private LinearLayout image_line;
    private LinearLayout absence_start_line;
    private LinearLayout absence_end_line;
    private LinearLayout late_line;
    private LinearLayout line3;
    private TextView title_tv;
    private View alertView;
    private TextView start_date_select;
    private TextView start_time_select;
    private TextView end_date_select;
    private TextView end_time_select;
    private EditText et_reson;
    private TextView late_date_select;
    private TextView late_time_select;
    private TextView late_confrim_tv;
    private TextView late_reason1_tv;
    /**
     * Weak reference to this activity; every call that needs a Context, including those inside
     * network callbacks, reaches the activity through weak.get().
     */
    private WeakReference<ComeLateActivity> weak;
    /**
     * Appeal kind from the Intent: "Late" and "Early" get their own layout and reasons, and any
     * other value is handled as an absence by initView and dealStatus.
     */
    private String kindSort;
    private TextView early_time_tv, late_date_tv, late_delay_tv, sys_time_tv, late_sort_tv;
    private TextView early_time_dec;
    /**
     * Record being appealed; its shift, punch and workDay strings are cut at fixed offsets, which
     * assumes the "yyyy-MM-dd HH:mm" layout, e.g. characters 11 to 16 give HH:mm. Its objectId and
     * ouId are also sent to the server.
     */
    private NormalAttBean normalAttBean;
    /**
     * Loading dialog shown by dealPut and kept up across the second request; each callback
     * dismisses it only if it is still showing.
     */
    private SweetAlertDialog mDialog;
    /**
     * Reason key of an appeal that was already filed; when it is non-empty initView makes the form
     * read-only.
     */
    private String beanReason;
    /**
     * Sent with ouId as query parameters when dealPut loads the month's appeals.
     */
    private String month;
    private String ouId;
    /**
     * Replenish window start and end as "yyyy-MM-dd HH:mm", set in onClick only after start is
     * checked to be earlier than end, and read by dealStatus.
     */
    private String starTime;
    private String endTime;
    /**
     * Requested time for Time_Changed, written just before dealPut so dealStatus sends the time
     * that passed the checks; otherwise it is never set.
     */
    private String newTime = "";
    /**
     * Server key of the chosen reason (Time_Changed, Outside, Replenish or Other), set in onClick;
     * the warning dialogs' listeners read this field when they are clicked.
     */
    private String reason = "";
    /**
     * Gate between the duplicate check and the post in dealPut; false means a pending appeal of
     * the opposite kind blocked this attempt.
     */
    private boolean canConfrim = true;
    //  申诉成功后回传给上一个页面
    private int index = 0;
    /**
     * Yes/no dialog for a time that would still leave the record late or early; a new one is built
     * for each warning, and its listeners dismiss it through this field.
     */
    private SweetAlertDialog errorDialog;

    /**
     * Reads the record and its context from the Intent before initView runs; initView dereferences
     * normalAttBean at once, so the caller must supply NormalAttBean.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_come_late);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<ComeLateActivity>(this);
        Intent intent = getIntent();
        if (intent != null) {
            normalAttBean = (NormalAttBean) intent.getSerializableExtra("NormalAttBean");
            beanReason = intent.getStringExtra("reason");
            kindSort = intent.getStringExtra("kindSort");
            month = intent.getStringExtra("month");
            ouId = intent.getStringExtra("ouId");
            // index defaults to 0 when the caller omits it and is handed back unchanged in the
            // success result.
            index = intent.getIntExtra("index", 0);
        }
        if (weak.get() != null) {
            initView(weak.get());
        }
    }

    /**
     * Binds the views, then fills the header according to kindSort; the parameter shadows the
     * field weak and is the activity itself.
     */
    private void initView(final ComeLateActivity weak) {
        mDialog = MyDialog.getLoadDialog(weak, "正在加载");
        start_date_select = (TextView) weak.findViewById(R.id.start_date_select);
        start_time_select = (TextView) weak.findViewById(R.id.start_time_select);
        end_date_select = (TextView) weak.findViewById(R.id.end_date_select);
        end_time_select = (TextView) weak.findViewById(R.id.end_time_select);
        absence_end_line = (LinearLayout) weak.findViewById(R.id.absence_end_line);
        absence_start_line = (LinearLayout) weak.findViewById(R.id.absence_start_line);
        late_line = (LinearLayout) weak.findViewById(R.id.late_line);
        line3 = (LinearLayout) weak.findViewById(R.id.line3);
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        title_tv = (TextView) weak.findViewById(R.id.title_tv);
        late_sort_tv = (TextView) weak.findViewById(R.id.late_sort_tv);
        et_reson = (EditText) weak.findViewById(R.id.et_reson);
        // Typing in the remark enables confirm and clearing it disables confirm again, through
        // onTextChanged.
        et_reson.addTextChangedListener(this);
        late_date_select = (TextView) weak.findViewById(R.id.late_date_select);
        late_time_select = (TextView) weak.findViewById(R.id.late_time_select);
        late_confrim_tv = (TextView) weak.findViewById(R.id.late_confrim_tv);
        early_time_tv = (TextView) weak.findViewById(R.id.early_time_tv);
        late_reason1_tv = (TextView) weak.findViewById(R.id.late_reason1_tv);

        late_date_tv = (TextView) weak.findViewById(R.id.late_date_tv);
        early_time_dec = (TextView) weak.findViewById(R.id.early_time_dec);

        sys_time_tv = (TextView) weak.findViewById(R.id.sys_time_tv);
        late_delay_tv = (TextView) weak.findViewById(R.id.late_delay_tv);
        // Confirm starts gray; the gray or white colour and the clickable flag are switched
        // together by every picker and reason choice.
        late_confrim_tv.setClickable(false);
        late_confrim_tv.setTextColor(Color.GRAY);
        // An appeal that already has a reason is shown read-only: confirm is hidden and the stored
        // key is turned into display text through Global.getDic(), the same map the reason wheels
        // use.
        if (!TextUtils.isEmpty(beanReason)) {
            late_confrim_tv.setVisibility(View.GONE);
            late_reason1_tv.setText(Global.getDic().get(beanReason));
            late_reason1_tv.setEnabled(false);
        }
        if ("Late".equals(kindSort)) {
            // substring(11, 16) keeps HH:mm of the punch string; a missing sign-out is shown as a
            // missing punch instead of a time.
            if (normalAttBean.getSignOutTime() == null || normalAttBean.getSignOutTime().isEmpty()) {
                late_delay_tv.setText(normalAttBean.getSignInTime().substring(11, 16) + " 至 缺卡");
            } else {
                late_delay_tv.setText(normalAttBean.getSignInTime().substring(11, 16) + " 至 " +
                        normalAttBean.getSignOutTime().substring(11, 16));
            }
            //  设置标题为迟到
            title_tv.setText("迟到申诉");
            //   设置日期文字为蓝色
            late_date_tv.setTextColor(Color.parseColor("#1B94CC"));
            early_time_tv.setText("迟到时长：");
            // getLateTime gets shift start and then sign-in, both as HH:mm; its result is treated
            // as a count of minutes once commas are removed, because Integer.parseInt rejects
            // grouping commas.
            String newLateTime = DateUtil.getLateTime(normalAttBean.getShiftStart().substring(11, 16),
                    normalAttBean.getSignInTime().substring(11, 16));
            newLateTime = newLateTime.replace(",", "");
            // Positive minutes above 60 become hours and minutes, e.g. 75 gives 1小时15分, while 1 to
            // 60 are shown as minutes, so exactly 60 shows 60分. A result of 0 matches no branch
            // and leaves early_time_dec with its layout text.
            if (Integer.parseInt(newLateTime) > 0) {
                //  超过60分钟显示小时和分钟
                if (Integer.parseInt(newLateTime) > 60) {
                    early_time_dec.setText((Integer.parseInt(newLateTime) / 60) + "小时" +
                            (Integer.parseInt(newLateTime) % 60) + "分");
                } else {
                    //  不超过60分钟只显示分钟
                    if (Integer.parseInt(newLateTime) <= 60 && Integer.parseInt(newLateTime) >= 0) {
                        early_time_dec.setText(newLateTime + "分");
                    }
                }
            } else {
                // A negative result is moved forward by one day (1440 minutes), as if the punch
                // fell after midnight: -30 gives 1410, shown as 23小时30分, and -1420 gives 20分.
                // Below -1440 the sum stays negative and no text is set.
                if (Integer.parseInt(newLateTime) < 0) {
                    if (Integer.parseInt(newLateTime) + 24 * 60 > 60) {
                        early_time_dec.setText(((Integer.parseInt(newLateTime) + 24 * 60) / 60) + "小时" +
                                ((Integer.parseInt(newLateTime) + 24 * 60) % 60) + "分");
                    } else {
                        if (Integer.parseInt(newLateTime) + 24 * 60 <= 60 &&
                                Integer.parseInt(newLateTime) + 24 * 60 >= 0) {
                            early_time_dec.setText((Integer.parseInt(newLateTime) + 24 * 60) + "分");
                        }
                    }
                }
            }
            //  设置迟到时长界面可见
            line3.setVisibility(View.VISIBLE);
        } else if ("Early".equals(kindSort)) {
            // For early leave a missing sign-in is shown as a missing punch; the sign-out time is
            // read in both branches.
            if (normalAttBean.getSignInTime() == null || normalAttBean.getSignInTime().isEmpty()) {
                late_delay_tv.setText("缺卡" + " 至 " + normalAttBean.getSignOutTime().substring(11, 16));
            } else {
                late_delay_tv.setText(normalAttBean.getSignInTime().substring(11, 16) + " 至 " +
                        normalAttBean.getSignOutTime().substring(11, 16));
            }
            //  设置标题为早退
            title_tv.setText("早退申诉");
            //  设置日期文字为橙色
            late_date_tv.setTextColor(Color.parseColor("#EDA834"));
            early_time_tv.setText("早退时长：");
            // 计算早退时长
            String newEarlyTime = DateUtil.getLateTime(normalAttBean.getSignOutTime().substring(11, 16),
                    normalAttBean.getShiftEnd().substring(11, 16));
            // Same arithmetic as the late case but measured from sign-out to shift end, so leaving
            // 20 minutes early gives 20 and shows 20分; negative results are moved forward by 1440
            // in the same way.
            newEarlyTime = newEarlyTime.replace(",", "");
            if (Integer.parseInt(newEarlyTime) > 0) {
                if (Integer.parseInt(newEarlyTime) > 60) {
                    early_time_dec.setText((Integer.parseInt(newEarlyTime) / 60) + "小时" +
                            (Integer.parseInt(newEarlyTime) % 60) + "分");
                } else if (Integer.parseInt(newEarlyTime) <= 60 && Integer.parseInt(newEarlyTime) >= 0) {
                    early_time_dec.setText(newEarlyTime + "分");
                }
            } else {
                if (Integer.parseInt(newEarlyTime) < 0) {
                    if (Integer.parseInt(newEarlyTime) + 60 * 24 > 60) {
                        early_time_dec.setText(((Integer.parseInt(newEarlyTime) + 60 * 24) / 60) + "小时" +
                                ((Integer.parseInt(newEarlyTime) + 60 * 24) % 60) + "分");
                    } else if (Integer.parseInt(newEarlyTime) + 60 * 24 <= 60 &&
                            Integer.parseInt(newEarlyTime) + 60 * 24 >= 0) {
                        early_time_dec.setText((Integer.parseInt(newEarlyTime) + 60 * 24) + "分");
                    }
                }
            }
            //  设置可见
            line3.setVisibility(View.VISIBLE);
        } else {
            //  缺勤
            if (TextUtils.isEmpty(normalAttBean.getSignInTime()) && TextUtils.isEmpty(normalAttBean.getSignOutTime())) {
                // Both punches missing shows 缺勤; when only one is missing the time that exists is
                // shown; with both present none of these branches runs and the label keeps its
                // layout text.
                late_delay_tv.setText("缺勤");
            } else if (!TextUtils.isEmpty(normalAttBean.getSignInTime()) && TextUtils.isEmpty(normalAttBean.getSignOutTime())) {
                late_delay_tv.setText(normalAttBean.getSignInTime().substring(11, 16) + "至   缺勤");
            } else if (TextUtils.isEmpty(normalAttBean.getSignInTime()) && !TextUtils.isEmpty(normalAttBean.getSignOutTime())) {
                late_delay_tv.setText("缺勤    至" + normalAttBean.getSignOutTime().substring(11, 16));
            }
            title_tv.setText("缺勤申诉");
            late_date_tv.setTextColor(Color.parseColor("#EE4D55"));
            // The duration row is hidden because no minutes are worked out for an absence.
            line3.setVisibility(View.GONE);
        }
        // Shared by all kinds: the shift window as an HH:mm range, and the day of month taken from
        // characters 8 to 10 of workDay.
        sys_time_tv.setText(normalAttBean.getShiftStart().substring(11, 16) + " 至 " + normalAttBean.getShiftEnd()
                .substring(11, 16));
        late_date_tv.setText(normalAttBean.getWorkDay().substring(8, 10));
        // Every clickable view sends its clicks to this activity's onClick switch.
        image_line.setOnClickListener(this);
        late_reason1_tv.setOnClickListener(this);
        late_confrim_tv.setOnClickListener(this);
        late_date_select.setOnClickListener(this);
        late_time_select.setOnClickListener(this);
        start_date_select.setOnClickListener(this);
        start_time_select.setOnClickListener(this);
        end_date_select.setOnClickListener(this);
        end_time_select.setOnClickListener(this);
    }

    /**
     * First step of a submission: loads the user's appeals for month and ouId and refuses the
     * submission when the same record has a pending appeal of the opposite kind, late against
     * early. If nothing blocks it, control passes to dealStatus with the loading dialog still
     * showing.
     */
    private void dealPut(final String kindSort, final String reason) {
        mDialog.show();
        // Reset on each attempt so that a block found on an earlier attempt does not stick.
        canConfrim = true;
        final List<Beans> beans = new ArrayList<>();
        // The URL path ends in the stored pk_user, which is empty when the preference is missing;
        // the stored session goes in the token header.
        String out_url = "https://api.attendance.example/mobile/approval/getRecordsByMonth/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addQueryStringParameter("ouId", ouId);
        requestParams.addQueryStringParameter("month", month);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    // The status object is required; a body without it throws JSONException and
                    // goes to the catch.
                    JSONObject jsonObject = jsonObject1.getJSONObject("status");
                    String code = jsonObject.optString("code");
                    // Status code "0" means success; "110" below opens the token dialog, and any
                    // other code shows a fetch-failure toast.
                    if (code.equals("0")) {
                        JSONArray jsonArray = jsonObject1.getJSONArray("data");
                        // Each data item nests content.record; the record supplies the ids and
                        // times, while status and type come from the item itself and reason from
                        // content.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject idJsonObject = (JSONObject) jsonArray.get(i);
                            JSONObject contentJsonObject = idJsonObject.getJSONObject("content");
                            JSONObject recordJsonObject = contentJsonObject.getJSONObject("record");
                            Beans bean = new Beans();
                            bean.setOuId(recordJsonObject.optString("ouId"));
                            bean.setObjectId(recordJsonObject.optString("objectId"));
                            bean.setShiftEnd(recordJsonObject.optString("shiftEnd"));
                            bean.setShiftStart(recordJsonObject.optString("shiftStart"));
                            bean.setSignInResult(recordJsonObject.optString("signInResult"));
                            bean.setSignInTime(recordJsonObject.optString("signInTime"));
                            bean.setSignOutResult(recordJsonObject.optString("signOutResult"));
                            bean.setSignOutTime(recordJsonObject.optString("signOutTime"));
                            bean.setUpdatedAt(recordJsonObject.optString("updatedAt"));
                            bean.setWorkDay(recordJsonObject.optString("workDay"));
                            bean.setStatus(idJsonObject.optString("status"));
                            bean.setReason(contentJsonObject.optString("reason"));
                            bean.setType(idJsonObject.optString("type"));
                            beans.add(bean);
                        }
                        //  同一班次若有另一类型的申诉尚未审批，则不允许提交
                        for (int a = 0; a < beans.size(); a++) {
                            // Only appeals on the same objectId count. A match of the opposite
                            // type with status "0" blocks the attempt, and break stops at the
                            // first such match. Absence appeals are not blocked by this check.
                            if (normalAttBean.getObjectId().equals(beans.get(a).getObjectId())) {

                                if (kindSort.equals("Late") &&
                                        beans.get(a).getType().equals("complaint_early") &&
                                        beans.get(a).getStatus().equals("0")) {
                                    Toast.makeText(weak.get(), "该班次的早退申诉尚未审批，请稍后重新提交!",
                                            Toast.LENGTH_SHORT).show();
                                    // canConfrim is set back to true at the start of each dealPut,
                                    // so a later attempt is checked afresh.
                                    canConfrim = false;
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    break;
                                }
                                if (kindSort.equals("Early") &&
                                        beans.get(a).getType().equals("complaint_late") &&
                                        beans.get(a).getStatus().equals("0")) {
                                    Toast.makeText(weak.get(), "该班次的迟到申诉尚未审批，请稍后重新提交!",
                                            Toast.LENGTH_SHORT).show();
                                    canConfrim = false;
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismiss();
                                    }
                                    break;
                                }
                            }
                        }
                        // Passing the check leaves mDialog showing; the callbacks in dealStatus
                        // dismiss it.
                        if (canConfrim) {
                            dealStatus(kindSort, reason);
                        }
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        if (code.equals("110")) {
                            MyDialog.getTokenDialog(weak.get());
                        } else {
                            Toast.makeText(weak.get(), "获取申诉记录失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body only prints the stack trace; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any transport failure shows the slow-network toast and ends the attempt; nothing
                // is retried.
                Toast.makeText(weak.get(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
                //  取消加载效果
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Cancellation only clears the loading dialog.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Second step: posts the appeal as form fields built from normalAttBean, kindSort, reason and
     * the times set in onClick. On code "0" it closes the screen with result code 6 and the extra
     * index so the caller can update that row.
     */
    private void dealStatus(String kindSort, String reason) {
        String out_url = "https://api.attendance.example/mobile/approval/addComplaint/" + SharedPreferencesUtils
                .getString(weak.get(), "pk_user", "");
        RequestParams requestParams = new RequestParams(out_url);
        //  注意，此处是组织id，而不是对应的用户的id
        requestParams.addBodyParameter("organUnitId", normalAttBean.getOuId());
        //  申诉类型Late(迟到)、Early(早退)、Absence(缺勤)
        if ("Late".equals(kindSort)) {
            // kindSort maps to the server type: Late to complaint_late, Early to complaint_early
            // and anything else to complaint_absence, the same type strings dealPut compares
            // against.
            requestParams.addBodyParameter("type", "complaint_late");
        } else if ("Early".equals(kindSort)) {
            requestParams.addBodyParameter("type", "complaint_early");
        } else {
            requestParams.addBodyParameter("type", "complaint_absence");
        }
        //  申诉日志ID
        requestParams.addBodyParameter("recordId", normalAttBean.getObjectId());
        //  原因,包括：出勤时间改变(Time_Changed)、外勤(Outside)、其他(Other)、补签(Replenish)
        requestParams.addBodyParameter("reason", reason);
        //  申诉说明
        requestParams.addBodyParameter("remark", et_reson.getText().toString());
        //  原因为时间改变Time_Changed时,申诉时间
        if (reason.equals("Time_Changed")) {
            // changedTime is always sent: the checked time for Time_Changed, an empty string for
            // the other reasons. The remark above is sent as typed even when its field is hidden.
            requestParams.addBodyParameter("changedTime", newTime);
        } else {
            requestParams.addBodyParameter("changedTime", "");
        }
        //  当原因为补签(Replenish)时,补签开始和结束时间
        if (reason.equals("Replenish")) {
            // The window fields go in the body only for Replenish; other reasons leave them out.
            requestParams.addBodyParameter("startTime", starTime);
            requestParams.addBodyParameter("endTime", endTime);
        }
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // As in dealPut, the status object is required and its code decides the
                    // outcome.
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String code = statusObject.optString("code");
                    if ("0".equals(code)) {
                        //  保证申诉成功后才消除加载动画
                        Toast.makeText(weak.get(), "申诉成功!", Toast.LENGTH_SHORT).show();
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        //  关闭当前页面，并把index回传给上一个页面
                        Intent intent = new Intent();
                        intent.putExtra("index", index);
                        // Result code 6 plus index goes back to the caller before the screen
                        // finishes.
                        setResult(6, intent);
                        finish();
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Like dealPut, code 110 opens the token dialog and other codes show a
                        // failure toast; the screen stays open for another try.
                        if (code.equals("110")) {
                            MyDialog.getTokenDialog(weak.get());
                        } else {
                            Toast.makeText(weak.get(), "申诉失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(), "网络链接较慢，请检查网络", Toast.LENGTH_SHORT).show();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Opens a date picker preset from the shift: Absence_Start and the Late kind start at the date
     * of shiftStart, Absence_End and the Early kind at the date of shiftEnd. The flag is checked
     * before kindSort, so the replenish pickers use their own end of the shift whatever the kind.
     */
    private void showDateDialog(final TextView textView, String flag) {
        Calendar calendar = Calendar.getInstance();
        String year = "";
        String month = "";
        String day = "";
        if (flag.equals("Absence_Start")) {
            year = normalAttBean.getShiftStart().substring(0, 4);
            month = normalAttBean.getShiftStart().substring(5, 7);
            day = normalAttBean.getShiftStart().substring(8, 10);
        } else if (flag.equals("Absence_End")) {
            year = normalAttBean.getShiftEnd().substring(0, 4);
            month = normalAttBean.getShiftEnd().substring(5, 7);
            day = normalAttBean.getShiftEnd().substring(8, 10);
        } else if (kindSort.equals("Late")) {
            year = normalAttBean.getShiftStart().substring(0, 4);
            month = normalAttBean.getShiftStart().substring(5, 7);
            day = normalAttBean.getShiftStart().substring(8, 10);
        } else if (kindSort.equals("Early")) {
            year = normalAttBean.getShiftEnd().substring(0, 4);
            month = normalAttBean.getShiftEnd().substring(5, 7);
            day = normalAttBean.getShiftEnd().substring(8, 10);
        }
        // DatePickerDialog months are zero-based, so the parsed month is passed minus one and
        // onDateSet adds one back.
        DatePickerDialog mDialog = new DatePickerDialog(weak.get(), DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int selectYear, int selectMonth, int selectDay) {
                String month = null;
                // Pads both parts to two digits so the text is yyyy-MM-dd: picking March 5 gives
                // selectMonth 2, month "03" and day "05".
                if (selectMonth + 1 >= 10) {
                    month = selectMonth + 1 + "";
                } else {
                    month = "0" + (selectMonth + 1);
                }
                String day = null;
                if (selectDay >= 10) {
                    day = "" + selectDay;
                } else {
                    day = "0" + selectDay;
                }
                textView.setText(selectYear + "-" + month + "-" + day);
                // Any picked date marks the form ready; onClick still checks that every field it
                // needs is set.
                late_confrim_tv.setClickable(true);
                late_confrim_tv.setTextColor(Color.WHITE);
            }
        }, Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
        mDialog.show();
    }

    /**
     * The confirm branch decides the reason from the displayed label, so these literals must equal
     * the dictionary texts used to build the reason wheels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.late_confrim_tv:
                // An empty label means no reason has been picked yet.
                if (late_reason1_tv.getText().toString().equals("")) {
                    Toast.makeText(weak.get(), "请选择原因!", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (late_reason1_tv.getText().toString().equals("出勤时间改变")) {
                    reason = "Time_Changed";
                    // Time_Changed needs both a date and a time. Their combined text "yyyy-MM-dd
                    // HH:mm" is compared with DateUtil.compareCurrentDate, whose 1 is read as
                    // later and -1 as earlier.
                    if (TextUtils.isEmpty(late_date_select.getText().toString()) || TextUtils.isEmpty(late_time_select.getText().toString())) {
                        Toast.makeText(weak.get(), "请选择出勤时间!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    //  注意：迟到类型的申诉时间不能晚于班次结束时间，早退类型的申诉时间不能早于班次开始时间；如果申诉时间早于签到时间或晚于签退时间，那么就算审批通过还是迟到或早退了
                    if (!TextUtils.isEmpty(late_date_select.getText().toString()) && !TextUtils.isEmpty(late_time_select.getText().toString())) {
                        String newTimes = late_date_select.getText().toString() + " " + late_time_select.getText().toString();
                        // For Late, a time before shift end but after sign-in submits at once; one
                        // before sign-in asks first. A result against sign-in that is neither 1
                        // nor -1 does nothing.
                        if (kindSort.equals("Late")) {
                            //  迟到申诉时间不能晚于班次结束时间
                            if (DateUtil.compareCurrentDate(newTimes, normalAttBean.getShiftEnd()) == -1) {
                                //  申诉时间晚于签到时间，并且早于班次结束时间
                                if (DateUtil.compareCurrentDate(newTimes, normalAttBean.getSignInTime()) == 1 &&
                                        DateUtil.compareCurrentDate(newTimes, normalAttBean.getShiftEnd()) == -1) {
                                    // newTime is written only on the submitting paths, so a
                                    // cancelled warning leaves the earlier value in place.
                                    newTime = late_date_select.getText().toString() + " " + late_time_select.getText()
                                            .toString();
                                    dealPut(kindSort, reason);
                                } else if (DateUtil.compareCurrentDate(newTimes, normalAttBean.getSignInTime()) == -1) {
                                    errorDialog = MyDialog.getChoiseDialog(weak.get(), "申诉时间早于实际签到时间，申诉通过后还是迟到了，确认要提交吗?");
                                    // Confirming the warning submits the same time; cancelling
                                    // only closes the dialog and keeps the picked values.
                                    errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            errorDialog.dismiss();
                                            newTime = late_date_select.getText().toString() + " " +
                                                    late_time_select.getText().toString();
                                            dealPut(kindSort, reason);
                                        }
                                    });
                                    errorDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            errorDialog.dismiss();
                                        }
                                    });
                                    errorDialog.show();
                                }
                            } else {
                                Toast.makeText(weak.get(), "申诉时间不能晚于班次结束时间!", Toast.LENGTH_SHORT).show();
                            }
                            //  早退申诉时间不能早于班次开始时间
                        } else if (kindSort.equals("Early")) {
                            //  申诉时间晚于班次开始时间
                            if (DateUtil.compareCurrentDate(newTimes, normalAttBean.getShiftStart()) == 1) {
                                //  申诉时间晚于班次开始时间，并且早于签退时间
                                if (DateUtil.compareCurrentDate(newTimes, normalAttBean.getShiftStart()) == 1 &&
                                        DateUtil.compareCurrentDate(newTimes, normalAttBean.getSignOutTime()) == -1) {
                                    // A time between shift start and sign-out counts as covering
                                    // the early leave, so it is stored and submitted.
                                    newTime = late_date_select.getText().toString() + " " + late_time_select.getText()
                                            .toString();
                                    dealPut(kindSort, reason);
                                } else if (DateUtil.compareCurrentDate(newTimes, normalAttBean.getSignOutTime()) == 1) {
                                    errorDialog = MyDialog.getChoiseDialog(weak.get(), "申诉时间晚于实际签退时间，申诉通过后还是早退了，确认要提交吗?");
                                    errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            errorDialog.dismiss();
                                            newTime = late_date_select.getText().toString() + " " +
                                                    late_time_select.getText().toString();
                                            dealPut(kindSort, reason);
                                        }
                                    });
                                    errorDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            errorDialog.dismiss();
                                        }
                                    });
                                    errorDialog.show();
                                }
                            } else {
                                // Any time that does not compare later than shift start is refused
                                // with a toast.
                                Toast.makeText(weak.get(), "申诉时间不能早于班次开始时间!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (late_reason1_tv.getText().toString().equals("外勤")) {
                    // Outside needs no further input and submits at once.
                    reason = "Outside";
                    dealPut(kindSort, reason);
                } else if (late_reason1_tv.getText().toString().equals("补签")) {
                    reason = "Replenish";
                    // Replenish needs all four pickers, and start must compare earlier than end
                    // (compareCurrentDate returns -1); any other result is refused with a toast.
                    if (TextUtils.isEmpty(start_date_select.getText().toString()) || TextUtils.isEmpty(start_time_select.getText().toString()) || TextUtils.isEmpty(end_date_select.getText().toString()) || TextUtils.isEmpty(end_time_select.getText().toString())) {
                        Toast.makeText(weak.get(), "请选择出勤时间!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (DateUtil.compareCurrentDate(start_date_select.getText().toString() + " " + start_time_select.getText
                            ().toString(), end_date_select.getText().toString() + " " + end_time_select.getText().toString()) == -1) {
                        starTime = start_date_select.getText().toString() + " " + start_time_select.getText().toString();
                        endTime = end_date_select.getText().toString() + " " + end_time_select.getText().toString();
                        // An exact string match with the shift window submits directly. A window
                        // starting after shift start or ending before shift end would still leave
                        // late or early time, so it asks first. A window that covers the whole
                        // shift submits.
                        if (starTime.equals(normalAttBean.getShiftStart()) && endTime.equals(normalAttBean.getShiftEnd())) {
                            dealPut(kindSort, reason);
                            break;
                        } else if (DateUtil.compareCurrentDate(starTime, normalAttBean.getShiftStart()) == 1 ||
                                DateUtil.compareCurrentDate(endTime, normalAttBean.getShiftEnd()) == -1) {
                            errorDialog = MyDialog.getChoiseDialog(weak.get(), "补签开始时间晚于班次开始时间或补签结束时间早于班次结束" +
                                    "时间，申诉通过后还是迟到或早退，确认要提交吗?");
                            errorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    errorDialog.dismiss();
                                    dealPut(kindSort, reason);
                                }
                            });
                            errorDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    errorDialog.dismiss();
                                }
                            });
                            errorDialog.show();
                        } else {
                            dealPut(kindSort, reason);
                        }
                    } else {
                        Toast.makeText(weak.get(), "申诉开始时间不能晚于申诉结束时间，请重新选择!", Toast.LENGTH_SHORT).show();
                    }
                } else if (late_reason1_tv.getText().toString().equals("其他原因")) {
                    // Other needs a remark with at least one non-space character; reason is set
                    // only after that check passes.
                    if (et_reson.getText().toString().trim().length() < 1) {
                        Toast.makeText(weak.get(), "请填写申诉原因", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    reason = "Other";
                    dealPut(kindSort, reason);
                }
                break;
            case R.id.late_reason1_tv:
                // Absence offers Outside, Replenish and Other; Late and Early share the wheel with
                // Time_Changed, Outside and Other.
                if ("Absence".equals(kindSort)) {
                    WVPopWindows popWindows1 = getAbsenceReason((WheelViews)
                            weak.get().findViewById(R.id.wheelviews), late_reason1_tv, weak.get());
                    popWindows1.show(late_reason1_tv);
                } else if ("Late".equals(kindSort)) {
                    WVPopWindows popWindows = getLateReason((WheelViews)
                            weak.get().findViewById(R.id.wheelviews), late_reason1_tv, weak.get());
                    popWindows.show(late_reason1_tv);
                } else if ("Early".equals(kindSort)) {
                    WVPopWindows popWindows = getLateReason((WheelViews)
                            weak.get().findViewById(R.id.wheelviews), late_reason1_tv, weak.get());
                    popWindows.show(late_reason1_tv);
                }
                break;
            // The replenish pickers pass their own flag so each opens at its end of the shift; the
            // Time_Changed pickers pass an empty flag and fall back to kindSort.
            case R.id.start_date_select:
                showDateDialog(start_date_select, "Absence_Start");
                break;
            case R.id.start_time_select:
                showTimeDialog(start_time_select, "Absence_Start");
                break;
            case R.id.end_date_select:
                showDateDialog(end_date_select, "Absence_End");
                break;
            case R.id.end_time_select:
                showTimeDialog(end_time_select, "Absence_End");
                break;
            case R.id.late_date_select:
                showDateDialog(late_date_select, "");
                break;
            case R.id.late_time_select:
                showTimeDialog(late_time_select, "");
                break;
            default:
                break;
        }
    }

    /**
     * Time picker preset to the hour and minute, characters 11 to 13 and 14 to 16, of the same end
     * of the shift that showDateDialog picks; it runs in 24-hour mode.
     */
    private void showTimeDialog(final TextView textView, String flag) {
        String hour = "";
        String minute = "";
        if (flag.equals("Absence_Start")) {
            hour = normalAttBean.getShiftStart().substring(11, 13);
            minute = normalAttBean.getShiftStart().substring(14, 16);
        } else if (flag.equals("Absence_End")) {
            hour = normalAttBean.getShiftEnd().substring(11, 13);
            minute = normalAttBean.getShiftEnd().substring(14, 16);
        } else if (kindSort.equals("Late")) {
            hour = normalAttBean.getShiftStart().substring(11, 13);
            minute = normalAttBean.getShiftStart().substring(14, 16);
        } else if (kindSort.equals("Early")) {
            hour = normalAttBean.getShiftEnd().substring(11, 13);
            minute = normalAttBean.getShiftEnd().substring(14, 16);
        }
        Calendar calendar = Calendar.getInstance();
        TimePickerDialog mDialog = new TimePickerDialog(weak.get(), TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                StringBuilder builder = new StringBuilder();
                // Zero-pads both parts so the text is HH:mm, e.g. 9 and 5 give 09:05, the form the
                // date text is joined with for comparison.
                builder.append(hour < 10 ? "0" + hour : "" + hour);
                builder.append(":");
                builder.append(minute < 10 ? "0" + minute : "" + minute);
                textView.setText(builder);
                late_confrim_tv.setClickable(true);
                late_confrim_tv.setTextColor(Color.WHITE);
            }
        }, Integer.parseInt(hour), Integer.parseInt(minute), true);
        mDialog.show();
    }

    /**
     * Builds the single-wheel reason popup for Late and Early from the Global dictionary texts
     * under wheel key "0"; onSure reads the chosen text back from that key and adjusts the form.
     */
    private WVPopWindows getLateReason(WheelViews wheelViews, final TextView textView, Context context) {
        Map<String, List<String>> data = new HashMap<>();
        // 以键0来添加数据
        List<String> accounts = new ArrayList<>();
        accounts.add(Global.getDic().get("Time_Changed"));
        accounts.add(Global.getDic().get("Outside"));
        accounts.add(Global.getDic().get("Other"));
        data.put("0", accounts);
        WVPopWindows.Build build = new WVPopWindows.Build();
        return build.create(context, data, new WVPopWindows.OnChangeListener() {
            @Override
            public void onSure(Map<String, Map<String, Object>> wheels) {
                String str = wheels.get("0").get(WheelViews.ITEM).toString();
                // Time_Changed shows the date and time row, clears earlier picks and disables
                // confirm until a picker sets a value; the row caption follows kindSort.
                if (str.equals("出勤时间改变")) {
                    et_reson.setVisibility(View.GONE);
                    late_line.setVisibility(View.VISIBLE);
                    late_date_select.setText("");
                    late_time_select.setText("");
                    late_confrim_tv.setClickable(false);
                    late_confrim_tv.setTextColor(Color.GRAY);
                    if (kindSort.equals("Late")) {
                        late_sort_tv.setText("晚到时间");
                    } else if (kindSort.equals("Early")) {
                        late_sort_tv.setText("早走时间");
                    }
                } else if (str.equals("其他原因")) {
                    late_confrim_tv.setClickable(false);
                    late_confrim_tv.setTextColor(Color.GRAY);
                    et_reson.setVisibility(View.VISIBLE);
                } else {
                    late_confrim_tv.setClickable(true);
                    late_confrim_tv.setTextColor(Color.WHITE);
                    et_reson.setVisibility(View.GONE);
                    late_line.setVisibility(View.GONE);
                }
                // The label set last is the text onClick reads back to decide the reason.
                textView.setText(str);
            }
        }, 0);
    }

    /**
     * Same popup for absences, offering Outside, Replenish and Other.
     */
    private WVPopWindows getAbsenceReason(WheelViews wheelViews, final TextView textView, Context context) {
        Map<String, List<String>> data = new HashMap<>();
        // 以键0来添加数据
        List<String> accounts = new ArrayList<>();
        accounts.add(Global.getDic().get("Outside"));
        accounts.add(Global.getDic().get("Replenish"));
        accounts.add(Global.getDic().get("Other"));
        data.put("0", accounts);
        WVPopWindows.Build build = new WVPopWindows.Build();
        return build.create(context, data, new WVPopWindows.OnChangeListener() {
            @Override
            public void onSure(Map<String, Map<String, Object>> wheels) {
                String str = wheels.get("0").get(WheelViews.ITEM).toString();
                // Replenish shows both window rows with empty pickers and disables confirm until a
                // date or time is picked.
                if (str.equals("补签")) {
                    absence_end_line.setVisibility(View.VISIBLE);
                    et_reson.setVisibility(View.GONE);
                    start_date_select.setText("");
                    start_time_select.setText("");
                    end_date_select.setText("");
                    end_time_select.setText("");
                    absence_start_line.setVisibility(View.VISIBLE);
                    late_confrim_tv.setClickable(false);
                    late_confrim_tv.setTextColor(Color.GRAY);
                } else if (str.equals("其他原因")) {
                    late_confrim_tv.setClickable(false);
                    late_confrim_tv.setTextColor(Color.GRAY);
                    et_reson.setVisibility(View.VISIBLE);
                } else {
                    // Outside hides both window rows and the remark and enables confirm.
                    absence_end_line.setVisibility(View.GONE);
                    absence_start_line.setVisibility(View.GONE);
                    et_reson.setVisibility(View.GONE);
                    late_confrim_tv.setClickable(true);
                    late_confrim_tv.setTextColor(Color.WHITE);
                }
                textView.setText(str);
            }
        }, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Confirm follows the remark: any text enables it and empty text disables it. Trimming happens
     * only in onClick, so spaces alone enable the button but are refused there.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            late_confrim_tv.setClickable(true);
            late_confrim_tv.setTextColor(Color.WHITE);
        } else {
            late_confrim_tv.setClickable(false);
            late_confrim_tv.setTextColor(Color.GRAY);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
