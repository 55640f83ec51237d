/*
 * Collects one new education entry and posts it to the server. School and major are typed in. The
 * degree comes from a single-column wheel popup, and the start and graduation dates come from date
 * wheels. The activity is its own TextWatcher on all five fields. After each change,
 * afterTextChanged recolours the save control and swaps its click listener: white with dealData
 * when every field has text, gray with a warning toast otherwise. dealData sends the fields as
 * POST parameters with the token header and closes the screen on status "0", which lets the list
 * screen reload.
 */
package com.lorvavik.minemodule;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WVPopWindows;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加教育背景
 **/
public class Activity_resume_stu extends BaseActivity implements TextWatcher {

	private LinearLayout back_line;
	private ImageView job_back_image;

	/**
	 * The save control's listener is replaced on every text change, so the listener set in
	 * initView only lasts until the first edit.
	 */
	private TextView tv_job_save;     //保存button for可见性控制

	private EditText stu_school;      //毕业学校
	private EditText stu_p;           //专业
	private TextView stu_de;          //学历
	private TextView stu_outd;        //结束日期
	private TextView stu_intd;        //开始日期

	/**
	 * Built once in initWheel and reused for every degree click; it must exist before stu_de can
	 * be tapped.
	 */
	private WVPopWindows popWindows2;

