/*
 * Loads and edits the user's current resume details: years of experience, highest qualification,
 * current city and self-description. onCreate picks one of two layouts, binds the four fields and
 * fetches their saved values with a GET. It then builds two wheel pop-ups that write a chosen
 * entry into the years or qualification field. The title's right text sends all four field texts
 * back with a PUT to the same per-user URL. pk_user, read in initData, is shared by both requests,
 * and a status code of "110" in either reply opens the token dialog.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WVPopWindows;
import com.lorvavik.view.WheelViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 当前信息：工作年限、学历、现居城市、个人描述的获取与保存
public class Activity_resume_cuinfo extends BaseActivity {
    /**
     * Used only to choose the layout in onCreate.
     */
    private String pk_rid;  //简历id
    private String pk_user; //用户id
    /**
     * Years pop-up, opened from the cuinfo_year view; popWindows1 is the qualification pop-up,
     * opened from cuinfo_height. Both are built in initWheel.
     */
    WVPopWindows popWindows;
    WVPopWindows popWindows1;
    // 现居城市
    private EditText city;
    // 个人描述
    private EditText node;
    private TextView work;  //工作经验
    private TextView xueli; //最高学历

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.activityList.add(this);
        Intent intent = getIntent();
        if (intent != null) {
            pk_rid = intent.getStringExtra("pk_rid");
            // A non-empty pk_rid extra selects activity_resume_cuinfoed. A null intent, or a
            // missing or empty extra, falls back to activity_resume_cuinfo, so both layouts must
            // hold every view id that initView and initWheel look up.
            if (pk_rid != null && pk_rid.length() > 0) {
                setContentView(R.layout.activity_resume_cuinfoed);
            } else {
                setContentView(R.layout.activity_resume_cuinfo);
            }
        } else {
            setContentView(R.layout.activity_resume_cuinfo);
        }
        // initView must run first, because the GET callback in initData and the pop-up callbacks
        // in initWheel write into the views it binds. initData also sets pk_user, which SaveData
        // later puts into its URL.
        initView();
        initData();
        initWheel();
        mTitleManager.setTitle("当前信息")
                .setLeftIcon(R.mipmap.left_arrow).setRightText("保存");
    }


    @Override
    public void onBackPressed() {
        // Starts the resume detail screen before the default back handling, and a successful save
        // also leaves through this path.
        openActivity(Activity_resume_detail.class, true);
        super.onBackPressed();
    }

    @Override
    public void onTitleClickLeft(View view) {
        // The left title icon reuses the back-key behaviour, so both routes open the detail
        // screen.
        this.onBackPressed();
        super.onTitleClickLeft(view);
    }

    @Override
    public void onTitleClickRight(View view) {
        super.onTitleClickRight(view);
        // Saving happens only from this title tap, with no check on the field contents.
        SaveData();

    }

    /**
     * 保存数据，成功后返回到简历详情页面
     */
    private void SaveData() {
        // 最高学历
        String qualification = xueli.getText().toString();

        // 个人描述
        String selfDescription = node.getText().toString();

        // 现居地
        String currentCity = city.getText().toString();
        // 工作年限
        String years = work.getText().toString();
        // Same URL as the GET in initData. pk_user is whatever initData read, and it may be empty
        // if that method returned early.
        String current_url = "https://www.sample-host.example/mobile/profile/" + pk_user + "/current";
        RequestParams mRequestParams = new RequestParams(current_url);
        // Each parameter is the raw text on screen, so an untouched field sends its current text,
        // which may be empty.
        mRequestParams.addParameter("highest_qualification", qualification);
        mRequestParams.addParameter("years_of_experience", years);
        mRequestParams.addParameter("current_city", currentCity);
        mRequestParams.addParameter("self_description", selfDescription);
        // The session token is read from the "pk_session" preference, with "" as the default.
        mRequestParams.addHeader("token", SharedPreferencesUtils.getString(Activity_resume_cuinfo.this, "pk_session", ""));
        x.http().request(HttpMethod.PUT, mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String code = statusObject.optString("code");
                    String message = statusObject.optString("message");
                    // The code is compared as a string. optString gives "" when the key is absent,
                    // so a reply without a code falls to the last branch and shows its message.
                    if (code.equals("0")) {
                        showToastShort("修改成功");
                        onBackPressed();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_cuinfo.this);
                    } else {
                        showToastShort(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showToastShort("请求异常！");
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });

    }


    private void initWheel() {
        WheelViews wheelViews = (WheelViews) Activity_resume_cuinfo.this.findViewById(R.id.wheelviews);
        // Each map holds one wheel column under the key "0", and the onSure callbacks read that
        // same key.
        Map<String, List<String>> params = new HashMap<>();
        params.put("0", initList());
        Map<String, List<String>> params1 = new HashMap<>();
        List<String> gradeLs = new ArrayList<>();
        gradeLs.add("博士");
        gradeLs.add("硕士");
        gradeLs.add("研究生");
        gradeLs.add("本科");
        gradeLs.add("专科");
        gradeLs.add("高中");
        gradeLs.add("初中及以下");
        params1.put("0", gradeLs);
        wheelViews.setOffset(0);
        wheelViews.setData(params, 0, 0);
        wheelViews.setOnDataChangeListener(new WheelViews.OnDataChangeListener() {
            @Override
            public void onDataChange(Map<String, Map<String, Object>> data, String type) {
            }
        });

        WVPopWindows.Build build = new WVPopWindows.Build();
        // One builder makes both pop-ups. Each onSure takes the ITEM value from column "0" and
        // writes it into its field. Picking the third years entry, for example, puts "3年" into
        // work.
        popWindows = build.create(getApplicationContext(), params, new WVPopWindows.OnChangeListener() {
            @Override
            public void onSure(Map<String, Map<String, Object>> data) {
                // The toString() result is what SaveData later sends as years_of_experience.
                String se = data.get("0").get(WheelViews.ITEM).toString();
                work.setText(se);
            }
        }, 0);
        popWindows1 = build.create(getApplicationContext(), params1, new WVPopWindows.OnChangeListener() {
            @Override
            public void onSure(Map<String, Map<String, Object>> data1) {
                String ye = data1.get("0").get(WheelViews.ITEM).toString();
                xueli.setText(ye);
            }
        }, 0);


    }

    private ArrayList<String> initList() {
        ArrayList<String> list = new ArrayList<>();
        // i runs from 0 to 29, so the list holds 30 entries, "1年" through "30年".
        for (int i = 0; i < 30; i++) {
            list.add((i + 1) + "年");
        }
        return list;
    }

    View.OnClickListener ClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the two pop-up fields register this listener. Any other id falls through the
            // switch and does nothing.
            switch (view.getId()) {
                case R.id.cuinfo_year:
                    popWindows.show(view);
                    break;
                case R.id.cuinfo_height:
                    popWindows1.show(view);
                    break;
            }
        }
    };

    private void initView() {
        work = (TextView) this.findViewById(R.id.cuinfo_year);
        city = (EditText) this.findViewById(R.id.cuinfo_city);
        xueli = (TextView) this.findViewById(R.id.cuinfo_height);
        node = (EditText) this.findViewById(R.id.cuinfo_node);
        // The city and description fields are plain EditTexts and get no pop-up.
        work.setOnClickListener(ClickListener);
        xueli.setOnClickListener(ClickListener);
    }

    // 获取到最新的数据并加载到界面上
    private void initData() {
        pk_user = SharedPreferencesUtils.getString(Activity_resume_cuinfo.this, "pk_user", "");
        // With no stored user id, this shows a toast and skips the request, so the fields keep
        // their layout defaults. Because the appended id is empty, the toast shows only the text.
        if (pk_user.equals("")) {
            showToastShort("用户id异常" + pk_user);
            return;
        }
        String current_url = "https://www.sample-host.example/mobile/profile/" + pk_user + "/current";
        RequestParams mRequestParams = new RequestParams(current_url);
        mRequestParams.addHeader("token", SharedPreferencesUtils.getString(Activity_resume_cuinfo.this, "pk_session", ""));
        x.http().get(mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    JSONObject statusObject = jsonObject.getJSONObject("status");
                    String code = statusObject.optString("code");
                    // Only code "0" fills the fields, and a "data" object is then required. If it
                    // is missing, getJSONObject throws, and the catch below only logs it.
                    if (code.equals("0")) {
                        showToastShort("获取信息成功");
                        JSONObject data = jsonObject.getJSONObject("data");
                        Log.e("当前信息的数据结果:", data.toString());
                        // optString returns "" for absent keys, so a missing value clears that
                        // view rather than leaving the old text.
                        work.setText(data.optString("years_of_experience"));
                        city.setText(data.optString("current_city"));
                        xueli.setText(data.optString("highest_qualification"));
                        node.setText(data.optString("self_description"));
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_cuinfo.this);
                    } else {
                        showToastShort("获取失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed request only shows a toast, and the fields stay as laid out.
                Toast.makeText(Activity_resume_cuinfo.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


}
