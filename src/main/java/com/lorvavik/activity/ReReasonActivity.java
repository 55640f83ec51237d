/*
 * Lets the user turn down a colleague's shift-change request with a written reason. The request id
 * arrives as the "scId" extra, and confirm sends a PUT to the change-approval endpoint with result
 * "1" and the typed text as remark. A "0" reply sets result code 4 for the caller and closes the
 * screen, and "110" shows the token dialog. A TextWatcher on the reason box warns when its length
 * reaches 60.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 别人申请代班
 */

public class ReReasonActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Toasts, finish calls and preference reads all go through weak.get().
     */
    private WeakReference<ReReasonActivity> weak;
    private LinearLayout confrim_line, image_line;
    private EditText re_content_et;
    /**
     * Appended to the approval URL path; null when the launching Intent lacks "scId".
     */
    private String scId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_reason);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<ReReasonActivity>(this);

        Intent intent = getIntent();
        if (intent != null) {
            scId = intent.getStringExtra("scId");
        }

        if (weak.get() != null) {
            initView(weak.get());
        }
    }

    private void initView(ReReasonActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line); // 返回
        confrim_line = (LinearLayout) weak.findViewById(R.id.confrim_line); // 确定
        re_content_et = (EditText) weak.findViewById(R.id.re_content_et);
        // The activity itself receives text changes, which feed the 60-character warning in
        // onTextChanged.
        re_content_et.addTextChangedListener(this);

        image_line.setOnClickListener(this);
        confrim_line.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line: // 返回
                weak.get().finish();
                break;

            case R.id.confrim_line: // 给别人的代班回复,拒绝别人的调班,只要填写原因
                // Disabled before sending and re-enabled in onFinished, so a second tap cannot
                // send while a request is pending.
                confrim_line.setEnabled(false);
                String content = re_content_et.getText().toString();
                // The change request id goes in the path, while the decision and reason go in the
                // body.
                String out_url = "https://www.shiftapp.example/mobile/scheduleChange/approveChange/" + scId;
                RequestParams requestParams = new RequestParams(out_url);
                // Result "1" marks a refusal; the reason in remark may be empty, since the text is
                // not checked before sending.
                requestParams.addBodyParameter("result", "1"); // 说明拒绝调班
                requestParams.addBodyParameter("remark", content); // 拒绝原因
                String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
                requestParams.addHeader("token", token);
                x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject statusObj = jsonObject.getJSONObject("status");
                            String code = statusObj.optString("code");
                            // Codes other than "0" and "110" are ignored silently and the screen
                            // stays open.
                            if ("0".equals(code)) {
                                Toast.makeText(weak.get(), "你已经拒绝调班", Toast.LENGTH_SHORT).show();
                                // Result code 4 tells the opening screen that the refusal went
                                // through.
                                setResult(4);
                                weak.get().finish();
                            } else if (code.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only printed; the button still comes back
                            // through onFinished.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {
                        confrim_line.setEnabled(true);
                    }
                });
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The toast appears only when the length equals 60 exactly, for example on typing the 60th
        // character; at 61 or more it stays silent, and nothing here stops longer input.
        String content = re_content_et.getText().toString();
        if (content.length() == 60) {
            Toast.makeText(weak.get(), "字数不能超过60字", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
