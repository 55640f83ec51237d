/*
 * Collects a resignation date and reason and posts them as a leave application. onCreate reads the
 * organisation unit id, the caller's name and the entry time from the intent, shows the entry time
 * as a formatted date and wires the clicks and the text watcher. The submit button validates both
 * inputs before calling dealDesert. dealDesert disables the button until the request finishes and
 * closes the screen on success, choosing how to finish from the caller's name.
 */
package com.lorvavik.activity;

import android.content.Intent;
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
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PhotoUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 离职申请
 */
public class DesertActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * ouId is sent as organUnitId. classStr names the calling screen and is compared with
     * "MainActivity" when the request succeeds.
     */
    private String ouId, classStr;
    private LinearLayout desert_select_line, image_line;
    private TextView desert_select_time, desert_time_tv;
    private ImageView emp_head_img;
    private EditText desert_et;
    private Button enter_btn;

    private WeakReference<DesertActivity> weak; // 弱引用

    /**
     * The length at which onTextChanged warns.
     */
    private int num = 200; // 最大可输入字数

    /**
     * Used only for display and never sent to the server.
     */
    private String enterTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desert);

        ActivityUtil.activityList.add(this);

        //实例化弱引用
        weak = new WeakReference<DesertActivity>(this);

        Intent intent = getIntent();
        if (intent != null) {
            ouId = intent.getStringExtra("ouId");
            classStr = intent.getStringExtra("class");
            // 入职时间
            enterTime = intent.getStringExtra("enterTime");
        }

        if (weak.get() != null) {
            initView(weak.get());
        }
    }

    // 初始化页面
    private void initView(DesertActivity weak) {
        desert_select_line = (LinearLayout) weak.findViewById(R.id.desert_select_line);
        desert_select_time = (TextView) weak.findViewById(R.id.desert_select_time);
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);

        // 头像
        emp_head_img = (ImageView) weak.findViewById(R.id.emp_head_img);
        desert_time_tv = (TextView) weak.findViewById(R.id.desert_time_tv);
        desert_et = (EditText) weak.findViewById(R.id.desert_et);
        enter_btn = (Button) weak.findViewById(R.id.enter_btn);

        PhotoUtil.setHeadImage(emp_head_img, weak);

        // 显示入职时间
        if (!TextUtils.isEmpty(enterTime)) {
            // Fixed positions: year at 0–3, month at 5–6, day at 8–9, skipping the separators at 4
            // and 7. A non-empty string shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            String year = enterTime.substring(0, 4); // 年份
            String month = enterTime.substring(5, 7); // 月份
            String day = enterTime.substring(8, 10); // 天数
            desert_time_tv.setText(year + "年" + month + "月" + day + "日");
        }

        image_line.setOnClickListener(this);
        enter_btn.setOnClickListener(this);
        desert_select_line.setOnClickListener(this);
        // 设置编辑字数变化监听
        desert_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_line :
                // 隐藏软件盘
                KeyBordUtil.hideKeyBord(weak.get(), image_line);
                weak.get().finish();
                break;

            case R.id.desert_select_line :
                // 调用选择日期方法
                DialogUtil.showFutureDateDialog(desert_select_time, DesertActivity.this);
                break;

            case R.id.enter_btn :
                // Checked in order: the date (trimmed), then the reason (not trimmed, so
                // whitespace-only text passes). The last branch submits once both are non-empty.
                if ("".equals(desert_select_time.getText().toString().trim())) {
                    Toast.makeText(weak.get(), "请选择离职时间!", Toast.LENGTH_SHORT).show();
                } else if ("".equals(desert_et.getText().toString())) {
                    Toast.makeText(weak.get(), "请输入离职理由!", Toast.LENGTH_SHORT).show();
                } else if(!"".equals(desert_et.getText().toString()) && !"".equals(desert_select_time.getText().toString())){
                    dealDesert();
                }
                break;

            default:
                break;
        }
    }

    // 提交离职申请
    private void dealDesert() {
        // Stays disabled until onFinished, so repeated taps cannot send a second request while one
        // is pending.
        enter_btn.setEnabled(false);

        // 离职URL
        String out_url = "https://www.jobapp.example/mobile/approval/addLeave/" + SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
        RequestParams params = new RequestParams(out_url);
        params.addBodyParameter("organUnitId", ouId);
        params.addBodyParameter("leaveTime", desert_select_time.getText().toString());
        params.addBodyParameter("reason", desert_et.getText().toString());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        // 当前结束页面，回到前一页面
                        if (classStr.equals("MainActivity")) {
                            weak.get().finish();
                        } else {
                            DesertActivity.this.setResult(3); // 3  离职申请成功
                            DesertActivity.this.finish();
                        }

                        // The toast is created after finish(); the activity is still referenced by
                        // the weak reference here.
                        Toast.makeText(weak.get(), "离职申请提交成功!", Toast.LENGTH_SHORT).show();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        // Every code other than 0 or 110 shows the duplicate-submission message,
                        // whatever the server reported.
                        Toast.makeText(weak.get(), "不能重复提交!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures show nothing. The button is re-enabled in onFinished.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                enter_btn.setEnabled(true);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String content = desert_et.getText().toString();
        // Warns only when the length is exactly 200. A change that jumps past 200 in one step
        // shows no toast.
        if (content.length() == num) {
            Toast.makeText(weak.get(), "字数不能超过"+num+"字", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
