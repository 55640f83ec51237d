/*
 * Shows one part-time job posting, chosen by the objectId extra, and lets a logged-in user apply
 * for it, share it or post a question about it. onCreate binds the views and starts initData,
 * which parses the posting into pojo and fills the header and description. onResume starts
 * initCount for the question preview and dealData for the applied state, so both run again
 * whenever the screen comes back to the front. Requests run asynchronously through xUtils
 * callbacks, and the share and apply clicks check pojo first, so they do nothing until initData
 * has filled it. A global layout listener swaps the bottom bar and the question input row by
 * judging whether the soft keyboard is open.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.AddressPojo;
import com.lorvavik.Bean.ClientPojo;
import com.lorvavik.Bean.CommentPojo;
import com.lorvavik.Bean.DemondPojo;
import com.lorvavik.Bean.DescPojo;
import com.lorvavik.Bean.InterViewPojo;
import com.lorvavik.Bean.RecruitPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.minemodule.Activity_resume_detail;
import com.lorvavik.onekeyshare.OnekeyShare;
import com.lorvavik.onekeyshare.ShareContentCustomizeCallback;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PingYinUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the click listener for every clickable view bound in initListsener and as the
 * TextWatcher of et_advise, so onClick dispatches on view id and onTextChanged sees only the
 * question field.
 */
public class PtDetailActivity extends BaseActivity implements View.OnClickListener,TextWatcher {


    /**
     * Header row whose click hides the keyboard and finishes the activity.
     */
    private LinearLayout image_line;
    /**
     * Posting id taken from the launching intent and appended to the URLs of initData, initCount
     * and putComment, and sent as recruitId by dealData; if the extra is absent it stays null.
     */
    private String objectId;
    /**
     * Parsed posting, built by initData. It is null until the first successful parse and is set
     * back to null when parsing throws, which is why the share and apply clicks test it before
     * use.
     */
    private RequirePojo pojo;
    private TextView tv_posname;
    private  TextView  tv_salary_detail;
    private  TextView  tv_detali_paytype;
    private  TextView  tv_time_delay;
    private TextView  tv_detali_add;
    private TextView  tv_detali_qua;
    private TextView  tv_detali_exp;
    private  TextView tv_detail_name;
    private  TextView tv_detail_address;
    private  TextView  tv_detail_jobdetail;
    private  TextView  tv_detail_jobqua;
    /**
     * Receives the special tags, each appended to whatever text the view already holds.
     */
    private  TextView add_line;
    private RoundAngleImageView detail_logo;
    /**
     * One loading dialog shared by initData, initCount and dealData; each shows it only if it is
     * not already showing, and the onFinished of initCount and dealData dismisses it, whichever
     * request ends first.
     */
    private SweetAlertDialog mDialog;
    /**
     * User id read from preferences under "pk_user" each time dealData runs; empty when nothing is
     * stored.
     */
    private String user;
    /**
     * Apply button. judgeInfo disables it for the length of its request and re-enables it in
     * onFinished, which blocks repeated taps.
     */
    private  Button  enter_btn;
    private LinearLayout share_line;
    private  LinearLayout  detail_line3;
    private  LinearLayout  detail_line5;
    private  LinearLayout   district_line;
    /**
     * Becomes true once dealData finds an application for this user and posting; onClick then
     * answers with a toast instead of starting the apply flow.
     */
    private boolean   isEntered=false;
    /**
     * Tracks whether advise_btn has opened the question input row, so the next tap on it closes
     * the row; the confirm button clears it too.
     */
    private  boolean   isAdvise=false;
    private  Button   advise_btn;
    private  LinearLayout   advise_line;
    private  LinearLayout   bottom_line;
    private  EditText  et_advise;
    private  TextView  tv_advise;
    private  Button   advise_confrim_btn;
    /**
     * The two preview slots (user_line1 and user_line2, with their name, time, content and reply
     * views) show at most the first two questions returned by initCount.
     */
    private  LinearLayout   replay_line1;
    private  LinearLayout   replay_line2;
    private  TextView   tv_comment_time1;
    private  TextView    tv_comment_info1;
    private  TextView    tv_user_name1;
    private  TextView    tv_user_name2;
    private  TextView    tv_comment_replay1;
    private  TextView    tv_comment_replay2;
    private  TextView    tv_comment_info2;
    private  TextView    tv_comment_time2;
    /**
     * Root layout whose height the global layout listener compares with the window's to detect the
     * soft keyboard.
     */
    private  RelativeLayout   root_layout;
    private LinearLayout    user_line2;
    private LinearLayout    user_line1;
    private View   user_view2;
    private LinearLayout    user_line;
    /**
     * Empty-state text shown instead of user_line when there are no questions.
     */
    private  TextView   tv_no_advise;
    /**
     * Link to the full question list, shown only when the server count is above two.
     */
    private  TextView   more_advise_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before MyDialog, initData and initListsener, because those touch the
        // bound fields; the dialog is created before initData so that initData can show it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_detail);
        ActivityUtil.activityList.add(this);
        Intent  mIntent=getIntent();
        initView();
        mDialog= MyDialog.getLoadDialog(this,"正在加载");
        // Without an intent objectId stays null and the posting is never loaded, so pojo remains
        // null and share and apply stay inert.
        if(mIntent!=null){
            objectId=mIntent.getStringExtra("objectId");
            initData();
        }
        // The posting is loaded only here, once per activity instance, while the question preview
        // and applied state are refreshed in onResume.
        initSharedSdk();
        //监听事件
        initListsener();

    }
