/*
 * Collects a business cooperation request from five text fields (company name, type, contact
 * person, phone, remark), checks it on submit and posts it to the server. onCreate registers the
 * activity in ActivityUtil.activityList and passes itself to initView, which binds the views and
 * listeners. The submit listener copies the trimmed texts into the name to mark fields and calls
 * doCommit only after every check passes, so doCommit relies on those fields already holding
 * checked values. A "0" status code shows a confirm dialog whose button closes the activity.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商务合作
 */
public class Activity_cooper extends BaseActivity{

    private LinearLayout ll_cooper_back;
    private Button btn_cooper_commit;
    private TextView tv_cooper_name;
    private TextView tv_cooper_kind;
    private TextView tv_cooper_people;
    private TextView tv_cooper_number;
    private TextView tv_cooper_mark;
    private String name;
    private String kind;
    private String people;
    private String number;
    private String mark;
    /**
     * Holds this activity through a WeakReference; doCommit and its callbacks call weak.get()
     * whenever they need a Context.
     */
    private WeakReference<Activity_cooper> weak;
    /**
     * Accepts an 11-digit mobile number or a landline written as area code, dash and number,
     * optionally followed by a dash and extension digits. For example, "13812345678" and
     * "010-12345678" match, but "12345678901" fails because a leading 1 must be followed by 3, 4,
     * 5, 7 or 8. "010-1234567" also fails, because a three-digit area code needs eight digits
     * after it.
     */
    private  String regex = "(^1(3[0-9]|4[57]|5[0-35-9]|7[0135678]|8[0-9])\\d{8}$)|(^(0\\d{2})-(\\d{8})$)|(^(0\\d{3})-(\\d{7})$)|(^(0\\d{2})-(\\d{8})-(\\d+)$)|(^(0\\d{3})-(\\d{7})-(\\d+)$)";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooper);
        weak = new WeakReference<Activity_cooper>(this);
        ActivityUtil.activityList.add(this);
        initView(weak.get());
    }

    /**
     * This parameter shadows the field of the same name, so inside this method and its listeners,
     * weak is the activity itself rather than the WeakReference; that is why Toast.makeText(weak,
     * ...) gets a Context without calling get().
     */
    private void initView(Activity_cooper weak) {
        tv_cooper_name= (TextView)weak.findViewById(R.id.tv_cooper_name);
        tv_cooper_kind= (TextView)weak.findViewById(R.id.tv_cooper_kind);
        tv_cooper_people= (TextView)weak.findViewById(R.id.tv_cooper_people);
        tv_cooper_number= (TextView)weak.findViewById(R.id.tv_cooper_number);
        tv_cooper_mark= (TextView)weak.findViewById(R.id.tv_cooper_mark);
        ll_cooper_back=(LinearLayout) weak.findViewById(R.id.ll_cooper_back); //返回
        btn_cooper_commit= (Button)weak.findViewById(R.id.btn_cooper_commit);
        //数据合法性判断
        btn_cooper_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name=tv_cooper_name.getText().toString().trim();
                kind=tv_cooper_kind.getText().toString().trim();
                people=tv_cooper_people.getText().toString().trim();
                number=tv_cooper_number.getText().toString().trim();
                mark=tv_cooper_mark.getText().toString().trim();
                // The checks run in order and only the first failing field produces a toast; mark
                // is never checked, so an empty remark is sent as is.
                if (name.isEmpty()){
                    Toast.makeText(weak,"企业名称不能为空",Toast.LENGTH_SHORT).show();
                }else if (kind.isEmpty()){
                    Toast.makeText(weak,"企业类型不能为空",Toast.LENGTH_SHORT).show();
                }else if (people.isEmpty()){
                    Toast.makeText(weak,"联系人不能为空",Toast.LENGTH_SHORT).show();
                }else if (number.isEmpty()){
                    Toast.makeText(weak,"联系方式不能为空",Toast.LENGTH_SHORT).show();
                }else if (!number.matches(regex)){
                    Toast.makeText(weak,"联系方式格式有误，请修正",Toast.LENGTH_SHORT).show();
                }else {
                    doCommit();
                }

            }
        });
        ll_cooper_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //网络请求业务数据
    private void doCommit() {
        String out_url="https://www.jobportal.example/mobile/collaboration/add";
        RequestParams requestParams=new RequestParams(out_url);
        requestParams.addParameter("companyName",name);
        requestParams.addParameter("industry",kind);
        requestParams.addParameter("contact",people);
        requestParams.addParameter("mobile",number);
        requestParams.addParameter("remark",mark);
        // The token header is read from the "pk_session" preference, or an empty string if it is
        // absent.
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    JSONObject status=jsonObject.getJSONObject("status");
                    String code=status.optString("code");
                    // Any code other than "0" or "110" gives no feedback, and the form stays open
                    // with its entered values.
                    if (code.equals("0")){
                        final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog((Context) weak.get(),"提交成功，我们将尽快安排工作人员与您联系！");
                        confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // The confirm button closes the form activity and then dismisses
                                // the dialog.
                                finish();
                                confirmDialog.dismiss();
                            }
                        });
                        confirmDialog.show();
                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog((Context) weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network errors only show a toast; the fields keep their text, so the user can
                // press submit again.
                Toast.makeText((Context) weak.get(),"网络异常!",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
