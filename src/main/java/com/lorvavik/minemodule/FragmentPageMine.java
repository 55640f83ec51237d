/*
 * Runs the "mine" page: it shows the user's nickname, time-coin count, credit points and head
 * image, and opens other screens. onCreateView inflates the layout and registers two broadcast
 * receivers, which onDestroyView unregisters. onActivityCreated binds the views and then loads the
 * nickname, from the cached "updateName" value or from the server. onResume fetches both counts
 * again each time the page returns. Tapping the head image leads from a choice dialog to the
 * gallery or the camera, then to a 1:1 crop, then through onActivityResult to PhotoUtil. The
 * nickname dialog sends the new name to the server and caches it under "updateName".
 */
package com.lorvavik.minemodule;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.activity.AttendanceActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.photo.FileTools;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PhotoUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的页面
 */
public class FragmentPageMine extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes that onActivityResult switches on; the three values must stay distinct or a
     * gallery, camera and crop result would be mixed up.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * The camera writes its full image to this fixed name at the root of external storage, and the
     * CAMERA_REQUEST_CODE branch reads the same path back, so both uses must agree.
     */
    private static final String IMAGE_FILE_NAME = "faceImage.jpg";
    private View mRootView;

    private TextView icon_count_tv;
    private TextView credit_count_tv;
    private RelativeLayout resume;
    private RelativeLayout setting;
    private RelativeLayout money;
    private RelativeLayout cooper;
    private RelativeLayout advise;
    private ImageView headImg;
    /**
     * Pattern "######0.0" always gives one fractional digit: 5 becomes "5.0" and 12.36 becomes
     * "12.4". Only the coin count uses it.
     */
    private DecimalFormat df;
    private LinearLayout headName;
    private TextView name;


    /**
     * The receiver instances are kept in fields so that onDestroyView can unregister the same
     * objects that onCreateView registered.
     */
    private HeadImgRec headImgRec;
    /**
     * ouId and staffId are written by AttRec and read by the attendance click listener when it
     * fires, so a click uses the values from the latest broadcast.
     */
    private String ouId;
    private String staffId;
    private RelativeLayout ll_att_time;
    private AttRec attRec;
    private MainActivity mainActivity;
    /**
     * Kept as a field so both of its button listeners can dismiss it after starting the chosen
     * activity.
     */
    private SweetAlertDialog choiseCameraDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_mine, null);
        // The cast assumes the host is MainActivity; AttRec later calls its staffId/ouId getters
        // through this reference.
        mainActivity = (MainActivity) getActivity();
        df = new DecimalFormat("######0.0");
        headImgRec = new HeadImgRec();
        // Each receiver registered here is unregistered in onDestroyView; a new registration needs a
        // matching unregister there.
        getActivity().registerReceiver(headImgRec, new IntentFilter("header_image_update_action"));

        attRec = new AttRec();
        getActivity().registerReceiver(attRec, new IntentFilter("att_update_action"));

        return mRootView;
    }

    /**
     * Both counts are fetched again on every resume, so they are current again after returning
     * from another screen. initView has already run in onActivityCreated by now, so the callbacks
     * can write to the TextViews.
     */
    @Override
    public void onResume() {
        super.onResume();
        initCoinCount();
        initCreditCount();
    }

    /**
     * Binds all views and listeners; it must run before dealStatus, the count callbacks or either
     * receiver touch these fields.
     */
    private void initView() {
        icon_count_tv = (TextView) mRootView.findViewById(R.id.icon_count_tv);
        credit_count_tv = (TextView) mRootView.findViewById(R.id.credit_count_tv);
        money = (RelativeLayout) mRootView.findViewById(R.id.money);
        cooper = (RelativeLayout) mRootView.findViewById(R.id.cooper);
        advise = (RelativeLayout) mRootView.findViewById(R.id.advise);
        headImg = (ImageView) mRootView.findViewById(R.id.headImg);
        headName = (LinearLayout) mRootView.findViewById(R.id.frag_lin_headName);
        ll_att_time = (RelativeLayout) mRootView.findViewById(R.id.ll_att_time);
        resume = (RelativeLayout) mRootView.findViewById(R.id.resume);
        setting = (RelativeLayout) mRootView.findViewById(R.id.setting);
        name = (TextView) mRootView.findViewById(R.id.frag_tv_name);
        PhotoUtil.setHeadImage(headImg, getActivity());
        headImg.setOnClickListener(this);

        headName.setOnClickListener(this);
        resume.setOnClickListener(this);
        setting.setOnClickListener(this);
        advise.setOnClickListener(this);
        money.setOnClickListener(this);
        cooper.setOnClickListener(this);
        // 上下班时间点击事件
        ll_att_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SweetAlertDialog dialog = MyDialog.getConfirmDialog(getContext(), "该功能在入职后开放");
                dialog.show();
            }
        });
    }

    /**
     * Loads the nickname. With no cached "updateName" it GETs the profile for pk_user, passing the
     * session as the token header. Otherwise it shows the cached name with no request, so the
     * cache takes precedence over the server value.
     */
    private void dealStatus() {
        if(TextUtils.isEmpty(SharedPreferencesUtils.getString(getActivity(), "updateName", ""))
                && SharedPreferencesUtils.getString(getActivity(), "updateName", "").equals("")){
            String pk_user = SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
            String out_basicUrl = "https://www.app-server.example/mobile/profile/" + pk_user +"/basic";
            RequestParams requestBasicParams = new RequestParams(out_basicUrl);
            requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
            x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // Only status code "0" updates the name; for any other code the text stays
                        // as it is. A missing "status" or "data" object throws JSONException,
                        // which is only printed.
                        if (jsonObject.getJSONObject("status").optString("code").equals("0")) {
                            String nickname = jsonObject.getJSONObject("data").optString("nickname");
                            if (nickname != null & !nickname.equals(""))
                                name.setText(nickname);
                            else
                                name.setText("请设置昵称");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // The callback can arrive after the fragment has left its activity, in which
                    // case getActivity() is null and no toast is shown.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }else{
            name.setText(SharedPreferencesUtils.getString(getActivity(), "updateName", ""));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView has to come first because dealStatus writes to the name view that initView
        // binds.
        initView();
        dealStatus();
    }

    /**
     * GETs the coin balance for pk_user. On code "0" the numeric "data" field is formatted through
     * df, so 3 shows as "3.0". Any other code shows "0".
     */
    private void initCoinCount() {
        String pk_user = SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        String out_basicUrl = "https://www.app-server.example/mobile/timeCoin/myCoin/" + pk_user;
        RequestParams requestBasicParams = new RequestParams(out_basicUrl);
        requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getJSONObject("status").optString("code").equals("0")) {
                        Double data = jsonObject.optDouble("data");
                        icon_count_tv.setText(df.format(data));
                    } else {
                        icon_count_tv.setText("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initCreditCount() {
        String pk_user = SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        String out_basicUrl = "https://www.app-server.example/mobile/user/creditPoint/" + pk_user;
        RequestParams requestBasicParams = new RequestParams(out_basicUrl);
        requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getJSONObject("status").optString("code").equals("0")) {
                        Double data = jsonObject.optDouble("data");
                        // Unlike the coin count, this skips df and uses Double's own string form,
                        // so 80 shows as "80.0" and 12.36 keeps both decimals.
                        credit_count_tv.setText(data + "");
                    } else {
                        credit_count_tv.setText("0");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Each receiver is unregistered exactly once, matching its single registration in
     * onCreateView; Android throws IllegalArgumentException when a receiver that is not registered
     * is unregistered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(headImgRec);
        getActivity().unregisterReceiver(attRec);
    }

    /**
     * Dispatches clicks by view id. ll_att_time is not handled here because it has its own
     * listener, set in initView and later in AttRec.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resume:
                openActivity(Activity_resume_detail.class, true);
                break;
            case R.id.headImg:
                showCustomMessageOK();
                break;
            case R.id.frag_lin_headName:
                showNicknameDialog();
                break;
            case R.id.advise:
                Intent mIntnet = new Intent(getActivity(), SuPositionActivity.class);
                startActivity(mIntnet);
                break;
            case R.id.money:
                Intent moneyIntent = new Intent(getActivity(), MyMoneyActivity.class);
                startActivity(moneyIntent);
                break;
            case R.id.cooper:
                openActivity(Activity_cooper.class, true);
                break;
            case R.id.setting:
                openActivity(SettingActivity.class, true);
                break;
        }
    }

    /**
     * Makes sure a temp directory exists under external storage and then offers two sources for a
     * new head image. In this dialog the confirm button opens the gallery and the cancel button
     * opens the camera.
     */
    private void showCustomMessageOK() {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        choiseCameraDialog = MyDialog.getChoiseCameraDialog(getContext());
        choiseCameraDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        "image/*");
                // The result comes back to onActivityResult under IMAGE_REQUEST_CODE and is passed
                // on to the crop step.
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                if(choiseCameraDialog != null && choiseCameraDialog.isShowing()){
                    choiseCameraDialog.dismiss();
                }
            }
        });
        choiseCameraDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                // 判断存储卡是否可以用，可用进行存储
                if (FileTools.hasSdcard()) {

                    // Only with a card present does the camera get a file to write to;
                    // onActivityResult repeats the same hasSdcard check before it reads that file.
                    intentFromCapture.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(),
                                    IMAGE_FILE_NAME)));
                }
                startActivityForResult(intentFromCapture,
                        CAMERA_REQUEST_CODE);

                if(choiseCameraDialog != null && choiseCameraDialog.isShowing()){
                    choiseCameraDialog.dismiss();
                }
            }
        });
        choiseCameraDialog.show();

    }

    /**
     * 获取选择后照片的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        if (resultCode != Activity.RESULT_CANCELED) {

            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // The gallery returns the chosen image's Uri in the result Intent;
                    // startPhotoZoom returns without cropping when it is null.
                    startPhotoZoom(data.getData());
                    break;
                case CAMERA_REQUEST_CODE:
                    if (FileTools.hasSdcard()) {
                        File tempFile = new File(
                                Environment.getExternalStorageDirectory(),
                                IMAGE_FILE_NAME);
                        // The camera result's Intent is not used; the image is read from the fixed
                        // file that the camera was told to write.
                        startPhotoZoom(Uri.fromFile(tempFile));
                    } else {
                        showToastShort("未找到存储卡，无法存储照片！");
                    }

                    break;
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        PhotoUtil.setImageToView(data, headImg,
                                getActivity());
                    }
                    break;
            }
        }
        // super is called for every result, including cancelled ones and unknown request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 截取照片
     */
    public void startPhotoZoom(Uri uri) {

        if (uri == null) {
            return;
        }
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
        // Asks the crop activity to return the cropped image in its result Intent; the
        // RESULT_REQUEST_CODE branch then passes that Intent to PhotoUtil.setImageToView.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /**
     * On a "header_image_update_action" broadcast, reloads the head image through PhotoUtil, the
     * same call initView uses when the view is first bound.
     */
    class HeadImgRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PhotoUtil.setHeadImage(headImg, getActivity());
        }
    }

    /**
     * On an "att_update_action" broadcast, replaces the ll_att_time click listener to match the
     * current staff id held by MainActivity.
     */
    class AttRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initAtt();
        }

        private void initAtt() {
            staffId = mainActivity.getstaffId();
            ouId = mainActivity.getouId();
            // A null or empty staffId keeps the "available after onboarding" dialog. Otherwise a
            // click opens AttendanceActivity with ouId, staffId and type "pageMine".
            if (staffId == null || "".equals(staffId)) {
                ll_att_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SweetAlertDialog dialog = MyDialog.getConfirmDialog(getContext(), "该功能在入职后开放");
                        dialog.show();
                    }
                });
            } else {
                ll_att_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), AttendanceActivity.class);
                        intent.putExtra("ouId", ouId);
                        intent.putExtra("staffId", staffId);
                        intent.putExtra("type", "pageMine");
                        startActivity(intent);
                    }
                });
            }

        }
    }

    /**
     * Shows an edit dialog for the nickname. A non-empty trimmed entry is sent with PUT. On code
     * "0" it is shown, cached under "updateName" (which dealStatus reads first) and the dialog is
     * closed. On code "110" the token dialog opens instead.
     */
    private void showNicknameDialog() {
        final SweetAlertDialog editDialog = MyDialog.getEditDialog(getContext(), "修改昵称");

        editDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The keyboard is hidden before dismissing, using the dialog's edit view while it
                // is still available.
                KeyBordUtil.hideKeyBord(getActivity(), editDialog.getEditView());
                editDialog.dismiss();
            }
        });
        editDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {

                KeyBordUtil.hideKeyBord(getActivity(), editDialog.getEditView());
                if (editDialog.trimText != null & editDialog.trimText.length() > 0) {
                    String uid = SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
                    String sessionId = SharedPreferencesUtils.getString(getActivity(), "pk_session", "");
                    String out_url = "https://www.app-server.example/mobile/user/updNickName?uid=" + uid;
                    RequestParams requestParams = new RequestParams(out_url);
                    // The session id is sent twice, as a "sessionId" body field and as the "token"
                    // header that the other requests also send.
                    requestParams.addBodyParameter("sessionId", sessionId);
                    requestParams.addBodyParameter("nickName", editDialog.trimText);
                    requestParams.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
                    x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                String code = jsonObject.getJSONObject("status").optString("code");
                                if (code.equals("0")) {
                                    showToastShort("修改成功");
                                    name.setText(editDialog.trimText);
                                    SharedPreferencesUtils.saveString(getActivity(), "updateName", editDialog.trimText);
                                    editDialog.dismiss();
                                } else if (code.equals("110")) {
                                    // Code "110" opens the token dialog from MyDialog; the name
                                    // and the cache are left unchanged.
                                    MyDialog.getTokenDialog(getActivity());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                            }
                            editDialog.dismiss();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {
                            editDialog.dismiss();
                        }

                        @Override
                        public void onFinished() {
                            // onFinished also dismisses the dialog, so it closes after every
                            // outcome, including a nonzero code such as "110".
                            editDialog.dismiss();
                        }
                    });

                } else {
                    // Empty input sends no request and does not touch "updateName"; only the label
                    // changes to the placeholder.
                    name.setText("请设置昵称");
                    editDialog.dismiss();
                }
            }
        });
        editDialog.show();

        // The field is prefilled after show() with the current name, but not when the label shows
        // the placeholder, so the user never starts from the placeholder text.
        if (name.getText() != null && name.getText().toString().trim().length() > 0
                && !"请设置昵称".equals(name.getText().toString())) {
            editDialog.setEditText(name.getText().toString().trim());
        }
    }
}
