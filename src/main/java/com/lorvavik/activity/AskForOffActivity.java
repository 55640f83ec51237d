/*
 * Lets a user fill in and submit either a leave request or an overtime request, depending on the
 * "kind" extra passed in the launching intent. onCreate reads that extra and the group id, and
 * initView adapts the layout and attaches listeners only when the kind is one of the two known
 * values. Picker dialogs fill the date and time views, and each text change runs onTextChanged,
 * which recomputes the length field. The commit button goes through dealCommit to dealOff or
 * dealOver, which validate the fields and post them with xUtils. While a request is in flight, the
 * button is disabled and a shared loading dialog is shown; onFinished restores both.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 申请请假/加班
 */
public class AskForOffActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private TextView start_off_date;
	private TextView start_off_time;
	private TextView end_off_date;
	private TextView end_off_time;
	private TextView off_work_delay;
	private EditText off_work_reason;
	private LinearLayout image_line;
	private Button off_work_commit;
	private String ouId; //用户所在的组id

	private SweetAlertDialog commitDialog;
	private TextView off_delay_title, title_tv;
	private String kindStr;
	/**
	 * All UI and Toast calls reach the activity through this reference rather than through this.
	 */
	private WeakReference<AskForOffActivity> weak;
	private View view1, view2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_for_off);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<AskForOffActivity>(this);
		//拿到从上一个页面传过来的参数
		Intent intent = getIntent();
		// If the extras are missing, kindStr stays null and initView returns before attaching any
		// listener, so the screen shows the default layout and does not respond.
		if (intent != null) {
			kindStr = intent.getStringExtra("kind");
			ouId = intent.getStringExtra("ouId");
		}
		if (weak.get() != null) {
			initView(weak.get());
		}
		// Built once here and reused by both submit paths; it is created even when initView
		// returned early.
		commitDialog = MyDialog.getLoadDialog(weak.get(), "正在提交");
	}

	//初始化布局
	private void initView(AskForOffActivity weak) {
		view1 = weak.findViewById(R.id.view1);
		view2 = weak.findViewById(R.id.view2);
		title_tv = (TextView) weak.findViewById(R.id.title_tv);
		start_off_date = (TextView) weak.findViewById(R.id.start_off_date);
		start_off_time = (TextView) weak.findViewById(R.id.start_off_time);
		end_off_date = (TextView) weak.findViewById(R.id.end_off_date);
		end_off_time = (TextView) weak.findViewById(R.id.end_off_time);
		off_work_delay = (TextView) weak.findViewById(R.id.off_work_delay);
		off_delay_title = (TextView) weak.findViewById(R.id.off_delay_title);
		off_work_reason = (EditText) weak.findViewById(R.id.off_work_reason);
		image_line = (LinearLayout) weak.findViewById(R.id.image_line);
		off_work_commit = (Button) weak.findViewById(R.id.off_work_commit);

		// Leave works in whole dates, so the two time pickers and their separators are hidden;
		// overtime needs date plus time, so they are shown.
		if ("offWork".equals(kindStr)) {//申请请假
			title_tv.setText("申请请假");
			off_delay_title.setText("请假天数:    ");
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			start_off_time.setVisibility(View.GONE);
			end_off_time.setVisibility(View.GONE);
		} else if ("addWork".equals(kindStr)) {
			title_tv.setText("申请加班");
			off_delay_title.setText("加班时长(小时):    ");
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			start_off_time.setVisibility(View.VISIBLE);
			end_off_time.setVisibility(View.VISIBLE);
		} else return;
		// Listeners are attached only after a known kind was matched, so onClick, dealCommit and
		// onTextChanged can call kindStr.equals without a null check.
		off_work_reason.addTextChangedListener(this);
		start_off_date.addTextChangedListener(this);
		end_off_date.addTextChangedListener(this);
		start_off_time.addTextChangedListener(this);
		end_off_time.addTextChangedListener(this);

		image_line.setOnClickListener(this);
		off_work_commit.setOnClickListener(this);
		start_off_date.setOnClickListener(this);
		end_off_date.setOnClickListener(this);
		start_off_time.setOnClickListener(this);
		end_off_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.image_line://退出功能，点击左上角图标退出
				weak.get().finish();
				break;
			case R.id.start_off_date://开始日期
				DialogUtil.showDateDialog(start_off_date, weak.get());
				break;
			case R.id.start_off_time://开始时间
				DialogUtil.showTimeDialog(start_off_time, weak.get());
				break;
			case R.id.end_off_date://结束日期
				DialogUtil.showDateDialog(end_off_date, weak.get());
				break;
			case R.id.end_off_time://结束时间
				DialogUtil.showTimeDialog(end_off_time, weak.get());
				break;
			case R.id.off_work_commit://提交申请
				dealCommit();
				break;
		}
	}

