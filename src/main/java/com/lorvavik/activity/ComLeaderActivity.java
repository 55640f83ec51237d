/*
 * Loads one leader evaluation by messageId, lets the user rate it with three rows of five stars,
 * pick labels and type a message, then posts the result. onCreate reads the ids from the intent,
 * initView binds the views and registers this activity as the listener for star, label and text
 * events, and initData fetches the record. If the fetched record already holds all three scores,
 * the stars are drawn, every label starts selected and isDealPut blocks edits. Otherwise onClick
 * and onItemClick fill workNum, manageNum, allNum and isClick and recolour the confirm button.
 * dealCom posts only once all four are set, and finishes the activity on success.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.EvaluationBean;
import com.lorvavik.Bean.LeaderComBean;
import com.lorvavik.Bean.LeaderUserBean;
import com.lorvavik.Bean.OrgBean;
import com.lorvavik.Bean.PartsBean;
import com.lorvavik.R;
import com.lorvavik.adapter.ComLeaderAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ComGridView;
import com.lorvavik.view.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 评价领导
 */

public class ComLeaderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, TextWatcher {

    /**
     * Tapping this row finishes the activity through the onClick image_line case.
     */
    private LinearLayout image_line;
    private TextView leader_name_tv, leader_pos_tv, work_organ_tv, worker_address_tv;
    private ImageView work_img1, work_img2, work_img3, work_img4, work_img5;
    private ImageView manage_img1, manage_img2, manage_img3, manage_img4, manage_img5;
    private ImageView all_abli_img1, all_abli_img2, all_abli_img3, all_abli_img4, all_abli_img5;
    private RoundImageView leader_img;
    private ImageLoader mImageLoder;
    private DisplayImageOptions options;
    /**
     * Grid of evaluation labels, filled from parts through comLeaderAdapter once initData
     * succeeds; hidden on parse failure, network error, cancel, or an empty label list.
     */
    private ComGridView part_gv;
    /**
     * Stays null until the record's labels arrive; onItemClick calls notifyDataSetChanged on it,
     * so it can only run after a grid item exists.
     */
    private ComLeaderAdapter comLeaderAdapter = null;
    /**
     * Shared between the adapter, onItemClick and dealCom; each PartsBean carries a label text and
     * a selected flag, and the adapter reads the same list instance.
     */
    private List<PartsBean> parts;
    private EditText et_part;
    private TextView tv_show_part;
    private TextView tv_my_expression;
    private LinearLayout ll_show_part;
    private TextView com_confrim_tv;
    private TextView parts_tv;
    /**
     * Used as the Context for dialogs, toasts, the image loader and both network callbacks.
     */
    private WeakReference<ComLeaderActivity> weak;
    /**
     * Each stays 0 until a star in its row is tapped and then holds 1 to 5; 0 means unrated, and
     * the confirm button and dealCom require all three to be non-zero.
     */
    private int workNum, manageNum, allNum;
    /**
     * messageId is appended to both request URLs, staffId is only forwarded to
     * MyExpressionActivity, and message is captured from et_part when confirm is pressed.
     */
    private String messageId, staffId, message;
    /**
     * Set to false together with the other read-only locks when the fetched record already has
     * three non-zero scores.
     */
    private boolean endCanEdit = true;//是否可编辑
    /**
     * Created in the confirm branch of onClick just before dealCom shows it; every dealCom
     * callback dismisses it if it is showing.
     */
    private SweetAlertDialog mDialog;
    /**
     * Once true, onItemClick returns at once and the labels are built preselected; it is only set
     * after the fetched record shows all three scores as non-zero.
     */
    private boolean isDealPut = false;//是否提交过评价
    /**
     * Recomputed on every label tap: true while at least one label in parts is selected, and
     * required alongside the three star values before the user can submit.
     */
    private boolean isClick = false;//是否选中了标签


