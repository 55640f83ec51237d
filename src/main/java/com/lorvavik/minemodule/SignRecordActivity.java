/*
 * Shows the progress of one job application and offers the next action for its current handling
 * status. onCreate reads a RecordPojo, a RequirePojo and an optional staff id from the launching
 * intent, then builds the views and the reason picker. It then chains two GET requests: the
 * application's phases, then a staff lookup. Only when the second one finishes does initData fill
 * the screen. initData chooses one action by the status code: give up the interview, accept or
 * decline an offer, or write or view entry info. These actions PUT or POST to the server, write a
 * staffs row to the local database, or open GoJobActivity. The activity returns result 3 on back
 * and 7 after a give-up or feedback, and it closes itself when a child returns 6.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.OfferPojo;
import com.lorvavik.Bean.ParsePojo;
import com.lorvavik.Bean.RecordPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.Bean.ReviewPojo;
import com.lorvavik.R;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.adapter.SignRecordAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.RoundAngleImageView;
import com.lorvavik.view.WVPopWindows;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
* 进展详情页面
* */
public class SignRecordActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_signrecord_back;
    /**
     * Comes from the "RecordPojo" intent extra. Its objectId goes into every application URL, and
     * its rId, creation time and handling status feed the display and the staffs row.
     */
    private RecordPojo recordPojo;
    /**
     * Comes from the "RequirePojo" intent extra. It supplies the position, client and salary shown
     * in the header, plus the recruit ids passed to PtDetailActivity and GoJobActivity.
     */
    private RequirePojo requirePojo;
    private RoundAngleImageView position_image;
    private TextView position_name_tv;
    private TextView position_add_tv;
    private TextView position_salary_tv;
    private TextView position_time_tv;
    private TextView position_status_tv;
    private LinearLayout total_line;
    /**
     * Phases parsed by getAppById. The list is created lazily and cleared on each successful
     * response before it is refilled. initData reads its last element for the interview details,
     * and dealAgree scans it for the first phase with an offer.
     */
    private List<ParsePojo> parsesList;
    /**
     * Output of ListUtil.getApplyList over parsesList. The record list adapter is only created
     * when this has at least one element, so an empty result leaves the ListView without an
     * adapter.
     */
    private List<ParsePojo> newParsesList;
    private ListView lv_apply_record;
    private SignRecordAdapter adapter;
    private SweetAlertDialog mDialog;
    /**
     * Created on first need by dealAgree and then reused. Its confirm listener is replaced on each
     * response that shows it.
     */
    private SweetAlertDialog confirmDialog;
    /**
     * Reason picker built once in initWheel. It is shown only after the user confirms declining an
     * offer, and its onSure sends the feedback request.
     */
    private WVPopWindows popWindows;
    private TextView write_entryinfo_tv;
    private TextView check_entryinfo_tv;
    private LinearLayout ll_position_info;
    /**
     * Hidden by initView and revealed by initData, so the status area appears only after both
     * network requests have finished.
     */
    private LinearLayout ll_current_state;
    /**
     * Made visible only for status R2, together with the give-up-interview button.
     */
    private LinearLayout ll_inyterview_info;
    private TextView tv_giveup_interview;
    private TextView tv_interview_time;
    private TextView tv_interview_address;
    /**
     * Made visible only for status R4, where the agree and give-up offer buttons get their
     * listeners.
     */
    private LinearLayout ll_deal_offer;
    private TextView tv_agree_offer;
    private TextView tv_giveup_offer;

    private int index = 1;
    /**
     * Becomes true only when getStaffByrId sees a successful response whose data has an objectId.
     * initData reads it from that request's onFinished, so the flag is already settled when the R6
     * branch is checked.
     */
    private boolean hasStaff = false;
    /**
     * Starts from the "StaffId" extra when that extra is non-empty. A successful entry POST in
     * dealAgree overwrites it. The entry-info click handlers insert a row and open GoJobActivity
     * only when this is non-empty.
     */
    private String staffId;

    /**
     * Weak reference to this activity. The helpers take their context from it, and the callbacks
     * look up their context through it.
     */
    private WeakReference<SignRecordActivity> weak;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_record);
        // Registers this activity in the shared ActivityUtil.activityList.
        ActivityUtil.activityList.add(this);
        weak = new WeakReference<>(SignRecordActivity.this);
        Intent mIntent = getIntent();
        if(mIntent != null) {
            recordPojo = (RecordPojo) mIntent.getSerializableExtra("RecordPojo");
            requirePojo = (RequirePojo) mIntent.getSerializableExtra("RequirePojo");
            // Only a non-empty StaffId extra is kept, so an empty string leaves staffId null.
            if(!TextUtils.isEmpty(mIntent.getStringExtra("StaffId"))) {
                staffId = mIntent.getStringExtra("StaffId");
            }
        }
        // Order matters. initView must run before initWheel and before the request chain, because
        // the callbacks end in initData, which writes to these views. getAppById dereferences
        // recordPojo, so the RecordPojo extra must be present.
        if(weak.get() != null) {
            initView(weak.get());
            initWheel(weak.get());
            getAppById(recordPojo.getObjectId());
            initListener(weak.get());
        }
    }

    /**
     * Binds every view used later and hides the current-state block and the divider line. The
     * loading dialog is created here so that the request callbacks can dismiss it on failure.
     */
    private void initView(SignRecordActivity weak) {
        mDialog = MyDialog.getLoadDialog(weak,"正在加载");
        ll_position_info = (LinearLayout) weak.findViewById(R.id.ll_position_info);
        ll_signrecord_back = (LinearLayout) weak.findViewById(R.id.ll_signrecord_back);
        ll_inyterview_info = (LinearLayout) weak.findViewById(R.id.ll_inyterview_info);
        ll_current_state = (LinearLayout) weak.findViewById(R.id.ll_current_state);
        total_line = (LinearLayout) weak.findViewById(R.id.total_line);
        ll_deal_offer = (LinearLayout) weak.findViewById(R.id.ll_deal_offer);

        position_image = (RoundAngleImageView) weak.findViewById(R.id.position_image);
        position_name_tv = (TextView) weak.findViewById(R.id.position_name_tv);
        tv_giveup_interview = (TextView) weak.findViewById(R.id.tv_giveup_interview);
        tv_interview_time = (TextView) weak.findViewById(R.id.tv_interview_time);
        tv_interview_address = (TextView) weak.findViewById(R.id.tv_interview_address);
        write_entryinfo_tv = (TextView) weak.findViewById(R.id.write_entryinfo_tv);
        position_add_tv = (TextView) weak.findViewById(R.id.position_add_tv);
        position_salary_tv = (TextView) weak.findViewById(R.id.position_salary_tv);
        position_time_tv = (TextView) weak.findViewById(R.id.position_time_tv);
        position_status_tv = (TextView) weak.findViewById(R.id.position_status_tv);
        check_entryinfo_tv = (TextView) weak.findViewById(R.id.check_entryinfo_tv);
        tv_agree_offer = (TextView) weak.findViewById(R.id.tv_agree_offer);
        tv_giveup_offer = (TextView) weak.findViewById(R.id.tv_giveup_offer);
        lv_apply_record = (ListView) weak.findViewById(R.id.lv_apply_record);
        ll_current_state.setVisibility(View.GONE);
        total_line.setVisibility(View.GONE);
    }

    /**
     * Fills the screen from recordPojo, requirePojo and the parsed phases, then wires exactly one
     * action set according to the handling status code. Runs once, from getStaffByrId's
     * onFinished.
     */
    private void initData(SignRecordActivity weak) {

        // Revealed before the null check, so the status block still appears when either pojo is
        // missing and the rest of the method is skipped.
        ll_current_state.setVisibility(View.VISIBLE);
        total_line.setVisibility(View.VISIBLE);

        if(recordPojo == null || requirePojo ==null) {
            return;
        }
        // The logo URL is the bucket host plus the client's logo key plus a style query suffix.
        // The image loader displays it into the rounded image view.
        ImageAware aware = new ImageViewAware(position_image);
        String imageUrl = "http://lorvavik-0.oss-cn-shanghai.aliyuncs.com/"+requirePojo.getClient().getLogo()+"?x-oss-process=style/logo";
        ImageLoaderUtil.getLoader(weak).displayImage(imageUrl, aware,
                ImageLoaderUtil.getOptions());
        position_name_tv.setText(requirePojo.getRecruit().getDemand().getPositionName());
        position_add_tv.setText(requirePojo.getClient().getName());
        // Only the three units perHour, perDay and perMonth set a salary text. Any other unit
        // leaves the view as the layout defined it.
        if(requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perHour")) {
            position_salary_tv.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/小时");
        }else if(requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perDay")) {
            position_salary_tv.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/天");
        }else if(requirePojo.getRecruit().getDemand().getSalaryUnit().equals("perMonth")) {
            position_salary_tv.setText(requirePojo.getRecruit().getDemand().getSalary()+"元/月");
        }
        // Keeps the first ten characters of createdAt and turns dashes into slashes, so yyyy-MM-dd
        // becomes yyyy/MM/dd. The string must have at least ten characters, or substring throws.
        String time = recordPojo.getCreatedAt().substring(0, 10).replace("-", "/");
        position_time_tv.setText(time);
        // Raw status code from the record's handling. The label shown to the user is looked up
        // from Global.getDic() with this code as the key.
        final String reusume = recordPojo.getHandling().getStatus();
        String reusumeStatus = Global.getDic().get(reusume);

        newParsesList = ListUtil.getApplyList(parsesList);
        if(newParsesList.size() > 0) {
            adapter = new SignRecordAdapter(weak,newParsesList);
            lv_apply_record.setAdapter(adapter);
        }

        // The label 入职中 is shown as 提交资料 instead. Every other label, null included, is shown as
        // looked up.
        if("入职中".equals(reusumeStatus)) {
            position_status_tv.setText("提交资料");
        }else {
            position_status_tv.setText(reusumeStatus);
        }

        // The branches are tested in order and at most one runs. R6 counts only when hasStaff is
        // true. Any other code leaves all action views as the layout set them.
        if("R2".equals(reusume)) {
            ll_inyterview_info.setVisibility(View.VISIBLE);
            // The R2 branch takes the interview time and address from the last phase, and
            // leaves them unset when no phase was loaded.
            if(!parsesList.isEmpty()) {
                tv_interview_time.setText(parsesList.get(parsesList.size()-1).getSchedule());
                tv_interview_address.setText(parsesList.get(parsesList.size()-1).getInterviewAddress());
            }
            tv_giveup_interview.setVisibility(View.VISIBLE);
            tv_giveup_interview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dealGiveUp();
                }
            });
        }else if("R4".equals(reusume)) {
            ll_deal_offer.setVisibility(View.VISIBLE);
            // The button is disabled before dealAgree, so that repeated taps cannot send duplicate
            // entry requests while one is in flight.
            tv_agree_offer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_agree_offer.setEnabled(false);
                    dealAgree(recordPojo);
                }
            });

            tv_giveup_offer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A confirmation dialog comes first. Confirming dismisses it and shows the
                    // reason picker anchored at the tapped view, and the picker's onSure sends the
                    // decline feedback.
                    final SweetAlertDialog choiseDialog = MyDialog.getChoiseDialog(weak,"确定要放弃入职吗?");
                    choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            choiseDialog.dismiss();
                            popWindows.show(v);
                        }
                    }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            choiseDialog.dismiss();
                        }
                    });
                    choiseDialog.show();

                }
            });
        }else if("R5".equals(reusume)||"R11".equals(reusume)) {
            // For R5 and R11 only the write-entry-info button is shown.
            write_entryinfo_tv.setVisibility(View.VISIBLE);
            check_entryinfo_tv.setVisibility(View.GONE);
            write_entryinfo_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper comes from getInstance, and the code synchronizes on it. If the
                    // returned database is already closed, it is fetched again before the
                    // transaction starts.
                    CityDbHelper dbHelper = CityDbHelper.getInstance(weak);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    synchronized (dbHelper){
                        if(!db.isOpen()){
                            db = dbHelper.getWritableDatabase();
                        }
                        //开启事务
                        db.beginTransaction();
                        //判断保存staffId
                        if(!TextUtils.isEmpty(staffId) &&!"".equals(staffId) && staffId!=null) {
                            // Stores the logged-in user id (pk_user preference, empty string if
                            // unset), the recruitment rId and staffId as one staffs row before
                            // opening the entry screen.
                            String sql = "insert into staffs(uId,rId,staffId) values(?,?,?);";
                            db.execSQL(sql,new Object[]{SharedPreferencesUtils.getString(weak,"pk_user",""),recordPojo.getrId(),staffId});
                            // Launched for result with request code 5. onActivityResult closes
                            // this screen when the child returns result 6.
                            Intent mIntent = new Intent(weak,GoJobActivity.class);
                            mIntent.putExtra("staffId",staffId);
                            mIntent.putExtra("ouId",requirePojo.getRecruit().getOuId());
                            mIntent.putExtra("rId",recordPojo.getrId());
                            mIntent.putExtra("status",recordPojo.getHandling().getStatus());
                            startActivityForResult(mIntent,5);

                        }
                        // The database and the transaction flag true are handed to
                        // DaoConfig.closeDb inside the same synchronized block. If staffId is
                        // empty, the click only opens, begins and closes.
                        DaoConfig.closeDb(null,db,true);
                    }
                }
            });
        }else if("R7".equals(reusume)||"R8".equals(reusume) ||
                "R9".equals(reusume)||"R10".equals(reusume) ||
                "R12".equals(reusume)){
            // For R7, R8, R9, R10 and R12 only the check-entry-info button is shown. Its handler
            // matches the write handler, except that GoJobActivity is started without a result.
            write_entryinfo_tv.setVisibility(View.GONE);
            check_entryinfo_tv.setVisibility(View.VISIBLE);
            check_entryinfo_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityDbHelper dbHelper = CityDbHelper.getInstance(weak);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    synchronized (dbHelper){
                        if(!db.isOpen()){
                            db = dbHelper.getWritableDatabase();
                        }
                        //开启事务
                        db.beginTransaction();
                        //判断保存staffId
                        if(!TextUtils.isEmpty(staffId) &&!"".equals(staffId) && staffId!=null) {
                            String sql = "insert into staffs(uId,rId,staffId) values(?,?,?);";
                            db.execSQL(sql,new Object[]{SharedPreferencesUtils.getString(weak,"pk_user",""),recordPojo.getrId(),staffId});
                            Intent mIntent = new Intent(weak,GoJobActivity.class);
                            mIntent.putExtra("staffId",staffId);
                            mIntent.putExtra("ouId",requirePojo.getRecruit().getOuId());
                            mIntent.putExtra("rId",recordPojo.getrId());
                            mIntent.putExtra("status",recordPojo.getHandling().getStatus());
                            startActivity(mIntent);
                        }
                        DaoConfig.closeDb(null,db,true);
                    }
                }
            });
        }else if("R6".equals(reusume) && hasStaff) {
            write_entryinfo_tv.setVisibility(View.GONE);
            check_entryinfo_tv.setVisibility(View.VISIBLE);
            check_entryinfo_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityDbHelper dbHelper = CityDbHelper.getInstance(weak);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    synchronized (dbHelper){
                        if(!db.isOpen()){
                            db = dbHelper.getWritableDatabase();
                        }
                        //开启事务
                        db.beginTransaction();
                        //判断保存staffId
                        if(!TextUtils.isEmpty(staffId) &&!"".equals(staffId) && staffId!=null) {
                            String sql = "insert into staffs(uId,rId,staffId) values(?,?,?);";
                            db.execSQL(sql,new Object[]{SharedPreferencesUtils.getString(weak,"pk_user",""),recordPojo.getrId(),staffId});
                            Intent mIntent = new Intent(weak,GoJobActivity.class);
                            mIntent.putExtra("staffId",staffId);
                            mIntent.putExtra("ouId",requirePojo.getRecruit().getOuId());
                            mIntent.putExtra("rId",recordPojo.getrId());
                            mIntent.putExtra("status",recordPojo.getHandling().getStatus());
                            startActivity(mIntent);
                        }
                        DaoConfig.closeDb(null,db,true);
                    }
                }
            });
        }
    }


    /**
     * GETs the application by id with the session token header and rebuilds parsesList from
     * data.phases. Whatever the outcome, it then chains to getStaffByrId.
     */
    private void getAppById(String objectId ) {
        if(parsesList == null) {
            parsesList = new ArrayList<ParsePojo>();
        }
        String out_url = "https://www.lorvavik.com/mobile/application/applicationById/"+objectId;
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Cleared before parsing, so a repeated call does not append phases twice.
                    parsesList.clear();
                    JSONObject obj = new JSONObject(result);
                    JSONObject state = obj.getJSONObject("status");
                    String code = state.optString("code");
                    String message = state.optString("message");
                    // Only code "0" is parsed. Code "110" opens the token dialog, and any other
                    // code just dismisses the loading dialog.
                    if("0".equals(code)) {
                        JSONObject handObj = obj.getJSONObject("data");
                        String currentState = handObj.optString("status");
                        JSONArray arrays = handObj.getJSONArray("phases");
                        if(arrays.length() > 0) {
                            for(int i = 0; i<arrays.length(); i++) { //遍历JSONArray
                                JSONObject parse = (JSONObject) arrays.get(i);
                                ParsePojo parsePojo = new ParsePojo();
                                parsePojo.setSchedule(parse.optString("schedule"));
                                parsePojo.setInterviewAddress(parse.optString("interviewAddress"));
                                parsePojo.setResult(parse.optString("result"));
                                // Each phase must carry a review object. If one is missing,
                                // getJSONObject throws, parsing stops and only the phases before
                                // it stay in the list.
                                JSONObject reviewObj = parse.getJSONObject("review");
                                ReviewPojo reviewPojo = new ReviewPojo();
                                reviewPojo.setAppraiser(reviewObj.optString("appraiser"));
                                reviewPojo.setRemark(reviewObj.optString("remark"));
                                reviewPojo.setTimestamp(reviewObj.optString("timestamp"));
                                // The reason is set only when the key exists and its value is
                                // non-empty, so the review keeps its default otherwise.
                                if(reviewObj.has("reason") &&
                                        !reviewObj.optString("reason").isEmpty()) {
                                    reviewPojo.setReason(reviewObj.optString("reason"));
                                }

                                parsePojo.setReview(reviewPojo);
                                // isNull is true both for a missing key and for JSON null, so only
                                // phases with a real offer object get an OfferPojo. dealAgree
                                // relies on that to find the offer phase.
                                if(!parse.isNull("offer")) {
                                    JSONObject offerObj = parse.getJSONObject("offer");
                                    OfferPojo offerPojo = new OfferPojo();
                                    offerPojo.setBoardDate(offerObj.optString("boardDate"));
                                    offerPojo.setContractPeriod(offerObj.optString("contractPeriod"));
                                    offerPojo.setPosition(offerObj.optString("position"));
                                    offerPojo.setSalaryUnit(offerObj.optString("salaryUnit"));
                                    offerPojo.setSalary(offerObj.optString("salary"));
                                    offerPojo.setLevel(offerObj.optString("level"));
                                    offerPojo.setPTType(offerObj.optString("PTType"));
                                    parsePojo.setOffer(offerPojo);
                                }
                                parsesList.add(parsePojo);
                            }
                        }
                    }else if(code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }else {
                        if(mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            // xUtils calls onFinished after success, error or cancel. The staff lookup, and then
            // initData, therefore run even when this request failed, using whatever phases were
            // parsed.
            @Override
            public void onFinished() {
                Log.i("TAG","onfinish");
                getStaffByrId();
            }
        });
    }

    /**
     * GETs the staff record for the logged-in user, with recruitId set to the record's rId. Its
     * only effect on state is the hasStaff flag.
     */
    private void getStaffByrId() {
        String out_url = "https://www.lorvavik.com/mobile/staff/getStaffByRId/"+SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addParameter("recruitId",recordPojo.getrId());
        requestParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject state = obj.getJSONObject("status");
                    String code = state.optString("code");
                    String message = state.optString("message");
                    if("0".equals(code)) {
                        // The flag is set only when the code is "0", the message is exactly this
                        // text and data has an objectId. Any other success response leaves
                        // hasStaff false.
                        if("获取员工信息成功".equals(message)) {
                            JSONObject data = obj.getJSONObject("data");
                            if(data.has("objectId")) {
                                hasStaff = true;
                            }
                        }

                    }else {
                        if(mDialog != null && mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mDialog != null && mDialog.isShowing()){
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                if(mDialog != null && mDialog.isShowing()){
                    mDialog.dismiss();
                }
            }

            // initData runs from here in every outcome, so the screen is filled once even after a
            // failed lookup, with hasStaff still false.
            @Override
            public void onFinished() {
                Log.i("TAG","onfinish");
                initData(weak.get());
            }
        });
    }

    /**
     * The activity itself handles clicks on the back bar and on the position header.
     */
    private void initListener(SignRecordActivity weak) {
        ll_signrecord_back.setOnClickListener(weak);
        ll_position_info.setOnClickListener(weak);
    }

    /**
     * Builds a one-column picker, keyed "0", with five decline reasons. Confirming a choice sends
     * the decline feedback for this application.
     */
    private void initWheel(final SignRecordActivity weak) {
        Map<String, List<String>> gradeMap = new HashMap<String, List<String>>();
        List<String> gradeLs = new ArrayList<String>();
        gradeLs.add("薪资太低");
        gradeLs.add("另有安排");
        gradeLs.add("距离太远");
        gradeLs.add("时间不合适");
        gradeLs.add("其他原因");
        gradeMap.put("0", gradeLs);
        WVPopWindows.Build build = new WVPopWindows.Build();
        popWindows = build.create(weak, gradeMap, new WVPopWindows.OnChangeListener() {
            @Override
            public void onSure(Map<String, Map<String, Object>> data) {
                // The text of the selected item in column "0" is sent as the remark.
                String se = data.get("0").get(WheelViews.ITEM).toString();
                String out_url = "https://www.lorvavik.com/mobile/application/feedback/"+recordPojo.getObjectId();
                RequestParams requestParams = new RequestParams(out_url);
                // Sent as a PUT with result fixed at "1", the chosen reason as the remark and the
                // user id as the appraiser.
                requestParams.addParameter("result","1");
                requestParams.addParameter("remark",se);
                requestParams.addParameter("appraiser",SharedPreferencesUtils.getString(weak,"pk_user",""));
                requestParams.addHeader("token",SharedPreferencesUtils.getString(weak,"pk_session",""));
                x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            JSONObject status = obj.getJSONObject("status");
                            String code = status.optString("code");
                            // On code "0" it broadcasts the change action, sets result 7 and
                            // finishes. Code "110" opens the token dialog.
                            if("0".equals(code)) {
                                Intent intent = new Intent("com.o4bs.pos.change.action");
                                sendBroadcast(intent);
                                setResult(7);
                                finish();

                            }else if(code.equals("110")) {
                                MyDialog.getTokenDialog(weak);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(weak,"网络异常!",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    // finish is called here as well, so the screen closes after any outcome of the
                    // feedback request, errors included.
                    @Override
                    public void onFinished() {
                        finish();
                    }
                });

            }

        }, 0);
    }

    // 处理入职面试放弃
    private void dealGiveUp() {
        // Asks for confirmation first. Only the confirm button sends the give-up PUT, with the
        // user id as a body parameter and the session token as a header.
        final SweetAlertDialog giveUpDialog = MyDialog.getChoiseDialog(weak.get(),"确定要放弃面试吗?");
        giveUpDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                String giveUpUrl = "https://www.lorvavik.com/mobile/application/giveUp/"+recordPojo.getObjectId();
                RequestParams giveUpParams = new RequestParams(giveUpUrl);
                giveUpParams.addBodyParameter("appraiser", SharedPreferencesUtils.getString(weak.get(),"pk_user",""));
                giveUpParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
                x.http().request(HttpMethod.PUT, giveUpParams,new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            JSONObject status = obj.getJSONObject("status");
                            String code = status.optString("code");
                            // On code "0" it broadcasts the change action, returns result 7 and
                            // finishes. Code "110" opens the token dialog, and other codes change
                            // nothing.
                            if(code.equals("0")){
                                Intent intent = new Intent("com.o4bs.pos.change.action");
                                weak.get().sendBroadcast(intent);
                                setResult(7);
                                weak.get().finish();
                            } else  if(code.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });

        giveUpDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                giveUpDialog.dismiss();
            }
        });
        giveUpDialog.show();
    }

    /**
     * The back bar returns result 3 and finishes. The position header opens PtDetailActivity for
     * the recruitment's objectId.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_signrecord_back:
                setResult(3);
                weak.get().finish();
                break;
            case R.id.ll_position_info:
                Intent mIntent = new Intent(weak.get(), PtDetailActivity.class);
                mIntent.putExtra("objectId",requirePojo.getRecruit().getObjectId());
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }
    /**
     * One entry POST is sent for the first phase that carries an offer, so none is sent if no phase
     * has one. The agree button is disabled by the caller and enabled again only in this request's
     * onFinished.
     */
    private void dealAgree(RecordPojo pojo) {
        for (int i = 0; i < parsesList.size(); i++) {
            if(parsesList.get(i).getOffer() != null) {
                String out_url = "https://www.lorvavik.com/mobile/staff/entry";
                RequestParams requestParams = new RequestParams(out_url);
                requestParams.addBodyParameter("appId", recordPojo.getObjectId());
                requestParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
                x.http().post(requestParams, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject obj = new JSONObject(result);
                            JSONObject state = obj.getJSONObject("status");
                            String code = state.optString("code");
                            String message = state.optString("message");
                            // Code "0" with non-null data means the response's data string is the
                            // new staff id. It replaces staffId, the isEntry preference is saved
                            // as true and the staffs row is inserted.
                            if (code.equals("0")) {
                                if(!obj.isNull("data")) {
                                    staffId =obj.optString("data");
                                    SharedPreferencesUtils.saveBoolean(SignRecordActivity.this,"isEntry",true);
                                    CityDbHelper dbHelper = CityDbHelper.getInstance(weak.get());
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    synchronized (dbHelper){
                                        if(!db.isOpen()){
                                            db = dbHelper.getWritableDatabase();
                                        }
                                        //开启事务
                                        db.beginTransaction();
                                        //判断保存staffId
                                        if(!TextUtils.isEmpty(staffId) &&!"".equals(staffId) && staffId!=null) {
                                            String sql = "insert into staffs(uId,rId,staffId) values(?,?,?);";
                                            db.execSQL(sql,new Object[]{SharedPreferencesUtils.getString(weak.get(),"pk_user",""),recordPojo.getrId(),staffId});
                                            // The change broadcast goes out, then GoJobActivity is
                                            // started for result 5, then this activity finishes.
                                            Intent intent = new Intent("com.o4bs.pos.change.action");
                                            weak.get().sendBroadcast(intent);
                                            Intent mIntent = new Intent(weak.get(),GoJobActivity.class);
                                            mIntent.putExtra("staffId",staffId);
                                            mIntent.putExtra("ouId",requirePojo.getRecruit().getOuId());
                                            mIntent.putExtra("rId",recordPojo.getrId());
                                            mIntent.putExtra("status",recordPojo.getHandling().getStatus());
                                            startActivityForResult(mIntent,5);
                                            finish();
                                        }
                                        DaoConfig.closeDb(null,db,true);
                                    }
                                } else {
                                    // Code "0" with null data shows the server message. Confirming
                                    // it returns result 7 and closes this screen.
                                    if(confirmDialog == null){
                                        confirmDialog = MyDialog.getConfirmDialog(weak.get(),message);
                                    }
                                    confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            confirmDialog.dismiss();
                                            setResult(7);
                                            weak.get().finish();
                                        }
                                    });
                                    if(confirmDialog!=null && !confirmDialog.isShowing()){
                                        confirmDialog.show();
                                    }
                                }
                            } else if (code.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            } else if (code.equals("122")) {
                                if (confirmDialog == null) {
                                    confirmDialog = MyDialog.getConfirmDialog(weak.get(), message);
                                }
                                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        weak.get().finish();
                                    }
                                });
                                if (confirmDialog != null && !confirmDialog.isShowing()) {
                                    confirmDialog.show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("","");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                        Log.e("","");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                        Log.i("","");
                    }

                    // Re-enables the agree button after any outcome of the entry request.
                    @Override
                    public void onFinished() {
                        tv_agree_offer.setEnabled(true);
                    }
                });
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning result 6, whatever the request code, closes this screen as well.
        if(resultCode == 6) {
            weak.get().finish();
        }
    }
}
