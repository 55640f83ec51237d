/*
 * Edits or deletes one existing work-experience entry. actionStart puts a JobResultItem in the
 * Intent, and onCreate reads it back, fills the five fields and keeps its id. dealData sends a PUT
 * and deleteData a DELETE, and both append that id to /mobile/profile/{pk_user}/work/. As on the
 * add screen, the activity is its own text watcher, and afterTextChanged swaps the save button's
 * listener between dealData and an empty-fields toast. Both requests send the pk_session value as
 * the token header and close the screen on server code "0".
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.domain.JobResultItem;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity watches all five fields itself, and each watcher callback re-reads every field
 * rather than using the changed text it is given.
 */
public class Activity_resume_jobed extends BaseActivity implements TextWatcher {

    private LinearLayout back_line;
    private TextView tv_job_save;
    private EditText jname;
    private EditText jpro;
    private TextView jindate;
    private TextView joutdate;
    private EditText jcontent;
    private Button jdele;
    /**
     * Static, so the last loaded entry is shared by every instance of this screen; onCreate
     * overwrites it each time it runs.
     */
    private static JobResultItem item;
    /**
     * Server id of the entry being edited. onCreate takes it from the item, and both dealData and
     * deleteData append it to their request URL.
     */
    private String id;

    /**
     * Starts the edit screen for item1. The item goes into the extra "item" and is read back with
     * getSerializableExtra, so the round trip relies on JobResultItem being Serializable.
     */
    public static void actionStart(Context context, JobResultItem item1) {
        Intent intent = new Intent(context, Activity_resume_jobed.class);
        intent.putExtra("item", item1);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_jobinfo_ed);
        ActivityUtil.activityList.add(this);
        initView();
        Intent intent = getIntent();
        item = new JobResultItem();
        if (intent != null) {
            item = (JobResultItem) intent.getSerializableExtra("item");
            // These setText calls run after initView has registered the watchers. Each one
            // triggers afterTextChanged, so a complete entry already leaves save white and wired
            // to dealData.
            jname.setText(item.getCompname());
            jpro.setText(item.getJobdep());
            jindate.setText(item.getJobindate());
            joutdate.setText(item.getJoboutdate());
            jcontent.setText(item.getContext());
            id = item.getId();
        }
    }

    /**
     * Only delegates to BaseActivity; the right title control gets no extra action on this screen.
     */
    @Override
    public void onTitleClickRight(View view) {
        super.onTitleClickRight(view);

    }

    /**
     * Same year list as the add screen: Y+20 down to Y-99, which is 120 labels, newest first.
     */
    private ArrayList<String> initListYear() {
        ArrayList<String> list = new ArrayList<>();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int start = year - 100;
        int end = year + 20;
        for (int i = end; i > start; i--) {
            list.add(i + "");
        }
        return list;
    }

    /**
     * Month labels "1" to "12", without leading zeros.
     */
    private ArrayList<String> initListMonth() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            list.add((i + 1) + "");
        }
        return list;
    }


    /**
     * Routes taps on back, save, both date pickers and delete. The tv_job_save case applies only
     * until afterTextChanged replaces the save listener, which happens as soon as onCreate fills
     * the fields.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_line:
                    finish();
                    break;
                case R.id.tv_job_save:
                    showToastShort("所填信息不能为空");
                    break;
                // Hides the soft keyboard, then shows the WheelUtil picker bound to the start-date
                // view; the end-date case below does the same for joutdate.
                case R.id.jobinfoed_indate:
                    KeyBordUtil.hideKeyBord(Activity_resume_jobed.this, v);
                    WheelViews wheelViews1 = (WheelViews) findViewById(R.id.wheelviews);
                    WheelUtil.getDataWheel(wheelViews1, jindate, Activity_resume_jobed.this).show(v);
                    break;
                case R.id.jobinfoed_outdate:
                    KeyBordUtil.hideKeyBord(Activity_resume_jobed.this, v);
                    WheelViews wheelViews2 = (WheelViews) findViewById(R.id.wheelviews);
                    WheelUtil.getDataWheel(wheelViews2, joutdate, Activity_resume_jobed.this).show(v);
                    break;
                // The delete request is sent immediately on tap, with no confirmation step in this
                // screen.
                case R.id.jobinfoed_delet:
                    deleteData();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The watchers are registered here, before onCreate fills the fields. That order is what lets
     * those setText calls update the save button's color and listener.
     */
    private void initView() {
        back_line = (LinearLayout) findViewById(R.id.back_line);
        tv_job_save = (TextView) findViewById(R.id.tv_job_save);
        jname = (EditText) findViewById(R.id.jobinfoed_company);
        jpro = (EditText) findViewById(R.id.jobinfoed_work);
        jindate = (TextView) findViewById(R.id.jobinfoed_indate);
        joutdate = (TextView) findViewById(R.id.jobinfoed_outdate);
        jcontent = (EditText) findViewById(R.id.jobinfoed_add_content);
        jdele = (Button) findViewById(R.id.jobinfoed_delet);

        back_line.setOnClickListener(clickListener);
        tv_job_save.setOnClickListener(clickListener);
        jdele.setOnClickListener(clickListener);
        jindate.setOnClickListener(clickListener);
        joutdate.setOnClickListener(clickListener);

        jname.addTextChangedListener(this);
        jpro.addTextChangedListener(this);
        jindate.addTextChangedListener(this);
        joutdate.addTextChangedListener(this);
        jcontent.addTextChangedListener(this);

    }

    /**
     * Sends DELETE to /mobile/profile/{pk_user}/work/{id}, with only the token header. Code "0"
     * closes the screen without a toast, and "110" opens MyDialog.getTokenDialog. Any other code,
     * or a JSON parse failure, leaves the screen open with no message.
     */
    private void deleteData() {
        String pk_user = SharedPreferencesUtils.getString(Activity_resume_jobed.this, "pk_user", "");

        String delurl = "https://www.app.example/mobile/profile/" + pk_user + "/work/" + id;
        RequestParams requestDelParams = new RequestParams(delurl);

        requestDelParams.addHeader("token", SharedPreferencesUtils.getString(Activity_resume_jobed.this, "pk_session", ""));

        x.http().request(HttpMethod.DELETE, requestDelParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    JSONObject status = jsonObject1.getJSONObject("status");
                    String code = status.optString("code");

                    if (code.equals("0")) {
                        finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_jobed.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure shows a generic network-error toast, and the entry stays on
                // screen.
                Toast.makeText(Activity_resume_jobed.this, "网络异常!", Toast.LENGTH_SHORT).show();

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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    /**
     * Runs for edits in any field but checks only the summary. At 200 or more characters it warns
     * that the text may not exceed 200 characters, without cutting the input, so each further edit
     * repeats the toast.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String contentEdi = jcontent.getText().toString();
        if (contentEdi.length() >= 200) {
            Toast.makeText(this, "字数不能超过200字", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Exactly one branch runs per change. If all five fields are filled, save turns white and
     * calls dealData; if any is empty, it turns gray and only shows the must-not-be-empty toast.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(jname.getText().toString())
                && !TextUtils.isEmpty(jpro.getText().toString())
                && !TextUtils.isEmpty(jindate.getText().toString())
                && !TextUtils.isEmpty(joutdate.getText().toString())
                && !TextUtils.isEmpty(jcontent.getText().toString())) {
            tv_job_save.setTextColor(Color.WHITE);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealData();
                }
            });
        }
        if (TextUtils.isEmpty(jname.getText().toString())
                || TextUtils.isEmpty(jpro.getText().toString())
                || TextUtils.isEmpty(jindate.getText().toString())
                || TextUtils.isEmpty(joutdate.getText().toString())
                || TextUtils.isEmpty(jcontent.getText().toString())) {
            tv_job_save.setTextColor(Color.GRAY);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("所填信息不能为空");
                }
            });
        }

    }

    /**
     * Sends the edited fields as a PUT to the entry's own URL, whereas the add screen POSTs to the
     * collection URL. Save stays disabled until onFinished, so a pending update cannot be sent
     * twice. Code "0" shows a fixed "work experience updated" toast and closes the screen, and
     * "110" opens MyDialog.getTokenDialog. Any other code leaves the form open without a message.
     */
    private void dealData() {
        tv_job_save.setEnabled(false);
        String pk_user = SharedPreferencesUtils.getString(Activity_resume_jobed.this, "pk_user", "");
        String company = jname.getText().toString();
        String position = jpro.getText().toString();
        String startYearMonth = jindate.getText().toString();
        String endYearMonth = joutdate.getText().toString();
        String workSummary = jcontent.getText().toString();

        String out_url = "https://www.app.example/mobile/profile/" + pk_user + "/work/" + id;
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addParameter("company", company);
        requestParams.addParameter("position", position);
        requestParams.addParameter("start_year_month", startYearMonth);
        requestParams.addParameter("end_year_month", endYearMonth);
        requestParams.addParameter("work_summary", workSummary);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(Activity_resume_jobed.this, "pk_session", ""));

        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    JSONObject status = jsonObject1.getJSONObject("status");
                    String code = status.optString("code");

                    if (code.equals("0")) {
                        showToastShort("成功修改工作经历");
                        finish();

                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_jobed.this);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(Activity_resume_jobed.this, "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so save is always usable again once the
                // request ends.
                tv_job_save.setEnabled(true);
            }
        });
    }
}
