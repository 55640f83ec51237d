/*
 * Drives the settings screen. One shared click listener routes taps to the app-details screen, a
 * confirmed cache wipe, the about page or logout. Logout posts the stored session token to the
 * server. Once that request ends, whatever the result, it clears local data: it broadcasts an
 * action, empties the message table, resets stored login flags and caches, opens the login screen,
 * finishes this activity and resets the push alias.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DataCleanManager;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SettingActivity extends BaseActivity{

    private TextView cacheValue,btnExit;
    private RelativeLayout clearCache,rl_about_us,pushLine;
    private SweetAlertDialog mDialog;

    /**
     * Shared by every clickable row wired in initListener, so one switch on the view id decides
     * the action.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.push_line:
                   requestPermission();
                    break;
                case R.id.clearCache:

                    // This local dialog hides the mDialog field, so the confirm callback below
                    // dismisses this confirmation dialog and not the logout progress dialog.
                    final SweetAlertDialog mDialog = MyDialog.getChoiseDialog(SettingActivity.this, "是否清除应用缓存?");
                mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        DataCleanManager.clearAllCache(SettingActivity.this);
                        // The label is set to a zero value directly instead of measuring the cache
                        // again.
                        cacheValue.setText("0.0B");
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
                    break;
                case R.id.rl_about_us:
                    Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.settings_tv_exitlogin: //退出登录

                    logOut();

                    break;
            }
        }
    };

    /**
     * 退出登录
     */

    private void logOut() {
        // Kept in the field so onFinished can dismiss it after the asynchronous request completes.
        mDialog = MyDialog.getLoadDialog(SettingActivity.this,"正在退出");
        mDialog.show();
        String out_url = "https://api.example/mobile/user/logout";
        RequestParams requestParams = new RequestParams(out_url);
        // The same stored session token goes out twice, as the body parameter sessionToken and as
        // the token header.
        requestParams.addParameter("sessionToken", SharedPreferencesUtils.getString(SettingActivity.this, "pk_session", ""));
        requestParams.addHeader("token", SharedPreferencesUtils.getString(SettingActivity.this, "pk_session", ""));

        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String loginInfo) {

                try {
                    JSONObject json = new JSONObject(loginInfo);
                    String code = json.getJSONObject("status").optString("code");
                    // Inside onSuccess, only code 110 triggers extra UI (the token dialog). The
                    // local sign-out runs in onFinished either way.
                    if (code.equals("0")) {
                    } else if (code.equals("110")){
                        MyDialog.getTokenDialog(SettingActivity.this);
                    }

                } catch (JSONException e) {
                    // A malformed response is only printed, and logout still proceeds in
                    // onFinished.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // xUtils calls onFinished after success, error or cancellation, so a network
                // failure still signs the user out locally.
                Toast.makeText(SettingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                mDialog.dismiss();

                //发送广播
                Intent mIntent = new Intent();
                mIntent.setAction("com.o4bs.setting_activity");
                sendBroadcast(mIntent);

                //清空数据
                CityDbHelper dbHelper = CityDbHelper.getInstance(SettingActivity.this);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                // The open check and beginTransaction happen under the helper's lock, so another
                // user of the shared helper cannot interleave between them. The delete itself runs
                // after the lock is released.
                synchronized (dbHelper) {
                    if (!db.isOpen()) {
                        db = dbHelper.getWritableDatabase();
                    }
                    db.beginTransaction(); // 手动设置开始事务
                }
                String sql = "delete from message";
                db.execSQL(sql);
                // Ends the transaction opened above and closes the database.
                DaoConfig.closeDb(null, db, true); // 关闭数据库

                // Each login-related flag and id is reset on its own before DataCleanManager wipes
                // the stored preferences wholesale.
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isOnline", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isLogin", false);
                SharedPreferencesUtils.saveString(SettingActivity.this, "pk_user", "");
                SharedPreferencesUtils.saveString(SettingActivity.this, "updateName", "");
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isEntry", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isSetFront", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isSetBack", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isSetBank", false);

                SharedPreferencesUtils.saveString(SettingActivity.this, "pk_user", "");
                SharedPreferencesUtils.saveString(SettingActivity.this, "pk_session", "");
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isDeal", false);
                SharedPreferencesUtils.saveBoolean(SettingActivity.this, "isDealPic", false);
                DataCleanManager.cleanSharedPreference(SettingActivity.this);
                DataCleanManager.cleanExternalCache(SettingActivity.this);

                // Finishing after starting the login screen removes settings from the back stack.
                Intent intent = new Intent(SettingActivity.this, Activity_login.class);
                startActivity(intent);
                finish();
                // The alias callback ignores its result code, so a failed alias reset is not
                // reported.
                JPushInterface.setAlias(SettingActivity.this, "", new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ActivityUtil.activityList.add(this);
        try {
            // initView must run before initListener, because the listeners are attached to the
            // views it looks up.
            initView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initListener();
        // mTitleManager is inherited from BaseActivity.
        mTitleManager.setTitle("设置").setLeftIcon(R.mipmap.left_arrow);
    }

    private void initListener() {
        btnExit.setOnClickListener(clickListener);
        clearCache.setOnClickListener(clickListener);
        pushLine.setOnClickListener(clickListener);
        rl_about_us.setOnClickListener(clickListener);
    }

    private void initView() throws Exception{
        btnExit = (TextView) findViewById(R.id.settings_tv_exitlogin);
        clearCache = (RelativeLayout) findViewById(R.id.clearCache);
        pushLine = (RelativeLayout) findViewById(R.id.push_line);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        cacheValue = (TextView) findViewById(R.id.cacheValue);
        // The cache size is measured once, when the screen opens.
        cacheValue.setText(DataCleanManager.getTotalCacheSize(this));
    }

    /**
     * Opens the system application-details screen for the package named in the URI. No result is
     * awaited.
     */
    protected void requestPermission() {

        Uri packageURI = Uri.parse("package:com.lorvavik");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,packageURI);
        startActivity(intent);
    }
}