    /**
     * initView must run before initData, because the response handler writes into the views and
     * uses the image loader that initView assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_leader);
        weak = new WeakReference<ComLeaderActivity>(ComLeaderActivity.this);
        Intent intent = getIntent();
        // If the extras are absent, messageId and staffId remain null and are still used as they
        // are later.
        if (intent != null) {
            messageId = intent.getStringExtra("messageId");
            staffId = intent.getStringExtra("staffId");
        }
        // The reference was created on the line above from this activity, so it resolves here and
        // both setup steps run.
        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }
    }

    /**
     * The parameter shadows the weak field and is the activity itself, so every lookup targets the
     * layout set in onCreate.
     */
    private void initView(ComLeaderActivity weak) {
        // The loader and options are stored here because initData's success handler uses them to
        // draw the avatar.
        mImageLoder = ImageLoaderUtil.getLoader(weak);
        options = ImageLoaderUtil.getOptions();
        part_gv = (ComGridView) weak.findViewById(R.id.part_gv);
        parts_tv = (TextView) weak.findViewById(R.id.parts_tv);
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        et_part = (EditText) weak.findViewById(R.id.et_part);
        tv_show_part = (TextView) weak.findViewById(R.id.tv_show_part);
        tv_my_expression = (TextView) weak.findViewById(R.id.tv_my_expression);
        ll_show_part = (LinearLayout) weak.findViewById(R.id.ll_show_part);
        com_confrim_tv = (TextView) weak.findViewById(R.id.com_confrim_tv);
        worker_address_tv = (TextView) weak.findViewById(R.id.worker_address_tv);
        leader_name_tv = (TextView) weak.findViewById(R.id.leader_name_tv);
        work_organ_tv = (TextView) weak.findViewById(R.id.work_organ_tv);
        leader_pos_tv = (TextView) weak.findViewById(R.id.leader_pos_tv);
        leader_img = (RoundImageView) weak.findViewById(R.id.leader_img);
        work_img1 = (ImageView) weak.findViewById(R.id.work_img1);
        work_img2 = (ImageView) weak.findViewById(R.id.work_img2);
        work_img3 = (ImageView) weak.findViewById(R.id.work_img3);
        work_img4 = (ImageView) weak.findViewById(R.id.work_img4);
        work_img5 = (ImageView) weak.findViewById(R.id.work_img5);
        manage_img2 = (ImageView) weak.findViewById(R.id.manage_img2);
        manage_img1 = (ImageView) weak.findViewById(R.id.manage_img1);
        manage_img3 = (ImageView) weak.findViewById(R.id.manage_img3);
        manage_img4 = (ImageView) weak.findViewById(R.id.manage_img4);
        manage_img5 = (ImageView) weak.findViewById(R.id.manage_img5);
        all_abli_img1 = (ImageView) weak.findViewById(R.id.all_abli_img1);
        all_abli_img2 = (ImageView) weak.findViewById(R.id.all_abli_img2);
        all_abli_img3 = (ImageView) weak.findViewById(R.id.all_abli_img3);
        all_abli_img4 = (ImageView) weak.findViewById(R.id.all_abli_img4);
        all_abli_img5 = (ImageView) weak.findViewById(R.id.all_abli_img5);
        // This activity is the single listener for label taps, star taps, back, confirm and the
        // expression link; onClick separates them by view id.
        et_part.addTextChangedListener(ComLeaderActivity.this);
        part_gv.setOnItemClickListener(ComLeaderActivity.this);
        // A transparent selector removes the grid's default press highlight, so the selected look
        // of a label comes only from what the adapter draws.
        part_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        image_line.setOnClickListener(ComLeaderActivity.this);
        work_img1.setOnClickListener(ComLeaderActivity.this);
        work_img2.setOnClickListener(ComLeaderActivity.this);
        work_img3.setOnClickListener(ComLeaderActivity.this);
        work_img4.setOnClickListener(ComLeaderActivity.this);
        work_img5.setOnClickListener(ComLeaderActivity.this);
        manage_img1.setOnClickListener(ComLeaderActivity.this);
        manage_img2.setOnClickListener(ComLeaderActivity.this);
        manage_img3.setOnClickListener(ComLeaderActivity.this);
        manage_img4.setOnClickListener(ComLeaderActivity.this);
        manage_img5.setOnClickListener(ComLeaderActivity.this);
        all_abli_img1.setOnClickListener(ComLeaderActivity.this);
        all_abli_img2.setOnClickListener(ComLeaderActivity.this);
        all_abli_img3.setOnClickListener(ComLeaderActivity.this);
        all_abli_img4.setOnClickListener(ComLeaderActivity.this);
        all_abli_img5.setOnClickListener(ComLeaderActivity.this);
        com_confrim_tv.setOnClickListener(ComLeaderActivity.this);
        tv_my_expression.setOnClickListener(ComLeaderActivity.this);


    }

