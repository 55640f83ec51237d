/*
 * Collects a free-text salary complaint for one month and organisational unit and posts it to the
 * server. The unit id and month arrive as Intent extras, and the TextWatcher methods drive the
 * submit button's colour and a length warning. Tapping submit with non-blank text calls
 * commitExcep, which disables the button until the request finishes. On success the screen returns
 * RESULT_OK to its caller and closes. Status "110" opens the token dialog, and any other status
 * shows a dialog saying a complaint for that month was already submitted.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ExcepSalaActivity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private LinearLayout image_line;
    private EditText error_et;
    private Button error_confrim_tv;

    private WeakReference<ExcepSalaActivity> weak;
    //上个界面传过来的数据
    private Intent mIntent;
    private String ouId; //机构单元id
    /**
     * Must be present in the Intent, since commitExcep calls trim() on it.
     */
    private String currentMonth; //选择的当前月
    //重复申诉提示
    private SweetAlertDialog confirmDialog;

    private String pk_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excep_sala);
        weak = new WeakReference<>(this);
        if(weak.get() != null){
            initView(weak.get());
        }
        mIntent = getIntent();
        ouId = mIntent.getStringExtra("ouId");
        currentMonth = mIntent.getStringExtra("currentMonth");
    }
    private void initView(ExcepSalaActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        error_et = (EditText) weak.findViewById(R.id.error_et);
        error_confrim_tv = (Button) weak.findViewById(R.id.error_confrim_tv);

        image_line.setOnClickListener(this);
        error_confrim_tv.setOnClickListener(this);
        error_et.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.error_confrim_tv:
                // Whitespace-only text counts as empty: for example, "   " trims to "" and only
                // the toast appears.
                if(error_et.getText().toString().trim().isEmpty()){
                    Toast.makeText(weak.get(),"异常申诉不能为空！",Toast.LENGTH_SHORT).show();
                }else{
                    commitExcep();
                }
                break;
        }
    }

    private void commitExcep() {
        // Disabled before the request and re-enabled in onFinished, so repeated taps cannot start
        // a second request while one is in flight.
        error_confrim_tv.setEnabled(false);
        pk_user = SharedPreferencesUtils.getString(weak.get(), "pk_user","");
        // The user id is part of the path, the unit id is a query parameter, and month and
        // description go in the POST body.
        String out_url = "https://api.app-host.example/mobile/approval/addSalaryComplaint/"+pk_user;
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
        requestParams.addParameter("organUnitId",ouId);
        requestParams.addBodyParameter("month",currentMonth.trim());
        // Sends the same trimmed text that passed the emptiness check in onClick.
        requestParams.addBodyParameter("description",error_et.getText().toString().trim());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject status = object.getJSONObject("status");
                    String code = status.optString("code");
                    if(code.equals("0")){
                        Toast.makeText(weak.get(),"提交成功!",Toast.LENGTH_SHORT).show();
                        //通知上个界面提交成功
                        setResult(RESULT_OK);
                        weak.get().finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }else {
                        confirmDialog = MyDialog.getConfirmDialog(weak.get(),"已经提交过该月的申诉了，你可以在申请记录中查看申诉详情~");
                        if(confirmDialog != null && !confirmDialog.isShowing()){
                            confirmDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(),"网络异常",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation alike, so the button becomes usable
                // again once any outcome is known.
                error_confrim_tv.setEnabled(true);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s; at this point both hold the new text.
        String content = error_et.getText().toString();
        if(content.length() > 0){
            // The colour is set once text appears and is not reset if the field is cleared again.
            error_confrim_tv.setBackgroundColor(Color.parseColor("#43BC55"));
        }
        // Warns without blocking input: the toast appears when the text reaches 50 characters and
        // again on every later change while it stays at 50 or more.
        if(content.length() >= 50){
            Toast.makeText(weak.get(),"申诉不能超过50字!",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
