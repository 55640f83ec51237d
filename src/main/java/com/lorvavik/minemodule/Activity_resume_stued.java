/*
 * Edits or deletes one existing education entry. actionStart puts a StuResultItem into the intent
 * under "item". onCreate reads it back, fills the five fields and keeps its id, which both
 * requests append to the education path. The same watcher rule as the add screen decides whether
 * save submits or only warns. dealData sends a PUT with the fields, and deleteData sends a DELETE
 * to the same URL. Both close the screen on status "0" and open the token dialog on "110"; delete
 * also toasts the server's message for any other code.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.domain.StuResultItem;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/** 教育背景之编辑
 */
public class Activity_resume_stued extends BaseActivity implements TextWatcher {

	private LinearLayout back_line;
	private EditText stu_school;
	private EditText stu_p;
	private TextView stu_outd;
	private TextView stu_intd;
	private TextView stu_de;

	/**
	 * The delete button, distinct from the degree field stu_de despite the similar name.
	 */
	private Button stuinfo_de;

	private TextView tv_job_save;

	/**
	 * Static, so it is shared by all instances and overwritten in each onCreate; only id is read
	 * from it after the fields are filled.
	 */
	private static StuResultItem item;
	/**
	 * Stays null unless the received item carries an id; both dealData and deleteData append it to
	 * the URL.
	 */
	private String id;


	//管理所有的点击事件
	View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.back_line:
					finish();
					break;
				case R.id.tv_job_save:
					showToastShort("所填信息不能为空");
					break;
				case R.id.stuinfoed_indate:
					WheelUtil.getDataWheel((WheelViews) findViewById(R.id.wheelviews), stu_intd, Activity_resume_stued.this).show(v);
					break;
				case R.id.stuinfoed_outdate:
					WheelUtil.getDataWheel((WheelViews) findViewById(R.id.wheelviews), stu_outd, Activity_resume_stued.this).show(v);
					break;
				case R.id.stuinfoed_dep:
					// Unlike the add screen, the degree is picked through WheelUtil.getDegree on
					// the shared wheel view, not a separate popup.
					WheelUtil.getDegree((WheelViews) findViewById(R.id.wheelviews), stu_de, Activity_resume_stued.this).show(v);
					break;