    /**
     * Sends a GET with the stored session token in the header and builds the screen from the
     * reply, in whichever mode the record calls for.
     */
    private void initData() {
        String out_url = "https://www.api-host.example/mobile/staff/evaluationByStaff/" + messageId;
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = null;
                try {
                    // A missing status, data, user, organUnit, evaluation, content or labels key
                    // makes getJSONObject or getJSONArray throw; the catch below then hides only
                    // the label area.
                    jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    // Only code "0" builds the screen; "110" opens the token dialog, and any other
                    // code leaves the views as laid out.
                    if (code.equals("0")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        LeaderComBean bean = new LeaderComBean();
                        LeaderUserBean userBean = new LeaderUserBean();
                        EvaluationBean evaluationBean = new EvaluationBean();
                        OrgBean orgBean = new OrgBean();
                        JSONObject userObj = dataObj.getJSONObject("user");
                        userBean.setName(userObj.optString("name"));
                        userBean.setAvatar(userObj.optString("avatar"));
                        userBean.setWorkTitle(userObj.optString("workTitle"));
                        bean.setUser(userBean);
                        JSONObject orgObj = dataObj.getJSONObject("organUnit");
                        orgBean.setCompany(orgObj.optString("company"));
                        orgBean.setOrganUnit(orgObj.optString("organUnit"));
                        bean.setOrganUnit(orgBean);
                        JSONObject evaObj = dataObj.getJSONObject("evaluation");
                        JSONObject contentObj = evaObj.getJSONObject("content");
                        JSONArray array = contentObj.getJSONArray("labels");
                        // The JSON array is copied into a plain String array; getString will throw
                        // if an element is JSON null, which also lands in the catch.
                        String[] labels = new String[array.length()];
                        for (int i = 0; i < labels.length; i++) {
                            labels[i] = array.getString(i);
                        }
                        evaluationBean.setLabels(labels);
                        // A null or absent score is stored as 0, the same value the later check
                        // treats as unrated; optInt also yields 0 for values it cannot read as a
                        // number.
                        if (!contentObj.isNull("workingCapacity")) {
                            evaluationBean.setWorkingCapacity(contentObj.optInt("workingCapacity"));
                        } else {
                            evaluationBean.setWorkingCapacity(0);
                        }
                        if (!contentObj.isNull("managementAbility")) {
                            evaluationBean.setManagementAbility(contentObj.optInt("managementAbility"));
                        } else {
                            evaluationBean.setManagementAbility(0);
                        }
                        if (!contentObj.isNull("combinedScore")) {
                            evaluationBean.setCombinedScore(contentObj.optInt("combinedScore"));
                        } else {
                            evaluationBean.setCombinedScore(0);
                        }
                        bean.setEvaluation(evaluationBean);
                        //判断是否提交过评价状态
                        if (evaObj.has("objectId")) {//提交过，只能看
                            et_part.setVisibility(View.GONE);
                            //显示评论信息
                            if (contentObj.isNull("message") || "".equals(contentObj.optString("message"))) {
                                ll_show_part.setVisibility(View.GONE);
                            } else {
                                String messages = contentObj.optString("message").trim();
                                // After trimming, a message must be longer than one character to
                                // be shown; for example " a " trims to "a" of length 1 and the row
                                // is hidden instead.
                                if (messages != null && messages.length() > 1) {
                                    tv_show_part.setVisibility(View.VISIBLE);
                                    tv_show_part.setText(messages);
                                } else {
                                    ll_show_part.setVisibility(View.GONE);//没有评论
                                }
                            }
                        } else {//未提交过，可操作
                            // With no objectId, the input is shown and the read-only text is
                            // hidden, so the user types a new message.
                            et_part.setVisibility(View.VISIBLE);
                            tv_show_part.setVisibility(View.GONE);
                        }
                        //设置头像和领导信息，和部门信息，和星级显示
                        leader_name_tv.setText(bean.getUser().getName());
                        // The avatar value is put between the media host prefix and an image-style
                        // query before loading into the round view with the shared options.
                        mImageLoder.displayImage("http://media.example/" + bean.getUser().getAvatar() + "?x-oss-process=style/avatar", leader_img, options);
                        leader_pos_tv.setText(bean.getUser().getWorkTitle());
                        work_organ_tv.setText(bean.getOrganUnit().getOrganUnit());
                        worker_address_tv.setText(bean.getOrganUnit().getCompany());
                        // All three scores must be non-zero to lock the form: scores 4, 3, 0 leave
                        // it editable with blank stars and the confirm button visible.
                        if (bean.getEvaluation().getCombinedScore() != 0 &&
                                bean.getEvaluation().getManagementAbility() != 0 &&
                                bean.getEvaluation().getWorkingCapacity() != 0) {
                            setWorkImage(bean.getEvaluation().getWorkingCapacity());
                            setAllImage(bean.getEvaluation().getCombinedScore());
                            setManageImage(bean.getEvaluation().getManagementAbility());
                            // Set before the label loop below, because that loop reads it to
                            // decide whether each label starts selected.
                            isDealPut = true;
                            //不可操作
                            endCanEdit = false;
                            // Clickability is turned off view by view; onItemClick is additionally
                            // guarded by isDealPut, since label taps come through the grid's item
                            // listener.
                            part_gv.setClickable(false);
                            work_img1.setClickable(false);
                            work_img2.setClickable(false);
                            work_img3.setClickable(false);
                            work_img4.setClickable(false);
                            work_img5.setClickable(false);
                            manage_img1.setClickable(false);
                            manage_img2.setClickable(false);
                            manage_img3.setClickable(false);
                            manage_img4.setClickable(false);
                            manage_img5.setClickable(false);
                            all_abli_img1.setClickable(false);
                            all_abli_img2.setClickable(false);
                            all_abli_img3.setClickable(false);
                            all_abli_img5.setClickable(false);
                            all_abli_img4.setClickable(false);
                            //评价按钮去掉
                            com_confrim_tv.setVisibility(View.INVISIBLE);
                        } else {
                            com_confrim_tv.setVisibility(View.VISIBLE);
                        }
                        //评价labels
                        parts = new ArrayList<PartsBean>();
                        if (bean.getEvaluation().getLabels() != null) {
                            if (bean.getEvaluation().getLabels().length > 0) {
                                part_gv.setVisibility(View.VISIBLE);
                                parts_tv.setVisibility(View.VISIBLE);
                                for (int i = 0; i < bean.getEvaluation().getLabels().length; i++) {
                                    PartsBean partsBean = null;
                                    if (isDealPut) {
                                        partsBean = new PartsBean(bean.getEvaluation().getLabels()[i], true);
                                    } else {
                                        partsBean = new PartsBean(bean.getEvaluation().getLabels()[i], false);
                                    }
                                    parts.add(partsBean);
                                }
                                // The adapter is given the same list object that onItemClick and
                                // dealCom change later, so toggles show after
                                // notifyDataSetChanged.
                                comLeaderAdapter = new ComLeaderAdapter(weak.get(), parts);
                                part_gv.setAdapter(comLeaderAdapter);
                                comLeaderAdapter.notifyDataSetChanged();
                            } else {
                                // An empty label array hides both the grid and its title.
                                part_gv.setVisibility(View.GONE);
                                parts_tv.setVisibility(View.GONE);
                            }
                        }
                    } else if (code.equals("110")) {//token失效
                        // Code "110" only opens the token dialog; nothing else on the screen is
                        // filled.
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    // A parse failure after some views were already set leaves those values in
                    // place and hides only the label grid and its title.
                    part_gv.setVisibility(View.GONE);
                    parts_tv.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any transport error shows a short toast and hides the label area; the rest of
                // the screen keeps its layout defaults.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                part_gv.setVisibility(View.GONE);
                parts_tv.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // A cancelled request hides the label area the same way as an error, without a
                // toast.
                part_gv.setVisibility(View.GONE);
                parts_tv.setVisibility(View.GONE);
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //工作能力
    private void setWorkImage(int num) {
        // Every branch sets all five images, so lowering a rating from 4 to 2 dims stars 3 and 4
        // again.
        if (num == 1) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.unpre_star);
            work_img3.setImageResource(R.mipmap.unpre_star);
            work_img4.setImageResource(R.mipmap.unpre_star);
            work_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 2) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.pre_star);
            work_img3.setImageResource(R.mipmap.unpre_star);
            work_img4.setImageResource(R.mipmap.unpre_star);
            work_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 3) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.pre_star);
            work_img3.setImageResource(R.mipmap.pre_star);
            work_img4.setImageResource(R.mipmap.unpre_star);
            work_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 4) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.pre_star);
            work_img3.setImageResource(R.mipmap.pre_star);
            work_img4.setImageResource(R.mipmap.pre_star);
            work_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 5) {
            work_img1.setImageResource(R.mipmap.pre_star);
            work_img2.setImageResource(R.mipmap.pre_star);
            work_img3.setImageResource(R.mipmap.pre_star);
            work_img4.setImageResource(R.mipmap.pre_star);
            work_img5.setImageResource(R.mipmap.pre_star);
        }
    }

    //管理能力
    private void setManageImage(int num) {
        if (num == 1) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.unpre_star);
            manage_img3.setImageResource(R.mipmap.unpre_star);
            manage_img4.setImageResource(R.mipmap.unpre_star);
            manage_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 2) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.pre_star);
            manage_img3.setImageResource(R.mipmap.unpre_star);
            manage_img4.setImageResource(R.mipmap.unpre_star);
            manage_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 3) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.pre_star);
            manage_img3.setImageResource(R.mipmap.pre_star);
            manage_img4.setImageResource(R.mipmap.unpre_star);
            manage_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 4) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.pre_star);
            manage_img3.setImageResource(R.mipmap.pre_star);
            manage_img4.setImageResource(R.mipmap.pre_star);
            manage_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 5) {
            manage_img1.setImageResource(R.mipmap.pre_star);
            manage_img2.setImageResource(R.mipmap.pre_star);
            manage_img3.setImageResource(R.mipmap.pre_star);
            manage_img4.setImageResource(R.mipmap.pre_star);
            manage_img5.setImageResource(R.mipmap.pre_star);
        }
    }

    //综合能力
    private void setAllImage(int num) {
        if (num == 1) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.unpre_star);
            all_abli_img3.setImageResource(R.mipmap.unpre_star);
            all_abli_img4.setImageResource(R.mipmap.unpre_star);
            all_abli_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 2) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.pre_star);
            all_abli_img3.setImageResource(R.mipmap.unpre_star);
            all_abli_img4.setImageResource(R.mipmap.unpre_star);
            all_abli_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 3) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.pre_star);
            all_abli_img3.setImageResource(R.mipmap.pre_star);
            all_abli_img4.setImageResource(R.mipmap.unpre_star);
            all_abli_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 4) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.pre_star);
            all_abli_img3.setImageResource(R.mipmap.pre_star);
            all_abli_img4.setImageResource(R.mipmap.pre_star);
            all_abli_img5.setImageResource(R.mipmap.unpre_star);
        } else if (num == 5) {
            all_abli_img1.setImageResource(R.mipmap.pre_star);
            all_abli_img2.setImageResource(R.mipmap.pre_star);
            all_abli_img3.setImageResource(R.mipmap.pre_star);
            all_abli_img4.setImageResource(R.mipmap.pre_star);
            all_abli_img5.setImageResource(R.mipmap.pre_star);
        }
    }


    /**
     * Sorts every registered click by view id; each star case stores its value and repaints its
     * row, and the confirm case checks completeness before submitting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                // Finishing through the weak reference closes this activity, so the user returns
                // to the previous screen.
                weak.get().finish();
                break;
            case R.id.tv_my_expression:
                // Opens MyExpressionActivity and passes on the staffId received from the intent.
                Intent intent = new Intent(weak.get(), MyExpressionActivity.class);
                intent.putExtra("staffId", staffId);
                startActivity(intent);
                break;
            // Each star case stores its value first and then tests only the other two ratings and
            // isClick, since its own row is now set. For example, tapping work 3 with manageNum 2,
            // allNum 0 and a label chosen leaves the button grey.
            case R.id.work_img1:
                workNum = 1;
                if (manageNum == 0 || allNum == 0 || !isClick) {
                    // The colour is only a hint; the confirm case below checks the same values
                    // again before sending.
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setWorkImage(1);
                break;
            case R.id.work_img2:
                workNum = 2;
                if (manageNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setWorkImage(2);
                break;
            case R.id.work_img3:
                workNum = 3;
                if (manageNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setWorkImage(3);
                break;
            case R.id.work_img4:
                workNum = 4;
                if (manageNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setWorkImage(4);
                break;
            case R.id.work_img5:
                workNum = 5;
                if (manageNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setWorkImage(5);
                break;
            // The management cases mirror the work cases: store 1 to 5 in manageNum, check
            // workNum, allNum and isClick, then redraw the row.
            case R.id.manage_img1:
                manageNum = 1;
                if (workNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setManageImage(1);
                break;
            case R.id.manage_img2:
                manageNum = 2;
                if (workNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setManageImage(2);
                break;
            case R.id.manage_img3:
                manageNum = 3;
                if (workNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setManageImage(3);
                break;
            case R.id.manage_img4:
                manageNum = 4;
                if (workNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setManageImage(4);
                break;
            case R.id.manage_img5:
                manageNum = 5;
                if (workNum == 0 || allNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setManageImage(5);
                break;
            // The combined-score cases store allNum and check workNum, manageNum and isClick
            // before redrawing the row.
            case R.id.all_abli_img1:
                allNum = 1;
                if (workNum == 0 || manageNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setAllImage(1);
                break;
            case R.id.all_abli_img2:
                allNum = 2;
                if (workNum == 0 || manageNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setAllImage(2);
                break;
            case R.id.all_abli_img3:
                allNum = 3;
                if (workNum == 0 || manageNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setAllImage(3);
                break;
            case R.id.all_abli_img4:
                allNum = 4;
                if (workNum == 0 || manageNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setAllImage(4);
                break;
            case R.id.all_abli_img5:
                allNum = 5;
                if (workNum == 0 || manageNum == 0 || !isClick) {
                    com_confrim_tv.setTextColor(Color.GRAY);
                } else {
                    com_confrim_tv.setTextColor(Color.WHITE);
                }
                setAllImage(5);
                break;
            case R.id.com_confrim_tv:
                // Submission needs three non-zero ratings and at least one selected label; the
                // typed message may be empty.
                if (workNum == 0 || manageNum == 0 || allNum == 0 || !isClick) {
                    Toast.makeText(weak.get(), "请完善评价信息!", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is created here, so dealCom can call show on it right
                    // away; the message is trimmed before sending.
                    mDialog = MyDialog.getLoadDialog(weak.get(), "正在提交");
                    message = et_part.getText().toString().trim();
                    dealCom();
                }
                break;
            default:
                break;
        }
    }

    //提交评价
    private void dealCom() {
        // Posts the three ratings, the selected label texts as a JSON array string and the trimmed
        // message, with the session token in the header.
        mDialog.show();
        String out_url = "https://www.api-host.example/mobile/staff/addEvaluation/" + messageId;
        RequestParams requestParams = new RequestParams(out_url);
        // Ratings go as decimal strings, for example workNum 4 becomes "4".
        requestParams.addBodyParameter("workingCapacity", workNum + "");
        requestParams.addBodyParameter("managementAbility", manageNum + "");
        requestParams.addBodyParameter("combinedScore", allNum + "");
        // Only selected labels are sent: for parts A (selected), B, C (selected) the labels field
        // becomes ["A","C"].
        List<PartsBean> newLists = new ArrayList<>();
        for (int i = 0; i < parts.size(); i++) {
            if (parts.get(i).isClick()) {
                newLists.add(parts.get(i));
            }
        }
        JSONArray jsonArray = new JSONArray();
        for (int j = 0; j < newLists.size(); j++) {
            jsonArray.put(newLists.get(j).getTextInfo());
        }
        String labels = jsonArray.toString();
        requestParams.addBodyParameter("labels", labels);
        // The message is attached with addParameter, while the ratings and labels use
        // addBodyParameter.
        requestParams.addParameter("message", message);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                // The dialog is dismissed before parsing, so it closes whatever the reply holds.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    // On code "0" the user sees a toast and the activity closes; the next time the
                    // screen opens, the stored record loads read-only.
                    if ("0".equals(code)) {
                        Toast.makeText(weak.get(), "提交成功!", Toast.LENGTH_SHORT).show();
                        weak.get().finish();
                    } else if (code.equals("110")) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (Exception e) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On a transport error the user sees a toast and the dialog closes, with the
                // ratings and labels kept for another try.
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                // Cancellation only closes the dialog; no message is shown.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Toggles the tapped label, recomputes isClick over the whole list and recolours the confirm
     * button; it is ignored once isDealPut is true.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isDealPut) {
            return;
        } else {
            if (parts.get(position).isClick()) {
                parts.get(position).setClick(false);
            } else {
                parts.get(position).setClick(true);
            }
            // The loop stops at the first selected label with isClick true; if none is selected,
            // every pass sets it false, so it ends false.
            for (int i = 0; i < parts.size(); i++) {
                if (parts.get(i).isClick()) {
                    isClick = true;
                    break;
                } else {
                    isClick = false;
                }
            }
            // The button turns white only when all three ratings are set and at least one label is
            // selected; otherwise it turns grey.
            if (workNum != 0 && manageNum != 0 && allNum != 0 && isClick) {
                com_confrim_tv.setTextColor(Color.WHITE);
            } else {
                com_confrim_tv.setTextColor(Color.GRAY);
            }
            // The adapter reads the shared parts list, so this redraw shows the toggled state.
            comLeaderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the default editor action handling in place.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reads the whole field on each change and shows a toast once it reaches 50 characters or
     * more; the text itself is not cut, so each further change shows the toast again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String content = et_part.getText().toString();
        if (content.length() >= 50) {
            Toast.makeText(weak.get(), "评价不能超过50字!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
