/*
 * Shows the installed app's version name on an about screen, then asks the server for the latest
 * version record of this package. onCreate reads the package info first because getVersion sends
 * packageName as the "identifier" parameter and needs it set. The response callback fills the
 * fields from the "data" object. onFinished then copies introduction and description into their
 * two text views.
 */
package com.lorvavik.minemodule;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AboutUsActivity extends BaseActivity {
    private LinearLayout ll_back_aboutus;
    private TextView tv_version_code;
    /**
     * versionName, versionCode and packageName are filled from PackageManager in onCreate; only
     * versionName is shown on screen.
     */
    private String versionName;
    private int versionCode;
    private String packageName;
    //定义的实体变量
    private String objectId;
    /**
     * These fields stay null until a response with status code "0" assigns them; of them, only
     * introduction and description are read again, in onFinished.
     */
    private String identifier;
    private String version;
    private String downloadUrl;
    private boolean forceUpdate;
    private String introduction;
    private String description;
    //版本介绍
    private TextView tv_introduction;
    private TextView tv_description;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        tv_version_code= (TextView)findViewById(R.id.tv_version_code);
        tv_introduction= (TextView)findViewById(R.id.tv_introduction);
        tv_description= (TextView)findViewById(R.id.tv_description);
        ll_back_aboutus= (LinearLayout)findViewById(R.id.ll_back_aboutus);
        //获取本地版本号和包名
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            // Flags of 0 ask for no optional data, only the basic fields such as versionName,
            // versionCode and packageName.
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = pi.versionName;
        versionCode = pi.versionCode;
        packageName = pi.packageName;
        //显示版本号
        tv_version_code.setText("V"+versionName);

        ll_back_aboutus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //调用网络获取版本信息
        getVersion();
    }

    //网络联网获取版本信息
    private void getVersion() {
        String out_url="https://www.jobportal.example/mobile/systemSetting/latestVersion";
        RequestParams requestParams=new RequestParams(out_url);
        requestParams.addParameter("identifier",packageName);
        // The token header is read from the shared preferences key "pk_session", or an empty
        // string if nothing is stored.
        requestParams.addHeader("token", SharedPreferencesUtils.getString(AboutUsActivity.this,"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    JSONObject status=jsonObject.getJSONObject("status");
                    String code=status.optString("code");
                    String message=status.optString("message");
                    // optString returns an empty string when "code" is absent, so such a response
                    // matches neither branch and leaves the fields unchanged.
                    if (code.equals("0")){
                        JSONObject data=jsonObject.getJSONObject("data");
                        objectId=data.optString("objectId");
                        identifier=data.optString("identifier");
                        version=data.optString("version");
                        downloadUrl=data.optString("downloadUrl");
                        forceUpdate=data.optBoolean("forceUpdate");
                        introduction=data.optString("introduction");
                        description=data.optString("description");

                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog(AboutUsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Only a toast is shown; no field is touched, so onFinished still displays
                // whatever introduction and description hold.
                Toast.makeText(AboutUsActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            // xUtils calls onFinished after onSuccess, onError or onCancelled, so the two text
            // views are refreshed in every case, with null values when no "0" response has
            // arrived.
            @Override
            public void onFinished() {
                //将介绍进行显示
                tv_introduction.setText(introduction);
                tv_description.setText(description);
            }
        });
    }
}
