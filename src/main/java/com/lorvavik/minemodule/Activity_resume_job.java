/*
 * Collects a new work-experience entry (company, position, start month, end month and summary) and
 * posts it to the user's profile work endpoint. initView binds the views and registers the
 * activity as the text watcher on all five inputs. Every edit then runs afterTextChanged, which
 * recolors the save button and swaps its click listener between dealData and an empty-fields
 * toast. dealData builds the request from the current field texts plus the pk_user and pk_session
 * values from SharedPreferencesUtils, and closes the screen when the server answers code "0".
 */
package com.lorvavik.minemodule;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One TextWatcher instance, this activity, serves all five fields, and each callback re-reads
 * every field instead of using the changed text passed in.
 */
public class Activity_resume_job extends BaseActivity implements TextWatcher {

    private LinearLayout back_line;
    private TextView tv_job_save;
    private EditText jname;
    private EditText jpro;
    /**
     * A TextView rather than an EditText, so it is not typed into; clickListener opens the wheel
     * picker for it, and any change to its text still reaches the registered watcher.
     */
    private TextView jindate;
    private TextView joutdate;
    private EditText jcontent;
    private Button jdele;
    private ImageView job_back_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_jobinfo);
        ActivityUtil.activityList.add(this);
        initView();
    }

    /**
     * Sends the form as a POST to /mobile/profile/{pk_user}/work, with the five fields as
     * parameters and the stored pk_session value in the token header. The save button is disabled
     * first and re-enabled only in onFinished, so it cannot start a second request while one is
     * pending. Nothing is validated here; only the listener that afterTextChanged installs when
     * every field is non-empty calls this.
     */
    private void dealData() {
        tv_job_save.setEnabled(false);
        String pk_user = SharedPreferencesUtils.getString(Activity_resume_job.this, "pk_user", "");
        String company = jname.getText().toString();
        String position = jpro.getText().toString();
        String startYearMonth = jindate.getText().toString();
        String endYearMonth = joutdate.getText().toString();
        String workSummary = jcontent.getText().toString();

        String out_url = "https://www.app.example/mobile/profile/" + pk_user + "/work";
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addParameter("company", company);
        requestParams.addParameter("position", position);
        requestParams.addParameter("start_year_month", startYearMonth);
        requestParams.addParameter("end_year_month", endYearMonth);
        requestParams.addParameter("work_summary", workSummary);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(Activity_resume_job.this, "pk_session", ""));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The reply must carry a status object. A non-JSON body or a missing status
                    // throws JSONException, which is only logged, so the user sees no message and
                    // the form stays open.
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    String message = status.optString("message");

                    // Code "0" shows the server's message and closes the screen, and "110" opens
                    // the dialog from MyDialog.getTokenDialog. Any other code shows the server's
                    // message and keeps the form so the user can try again.
                    if (code.equals("0")) {
                        showToastShort(message);
                        finish();

                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_job.this);

                    } else {
                        showToastShort(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network or HTTP failure shows a generic "request error" toast, and the form
                // keeps its contents.
                showToastShort("请求异常！");

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // xUtils calls this after success, error or cancel, so the button disabled at the
                // start of dealData is always enabled again.
                tv_job_save.setEnabled(true);

            }
        });
    }

    /**
     * Builds year labels newest first. With current year Y the loop yields Y+20 down to Y-99,
     * which is 120 strings, because i > start excludes Y-100 itself.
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
     * Shared handler for the back controls, the save button's first listener and the two date
     * fields. The tv_job_save case applies only until the first afterTextChanged call replaces the
     * save button's listener. Until then a tap reports that the fields must not be empty.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_line:
                    finish();
                    break;
                case R.id.job_back_image:
                    finish();
                    break;
                case R.id.tv_job_save:
                    showToastShort("所填信息不能为空");
                    break;
                // Hides the soft keyboard before showing the WheelUtil picker bound to the
                // start-date view.
                case R.id.jobinfo_indate:
                    KeyBordUtil.hideKeyBord(Activity_resume_job.this, v);
                    WheelViews wheelViews = (WheelViews) findViewById(R.id.wheelviews);
                    WheelUtil.getDataWheel(wheelViews, jindate, Activity_resume_job.this).show(v);

                    break;
                // Same as the start date, but the picker is bound to the end-date view.
                case R.id.jobinfo_outdate:
                    KeyBordUtil.hideKeyBord(Activity_resume_job.this, v);
                    WheelViews wheelViews1 = (WheelViews) findViewById(R.id.wheelviews);
                    WheelUtil.getDataWheel(wheelViews1, joutdate, Activity_resume_job.this).show(v);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The date views get both the shared click listener, which opens the picker, and the text
     * watcher, which re-checks the form when their text changes.
     */
    private void initView() {
        back_line = (LinearLayout) findViewById(R.id.back_line);
        job_back_image = (ImageView) findViewById(R.id.job_back_image);
        tv_job_save = (TextView) findViewById(R.id.tv_job_save);
        jname = (EditText) findViewById(R.id.jobinfo_company);
        jpro = (EditText) findViewById(R.id.jobinfo_work);
        jindate = (TextView) findViewById(R.id.jobinfo_indate);
        joutdate = (TextView) findViewById(R.id.jobinfo_outdate);
        jcontent = (EditText) findViewById(R.id.jobinfo_add_content);
        jdele = (Button) findViewById(R.id.jobinfo_delet);

        back_line.setOnClickListener(clickListener);
        jcontent.addTextChangedListener(this);
        jname.addTextChangedListener(this);
        jpro.addTextChangedListener(this);
        jindate.addTextChangedListener(this);
        joutdate.addTextChangedListener(this);
        jdele.setOnClickListener(clickListener);
        job_back_image.setOnClickListener(clickListener);
        tv_job_save.setOnClickListener(clickListener);
        jindate.setOnClickListener(clickListener);
        joutdate.setOnClickListener(clickListener);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    /**
     * Fires for edits in any of the five fields but checks only the summary length. At 200 or more
     * characters it shows a toast saying the text may not exceed 200 characters. Input is not cut,
     * so while the summary stays that long, every further keystroke in any field repeats the
     * toast.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String contentEdi = jcontent.getText().toString();
        if (contentEdi.length() >= 200) {
            Toast.makeText(this, "字数不能超过200字", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The two conditions are exact opposites, so exactly one branch runs per change. All five
     * non-empty gives a white label and a listener that calls dealData; any empty field gives a
     * gray label and a listener that only shows the empty-fields toast. For example, clearing the
     * company name after filling everything turns the label gray, and a tap then only shows the
     * toast.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(jname.getText().toString())
                && !TextUtils.isEmpty(jcontent.getText().toString())
                && !TextUtils.isEmpty(jpro.getText().toString())
                && !TextUtils.isEmpty(jindate.getText().toString())
                && !TextUtils.isEmpty(joutdate.getText().toString())) {
            tv_job_save.setTextColor(Color.WHITE);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealData();
                }
            });
        }
        if (TextUtils.isEmpty(jname.getText().toString())
                || TextUtils.isEmpty(jcontent.getText().toString())
                || TextUtils.isEmpty(jpro.getText().toString())
                || TextUtils.isEmpty(jindate.getText().toString())
                || TextUtils.isEmpty(joutdate.getText().toString())) {
            tv_job_save.setTextColor(Color.GRAY);
            tv_job_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("所填信息不能为空");
                }
            });
        }

    }
}
