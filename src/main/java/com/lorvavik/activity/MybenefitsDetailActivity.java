/*
 * Shows a single benefit passed in the intent extras under "pojo" and lets the user redeem it.
 * initView looks up the views, and initData fills them from the pojo's welfare data: either an
 * image or a code, plus the status label, name, rules, description and validity period.
 * initListener wires the redeem and back buttons. Redeeming goes through a confirmation dialog to
 * dealItem, which sends a PUT with the record id, the stored user id and the session token.
 * Confirming the server's message sets result code 2 and finishes, whether or not the code was
 * "0".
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
import com.lorvavik.Bean.MyBenefitsPojo;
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

public class MybenefitsDetailActivity extends BaseActivity {

    private static String TAG = "MybenefitsDetailActivity";
    private WeakReference<MybenefitsDetailActivity> weak;

    private TextView tv_title_mybenefit_detail;
    private TextView tv_title_mybenefit_detail_top;
    private TextView mybenefit_detail_state_tv;

    private TextView mybenefit_detail_code_tv; //优惠信息
    private TextView tv_mybenefit_detail_ruler;
    private TextView tv_mybenefit_detail_ruler_title;
    private TextView tv_mybenefit_detail_desc;
    private TextView tv_mybenefit_detail_desc_title;
    private TextView mybenefit_detail_duration_tv; //使用时限
    private ImageView mybenefit_detail_img;

    private LinearLayout ll_back_mybenefit_detail;    //后退按钮
    private RelativeLayout rl_change_mybenefit_detail;//改变使用按钮
    private LinearLayout ll_mybenefit_detail_code;       //优惠码的文字布局，当图片的时候隐藏

    private MyBenefitsPojo pojo;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String pk_user,pk_user1;
    /**
     * Message dialog built in dealItem. It is kept in a field so that its own confirm listener can
     * check and dismiss it.
     */
    private SweetAlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybenefits_detail);
        // Registers this activity in ActivityUtil's shared activity list.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(this);

        Intent intent = getIntent();
        if(intent != null) {
            // The caller must supply extras containing a "pojo" entry, because initData and the
            // listeners dereference pojo and its welfare data without null checks.
            pojo = (MyBenefitsPojo) intent.getExtras().get("pojo");
        }

        if(weak.get() != null){
            initView(weak.get());
            initData();
            initListener();
        }

    }

    private void initView(MybenefitsDetailActivity weak) {
        tv_title_mybenefit_detail = (TextView) weak.findViewById(R.id.tv_title_mybenefit_detail);
        tv_title_mybenefit_detail_top = (TextView)weak.findViewById(R.id.tv_title_mybenefit_detail_top);

        mybenefit_detail_state_tv = (TextView)weak.findViewById(R.id.mybenefit_detail_state_tv);
        mybenefit_detail_code_tv = (TextView)weak.findViewById(R.id.mybenefit_detail_code_tv);
        tv_mybenefit_detail_ruler = (TextView)weak.findViewById(R.id.tv_mybenefit_detail_ruler);
        tv_mybenefit_detail_ruler_title = (TextView)weak.findViewById(R.id.tv_mybenefit_detail_ruler_title);
        tv_mybenefit_detail_desc = (TextView)weak.findViewById(R.id.tv_mybenefit_detail_desc);
        tv_mybenefit_detail_desc_title = (TextView)weak.findViewById(R.id.tv_mybenefit_detail_desc_title);
        mybenefit_detail_duration_tv = (TextView)weak.findViewById(R.id.mybenefit_detail_duration_tv);
        mybenefit_detail_img = (ImageView)weak.findViewById(R.id.mybenefit_detail_img);

        ll_back_mybenefit_detail = (LinearLayout)weak.findViewById(R.id.ll_back_mybenefit_detail);
        ll_mybenefit_detail_code = (LinearLayout)weak.findViewById(R.id.ll_mybenefit_detail_code);
        rl_change_mybenefit_detail = (RelativeLayout)weak.findViewById(R.id.rl_change_mybenefit_detail);
    }

    private void initData() {
        imageLoader = ImageLoaderUtil.getLoader(weak.get());
        //图片延迟配置信息
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.loading1)
                .showImageForEmptyUri(R.mipmap.loading_failed1).showImageOnFail(R.mipmap.loading_failed1)
                .cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).build();
        //判断是图片还是文本
        if(pojo.getWelfarePojo().getType().equals("IMAGE")){
            ll_mybenefit_detail_code.setVisibility(View.GONE);
            mybenefit_detail_img.setVisibility(View.VISIBLE);
            //加载图片
            imageLoader.displayImage("http://image-bucket.example/" +
                    pojo.getWelfarePojo().getWelfareContent().getImage() + "?x-oss-process=style/benefit",mybenefit_detail_img,options);
        }else {
            ll_mybenefit_detail_code.setVisibility(View.VISIBLE);
            //优惠码信息
            mybenefit_detail_code_tv.setText(pojo.getWelfarePojo().getWelfareContent().getCode().trim());
        }

        //2可使用3已使用，其他已失效
        if("2".equals(pojo.getStatus())){
            //可使用
            mybenefit_detail_state_tv.setText("可使用");
            rl_change_mybenefit_detail.setVisibility(View.VISIBLE);
        }else if("3".equals(pojo.getStatus())){
            mybenefit_detail_state_tv.setText("已使用");
            rl_change_mybenefit_detail.setVisibility(View.GONE);
        }else {
            mybenefit_detail_state_tv.setText("已失效");
            rl_change_mybenefit_detail.setVisibility(View.GONE);
        }
        //优惠卷名称
        tv_title_mybenefit_detail.setText(pojo.getWelfarePojo().getName());
        tv_title_mybenefit_detail_top.setText(pojo.getWelfarePojo().getName());
        //规则
        if(pojo.getWelfarePojo().getRules().trim().isEmpty()){
            tv_mybenefit_detail_ruler_title.setVisibility(View.GONE);
            tv_mybenefit_detail_ruler.setVisibility(View.GONE);
        }else {
            tv_mybenefit_detail_ruler_title.setVisibility(View.VISIBLE);
            tv_mybenefit_detail_ruler.setVisibility(View.VISIBLE);
            tv_mybenefit_detail_ruler.setText(pojo.getWelfarePojo().getRules());
        }
        //描述
        if(pojo.getWelfarePojo().getDesc().trim().isEmpty()){
            tv_mybenefit_detail_desc_title.setVisibility(View.GONE);
            tv_mybenefit_detail_desc.setVisibility(View.GONE);
        }else {
            tv_mybenefit_detail_desc_title.setVisibility(View.VISIBLE);
            tv_mybenefit_detail_desc.setVisibility(View.VISIBLE);
            tv_mybenefit_detail_desc.setText(pojo.getWelfarePojo().getDesc());
        }
        //期限
        String bigan = pojo.getWelfarePojo().getBeginTime().replace('-', '.');
        String end = pojo.getWelfarePojo().getEndTime().replace('-', '.');
        // Only the exact duration value 短期 shows the begin-end range. Any other value, including
        // null, shows the permanent-validity label.
        if("短期".equals(pojo.getWelfarePojo().getDuration())){
            mybenefit_detail_duration_tv.setText(bigan+"-"+end);
        }else {
            mybenefit_detail_duration_tv.setText("永久有效");
        }
    }

    private void initListener() {
        rl_change_mybenefit_detail.setOnClickListener(new View.OnClickListener() {
            // Both fields are re-read from pojo on each click, so the dialog text reflects the
            // pojo at the moment of the click.
            private String state;
            private String name;

            @Override
            public void onClick(View v) {
                 state = pojo.getStatus();
                 name = pojo.getWelfarePojo().getName();
                // A null status does nothing. Any status other than "2" only shows the not-usable
                // dialog and sends no request.
                if(state != null) {
                    if (state.equals("2")) {
                        final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak.get(), "使用" + name);
                        choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                //处理操作
                                dealItem(pojo);
                                choiseDialog.dismiss();
                            }
                        });
                        choiseDialog.show();
                    } else {
                        final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), "该优惠券不可用!");
                        confirmDialog.show();
                    }
                }
            }
        });

        ll_back_mybenefit_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weak.get().finish();
            }
        });
    }

    private void dealItem(MyBenefitsPojo pojo) {
        //user
        pk_user = SharedPreferencesUtils.getString(weak.get(),"pk_user","");

        String out_url = "https://www.app-server.example/mobile/benefit/useBenefit";
        RequestParams requestJobParams = new RequestParams(out_url);
        requestJobParams.addParameter("benefitRecordId",pojo.getObjectId());
        requestJobParams.addParameter("userId",pk_user);
        //token
        requestJobParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().request(HttpMethod.PUT, requestJobParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    //错误信息
                    String message = state.optString("message");
                    // The dialog is built before branching, so code "0" and any unrecognised code
                    // show the same server message. Its confirm dismisses the dialog, sets result
                    // 2 and finishes the activity.
                    mDialog = MyDialog.getConfirmDialog(weak.get(), message).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismissWithAnimation();
                            }
                            MybenefitsDetailActivity.this.setResult(2);
                            weak.get().finish();
                        }
                    });
                    if (code.equals("0")) {         //成功
                        mDialog.show();

                    } else if (code.equals("110")) {
                        // Code "110" marks an expired token. Confirming this dialog finishes the
                        // activity without setting a result, so the caller receives the default
                        // cancelled result.
                        MyDialog.getTokenDialog(weak.get()).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                weak.get().finish();
                            }
                        });
                    } else {
                        mDialog.show();
                    }
                } catch (JSONException e) {
                    // A malformed reply shows no dialog and leaves the activity open. The redeem
                    // button stays visible, so the user can try again.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network error or a cancelled request, the activity finishes without calling
                // setResult, so the caller sees RESULT_CANCELED.
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                weak.get().finish();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                weak.get().finish();
            }

            @Override
            public void onFinished() {

            }
        });
    }

}
