/*
 * Shows a staff member's onboarding details in three sections: basic info, bank account and
 * highest degree. From here the user can open an editor for each section, change the head image,
 * and move to the next step once every required field is filled. onCreate reads the intent extras
 * and wires up the views. Each onResume first reads a stored completeness flag from the local
 * database, then re-fetches all three sections over HTTP and writes them into the text views. Text
 * watchers on the sixteen required views re-check completeness on every change, store the result
 * as a new isComplete row, and switch the next button between grey and green. Editors, the photo
 * chooser, the crop screen and the next step all report back through onActivityResult, keyed by
 * request code.
 */
package com.lorvavik.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.BankPojo;
import com.lorvavik.Bean.CardPojo;
import com.lorvavik.Bean.MajorPojo;
import com.lorvavik.Bean.MaxDegreePojo;
import com.lorvavik.Bean.StAddPojo;
import com.lorvavik.Bean.StPerBean;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.minemodule.Activity_resume_stu;
import com.lorvavik.photo.FileTools;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.sweetalert.SweetAlertDialog.OnSweetClickListener;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PhotoUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.m.permission.ShowRequestPermissionRationale;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The activity is itself the click listener for every tappable view and the text watcher for the
 * sixteen required text views.
 */
public class GoJobActivity extends BaseActivity implements OnClickListener,
		TextWatcher {
	/**
	 * Callbacks, dialogs and database helpers take their Context from this reference rather than
	 * from the outer instance.
	 */
	private WeakReference<GoJobActivity> weak = new WeakReference<>(this);
	private Button next_step_btn;
	/**
	 * Bank account parsed from the getAccount response; it is handed to the bank editor, and its
	 * card image goes to the next step.
	 */
	private BankPojo pojo;
	/**
	 * Defaults to true when the extra is absent; false hides all three edit rows.
	 */
	private Boolean canEdit;
	/**
	 * When status is one of R6, R7, R8, R9, R10 or R12, the edit rows are hidden, both at startup
	 * and after the degree response.
	 */
	private String staffId, ouId, status;
	private LinearLayout detail_lin_addstu, back_line, detail_lin_addbased,
			detail_lin_addbased1, detail_lin_addbased2;// 学历

	private TextView detail_tv_showbasicnamex, brith_content,
			detail_tv_showbasicsexx, detail_tv_showbasicdatexx,
			detail_tv_defaltphone, detail_tv_showcruemailxx,
			detail_tv_phone_num, detail_tv_email, detail_tv_deadline,
			tv_bank, tv_bank_holder, tv_bank_num, tv_bank_city, tv_school,
			tv_xueli, tv_major, tv_endtime;
	private ImageView detail_img_headImg;
	private SweetAlertDialog choiseCameraDialog;// 选择相机Dialog

	/**
	 * Request codes for activity results. The permission codes 2 to 4 further down travel on a
	 * separate channel, so the shared value 2 does not clash.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Set each time the photo chooser is confirmed or cancelled; the camera result crops this
	 * file.
	 */
	private File mPhotoFile;
	private String mPhotoPath;
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";// 头像文件名称
	/**
	 * Basic info parsed in initData. It is passed to the basic and bank editors, and its ID card
	 * images and certificates go to the next step.
	 */
	private StPerBean bean;
	private RelativeLayout rel_stu;
	/**
	 * Stays null until the degree request returns data; the study editor only receives it when
	 * set.
	 */
	private MaxDegreePojo maPojo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gjob);
		ActivityUtil.activityList.add(this);
		Intent intent = getIntent();
		if (intent != null) {
			staffId = intent.getStringExtra("staffId");
			ouId = intent.getStringExtra("ouId");
			status = intent.getStringExtra("status");
			// The default of true makes editing allowed when the caller does not say otherwise.
			canEdit = intent.getBooleanExtra("canEdit", true);
		}
		// initView reads status and canEdit, so the extras must be read first; initListener needs
		// the views that initView looks up.
		initView();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs before initData so that, when the record is incomplete, the text watchers are
		// already attached by the time the responses fill the views.
		dealNext();

		// Refetching on every resume reloads whatever the editors changed on the server.
		initData();
	}

	/**
	 * Fires three independent GET requests whose responses can arrive in any order. Each one fills
	 * its own field (bean, pojo, maPojo) and its own views, and none waits for another.
	 */
	private void initData() {
		String out_url2 = "https://www.jobs-portal.example/mobile/staff/getBasicInfo/"
				+ staffId;
		RequestParams requestParams2 = new RequestParams(out_url2);
		// Every request carries the stored "pk_session" value as its token header, or an empty
		// string if none is stored.
		requestParams2.addHeader("token",
				SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		x.http().get(requestParams2, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String s) {
				try {
					JSONObject obj = new JSONObject(s);
					// Only status code "0" is handled; any other code leaves the views unchanged.
					String code = obj.getJSONObject("status").optString("code");
					if ("0".equals(code)) {
						JSONObject data = obj.getJSONObject("data");
						bean = new StPerBean();
						bean.setObjectId(data.optString("objectId"));
						bean.setUid(data.optString("uid"));
						bean.setName(data.optString("name"));
						bean.setNickname(data.optString("nickname"));
						bean.setGender(data.optString("gender"));
						bean.setDob(data.optString("dob"));
						bean.setEmail(data.optString("email"));
						bean.setMobile(data.optString("mobile"));
						bean.setIdCard(data.optString("idCard"));
						bean.setEnterTime(data.optString("enterTime"));
						bean.setLeaveTime(data.optString("leaveTime"));
						// The address object is read only when it is not JSON null; otherwise bean
						// has no address and the address views keep their previous text.
						if (!data.isNull("address")) {
							JSONObject addressArr = data
									.getJSONObject("address");
							StAddPojo stAddPojo = new StAddPojo();
							stAddPojo.setProvince(addressArr
									.optString("province"));
							stAddPojo.setCity(addressArr.optString("city"));
							stAddPojo.setDistrict(addressArr
									.optString("district"));
							stAddPojo.setProvinceValue(addressArr
									.optString("provinceValue"));
							stAddPojo.setCityValue(addressArr
									.optString("cityValue"));
							stAddPojo.setDistrictValue(addressArr
									.optString("districtValue"));
							stAddPojo.setDetail(addressArr.optString("detail"));
							bean.setAddress(stAddPojo);

						}

						if (!data.isNull("idCardImage")) {

							JSONObject cardObj = data
									.getJSONObject("idCardImage");
							CardPojo cardPojo = new CardPojo();
							cardPojo.setBack(cardObj.optString("back"));
							cardPojo.setFront(cardObj.optString("front"));
							bean.setIdCardImage(cardPojo);
						}

						if (!data.isNull("certificates")) {
							JSONArray array = data.getJSONArray("certificates");
							// An empty certificates array leaves bean's certificates unset, so the
							// next step sends no schoolImages extra.
							if (array.length() > 0) {
								List<String> certificates = new ArrayList<String>();
								for (int j = 0; j <= array.length() - 1; j++) {
									certificates.add(array.getString(j));
								}
								bean.setCertificates(certificates);
							}
						}

						detail_tv_showbasicnamex.setText(bean.getName());
						brith_content.setText(bean.getDob());
						detail_tv_showbasicsexx.setText(bean.getGender());
						// Region text example. Province "A", city "B", district "C" shows "ABC".
						// With district equal to the literal "null", it shows "AB", or empty text
						// if province or city is also "null".
						if (bean.getAddress() != null) {
							if (bean.getAddress().getDistrictValue()
									.equals("null")) {
								if ("null".equals(bean.getAddress()
										.getProvinceValue())
										|| "null".equals(bean.getAddress()
												.getCityValue())) {
									detail_tv_showbasicdatexx.setText("");
								} else {
									detail_tv_showbasicdatexx.setText(bean
											.getAddress().getProvinceValue()
											+ bean.getAddress().getCityValue());
								}
							} else {
								detail_tv_showbasicdatexx.setText(bean
										.getAddress().getProvinceValue()
										+ bean.getAddress().getCityValue()
										+ bean.getAddress().getDistrictValue());
							}
							detail_tv_defaltphone.setText(bean.getAddress()
									.getDetail());
						}
						detail_tv_showcruemailxx.setText(bean.getIdCard());
						detail_tv_phone_num.setText(bean.getMobile());
						detail_tv_email.setText(bean.getEmail());
						// Each '-' becomes '/', and the two dates are joined by '-'. For example,
						// enterTime "Y-M-D" and leaveTime "y-m-d" give "Y/M/D-y/m/d".
						detail_tv_deadline.setText(bean.getEnterTime().replace(
								'-', '/')
								+ "-"
								+ bean.getLeaveTime().replace('-', '/'));

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// The bank account request is keyed by staffId, like the basic info request.
		String out_url = "https://www.jobs-portal.example/mobile/staff/getAccount/" + staffId;
		RequestParams requestParams = new RequestParams(out_url);
		requestParams.addHeader("token",
				SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		x.http().get(requestParams, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String s) {
				try {
					JSONObject obj = new JSONObject(s);
					String code = obj.getJSONObject("status").optString("code");
					if ("0".equals(code)) {
						JSONObject data = obj.getJSONObject("data");
						System.out.println("bankinfo" + data);
						// If data has no account object, getJSONObject throws, the exception is
						// printed, and the bank views stay as they were.
						JSONObject account = data.getJSONObject("account");
						pojo = new BankPojo();
						pojo.setBankNum(account.optString("number"));
						pojo.setBank(account.optString("bankName"));
						pojo.setBankHolder(account.optString("holder"));
						pojo.setBankCity(account.optString("city"));
						pojo.setCardImage(account.optString("cardImage"));
						tv_bank.setText(pojo.getBank());
						tv_bank_holder.setText(pojo.getBankHolder());
						tv_bank_num.setText(pojo.getBankNum());
						tv_bank_city.setText(pojo.getBankCity());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// 获取最高学历
		String out_url1 = "https://www.jobs-portal.example/mobile/profile/getHighestDegree/"
				+ SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		RequestParams requestParams1 = new RequestParams(out_url1);
		requestParams1.addHeader("token",
				SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		x.http().get(requestParams1, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String s) {
				try {
					JSONObject obj = new JSONObject(s);
					String code = obj.getJSONObject("status").optString("code");
					if ("0".equals(code)) {
						// A null data field means no degree is on record. The else branch then
						// shows the add-education row instead of the degree summary.
						if (!obj.isNull("data")) {
							JSONObject data = obj.getJSONObject("data");
							maPojo = new MaxDegreePojo();
							maPojo.setId(data.optString("id"));
							maPojo.setDegree(data.optString("degree"));
							maPojo.setGraduation_school(data
									.optString("graduation_school"));
							maPojo.setGraduation_year(data
									.optString("graduation_year"));
							maPojo.setOthers(data.optString("major"));
							maPojo.setStart_year(data.optString("start_year"));
							rel_stu.setVisibility(View.VISIBLE);
							detail_lin_addstu.setVisibility(View.GONE);
							detail_lin_addbased2.setVisibility(View.VISIBLE);

							// The edit row was just made visible above, so the status and canEdit
							// checks must come after it to hide it again.
							if (!TextUtils.isEmpty(status)) {
								if ("R6".equals(status) || "R7".equals(status)
										|| "R8".equals(status)
										|| "R9".equals(status)
										|| "R10".equals(status)
										|| "R12".equals(status)) {
									detail_lin_addbased2.setVisibility(View.GONE);
								}
							}
							if (!canEdit) {
								detail_lin_addbased2.setVisibility(View.GONE);
							}
							tv_school.setText(maPojo.getGraduation_school());
							tv_xueli.setText(maPojo.getDegree());
							tv_major.setText(maPojo.getOthers());
							// Each '-' becomes '年' and "月" is appended to each part. For example,
							// start_year "A-B" and graduation_year "C-D" give "A年B月-C年D月".
							tv_endtime.setText(maPojo.getStart_year().replace(
									'-', '年')
									+ "月-"
									+ maPojo.getGraduation_year().replace('-',
											'年') + "月");
						} else {
							rel_stu.setVisibility(View.GONE);
							detail_lin_addbased2.setVisibility(View.GONE);
							detail_lin_addstu.setVisibility(View.VISIBLE);
						}

					} else if (code.equals("110")) {
						MyDialog.getTokenDialog(weak.get());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * next_step_btn gets its listener from dealNext and doSave, and detail_lin_addstu gets its
	 * listener in initView, so neither is set here.
	 */
	private void initListener() {
		back_line.setOnClickListener(this);
		detail_lin_addbased.setOnClickListener(this);
		detail_lin_addbased1.setOnClickListener(this);
		detail_lin_addbased2.setOnClickListener(this);
		detail_img_headImg.setOnClickListener(this);
	}

	/**
	 * 判断信息是否填写完整
	 */
	private void dealNext() {
		// If the stored flag says the record is complete, the button turns green and leads to the
		// next step, and no watchers are attached. Otherwise the watchers from here on keep
		// re-checking as text arrives.
		if (isCompleted()) {
			next_step_btn.setBackgroundColor(Color.parseColor("#42BC55"));
			next_step_btn.setOnClickListener(this);
		} else {
			// These sixteen views are exactly the ones doSave checks. Each setText from initData
			// or onActivityResult therefore triggers a completeness check.
			detail_tv_showbasicnamex.addTextChangedListener(this);
			detail_tv_showbasicsexx.addTextChangedListener(this);
			detail_tv_showbasicdatexx.addTextChangedListener(this);
			detail_tv_defaltphone.addTextChangedListener(this);
			detail_tv_showcruemailxx.addTextChangedListener(this);
			detail_tv_phone_num.addTextChangedListener(this);
			detail_tv_email.addTextChangedListener(this);
			detail_tv_deadline.addTextChangedListener(this);

			tv_bank.addTextChangedListener(this);
			tv_bank_holder.addTextChangedListener(this);
			tv_bank_num.addTextChangedListener(this);
			tv_bank_city.addTextChangedListener(this);

			tv_school.addTextChangedListener(this);
			tv_xueli.addTextChangedListener(this);
			tv_major.addTextChangedListener(this);
			tv_endtime.addTextChangedListener(this);

			// While the record is incomplete, the button only shows a toast asking for complete
			// information.
			next_step_btn.setBackgroundColor(Color.GRAY);
			next_step_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(weak.get(), "请填写完整您的个人信息!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	private void initView() {
		if (weak != null) {
			// Every view is looked up through the weak reference, which refers to this activity
			// while it is alive.
			brith_content = (TextView) weak.get().findViewById(
					R.id.brith_content);
			detail_lin_addstu = (LinearLayout) weak.get().findViewById(
					R.id.detail_lin_addstu);
			rel_stu = (RelativeLayout) weak.get().findViewById(R.id.rel_stu);
			detail_tv_showbasicnamex = (TextView) weak.get().findViewById(
					R.id.detail_tv_showbasicnamex);
			detail_tv_showbasicsexx = (TextView) weak.get().findViewById(
					R.id.detail_tv_showbasicsexx);
			detail_tv_showbasicdatexx = (TextView) weak.get().findViewById(
					R.id.detail_tv_showbasicdatexx);
			detail_tv_defaltphone = (TextView) weak.get().findViewById(
					R.id.detail_tv_defaltphone);
			detail_tv_showcruemailxx = (TextView) weak.get().findViewById(
					R.id.detail_tv_showcruemailxx);
			detail_tv_phone_num = (TextView) weak.get().findViewById(
					R.id.detail_tv_phone_num);
			detail_tv_email = (TextView) weak.get().findViewById(
					R.id.detail_tv_email);
			detail_tv_deadline = (TextView) weak.get().findViewById(
					R.id.detail_tv_deadline);
			back_line = (LinearLayout) weak.get().findViewById(R.id.back_line);

			detail_lin_addbased = (LinearLayout) weak.get().findViewById(
					R.id.detail_lin_addbased);
			detail_lin_addbased1 = (LinearLayout) weak.get().findViewById(
					R.id.detail_lin_addbased1);
			detail_lin_addbased2 = (LinearLayout) weak.get().findViewById(
					R.id.detail_lin_addbased2);

			detail_img_headImg = (ImageView) weak.get().findViewById(
					R.id.detail_img_headImg);

			next_step_btn = (Button) weak.get()
					.findViewById(R.id.next_step_btn);

			tv_bank = (TextView) weak.get().findViewById(R.id.tv_bank);
			tv_bank_holder = (TextView) weak.get().findViewById(
					R.id.tv_bank_holder);
			tv_bank_num = (TextView) weak.get().findViewById(R.id.tv_bank_num);
			tv_bank_city = (TextView) weak.get().findViewById(R.id.tv_bank_city);

			tv_school = (TextView) weak.get().findViewById(R.id.tv_school);
			tv_xueli = (TextView) weak.get().findViewById(R.id.tv_xueli);
			tv_major = (TextView) weak.get().findViewById(R.id.tv_major);
			tv_endtime = (TextView) weak.get().findViewById(R.id.tv_endtime);

			// For these status codes all three edit rows are hidden, so only viewing is possible.
			if (!TextUtils.isEmpty(status)) {
				if ("R6".equals(status) || "R7".equals(status)
						|| "R8".equals(status) || "R9".equals(status)
						|| "R10".equals(status) || "R12".equals(status)) {
					detail_lin_addbased.setVisibility(View.GONE);
					detail_lin_addbased1.setVisibility(View.GONE);
					detail_lin_addbased2.setVisibility(View.GONE);
				}
			}

			// canEdit false hides the same rows regardless of status.
			if (!canEdit) {
				detail_lin_addbased.setVisibility(View.GONE);
				detail_lin_addbased1.setVisibility(View.GONE);
				detail_lin_addbased2.setVisibility(View.GONE);
			}
			detail_lin_addstu.setOnClickListener(this);
			// PhotoUtil.setHeadImage loads the initial head image into detail_img_headImg.
			PhotoUtil.setHeadImage(detail_img_headImg, weak.get()); // 设置头像
		}
	}

	/**
	 * Rationale handler for code 2, reached through the proxy's rationale(). It shows a toast,
	 * then requests external storage write again.
	 */
	@ShowRequestPermissionRationale(REQUECT_CODE_SDCARD)
	public void whyNeedSdCard() {
		Toast.makeText(weak.get(), "I need write news to sdcard!",
				Toast.LENGTH_SHORT).show();
		MPermissions.requestPermissions(weak.get(), REQUECT_CODE_SDCARD,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Forwards the results to MPermissions, which dispatches them through the permission proxy to
	 * the annotated grant and denied methods below.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		MPermissions.onRequestPermissionsResult(weak.get(), requestCode,
				permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Request codes for permissions. They must match the cases in GoJobActivity$$PermissionProxy.
	 */
	private static final int REQUECT_CODE_SDCARD = 2;
	private static final int REQUECT_CODE_CAMERA = 3;
	private static final int REQUECT_CODE_WRITE_SETTINGS = 4;

	/**
	 * The grant and denied handlers are empty, so a result on any of the three codes causes no
	 * action here.
	 */
	@PermissionGrant(REQUECT_CODE_SDCARD)
	public void requestSdcardSuccess() {
	}

	@PermissionDenied(REQUECT_CODE_SDCARD)
	public void requestSdcardFailed() {
	}

	@PermissionGrant(REQUECT_CODE_CAMERA)
	public void requestCameraSuccess() {
	}

	@PermissionDenied(REQUECT_CODE_CAMERA)
	public void requestCameraFailed() {
	}

	@PermissionGrant(REQUECT_CODE_WRITE_SETTINGS)
	public void requestWriteSettingSuccess() {
	}

	@PermissionDenied(REQUECT_CODE_WRITE_SETTINGS)
	public void requestWriteSettingFailed() {
	}

	@Override
	public void onClick(View v) {
		// Handles all taps registered in initListener and initView, plus the next button once the
		// record is complete.
		switch (v.getId()) {
		case R.id.back_line:
			if (weak.get() != null)
				weak.get().finish();
			break;
		case R.id.detail_img_headImg:
			// Camera and write-settings permissions are requested on every head image tap, before
			// the chooser opens.
			MPermissions.requestPermissions(weak.get(), REQUECT_CODE_CAMERA,
					Manifest.permission.CAMERA);
			MPermissions.requestPermissions(weak.get(),
					REQUECT_CODE_WRITE_SETTINGS,
					Manifest.permission.WRITE_SETTINGS);
			// The storage request is made here only when no rationale is due. Otherwise
			// whyNeedSdCard, the rationale handler for code 2, issues it after a toast.
			if (!MPermissions.shouldShowRequestPermissionRationale(weak.get(),
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					REQUECT_CODE_SDCARD)) {
				MPermissions.requestPermissions(weak.get(),
						REQUECT_CODE_SDCARD,
						Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			// 判断是否有SD卡,如果有则从相册获取图片，否则提示
			if (!FileTools.hasSdcard()) {
				// Without an SD card the chooser is never shown.
				showToastShort("没有找到SD卡，请检查SD卡是否存在");
			} else {
				// With an SD card present, the choice between gallery and camera happens in the
				// dialog built by showCustomMessageOK.
				showCustomMessageOK();
			}
			break;
		case R.id.detail_lin_addbased:
			// Request codes 10 to 12 choose the editor in startAc, and their results come back to
			// the matching cases in onActivityResult.
			startAc("basicInfo", 10);
			break;
		case R.id.detail_lin_addbased1:
			startAc("bankInfo", 11);
			break;
		case R.id.detail_lin_addbased2:
			startAc("studyInfo", 12);
			break;
		// Opens Activity_resume_stu without a request code, so nothing comes back through
		// onActivityResult. The next onResume refetch picks up any new degree.
		case R.id.detail_lin_addstu:
			Intent deIntent = new Intent(weak.get(), Activity_resume_stu.class);
			startActivity(deIntent);
			break;
		case R.id.next_step_btn:
			// Packs everything the next step needs: ids, canEdit, an optional status, and image
			// references taken from the loaded bank and basic info.
			Intent mIntent = new Intent(weak.get(), EntrySouceActivity.class);
			mIntent.putExtra("staffId", staffId);
			mIntent.putExtra("ouId", ouId);
			mIntent.putExtra("canEdit", canEdit);
			if (!TextUtils.isEmpty(status)) {
				mIntent.putExtra("status", status);
			}
			// Image extras are added only when non-empty, so the receiver can use their presence
			// as a signal.
			if (pojo != null && pojo.getCardImage() != null
					&& !TextUtils.isEmpty(pojo.getCardImage())) {
				mIntent.putExtra("bankImage", pojo.getCardImage());
			}
			if (bean != null && bean.getIdCardImage() != null) {
				if (bean.getIdCardImage().getFront() != null
						&& !TextUtils.isEmpty(bean.getIdCardImage().getFront())) {
					mIntent.putExtra("frontImage", bean.getIdCardImage().getFront());
				}
				if (bean.getIdCardImage().getBack() != null
						&& !TextUtils.isEmpty(bean.getIdCardImage().getBack())) {
					mIntent.putExtra("backImage", bean.getIdCardImage().getBack());
				}
			}

			if (bean != null && bean.getCertificates() != null) {
				// The cast lets the certificate list travel as a Serializable extra.
				mIntent.putExtra("schoolImages", (Serializable)bean.getCertificates());
			}

			// Request code 5; a result code of 6 from the next step also closes this screen, as
			// handled in onActivityResult.
			startActivityForResult(mIntent, 5);
			break;
		}
	}

	/**
	 * 用于跳转
	 * 
	 * @param flag
	 * @param requestCode
	 */
	private void startAc(String flag, int requestCode) {
		// 10 opens the basic editor with staffId and bean. 11 opens the bank editor with staffId,
		// pojo and bean. 12 opens the study editor with maPojo only. An unknown code starts
		// nothing.
		if (requestCode == 10) {
			Intent mIntent = new Intent(weak.get(), EntryBacActivity.class);// 基本信息
			mIntent.putExtra("staffId", staffId);
			if (bean != null) {
				mIntent.putExtra("bean", bean);
			}
			startActivityForResult(mIntent, requestCode);
		} else if (requestCode == 11) {
			Intent mIntent = new Intent(weak.get(), EntryBankActivity.class);// 汇款信息
			mIntent.putExtra("staffId", staffId);
			if (pojo != null) {
				mIntent.putExtra("pojo", pojo);
			}
			if (bean != null) {
				mIntent.putExtra("bean", bean);
			}
			startActivityForResult(mIntent, requestCode);
		} else if (requestCode == 12) {
			Intent mIntent = new Intent(weak.get(), EntryStuActivity.class);// 学生信息
			if (maPojo != null) {
				mIntent.putExtra("maPojo", maPojo);
			}
			startActivityForResult(mIntent, requestCode);
		}
	}

	/**
	 * 使用当前系统时间作为上传图片的名称
	 * 
	 * @return String
	 */
	private String getPhotoFileName() {
		// Builds names of the form IMG_yyyyMMdd_HHmmss.jpg from the current time, so two picks
		// within the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 选择提示对话框
	 */
	private void showCustomMessageOK() {
		// On the chooser dialog, confirm opens the gallery and cancel opens the camera; either
		// button dismisses the dialog after starting its activity.
		choiseCameraDialog = MyDialog.getChoiseCameraDialog(weak.get());

		choiseCameraDialog.setConfirmClickListener(new OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// The gallery pick comes back as IMAGE_REQUEST_CODE with the chosen image's Uri in
				// the result data.
				Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intentFromGallery.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Each pick rebuilds the timestamped path and creates the file if it does not
				// exist yet.
				mPhotoPath = "mnt/sdcard/DCIM/Camera/" + getPhotoFileName();
				mPhotoFile = new File(mPhotoPath);
				if (!mPhotoFile.exists()) {
					try {
						mPhotoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
					choiseCameraDialog.dismiss();
				}
			}
		});

		choiseCameraDialog.setCancelClickListener(new OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				// The camera is told to write into mPhotoFile only when an SD card is present. The
				// CAMERA_REQUEST_CODE result then crops that file.
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可用，存储照片文件
				if (FileTools.hasSdcard()) {
					mPhotoPath = "mnt/sdcard/DCIM/Camera/" + getPhotoFileName();
					mPhotoFile = new File(mPhotoPath);
					if (!mPhotoFile.exists()) {
						try {
							mPhotoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mPhotoFile));
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
				if (choiseCameraDialog != null && choiseCameraDialog.isShowing()) {
					choiseCameraDialog.dismiss();
				}
			}
		});
		choiseCameraDialog.show();
	}

	/**
	 * Asks a crop activity for a square 1:1 crop scaled to 320 by 320. Because return-data is
	 * true, the cropped image comes back in the result intent under RESULT_REQUEST_CODE.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result from any of the launched activities is ignored entirely.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case IMAGE_REQUEST_CODE:
					// The picked image's Uri goes straight to cropping.
					startPhotoZoom(data.getData());

					break;
				case CAMERA_REQUEST_CODE:
					if (FileTools.hasSdcard()) {
						// the camera wrote the photo to mPhotoFile
						File tempFile = mPhotoFile != null ? mPhotoFile
								: new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
						// mPhotoFile is set whenever the chooser was used. The IMAGE_FILE_NAME
						// file in external storage is used only if it is null.
						startPhotoZoom(Uri.fromFile(tempFile));
					} else {
						showToastShort("未找到存储卡，无法存储照片！");
					}
					break;
				case RESULT_REQUEST_CODE:
					// PhotoUtil.setImageToView takes the crop result and shows it in the head
					// image view.
					if (data != null) {
							PhotoUtil.setImageToView(data, detail_img_headImg,
									weak.get()); // 更新视图中的头像
					}

					break;
				case 5:
					// Result code 6 from the next step is passed on to this screen's caller before
					// this screen finishes.
					if (resultCode == 6) {
						setResult(6);
						weak.get().finish();
					}
					break;
				case 10:// 修改基本信息
					// The basic editor returns a MajorPojo. The eight basic views are refilled
					// from it, and the period is shown as start + " 至 " + end.
					MajorPojo pojo = (MajorPojo) data
							.getSerializableExtra("MajorPojo");

					// 更新现实信息
					detail_tv_showbasicnamex.setText(pojo.getName());
					detail_tv_showbasicsexx.setText(pojo.getSex());
					detail_tv_showbasicdatexx.setText(pojo.getHouse());
					detail_tv_defaltphone.setText(pojo.getAddress());
					detail_tv_showcruemailxx.setText(pojo.getID());
					detail_tv_phone_num.setText(pojo.getPhone());
					detail_tv_email.setText(pojo.getEmail());
					detail_tv_deadline.setText(pojo.getStartTime() + " 至 "
							+ pojo.getEndTime());
				case 11:
					// The bank editor returns a BankPojo; the bank views are updated only when it
					// is present.
					BankPojo pojo1 = (BankPojo) data
							.getSerializableExtra("BankPojo");

					if (pojo1 != null) {
						// 更新现实信息
						tv_bank.setText(pojo1.getBank());
						tv_bank_holder.setText(pojo1.getBankHolder());
						tv_bank_num.setText(pojo1.getBankNum());
						tv_bank_city.setText(pojo1.getBankCity());
					}
				}
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		doSave();
	}

	/**
	 * Re-checks the same sixteen views after every text change. The else-if condition is the exact
	 * complement of the first branch, so on each call exactly one branch writes a flag row and
	 * sets the button.
	 */
	private void doSave() {
		if (TextUtils.isEmpty(detail_tv_showbasicnamex.getText().toString())
				|| TextUtils.isEmpty(detail_tv_showbasicsexx.getText()
						.toString())
				|| TextUtils.isEmpty(detail_tv_showbasicdatexx.getText()
						.toString())
				|| TextUtils.isEmpty(detail_tv_defaltphone.getText().toString())
				|| TextUtils.isEmpty(detail_tv_showcruemailxx.getText()
						.toString())
				|| TextUtils
						.isEmpty(detail_tv_phone_num.getText().toString())
				|| TextUtils.isEmpty(detail_tv_email.getText().toString())
				|| TextUtils.isEmpty(detail_tv_deadline.getText().toString())
				|| TextUtils.isEmpty(tv_bank.getText().toString())
				|| TextUtils.isEmpty(tv_bank_holder.getText().toString())
				|| TextUtils.isEmpty(tv_bank_num.getText().toString())
				|| TextUtils.isEmpty(tv_bank_city.getText().toString())
				|| TextUtils.isEmpty(tv_school.getText().toString())
				|| TextUtils.isEmpty(tv_xueli.getText().toString())
				|| TextUtils.isEmpty(tv_major.getText().toString())
				|| TextUtils.isEmpty(tv_endtime.getText().toString())) {

			// While responses are still arriving, each change writes a "false" row until the last
			// of the sixteen views becomes non-empty.
			insertData("false");
			next_step_btn.setBackgroundColor(Color.GRAY);
			next_step_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(weak.get(), "请填写完整您的个人信息!", Toast.LENGTH_SHORT).show();
				}
			});

		} else if (!TextUtils.isEmpty(detail_tv_showbasicnamex.getText()
				.toString())
				&& !TextUtils.isEmpty(detail_tv_showbasicsexx.getText()
						.toString())
				&& !TextUtils.isEmpty(detail_tv_showbasicdatexx.getText()
						.toString())
				&& !TextUtils.isEmpty(detail_tv_defaltphone.getText()
						.toString())
				&& !TextUtils.isEmpty(detail_tv_showcruemailxx.getText()
						.toString())
				&& !TextUtils.isEmpty(detail_tv_phone_num.getText().toString())
				&& !TextUtils.isEmpty(detail_tv_email.getText().toString())
				&& !TextUtils.isEmpty(detail_tv_deadline.getText().toString())
				&& !TextUtils.isEmpty(tv_bank.getText().toString())
				&& !TextUtils.isEmpty(tv_bank_holder.getText().toString())
				&& !TextUtils.isEmpty(tv_bank_num.getText().toString())
				&& !TextUtils.isEmpty(tv_bank_city.getText().toString())
				&& !TextUtils.isEmpty(tv_school.getText().toString())
				&& !TextUtils.isEmpty(tv_xueli.getText().toString())
				&& !TextUtils.isEmpty(tv_major.getText().toString())
				&& !TextUtils.isEmpty(tv_endtime.getText().toString())) {

			// Writing "true" lets the next onResume go straight to the green button through
			// isCompleted.
			insertData("true");
			next_step_btn.setBackgroundColor(Color.parseColor("#42BC55"));
			next_step_btn.setOnClickListener(this);
		}
	}

	/**
	 * 将自己信息是否已经填写完整存入数据库
	 */
	private void insertData(String flag) {
		// Appends a new row on every call instead of updating one, so a staffId collects many rows
		// and isCompleted reads the last one.
		CityDbHelper helper = CityDbHelper.getInstance(weak.get());
		SQLiteDatabase database = helper.getWritableDatabase();
		// Locking on the shared helper instance keeps this insert and the isCompleted query from
		// running at the same time within this process.
		synchronized (helper) {
			if (!database.isOpen()) {
				database = helper.getWritableDatabase();
			}
			database.beginTransaction();
			// Bound arguments carry staffId and the flag text "true" or "false".
			String sql = "insert into isComplete(staffId,isCompleted) values(?,?);";
			database.execSQL(sql, new Object[] { staffId, flag });
			DaoConfig.closeDb(null, database, true);
		}
	}

	/**
	 * 查询自己的信息是否已经填写完整
	 */
	private boolean isCompleted() {

		// Returns the flag from the last row the query gives for staffId, or false when there is
		// no row.
		CityDbHelper helper = CityDbHelper.getInstance(weak.get());
		boolean boo;
		SQLiteDatabase database = helper.getWritableDatabase();
		synchronized (helper) {
			if (!database.isOpen()) {
				database = helper.getWritableDatabase();
			}
			database.beginTransaction();
			String sql = "select * from isComplete where staffId=?;";
			Cursor cursor = database.rawQuery(sql,
					new String[] { staffId });
			// moveToLast returns false on an empty result, which counts as not completed.
			if (cursor.moveToLast()) {
				// The flag is read from column index 2, the third column. For example, "true"
				// gives true, while "false" or any other text gives false.
				boo = Boolean.parseBoolean(cursor.getString(2));
			} else {
				boo = false;
			}
			DaoConfig.closeDb(cursor, database, true);
			return boo;
		}
		
	}
	

}