//评论列表
    private void initCount(){
        // Fetches the top questions for this posting and fills the preview. The server's count,
        // not the array length, picks the layout: 0 shows the empty text, 1 fills slot one, 2
        // fills both slots, and anything else fills both slots and shows the more link. The
        // branches index comLists directly, so they need the array to hold at least min(count, 2)
        // entries.
        if(mDialog!=null&&!mDialog.isShowing()){
            mDialog.show();
        }
        // Declared final because the anonymous callback below adds to it; a new list is built on
        // each call, so repeated refreshes do not accumulate.
        final List<CommentPojo>  comLists=new ArrayList<CommentPojo>();
       String out_url1="https://www.parttime.example/mobile/recruit/topConsultations/"+objectId;
       RequestParams requestParams1=new RequestParams(out_url1);
        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    JSONObject state=jsonObject.getJSONObject("status");
                    String code=state.optString("code");
                    if(code.equals("0")){
                        // A JSON null data field falls through to the same zero-question layout as
                        // a failed status code.
                        if(!jsonObject.isNull("data")){
                           JSONObject  obj=jsonObject.getJSONObject("data");
                            // optInt yields 0 when count is missing, which selects the empty
                            // layout even if the array has entries.
                            int  count=obj.optInt("count");
                            JSONArray  array=obj.getJSONArray("consultations");
                            for(int  i=0;i<array.length();i++){
                                JSONObject  con=(JSONObject) array.get(i);
                                CommentPojo  pojo=new CommentPojo();
                                pojo.setConsultant(con.optString("consultant"));
                                pojo.setContent(con.optString("content"));
                                pojo.setRecruitId(con.optString("recruitId"));
                                pojo.setObjectId(con.optString("objectId"));
                                pojo.setReply(con.optString("reply"));
                                pojo.setReplier(con.optString("replier"));
                                pojo.setCreatedAt(con.optString("createdAt"));
                                pojo.setUpdatedAt(con.optString("updatedAt"));
                                comLists.add(pojo);
                            }
                            // For example count 5 skips the 0, 1 and 2 branches and ends in the
                            // final else, which writes the total 5 into the title and shows the
                            // more link.
                            if(count==0){
                                tv_advise.setText("职位咨询"+"(0)");
                               tv_no_advise.setVisibility(View.VISIBLE);
                                user_line.setVisibility(View.GONE);
                            }
                            else if(count==1){
                                tv_advise.setText("职位咨询"+"(1)");
                                tv_no_advise.setVisibility(View.GONE);
                                user_line.setVisibility(View.VISIBLE);
                                user_line1.setVisibility(View.VISIBLE);
                                user_line2.setVisibility(View.GONE);
                                user_view2.setVisibility(View.GONE);
                                more_advise_tv.setVisibility(View.GONE);
                                // Slot one is filled from the first list entry; slot two stays
                                // hidden in this branch.
                                tv_user_name1.setText(comLists.get(0).getConsultant());
                                // The first 16 characters of createdAt go through
                                // PingYinUtil.getNewTime and DateUtil.getNewsHour, and
                                // ListUtil.getComPartTime compares the result with
                                // DateUtil.getSignCurrent to build the elapsed-time text, so
                                // createdAt must be at least 16 characters long.
                                String  timeStr= DateUtil.getNewsHour(PingYinUtil.getNewTime(comLists.get(0).getCreatedAt().substring(0,16)));
                                String delayTime= ListUtil.getComPartTime(timeStr, DateUtil.getSignCurrent());
                                tv_comment_time1.setText(delayTime);
                                tv_comment_info1.setText(comLists.get(0).getContent());
                                // optString returns an empty string for a missing reply, so an
                                // unanswered question hides its reply row instead of showing an
                                // empty one.
                                if(!comLists.get(0).getReply().equals("")){
                                    replay_line1.setVisibility(View.VISIBLE);
                                    tv_comment_replay1.setText(comLists.get(0).getReply());
                                }else{
                                    replay_line1.setVisibility(View.GONE);
                                }
                            }
                            else if(count==2){
                                // Both slots and the divider user_view2 are made visible; the more
                                // link stays hidden because everything fits.
                                tv_advise.setText("职位咨询"+"(2)");
                                tv_no_advise.setVisibility(View.GONE);
                                user_line.setVisibility(View.VISIBLE);
                                user_line1.setVisibility(View.VISIBLE);
                                user_line2.setVisibility(View.VISIBLE);
                                user_view2.setVisibility(View.VISIBLE);
                                more_advise_tv.setVisibility(View.GONE);
                                tv_user_name1.setText(comLists.get(0).getConsultant());
                                String  timeStr= DateUtil.getNewsHour(PingYinUtil.getNewTime(comLists.get(0).getCreatedAt().substring(0,16)));
                                String delayTime= ListUtil.getComPartTime(timeStr,DateUtil.getSignCurrent());
                                tv_comment_time1.setText(delayTime);
                                tv_comment_info1.setText(comLists.get(0).getContent());
                                if(!comLists.get(0).getReply().equals("")){
                                    replay_line1.setVisibility(View.VISIBLE);
                                    tv_comment_replay1.setText(comLists.get(0).getReply());
                                }else{
                                    replay_line1.setVisibility(View.GONE);
                                }
                                tv_user_name2.setText(comLists.get(1).getConsultant());
                                String  timeStr1= DateUtil.getNewsHour(PingYinUtil.getNewTime(comLists.get(1).getCreatedAt().substring(0,16)));
                                String delayTime1= ListUtil.getComPartTime(timeStr1, DateUtil.getSignCurrent());
                                tv_comment_time2.setText(delayTime1);
                                tv_comment_info2.setText(comLists.get(1).getContent());
                                if(!comLists.get(1).getReply().equals("")){
                                    replay_line2.setVisibility(View.VISIBLE);
                                    tv_comment_replay2.setText(comLists.get(1).getReply());
                                }else{
                                    replay_line2.setVisibility(View.GONE);
                                }
                            }
                            else{
                                // Any count other than 0, 1 or 2 lands here, and the title shows
                                // the server's total while only two entries are displayed.
                                tv_advise.setText("职位咨询("+count+")");
                                tv_no_advise.setVisibility(View.GONE);
                                user_line.setVisibility(View.VISIBLE);
                                more_advise_tv.setVisibility(View.VISIBLE);
                                tv_user_name1.setText(comLists.get(0).getConsultant());
                                String  timeStr= DateUtil.getNewsHour(PingYinUtil.getNewTime(comLists.get(0).getCreatedAt().substring(0,16)));
                                String delayTime= ListUtil.getComPartTime(timeStr, DateUtil.getSignCurrent());
                                tv_comment_time1.setText(delayTime);
                                tv_comment_info1.setText(comLists.get(0).getContent());
                                if(!comLists.get(0).getReply().equals("")){
                                    replay_line1.setVisibility(View.VISIBLE);
                                    tv_comment_replay1.setText(comLists.get(0).getReply());
                                }else{
                                    replay_line1.setVisibility(View.GONE);
                                }
                                tv_user_name2.setText(comLists.get(1).getConsultant());
                                String  timeStr1= DateUtil.getNewsHour(PingYinUtil.getNewTime(comLists.get(1).getCreatedAt().substring(0,16)));
                                String delayTime1= ListUtil.getComPartTime(timeStr1, DateUtil.getSignCurrent());
                                tv_comment_time2.setText(delayTime1);
                                tv_comment_info2.setText(comLists.get(1).getContent());
                                if(!comLists.get(1).getReply().equals("")){
                                    replay_line2.setVisibility(View.VISIBLE);
                                    tv_comment_replay2.setText(comLists.get(1).getReply());
                                }else{
                                    replay_line2.setVisibility(View.GONE);
                                }
                            }
                       }else{
                            // JSON null data: same empty layout as a zero count.
                            tv_advise.setText("职位咨询(0)");
                            tv_no_advise.setVisibility(View.VISIBLE);
                            user_line.setVisibility(View.GONE);
                        }

                    }else{
                        // Any status code other than "0" also resets the preview to the empty
                        // layout.
                        tv_advise.setText("职位咨询(0)");
                       tv_no_advise.setVisibility(View.VISIBLE);
                        user_line.setVisibility(View.GONE);
                    }

                }catch (JSONException  e){
                    e.printStackTrace();
                    // A parse failure resets the title and preview to the empty state rather than
                    // leaving the previous content.
                    tv_advise.setText("职位咨询(0)");
                    tv_no_advise.setVisibility(View.VISIBLE);
                    user_line.setVisibility(View.GONE);
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a network error only a toast appears; the views keep whatever an earlier
                // refresh put there.
                Toast.makeText(PtDetailActivity.this,"网络异常!",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
                // Dismissing here also closes the dialog that initData or dealData showed, since
                // all three share mDialog.
                if(mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }
        });

    }
    /**
     * Registers the app key with ShareSDK once at creation; showShare calls initSDK again without
     * a key before building its share.
     */
    private void initSharedSdk() {

        ShareSDK.initSDK(this,"YOUR_SHARESDK_APP_KEY");

    }

    /**
     * Builds the one-key share sheet from pojo, so it needs pojo to be non-null; the only caller
     * checks that first. The title is set only for the three known salary units, so any other unit
     * leaves it unset.
     */
    private void showShare() {

        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // For example salary "20" with unit perHour gives the position name, two spaces, then 20
        // followed by the per-hour suffix.
        if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")){
            oks.setTitle(pojo.getRecruit().getDemand().getPositionName()+"  "+pojo.getRecruit().getDemand().getSalary()+"元/小时");
        }
        else if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")){
            oks.setTitle(pojo.getRecruit().getDemand().getPositionName()+"  "+pojo.getRecruit().getDemand().getSalary()+"元/天");
        }
        else if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")){
            oks.setTitle(pojo.getRecruit().getDemand().getPositionName()+"  "+pojo.getRecruit().getDemand().getSalary()+"元/月");
        }
       oks.setTitleUrl("https://www.parttime.example/download/download.html");
        // The logo URL is the media host, the client's logo key and an image-processing style
        // query, the same form initData uses for detail_logo.
        oks.setImageUrl("http://media.parttime.example/"+pojo.getClient().getLogo()+"?x-oss-process=style/logo");
        oks.setText(pojo.getClient().getName()+"正在招聘"+pojo.getRecruit().getDemand().getPositionName()+",赶快来报名吧!");

        oks.setUrl("https://www.parttime.example/download/download.html");

        // Runs once per chosen platform before sending. For Sina Weibo the download link goes into
        // the text and the separate URL is cleared, so the link appears inside the post body;
        // other platforms keep the default fields set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 新浪微博：下载链接直接写进分享文本，不单独传url
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(pojo.getClient().getName()+"正在招聘"+pojo.getRecruit().getDemand().getPositionName()+",赶快来报名吧!"+" https://www.parttime.example/download/download.html");
                    paramsToShare.setUrl(null);
                    paramsToShare.setImageUrl("http://media.parttime.example/"+pojo.getClient().getLogo()+"?x-oss-process=style/logo");
                }
            }
        });
        // Site name comes from the app name string resource.
        oks.setSite(getString(R.string.app_name));

        oks.setSiteUrl("http://sharesdk.cn");
        // 启动分享GUI
       oks.show(this);
    }

    private void initListsener() {
        // Every listener here dereferences a field bound in initView, so this must run after it.
        advise_confrim_btn.setOnClickListener(this);
        more_advise_tv.setOnClickListener(this);
        advise_btn.setOnClickListener(this);
        image_line.setOnClickListener(this);
        share_line.setOnClickListener(this);
        detail_line5.setOnClickListener(this);
        enter_btn.setOnClickListener(this);
        et_advise.addTextChangedListener(this);
        // Fires on every layout pass. getHeight values are raw pixels, so the 100 threshold is in
        // pixels; for example a root view of 1920 and a layout of 1100 differ by 820, which counts
        // as keyboard open and shows the input row in place of the bottom bar.
        root_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
               public void onGlobalLayout() {
                 // 根布局高度差超过100视为软键盘已弹出
                 if (root_layout.getRootView().getHeight() - root_layout.getHeight() > 100) {
                      bottom_line.setVisibility(View.GONE);
                      advise_line.setVisibility(View.VISIBLE);

                  } else {
                      // With the keyboard closed the bottom bar returns, the input row is hidden
                      // and advise_btn's label is reset.
                      bottom_line.setVisibility(View.VISIBLE);
                      advise_btn.setText("咨询");
                      advise_line.setVisibility(View.GONE);
                   }

               }
         });
    }


    /**
     * Looks up every view field by id; each cast must match the widget type in activity_pt_detail
     * or a ClassCastException is thrown at startup.
     */
    private void initView() {
        root_layout=(RelativeLayout)findViewById(R.id.root_layout);
        tv_comment_time1 =(TextView)findViewById(R.id.tv_comment_time1);
        tv_comment_info1 =(TextView)findViewById(R.id.tv_comment_info1);
        tv_comment_replay1 =(TextView)findViewById(R.id.tv_comment_replay1);
        tv_user_name1=(TextView)findViewById(R.id.tv_user_name1);
        tv_user_name2=(TextView)findViewById(R.id.tv_user_name2);
        tv_comment_replay2=(TextView)findViewById(R.id.tv_comment_replay2);
        tv_comment_info2=(TextView)findViewById(R.id.tv_comment_info2);
        tv_comment_time2 =(TextView)findViewById(R.id.tv_comment_time2);
        bottom_line=(LinearLayout)findViewById(R.id.bottom_line);
        advise_line=(LinearLayout)findViewById(R.id.advise_line);
        user_line1=(LinearLayout)findViewById(R.id.user_line1);
        user_line2=(LinearLayout)findViewById(R.id.user_line2);
        replay_line2=(LinearLayout)findViewById(R.id.replay_line2);
        replay_line1=(LinearLayout)findViewById(R.id.replay_line1);
        user_line=(LinearLayout)findViewById(R.id.user_line);
        user_view2=findViewById(R.id.user_view2);
        et_advise = (EditText) findViewById(R.id.et_advise);
         advise_confrim_btn=(Button)findViewById(R.id.advise_confrim_btn);
        more_advise_tv=(TextView) findViewById(R.id.more_advise_tv);
        tv_advise=(TextView) findViewById(R.id.tv_advise);
        tv_no_advise=(TextView)findViewById(R.id.tv_no_advise);
        advise_btn= (Button) findViewById(R.id.advise_btn);
        district_line=(LinearLayout)findViewById(R.id.district_line);
        detail_logo=(RoundAngleImageView)findViewById(R.id.detail_logo);
        enter_btn= (Button) findViewById(R.id.enter_btn);
        image_line= (LinearLayout) findViewById(R.id.image_line);
        share_line=(LinearLayout)findViewById(R.id.share_line);
        detail_line5=(LinearLayout)findViewById(R.id.detail_line5);
        detail_line3=(LinearLayout)findViewById(R.id.detail_line3);
         add_line=(TextView)findViewById(R.id.add_line);
        tv_posname=(TextView)findViewById(R.id.tv_posname);
        tv_salary_detail=(TextView)findViewById(R.id.tv_salary_detail);
        tv_time_delay=(TextView)findViewById(R.id.tv_time_delay);
        tv_detali_add=(TextView)findViewById(R.id.tv_detali_add);
        tv_detali_qua=(TextView)findViewById(R.id.tv_detali_qua);
        tv_detali_exp=(TextView)findViewById(R.id.tv_detali_exp);
        tv_detali_paytype=(TextView)findViewById(R.id.tv_detali_paytype);
        tv_detail_name=(TextView)findViewById(R.id.tv_detail_name);
        tv_detail_address=(TextView)findViewById(R.id.tv_detail_address);
        tv_detail_jobqua=(TextView)findViewById(R.id.tv_detail_jobqua);
        tv_detail_address=(TextView)findViewById(R.id.tv_detail_address);
        tv_detail_jobdetail=(TextView)findViewById(R.id.tv_detail_jobdetail);
    }

    private void initData() {
        // Loads the posting. getJSONObject and getJSONArray throw when a key is missing, so a
        // missing recruit, demand, type, special, description, interview, client or address object
        // ends in the catch below; optString fields only become empty strings. The dialog is not
        // dismissed here; initCount or dealData dismisses it.
        if(mDialog!=null&&!mDialog.isShowing()){
            mDialog.show();
        }
        final String out_url ="https://www.parttime.example/mobile/recruit/getById/"+objectId;
        RequestParams requestParams=new RequestParams(out_url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject  jsonObject=new JSONObject(s);
                    JSONObject  state=jsonObject.getJSONObject("status");
                    String code=state.optString("code");
                    // Any other status code does nothing, leaving pojo as it was, which on first
                    // load is null.
                    if(code.equals("0")){
                         JSONObject obj=jsonObject.getJSONObject("data");
                         // pojo is assigned before the nested parse finishes, so the catch below
                         // must reset it to null to keep share and apply from reading a
                         // half-filled object.
                         pojo=new RequirePojo();
                         //招募对象
                         JSONObject  recruitObj=obj.getJSONObject("recruit");
                         RecruitPojo  recruitPojo=new RecruitPojo();
                         recruitPojo.setObjectId(recruitObj.optString("objectId"));
                         recruitPojo.setOuId(recruitObj.optString("ouId"));
                         //岗位要求对象
                         JSONObject   deObj=recruitObj.getJSONObject("demand");
                         DemondPojo  demondPojo=new DemondPojo();
                         // The work types are copied into a plain String array, which judgeInfo
                         // later passes to SignUpActivity as the workType extra.
                         JSONArray  typeArray=deObj.getJSONArray("type");
                         String[]  type=new String[typeArray.length()];
                         for(int j=0;j<=typeArray.length()-1;j++){
                               type[j]=typeArray.getString(j);
                         }
                         demondPojo.setType(type);
                         demondPojo.setDeadline(deObj.optString("deadline"));
                         demondPojo.setDistrict(deObj.optString("district"));
                         demondPojo.setEducation(deObj.optString("education"));
                         demondPojo.setPositionName(deObj.optString("positionName"));
                         demondPojo.setRequireCount(deObj.optString("requireCount"));
                         demondPojo.setSalary(deObj.optString("salary"));
                         demondPojo.setPayforType(deObj.optString("payforType"));
                         demondPojo.setSalaryUnit(deObj.optString("salaryUnit"));
                         demondPojo.setEndTime(deObj.optString("endTime"));
                         demondPojo.setStartTime(deObj.optString("startTime"));
                         demondPojo.setProvince(deObj.optString("province"));
                         demondPojo.setCity(deObj.optString("city"));
                         demondPojo.setExperience(deObj.optString("experience"));
                         demondPojo.setDetail(deObj.optString("detail"));
                         recruitPojo.setDemand(demondPojo);
                         // Special tags are copied the same way and later appended to add_line.
                         JSONArray spArray=recruitObj.getJSONArray("special");
                         String[] sps=new String[spArray.length()];
                         for(int i=0;i<=spArray.length()-1;i++){
                              sps[i] =spArray.getString(i);
                         }
                         recruitPojo.setSpecial(sps);
                         JSONObject  desObject= recruitObj.getJSONObject("description");
                         DescPojo    descPojo=new DescPojo();
                         descPojo.setQualification(desObject.optString("qualification"));
                         descPojo.setWorkResponsibility(desObject.optString("workResponsibility"));
                         recruitPojo.setDescription(descPojo);
                         JSONObject  intObject=recruitObj.getJSONObject("interview");
                         InterViewPojo  intPojo=new InterViewPojo();
                         intPojo.setAddress(intObject.optString("address"));
                         intPojo.setTime(intObject.optString("time"));
                         recruitPojo.setInterview(intPojo);
                         recruitPojo.setStatus(recruitObj.optString("status"));
                         pojo.setRecruit(recruitPojo);
                        //客户对象
                         JSONObject  clientObj=obj.getJSONObject("client");
                         ClientPojo   clientPojo=new ClientPojo();
                         clientPojo.setName(clientObj.optString("name"));
                         clientPojo.setLogo(clientObj.optString("logo"));
                         clientPojo.setObjectId(clientObj.optString("objectId"));
                         clientPojo.setIndustry(clientObj.optString("industry"));
                         clientPojo.setScale(clientObj.optString("scale"));
                         clientPojo.setEstablishTime(clientObj.optString("establishTime"));
                         clientPojo.setLegalRepresent(clientObj.optString("legalRepresent"));
                         clientPojo.setUrl(clientObj.optString("url"));
                         clientPojo.setDescription(clientObj.optString("description"));
                         JSONObject  addObj=clientObj.getJSONObject("address");
                         AddressPojo   addressPojo=new AddressPojo();
                         addressPojo.setCity(addObj.optString("city"));
                         addressPojo.setDetail(addObj.optString("detail"));
                         addressPojo.setDistrict(addObj.optString("district"));
                         addressPojo.setProvince(addObj.optString("province"));
                         addressPojo.setZipCode(addObj.optString("zipCode"));
                         clientPojo.setAddress(addressPojo);
                         pojo.setClient(clientPojo);
                        if(pojo!=null){
                            tv_posname.setText(pojo.getRecruit().getDemand().getPositionName());
                             // Maps the pay type code to a label; an unknown code leaves the
                             // view's layout text unchanged.
                             if(pojo.getRecruit().getDemand().getPayforType().equals("PAY_BY_HOUR")){
                                tv_detali_paytype.setText("小时结");
                            }else if(pojo.getRecruit().getDemand().getPayforType().equals("PAY_BY_DAY")){
                                tv_detali_paytype.setText("日结");
                            }else if(pojo.getRecruit().getDemand().getPayforType().equals("PAY_BY_MONTH")){
                                 tv_detali_paytype.setText("月结");
                             }

                            // Same unit mapping as the share title; an unknown unit leaves the
                            // salary view unchanged.
                            if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")){
                                          tv_salary_detail.setText(pojo.getRecruit().getDemand().getSalary()+"元/小时");

                                 }else if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")){
                                         tv_salary_detail.setText(pojo.getRecruit().getDemand().getSalary()+"元/天");

                                }else if(pojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")){
                                         tv_salary_detail.setText(pojo.getRecruit().getDemand().getSalary()+"元/月");
                                   }
                            // LONGTERM shows the long-term label; otherwise each hyphen in the
                            // start and end times becomes a slash and the two are joined by a
                            // hyphen.
                            if(pojo.getRecruit().getDemand().getDeadline().equals("LONGTERM")){
                                  tv_time_delay.setText("长期");
                            }else{
                                String   startTime=pojo.getRecruit().getDemand().getStartTime().replace('-','/').trim();
                                String   endTime=pojo.getRecruit().getDemand().getEndTime().replace('-','/').trim();
                                tv_time_delay.setText(startTime+"-"+endTime);
                            }
                            tv_detail_name.setText(pojo.getClient().getName());
                            tv_detail_address.setText(pojo.getClient().getAddress().getDetail());
                            // Loads the client logo into detail_logo through Universal Image
                            // Loader with the shared display options.
                            ImageLoader imageLoader = ImageLoaderUtil.getLoader(PtDetailActivity.this);
                            ImageAware aware = new ImageViewAware(detail_logo);
                            String imageUrl="http://media.parttime.example/"+pojo.getClient().getLogo()+"?x-oss-process=style/logo";
                            if (imageUrl!=null && !TextUtils.isEmpty(imageUrl) && aware != null) {
                                imageLoader.displayImage(imageUrl, aware, ImageLoaderUtil.getOptions());
                            }else{
                                detail_logo.setImageResource(R.drawable.mine_photo_nor);
                            }
                            // optString turns a JSON null into the four-letter string "null", so
                            // both that and an empty string hide the district row.
                            if(pojo.getRecruit().getDemand().getDistrict().equals("null")||(TextUtils.isEmpty(pojo.getRecruit().getDemand().getDistrict()))){
                                  district_line.setVisibility(View.GONE);
                            }else{
                                tv_detali_add.setText(pojo.getRecruit().getDemand().getDistrict());
                            }
                            // Education is stored as a code and shown through the Global.getDic
                            // lookup.
                            tv_detali_qua.setText(Global.getDic().get(pojo.getRecruit().getDemand().getEducation()));
                            // Experience falls back to "不限" when the code has no entry in the
                            // lookup or maps to an empty string.
                            if ("".equals(Global.getDic().get(pojo.getRecruit().getDemand().getExperience())) || Global.getDic().get(pojo.getRecruit().getDemand().getExperience()) == null) {
                                tv_detali_exp.setText("不限");
                            } else {
                                tv_detali_exp.setText(Global.getDic().get(pojo.getRecruit().getDemand().getExperience()));
                            }

                            tv_detail_jobqua.setText(pojo.getRecruit().getDescription().getWorkResponsibility());
                            tv_detail_jobdetail.setText(pojo.getRecruit().getDescription().getQualification());
                            // Each tag is appended to add_line's current text followed by a space;
                            // for example existing text "X" and tags a and b give "Xa b ". With no
                            // tags, "暂无" plus padding is appended instead.
                            String[] details=pojo.getRecruit().getSpecial();
                             if(details.length>0){
                                    add_line.setTextColor(Color.parseColor("#666666"));
                                    for(int j=0;j<details.length;j++){
                                    add_line.setText(add_line.getText().toString()+details[j]+" ");
                                   }
                             }else{
                                 add_line.setText(add_line.getText().toString()+"暂无       ");
                              }

                            }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Keeps pojo null after any parse failure, so share and apply clicks are
                    // ignored.
                    pojo=null;
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {

            }
            @Override
            public void onCancelled(CancelledException e) {

            }
            @Override
            public void onFinished() {

                // Runs after success or failure alike, so the apply button is enabled whenever
                // this load finishes.
                enter_btn.setEnabled(true);
            }
        });
    }

    @Override
    protected void onResume(){
        // Rerun on every return to the screen so that a question posted elsewhere or an
        // application made in SignUpActivity is shown; both requests share the loading dialog.
        super.onResume();
        initCount();
        dealData();

    }
