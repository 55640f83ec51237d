/*
 * Lets the user apply for a posting passed in through the intent extras "ouId", "objectId" and
 * "workType". Each time the screen resumes, it fires three independent GET requests for the user's
 * basic, education and work profile sections and fills the resume preview from them. The user
 * picks a work type, drive option, deadline and weekday from panels that open and close on tap. A
 * schedule comes back from AttendanceActivity through onActivityResult. Submitting checks these
 * choices and the basic info, then POSTs the application; on success it writes a uId/rId row to
 * the local record table and shows a confirmation dialog that closes the screen.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.adapter.WorkTypeAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.domain.JobResultItem;
import com.lorvavik.domain.StuResultItem;
import com.lorvavik.minemodule.Activity_resume_bsinfo;
import com.lorvavik.minemodule.Activity_resume_job;
import com.lorvavik.minemodule.Activity_resume_list_job;
import com.lorvavik.minemodule.Activity_resume_list_stu;
import com.lorvavik.minemodule.Activity_resume_stu;
import com.lorvavik.minemodule.ResumJobsAdapter;
import com.lorvavik.minemodule.ResumStusAdapter;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ScrollListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * This one object is registered as the click listener for every tappable view except the schedule
 * row after a result arrives, so all taps go through onClick's switch on the view id.
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used for both launches of AttendanceActivity; onActivityResult only acts on results that
	 * carry this request code.
	 */
	private static final int MY_REQUEST_CODE = 0;
	private ScrollListView stu_list, job_list;
	private LinearLayout image_line, detail_lin_addbased1, work_type_line, work_time_line, work_day_line, other_line;
	private TextView tv_driver1, tv_driver2, tv_driver3, tv_driver4, tv_driver5, tv_deadline1, tv_deadline2,
			tv_deadline3, tv_weekday1, tv_weekday2, tv_weekday3, tv_weekday4, tv_weekday5, tv_weekday6, tv_weekday7,
			tv_driver, tv_deadline, tv_weekday, tv_shift_time, tv_work_type;
	private LinearLayout gone_line1, gone_line2, gone_line3;
	private LinearLayout bus_time_line;
	/**
	 * Each flag mirrors whether its dropdown is open, so the header tap knows whether to open or
	 * close it. Item taps close the panel and reset the flag, which keeps the next header tap an
	 * "open".
	 */
	private boolean driverBlo = false, typerBlo = false, workBlo = false, weekBlo = false;
	private LinearLayout detail_lin_addstu, detail_lin_addjob;
	private LinearLayout sign_line4, sign_line6, detail_lin_addbased, detail_lin_addbased2;
	private TextView detail_tv_showbasicnamex, detail_tv_showbasicsexx, detail_tv_showbasicdatexx,
			detail_tv_defaltphone, detail_tv_showcruemailxx;
	private Button enter_btn;
	/**
	 * ouId is only forwarded to AttendanceActivity; objectId is sent as "rId" on submit and stored
	 * in the local record row.
	 */
	private String ouId, objectId;
	/**
	 * Stays null until a schedule result arrives, and initBtn refuses to submit while it is null,
	 * so a schedule must be chosen before applying.
	 */
	private String[] paStrs = null;
	private String[] workType;
	/**
	 * Holds the same dictionary keys as workType, in the same order, so a list position maps
	 * straight back to its key.
	 */
	private List workTypeLists;
	private WorkTypeAdapter workTypeAdapter;
	private ScrollListView lv_work_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign_up);
		ActivityUtil.activityList.add(this);
		Intent intent = getIntent();
		if (intent != null) {
			ouId = intent.getStringExtra("ouId");
			objectId = intent.getStringExtra("objectId");
			workType = intent.getStringArrayExtra("workType");

		}
		// initView must run first, because initDatas and initListenter use the views it looks up.
		// The network load is not started here but in onResume, which follows onCreate.
		initView();
		initDatas();
		initListenter();
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// With a single key the label is filled at once and the list gets no adapter. For example,
		// a workType of {"k"} shows Global.getDic().get("k") as the label.
		if (workType.length <= 1) {
			tv_work_type.setText((CharSequence) Global.getDic().get(workType[0]));
		} else {
			// With two or more keys, the adapter is fed a list copy of the array, and the user
			// chooses a key from it.
			workTypeLists = new ArrayList<>();
			for (int i = 0; i < workType.length; i++) {
				workTypeLists.add(workType[i]);
			}

			workTypeAdapter = new WorkTypeAdapter(workTypeLists, this);
			lv_work_type.setAdapter(workTypeAdapter);
			lv_work_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The clicked position indexes back into workTypeLists, and the label shows
					// that key's dictionary text. Hiding the list and clearing typerBlo keep the
					// header toggle in step.
					tv_work_type.setText((CharSequence) Global.getDic().get(workTypeLists.get(position)));
					lv_work_type.setVisibility(View.GONE);
					typerBlo = false;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload runs on every resume, so changes made in the resume editors opened from this
		// page appear when the user returns.
		initData();
	}

	/**
	 * 初始化网络数据
	 */
	private void initData() {
		// An empty string is used when no user or session is stored, so the request is still sent.
		String pk_user = SharedPreferencesUtils.getString(this, "pk_user", "");
		// 获取基本信息
		String out_basicUrl = "https://www.shiftapp.example/mobile/profile/" + pk_user + "/basic";
		RequestParams requestBasicParams = new RequestParams(out_basicUrl);
		requestBasicParams.addHeader("token",
				SharedPreferencesUtils.getString(this, "pk_session", ""));
		// The three requests run concurrently and may finish in any order; each callback only
		// touches the views of its own section.
		x.http().get(requestBasicParams, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				Toast.makeText(SignUpActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
				Log.e("简历详情页用户基本信息获取", "请求异常");
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only code "0" fills the views; "110" opens the token dialog, and any other
					// code leaves the section as it was.
					String code = jsonObject.getJSONObject("status").optString("code");
					if (code.equals("0")) {
						// 解析数据
						JSONObject data = jsonObject.getJSONObject("data");
						// optString yields "" for a missing key, so an absent field leaves an
						// empty label, and initBtn then reports the basic info as incomplete.
						detail_tv_showbasicnamex.setText(data.optString("name"));
						detail_tv_showbasicsexx.setText(data.optString("gender"));
						detail_tv_showbasicdatexx.setText(data.optString("dob"));
						detail_tv_defaltphone.setText(data.optString("mobile"));
						detail_tv_showcruemailxx.setText(data.optString("email"));
					} else if (code.equals("110")) {
						// 意外掉线
						MyDialog.getTokenDialog(SignUpActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		String out_stuUrl = "https://www.shiftapp.example/mobile/profile/" + pk_user + "/education";
		RequestParams requestStuParams = new RequestParams(out_stuUrl);
		requestStuParams.addHeader("token",
				SharedPreferencesUtils.getString(this, "pk_session", ""));
		x.http().get(requestStuParams, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				Toast.makeText(SignUpActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getJSONObject("status").optString("code");
					if (code.equals("0")) {
						// 解析数据
						JSONArray stuArray = jsonObject.getJSONArray("data");
						// A non-empty array hides the "add education" prompt and shows the list
						// and its header row. An empty array, such as "data": [], does the
						// reverse, so the user sees the add prompt.
						if (stuArray.length() > 0) {
							List<StuResultItem> stuList = new ArrayList<StuResultItem>();
							for (int i = 0; i < stuArray.length(); i++) {
								JSONObject stuObj = (JSONObject) stuArray.get(i);

								StuResultItem stuItem = new StuResultItem();
								stuItem.setScName(stuObj.optString("graduation_school"));
								stuItem.setScMaj(stuObj.optString("major"));
								stuItem.setsDate(stuObj.optString("start_year"));
								stuItem.seteDate(stuObj.optString("graduation_year"));
								stuItem.setOther(stuObj.optString("others"));
								stuItem.setScDep(stuObj.optString("degree"));
								stuList.add(stuItem);
							}
							detail_lin_addstu.setVisibility(View.GONE);
							detail_lin_addbased1.setVisibility(View.VISIBLE);
							sign_line4.setVisibility(View.VISIBLE);

							// A new adapter is built on every successful load, replacing the
							// previous one and its data.
							ResumStusAdapter stuAdapter = new ResumStusAdapter(SignUpActivity.this, stuList);
							stu_list.setAdapter(stuAdapter);
							stuAdapter.notifyDataSetChanged();

						} else {
							detail_lin_addstu.setVisibility(View.VISIBLE);
							detail_lin_addbased1.setVisibility(View.GONE);
							sign_line4.setVisibility(View.GONE);
						}

					} else if (code.equals("110")) {
						// 意外掉线
						MyDialog.getTokenDialog(SignUpActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		String out_jobUrl = "https://www.shiftapp.example/mobile/profile/" + pk_user + "/work";
		RequestParams requestJobParams = new RequestParams(out_jobUrl);
		requestJobParams.addHeader("token",
				SharedPreferencesUtils.getString(this, "pk_session", ""));
		x.http().get(requestJobParams, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				Toast.makeText(SignUpActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getJSONObject("status").optString("code");
					if (code.equals("0")) {
						// 解析数据
						JSONArray jobArray = jsonObject.getJSONArray("data");
						// The same visibility swap as the education section: entries hide the add
						// prompt, and an empty array shows it.
						if (jobArray.length() > 0) {
							List<JobResultItem> workLs = new ArrayList<>();
							for (int i = 0; i < jobArray.length(); i++) {
								JSONObject jobObj = (JSONObject) jobArray.get(i);
								JobResultItem jobItem = new JobResultItem();
								jobItem.setCompname(jobObj.optString("company"));
								jobItem.setJobdep(jobObj.optString("position"));
								jobItem.setJobindate(jobObj.optString("start_year_month"));
								jobItem.setJoboutdate(jobObj.optString("end_year_month"));
								jobItem.setContext(jobObj.optString("work_summary"));
								workLs.add(jobItem);
							}
							detail_lin_addjob.setVisibility(View.GONE);
							detail_lin_addbased2.setVisibility(View.VISIBLE);
							sign_line6.setVisibility(View.VISIBLE);
							ResumJobsAdapter jobAdapter = new ResumJobsAdapter(SignUpActivity.this, workLs);
							job_list.setAdapter(jobAdapter);
							jobAdapter.notifyDataSetChanged();
						} else {
							detail_lin_addjob.setVisibility(View.VISIBLE);
							detail_lin_addbased2.setVisibility(View.GONE);
							sign_line6.setVisibility(View.GONE);
						}

					} else if (code.equals("110")) {
						// 意外掉线
						MyDialog.getTokenDialog(SignUpActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 初始化点击事件
	 */
	private void initListenter() {
		// Every view registered here routes to onClick, which tells them apart by id.
		image_line.setOnClickListener(this);
		enter_btn.setOnClickListener(this);
		detail_lin_addbased.setOnClickListener(this);
		detail_lin_addbased1.setOnClickListener(this);
		detail_lin_addbased2.setOnClickListener(this);
		bus_time_line.setOnClickListener(this);
		work_type_line.setOnClickListener(this);
		work_time_line.setOnClickListener(this);
		work_day_line.setOnClickListener(this);
		other_line.setOnClickListener(this);
		tv_driver1.setOnClickListener(this);
		tv_driver2.setOnClickListener(this);
		tv_driver3.setOnClickListener(this);
		tv_driver4.setOnClickListener(this);
		tv_driver5.setOnClickListener(this);
		tv_deadline1.setOnClickListener(this);
		tv_deadline2.setOnClickListener(this);
		tv_deadline3.setOnClickListener(this);
		tv_weekday1.setOnClickListener(this);
		tv_weekday2.setOnClickListener(this);
		tv_weekday3.setOnClickListener(this);
		tv_weekday4.setOnClickListener(this);
		tv_weekday5.setOnClickListener(this);
		tv_weekday6.setOnClickListener(this);
		tv_weekday7.setOnClickListener(this);
		detail_lin_addstu.setOnClickListener(this);
		detail_lin_addjob.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		detail_lin_addstu = (LinearLayout) findViewById(R.id.detail_lin_addstu);
		detail_lin_addjob = (LinearLayout) findViewById(R.id.detail_lin_addjob);

		sign_line4 = (LinearLayout) findViewById(R.id.sign_line4);
		sign_line6 = (LinearLayout) findViewById(R.id.sign_line6);

		gone_line1 = (LinearLayout) findViewById(R.id.gone_line1);
		gone_line2 = (LinearLayout) findViewById(R.id.gone_line2);
		gone_line3 = (LinearLayout) findViewById(R.id.gone_line3);
		image_line = (LinearLayout) findViewById(R.id.image_line);
		detail_lin_addbased = (LinearLayout) findViewById(R.id.detail_lin_addbased);
		detail_lin_addbased1 = (LinearLayout) findViewById(R.id.detail_lin_addbased1);
		detail_lin_addbased2 = (LinearLayout) findViewById(R.id.detail_lin_addbased2);
		bus_time_line = (LinearLayout) findViewById(R.id.bus_time_line);
		work_type_line = (LinearLayout) findViewById(R.id.work_type_line);
		lv_work_type = (ScrollListView) findViewById(R.id.lv_work_type);
		work_time_line = (LinearLayout) findViewById(R.id.work_time_line);
		work_day_line = (LinearLayout) findViewById(R.id.work_day_line);
		other_line = (LinearLayout) findViewById(R.id.other_line);
		detail_tv_showbasicnamex = (TextView) findViewById(R.id.detail_tv_showbasicnamex);
		detail_tv_showbasicsexx = (TextView) findViewById(R.id.detail_tv_showbasicsexx);
		detail_tv_showbasicdatexx = (TextView) findViewById(R.id.detail_tv_showbasicdatexx);
		detail_tv_defaltphone = (TextView) findViewById(R.id.detail_tv_defaltphone);
		detail_tv_showcruemailxx = (TextView) findViewById(R.id.detail_tv_showcruemailxx);
		tv_work_type = (TextView) findViewById(R.id.tv_work_type);
		tv_deadline1 = (TextView) findViewById(R.id.tv_deadline1);
		tv_deadline2 = (TextView) findViewById(R.id.tv_deadline2);
		tv_deadline3 = (TextView) findViewById(R.id.tv_deadline3);
		tv_driver1 = (TextView) findViewById(R.id.tv_driver1);
		tv_driver2 = (TextView) findViewById(R.id.tv_driver2);
		tv_driver3 = (TextView) findViewById(R.id.tv_driver3);
		tv_driver4 = (TextView) findViewById(R.id.tv_driver4);
		tv_driver5 = (TextView) findViewById(R.id.tv_driver5);
		tv_weekday1 = (TextView) findViewById(R.id.tv_weekday1);
		tv_weekday2 = (TextView) findViewById(R.id.tv_weekday2);
		tv_weekday3 = (TextView) findViewById(R.id.tv_weekday3);
		tv_weekday4 = (TextView) findViewById(R.id.tv_weekday4);
		tv_weekday5 = (TextView) findViewById(R.id.tv_weekday5);
		tv_weekday6 = (TextView) findViewById(R.id.tv_weekday6);
		tv_weekday7 = (TextView) findViewById(R.id.tv_weekday7);
		tv_driver = (TextView) findViewById(R.id.tv_driver);
		tv_deadline = (TextView) findViewById(R.id.tv_deadline);
		tv_weekday = (TextView) findViewById(R.id.tv_weekday);
		tv_shift_time = (TextView) findViewById(R.id.tv_shift_time);
		stu_list = (ScrollListView) findViewById(R.id.stu_list);
		job_list = (ScrollListView) findViewById(R.id.job_list);
		enter_btn = (Button) findViewById(R.id.enter_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_line:
			finish();
			break;
		// Weekday items copy their display text into tv_weekday and close the panel. dealEnterData
		// later maps that text back to a dictionary key.
		case R.id.tv_weekday1:
			gone_line3.setVisibility(View.GONE);
			weekBlo = false;
			tv_weekday.setText(tv_weekday1.getText().toString());
			break;
		case R.id.tv_weekday2:
			gone_line3.setVisibility(View.GONE);
			weekBlo = false;
			tv_weekday.setText(tv_weekday2.getText().toString());
			break;
		case R.id.tv_weekday3:
			gone_line3.setVisibility(View.GONE);
			weekBlo = false;
			tv_weekday.setText(tv_weekday3.getText().toString());
			break;
		case R.id.tv_weekday4:
			gone_line3.setVisibility(View.GONE);
			weekBlo = false;
			tv_weekday.setText(tv_weekday4.getText().toString());
			break;
		case R.id.tv_weekday5:
			gone_line3.setVisibility(View.GONE);
			weekBlo = false;
			tv_weekday.setText(tv_weekday5.getText().toString());
			break;
		case R.id.tv_weekday6:
			gone_line3.setVisibility(View.GONE);
			weekBlo = false;
			tv_weekday.setText(tv_weekday6.getText().toString());
			break;
		case R.id.tv_weekday7:
			gone_line3.setVisibility(View.GONE);
			weekBlo = false;
			tv_weekday.setText(tv_weekday7.getText().toString());
			break;
		// Submission goes through initBtn's checks first; the request itself is only built in
		// dealEnterData.
		case R.id.enter_btn:// 立刻报名
			initBtn();
			break;
		case R.id.detail_lin_addbased:// 添加基本信息
			// Tapping a filled section's header opens its list editor with an additional "ok"
			// argument. The empty-state prompts below open single-entry editors without it.
			openActivity(Activity_resume_bsinfo.class, "ok", false);
			break;
		case R.id.detail_lin_addbased1:// 添加教育信息
			openActivity(Activity_resume_list_stu.class, "ok", false);
			break;
		case R.id.detail_lin_addbased2:// 添加经验信息
			openActivity(Activity_resume_list_job.class, "ok", false);
			break;
		case R.id.detail_lin_addstu:
			openActivity(Activity_resume_stu.class, false);
			break;
		case R.id.detail_lin_addjob:
			openActivity(Activity_resume_job.class, false);
			break;
		// Work type, bus time, work time and work day headers each toggle their own panel and
		// flag, independent of the others.
		case R.id.work_type_line:
			if (typerBlo) {
				lv_work_type.setVisibility(View.GONE);
				typerBlo = false;
			} else {
				lv_work_type.setVisibility(View.VISIBLE);
				typerBlo = true;
			}
			break;
		case R.id.bus_time_line:
			if (driverBlo) {
				gone_line1.setVisibility(View.GONE);
				driverBlo = false;
			} else {
				gone_line1.setVisibility(View.VISIBLE);
				driverBlo = true;
			}
			break;
		// Driver items behave like the weekday items: copy the text into tv_driver, close
		// gone_line1 and clear driverBlo.
		case R.id.tv_driver1:
			gone_line1.setVisibility(View.GONE);
			driverBlo = false;
			tv_driver.setText(tv_driver1.getText().toString());
			break;
		case R.id.tv_driver2:
			gone_line1.setVisibility(View.GONE);
			driverBlo = false;
			tv_driver.setText(tv_driver2.getText().toString());
			break;
		case R.id.tv_driver3:
			gone_line1.setVisibility(View.GONE);
			driverBlo = false;
			tv_driver.setText(tv_driver3.getText().toString());
			break;
		case R.id.tv_driver4:
			gone_line1.setVisibility(View.GONE);
			driverBlo = false;
			tv_driver.setText(tv_driver4.getText().toString());
			break;
		case R.id.tv_driver5:
			gone_line1.setVisibility(View.GONE);
			driverBlo = false;
			tv_driver.setText(tv_driver5.getText().toString());
			break;
		case R.id.work_time_line:
			if (workBlo) {
				gone_line2.setVisibility(View.GONE);
				workBlo = false;
			} else {
				gone_line2.setVisibility(View.VISIBLE);
				workBlo = true;
			}
			break;
		// Deadline items fill tv_deadline and close gone_line2, which the work_time_line header
		// toggles.
		case R.id.tv_deadline1:
			gone_line2.setVisibility(View.GONE);
			workBlo = false;
			tv_deadline.setText(tv_deadline1.getText().toString());
			break;
		case R.id.tv_deadline2:
			gone_line2.setVisibility(View.GONE);
			workBlo = false;
			tv_deadline.setText(tv_deadline2.getText().toString());
			break;
		case R.id.tv_deadline3:
			gone_line2.setVisibility(View.GONE);
			workBlo = false;
			tv_deadline.setText(tv_deadline3.getText().toString());
			break;
		case R.id.work_day_line:
			if (weekBlo) {
				gone_line3.setVisibility(View.GONE);
				weekBlo = false;
			} else {
				gone_line3.setVisibility(View.VISIBLE);
				weekBlo = true;
			}
			break;
		case R.id.other_line:
			// This first launch passes no earlier selection. Once a result with data arrives,
			// onActivityResult gives other_line its own listener, and this case is no longer
			// reached for that view.
			Intent mIntent = new Intent(this, AttendanceActivity.class);
			mIntent.putExtra("ouId", ouId);
			mIntent.putExtra("type", "signup");
			startActivityForResult(mIntent, MY_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * The job choices are checked before the basic info, so a missing job field is reported first.
	 * Name, gender, date of birth and phone must be non-empty; email is not checked.
	 */
	private void initBtn() {
		if (!tv_driver.getText().toString().equals("") && !tv_deadline.getText().toString().equals("") && !tv_weekday.getText().toString().equals("") && !tv_work_type.getText().toString().equals("") && paStrs != null) {

			if (!TextUtils.isEmpty(detail_tv_showbasicnamex.getText().toString()) && !TextUtils.isEmpty(detail_tv_showbasicsexx.getText().toString()) && !TextUtils.isEmpty(detail_tv_showbasicdatexx.getText().toString()) && !TextUtils.isEmpty(detail_tv_defaltphone.getText().toString())) {
				dealEnterData();
			} else {
				showToastShort("请完善你的基本信息");
			}

		} else {
			showToastShort("请完善岗位信息");
		}
	}

	/**
	 * 处理数据
	 */
	private void dealEnterData() {
		// Disabling the button stops repeated taps from sending the application twice while the
		// request is in flight; onFinished turns it back on.
		enter_btn.setEnabled(false);
		final SweetAlertDialog mDialog = MyDialog.getLoadDialog(this, "正在加载");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		String uId = SharedPreferencesUtils.getString(this, "pk_user", "");
		// The labels hold display text, so each value is turned back into its dictionary key with
		// a reverse lookup before sending.
		String driverValue = Global.getKeyByVlue(tv_driver.getText().toString(), Global.getDic());
		String deadLineValue = Global.getKeyByVlue(tv_deadline.getText().toString(), Global.getDic());
		String workTypeValue = Global.getKeyByVlue(tv_work_type.getText().toString(), Global.getDic());
		String freedsValue = Global.getKeyByVlue(tv_weekday.getText().toString(), Global.getDic());

		String out_url = "https://www.shiftapp.example/mobile/application/apply";
		RequestParams requestParams = new RequestParams(out_url);
		requestParams.addParameter("rId", objectId);
		requestParams.addParameter("uId", uId);
		requestParams.addParameter("PTType", workTypeValue);
		requestParams.addParameter("drive", driverValue);
		requestParams.addParameter("deadline", deadLineValue);
		requestParams.addParameter("workdays", freedsValue);
		// Each schedule string is wrapped in its own object. For example, paStrs {"A","B"} becomes
		// [{"preferSchedule":"A"},{"preferSchedule":"B"}], which is sent as one string parameter.
		JSONArray jsonArray = new JSONArray();
		int count = paStrs.length;
		for (int i = 0; i < count; i++) {
			JSONObject tmpObj = new JSONObject();
			try {
				tmpObj.put("preferSchedule", paStrs[i]);
				jsonArray.put(tmpObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String personInfos = jsonArray.toString();
		requestParams.addParameter("preferSchedule", personInfos);
		requestParams.addParameter("isAndroid", "1");

		requestParams.addHeader("token",
				SharedPreferencesUtils.getString(this, "pk_session", ""));
		// Every end path dismisses the loading dialog, guarded by isShowing, so the dismissals in
		// onSuccess or onError followed by onFinished do no harm.
		x.http().post(requestParams, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException cancelledException) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(SignUpActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				enter_btn.setEnabled(true);
			}

			@Override
			public void onSuccess(String result) {
				JSONObject jsonResult = null;
				try {
					jsonResult = new JSONObject(result);
					String code = jsonResult.getJSONObject("status").optString("code");
					// On success, a row linking this user to the posting is written locally before
					// the confirmation is shown.
					if (code.equals("0")) {
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// The write runs while holding the helper's monitor, and the database is
						// fetched again if the handle is already closed.
						final CityDbHelper helper = CityDbHelper.getInstance(SignUpActivity.this);
						SQLiteDatabase database = helper.getWritableDatabase();
						synchronized (helper) {
							if (!database.isOpen()) {
								database = helper.getWritableDatabase();
							}
							database.beginTransaction();
							String sql = "insert into record(uId,rId) values(?,?);";
							database.execSQL(sql, new Object[]{SharedPreferencesUtils.getString(SignUpActivity.this, "pk_user", ""), objectId});
							DaoConfig.closeDb(null, database, true);
						}
						// Confirming closes the dialog and finishes the activity, which returns
						// the user to the previous screen.
						final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(SignUpActivity.this, "报名成功！", "可在我的-->报名职位查看报名进度");
						confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								confirmDialog.dismiss();
								finish();
							}
						});
						confirmDialog.show();
					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(SignUpActivity.this);
					} else {
						// Any status other than "0" or "110" is shown to the user as a repeated
						// application.
						showToastShort("不能重复报名!");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the schedule picker's request code with result code 11 is handled. The label is
		// marked as set even when no data intent comes back, but paStrs is only filled when there
		// is one.
		if (resultCode == 11 && requestCode == MY_REQUEST_CODE) {
			tv_shift_time.setText("已设置");
			if (data != null) {
				paStrs = data.getStringArrayExtra("infos");
				// Copying into an ArrayList makes the selection Serializable, so it can go back to
				// AttendanceActivity as an extra.
				final List<String> strs = new ArrayList<>();
				for (int i = 0; i < paStrs.length; i++) {
					strs.add(paStrs[i]);
				}
				// This listener replaces the activity's own listener on other_line, so every later
				// launch sends the current selection under "paStrs", and each new result replaces
				// it again.
				other_line.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent mIntent = new Intent(SignUpActivity.this, AttendanceActivity.class);
						mIntent.putExtra("ouId", ouId);
						mIntent.putExtra("type", "signup");
						mIntent.putExtra("paStrs", (Serializable) strs);
						startActivityForResult(mIntent, MY_REQUEST_CODE);
					}
				});
			}

		}
	}

}
