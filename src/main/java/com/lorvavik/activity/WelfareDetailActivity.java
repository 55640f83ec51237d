/*
 * Shows the details of one welfare item and lets the user exchange it for coins. onCreate reads
 * the item from the launching intent's "pojo" extra. It then runs initView, initData and
 * initListener in that order, because the later two read the bound views and the item. Confirming
 * an exchange calls dealChange, which sends a PUT with the item id, the stored user id and the
 * session token. The server's status message appears in mDialog, and confirming that dialog sets
 * result 2 and closes the screen. A network error, a cancelled request or an unparsable reply
 * closes the screen at once.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorvavik.Bean.WelfareContent;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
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

public class WelfareDetailActivity extends BaseActivity {
    private TextView tv_title_welfare_detail,welfare_detail_coin_tv;

    private TextView tv_title_welfare_detail_top;

    private TextView tv_welfare_detail_ruler;
    private TextView tv_welfare_detail_ruler_title;
    private TextView tv_welfare_detail_desc;
    private TextView tv_welfare_detail_desc_title;
    private TextView welfare_detail_duration_tv;
    private ImageView welfare_detail_img;
    private LinearLayout ll_back_welfare_detail;
    private RelativeLayout rl_change_welfare_detail;
    /**
     * Built anew for each server reply in dealChange and read by its own confirm listener and by
     * the error paths; it is null until the first reply arrives, hence the null checks.
     */
    private SweetAlertDialog mDialog;


    private DisplayImageOptions options;
    private ImageLoader imageLoader;


    /**
     * Must be present: initData and both listeners dereference it and its string fields without
     * null checks.
     */
    private WelfarePojo pojo;


    private static String TAG = "WelfareActivity";
    /**
     * Callbacks and helpers reach the activity through this reference; it is set in onCreate
     * before any of them run.
     */
    private WeakReference<WelfareDetailActivity> weak;
    /**
     * User id read from preferences on each exchange; it is an empty string when nothing is
     * stored.
     */
    private String pk_user1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_detail);
        ActivityUtil.activityList.add(this);

        weak=new WeakReference<WelfareDetailActivity>(this);
        Intent intent = getIntent();
        if (intent!=null)
        {
            // The extras must hold a WelfarePojo under "pojo"; any other type under that key fails
            // the cast.
            pojo = (WelfarePojo) intent.getExtras().get("pojo");
        }

        // Here get() returns this activity, so the block runs; initView must come first since
        // initData and initListener use the bound views.
        if (weak.get()!=null) {
            initView(weak.get());
            initData();
            initListener();
        }
    }

    private void initView(WelfareDetailActivity weak) {
        tv_title_welfare_detail=(TextView) weak.findViewById(R.id.tv_title_welfare_detail);
        welfare_detail_coin_tv=(TextView) weak.findViewById(R.id.welfare_detail_coin_tv);

        tv_title_welfare_detail_top=(TextView) weak.findViewById(R.id.tv_title_welfare_detail_top);
        tv_welfare_detail_ruler=(TextView) weak.findViewById(R.id.tv_welfare_detail_ruler);
        tv_welfare_detail_ruler_title=(TextView) weak.findViewById(R.id.tv_welfare_detail_ruler_title);
        tv_welfare_detail_desc=(TextView) weak.findViewById(R.id.tv_welfare_detail_desc);
        tv_welfare_detail_desc_title=(TextView) weak.findViewById(R.id.tv_welfare_detail_desc_title);
        welfare_detail_duration_tv=(TextView) weak.findViewById(R.id.welfare_detail_duration_tv);
        welfare_detail_img=(ImageView) weak.findViewById(R.id.welfare_detail_img);
        ll_back_welfare_detail=(LinearLayout) weak.findViewById(R.id.ll_back_welfare_detail);
        rl_change_welfare_detail=(RelativeLayout) weak.findViewById(R.id.rl_change_welfare_detail);
    }




    private void initData() {
        // The options below only matter for the image branch; they give placeholders for loading,
        // empty URI and failure, and cache the result in memory and on disk.
        imageLoader = ImageLoaderUtil.getLoader(weak.get());
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.loading1) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.mipmap.loading_failed1)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.mipmap.loading_failed1) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.NONE) // 设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .delayBeforeLoading(100)// 下载前的延迟时间
                .build();

        //判断福利的种类
        if (pojo.getType().equals("IMAGE")) {
            // Only the IMAGE type loads a picture. The URL is the fixed host prefix, then the
            // content's image key, then a style query; for example, the key "a.png" yields prefix
            // + "a.png?x-oss-process=style/benefit". Other types leave the image view as the
            // layout defines it.
            imageLoader.displayImage("http://image-store.example/" + pojo.getWelfareContent().getImage() + "?x-oss-process=style/benefit", welfare_detail_img, options);
        }

        tv_title_welfare_detail.setText(pojo.getName());
        tv_title_welfare_detail_top.setText(pojo.getName());
        welfare_detail_coin_tv.setText(pojo.getCoin());
        // A whitespace-only value counts as empty and hides both the section title and its body;
        // getRules must not return null.
        if (pojo.getRules().trim().isEmpty()) {
            tv_welfare_detail_ruler_title.setVisibility(View.GONE);
            tv_welfare_detail_ruler.setVisibility(View.GONE);
        } else {
            tv_welfare_detail_ruler_title.setVisibility(View.VISIBLE);
            tv_welfare_detail_ruler.setVisibility(View.VISIBLE);
            tv_welfare_detail_ruler.setText(pojo.getRules());
        }
        if (pojo.getDesc().trim().isEmpty()) {
            tv_welfare_detail_desc_title.setVisibility(View.GONE);
            tv_welfare_detail_desc.setVisibility(View.GONE);
        } else {
            tv_welfare_detail_desc_title.setVisibility(View.VISIBLE);
            tv_welfare_detail_desc.setVisibility(View.VISIBLE);
            tv_welfare_detail_desc.setText(pojo.getRules());
        }
        // These two lines run after both branches, so each body ends up showing its own field even
        // when it is hidden.
        tv_welfare_detail_ruler.setText(pojo.getRules());
        tv_welfare_detail_desc.setText(pojo.getDesc());

        // Dashes become dots, so "x-y" is shown as "x.y". Both times are read even when unused, so
        // neither may be null.
        String bigan = pojo.getBeginTime().replace('-', '.');
        String end=pojo.getEndTime().replace('-', '.');
        // Only the exact value "短期" shows the range, joined by a dash; for example, begin "1.2"
        // and end "3.4" show "1.2-3.4". Any other duration, including an empty one, shows the
        // permanent label.
        if ("短期".equals(pojo.getDuration())) {
            welfare_detail_duration_tv.setText(bigan+"-"+end);
        } else {
            welfare_detail_duration_tv.setText("永久有效");
        }

    }

