/*
 * Builds a resume summary screen from four token-authenticated GET requests: basic info, current
 * status, work history and education. Their callbacks fill text views, switch between "add" and
 * "show" rows and bind list adapters. One loading dialog opens before the requests and closes in
 * doDissmiss once each onFinished has set its static flag. Tapping the head image requests camera,
 * write-settings and storage permissions through MPermissions, then offers gallery or camera. The
 * chosen picture goes through startPhotoZoom to a crop activity, and the crop result becomes the
 * head image. Every returned activity result reloads all four sections, and onDestroy clears the
 * flags.
 */
package com.lorvavik.minemodule;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.domain.JobResultItem;
import com.lorvavik.domain.StuResultItem;
import com.lorvavik.photo.FileTools;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PhotoUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_resume_detail extends BaseActivity {

    /**
     * Filled from the basic-info response, from its name, gender, dob, mobile and email keys, each
     * at text size 13.
     */
    private TextView name,sex,bdate,phone,email;

    /**
     * Codes for startActivityForResult, handled in onActivityResult: 0 is a gallery pick, 2 is the
     * crop result and 5 is a camera capture. The value 2 is also REQUECT_CODE_SDCARD, but that
     * code only travels through onRequestPermissionsResult, so the two uses do not meet.
     */
    private final static int IMAGE_REQUEST_CODE = 0;
    private final static int RESULT_REQUEST_CODE = 2;
    private static final int CAMERA_REQUEST_CODE = 5;
    /**
     * Fixed name in the external storage root. The camera intent writes here and onActivityResult
     * reads the same path back for cropping, so both sides must keep the same name.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    private LinearLayout back;
    private ImageView detail_img_headImg;
    private LinearLayout headimg;

    private SweetAlertDialog mDialog;

    /**
     * The defalt_ed rows open the edit screens with pk_jianli. defalt_ed1 and defalt_ed2 are shown
     * only when the education or work list is non-empty.
     */
    private LinearLayout detail_lin_showjobinfo,detail_lin_showtuinfo,defalt_ed,defalt_ed1,defalt_ed2;
    private ListView detail_ls_more,jobListView;
    /**
     * pk_user is read from shared preferences in initData and placed in each request path, so an
     * empty stored value leaves that path segment empty.
     */
    String pk_user = "";
    /**
     * Becomes "ok" only after a successful basic-info response, and is passed as the extra to the
     * edit screens; until then it is "".
     */
    String pk_jianli = "";
    /**
     * "ok" when the current-status data has years of experience or a current city, otherwise "".
     */
    String pk_curr = "";
    private LinearLayout lin_work,lin_stu;

    //创建调取相机并创建本地文件夹的Dialog对象
    private SweetAlertDialog choiseCameraDialog;


    //四个请求是否已完成
    private static boolean BASIC_LOADED = false;
    /**
     * These flags are static, so every instance of this activity shares them and they keep their
     * values until onDestroy resets all four.
     */
    private static boolean CURRENT_LOADED = false;
    private static boolean WORK_LOADED = false;
    private static boolean STU_LOADED = false;

    /**
     * Permission request codes. The permission proxy maps 2, 3 and 4 to the annotated methods
     * below, and only 2 has a rationale method.
     */
    private final static int REQUECT_CODE_SDCARD = 2;
    private final static int REQUECT_CODE_CAMERA = 3;
    private final static int REQUECT_CODE_WRITE_SETTINGS = 4;




    //页面点击事件监听器
    View.OnClickListener clickListener = new View.OnClickListener(){

        // Dispatches on the clicked view's id. Each row set up in initView has a case here, and
        // unlisted ids do nothing.
        public void onClick(View v){
            switch (v.getId()){
                case R.id.back_line:
                    finish();
                    break;
                case R.id.detail_lin_headImg:

                    // The camera and write-settings requests are fired back to back. Their results
                    // arrive later through onRequestPermissionsResult, and the picker below is
                    // shown without waiting for them.
                    MPermissions.requestPermissions(Activity_resume_detail.this, REQUECT_CODE_CAMERA, Manifest.permission.CAMERA);
                    MPermissions.requestPermissions(Activity_resume_detail.this, REQUECT_CODE_WRITE_SETTINGS, Manifest.permission.WRITE_SETTINGS);

                    // Asks for storage directly only when MPermissions reports no rationale is
                    // due. When it returns true, the rationale path, whyNeedSdCard, makes the
                    // request instead.
                    if (!MPermissions.shouldShowRequestPermissionRationale(Activity_resume_detail.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUECT_CODE_SDCARD)) {
                        MPermissions.requestPermissions(Activity_resume_detail.this, REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }

                    // Both picker paths write to external storage, so without it only a toast is
                    // shown and no dialog opens.
                    if (!FileTools.hasSdcard()) {
                        showToastShort("未找到SD卡，请检查SD卡是否存在");
                    } else {
                        showCustomMessageOK();
                    }
                    break;
                case R.id.detail_lin_addbased:
                    // The three edit screens get pk_jianli, which is "ok" once basic info has
                    // loaded and "" before that.
                    openActivity(Activity_resume_bsinfo.class, pk_jianli, false);
                    break;
                case R.id.detail_lin_addbased1:
                    openActivity(Activity_resume_list_stu.class,pk_jianli,false);
                    break;
                case R.id.detail_lin_addbased2:
                    openActivity(Activity_resume_list_job.class,pk_jianli,false);
                    break;
                case R.id.detail_lin_addstu:
                    // The add rows open the single-entry editors, and the show rows open the full
                    // lists; each passes its boolean flag to openActivity.
                    openActivity(Activity_resume_stu.class, false);
                    break;
                case R.id.detail_lin_showstuinfo:
                    openActivity(Activity_resume_list_stu.class,true);
                    break;
                case R.id.detail_lin_addjob:
                    openActivity(Activity_resume_job.class,false);
                    break;
                case R.id.detail_lin_showjobinfo:
                    openActivity(Activity_resume_list_job.class,true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_detail);
        // Adds this instance to the shared ActivityUtil.activityList.
        ActivityUtil.activityList.add(this);
        // One dialog serves all four requests; it is shown in initData and dismissed only by
        // doDissmiss.
        mDialog = MyDialog.getLoadDialog(this, "正在加载");

        // initView must run before initData, because the request callbacks write into the views it
        // looks up.
        initView();
        initData();
        PhotoUtil.setHeadImage(detail_img_headImg, this);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //实例化页面控件
    private void initView() {

        // Every view later touched by a callback or the click listener is looked up here, and the
        // clickable rows share the single clickListener.
        detail_img_headImg = (ImageView)findViewById(R.id.detail_img_headImg);
        headimg = (LinearLayout)findViewById(R.id.detail_lin_headImg);
        headimg.setOnClickListener(clickListener);

        defalt_ed = (LinearLayout) findViewById(R.id.detail_lin_addbased);
        defalt_ed1 = (LinearLayout) findViewById(R.id.detail_lin_addbased1);
        defalt_ed2 = (LinearLayout) findViewById(R.id.detail_lin_addbased2);
        defalt_ed.setOnClickListener(clickListener);
        defalt_ed1.setOnClickListener(clickListener);
        defalt_ed2.setOnClickListener(clickListener);
        //加载工作与学生的控件
        lin_work = (LinearLayout) findViewById(R.id.detail_lin_addjob);
        lin_work.setOnClickListener(clickListener);
        lin_stu = (LinearLayout) findViewById(R.id.detail_lin_addstu);
        lin_stu.setOnClickListener(clickListener);

        detail_lin_showjobinfo = (LinearLayout) findViewById(R.id.detail_lin_showjobinfo);
        detail_lin_showtuinfo = (LinearLayout) findViewById(R.id.detail_lin_showstuinfo);
        name = (TextView)findViewById(R.id.detail_tv_showbasicname);
        sex = (TextView)findViewById(R.id.detail_tv_showbasicsex);
        bdate = (TextView)findViewById(R.id.detail_tv_showbasicdate);
        phone = (TextView)findViewById(R.id.detail_tv_showcruphone);
        email =(TextView)findViewById(R.id.detail_tv_showcruemail);
        detail_ls_more = (ListView) findViewById(R.id.detail_ls_more_ed);
        jobListView = (ListView) findViewById(R.id.detail_ls_more_job);


        //布局控制器事件设置
        detail_lin_showjobinfo.setOnClickListener(clickListener);
        detail_lin_showtuinfo.setOnClickListener(clickListener);
        back = (LinearLayout)findViewById(R.id.back_line);
        back.setOnClickListener(clickListener);


    }

    private void initData(){
        mDialog.show();
        // Both pk_user and the pk_session token default to "" when not stored. The four requests
        // are started one after another without waiting, so their callbacks may finish in any
        // order.
        pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
        String out_basicUrl = "https://www.resume-app.example/mobile/profile/" + pk_user + "/basic";
        RequestParams requestBasicParams = new RequestParams(out_basicUrl);
        requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only status code "0" updates the screen; any other code leaves the views as
                    // they were. A missing "status" or "data" object throws JSONException, which
                    // is caught and printed.
                    if (jsonObject.getJSONObject("status").optString("code").equals("0")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The nickname is saved only when non-empty, so a blank value never
                        // overwrites a stored one.
                        if (!TextUtils.isEmpty(data.optString("nickname"))){
                            String nickname = data.optString("nickname");
                            SharedPreferencesUtils.saveString(Activity_resume_detail.this,"nickname",nickname);
                        }
                        name.setTextSize(13);
                        name.setText(data.optString("name"));
                        sex.setTextSize(13);
                        sex.setText(data.optString("gender"));
                        bdate.setTextSize(13);
                        bdate.setText(data.optString("dob"));
                        phone.setTextSize(13);
                        phone.setText(data.optString("mobile"));
                        email.setTextSize(13);
                        email.setText(data.optString("email"));

                        //标记基础信息已加载
                        pk_jianli = "ok";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(Activity_resume_detail.this,"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancellation alike, so the flag is set,
                // and the dialog can close, even when this request failed.
                BASIC_LOADED = true;
                doDissmiss();
            }
        });

        String out_currenUrl = "https://www.resume-app.example/mobile/profile/" + pk_user + "/current";
        RequestParams requestCurrenParams = new RequestParams(out_currenUrl);
        requestCurrenParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestCurrenParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getJSONObject("status").optString("code").equals("0")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optString yields "" for a missing key, so pk_curr is "" only when both
                        // values are empty or absent; for example, years "3" with city "" gives
                        // "ok".
                        if (data.optString("years_of_experience").equals("") && data.optString("current_city").equals("")){
                            pk_curr = "";

                        }else {
                            pk_curr = "ok";
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(Activity_resume_detail.this,"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                CURRENT_LOADED = true;
                doDissmiss();
            }
        });

        String out_jobUrl = "https://www.resume-app.example/mobile/profile/" + pk_user + "/work";
        RequestParams requestJobParams = new RequestParams(out_jobUrl);
        requestJobParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestJobParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getJSONObject("status").optString("code").equals("0")){
                        JSONArray jobls = jsonObject.getJSONArray("data");
                        // An empty array shows the add-work row and hides the edit and show rows;
                        // a non-empty array does the reverse and fills the list.
                        if (jobls.length() <= 0){
                            lin_work.setVisibility(LinearLayout.VISIBLE);
                            defalt_ed2.setVisibility(LinearLayout.GONE);
                            detail_lin_showjobinfo.setVisibility(LinearLayout.GONE);
                        }else {
                            lin_work.setVisibility(LinearLayout.GONE);
                            defalt_ed2.setVisibility(LinearLayout.VISIBLE);
                            detail_lin_showjobinfo.setVisibility(LinearLayout.VISIBLE);

                            List<JobResultItem> workLs = new ArrayList<JobResultItem>();
                            List<String> jobLs = new ArrayList<String>();
                            for (int i = 0;i<jobls.length(); i++){
                                // Each element must be a JSON object holding company, position,
                                // start and end year-month, and work summary.
                                JSONObject mark = (JSONObject) jobls.get(i);
                                JobResultItem item = new JobResultItem();
                                item.setCompname(mark.optString("company"));
                                item.setJobdep(mark.optString("position"));
                                item.setJobindate(mark.optString("start_year_month"));
                                item.setJoboutdate(mark.optString("end_year_month"));
                                item.setContext(mark.optString("work_summary"));

                                workLs.add(item);
                            }
                            // The list shown is the one ListUtil.getJobList returns, not the raw
                            // parsed order.
                            List<JobResultItem> workLs1 = ListUtil.getJobList(workLs);
                            ResumJobsAdapter jobAdapter = new ResumJobsAdapter(Activity_resume_detail.this,workLs1);
                            jobListView.setAdapter(jobAdapter);
                            jobAdapter.notifyDataSetChanged();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(Activity_resume_detail.this,"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // The work request counts as finished whatever its outcome, so the dialog does not
                // wait on a failed request.
                WORK_LOADED = true;
                doDissmiss();
            }
        });

        String out_stuUrl = "https://www.resume-app.example/mobile/profile/" + pk_user + "/education";
        RequestParams requestStuParams = new RequestParams(out_stuUrl);
        requestStuParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestStuParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Same pattern as work history: a status "0" response with an empty array
                    // shows the add row, and any entries fill the education list.
                    if (jsonObject.getJSONObject("status").optString("code").equals("0")) {
                        JSONArray stulx = jsonObject.getJSONArray("data");
                        if (stulx.length() <= 0) {
                            lin_stu.setVisibility(LinearLayout.VISIBLE);
                            defalt_ed1.setVisibility(LinearLayout.GONE);
                            detail_lin_showtuinfo.setVisibility(LinearLayout.GONE);

                        } else {
                            lin_stu.setVisibility(LinearLayout.GONE);
                            defalt_ed1.setVisibility(LinearLayout.VISIBLE);
                            detail_lin_showtuinfo.setVisibility(LinearLayout.VISIBLE);

                            List<StuResultItem> stulistx = new ArrayList<>();
                            List<String> stuLs = new ArrayList<String>();
                            for (int i = 0; i < stulx.length(); i++) {
                                // Each element supplies the id, school, major, start year,
                                // graduation year, others and degree fields of one education
                                // entry.
                                JSONObject mark1 = (JSONObject) stulx.get(i);
                                StuResultItem item1 = new StuResultItem();
                                item1.setId(mark1.optString("id"));
                                item1.setScName(mark1.optString("graduation_school"));
                                item1.setScMaj(mark1.optString("major"));
                                item1.setsDate(mark1.optString("start_year"));
                                item1.seteDate(mark1.optString("graduation_year"));
                                item1.setOther(mark1.optString("others"));
                                item1.setScDep(mark1.optString("degree"));

                               stulistx.add(item1);
                            }

                            // As with work entries, the adapter gets the list returned by
                            // ListUtil.getStuList.
                            List<StuResultItem> stulistx1 = ListUtil.getStuList(stulistx);

                            ResumStusAdapter stuAdapterx = new ResumStusAdapter(Activity_resume_detail.this, stulistx1);
                            detail_ls_more.setAdapter(stuAdapterx);
                            stuAdapterx.notifyDataSetChanged();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(Activity_resume_detail.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Last of the four flags. Whichever request finishes last is the one whose
                // doDissmiss call closes the dialog.
                STU_LOADED = true;
                doDissmiss();
            }
        });

    }

    //四个请求都完成后关闭加载框
    public void doDissmiss(){
        // Closes the dialog only when all four flags are true; for example, after three requests
        // have finished, the call does nothing.
        if (BASIC_LOADED && CURRENT_LOADED && WORK_LOADED && STU_LOADED){
            mDialog.dismiss();
        }
    }


    @ShowRequestPermissionRationale(REQUECT_CODE_SDCARD)
    public void whyNeedSdCard(){
        // Requests the storage permission again under code 2, without any further check.
        MPermissions.requestPermissions(Activity_resume_detail.this, REQUECT_CODE_SDCARD, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions handles the result first and, by request code, calls the annotated grant or
        // denied method below; super still runs afterwards.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions,grantResults);
    }

    @PermissionGrant(REQUECT_CODE_SDCARD)
    public void requestSdcardSuccess(){

    }

    @PermissionDenied(REQUECT_CODE_SDCARD)
    public void requestSdcardFailed(){
    }

    @PermissionGrant(REQUECT_CODE_CAMERA)
    public void requestCameraSuccess(){

    }

    @PermissionDenied(REQUECT_CODE_CAMERA)
    public void requestCameraFailed(){
    }

    @PermissionGrant(REQUECT_CODE_WRITE_SETTINGS)
    public void requestWriteSettingSuccess(){
    }

    @PermissionDenied(REQUECT_CODE_WRITE_SETTINGS)
    public void requestWriteSettingFailed(){
    }


    /**
     * 弹出调取相机对话框
     * 点击图片执行回调方法
     *
     */
    private void showCustomMessageOK() {
        // Builds a path of the form /temp/<current millis>.jpg under external storage, and creates
        // the temp directory if it does not exist.
        File tempFile = new File(
                Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!tempFile.getParentFile().exists()) {
            tempFile.getParentFile().mkdirs();
        }

        Uri.fromFile(tempFile);
        choiseCameraDialog = MyDialog.getChoiseCameraDialog(Activity_resume_detail.this);
        // The confirm button opens the gallery picker, which returns under code 0; the cancel
        // button opens the camera, which returns under code 5. Each closes the dialog after
        // starting its activity.
        choiseCameraDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
                    choiseCameraDialog.dismiss();
                }
            }
        });

        choiseCameraDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 判断存储卡是否可以用，可用进行存储
                if (FileTools.hasSdcard()) {
                    // The photo is written to IMAGE_FILE_NAME in the storage root only when
                    // storage is present. That is the same file onActivityResult reads back.
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                }
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
                    choiseCameraDialog.dismiss();
                }
            }
        });
        choiseCameraDialog.show();
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Runs before the result is checked, so every returned activity, cancelled or not, reloads
        // all four sections.
        initData();
        // A cancelled result skips image handling entirely.
        if (resultCode != RESULT_CANCELED){
            switch (requestCode){
                case IMAGE_REQUEST_CODE:
                    // The picked image's Uri from the gallery goes straight to cropping.
                    startPhotoZoom(data.getData());
                    break;
                case RESULT_REQUEST_CODE:
                    // 有可能点击舍弃
                    if (data != null) {
                        // The crop activity returns its image in this intent, and PhotoUtil sets
                        // it as the head image.
                        PhotoUtil.setImageToView(data, detail_img_headImg, this);
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    if (FileTools.hasSdcard()) {
                        // Reads back the camera output from the same fixed file the capture intent
                        // was given.
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        showToastShort("未找到存储卡，无法存储照片！");
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        // Starts the crop activity with the result returned under code 2, which onActivityResult
        // hands to PhotoUtil. The aspect values 1 and 1 force a square crop, and output 320 by 320
        // scales the result to 320x320 pixels. With return-data true, the crop activity returns
        // the image in the result intent rather than in a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        // The flags are static, so they are cleared here so that the next instance's dialog waits
        // for its own four requests.
        BASIC_LOADED = false;
        CURRENT_LOADED = false;
        WORK_LOADED = false;
        STU_LOADED = false;

        super.onDestroy();
    }
}
