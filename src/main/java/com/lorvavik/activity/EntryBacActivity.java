/*
 * Edits and submits an employee's basic profile. onCreate reads a staffId and an optional
 * StPerBean from the Intent and fills the form from the bean. It then builds a three-level
 * province/city/district wheel picker from data loaded by the BaseCityActivity parent. Every text
 * edit runs doSave, which gives the save button either a warning handler or a validating handler,
 * depending on whether all ten fields are filled. The validating handler checks the phone, the ID
 * card, sex and birth date against the ID, and the email; startAc then sends a PUT with the region
 * codes held in the shared currentProCode, currentCityCode and currentDisCode fields. On a success
 * code the activity returns result 2 carrying the MajorPojo and finishes.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.JobCity;
import com.lorvavik.Bean.MajorPojo;
import com.lorvavik.Bean.StPerBean;
import com.lorvavik.R;
import com.lorvavik.addwheel.ArrayWheelAdapter;
import com.lorvavik.addwheel.OnWheelChangedListener;
import com.lorvavik.addwheel.WheelView;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DialogUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.RegularUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.WheelUtil;
import com.lorvavik.view.WheelViews;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener, as the text watcher for all ten form fields, and as the change
 * listener for the three region wheels.
 */
public class EntryBacActivity extends BaseCityActivity implements
		OnClickListener, TextWatcher, OnWheelChangedListener {
	private EditText baseinfo_phone_num;
	private TextView baseinfo_brith;
	private TextView tv_job_save;
	private TextView baseinfo_sex;
	private EditText baseinfo_name;
	private TextView baseinfo_house;
	private EditText baseinfo_address;
	private EditText baseinfo_ID_num;
	private TextView baseinfo_deadline_start;
	private TextView baseinfo_deadline_end;
	private EditText baseinfo_email;
	private LinearLayout back_line;
	/**
	 * Refers to this activity; every toast, dialog and finish call goes through weak.get(), which
	 * resolves to this activity while it is running.
	 */
	private WeakReference<EntryBacActivity> weak;
	/**
	 * Region picker panel, hidden at creation and on every resume, and shown by tapping
	 * baseinfo_house.
	 */
	private LinearLayout select_city_line;
	private WheelView mViewProvince;
	private Button mBtnConfirm;
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	private Button mBtnCancel;
	/**
	 * Existing staff profile from the Intent; when it is null no field is prefilled and the wheel
	 * defaults supply the region codes.
	 */
	private StPerBean bean;
/**
 * Appended to the update URL in startAc.
 */
private	String staffId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entry_bac);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<EntryBacActivity>(this);
		Intent mIntent = getIntent();
		if (mIntent != null) {
			staffId = mIntent.getStringExtra("staffId");
			bean = (StPerBean) mIntent.getSerializableExtra("bean");
		}
		if (weak.get() != null) {
			initBacView(weak.get());
			initData();
			// Until a wheel moves, the saved home area's codes stand.
			if (bean != null && bean.getAddress() != null) {
				currentProCode = bean.getAddress().getProvince();
				currentCityCode = bean.getAddress().getCity();
				currentDisCode = bean.getAddress().getDistrict();
			}
			// Needed here because the form was filled before the text watchers were attached, so
			// no afterTextChanged has yet set the save button's colour and handler.
			doSave();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A picker left open is closed on resume; its pending wheel selection is not written to
		// baseinfo_house, since only btn_confirm does that.
		if (select_city_line.getVisibility() == View.VISIBLE) {
			select_city_line.setVisibility(View.GONE);
		}
	};

	/**
	 * @Description: 设置当前地区
	 */
	private void initData() {
		initProvinceDatas(); // 初始化数据
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(weak.get(),
				mProvinceDatas)); // 获取省的数组到控件
		mViewProvince.setVisibleItems(7); // 设置可见条目的数量
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		// updateCities resets the city wheel to 0 and calls updateAreas, which resets the district
		// wheel to 0; together they overwrite currentProCode and currentCityCode.
		updateCities(); // 更新城市信息
		updateAreas();
	}

	/**
	 * Rebuilds the district wheel for the selected city. It reads mCurrentProviceName, so
	 * updateCities must already have set it for the current province. The city name is looked up
	 * by province name, while the city code is looked up by province code, both at the city
	 * wheel's index.
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		currentProCode = mProvinceCodeDatas[mViewProvince.getCurrentItem()];
		currentCityCode = mCitisDatasCodeMap.get(currentProCode)[pCurrent];

		// District names are keyed by city name, whereas onChanged looks district codes up by city
		// code.
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		// A city with no district list gets one blank entry, so the district wheel is never given
		// a null array.
		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);

	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		// Name and code share the province wheel's index, so mProvinceDatas and mProvinceCodeDatas
		// must be parallel arrays.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		currentProCode = mProvinceCodeDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
		// The city resets to its first entry on every province change, and updateAreas then resets
		// the district to the first entry of that city.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 找到所有控件
	 * 
	 * @param en
	 */
	private void initBacView(EntryBacActivity en) {
		// en is this activity, passed as weak.get() from onCreate. Views are looked up and
		// prefilled before any listener is attached, so the setText calls below do not trigger
		// doSave.
		if (en != null) {
			baseinfo_brith = (TextView) en.findViewById(R.id.baseinfo_brith);
			select_city_line = (LinearLayout) en
					.findViewById(R.id.select_city_line);
			select_city_line.setVisibility(View.GONE);
			mViewProvince = (WheelView) en.findViewById(R.id.id_province);
			mViewCity = (WheelView) en.findViewById(R.id.id_city);
			mViewDistrict = (WheelView) en.findViewById(R.id.id_district);
			mBtnConfirm = (Button) en.findViewById(R.id.btn_confirm);
			mBtnCancel = (Button) en.findViewById(R.id.btn_cancel);

			baseinfo_deadline_end = (TextView) en
					.findViewById(R.id.baseinfo_deadline_end);
			baseinfo_deadline_start = (TextView) en
					.findViewById(R.id.baseinfo_deadline_start);
			baseinfo_name = (EditText) en.findViewById(R.id.baseinfo_name);
			baseinfo_house = (TextView) en.findViewById(R.id.baseinfo_house);
			baseinfo_address = (EditText) en.findViewById(R.id.baseinfo_address);
			baseinfo_ID_num = (EditText) en.findViewById(R.id.baseinfo_ID_num);
			baseinfo_phone_num = (EditText) en
					.findViewById(R.id.baseinfo_phone_num);
			baseinfo_email = (EditText) en.findViewById(R.id.baseinfo_email);
			back_line = (LinearLayout) en.findViewById(R.id.back_line);
			baseinfo_sex = (TextView) en.findViewById(R.id.baseinfo_sex);
			tv_job_save = (TextView) en.findViewById(R.id.tv_job_save);
			if (bean!=null) {
				baseinfo_name.setText(bean.getName());
				baseinfo_brith.setText(bean.getDob());
				baseinfo_sex.setText(bean.getGender());
				if (bean.getAddress()!=null) {
					// A district value of the literal text "null" is left out, so province A with
					// city B shows "AB" rather than "ABnull".
					if (bean.getAddress().getDistrictValue().equals("null")) {
						baseinfo_house.setText(bean.getAddress().getProvinceValue()+bean.getAddress().getCityValue());
					}else{
						baseinfo_house.setText(bean.getAddress().getProvinceValue()+bean.getAddress().getCityValue()+bean.getAddress().getDistrictValue());
					}
					baseinfo_address.setText(bean.getAddress().getDetail());
				}
				if (bean.getIdCard()!=null) {
					baseinfo_ID_num.setText(bean.getIdCard());
				}
				
				baseinfo_phone_num.setText(bean.getMobile());
				baseinfo_email.setText(bean.getEmail());
				baseinfo_deadline_start.setText(bean.getEnterTime());
				baseinfo_deadline_end.setText(bean.getLeaveTime());
			}
			

			// This listener is replaced by one of doSave's two handlers as soon as onCreate calls
			// doSave.
			tv_job_save.setOnClickListener(this);
			baseinfo_sex.setOnClickListener(this);
			back_line.setOnClickListener(this);
			baseinfo_house.setOnClickListener(this);
			baseinfo_address.setOnClickListener(this);
			baseinfo_deadline_start.setOnClickListener(this);
			baseinfo_deadline_end.setOnClickListener(this);
			baseinfo_brith.setOnClickListener(this);

			// These fields re-run doSave when edited.
			baseinfo_name.addTextChangedListener(this);
			baseinfo_sex.addTextChangedListener(this);
			baseinfo_brith.addTextChangedListener(this);
			baseinfo_house.addTextChangedListener(this);
			baseinfo_deadline_start.addTextChangedListener(this);
			baseinfo_address.addTextChangedListener(this);
			baseinfo_ID_num.addTextChangedListener(this);
			baseinfo_phone_num.addTextChangedListener(this);
			baseinfo_email.addTextChangedListener(this);
			baseinfo_deadline_end.addTextChangedListener(this);
			
			// Wheel changes update the region names and codes through onChanged, but do not touch
			// baseinfo_house until btn_confirm is pressed.
			mViewProvince.addChangingListener(this);
			mViewCity.addChangingListener(this);
			mViewDistrict.addChangingListener(this);
			mBtnConfirm.setOnClickListener(this);
			mBtnCancel.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_line:
			if (this.weak != null) {
				weak.get().finish();
			}
			break;
		case R.id.tv_job_save:
			Toast.makeText(weak.get(), "信息不完整请完善!", Toast.LENGTH_SHORT).show();
			break;
		case R.id.baseinfo_sex:
			WheelUtil
					.getSexWheel(
							(WheelViews) weak.get().findViewById(
									R.id.wheelviews), baseinfo_sex,
									this.weak.get()).show(v);
			break;
		case R.id.baseinfo_brith:
			DialogUtil.showDateDialog(baseinfo_brith, this);
			break;
		case R.id.baseinfo_house:
			KeyBordUtil.hideKeyBord(weak.get(), baseinfo_house);
			select_city_line.setVisibility(View.VISIBLE);
			
			break;
		case R.id.baseinfo_deadline_start:
			DialogUtil.showDateDialog(baseinfo_deadline_start, this);
			break;
		case R.id.baseinfo_deadline_end:
			DialogUtil.showDateDialog(baseinfo_deadline_end, this);
			break;
		case R.id.btn_cancel:
			// Cancel only hides the panel; names and codes already changed by wheel movement stay
			// changed and are still sent by startAc.
			select_city_line.setVisibility(View.GONE);
			break;
		case R.id.btn_confirm:
			// Writes the three names held from the last wheel change, and the resulting text
			// change re-runs doSave. The region codes are not touched here because onChanged
			// already set them.
			baseinfo_house.setText(mCurrentProviceName + mCurrentCityName+mCurrentDistrictName);
			select_city_line.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Recomputes the save button from the ten field values. Exactly one of the two blocks runs,
	 * and each installs a fresh listener on tv_job_save that replaces the previous one, so the
	 * button's behaviour follows the last edit.
	 */
	private void doSave() {

		final String name = baseinfo_name.getText().toString();
		final String sex = baseinfo_sex.getText().toString();
		final String house = baseinfo_house.getText().toString();
		final String address = baseinfo_address.getText().toString();
		final String ID = baseinfo_ID_num.getText().toString();
		final String phone = baseinfo_phone_num.getText().toString();
		final String email = baseinfo_email.getText().toString();
		final String startTime = baseinfo_deadline_start.getText().toString();
		final String brithTime = baseinfo_brith.getText().toString();
		final String endTime = baseinfo_deadline_end.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(sex)
				|| TextUtils.isEmpty(house) || TextUtils.isEmpty(address)
				|| TextUtils.isEmpty(ID) || TextUtils.isEmpty(phone)
				|| TextUtils.isEmpty(email) || TextUtils.isEmpty(startTime)
				|| TextUtils.isEmpty(endTime) || TextUtils.isEmpty(brithTime)) {
			tv_job_save.setTextColor(Color.GRAY);
			tv_job_save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Toast.makeText(weak.get(), "信息不完整请完善!",
							Toast.LENGTH_SHORT).show();

				}
			});

		}

		if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(sex)
				|| TextUtils.isEmpty(house) || TextUtils.isEmpty(address)
				|| TextUtils.isEmpty(ID) || TextUtils.isEmpty(phone)
				|| TextUtils.isEmpty(email) || TextUtils.isEmpty(startTime)
				|| TextUtils.isEmpty(endTime) || TextUtils.isEmpty(brithTime))) {
			tv_job_save.setTextColor(Color.WHITE);

			// phone and email are the values captured in this doSave call; because every edit
			// reruns doSave, they match the fields when the button is tapped. The ID and sex are
			// read live.
			tv_job_save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!RegularUtil.isMobileNO(phone)) {
						Toast.makeText(weak.get(), "手机格式不正确!",
								Toast.LENGTH_SHORT).show();
					} else if (!RegularUtil
							.isRealIDCard(baseinfo_ID_num.getText()
									.toString())) {
						Toast.makeText(weak.get(), "身份证号码格式不正确!",
								Toast.LENGTH_SHORT).show();
					} else if (!RegularUtil.personIdValidation(baseinfo_ID_num
							.getText().toString())) {
						Toast.makeText(weak.get(), "身份证号码不正确!",
								Toast.LENGTH_SHORT).show();
					} else if (Integer.parseInt(baseinfo_ID_num.getText()
							.toString().substring(16, 17)) % 2 == 0
							&& baseinfo_sex.getText().toString()
									.equals("男")) {
						// Shown when the ID's 17th character (substring 16 to 17, parsed as a
						// digit) is even while sex is 男; for example, a 4 there with 男 lands here.
						// The ID has already passed both RegularUtil checks at this point.
						Toast.makeText(weak.get(), "性别或出生日期与身份证号不匹配!",Toast.LENGTH_SHORT).show();
					} else if (Integer.parseInt(baseinfo_ID_num.getText()
							.toString().substring(16, 17)) % 2 == 1
							&& baseinfo_sex.getText().toString()
									.equals("女")) {
						// Mirror case: an odd 17th digit with sex 女.
						Toast.makeText(weak.get(), "性别或出生日期与身份证号不匹配!", Toast.LENGTH_SHORT).show();
					} else if (!baseinfo_ID_num.getText().toString()
							.substring(6, 14).equals(baseinfo_brith.getText().toString().replace("-", ""))) {
						// Reached when ID characters 7 to 14 (substring 6 to 14) differ from the
						// birth field with its hyphens removed; for example, birth 1990-05-12
						// requires 19900512 there.
						Log.e("TAG", baseinfo_ID_num.getText().toString().substring(6,14));
						Log.e("TAG", SharedPreferencesUtils.getString(weak.get(), "brithday", ""));
						
						Toast.makeText(weak.get(), "性别或出生日期与身份证号不匹配!", Toast.LENGTH_SHORT).show();
					} else if (!RegularUtil.isEmail(email)) {
						Toast.makeText(weak.get(), "邮箱格式不正确!",
								Toast.LENGTH_SHORT).show();
					} else if (RegularUtil.isMobileNO(phone)
							&& RegularUtil.isEmail(email)
							&& RegularUtil.personIdValidation(baseinfo_ID_num
									.getText().toString())) {
						// The final branch repeats three checks already passed, then packs the
						// current field texts in constructor order (name, sex, birth, house,
						// address, ID, phone, email, start, end) and submits them.
						MajorPojo pojo = new MajorPojo(
								baseinfo_name.getText().toString(),
								baseinfo_sex.getText().toString(),
								baseinfo_brith.getText().toString(),
								baseinfo_house.getText().toString(),
								baseinfo_address.getText().toString(),
								baseinfo_ID_num.getText().toString(),
								baseinfo_phone_num.getText().toString(),
								baseinfo_email.getText().toString(),
								baseinfo_deadline_start.getText().toString(),
								baseinfo_deadline_end.getText().toString());
						startAc(pojo);
						
					}

				}
			});

		}

	}
