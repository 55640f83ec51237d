/*
 * Shows a shift-swap request that another user sent to the current user, and lets them accept or
 * refuse it. The MeRepWorkPojo passed as the "changeToMeBean" extra supplies the weekday, day of
 * month, shift times, applicant name and avatar that initView displays. Accepting sends a PUT with
 * result "0" through dealAgree and closes the screen on success. Refusing opens ReReasonActivity
 * with the request's scId under request code 5, and onActivityResult closes this screen when that
 * activity replies with result code 4. The bean must be present, because both buttons read its
 * scId.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FindMeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout image_line;
    private TextView re_week_tv;
    private TextView re_day_tv;
    private TextView re_delayed_tv;
    private TextView rep_person_tv;
    private Button refuse_btn;
    private Button agree_btn;
    /**
     * Filled only from the Intent extra; when it is null the texts and avatar are left as the
     * layout defines them.
     */
    private MeRepWorkPojo bean;
    private WeakReference<FindMeActivity> weak;
    private ImageView rep_head_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_me);
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);
        Intent intent = getIntent();
        if (intent != null) {
            bean = (MeRepWorkPojo) intent.getSerializableExtra("changeToMeBean");
        }
        if (weak.get() != null) {
            initView(weak.get());
        }
    }

    private void initView(FindMeActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        re_week_tv = (TextView) weak.findViewById(R.id.re_week_tv);
        re_day_tv = (TextView) weak.findViewById(R.id.re_day_tv);
        re_delayed_tv = (TextView) weak.findViewById(R.id.re_delayed_tv);
        rep_person_tv = (TextView) weak.findViewById(R.id.rep_person_tv);
        refuse_btn = (Button) weak.findViewById(R.id.refuse_btn);
        agree_btn = (Button) weak.findViewById(R.id.agree_btn);
        rep_head_img = (ImageView) weak.findViewById(R.id.rep_head_img);
        if (bean != null) {
            // Weekday codes "0_Monday" to "5_Saturday" map to their own labels; any other value
            // falls through to the Sunday label.
            if (bean.getWeekday().equals("0_Monday")) {
                re_week_tv.setText("周一");
            } else if (bean.getWeekday().equals("1_Tuesday")) {
                re_week_tv.setText("周二");
            } else if (bean.getWeekday().equals("2_Wednesday")) {
                re_week_tv.setText("周三");
            } else if (bean.getWeekday().equals("3_Thursday")) {
                re_week_tv.setText("周四");
            } else if (bean.getWeekday().equals("4_Friday")) {
                re_week_tv.setText("周五");
            } else if (bean.getWeekday().equals("5_Saturday")) {
                re_week_tv.setText("周六");
            } else {
                re_week_tv.setText("周日");
            }
            // Takes the characters at index 8 and 9; for a value written as a four-digit year,
            // month and day joined by dashes this is the day of the month, and a value shorter
            // than ten characters throws StringIndexOutOfBoundsException.
            String dayStr = bean.getShiftDate().substring(8, 10);
            re_day_tv.setText(dayStr);
            re_delayed_tv.setText(bean.getShiftStartTime() + " - " + bean.getShiftEndTime());
            // getApplicant() must be non-null here, and again below for the avatar.
            rep_person_tv.setText(bean.getApplicant().getName() + "向您发出替班请求");
            //加载申请人头像
            ImageLoaderConfiguration configuration = ImageLoaderUtil.getImageConfig(weak);
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
            ImageAware imageAware = new ImageViewAware(rep_head_img);
            // Built from the applicant's avatar key plus a query that asks the image service for
            // its avatar style.
            String IMG_URL = "http://avatar-store.example/" + bean.getApplicant().getAvatar() + "?x-oss-process=style/avatar";
            if (IMG_URL == null || TextUtils.isEmpty(IMG_URL)) {
                rep_head_img.setImageResource(R.drawable.mine_photo_nor);
            } else {
                imageLoader.displayImage(IMG_URL, imageAware, ImageLoaderUtil.getOptions());
            }
        }

        image_line.setOnClickListener(this);
        refuse_btn.setOnClickListener(this);
        agree_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.refuse_btn:
                Intent intent = new Intent(weak.get(), ReReasonActivity.class);
                intent.putExtra("scId", bean.getScId());
                // Request code 5 is the value that onActivityResult checks for.
                startActivityForResult(intent, 5);
                break;
            case R.id.agree_btn:
                //同意调班
                dealAgree();
                break;
        }
    }

    private void dealAgree() {
        // Stays disabled until onFinished, so repeated taps cannot send more than one approval
        // request at a time.
        agree_btn.setEnabled(false);
        String out_url = "https://api.app-host.example/mobile/scheduleChange/approveChange/" + bean.getScId();
        RequestParams requestParams = new RequestParams(out_url);
        // Result "0" with an empty remark is what this screen sends as an acceptance; a refusal
        // and its reason are handled in ReReasonActivity instead.
        requestParams.addBodyParameter("result", "0");
        requestParams.addBodyParameter("remark", "");
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), "你已经同意调班", Toast.LENGTH_SHORT).show();
                        weak.get().finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation alike, re-enabling the button for
                // another attempt.
                agree_btn.setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED, the default when ReReasonActivity is left with back, keeps this screen
        // open; only result code 4 for request code 5 closes it.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 5 && resultCode == 4) {
                weak.get().finish();
            }
        }
    }
}