//添加事件监听

    private void initListener() {
        // Nothing is sent on the first tap: the choice dialog names the coin cost, and only its
        // confirm button starts the exchange.
        rl_change_welfare_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String coin = pojo.getCoin();
                final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak.get(), "消耗" + coin + "时币兑换该福利");

                choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // dealChange only queues the request, so the dialog is dismissed right
                        // away rather than after the reply.
                        dealChange(pojo);
                        choiseDialog.dismiss();
                    }
                });
                choiseDialog.show();

            }
        });
        ll_back_welfare_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weak.get().finish();
            }
        });
    }

    /**
     * The parameter shadows the field but refers to the same item passed from the confirm
     * listener.
     */
    private void dealChange(final WelfarePojo pojo) {
        pk_user1 = SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        String out_url = "https://www.app-server.example/mobile/benefit/changeBenefit";
        RequestParams requestJobParams = new RequestParams(out_url);
        requestJobParams.addParameter("benefitId",pojo.getObjectId());
        requestJobParams.addParameter("userId",pk_user1);
        // The token header comes from the "pk_session" preference and is an empty string if it was
        // never stored.
        String pk_session = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");

        requestJobParams.addHeader("token",pk_session);
        x.http().request(HttpMethod.PUT,requestJobParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A reply with no "status" object throws, and the catch block below closes the
                    // screen; a missing "code" reads as an empty string and falls to the last
                    // branch.
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code= state.optString("code");
                    String message=state.optString("message");

                    // The dialog is built before the code is checked, so every branch shows the
                    // same server message. Its confirm hides it, sets result 2 and finishes,
                    // whatever the code was.
                    mDialog = MyDialog.getConfirmDialog(weak.get(),message)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.dismissWithAnimation();
                                    }
                                    setResult(2);
                                    weak.get().finish();
                                }
                            });
                     // Code "0" shows the message, then parses "data" and its "content" into a new
                     // WelfarePojo. If either object is missing, the catch block dismisses the
                     // dialog that was just shown and finishes.
                     if (code.equals("0")) {
                         if (mDialog != null && !mDialog.isShowing()) {
                             mDialog.show();
                         }
                         JSONObject welfareObj = jsonObject.getJSONObject("data");
                         WelfarePojo welfarePojo = new WelfarePojo();

                         welfarePojo.setObjectId(welfareObj.optString("objectId"));
                         welfarePojo.setOuId(welfareObj.optString("ouId"));
                         welfarePojo.setType(welfareObj.optString("type"));
                         welfarePojo.setName(welfareObj.optString("name"));
                         welfarePojo.setCoin(welfareObj.optString("coin"));
                         welfarePojo.setDuration(welfareObj.optString("duration"));
                         welfarePojo.setBeginTime(welfareObj.optString("beginTime"));
                         welfarePojo.setEndTime(welfareObj.optString("endTime"));
                         welfarePojo.setRules(welfareObj.optString("rules"));
                         welfarePojo.setDesc(welfareObj.optString("desc"));

                         JSONObject content = welfareObj.getJSONObject("content");
                         WelfareContent welfareContent = new WelfareContent();

                         welfareContent.setCode(content.optString("code"));
                         welfareContent.setCount(content.optString("count"));
                         welfareContent.setImage(content.optString("image"));

                         welfarePojo.setWelfareContent(welfareContent);

                     }else if(code.equals("110")){
                          // Code "110" hands off to the token dialog and returns without showing
                          // mDialog, so the screen stays open with no result set.
                          MyDialog.getTokenDialog(weak.get());
                         return;
                     }else {
                          // Any other code still shows the server message; confirming it also sets
                          // result 2 and finishes.
                          mDialog.show();
                     }
                } catch (JSONException e) {
                    // If the reply cannot be parsed, any showing dialog is dismissed and the
                    // screen closes without calling setResult.
                    e.printStackTrace();
                    if (mDialog != null&&mDialog.isShowing()) {
                        mDialog.dismissWithAnimation();
                    }
                    weak.get().finish();
                }


            }

            @Override
            public void onError(Throwable throwable, boolean b) {

                // On a network failure the screen closes after a toast without calling setResult,
                // so the caller gets the default cancelled result.
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                if (mDialog != null&&mDialog.isShowing()) {
                    mDialog.dismissWithAnimation();
                }
                weak.get().finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

                // Same as the error path but without a toast.
                if (mDialog != null&&mDialog.isShowing()) {
                    mDialog.dismissWithAnimation();
                }
                weak.get().finish();
            }

            @Override
            public void onFinished() {

            }
        });

    }

}
