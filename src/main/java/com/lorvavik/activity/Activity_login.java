/*
 * Logs a user in by phone number and password and then checks their staff records before opening
 * MainActivity. Tapping sign validates the fields, shows the loading dialog and posts the
 * credentials. On code "0" the login callback stores the uid, session token and phone in shared
 * preferences, sets the phone as push alias and calls dealEntry. dealEntry reads those stored
 * values to fetch staff records, sets isEntry, dismisses the shared dialog and navigates. The
 * register and forgot-password screens can hand a phone number back to prefill the user field.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorvavik.Bean.EntrySouPojo;
import com.lorvavik.Bean.OrganPojo;
import com.lorvavik.Bean.OwnerPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ButtonUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_login extends BaseActivity {
    private static final String TAG = "Activity_login";
    /**
     * Used for both the register and forgot-password screens, so onActivityResult cannot tell them
     * apart and fills the phone field from either one.
     */
    public static final int REG_REQUEST_CODE = 5;
    private TextView btnReg;
    private TextView btnLogin;
    private EditText mEtUser;
    private EditText mEtPass;
    /**
     * Captured when sign is tapped; the login callback reads user later, when saving vphone and
     * setting the push alias.
     */
    private String user;
    private String pass;
    /**
     * Created on each sign tap and dismissed by both the login and dealEntry callbacks, so
     * dealEntry must only run after the sign handler has set it.
     */
    private SweetAlertDialog mDialog;
    private TextView forget_pas_tv;
    private ImageView login_can;
    private ImageView pass_vis_img;
    private ImageView pass_invis_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActivityUtil.activityList.add(this);
        initView();
        initListener();
        // Prefills the phone saved by the last successful login and moves focus to the password;
        // an empty string means nothing was saved.
        String preUser = SharedPreferencesUtils.getString(this,"vphone","");
        if (preUser.length()!=0){
            mEtUser.setText(preUser);
            mEtPass.requestFocus();
        }

    }

    /**
     * Runs only from the login success path, after pk_user and pk_session have been saved there.
     * It turns the response's data array into EntrySouPojo objects and then opens MainActivity.
     */
    private void dealEntry() {
        final List<EntrySouPojo> lists = new ArrayList<>();
        String out_url = "https://www.shop.example/mobile/staff/getStaffsByUid";
        RequestParams requestParams = new RequestParams(out_url);
        String uid = SharedPreferencesUtils.getString(this, "pk_user", "");
        String token = SharedPreferencesUtils.getString(this, "pk_session", "");
        // The uid travels as a query parameter and the session token as a request header.
        requestParams.addParameter("uid", uid);
        requestParams.addHeader("token", token);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String statuscode = status.optString("code");
                    // Code "0" means records were returned, "110" hands over to the token dialog,
                    // and any other code closes the loading dialog and only logs.
                    if (statuscode.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            EntrySouPojo pojo = new EntrySouPojo();
                            JSONObject pojoObj = array.getJSONObject(i);
                            pojo.setObjectId(pojoObj.optString("objectId"));

                            OwnerPojo owner = new OwnerPojo();
                            // ownerUser is read with getJSONObject, so a record without it throws
                            // the JSONException caught below, and this screen then stays open.
                            JSONObject ownerObj = pojoObj.getJSONObject("ownerUser");
                            owner.setObjectId(ownerObj.optString("objectId"));
                            owner.setStatus(ownerObj.optBoolean("status"));
                            owner.setAvatar(ownerObj.optString("avatar"));
                            owner.setUsername(ownerObj.optString("username"));
                            pojo.setOwnerUser(owner);
                            // isNull is true for both a missing key and a JSON null, so organUnit
                            // stays unset on the pojo in either case.
                            if (!pojoObj.isNull("organUnit")) {
                                OrganPojo organ = new OrganPojo();
                                JSONObject organObj =  pojoObj.getJSONObject("organUnit");
                                organ.setObjectId(organObj.optString("objectId"));
                                organ.setName(organObj.optString("name"));
                                pojo.setOrganUnit(organ);
                            }

                            // optString yields an empty string for absent keys, so these fields
                            // are never null.
                            pojo.setStatus(pojoObj.optString("status"));
                            pojo.setEnterTime(pojoObj.optString("enterTime"));
                            pojo.setLeaveTime(pojoObj.optString("leaveTime"));
                            pojo.setPayType(pojoObj.optString("payType"));
                            pojo.setWorkType(pojoObj.optString("workType"));
                            pojo.setSalary(pojoObj.optString("salary"));
                            pojo.setPosition(pojoObj.optString("position"));
                            pojo.setStaffId(pojoObj.optString("staffId"));
                            lists.add(pojo);

                        }
                        // isEntry turns true as soon as any record's status is not SS5. Statuses
                        // [SS5, SS1] set it, while [SS5] or an empty array leave the stored value
                        // unchanged, since nothing here writes false.
                        for (int i = 0; i < lists.size(); i++) {
                            if (!"SS5".equals(lists.get(i).getStatus())){
                                SharedPreferencesUtils.saveBoolean(Activity_login.this,"isEntry",true);
                            }
                        }
                        // The dialog is dismissed before leaving, and finish removes this screen
                        // so back does not return to the login form.
                        Intent mIntent = new Intent(Activity_login.this, MainActivity.class);
                        mDialog.dismiss();
                        startActivity(mIntent);
                        showToastShort("登录成功");
                        finish();
                    } else if (statuscode.equals("110")){
                        MyDialog.getTokenDialog(Activity_login.this);
                    }else {
                        mDialog.dismiss();
                        Log.i("entry","没有入职记录");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network failure or cancellation only closes the dialog, with no toast, unlike
                // the login request.
                mDialog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {
                mDialog.dismiss();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A phone number is taken only on RESULT_OK under REG_REQUEST_CODE; any other request code
        // is ignored.
        switch (requestCode) {
            case REG_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    mEtUser.setText(data.getStringExtra("vphone"));
                }
                break;
            default:
                break;
        }
    }

    private void initListener() {
        btnReg.setOnClickListener(clickListener);
        btnLogin.setOnClickListener(clickListener);
        login_can.setOnClickListener(clickListener);
        forget_pas_tv.setOnClickListener(clickListener);
        pass_vis_img.setOnClickListener(clickListener);
        pass_invis_img.setOnClickListener(clickListener);
        // A tap on the password field brings back the cursor that the visibility toggles hide and
        // moves it to the end. Returning false lets the EditText still handle the touch for focus
        // and keyboard.
        mEtPass.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mEtPass.setCursorVisible(true);
                    mEtPass.setSelection(mEtPass.getText().toString().length());// 获取字符长度
                }
                return false;
            }
        });
    }

    private void initView() {
        forget_pas_tv = (TextView) findViewById(R.id.forget_pas_tv);
        login_can = (ImageView) findViewById(R.id.login_can);
        btnReg = (TextView) findViewById(R.id.login_tv_reg);
        mEtUser = (EditText) findViewById(R.id.login_et_user);
        mEtPass = (EditText) findViewById(R.id.login_et_pass);
        btnLogin = (TextView) findViewById(R.id.login_tv_sign);
        pass_vis_img = (ImageView) findViewById(R.id.pass_vis_img);
        pass_invis_img = (ImageView) findViewById(R.id.pass_invis_img);
    }

    /**
     * One listener serves all six clickable views and switches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The two eye icons swap visibility and input type in opposite directions, so
                // exactly one of them is shown at a time. Both also hide the keyboard and cursor
                // until the field is touched again.
                case R.id.pass_vis_img:
                    mEtPass.setCursorVisible(false);
                    KeyBordUtil.hideKeyBord(Activity_login.this, mEtPass);
                    pass_vis_img.setVisibility(View.GONE);
                    pass_invis_img.setVisibility(View.VISIBLE);
                    mEtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    break;
                case R.id.pass_invis_img:
                    mEtPass.setCursorVisible(false);
                    KeyBordUtil.hideKeyBord(Activity_login.this, mEtPass);
                    pass_vis_img.setVisibility(View.VISIBLE);
                    pass_invis_img.setVisibility(View.GONE);
                    mEtPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case R.id.login_can:
                    // Opens MainActivity without sending any credentials.
                    openActivity(MainActivity.class, true);
                    break;
                case R.id.login_tv_reg:
                    Intent mIntent2 = new Intent(Activity_login.this, Activity_reg.class);
                    startActivityForResult(mIntent2, REG_REQUEST_CODE);
                    break;
                case R.id.login_tv_sign:
                    // 点击登录监听
                    user = mEtUser.getText().toString();
                    pass = mEtPass.getText().toString();
                    if (TextUtils.isEmpty(user)) {
                        showToastShort("手机号不能为空!");
                        return;
                    }
                    if (TextUtils.isEmpty(pass)) {
                        showToastShort("密码不能为空!");
                        return;
                    }
                    if (!RegularUtil.isMobileNO(user)) {
                        showToastShort("请输入正确的手机号!");
                        return;
                    }
                    ButtonUtil.disabledView(btnLogin);
                    mDialog = MyDialog.getLoadDialog(Activity_login.this, "正在加载");
                    mDialog.show();

                    String out_url = "https://www.shop.example/mobile/user/login";
                    RequestParams requestParams = new RequestParams(out_url);
                    // Credentials are sent as form parameters of a POST request.
                    requestParams.addParameter("username", user);
                    requestParams.addParameter("password", pass);
                    x.http().post(requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            Log.i("TAG", "登录请求,onsuccess");
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                JSONObject state = jsonObject.getJSONObject("status");
                                String code = state.optString("code");
                                String message = state.optString("message");
                                if (code.equals("0")) {
                                    Log.i("TAG", "登录请求,onsuccess，recode = 0");
                                    JSONObject jobData = jsonObject.getJSONObject("data");
                                    String pk_user = jobData.optString("uid");
                                    String pk_session = jobData.optString("sessionToken");
                                    // These keys must be saved before dealEntry runs, because it
                                    // reads pk_user and pk_session back from preferences. vphone
                                    // is also what onCreate prefills on the next launch.
                                    SharedPreferencesUtils.saveBoolean(Activity_login.this, "isOnline", true);
                                    SharedPreferencesUtils.saveString(Activity_login.this, "vphone", user);
                                    SharedPreferencesUtils.saveString(Activity_login.this, "pk_user", pk_user);
                                    SharedPreferencesUtils.saveString(Activity_login.this, "pk_session", pk_session);

                                    SharedPreferencesUtils.saveBoolean(Activity_login.this, "isLogin", true);
                                    // The push alias is set to the phone number, and its result
                                    // callback ignores the outcome.
                                    JPushInterface.setAlias(Activity_login.this, user, new TagAliasCallback() {
                                        @Override
                                        public void gotResult(int i, String s, Set<String> set) {

                                        }
                                    });
                                    // From here dealEntry owns dismissing the dialog and
                                    // navigating.
                                    dealEntry();

                                } else {
                                    // Any non-zero code closes the dialog and shows the server's
                                    // own message text.
                                    mDialog.dismiss();
                                    Log.i("TAG", "登录请求,onsuccess,code = " + code);
                                    showToastShort(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            Log.i("TAG", "网络异常");
                            // Transport failures show a generic network-error toast instead of a
                            // server message.
                            showToastShort("网络异常");
                            mDialog.dismiss();
                        }

                        @Override
                        public void onCancelled(CancelledException e) {
                            mDialog.dismiss();
                        }

                        @Override
                        public void onFinished() {
                            // Runs after every outcome, including errors and cancellation, and
                            // only logs.
                            Log.i("TAG", "登录完成");
                        }
                    });
                    break;
                case R.id.forget_pas_tv:
                    Intent forgetIntent = new Intent(Activity_login.this, FindPasActivity.class);
                    // Reuses REG_REQUEST_CODE, so a phone returned from the reset screen fills the
                    // user field just as a registration would.
                    startActivityForResult(forgetIntent, REG_REQUEST_CODE);
                    break;
                default:
                    break;
            }
        }
    };
}
