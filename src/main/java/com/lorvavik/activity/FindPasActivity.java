/*
 * Lets a user reset a forgotten password with a phone number, an SMS code and a new password, then
 * returns to the login screen on success. onCreate first calls getRegToken, which generates
 * tokenKey and asks the server for tokenCode. Later, dealCode sends tokenKey as regToken together
 * with an MD5 built from the phone number and tokenCode, so the SMS request relies on the token
 * reply having arrived. The confirm branch of onClick checks the three inputs and sends them in a
 * PUT request. Every server reply is read from a status object in which code "0" means success.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.CharacterUtils;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.TimeCount;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FindPasActivity extends BaseActivity implements View.OnClickListener {
    private EditText find_et_phnum, find_et_inputchencknum;
    private Button find_tv_confirm;
    private TextView find_tv_send;
    ImageView pass_vis_img;
    ImageView pass_invis_img;
    /**
     * phone_num, checknum and pass are read when confirm is pressed; tokenKey and tokenCode are
     * filled by getRegToken and used by dealCode.
     */
    private String phone_num, checknum, pass, tokenKey;
    private String tokenCode;
    ImageView findpas_tv_tologinpre;
    private TimeCount timeCount;
    private WeakReference<FindPasActivity> weak;
    private EditText find_et_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pas);
        //添加到Activity工具类
        ActivityUtil.activityList.add(this);
        // Views are looked up through this reference's referent, and later clicks and callbacks
        // take their Context from it.
        weak = new WeakReference<>(this);
        // The token request starts before the views exist; its reply only writes fields or shows a
        // toast or the token dialog, so it does not need them.
        getRegToken();
        if (weak.get() != null) {
            initView(weak.get());
        }
    }

    private void initView(FindPasActivity weak) {
        find_et_phnum = (EditText) weak.findViewById(R.id.find_et_phnum);
        pass_vis_img = (ImageView) findViewById(R.id.pass_vis_img);
        pass_invis_img = (ImageView) findViewById(R.id.pass_invis_img);
        find_et_inputchencknum = (EditText) weak.findViewById(R.id.find_et_inputchencknum);
        find_tv_send = (TextView) weak.findViewById(R.id.find_tv_send);
        find_tv_confirm = (Button) weak.findViewById(R.id.find_tv_confirm_next);
        findpas_tv_tologinpre = (ImageView) weak.findViewById(R.id.findpas_tv_tologinpre);
        find_et_pass = (EditText) weak.findViewById(R.id.find_et_pass);

        // The countdown helper gets 60000, 1000 and the send view; dealCode starts it only after
        // the server accepts the SMS request, not on the click itself.
        timeCount = new TimeCount(60000, 1000, find_tv_send);

        find_tv_send.setOnClickListener(this);
        find_tv_confirm.setOnClickListener(this);
        findpas_tv_tologinpre.setOnClickListener(this);
        pass_vis_img.setOnClickListener(this);
        pass_invis_img.setOnClickListener(this);

        // Both visibility toggles hide the cursor; touching the field shows it again and moves it
        // to the end of the text, for example to index 8 for an 8-character password.
        find_et_pass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    find_et_pass.setCursorVisible(true);
                    find_et_pass.setSelection(find_et_pass.getText().toString().length());
                }

                // Returning false leaves the event unconsumed, so the EditText still processes the
                // touch as usual.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.findpas_tv_tologinpre://返回登陆界面
                weak.get().finish();
                break;
            case R.id.find_tv_send://获取手机验证码,并进行倒计时

                // An invalid number only shows a toast, so neither the SMS request nor the
                // countdown happens.
                String phnum=find_et_phnum.getText().toString();

                //验证手机格式
                if (RegularUtil.isMobileNO(phnum)){//手机号正确
                    dealCode(phnum);
                }else {
                    Toast.makeText(weak.get(),"手机号错误,请重新输入!",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.pass_vis_img:
                //将密码显示出来
                find_et_pass.setCursorVisible(false);
                // Each toggle hides the keyboard and cursor, hides the tapped eye icon and shows
                // the other one.
                KeyBordUtil.hideKeyBord(FindPasActivity.this,find_et_pass);
                pass_vis_img.setVisibility(View.GONE);
                pass_invis_img.setVisibility(View.VISIBLE);
                //显示可见密码
                find_et_pass.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.pass_invis_img:
                //将密码隐藏掉
                find_et_pass.setCursorVisible(false);
                KeyBordUtil.hideKeyBord(FindPasActivity.this,find_et_pass);
                pass_vis_img.setVisibility(View.VISIBLE);
                pass_invis_img.setVisibility(View.GONE);
                //隐藏不可见密码的文字
                find_et_pass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                break;
            case R.id.find_tv_confirm_next://确认按钮
                // Accepts 8 to 16 characters, each a letter, digit or underscore. "abc_1234"
                // passes, while "abc-1234" (hyphen) and "abc123" (6 characters) fail, and so does
                // an empty password.
                String regex = "[a-zA-Z\\d_]{8,16}";
                phone_num = find_et_phnum.getText().toString();
                checknum = find_et_inputchencknum.getText().toString();
                pass = find_et_pass.getText().toString();

                // The checks run in order and the first failure returns after its toast, so each
                // tap shows at most one message.
                if (TextUtils.isEmpty(phone_num)) {
                    Toast.makeText(weak.get(), "手机号不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!RegularUtil.isMobileNO(phone_num)) {
                    Toast.makeText(weak.get(), "请输入正确的手机号!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (checknum == null || checknum.equals("")) {
                    Toast.makeText(weak.get(), "验证码不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pass.matches(regex)) {
                    Toast.makeText(weak.get(), "请输入8-16位,由大小写字母数字和下划线三部分组成密码!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(weak.get(), "密码不能为空!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The PUT is sent only after every check has passed, carrying username, password
                // and code.
                String out_url = "https://www.service.example/mobile/user/forgetPassword";
                RequestParams requestParams = new RequestParams(out_url);
                requestParams.addParameter("username", phone_num);
                requestParams.addParameter("password", pass);
                requestParams.addParameter("code", checknum);
                x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject state = jsonObject.getJSONObject("status");
                            String code = state.optString("code");
                            String message = state.optString("message");
                            // Code "0" opens the login screen and finishes this one. Any other
                            // code shows the server's message and leaves the form as filled in. A
                            // reply that is not JSON or has no status object is only logged.
                            if (code.equals("0")) {
                                Toast.makeText(weak.get(), "成功更改密码!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(weak.get(), Activity_login.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(weak.get(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        // A network failure only shows a toast, and the entered values stay in the
                        // fields for another try.
                        Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
                break;
        }
    }

    /**
     * 获取验证码事件处理
     *
     * @param phnum
     */
    private void dealCode(String phnum) {
        // The secret is the md5 of "com.lorvavik.", the phone number, a dot and tokenCode, so it
        // changes with both the number and the token that getRegToken obtained.
        String pageMobileCode = "com.lorvavik." + phnum + "." + tokenCode;
        String regSecret = md5(pageMobileCode);

        final String out_url = "https://www.service.example/mobile/user/smscode";
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addParameter("username", phnum);
        requestParams.addParameter("type", "forget");
        requestParams.addParameter("device", "1");
        requestParams.addParameter("regToken", tokenKey);
        // tokenKey is the same value that getRegToken placed in its URL path; here it is sent as
        // regToken beside the derived secret.
        requestParams.addParameter("regSecret", regSecret);

        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String message = statusObject.optString("message");
                    String status = statusObject.optString("code");
                    if (status.equals("0")) {
                        // The countdown starts only on code "0"; for any other code the server's
                        // message is shown and the countdown is not started.
                        timeCount.start();
                        showToastShort("获取验证码成功！");
                    } else {
                        showToastShort(message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取tokenCode事件处理
     */
    public void getRegToken() {
        // Each call makes a new tokenKey and places it in the URL path. tokenCode is set only when
        // the reply's code is "0", and it is taken from the top-level data field.
        tokenKey = CharacterUtils.getRandomString2(10);
        String out_url = "https://www.service.example/mobile/user/getRegToken/" + tokenKey;
        RequestParams requestParams = new RequestParams(out_url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String message = statusObject.optString("message");
                    String status = statusObject.optString("code");
                    // Codes other than "0" and "110" are ignored, and tokenCode keeps its previous
                    // value.
                    if (status.equals("0")) {
                        tokenCode = jsonObject.optString("data");
                    } else {
                        //110		token过期或不存在
                        if (status.equals("110")) {
                            MyDialog.getTokenDialog(FindPasActivity.this);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(FindPasActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //MD5摘要工具
    public static String md5(String string) {
        // Null or empty input returns an empty string without hashing. A missing MD5 algorithm
        // also returns an empty string after its stack trace is printed.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII input the digest
            // follows that encoding.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0..255, so byte -1 becomes 255 and gives
                // "ff". Single-digit results are padded, so byte 5 gives "05", and each of the 16
                // digest bytes adds exactly two characters, making 32 in all.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
