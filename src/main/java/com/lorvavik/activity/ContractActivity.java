/*
 * Shows one contract or agreement as HTML and lets the user accept it. onCreate reads a ProPojo
 * and a staffId from the intent, sets the title and button state from the pojo, then dealData
 * fetches the agreement body. If the pojo is not yet signed, the button calls sendEmail. That PUT
 * asks the server to send the agreement by email and reports the receiving address in a confirm
 * dialog. Confirming marks the pojo signed and returns it to the caller with result code 6. Both
 * requests carry the session token stored under "pk_session" and treat status code 110 separately.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ProPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description: 合同详情
 */
public class ContractActivity extends BaseActivity implements View.OnClickListener {

    /**
     * staffId is the last path segment of both request URLs. html holds the contract body from the
     * most recent load.
     */
    private String staffId, html;
    private LinearLayout image_line;
    private TextView pro_title;
    private WebView con_webview; // 内容
    private WebSettings webSettings;
    private Button accept_btn;

    /**
     * Supplies the agreement id, title and signed flag. It is read in initView and in both
     * requests, so the intent must carry it under "ProPojo".
     */
    private ProPojo proPojo;
    private WeakReference<ContractActivity> weak; // 弱引用
    /**
     * Created once in onCreate. Only sendEmail shows it, and its callbacks dismiss it.
     */
    private SweetAlertDialog mDialog; // 加载弹出框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract);

        ActivityUtil.activityList.add(this);

        //实例化弱引用
        weak = new WeakReference<ContractActivity>(this);

        // The weak reference must already be set, since it provides the dialog's Context.
        mDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");

        Intent intent = getIntent();
        if (intent != null) {
            proPojo = (ProPojo) intent.getSerializableExtra("ProPojo");
            staffId = intent.getStringExtra("staffId");
        }

        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }
    }

    private void initData() {
        // Loading consists of this single request.
        dealData();
    }

    // 加载合同内容
    private void dealData() {
        // 当前URL
        String nowUrl = "https://www.jobapp.example/mobile/entrySetting/agreementDetail/" + staffId;
        RequestParams params = new RequestParams(nowUrl);
        // The agreement id goes in the query string. The token header comes from preferences and
        // defaults to an empty string.
        params.addQueryStringParameter("agrId", proPojo.getId());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(params, new Callback.CommonCallback<String>(){

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        // The data field is the HTML text itself, not an object.
                        html = jsonObject.optString("data"); // html页面内容
                        // Loaded from the string with no base URL, as UTF-8 HTML.
                        con_webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        con_webview.setWebChromeClient(new WebChromeClient());
                    } else {
                        // Code 110 opens MyDialog.getTokenDialog. Any other non-zero code is
                        // ignored and the WebView stays empty.
                        if (code.equals("110")) {
                            MyDialog.getTokenDialog(weak.get());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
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

    // 初始化页面
    private void initView(ContractActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        pro_title = (TextView) weak.findViewById(R.id.pro_title);
        con_webview = (WebView) weak.findViewById(R.id.con_webview);
        accept_btn = (Button) weak.findViewById(R.id.accept_btn);

        pro_title.setText(proPojo.getName());

        // A signed agreement gets a gray button whose click only shows a toast. An unsigned one
        // sends the acceptance request.
        if (proPojo.isStatus()) {
            accept_btn.setBackgroundColor(Color.GRAY);
            accept_btn.setText("已签署");
            accept_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(weak, "你已经签署过此协议了", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            accept_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 发送邮件
                    sendEmail();
                }
            });
        }

        image_line.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_line :
                weak.get().finish();
                break;

            default:
                break;
        }
    }

    // 接受协议
    private void sendEmail() {
        mDialog.show();

        // 当前URL
        String nowUrl = "https://www.jobapp.example/mobile/staff/sendAgreement/" + staffId;
        RequestParams params = new RequestParams(nowUrl);
        // Unlike the GET in dealData, the agreement id is sent here as a body parameter of a PUT.
        params.addBodyParameter("agrId", proPojo.getId());
        params.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject obj = jsonObject.getJSONObject("status");
                    String code = obj.optString("code");
                    String message = obj.optString("message");
                    if (code.equals("0")) {
                        // Every outcome below dismisses the loading dialog itself, because
                        // onFinished does nothing.
                        if (mDialog != null&&mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        JSONObject data = jsonObject.getJSONObject("data"); // 处理结果对象
                        JSONArray acc = data.optJSONArray("accepted"); // 发送邮箱
                        // The address shown is the first entry of data.accepted. An empty array
                        // makes get(0) throw JSONException, which the catch handles.
                        String accStr = acc.get(0).toString();
                        String desc = "该合同/协议已发送至邮箱：" + accStr + "，请注意查收";
                        // 弹出提醒框
                        SweetAlertDialog showDialog = MyDialog.getConfirmDialog(weak.get(), "邮件发送提醒", desc);
                        // Only confirming this dialog ends the screen. The pojo is marked signed
                        // and returned under the key "proPojo" with result code 6.
                        showDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                proPojo.setStatus(true);
                                Intent mIntent = new Intent();
                                mIntent.putExtra("proPojo", proPojo);
                                ContractActivity.this.setResult(6, mIntent);
                                ContractActivity.this.finish();
                            }
                        });
                        showDialog.show();
                    } else if (code.equals("110")) {
                        if (mDialog != null&&mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        if (mDialog != null&&mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        // Other codes show the server's status.message as a toast.
                        Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    if (mDialog != null&&mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                if (mDialog != null&&mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {
                // A cancelled request closes the loading dialog without any message.
                if (mDialog != null&&mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