	@Override
    protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_basestu);
		ActivityUtil.activityList.add(this);

		initView();               //初始化组件
		// Runs after initView because the popup's onSure callback writes into stu_de, which
		// initView assigns.
		initWheel();			  //初始化学历选择组件

	}

	//初始化学历选择组件
	private void initWheel() {

		Map<String,List<String>> map = new HashMap<>();
		List<String> list = new ArrayList<>();
		list.add("博士");
		list.add("研究生");
		list.add("本科");
		list.add("大专");
		list.add("高中");
		list.add("中专");
		// Key "0" names the single wheel column; onSure reads the chosen entry back under the same
		// key.
		map.put("0",list);

		WVPopWindows.Build build2 = new WVPopWindows.Build();
		popWindows2 = build2.create(getApplicationContext(), map, new WVPopWindows.OnChangeListener() {
			@Override
			public void onSure(Map<String, Map<String, Object>> data) {
				// setText on stu_de fires afterTextChanged, so picking a degree can be the step
				// that enables saving.
				String value = data.get("0").get(WheelViews.ITEM).toString();
				stu_de.setText(value);
			}
		},0);
	}

	//管理所有的点击事件

	View.OnClickListener ClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				// Both the back row and the back image just finish the screen, discarding anything
				// entered.
				case R.id.back_line:
					finish();
					break;
				case R.id.job_back_image:
					finish();
					break;

				//点击保存
				case R.id.tv_job_save:
					// Only runs before any text change. After that, afterTextChanged installs
					// either dealData or the same warning as the save listener.
					showToastShort("所填写信息不能为空");
					break;
				case R.id.stuinfo_indate:
					// The soft keyboard is closed first so it does not stay open over the date
					// wheel; the field passed in is the wheel's target.
					KeyBordUtil.hideKeyBord(Activity_resume_stu.this, v);
					WheelUtil.getDataWheel((WheelViews) findViewById(R.id.wheelviews), stu_intd, Activity_resume_stu.this).show(v);
					break;
				case R.id.stuinfo_outdate:
					KeyBordUtil.hideKeyBord(Activity_resume_stu.this,v);
					WheelUtil.getDataWheel((WheelViews) findViewById(R.id.wheelviews), stu_outd, Activity_resume_stu.this).show(v);
					break;
				case R.id.stuinfo_dep:
					// The degree field is a TextView, so no keyboard is open and the popup is
					// shown directly.
					popWindows2.show(v);
					break;
			default:
                          break;
			}
		}
	};

	private void initView() {

		back_line = (LinearLayout)findViewById(R.id.back_line);
		job_back_image = (ImageView)findViewById(R.id.job_back_image);
		tv_job_save = (TextView)findViewById(R.id.tv_job_save);

		stu_school = (EditText)findViewById(R.id.stuinfo_school);
		stu_p = (EditText)findViewById(R.id.stuinfo_per);
		stu_de = (TextView)findViewById(R.id.stuinfo_dep);
		stu_outd = (TextView)findViewById(R.id.stuinfo_outdate);
		stu_intd =(TextView)findViewById(R.id.stuinfo_indate);

		back_line.setOnClickListener(ClickListener);
		job_back_image.setOnClickListener(ClickListener);
		tv_job_save.setOnClickListener(ClickListener);

		stu_de.setOnClickListener(ClickListener);
		stu_intd.setOnClickListener(ClickListener);
		stu_outd.setOnClickListener(ClickListener);

		// The three TextViews are watched too, because wheel picks fill them with setText, which
		// also fires afterTextChanged.
		stu_school.addTextChangedListener(this);
		stu_p.addTextChangedListener(this);
		stu_de.addTextChangedListener(this);
		stu_outd.addTextChangedListener(this);
		stu_intd.addTextChangedListener(this);
	}

	/**
	 * 提交数据
	 */
   private void dealData(){
	   // Disabled while the request is in flight to block repeat submissions; onFinished
	   // re-enables it whatever the outcome.
	   tv_job_save.setEnabled(false);

	   String pk_user = SharedPreferencesUtils.getString(this,"pk_user","");
	   String schoolName = stu_school.getText().toString();
	   String major = stu_p.getText().toString();
	   String degree = stu_de.getText().toString();
	   String gradYear = stu_outd.getText().toString();
	   String startYear = stu_intd.getText().toString();


	   String out_url = "https://www.service.example/mobile/profile/"+pk_user+"/education";

		 //添加请求携带的参数，相当于form表单提交Post的时候封装的数据
		RequestParams requestParams = new RequestParams(out_url);
		//requestParams.add : 作用:post请求的时候添加的参数
		requestParams.addParameter("graduation_school", schoolName);
		requestParams.addParameter("major", major);
		requestParams.addParameter("degree", degree);
		requestParams.addParameter("graduation_year", gradYear);
		// The parameter names match the keys the list screen reads from the "data" array, apart
		// from "others", which this form does not send.
		requestParams.addParameter("start_year", startYear);

	   // The session token travels as a header, not as a parameter.
	   requestParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));

	   //由于指定了泛型类型，此处方法体内可以安心使用T变量
	   x.http().post(requestParams, new Callback.CommonCallback<String>() {
		   //只有请求成功才会调用此方法（即网络请求成功，状态码200）
		   @Override
		   public void onSuccess(String s) {
			   try {
				   JSONObject jsonObject = new JSONObject(s);
				   JSONObject stusstate = jsonObject.getJSONObject("status");
				   String code = stusstate.optString("code");
				   if (code.equals("0")){
					   // Closing returns to the list screen, whose onResume fetches the list again
					   // and so shows the new entry.
					   finish();
				   }else if (code.equals("110")){
					   //token过期，重新获取token
					   MyDialog.getTokenDialog(Activity_resume_stu.this);
				   }
			   } catch (JSONException e) {
				   // A malformed reply is only logged; the form stays open with its contents, and
				   // onFinished still re-enables saving.
				   e.printStackTrace();
			   }

		   }

		   //网络失败，返回状态码不为200 做无网络弹窗提示操作
		   @Override
		   public void onError(Throwable throwable, boolean b) {
			   showToastShort("请求异常！");
		   }

		   @Override
		   public void onCancelled(Callback.CancelledException e) {

		   }

		   //无论网络请求是否成功，最后都会调用此方法
		   @Override
		   public void onFinished() {
			   // Runs after success, error or cancel alike, so the save control never stays
			   // disabled.
			   tv_job_save.setEnabled(true);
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

		// All five fields hold text: the save control turns white and its click now submits.
		if ((!TextUtils.isEmpty(stu_school.getText().toString()))
				&&(!TextUtils.isEmpty(stu_p.getText().toString()))
				&&(!TextUtils.isEmpty(stu_de.getText().toString()))
				&&(!TextUtils.isEmpty(stu_outd.getText().toString()))
				&&(!TextUtils.isEmpty(stu_intd.getText().toString()))){
			tv_job_save.setTextColor(Color.WHITE);
			// A new listener object is set on each qualifying change, replacing the previous one,
			// so only one listener is ever active.
			tv_job_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dealData();
				}
			});
		}
		// This is the exact complement of the first test, so exactly one of the two branches runs
		// on every change.
		if ((TextUtils.isEmpty(stu_school.getText().toString()))
				||(TextUtils.isEmpty(stu_p.getText().toString()))
				||(TextUtils.isEmpty(stu_de.getText().toString()))
				||(TextUtils.isEmpty(stu_outd.getText().toString()))
				||(TextUtils.isEmpty(stu_intd.getText().toString()))
				) {
			// Gray marks an incomplete form, and clicking now only warns that the fields must not
			// be empty.
			tv_job_save.setTextColor(Color.GRAY);
			tv_job_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showToastShort("所填写信息不能为空");
				}
			});
		}
	}
}