//查询当前用户是否已报名该职位
    private void dealData() {
        // Asks the server whether the stored user has already applied for this posting, sending
        // userId and recruitId as query parameters and the stored session under the token header.
        if(mDialog!=null&&!mDialog.isShowing()){
            mDialog.show();
        }
        // Read fresh each time so a login that happened while the screen was hidden is picked up
        // on resume; the request is still sent with an empty id when none is stored.
        user= SharedPreferencesUtils.getString(this,"pk_user","");
        final String out_url="https://www.parttime.example/mobile/application/getApplicationByUidAndRid";
        RequestParams requestParams=new RequestParams(out_url);
        requestParams.addParameter("userId",user);
        requestParams.addParameter("recruitId",objectId);
        requestParams.addHeader("token",SharedPreferencesUtils.getString(this,"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject  obj=new JSONObject(s);
                    JSONObject   state=obj.getJSONObject("status");
                    String code=state.optString("code");
                    String  message=state.optString("message");
                    if("0".equals(code)){
                            String data=obj.optString("data");
                            // optString returns "null" for a JSON null, so only a real application
                            // object greys the button and sets isEntered; no branch here turns it
                            // back.
                            if(data!=null&&!"null".equals(data)){
                                enter_btn.setBackgroundColor(Color.GRAY);
                                enter_btn.setText("报名成功");
                                isEntered=true;
                           }
                    }else{
                        // A non-zero code is only logged, leaving the button as it was.
                        Log.i("TAG","获取报名职位请求,onsuccess，code"+code);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                if(mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; ids not listed fall through and do nothing.
        switch(v.getId()){
            case  R.id.image_line:
                KeyBordUtil.hideKeyBord(PtDetailActivity.this,et_advise);
                finish();
                break;
            case  R.id.enter_btn:
                // Already applied: only a toast. Not logged in: opens the login screen and calls
                // ActivityUtil.exitClient. Logged in without a loaded posting: nothing happens.
                if(!isEntered){
                        boolean  isLogin=SharedPreferencesUtils.getBoolean(this,"isLogin",false);
                        if(isLogin){
                            if(pojo!=null){
                                judgeInfo();
                            }

                        }else{
                            Intent  mIntent=new Intent(this,Activity_login.class);
                            startActivity(mIntent);
                            ActivityUtil.exitClient(PtDetailActivity.this);
                        }
                }else{
                    Toast.makeText(this,"您已经报名过了",Toast.LENGTH_SHORT).show();
                }
               break;
            case  R.id.share_line:
                // Sharing needs pojo, so taps before initData succeeds are ignored.
                if(pojo!=null){
                    showShare();
                }
                break;
            case R.id.more_advise_tv:
                // Opens the full question list for the same posting id.
                Intent     adviseIntent=new Intent(this,CommentListActivity.class);
                adviseIntent.putExtra("objectId",objectId);
                startActivity(adviseIntent);
                  break;
            case  R.id.advise_confrim_btn:
                // The input row is closed, as advise_btn closes it, and the keyboard hidden before
                // the check, so both paths leave them closed.
                advise_line.setVisibility(View.GONE);
                isAdvise=false;
                KeyBordUtil.hideKeyBord(PtDetailActivity.this,et_advise);
                // Whitespace-only input counts as empty; the field is cleared and nothing is sent.
                if(et_advise.getText().toString().trim().equals("")){
                    Toast.makeText(PtDetailActivity.this,"请输入咨询内容!",Toast.LENGTH_SHORT).show();
                    et_advise.setText("");
                }else{
                    // The untrimmed text is what putComment posts.
                    putComment();
                }
                break;
            case R.id.advise_btn://职位咨询
                    // Logged-in users toggle the input row with isAdvise; others are sent to the
                    // login screen, without the exitClient call used by the apply path.
                    boolean   isLogin=SharedPreferencesUtils.getBoolean(this,"isLogin",false);
                    if(isLogin){
                        if(!isAdvise){
                            advise_line.setVisibility(View.VISIBLE);
                            et_advise.setFocusable(true);
                            et_advise.requestFocus();
                            advise_btn.setText("取消咨询");

                            InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                            // toggleSoftInput opens the keyboard here, and the layout listener
                            // then sees the height change and hides the bottom bar.
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                            isAdvise=true;
                        }  else{
                             advise_line.setVisibility(View.GONE);
                             advise_btn.setText("咨询");
                             isAdvise=false;
                        }
                      }else{
                        Intent  mIntent=new Intent(this,Activity_login.class);
                        startActivity(mIntent);
                      }
                      break;
        }
    }
//提交评论
    private void putComment() {
        // Posts the question text as content and the stored user id as consultant, with the
        // session token header. Code "0" clears the field and reloads the preview through
        // initCount; code "110" opens the token dialog and keeps the typed text; other codes clear
        // the field and show the server message.
        String   out_url="https://www.parttime.example/mobile/consultation/consult/"+objectId;
        RequestParams  requestParams=new RequestParams(out_url);
        requestParams.addBodyParameter("consultant",SharedPreferencesUtils.getString(this,"pk_user",""));
        requestParams.addBodyParameter("content",et_advise.getText().toString());
        requestParams.addHeader("token",SharedPreferencesUtils.getString(this,"pk_session",""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject  obj=new JSONObject(s);
                    JSONObject  status=obj.getJSONObject("status");
                    String  code=status.optString("code");
                    String  message=status.optString("message");
                    if(code.equals("0")){
                        et_advise.setText("");
                        Toast.makeText(PtDetailActivity.this,"咨询成功!",Toast.LENGTH_SHORT).show();
                        initCount();//评论列表
                    }else if(code.equals("110")){
                        // The typed text is left in place on this path, unlike the other outcomes.
                        MyDialog.getTokenDialog(PtDetailActivity.this);
                    }else{
                        et_advise.setText("");
                        Toast.makeText(PtDetailActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors and cancellation both clear the typed text.
                et_advise.setText("");
                Toast.makeText(PtDetailActivity.this,"网络异常!",Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(CancelledException e) {
                et_advise.setText("");
            }
            @Override
            public void onFinished() {

            }
        });
    }

    //  报名岗位
    private void judgeInfo() {
        // Disabling the button here and re-enabling it in onFinished lets only one profile check
        // run at a time. The check reads "isFormed" for the stored user; code "0" goes straight to
        // SignUpActivity, any other code asks whether to complete the resume first or apply
        // anyway.
        enter_btn.setEnabled(false);
        String    out_url="https://www.parttime.example/mobile/profile/isFormed/"+SharedPreferencesUtils.getString(this,"pk_user","");
        RequestParams requestParams=new RequestParams(out_url);
        requestParams.addHeader("token",SharedPreferencesUtils.getString(this,"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject  obj=new JSONObject(s);
                    JSONObject  status=obj.getJSONObject("status");
                    String code=status.optString("code");
                    if("0".equals(code)){
                        Intent signIntent=new Intent(PtDetailActivity.this,SignUpActivity.class);
                        // SignUpActivity receives the posting's ouId, its recruit objectId and the
                        // work type array; on return onResume reruns dealData, which updates the
                        // button state.
                        signIntent.putExtra("ouId",pojo.getRecruit().getOuId());
                        signIntent.putExtra("objectId",pojo.getRecruit().getObjectId());
                        signIntent.putExtra("workType",pojo.getRecruit().getDemand().getType());
                        startActivityForResult(signIntent,10);
                    }else{

                        // Confirm opens the resume editor with startActivity, so the apply flow is
                        // not resumed afterwards; cancel starts SignUpActivity with the same
                        // extras and request code 10 as the direct path.
                        final SweetAlertDialog choiseDialog=MyDialog.getChoiseDialog(PtDetailActivity.this,"资料不完整，完善简历？");
                        choiseDialog.setConfirmText("完善简历");
                        choiseDialog.setCancelText("进入报名");
                        choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                choiseDialog.dismiss();
                                Intent   unFormedIntent=new Intent(PtDetailActivity.this, Activity_resume_detail.class);
                                startActivity(unFormedIntent);
                            }
                        });
                        choiseDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                choiseDialog.dismiss();
                                //报名
                                Intent signIntent=new Intent(PtDetailActivity.this,SignUpActivity.class);
                                signIntent.putExtra("ouId",pojo.getRecruit().getOuId());
                                signIntent.putExtra("objectId",pojo.getRecruit().getObjectId());
                                signIntent.putExtra("workType",pojo.getRecruit().getDemand().getType());
                                startActivityForResult(signIntent,10);
                            }
                        });
                        choiseDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {

            }
            @Override
            public void onCancelled(CancelledException e) {

            }
            @Override
            public void onFinished() {
                // Runs after success, error, cancellation or a parse failure, so the button never
                // stays disabled.
                enter_btn.setEnabled(true);
            }
        });
    }

    /**
     * Empty, as TextWatcher requires all three callbacks.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Warns only when the length is exactly 50; for example typing the fiftieth character shows
     * the toast, while a paste that jumps from 40 to 60 characters does not.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
           String  content=et_advise.getText().toString();
            if(content.length()==50){
                Toast.makeText(this,"评价不能超过50字!",Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * Empty, as TextWatcher requires; the length check happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

}
