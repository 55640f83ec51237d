/*
 * Background service that sets up attendance reminders and geofences for one staff account. An
 * att_update_action broadcast naming a new staffId sets staffId and ouId and starts a chain: fetch
 * today's records into attLists. If the last record has no sign-out time, it schedules shift
 * reminders and loads attendance settings into attendanceLists. After that load, it rebuilds
 * geofences from the GPS entries, with coordinates converted from Baidu. Fence enter and exit
 * events come back as broadcasts and become immediate local notifications naming the location.
 */
package com.lorvavik.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.lorvavik.Bean.AttendancePojo;
import com.lorvavik.Bean.LocationPojo;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LocationService extends Service {
	/**
	 * Used both for the geofence pending intent and for the receiver filter, so the two must stay
	 * equal.
	 */
	public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";
	private GeoFenceClient mGeoFenceClient;
	private IntentFilter filter;
	/**
	 * Filled by initRecord, then read by its onFinished and by setNoti.
	 */
	private List<NormalAttBean> attLists;
	/**
	 * Filled by initAttSetting and read by initLocation.
	 */
	private ArrayList<AttendancePojo> attendanceLists;
	/**
	 * Account last handled by AttRec. A broadcast for the same account is ignored.
	 */
	private String staffId;
	/**
	 * Store id sent with both the record and settings requests.
	 */
	private String ouId;
	private AttRec attRec;
	/**
	 * Source type is fixed to Baidu in onCreate. Each conversion sets a point with coord and then
	 * calls convert.
	 */
	private CoordinateConverter converter;
	public static final String TAG = "LocationService";

	@Override
	public void onCreate() {
		super.onCreate();
		attendanceLists = new ArrayList<>();
		attRec = new AttRec();
		//初始化转换
		converter = new CoordinateConverter(this);
		converter.from(CoordinateConverter.CoordType.BAIDU);
		mGeoFenceClient = new GeoFenceClient(getApplicationContext());
		// 触发行为：进入、离开、停留
		mGeoFenceClient.setActivateAction(7);
		// Registered on the application context, so onDestroy must unregister it from that same
		// context.
		registerAppReceiver(getApplicationContext(), attRec, new IntentFilter("att_update_action"));
		//打卡列表
		attLists = new ArrayList<>();
	}
	private void initRecord() {
		//清除数组
		if (attLists.size() > 0) {
			attLists.clear();
		}

		String out_url2 = "https://api.example/mobile/attendanceRecord/getRecordByDate";
		RequestParams requestParams2 = new RequestParams(out_url2);
		requestParams2.addQueryStringParameter("uId", SharedPreferencesUtils.getString(getApplicationContext(), "pk_user", ""));
		requestParams2.addQueryStringParameter("ouId", ouId);
		requestParams2.addQueryStringParameter("workDay", DateUtil.getCurrentDay());
		requestParams2.addHeader("token", SharedPreferencesUtils.getString(getApplicationContext(), "pk_session", ""));

		x.http().get(requestParams2, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {

				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.getJSONObject("status").optString("code");
					if ("0".equals(code)) {
						// Each result becomes a NormalAttBean. optString turns missing fields into
						// empty strings, which onFinished relies on for the sign-out check.
						JSONArray jsonList = obj.getJSONObject("data").optJSONArray("results");
						if (jsonList.length() > 0) {
							for (int i = 0; i < jsonList.length(); i++) {
								NormalAttBean bean = new NormalAttBean();
								JSONObject arrObj = (JSONObject) jsonList.get(i);
								bean.setOuId(arrObj.optString("ouId"));
								bean.setObjectId(arrObj.optString("objectId"));
								bean.setShiftEnd(arrObj.optString("shiftEnd"));
								bean.setShiftStart(arrObj.optString("shiftStart"));
								bean.setSignInResult(arrObj.optString("signInResult"));
								bean.setSignInTime(arrObj.optString("signInTime"));
								bean.setSignOutResult(arrObj.optString("signOutResult"));
								bean.setSignOutTime(arrObj.optString("signOutTime"));
								bean.setUpdatedAt(arrObj.optString("updatedAt"));
								bean.setWorkDay(arrObj.optString("workDay"));
								bean.setAddress(arrObj.optString("address"));
								attLists.add(bean);
							}
						} else {
							Log.i(TAG,"当前店铺当日无班次");
						}

					}
				} catch (JSONException e) {
					// 异常
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(getApplicationContext(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException e) {
			}

			@Override
			public void onFinished() {
				// After a failed request the list is still empty from the clear above, so nothing
				// is scheduled. Only the last record decides: with signOutTime empty, reminders
				// and settings loading follow.
				if (attLists.size() > 0) {
					// 获取列表最后一条数据的下班时间
					NormalAttBean normalAttBean = attLists.get(attLists.size() - 1);
					// 如果签退时间为空，尚未下班，设置提醒并加载考勤设置
					if (normalAttBean.getSignOutTime().isEmpty()) {
						setNoti();
						initAttSetting();
					}
				}
			}
		});

	}

	/**
	 * Adds two local notifications for every shift, whether or not it has passed. For example, if
	 * shiftStart converts to T milliseconds, the first fires at T − 600000, ten minutes earlier.
	 * The second fires ten minutes after shiftEnd.
	 */
	private void setNoti() {
		for (NormalAttBean normalAttBean : attLists) {
			String shiftStart = normalAttBean.getShiftStart();
			String shiftEnd = normalAttBean.getShiftEnd();
			JPushLocalNotification ln = new JPushLocalNotification();
			long start = DateUtil.turnTimeToMillis(shiftStart);
			long end = DateUtil.turnTimeToMillis(shiftEnd);
			long now = System.currentTimeMillis();
			ln.setBuilderId(0);
			ln.setContent("距离上班还有十分钟，不要忘记打卡哦");
			ln.setTitle("打卡提醒");
			ln.setBroadcastTime(start - 600000);
			JPushLocalNotification lnl = new JPushLocalNotification();
			lnl.setBuilderId(0);
			lnl.setContent("已经下班啦，不要忘记打卡哦");
			lnl.setTitle("打卡提醒");
			lnl.setBroadcastTime(end + 600000);
			JPushInterface.addLocalNotification(getApplicationContext(), ln);
			JPushInterface.addLocalNotification(getApplicationContext(), lnl);
		}
	}

	private void initAttSetting() {
		// Cleared so a reload replaces the previous settings.
		attendanceLists.clear();
		String out_url = "https://api.example/mobile/attendanceSetting/view";
		RequestParams requestParams1 = new RequestParams(out_url);
		requestParams1.addQueryStringParameter("ouId", ouId);
		requestParams1.addHeader("token", SharedPreferencesUtils.getString(getApplicationContext(), "pk_session", ""));
		x.http().get(requestParams1, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {

					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getJSONObject("status").optString("code").equals("0")) {
						if (!jsonObject.isNull("data")) {
							// Entries are parsed in order inside one try block, so a failure on
							// any entry keeps only those already added.
							JSONArray attArr = jsonObject.getJSONObject("data").getJSONArray("content");
							if (attArr != null && attArr.length() != 0) {
								for (int i = 0; i < attArr.length(); i++) {
									AttendancePojo pojo = new AttendancePojo();
									JSONObject attendanceObj = (JSONObject) attArr.get(i);
									pojo.setId(attendanceObj.optString("id"));
									pojo.setTitle(attendanceObj.optString("title"));
									pojo.setErrorRange(attendanceObj.optString("errorRange"));
									pojo.setType(attendanceObj.optString("type"));
									// GPS entries carry a location object with long and lat. Every
									// other type stores a mac instead and gets no fence.
									if ("GPS".equals(pojo.getType())) {
										JSONObject locationObj = attendanceObj.getJSONObject("location");
										LocationPojo locationPojo = new LocationPojo();
										locationPojo.setLon(locationObj.optString("long"));
										locationPojo.setLat(locationObj.optString("lat"));
										pojo.setLocation(locationPojo);
									} else {
										pojo.setMac(attendanceObj.optString("mac"));
									}
									attendanceLists.add(pojo);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(getApplicationContext(), "网络异常!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancelled(CancelledException e) {

			}

			@Override
			public void onFinished() {
				// Runs after success or failure, so fences are rebuilt from whatever
				// attendanceLists now holds, possibly nothing.
				initLocation();
			}
		});

	}

	private void initLocation() {
		// Existing fences are dropped first, so repeated reloads do not stack duplicates.
		mGeoFenceClient.removeGeoFence();
		//添加商铺
		for ( AttendancePojo attendancePojo: attendanceLists) {
			if("GPS".equals(attendancePojo.getType())) {
				String lat = attendancePojo.getLocation().getLat();
				String lon = attendancePojo.getLocation().getLon();
				String errorRange = attendancePojo.getErrorRange();
				String title = attendancePojo.getTitle();
				DPoint centerPoint = new DPoint();
				DPoint gdDPointShop = new DPoint();
				centerPoint.setLatitude(Double.parseDouble(lat));
				centerPoint.setLongitude(Double.parseDouble(lon));
				try {
					converter.coord(centerPoint);
					// If conversion throws, the exception is logged and the fence is added at the
					// newly constructed DPoint.
					gdDPointShop = converter.convert();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// errorRange is the fence radius, sent with a metre suffix ("200米") as AttMainActivity
				// reads it. The title becomes the customId that is shown in notifications.
				mGeoFenceClient.addGeoFence(gdDPointShop,Float.parseFloat(errorRange.replace("米","").trim()),title);
			}
		}
		// Assigning filter also signals onDestroy that mGeoFenceReceiver needs unregistering.
		mGeoFenceClient.setGeoFenceListener(fenceListenter);
		//设置fence状态广播
		mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);
		// The filter also matches connectivity changes, but onReceive acts only on the geofence
		// action.
		filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(GEOFENCE_BROADCAST_ACTION);
		registerAppReceiver(this, mGeoFenceReceiver, filter);
	}

	/**
	 * Apps targeting Android 14 must pass an export flag when registering at runtime. From Android
	 * 13 the receiver is marked not exported, so only broadcasts from this app reach it.
	 */
	private void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Only logs the fence creation result. Fence events arrive through mGeoFenceReceiver.
	 */
	GeoFenceListener fenceListenter = new GeoFenceListener() {

		@Override
		public void onGeoFenceCreateFinished(
				List<GeoFence> geoFenceList, int errorCode, String customId) {
			Log.i("fenceListenter" , geoFenceList.toString());
			Log.i("fenceListenter" , errorCode + "");
			Log.i("fenceListenter" , customId);
		}

	};

	private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(GEOFENCE_BROADCAST_ACTION)) {
				// 接收广播
				Bundle bundle = intent.getExtras();
				// Only the enter and exit events with a non-null customId produce a notification.
				// Every other event returns early.
				int status = bundle.getInt("event");
				String customId = bundle.getString("customId");
				String fenceId = bundle.getString("fenceid");
				GeoFence fence = bundle.getParcelable("fence");
				Log.i("mGeoFenceReceiver获取围栏行为", status + "");
				if (customId != null) {
					Log.i("mGeoFenceReceiver获取围栏标识", customId);
				}
				if (fenceId != null) {
					Log.i("mGeoFenceReceiver获取围栏ID", fenceId);
				}

				if (fence != null) {
					Log.i("mGeoFenceReceiver获取围栏对象", fence.toString());
				}

				//创建通知栏
				JPushLocalNotification ln = new JPushLocalNotification();
				ln.setBuilderId(0);
				// 根据action 做逻辑：1 进入，2 离开
				if (GeoFence.STATUS_IN == status && customId != null) {
					ln.setContent("您已经进入" + customId + "," + "请及时打卡");
					ln.setTitle("打卡提醒");
				} else if (GeoFence.STATUS_OUT == status && customId != null) {
					ln.setContent("您已经离开" + customId);
					ln.setTitle("打卡提醒");
				} else {
					return;
				}
				// 设置此通知立即显示
				ln.setBroadcastTime(System.currentTimeMillis());
				// 发送通知
				JPushInterface.addLocalNotification(getApplicationContext(), ln);
			}
		}
	};



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the default restart behaviour. Work starts from AttRec broadcasts, not from start
		// intents.
		return super.onStartCommand(intent, flags, startId);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering mirrors registration: attRec from the application context, and the fence
		// receiver only if initLocation ran.
		mGeoFenceClient.removeGeoFence();
		getApplicationContext().unregisterReceiver(attRec);
		if (filter != null) {
			unregisterReceiver(mGeoFenceReceiver);
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Started only, not bound: no binder is offered.
		return null;
	}
	//更新打卡记录
	class AttRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String staffIdtmp = intent.getStringExtra("staffId");
			// Records are reloaded only when the broadcast carries a non-empty staffId that differs
			// from the one last handled, so repeated broadcasts for the same account do not refetch.
			if(staffIdtmp!=null&&!"".equals(staffIdtmp)){
				if(!staffIdtmp.equals(staffId)){
					staffId = intent.getStringExtra("staffId");//这个是用来判断账号
					// ouId is taken from the same broadcast and used by both requests in the
					// chain.
					ouId = intent.getStringExtra("ouId");
					initRecord();
				}
			}
		}
	}
}