/**
 * @Description: 保存个人基本信息
 * @paramater: MajorPojo pojo
 * @return: void
 */
	private void startAc(final MajorPojo pojo) {
		String out_url = "https://www.service.example/mobile/staff/updBasicInfo/"+staffId;
		RequestParams requestParams = new RequestParams(out_url);

				requestParams.addBodyParameter("name", pojo
						.getName());
				requestParams.addBodyParameter("gender",
						pojo.getSex());
				requestParams.addBodyParameter("dob", pojo
						.getDob());
				// The region is sent as the codes from the last wheel movement (the saved ones
				// before any), not as the text shown in baseinfo_house.
				requestParams.addBodyParameter("province", currentProCode);
				requestParams.addBodyParameter("city", currentCityCode);
				requestParams.addBodyParameter("district", currentDisCode);
				requestParams.addBodyParameter("detail", pojo
						.getAddress());
				requestParams.addBodyParameter("idCard", pojo
						.getID());
				requestParams.addBodyParameter("mobile", pojo
						.getPhone());
				requestParams.addBodyParameter("email", pojo
						.getEmail());
				requestParams.addBodyParameter("enterTime", pojo
						.getStartTime());
				requestParams.addBodyParameter("leaveTime", pojo
						.getEndTime());
				// The session token comes from the SharedPreferences key pk_session; if the key is
				// absent an empty token is sent.
				requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
			// onSuccess means only that a response body arrived; the status code inside it decides
			// the outcome.
			x.http().request(HttpMethod.PUT,requestParams,new Callback.CommonCallback<String>(){

				@Override
				public void onSuccess(String s) {
					JSONObject jsonObject=null;
					try {
						jsonObject=new JSONObject(s);
						JSONObject status=jsonObject.getJSONObject("status");
						String code= status.optString("code");
						// Code 0 saves the name under mName, returns result code 2 with the pojo
						// under MajorPojo, and closes the screen. Code 110 opens the token dialog.
						// Any other code does nothing visible.
						if ("0".equals(code)) {
							Toast.makeText(weak.get(), "个人信息信息保存成功!", Toast.LENGTH_SHORT).show();
							SharedPreferencesUtils.saveString(EntryBacActivity.this, "mName", pojo.getName());
							Intent mIntent = new Intent();
							mIntent.putExtra("MajorPojo", pojo);
							// 将数据存储到Intent
							setResult(2, mIntent);
							weak.get().finish();
						}else if (code.equals("110")) {
							MyDialog.getTokenDialog(weak.get());
						}
					} catch (JSONException e) {
						// A body that is not JSON, or has no status object, ends here and the user
						// sees no message.
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancelled(Callback.CancelledException e) {

				}

				@Override
				public void onFinished() {

				}
			});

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
		// Any edit to any of the ten watched fields, including text set programmatically by
		// pickers and dialogs, re-evaluates the save button.
		doSave();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the pair of result 15 and request 5 is handled. It writes the returned JobCity's
		// area name into baseinfo_house, which re-runs doSave, and leaves the region codes
		// unchanged.
		if (resultCode == 15) {
			if (requestCode == 5) {
				if (data != null) {
					JobCity city = (JobCity) data.getSerializableExtra("city");
					baseinfo_house.setText(city.getAreaName());
				}

			}
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
			// 获取县/区的集合
			//取出县/区名称
			if ((mDistrictDatasMap != null) && mDistrictDatasMap.get(mCurrentCityName)!=null && (mDistrictDatasMap.get(mCurrentCityName).length) > 0) {
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
				currentDisCode =mDistrictDatasCodeMap.get(currentCityCode)[0];
			} else {
				mCurrentDistrictName = "";
				currentDisCode ="";
			}
		} else if (wheel == mViewCity) {

			// updateAreas keeps the province but resets the district wheel to 0, so the same
			// first-entry rule follows.
			updateAreas();

			
			//取出县/区名称
			if ((mDistrictDatasMap != null) && mDistrictDatasMap.get(mCurrentCityName)!=null && (mDistrictDatasMap.get(mCurrentCityName).length) > 0) {
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[0];
				currentDisCode =mDistrictDatasCodeMap.get(currentCityCode)[0];
			} else {
				mCurrentDistrictName = "";
				currentDisCode ="";
			}
			
		} else if (wheel == mViewDistrict) {
			// Province and city codes are recomputed from the wheels' current positions, and the
			// district name and code are taken at newValue.
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			currentProCode = mProvinceCodeDatas[mViewProvince.getCurrentItem()];
			currentCityCode = mCitisDatasCodeMap.get(currentProCode)[mViewCity.getCurrentItem()];
			currentDisCode =mDistrictDatasCodeMap.get(currentCityCode)[newValue];
		}

	}
}
