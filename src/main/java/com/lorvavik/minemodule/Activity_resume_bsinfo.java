/*
 * Edits the basic resume profile (name, gender, birth date, phone, email) of the user stored under
 * "pk_user". onCreate picks one of two layouts depending on whether the intent carries a non-empty
 * "pk_rid". initView then binds the views, and initData fetches the profile with a GET and fills
 * the fields. All five inputs report to afterTextChanged, which swaps the save button's listener
 * between one that calls dealData and one that only shows a toast, with the text colour showing
 * which is active. dealData checks the name and phone and sends the values with a PUT to the same
 * profile URL, storing the name under "mName" on success.
 */
package com.lorvavik.minemodule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Activity_resume_bsinfo extends BaseActivity implements TextWatcher {
	private LinearLayout dack_line;
	private EditText name;
	private TextView sex;
	private EditText phone;
	private TextView bdate;
	private EditText email;
	private TextView tv_job_save;
	private String pk_user;
	/**
	 * savedPhone is read from "vphone" before initView, which puts it in the phone field until
	 * initData's response overwrites it with the server's "mobile".
	 */
	private String savedPhone;
	private String pk_rid;
	
	// 定义监听器
		View.OnClickListener ClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				 case R.id.back_line:
					  finish();
					break;
				 case R.id.tv_job_save:
                       showToastShort("所填写信息不能为空");
				 break;
				 case R.id.baseinfo_sex:
					  // The sex view is passed to the wheel as its target; because sex also
					  // carries this activity's TextWatcher, any text set on it runs
					  // afterTextChanged.
					  WheelUtil.getSexWheel(
	 							(WheelViews) Activity_resume_bsinfo.this
	 									.findViewById(R.id.wheelviews), sex,
	 							Activity_resume_bsinfo.this).show(v);break;
				 case R.id.baseinfo_date:
					  DialogUtil.showDateDialog(bdate,
							   Activity_resume_bsinfo.this);break;
				default:
					break;
				}
			}

		};

		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.activityList.add(this);
		savedPhone =SharedPreferencesUtils.getString(this,"vphone","");
		Intent intent = getIntent();
		// A non-empty "pk_rid" selects activity_resume_baseinfoed, otherwise
		// activity_resume_baseinfo; initView looks up the same ids in either layout, so both must
		// provide them.
		if(intent != null){
			pk_rid = intent.getStringExtra("pk_rid");
			if(!TextUtils.isEmpty(pk_rid)){
				setContentView(R.layout.activity_resume_baseinfoed);
			}else{
				setContentView(R.layout.activity_resume_baseinfo);
			}
		}else{
			setContentView(R.layout.activity_resume_baseinfo);
		}
		// 初始化控件
		initView();
		// Must run after initView, because its response callback writes directly into the bound
		// views.
		initData();
          }

		//网络method PUT request
		private void dealData() {

			     // pk_user is read again at save time, so the PUT targets whichever user id is
			     // stored when the button is pressed.
			     pk_user=SharedPreferencesUtils.getString(this,"pk_user","");
				 final String n = name.getText().toString();
				 final String s = sex.getText().toString();
				 final String b = bdate.getText().toString();
				 final String p = phone.getText().toString();
				 final String e = email.getText().toString();
				 // Only name and phone are checked here, in that order, with the phone format left
				 // to RegularUtil.isMobileNO; sex, date and email are sent as they are, even if
				 // empty.
				 if (TextUtils.isEmpty(n)) {
					 showToastShort("姓名不能为空");
				 } else if (TextUtils.isEmpty(p)) {
					 showToastShort("手机号不能为空");
				 }
				 else if (!RegularUtil.isMobileNO(p)) {
					 showToastShort("手机号码格式不正确");
				 }else {
				// The user id is appended to the path, so a pk_user of "42" gives
				// .../profile/42/basic, the same URL initData reads from.
				String out_url="https://www.jobportal.example/mobile/profile/"+pk_user+"/basic";
					 RequestParams requestParams=new RequestParams(out_url);
					 requestParams.addParameter("name",n);
					 requestParams.addParameter("gender",s);
					 requestParams.addParameter("dob",b);
					 requestParams.addParameter("email",e);
					 if(TextUtils.isEmpty(p)){
						 requestParams.addParameter("mobile", savedPhone);
					 }else{
					    requestParams.addParameter("mobile",p);
					 }
					 requestParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));
					 // xUtils' generic request call with HttpMethod.PUT is used because get and
					 // post do not cover this method.
					 x.http().request(HttpMethod.PUT,requestParams, new Callback.CommonCallback<String>() {
						 @Override
						 public void onSuccess(String s) {
							 try {
								 JSONObject jsonObject=new JSONObject(s);
								 JSONObject status=jsonObject.getJSONObject("status");
								 String code=status.optString("code");
								 String message=status.optString("message");
								 if (code.equals("0")){
									 // n is the final copy taken before the request, so the stored
									 // "mName" equals the name that was sent, even if the field
									 // changed meanwhile.
									 SharedPreferencesUtils.saveString(Activity_resume_bsinfo.this,"mName",n);
									 showToastShort("保存成功");
									 finish();
								 }else if (code.equals("110")){
									 MyDialog.getTokenDialog(Activity_resume_bsinfo.this);
								 } else {
									 showToastShort(message);
								 }
							 } catch (JSONException ex) {
								 ex.printStackTrace();
							 }
						 }

						 @Override
						 public void onError(Throwable throwable, boolean b) {
							 showToastShort("请求异常");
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

		private void initView() {
		   	dack_line = (LinearLayout) findViewById(R.id.back_line);
			tv_job_save = (TextView) findViewById(R.id.tv_job_save);
			name = (EditText) this.findViewById(R.id.baseinfo_name);
			sex = (TextView) this.findViewById(R.id.baseinfo_sex);
			phone = (EditText) this.findViewById(R.id.baseinfo_phone);
			phone.setText(savedPhone);
			bdate = (TextView) this.findViewById(R.id.baseinfo_date);
			email = (EditText) this.findViewById(R.id.baseinfo_email);
			tv_job_save.setOnClickListener(ClickListener);
			sex.setOnClickListener(ClickListener);
			bdate.setOnClickListener(ClickListener);
			name.addTextChangedListener(this);
			sex.addTextChangedListener(this);
			bdate.addTextChangedListener(this);
			email.addTextChangedListener(this);
			phone.addTextChangedListener(this);
		    dack_line.setOnClickListener(ClickListener);
		}
		private void initData() {
			pk_user=SharedPreferencesUtils.getString(this,"pk_user","");
			// With no stored user id, no request is made and the form keeps only the preset
			// savedPhone.
			if (pk_user.equals("")){
				showToastShort("用户id异常"+pk_user);
				Log.e("用户id异常:", pk_user);

			}else{

				String out_url="https://www.jobportal.example/mobile/profile/"+pk_user+"/basic";
				RequestParams requestParams=new RequestParams(out_url);
				requestParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));
				x.http().get(requestParams, new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String s) {
						try {
							JSONObject jsonObject=new JSONObject(s);
							JSONObject status=jsonObject.getJSONObject("status");
							String code=status.optString("code");
							String message=status.optString("message");
							if (code.equals("0")){
								JSONObject data=jsonObject.getJSONObject("data");
								// Each setText here fires the TextWatcher, so after loading,
								// afterTextChanged re-checks the fields and updates the save
								// button.
								name.setText(data.optString("name"));
								sex.setText(data.optString("gender"));
								bdate.setText(data.optString("dob"));
								phone.setText(data.optString("mobile"));
								email.setText(data.optString("email"));

							}else if (code.equals("110")){
								MyDialog.getTokenDialog(Activity_resume_bsinfo.this);
							}else {
								showToastShort(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					@Override
					public void onError(Throwable throwable, boolean b) {
						showToastShort("请求异常");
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

		/**
		 * Only afterTextChanged is used; this method and onTextChanged exist to satisfy the
		 * TextWatcher interface.
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Enables saving only when name, sex, date and email are all non-empty; phone is not
			// needed here, since dealData checks it. Each passing edit installs a fresh listener.
			if (!TextUtils.isEmpty(name.getText().toString())
					&& !TextUtils.isEmpty(sex.getText().toString())
					&& !TextUtils.isEmpty(bdate.getText().toString())
				 && !TextUtils.isEmpty(email.getText().toString())	) {
				tv_job_save.setTextColor(Color.WHITE);
				tv_job_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dealData();
					}

				});
			}

			// Disables saving when name, sex or date is empty. If those three are filled but email
			// is empty, neither branch runs and the button keeps its previous listener and colour.
			if (TextUtils.isEmpty(name.getText().toString())
				||TextUtils.isEmpty(sex.getText().toString())
				||TextUtils.isEmpty(bdate.getText().toString())) {
				tv_job_save.setTextColor(Color.GRAY);
				tv_job_save.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 弹出Toast
						showToastShort("所填写信息不能为空");
					}
				});
			}

		}
	}
