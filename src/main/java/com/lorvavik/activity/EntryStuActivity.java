/*
 * Edits a staff member's highest-education record (school, degree, major, start year and
 * graduation year) and submits it with an authenticated PUT. The form starts from a MaxDegreePojo
 * passed as "maPojo". The degree and both years are chosen with wheel pickers that write into
 * their TextViews. Those TextViews and the two EditTexts are watched, and each change reruns
 * doSave, which either grays the save button with a toast about missing information or whitens it
 * and binds a submit action. dealHeight disables the button while its request runs. On status "0",
 * startAc returns the StuPojo with result code 2 and finishes.
 */
package com.lorvavik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvavik.Bean.MaxDegreePojo;
import com.lorvavik.Bean.StuPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EntryStuActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

    private RelativeLayout re_start_line;
    private RelativeLayout re_stu_line;
    private LinearLayout stu_back_line;
    private TextView tv_stu_save;
    private TextView tv_stu_deadline;
    private TextView tv_stu_startline;
    private WeakReference<Activity> weak;
    private EditText tv_school;
    private TextView tv_qua;
    private EditText tv_zhuanye;
    /**
     * Its id is sent as highestId when the form is submitted.
     */
    private MaxDegreePojo maPojo;

    private RelativeLayout default_bank_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_stu);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<Activity>(this);
        Intent intent = getIntent();
        if (intent !=null){
            maPojo = (MaxDegreePojo) intent.getSerializableExtra("maPojo");
        }
        // initView registers the watchers after it copies in maPojo's values, so this doSave call
        // sets the button's first state.
        if (weak.get()!=null){
            initView(weak.get());
            doSave();
        }
    }

    /**
     * Copies maPojo's five values into the fields only when the extra was present, then registers
     * the click listeners and the text watchers.
     */
    private void initView(Activity activity) {
        re_start_line = (RelativeLayout) activity.findViewById(R.id.re_start_line);
        re_stu_line = (RelativeLayout) activity.findViewById(R.id.re_stu_line);
        stu_back_line = (LinearLayout) activity.findViewById(R.id.stu_back_line);
        tv_stu_save = (TextView) activity.findViewById(R.id.tv_stu_save);
        tv_qua = (TextView) activity.findViewById(R.id.tv_qua);
        tv_zhuanye = (EditText) activity.findViewById(R.id.tv_zhuanye);
        tv_stu_deadline = (TextView) activity.findViewById(R.id.tv_stu_deadline);
        tv_stu_startline = (TextView) activity.findViewById(R.id.tv_stu_startline);
        tv_school = (EditText) activity.findViewById(R.id.tv_school);
        default_bank_num = (RelativeLayout) activity.findViewById(R.id.default_bank_num);
        if (maPojo!=null){
            tv_school.setText(maPojo.getGraduation_school());
            tv_qua.setText(maPojo.getDegree());
            tv_zhuanye.setText(maPojo.getOthers());
            tv_stu_startline.setText(maPojo.getStart_year());
            tv_stu_deadline.setText(maPojo.getGraduation_year());
        }
        stu_back_line.setOnClickListener(this);
        tv_stu_save.setOnClickListener(this);
        tv_qua.setOnClickListener(this);
        re_stu_line.setOnClickListener(this);
        re_start_line.setOnClickListener(this);

        tv_school.addTextChangedListener(this);
        tv_zhuanye.addTextChangedListener(this);
        tv_stu_deadline.addTextChangedListener(this);
        tv_stu_startline.addTextChangedListener(this);
        tv_qua.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each picker case passes the shared wheelviews view and the TextView it should write
        // into; a selection then reaches doSave through that TextView's watcher.
        switch (v.getId()){
            case R.id.stu_back_line:
                weak.get().finish();
                break;
            case R.id.tv_stu_save:
                showToastShort("信息不完整请完善");
                break;
            case R.id.tv_qua:
                WheelUtil.getDegree((WheelViews) findViewById(R.id.wheelviews),tv_qua,weak.get()).show(v);

                break;
            case R.id.re_start_line:
                WheelUtil.getDataWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),tv_stu_startline,weak.get()).show(v);

                break;
            case R.id.re_stu_line:
                WheelUtil.getDataWheel((WheelViews) weak.get().findViewById(R.id.wheelviews),tv_stu_deadline,weak.get()).show(v);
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
        doSave();
    }

    /**
     * Reads the five fields into final locals that the submit listener captures. The two
     * conditions are complements, so each call replaces the save button's listener with exactly
     * one of the two actions.
     */
    private void doSave() {
        final String school = tv_school.getText().toString();
        final String qua = tv_qua.getText().toString();
        final String zhuanye = tv_zhuanye.getText().toString();
        final String startLine = tv_stu_startline.getText().toString();
        final String deadLine = tv_stu_deadline.getText().toString();
        if (TextUtils.isEmpty(school) || TextUtils.isEmpty(qua) || TextUtils.isEmpty(zhuanye) ||TextUtils.isEmpty(deadLine)||TextUtils.isEmpty(startLine)){
            tv_stu_save.setTextColor(Color.GRAY);
            tv_stu_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToastShort("信息不完整请完善");
                }
            });
        }
        if (!TextUtils.isEmpty(school) && !TextUtils.isEmpty(qua) && !TextUtils.isEmpty(zhuanye) && !TextUtils.isEmpty(deadLine) && !TextUtils.isEmpty(startLine)){
            tv_stu_save.setTextColor(Color.parseColor("#FFFFFF"));
            tv_stu_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Arguments are passed in the order school, degree, major, graduation year,
                    // start year, then maPojo's id.
                    StuPojo pojo = new StuPojo(school,qua,zhuanye,deadLine,startLine,maPojo.getId());
                    dealHeight(pojo);
                }

            });
        }
    }

    /**
     * Disables the save button so repeated taps cannot send duplicate requests. It sends
     * highestId, the "pk_user" preference as uid, and the five form values, with the session token
     * as a header. Status "0" continues to startAc and "110" shows the token dialog; other codes,
     * parse errors and network errors produce no message. onFinished re-enables the button after
     * every outcome.
     */
    private void dealHeight(final StuPojo pojo) {
        tv_stu_save.setEnabled(false);
        String out_url = "https://www.service.example/mobile/staff/editHighestEducation";
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addBodyParameter("highestId",pojo.getId());
        requestParams.addBodyParameter("uid", SharedPreferencesUtils.getString(weak.get(),"pk_user",""));
        requestParams.addBodyParameter("graduation_school",pojo.getSchool());
        requestParams.addBodyParameter("degree",pojo.getQua());
        requestParams.addBodyParameter("major",pojo.getZhuanye());
        requestParams.addBodyParameter("start_year",pojo.getStartLine());
        requestParams.addBodyParameter("graduation_year",pojo.getDeadline());
        requestParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    String code = obj.getJSONObject("status").optString("code");
                    if ("0".equals(code)){
                        startAc(pojo);
                    }else if (code.equals("110")) {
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
                tv_stu_save.setEnabled(true);
            }
        });


    }
    /**
     * Returns the submitted pojo to the caller under "StuPojo" with result code 2, the same code
     * the bank screen uses, and closes the screen.
     */
    private void startAc(StuPojo pojo) {
        Intent mIntent = new Intent();
        mIntent.putExtra("StuPojo", pojo);
        setResult(2, mIntent);
        weak.get().finish();
    }
}
