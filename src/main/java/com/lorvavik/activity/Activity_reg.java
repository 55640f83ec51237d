/*
 * Runs a two-step phone registration. On creation it picks a random tokenKey and fetches the
 * matching tokenCode from the server. Tapping send checks the number and requests an SMS code
 * signed with an MD5 of the phone and tokenCode, and starts the countdown on success. Tapping
 * confirm validates phone, code and password locally, posts them to the register endpoint, and on
 * success returns the phone to the caller and closes. All three requests treat a status.code of
 * "0" as success.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Constant;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.CharacterUtils;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.TimeCount;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Register screen: requests an SMS code for a phone number, then registers the number with the
 * code and a password. On success the phone goes back to Activity_login in the vphone extra.
 */
public class Activity_reg extends BaseActivity implements View.OnClickListener {
    private EditText reg_et_phnum, reg_et_inputchencknum, reg_et_pass;
    private TextView reg_tv_send;
    private Button reg_tv_confirm;
    private ImageView reg_tv_tologinpre;
    private TimeCount timeCount;
    /**
     * tokenKey is set before the token request goes out; tokenCode stays null until that request
     * succeeds. dealCode uses both.
     */
    private String tokenKey, tokenCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg);
        ActivityUtil.activityList.add(this);
        // dealCode builds regSecret from the tokenCode this request returns.
        getRegToken();
        initView();
    }

    private void initView() {
        reg_et_phnum = (EditText) findViewById(R.id.reg_et_phnum);
        reg_et_inputchencknum = (EditText) findViewById(R.id.reg_et_inputchencknum);
        reg_et_pass = (EditText) findViewById(R.id.reg_et_pass);
        reg_tv_send = (TextView) findViewById(R.id.reg_tv_send);
        reg_tv_confirm = (Button) findViewById(R.id.reg_tv_confirm);
        reg_tv_tologinpre = (ImageView) findViewById(R.id.reg_tv_tologinpre);
        // Built with 60000, 1000 and the send view; it is started only after the server accepts a
        // code request, not on the tap itself.
        timeCount = new TimeCount(60000, 1000, reg_tv_send);
        reg_tv_send.setOnClickListener(this);
        reg_tv_confirm.setOnClickListener(this);
        reg_tv_tologinpre.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_tv_tologinpre:
                finish();
                break;
            case R.id.reg_tv_send:
                String phnum = reg_et_phnum.getText().toString();
                if (RegularUtil.isMobileNO(phnum)) {
                    dealCode(phnum);
                } else {
                    showToastShort("手机号错误,请重新输入!");
                }
                break;
            case R.id.reg_tv_confirm:
                final String phone = reg_et_phnum.getText().toString();
                String code = reg_et_inputchencknum.getText().toString();
                String pass = reg_et_pass.getText().toString();
                // The checks run in order and return at the first failure, so each tap shows at
                // most one toast and nothing is sent until all four pass.
                if (TextUtils.isEmpty(phone)) {
                    showToastShort("手机号不能为空!");
                    return;
                }
                if (!RegularUtil.isMobileNO(phone)) {
                    showToastShort("请输入正确的手机号!");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    showToastShort("验证码不能为空!");
                    return;
                }
                // The pattern allows only letters, digits and underscores, 8 to 16 of them. For
                // example, "abc_12345" (9 characters) passes, "abc-1234" fails on the hyphen, and
                // "abc1234" fails with only 7 characters.
                if (!pass.matches("[a-zA-Z\\d_]{8,16}")) {
                    showToastShort("请输入8-16位,由大小写字母数字和下划线三部分组成密码!");
                    return;
                }
                RequestParams requestParams = new RequestParams(Constant.out_port + Constant.reg);
                requestParams.addParameter("username", phone);
                requestParams.addParameter("password", pass);
                requestParams.addParameter("code", code);
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            // A response without a status object makes getJSONObject throw; the
                            // catch only prints the stack trace, so the user sees no toast.
                            JSONObject state = new JSONObject(s).getJSONObject("status");
                            // optString yields an empty string when code is missing, which fails
                            // the comparison and falls into the message branch.
                            if (state.optString("code").equals("0")) {
                                showToastShort("注册成功!");
                                // Activity_login fills its phone field from this extra.
                                Intent mIntent = new Intent();
                                mIntent.putExtra("vphone", phone);
                                // RESULT_OK plus the extra is what the caller reads. A failed
                                // registration sets no result, so if the user leaves, the caller
                                // gets the default cancel.
                                setResult(RESULT_OK, mIntent);
                                finish();
                            } else {
                                showToastShort(state.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // Any transport failure shows one network toast; the fields keep their
                        // text so the user can tap again.
                        showToastShort("网络异常!");
                    }

                    @Override
                    public void onCancelled(CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Asks for a register SMS code, signed the same way as FindPasActivity's forget code.
     */
    private void dealCode(String phnum) {
        // Sent as a GET with type Constant.REGISTER and device "1". regToken repeats the key used
        // in the token URL, and regSecret binds the phone to the tokenCode that came back for it.
        RequestParams requestParams = new RequestParams(Constant.out_port + Constant.msg);
        requestParams.addParameter("username", phnum);
        requestParams.addParameter("type", Constant.REGISTER);
        requestParams.addParameter("device", "1");
        requestParams.addParameter("regToken", tokenKey);
        // The signed text is "com.lorvavik.", the phone, a dot and tokenCode. If the token request
        // has not answered yet, concatenation puts the word null in place of tokenCode.
        requestParams.addParameter("regSecret", FindPasActivity.md5("com.lorvavik." + phnum + "." + tokenCode));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject statusObject = new JSONObject(result).getJSONObject("status");
                    if (statusObject.optString("code").equals("0")) {
                        // The countdown starts only on a zero status, so a refused request leaves
                        // the send view as it was.
                        timeCount.start();
                        showToastShort("获取验证码成功！");
                    } else {
                        showToastShort(statusObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToastShort("网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void getRegToken() {
        // A fresh 10-character key per screen; it goes into the URL path here and later into
        // regToken, so both must carry the same value.
        tokenKey = CharacterUtils.getRandomString2(10);
        RequestParams requestParams = new RequestParams(Constant.out_port + "mobile/user/getRegToken/" + tokenKey);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getJSONObject("status").optString("code");
                    // Status 0 stores data as tokenCode and 110 opens MyDialog.getTokenDialog; any
                    // other code is ignored and tokenCode stays null.
                    if (status.equals("0")) {
                        tokenCode = jsonObject.optString("data");
                    } else if (status.equals("110")) {
                        MyDialog.getTokenDialog(Activity_reg.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToastShort("网络异常");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