				case R.id.stuinfoed_de:
					// The request is sent at once on click, with no confirmation step.
					deleteData();
					break;
				default:
					break;

			}
		}
	};

	/**
	 * The item must be Serializable to go into the Bundle; onCreate reads it back under the same
	 * "item" key.
	 */
	public static void actionStart(Context context, StuResultItem mitem) {
		Intent intent = new Intent(context, Activity_resume_stued.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable("item", mitem);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_basestu_ed);
		// Adds this activity to the static ActivityUtil.activityList, so code holding that list
		// can reach it.
		ActivityUtil.activityList.add(this);

		// initView must run before the fields are filled. Because it registers the watcher, each
		// setText below runs afterTextChanged. A complete item therefore leaves save white and
		// bound to dealData.
		initView();   //初始化组件
		Intent intent = getIntent();

		// If the intent has no "item" extra, item becomes null, the fields stay empty and id stays
		// null.
		item = new StuResultItem();
		if (intent != null){
			item = (StuResultItem) intent.getSerializableExtra("item");
			if (item != null){
				// Each null field is shown as empty text, which keeps save gray until the user
				// fills it.
				if (item.getScName() != null){
					stu_school.setText(item.getScName());
				}else {stu_school.setText("");}
				if (item.getScMaj() != null){
					stu_p.setText(item.getScMaj());
				}else {stu_p.setText("");}
				if (item.geteDate() != null){
					stu_outd.setText(item.geteDate());
				}else {stu_outd.setText("");}
				if (item.getScDep() != null){
					stu_de.setText(item.getScDep());
				}else {stu_de.setText("");}
				if (item.getsDate() != null){
					stu_intd.setText(item.getsDate());
				}else {stu_intd.setText("");}

				// The id decides which server record both the update and the delete target.
				if (item.getId() != null){
					id = item.getId();
				}
			}
		}
	}

	private void initView() {

		back_line = (LinearLayout)findViewById(R.id.back_line);
		stu_school = (EditText)findViewById(R.id.stuinfoed_school);
		stu_p = (EditText)findViewById(R.id.stuinfoed_per);
		stu_outd = (TextView)findViewById(R.id.stuinfoed_outdate);
		stu_intd = (TextView)findViewById(R.id.stuinfoed_indate);
		stu_de = (TextView)findViewById(R.id.stuinfoed_dep);
		stu_de.setOnClickListener(ClickListener);
		stuinfo_de = (Button)findViewById(R.id.stuinfoed_de);
		tv_job_save = (TextView)findViewById(R.id.tv_job_save);
		stuinfo_de.setOnClickListener(ClickListener);

		stu_intd.setOnClickListener(ClickListener);
		stu_outd.setOnClickListener(ClickListener);

		back_line.setOnClickListener(ClickListener);

		tv_job_save.setOnClickListener(ClickListener);

		stu_school.addTextChangedListener(this);
		stu_p.addTextChangedListener(this);
		stu_outd.addTextChangedListener(this);
		stu_intd.addTextChangedListener(this);
		stu_de.addTextChangedListener(this);
	}


	private void deleteData() {

		String pk_user = SharedPreferencesUtils.getString(this,"pk_user","");
		// Same path as the update URL; only the HTTP method differs.
		String out_delurl = "https://www.service.example/mobile/profile/"+pk_user+"/education"+"/"+id;
		RequestParams requestDelParams = new RequestParams(out_delurl);
		requestDelParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));
		x.http().request(HttpMethod.DELETE, requestDelParams, new Callback.CommonCallback<String>() {

			//只有请求成功才会调用此方法（即网络请求成功，状态码200）
			@Override
			public void onSuccess(String s) {

				try {

					JSONObject jsonObject = new JSONObject(s);
					JSONObject stusstate = jsonObject.getJSONObject("status");
					String code = stusstate.optString("code");
					// Read only for the fallback branch, where the server's own explanation is
					// shown to the user.
					String message = stusstate.optString("message");
					if (code.equals("0")){
						// Closing returns to the list, whose onResume refetches and drops the
						// deleted entry.
						finish();
					}else if (code.equals("110")){
						MyDialog.getTokenDialog(Activity_resume_stued.this);
					}else {
						// Any code other than "0" or "110" keeps the screen open and toasts the
						// message, which may be "" if the server sent none.
						showToastShort(message);
					}
				} catch (JSONException e) {
					// A malformed reply is only logged; the screen stays open without feedback.
					e.printStackTrace();
				}
			}

			//网络失败，返回状态码不为200 做无网络弹窗提示操作
			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(Activity_resume_stued.this,"网络异常!",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			//无论网络请求是否成功，最后都会调用此方法
			@Override
			public void onFinished() {

			}
		});
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// All five fields hold text: save turns white and its click sends the update.
		if ((!TextUtils.isEmpty(stu_school.getText().toString()))
				&&(!TextUtils.isEmpty(stu_p.getText().toString()))
				&&(!TextUtils.isEmpty(stu_outd.getText().toString()))
				&&(!TextUtils.isEmpty(stu_intd.getText().toString()))
				&&(!TextUtils.isEmpty(stu_de.getText().toString()))){
			tv_job_save.setTextColor(Color.WHITE);

			tv_job_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealData();
				}
			});
		}
		// Exact complement of the first test, so every change leaves exactly one listener on save.
		if ((TextUtils.isEmpty(stu_school.getText().toString()))
				||(TextUtils.isEmpty(stu_p.getText().toString()))
				||(TextUtils.isEmpty(stu_outd.getText().toString()))
				||(TextUtils.isEmpty(stu_intd.getText().toString()))
				||(TextUtils.isEmpty(stu_de.getText().toString()))
				) {
			tv_job_save.setTextColor(Color.GRAY);

			tv_job_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToastShort("所填信息不能为空");
				}
			});
		}

	}

	/**
	 * 提交数据
	 */
	private void dealData(){

		String pk_user = SharedPreferencesUtils.getString(this,"pk_user","");
		String schoolName = stu_school.getText().toString();
		String major = stu_p.getText().toString();
		String degree = stu_de.getText().toString();
		String gradYear = stu_outd.getText().toString();
		String startYear = stu_intd.getText().toString();

		// The id from the received item selects the record; the body carries the edited fields.
		String out_url = "https://www.service.example/mobile/profile/"+pk_user+"/education"+"/"+id;

		//添加请求携带的参数，相当于form表单提交的时候封装的数据
		RequestParams requestParams = new RequestParams(out_url);
		//requestParams.add : 作用:put请求的时候添加的参数
		requestParams.addParameter("graduation_school", schoolName);
		requestParams.addParameter("major", major);
		requestParams.addParameter("degree", degree);
		requestParams.addParameter("graduation_year", gradYear);
		requestParams.addParameter("start_year", startYear);

		requestParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));

		//由于指定了泛型类型，此处方法体内可以安心使用T变量
		x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
			//只有请求成功才会调用此方法（即网络请求成功，状态码200）
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					JSONObject stusstate = jsonObject.getJSONObject("status");
					String code = stusstate.optString("code");
					if (code.equals("0")){
						// The toast is shown before finish, and the list screen reloads the edited
						// entry on resume.
						showToastShort("修改成功");
						finish();
					}else if (code.equals("110")){
						// On an expired token the screen stays open so the edits are kept while
						// the dialog is handled.
						MyDialog.getTokenDialog(Activity_resume_stued.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			//网络失败，返回状态码不为200 做无网络弹窗提示操作
			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(Activity_resume_stued.this,"网络异常!",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			//无论网络请求是否成功，最后都会调用此方法
			@Override
			public void onFinished() {

			}
		});
	}

}
