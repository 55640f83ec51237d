/*
 * Shows one month's payslip for the signed-in user and lets them open an appeal about it. On
 * creation the screen picks the previous calendar month, reads the unit id from the intent and
 * wires up the views. Putting that month into now_month_tv fires afterTextChanged, which decides
 * whether the appeal row in the list footer is shown and then calls initData. initData sends a GET
 * request to the salary server, then either fills the summary fields and item list or switches to
 * the empty-state message. Any later change to the month text view's content, such as through the
 * month wheel, runs the same check and fetch again.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.Bean.SalaryBean;
import com.lorvavik.Bean.SalaryItem;
import com.lorvavik.R;
import com.lorvavik.adapter.SalaryAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.SalaryFooterView;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SalaryActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * These three layouts are hidden or shown together depending on whether a payslip was
     * returned; salary_month_line stays visible after every response so another month can still be
     * picked.
     */
    private LinearLayout salary_month_line, month_line, resource_line;

    private LinearLayout image_line;

    private TextView salary_tv;
    private TextView work_hour_tv;
    private TextView adjust_hour_tv;
    private TextView total_salary_tv;
    private TextView now_month_tv;
    private TextView no_salary_content;
    private TextView tv_salary_error_cmp;
    private TextView tv_check_his_salary_error;


    /**
     * The activity reaches itself through this reference everywhere, for dialogs, preferences,
     * view lookups and the adapter context.
     */
    private WeakReference<SalaryActivity> weak;

    private ListView salary_lv;
    private SalaryAdapter adapter;
    /**
     * Kept as "yyyy-MM"; afterTextChanged reads the year from characters 0 to 4 and the month from
     * characters 5 to 7, so other text in now_month_tv breaks the parsing.
     */
    private String currentMonth;

    /**
     * Taken from the "ouId" intent extra; stays null if the extra is absent and is then sent as-is
     * to the server and to the appeal screens.
     */
    private String ouId;

    /**
     * One list reused by every fetch; onSuccess empties it before adding the new month's items.
     */
    private List<SalaryItem> items;

    private SalaryFooterView salaryFooterView;
    private SweetAlertDialog mDialog;
    /**
     * Found inside the footer view rather than the activity layout, because the appeal row belongs
     * to the list footer.
     */
    private RelativeLayout rl_appeal;

    /*最近十年的年份列表*/
    public static ArrayList<String> initListYear() {
        // Ten entries counting down from the current year: if the year is Y, the list is Y, Y-1,
        // …, Y-9.
        ArrayList<String> list = new ArrayList<String>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int min = year - 10;
        for (int i = year; i > min; i--) {
            list.add(i + "");
        }
        return list;
    }

    public static ArrayList<String> initListMonth() {
        // Month numbers "1" to "12" as plain strings, without a leading zero.
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            list.add((i + 1) + "");
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        mDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        // The footer is built before initView, because initView attaches it to the list and
        // rl_appeal is looked up inside it here.
        salaryFooterView = new SalaryFooterView(weak.get());
        rl_appeal= (RelativeLayout) salaryFooterView.findViewById(R.id.rl_appeal);
        items = new ArrayList<>();
        Intent intent = getIntent();
        // currentMonth and ouId must both be set before initView, since initView's setText
        // triggers afterTextChanged and the first initData request.
        dealMonth();
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");

        }

        if (weak.get() != null)
            initView(weak.get());
    }

    /**
     * Works out the month before the current one from DateUtil.getCurrentMonth, taking the year at
     * characters 0 to 4 and the month at 5 to 7. January rolls back to December of the previous
     * year: month 3 of year Y gives "Y-02", while month 1 gives "(Y-1)-12".
     */
    private void dealMonth() {
        int nowMonth = Integer.parseInt(DateUtil.getCurrentMonth().substring(5, 7));
        int nowYear = Integer.parseInt(DateUtil.getCurrentMonth().substring(0, 4));

        if (nowMonth != 1) {
            int lastMonth = nowMonth - 1;
            int lastYear = nowYear;
            // Months below 10 get a zero added, so the result always has the seven-character
            // "yyyy-MM" form that afterTextChanged slices.
            currentMonth = lastMonth >= 10 ? lastYear + "-" + lastMonth : lastYear + "-0" + lastMonth;
        } else {
            int lastMonth = 12;
            int lastYear = nowYear - 1;
            currentMonth = lastMonth >= 10 ? lastYear + "-" + lastMonth : lastYear + "-0" + lastMonth;
        }

    }

    /**
     * 获取服务器数据
     *
     * @param currentMonth
     */
    private void initData(String currentMonth) {
        // The loading dialog stays up until one of the callbacks dismisses it; onFinished does
        // nothing.
        mDialog.show();
        // The user key from preferences is added to the path, with an empty string if it is
        // missing; the session token goes in the "token" header.
        String out_url = "https://www.salary-host.example/mobile/salaryRecord/recordByMonth/"
                + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addBodyParameter("ouId", ouId);
        requestParams.addBodyParameter("month", currentMonth);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        requestParams.setConnectTimeout(20 * 1000);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {


                // Clearing first stops items from a previous month from piling up when the month
                // is changed several times.
                if (items.size() > 0) {
                    items.clear();
                }

                // Dismissed before parsing, so every branch below, including the token-expired
                // one, starts with the dialog closed.
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Status code "0" means success, "110" opens the token dialog from MyDialog,
                    // and any other code shows the empty state.
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        // A successful response with null data means there is no payslip for that
                        // month: the list and summary rows are hidden and the "no content" text is
                        // shown.
                        if (!jsonObject.isNull("data")) {
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            SalaryBean bean = new SalaryBean();
                            bean.setMonth(dataObj.optString("month"));
                            bean.setSalary(dataObj.optString("salary"));
                            bean.setAdjustHours(dataObj.optString("adjustHours"));
                            bean.setPayableSalary(dataObj.optString("payableSalary"));
                            bean.setWorkingHours(dataObj.optString("workingHours"));
                            // getJSONArray throws when "salaryItems" is missing, which sends
                            // control to the catch block and its empty state, even after the
                            // summary fields were read.
                            JSONArray array = dataObj.getJSONArray("salaryItems");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject arrObj = (JSONObject) array.get(i);
                                SalaryItem item = new SalaryItem();
                                item.setItemId(arrObj.optString("itemId"));
                                item.setDisplayName(arrObj.optString("displayName"));
                                item.setIndex(arrObj.optString("index"));
                                item.setAdjustable(arrObj.optBoolean("adjustable"));
                                item.setItemValue(arrObj.optString("itemValue"));
                                items.add(item);
                            }
                            bean.setSalaryItems(items);
                            salary_lv.setVisibility(View.VISIBLE);
                            month_line.setVisibility(View.VISIBLE);
                            resource_line.setVisibility(View.VISIBLE);
                            no_salary_content.setVisibility(View.GONE);
                            salary_month_line.setVisibility(View.VISIBLE);
                            total_salary_tv.setText("￥ " + bean.getPayableSalary());
                            salary_tv.setText(bean.getSalary());
                            work_hour_tv.setText(bean.getWorkingHours() + "小时");
                            adjust_hour_tv.setText(bean.getAdjustHours() + "小时");
                            // The adapter gets the list returned by ListUtil.getNewItems rather
                            // than the raw items, and a new adapter is created on every successful
                            // fetch.
                            List<SalaryItem> newItems = ListUtil.getNewItems(items);
                            adapter = new SalaryAdapter(newItems, (Context) weak.get());
                            salary_lv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            salary_month_line.setVisibility(View.VISIBLE);
                            salary_lv.setVisibility(View.GONE);
                            month_line.setVisibility(View.GONE);
                            resource_line.setVisibility(View.GONE);
                            no_salary_content.setVisibility(View.VISIBLE);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog((Context) weak.get());
                    } else {
                        if (mDialog != null && mDialog.isShowing())
                            mDialog.dismiss();
                        salary_lv.setVisibility(View.GONE);
                        month_line.setVisibility(View.GONE);
                        resource_line.setVisibility(View.GONE);
                        no_salary_content.setVisibility(View.VISIBLE);
                        salary_month_line.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A malformed body gets the same empty-state layout as a response with no
                    // data.
                    e.printStackTrace();
                    if (mDialog != null && mDialog.isShowing())
                        mDialog.dismiss();
                    salary_lv.setVisibility(View.GONE);
                    month_line.setVisibility(View.GONE);
                    resource_line.setVisibility(View.GONE);
                    no_salary_content.setVisibility(View.VISIBLE);
                    salary_month_line.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                salary_lv.setVisibility(View.GONE);
                month_line.setVisibility(View.GONE);
                resource_line.setVisibility(View.GONE);
                no_salary_content.setVisibility(View.VISIBLE);
                salary_month_line.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                salary_lv.setVisibility(View.GONE);
                month_line.setVisibility(View.GONE);
                resource_line.setVisibility(View.GONE);
                no_salary_content.setVisibility(View.VISIBLE);
                salary_month_line.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void initView(final SalaryActivity activity) {
        salary_month_line = (LinearLayout) activity.findViewById(R.id.salary_month_line);
        month_line = (LinearLayout) activity.findViewById(R.id.month_line);
        resource_line = (LinearLayout) activity.findViewById(R.id.resource_line);
        image_line = (LinearLayout) activity.findViewById(R.id.image_line);
        salary_tv = (TextView) activity.findViewById(R.id.salary_tv);
        work_hour_tv = (TextView) activity.findViewById(R.id.work_hour_tv);
        adjust_hour_tv = (TextView) activity.findViewById(R.id.adjust_hour_tv);
        total_salary_tv = (TextView) activity.findViewById(R.id.total_salary_tv);
        now_month_tv = (TextView) activity.findViewById(R.id.now_month_tv);
        no_salary_content = (TextView) activity.findViewById(R.id.no_salary_content);
        salary_lv = (ListView) activity.findViewById(R.id.salary_lv);
        /*设置底部*/
        salary_lv.addFooterView(salaryFooterView);

        tv_salary_error_cmp = (TextView) activity.findViewById(R.id.tv_salary_error_cmp);
        tv_check_his_salary_error = (TextView) activity.findViewById(R.id.tv_check_his_salary_error);
        /*设置监听器*/
        now_month_tv.addTextChangedListener(this);
        now_month_tv.setText(currentMonth);
        image_line.setOnClickListener(this);
        salary_month_line.setOnClickListener(this);
        tv_salary_error_cmp.setOnClickListener(this);
        tv_check_his_salary_error.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                // Back button: closes this screen.
                weak.get().finish();

                break;

            case R.id.salary_month_line: /*月份选择*/
                WheelViews wheelViews = (WheelViews) weak.get().findViewById(R.id.wheelviews);
                // The wheel picker is given now_month_tv and shown anchored to the tapped row.
                WheelUtil.getDataWheel(wheelViews, now_month_tv, weak.get()).show(v);
                break;
            case R.id.tv_salary_error_cmp: /*提出异议*/
                Intent mIntent = new Intent(weak.get(), ExcepSalaActivity.class);
                mIntent.putExtra("ouId", ouId);
                // Passes the month currently shown, meaning the value last parsed in
                // afterTextChanged.
                mIntent.putExtra("currentMonth", currentMonth);
                startActivity(mIntent);
                break;

            case R.id.tv_check_his_salary_error: /*异议状态*/
                Intent mIntent1 = new Intent(SalaryActivity.this, ExcepHistoryActivity.class);
                mIntent1.putExtra("ouId", ouId);
                startActivity(mIntent1);
                break;
            default:
                break;


        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each month is turned into an absolute count, year × 12 + month, so the gap between
        // today's month and the chosen one is a plain subtraction, even across a year boundary.
        currentMonth = now_month_tv.getText().toString().trim();
        String substring = currentMonth.substring(0, 4);
        Integer choiseYear = Integer.parseInt(substring);
        int choiseMonth = Integer.parseInt(currentMonth.substring(5, 7));
        int choiseM = (choiseYear * 12) + choiseMonth;
        //        年 月
        Calendar c = Calendar.getInstance();
        int Year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to match the 1-based month in the text.
        int Month = c.get(Calendar.MONTH) + 1;
        int M = (Year * 12) + Month;
//      查看 10号之前的工资条   下个月不可以申诉 10号之后的工资条   当月可以申诉
        if (c.get(Calendar.DAY_OF_MONTH) <= 9) {
            if (2 == M - choiseM) {
                rl_appeal.setVisibility(View.VISIBLE);
            } else {
                rl_appeal.setVisibility(View.GONE);

            }
        } else {
            if (1 == M - choiseM) {
                rl_appeal.setVisibility(View.VISIBLE);
            } else {
                rl_appeal.setVisibility(View.GONE);

            }

        }
        // The request is only sent for a month value that is not empty.
        if (!TextUtils.isEmpty(currentMonth)) {
            initData(currentMonth);
        }


    }
}