//请假/加班申请处理
	private void dealCommit() {
		// Any kind other than "offWork" takes the overtime branch; given the guard in initView,
		// that can only be "addWork".
		if (kindStr.equals("offWork")) {
			String startTime = start_off_date.getText().toString();
			String endTime = end_off_date.getText().toString();
			// Whitespace-only dates count as empty here, so the user gets a toast instead of a
			// request.
			if (startTime.trim().length() > 0 && endTime.trim().length() > 0) {
				int currentLength = DateUtil.turnTimeToDay(startTime, endTime);
				String currentLength1 = "" + currentLength;
				dealOff("mobile/approval/addTimeOff/", startTime, endTime, currentLength1);
			} else {
				Toast.makeText(weak.get(), "请选择起始日期！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Date and time are joined with one space, for example a date, then " ", then a time;
			// emptiness is checked later in dealOver, not here.
			String startTime = start_off_date.getText().toString() + " " + start_off_time.getText().toString();
			String endTime = end_off_date.getText().toString() + " " + end_off_time.getText().toString();
			String currentLength = DateUtil.getHourByDate2(startTime, endTime);
			dealOver("mobile/approval/addOvertime/", startTime, endTime, currentLength);
		}
	}

	private void dealOff(String head, String siTime, String edTime, String isLength) {

		final String off_start_date = siTime;
		final String off_end_date = edTime;
		// The length sent to the server is the text onTextChanged wrote into off_work_delay, not
		// the isLength argument.
		final String off_delay = off_work_delay.getText().toString();
		final String reason = off_work_reason.getText().toString();
		// The reason and the computed length must both be non-empty. A length cleared by
		// onTextChanged, because the end date was not after the start, blocks submission here.
		if (TextUtils.isEmpty(start_off_date.getText().toString()) ||
				TextUtils.isEmpty(end_off_date.getText().toString()) ||
				TextUtils.isEmpty(off_delay) ||
				TextUtils.isEmpty(reason)) {
			Toast.makeText(weak.get(), "请完善资料之后再提交!", Toast.LENGTH_SHORT).show();
		} else {
			// Disabling the button blocks a second tap from posting a duplicate request;
			// onFinished re-enables it whatever the outcome.
			off_work_commit.setEnabled(false);
			if (commitDialog != null && !commitDialog.isShowing()) {
				commitDialog.show();
			}
			// The endpoint is the base URL plus the head path plus the stored "pk_user" value,
			// which becomes "" if nothing is stored.
			String out_url = "https://www.app-server.example/" + head + SharedPreferencesUtils.
					getString(weak.get(), "pk_user", "");
			RequestParams requestParams = new RequestParams(out_url);
			requestParams.addBodyParameter("organUnitId", ouId);
			requestParams.addBodyParameter("startTime", off_start_date);
			requestParams.addBodyParameter("endTime", off_end_date);
			requestParams.addBodyParameter("length", off_delay);
			requestParams.addBodyParameter("reason", reason);
			// The session value stored under "pk_session" is sent as the "token" header.
			requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

			x.http().post(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						JSONObject status = jsonObject.getJSONObject("status");
						String code = status.optString("code");
						String message = status.optString("message");
						// Status code "0" sets RESULT_OK before finishing, so the caller sees
						// success. Code "110" opens the token dialog, and any other code shows the
						// server's message. Malformed JSON or a missing "status" object is only
						// printed.
						if (code.equals("0")) {
							Toast.makeText(weak.get(), "提交成功!", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							weak.get().finish();
						} else if (code.equals("110")) {
							MyDialog.getTokenDialog(weak.get());
						} else {
							SweetAlertDialog dialog = MyDialog.getConfirmDialog(weak.get(), message);
							dialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
				}

				// Cancellation needs no handling of its own; onFinished still resets the dialog
				// and button.
				@Override
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {
					// This runs after the success or error callback, so the loading dialog and
					// button state are restored on every path.
					if (commitDialog != null && commitDialog.isShowing()) {
						commitDialog.dismiss();
					}
					off_work_commit.setEnabled(true);
				}
			});
		}
	}

	private void dealOver(String head, String siTime, String edTime, String isLength) {
		final String over_start_time = siTime;
		final String over_end_time = edTime;
		// As in dealOff, the length comes from the displayed field filled by onTextChanged, not
		// from isLength.
		final String over_length = off_work_delay.getText().toString();
		final String reason = off_work_reason.getText().toString();

		// Overtime needs all four date and time fields, plus the length and the reason.
		if (TextUtils.isEmpty(start_off_date.getText().toString()) ||
				TextUtils.isEmpty(start_off_time.getText().toString()) ||
				TextUtils.isEmpty(end_off_date.getText().toString()) ||
				TextUtils.isEmpty(end_off_time.getText().toString()) ||
				TextUtils.isEmpty(over_length) ||
				TextUtils.isEmpty(reason)) {
			Toast.makeText(weak.get(), "请完善资料之后再提交!", Toast.LENGTH_SHORT).show();
		} else {
			off_work_commit.setEnabled(false);
			if (commitDialog != null && !commitDialog.isShowing()) {
				commitDialog.show();
			}
			// Same endpoint scheme and headers as dealOff; only the head path differs, so both
			// share the same response-code handling below.
			String out_url = "https://www.app-server.example/" + head + SharedPreferencesUtils.
					getString(weak.get(), "pk_user", "");
			RequestParams requestParams = new RequestParams(out_url);
			requestParams.addBodyParameter("organUnitId", ouId);
			requestParams.addBodyParameter("startTime", over_start_time);
			requestParams.addBodyParameter("endTime", over_end_time);
			requestParams.addBodyParameter("length", over_length);
			requestParams.addBodyParameter("reason", reason);
			requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

			x.http().post(requestParams, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String s) {
					try {
						JSONObject jsonObject = new JSONObject(s);
						JSONObject status = jsonObject.getJSONObject("status");
						String code = status.optString("code");
						String message = status.optString("message");
						if (code.equals("0")) {
							Toast.makeText(weak.get(), "提交成功!", Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							weak.get().finish();
						} else if (code.equals("110")) {
							MyDialog.getTokenDialog(weak.get());
						} else {
							SweetAlertDialog dialog = MyDialog.getConfirmDialog(weak.get(), message);
							dialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					// Same handling as the leave path, plus a log line.
					Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
					Log.i("error", "request error");
				}

				@Override
				public void onCancelled(CancelledException e) {

				}

				@Override
				public void onFinished() {
					if (commitDialog != null && commitDialog.isShowing()) {
						commitDialog.dismiss();
					}
					off_work_commit.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Nothing to do before a change; all recomputation happens in onTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This one handler is registered on five views, so it ignores which view changed and
		// re-reads every field each time. The 60-character reason check only shows a warning toast
		// and does not truncate the text.
		String content = off_work_reason.getText().toString();
		int textLength = content.length();
		if (textLength >= 60) {
			Toast.makeText(weak.get(), "字数不能超过60字", Toast.LENGTH_SHORT).show();
		}
		String startDate = start_off_date.getText().toString();
		String endDate = end_off_date.getText().toString();
		String startTime = start_off_time.getText().toString();
		String endTime = end_off_time.getText().toString();

		if (kindStr.equals("offWork")) {    //请假
			// For leave, the day count is recomputed only when both dates are set. A count of zero
			// or less clears the field.
			if (startDate.length() > 0 && endDate.length() > 0) {
				int delay = DateUtil.turnTimeToDay(startDate, endDate);        //天数
				if (delay > 0) {
					off_work_delay.setText(delay + "");
				} else {
					off_work_delay.setText("");
					Toast.makeText(weak.get(), "结束时间不能早于开始时间，请重新选择", Toast.LENGTH_SHORT).show();
				}
			}

		} else {    //加班
			// Hours are recomputed only once all four date and time fields are filled. An empty
			// result from getHourByDate2 triggers the warning.
			if (startDate.length() > 0 && endDate.length() > 0 &&
					startTime.length() > 0 && endTime.length() > 0) {
				String sta = startDate + " " + startTime;
				String end = endDate + " " + endTime;
				String hours = DateUtil.getHourByDate2(sta, end);
				//判断: 结束时间是否晚于 开始时间;如果不晚于,时长填充空;
				if ("".equals(hours))
					Toast.makeText(weak.get(), "结束时间需晚于开始时间，请重新选择", Toast.LENGTH_SHORT).show();
				// The field is set either way, so an empty result also clears any earlier length,
				// and dealOver then rejects the submit.
				off_work_delay.setText(hours);
			}
		}

	}

	/**
	 * All recomputation is done in onTextChanged, so nothing happens after the edit.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

}
