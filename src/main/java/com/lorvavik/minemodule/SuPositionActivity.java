/*
 * Shows the signed-in user's application records as a paged list that can be filtered, built by
 * chaining three kinds of HTTP requests. initData fetches one page of ten records for the current
 * status filter and page index. dealStatus then loads the user's staff entries. dealRecruit
 * requests each record's recruit details in parallel and, once every request has ended, pairs
 * records with details into the two lists PositionAdapter shows. The fields index, allCount,
 * status and isComplete are shared by these callbacks: index and allCount drive paging, status
 * holds the filter picked in the sort popup, and isComplete stops a new refresh until the previous
 * load has rebuilt the list.
 */
package com.lorvavik.minemodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.AddressPojo;
import com.lorvavik.Bean.ClientPojo;
import com.lorvavik.Bean.DemondPojo;
import com.lorvavik.Bean.DescPojo;
import com.lorvavik.Bean.EntrySouPojo;
import com.lorvavik.Bean.HandingPojo;
import com.lorvavik.Bean.InterViewPojo;
import com.lorvavik.Bean.LocPojo;
import com.lorvavik.Bean.OrganPojo;
import com.lorvavik.Bean.OwnerPojo;
import com.lorvavik.Bean.OwnerRecruitPojo;
import com.lorvavik.Bean.RecordPojo;
import com.lorvavik.Bean.RecruitPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.adapter.PositionAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.config.Global;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;
import com.lorvavik.view.XListView.IXListViewListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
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
 * Acts as its own click listener for the back and sort rows, and as the XListView listener for
 * pull-to-refresh and load-more.
 */
public class SuPositionActivity extends BaseActivity implements OnClickListener,IXListViewListener{
	private List<RequirePojo> requireList;//需求集合
	private List<RecordPojo> recordList;//报名记录集合
	private List<EntrySouPojo> bacLists;//入职集合
	/**
	 * Set from ListUtil.getRecordsList(recordList); null or empty makes initData's onFinished show
	 * an empty adapter instead of continuing to dealStatus.
	 */
	private List<RecordPojo> newRecordList;
	/**
	 * Rebuilt only in dealRecruit's final onFinished and handed to PositionAdapter; the item click
	 * handler indexes it with position - 1.
	 */
	private List<RequirePojo> requireAdapterList;
	/**
	 * Filled in the same matching loop as requireAdapterList and indexed the same way by the item
	 * click handler.
	 */
	private List<RecordPojo> recordAdapterList;
	/**
	 * Becomes true only when a load has finished rebuilding the list, whether empty or complete;
	 * onRefresh refuses to reload while it is false.
	 */
	private boolean isComplete = false;
	private int index = 1;//index代表pageNum:从第一页开始,每次加10条
	private LinearLayout image_line;
	private LinearLayout sort_line;
	private TextView tv_sort;
	private XListView position_lv;
	private PositionAdapter adapter;
	/**
	 * Sent as the status request parameter; the sort popup sets it to one of its codes, or to an
	 * empty string for all records.
	 */
	private String status;//状态
	/**
	 * Most calls into Android, the dialogs and the adapter go through weak.get() rather than this.
	 */
	private WeakReference<SuPositionActivity> weak;
	private PosRec posRec;
	private RequirePojo pojo;
	/**
	 * Compared with index*10 to decide whether another page exists.
	 */
	private int allCount;//数据总数
	private SweetAlertDialog mDialog;
	private RelativeLayout head_line;
	private String staffId;
	private TextView no_pos_content;
	/**
	 * Holds the status of the last staff entry parsed in dealStatus; false makes dealStatus show
	 * MyDialog's off dialog.
	 */
	private boolean Status = true;
	
	/**
	 * Passed to startActivityForResult for SignRecordActivity; onActivityResult branches on
	 * resultCode only.
	 */
	private static final int SUP_REQUEST_CODE = 0x002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_su_position);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<SuPositionActivity>(this);
		posRec = new PosRec();
		// PosRec stays registered until onDestroy; each matching broadcast shows the loader and
		// calls onRefresh.
		registerReceiver(posRec, new IntentFilter("com.o4bs.pos.change.action"));
		recordList = new ArrayList<>();
		requireList = new ArrayList<>();
		bacLists = new ArrayList<>();
		requireAdapterList = new ArrayList<>();
		recordAdapterList = new ArrayList<>();
		// The loading dialog is created before initData runs, because initData shows it first and
		// every callback path dismisses it.
		mDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
		if(weak.get()!=null){
			initView(weak.get());
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(posRec!=null){
		unregisterReceiver(posRec);
		}
	}
	
	/**
	 * 页面数据初始化
	 */
	private void initData() {
		if(mDialog!=null&&!mDialog.isShowing()){
			mDialog.show();
		}
		// Page 1 means a fresh load (first open, refresh or a new filter), so earlier records and
		// staff entries are dropped; later pages append to the same lists.
		if(index==1 && recordList.size()>0){
			recordList.clear();
		}
		if(index==1&&bacLists.size()>0){
			bacLists.clear();
		}
		//GET请求,请求报名信息
		String out_url = "https://www.service-host.example/mobile/application/appliedRecruits/"
				+ SharedPreferencesUtils.getString(weak.get(), "pk_user", "");
		RequestParams requestParams = new RequestParams(out_url);
		requestParams.addHeader("token",
				SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
		
		
		// status is null until the sort popup sets it.
		requestParams.addParameter("status", status);
		
		// Pages are ten records each, so pageNumber index covers records (index-1)*10+1 to
		// index*10.
		requestParams.addParameter("pageSize", 10);
		requestParams.addParameter("pageNumber", index);
		x.http().get(requestParams, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject obj = new JSONObject(result);
					String code = obj.getJSONObject("status").optString("code");
					if ("0".equals(code)) {
						JSONObject data = obj.getJSONObject("data");
						// A response without count is treated as having no records: the empty view
						// shows and newRecordList is nulled so onFinished builds an empty adapter.
						if(!data.has("count")){
							newRecordList = null;
							no_pos_content.setVisibility(View.VISIBLE);
							mDialog.dismiss();
						}else{
							allCount = data.optInt("count");
							JSONArray arrays = data.getJSONArray("results");
							if(arrays.length()>0){
								for (int i = 0; i < arrays.length(); i++) {
									RecordPojo recordPojo = new RecordPojo();
									// handling is read with getJSONObject, so a record without it
									// throws JSONException, which ends parsing of this response;
									// preferSchedule is optional.
									JSONObject pojoObj = (JSONObject) arrays.get(i);
									recordPojo.setObjectId(pojoObj.optString("objectId"));
									recordPojo.setrId(pojoObj.optString("rId"));
									recordPojo.setuId(pojoObj.optString("uId"));
									recordPojo.setCreatedAt(pojoObj.optString("createdAt"));
									recordPojo.setUpdatedAt(pojoObj.optString("updatedAt"));
									recordPojo.setWorkdays(pojoObj.optString("workdays"));
									if(pojoObj.has("preferSchedule")){
										JSONArray newArrays = pojoObj.getJSONArray("preferSchedule");
										List<String> strs = new ArrayList<>();
										for (int j = 0; j < newArrays.length(); j++) {
											strs.add(newArrays.getString(j));
										}
										recordPojo.setPreferSchedule(strs);
									}
									JSONObject handling = pojoObj.getJSONObject("handling");
									HandingPojo handPojo = new HandingPojo();
									handPojo.setStatus(handling.optString("status"));
									recordPojo.setHandling(handPojo);
									recordList.add(recordPojo);
								}
							}else{
								if(mDialog!=null&&mDialog.isShowing()){
									mDialog.dismiss();
								}
								no_pos_content.setVisibility(View.VISIBLE);
							}
							// Built from all records gathered so far, not just this page, so later
							// steps reload details for every loaded page.
							newRecordList = ListUtil.getRecordsList(recordList);
						}
					} else if(code.equals("110")){
						if(mDialog!=null&&mDialog.isShowing()){
							mDialog.dismiss();
						}
						MyDialog.getTokenDialog(weak.get());
					}else{
						// Any other code clears newRecordList so onFinished shows the empty state.
						newRecordList = null;
						if(mDialog!=null&&mDialog.isShowing()){
							mDialog.dismiss();
						}
						no_pos_content.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Throwable throwable, boolean b) {
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
				// Rolls back the index++ done in onLoadMore, so the next pull asks for the same
				// page again; page 1 is never decremented.
				if(index>1){
					index--;
				}
			}
			
			@Override
			public void onCancelled(CancelledException e) {
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}
			
			@Override
			public void onFinished() {
				// This onFinished decides the next step: with records the chain goes on to
				// dealStatus, otherwise both adapter lists are emptied, load-more is turned off
				// and isComplete is set so a later refresh is allowed.
				if(newRecordList!=null&&newRecordList.size()>0){
					dealStatus();
				}else{
					requireAdapterList.clear();
					recordAdapterList.clear();
					isComplete = true;
					adapter = new PositionAdapter(
							requireAdapterList,recordAdapterList,weak.get());
					position_lv.setAdapter(adapter);
					position_lv.setPullLoadEnable(false);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Second step of the chain: fills bacLists with the user's staff entries so an item click can
	 * find a staffId by recruit id. Its onFinished always continues to dealRecruit, even after an
	 * error or a failed parse.
	 */
	private void dealStatus() {
		String out_url = "https://www.service-host.example/mobile/staff/getStaffsByUid";
		RequestParams requestParams = new RequestParams(out_url);
		requestParams.addParameter("uid", SharedPreferencesUtils.getString(
				weak.get(), "pk_user", ""));
		requestParams.addHeader("token", SharedPreferencesUtils.getString(
				weak.get(), "pk_session", ""));
		x.http().get(requestParams, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.getJSONObject("status").optString(
							"code");
					if (code.equals("0")) {
						JSONArray array = jsonObject.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							EntrySouPojo pojo = new EntrySouPojo();
							// ownerUser, organUnit and ownerRecruit are read with getJSONObject,
							// so a missing one throws and stops parsing the rest of the array.
							JSONObject pojoObj = array.getJSONObject(i);
							pojo.setObjectId(pojoObj.optString("objectId"));
							OwnerPojo owner = new OwnerPojo();
							JSONObject ownerObj = pojoObj
									.getJSONObject("ownerUser");
							owner.setObjectId(ownerObj.optString("objectId"));
							owner.setStatus(ownerObj.optBoolean("status"));
							owner.setAvatar(ownerObj.optString("avatar"));
							owner.setUsername(ownerObj.optString("username"));
							pojo.setOwnerUser(owner);
							OrganPojo organ = new OrganPojo();
							JSONObject organObj = pojoObj
									.getJSONObject("organUnit");
							organ.setObjectId(organObj.optString("objectId"));
							organ.setName(organObj.optString("name"));
							pojo.setOrganUnit(organ);
							pojo.setStatus(pojoObj.optString("status"));
							pojo.setEnterTime(pojoObj.optString("enterTime"));
							pojo.setLeaveTime(pojoObj.optString("leaveTime"));
							pojo.setPayType(pojoObj.optString("payType"));
							pojo.setWorkType(pojoObj.optString("workType"));
							pojo.setSalary(pojoObj.optString("salary"));
							pojo.setPosition(pojoObj.optString("position"));
							pojo.setStaffId(pojoObj.optString("staffId"));
							OwnerRecruitPojo ownerRecruitPojo = new OwnerRecruitPojo();
							JSONObject ownerRecruitObj = pojoObj.getJSONObject("ownerRecruit");
							ownerRecruitPojo.set__type(ownerRecruitObj.optString("__type"));
							ownerRecruitPojo.setClassName(ownerRecruitObj.optString("className"));
							ownerRecruitPojo.setObjectId(ownerRecruitObj.optString("objectId"));
							pojo.setOwnerRecruitPojo(ownerRecruitPojo);
								bacLists.add(pojo);
								// Overwritten for every entry, so only the last one counts:
								// entries with statuses true, false, true leave Status true and no
								// dialog appears.
								Status = owner.getStatus();
						}
						if(!Status){
							MyDialog.getOffDialog(weak.get());
						}
					} else if(code.equals("110")){
						if(mDialog!=null&&mDialog.isShowing()){
							mDialog.dismiss();
						}
						MyDialog.getTokenDialog(weak.get());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT)
						.show();
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}

			@Override
			public void onCancelled(CancelledException e) {
				if(mDialog!=null&&mDialog.isShowing()){
					mDialog.dismiss();
				}
			}

			@Override
			public void onFinished() {
				// Runs after success, error or cancel, so the detail requests start in every case.
				dealRecruit();
			}
		});
	}
	
	/**
	 * 处理requires请求集合
	 */
	private void dealRecruit(){
		// Cleared so each pass holds only details fetched for the current newRecordList.
		requireList.clear();
		// A one-element array because the anonymous callbacks cannot assign a captured local; it
		// counts requests that have ended.
		final int[] finished = {0};
		// One request per record, all sent at once; responses can return in any order, which is
		// why records and details are later matched by id rather than by position.
		for (int i = 0; i < newRecordList.size(); i++) {
			final String rId = newRecordList.get(i).getrId();
				final String out_url = "https://www.service-host.example/mobile/recruit/getById/"+rId;
				RequestParams requestParams = new RequestParams(out_url);
				requestParams.addHeader("token", SharedPreferencesUtils.getString(
						weak.get(), "pk_session", ""));
				x.http().get(requestParams, new CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getJSONObject("status").optString(
									"code");
							if (code.equals("0")) {
								JSONObject obj = jsonObject.getJSONObject("data");
									// The shared pojo field is replaced on every response before
									// being added, so each entry in requireList is a distinct
									// object.
									pojo = new RequirePojo();
									JSONObject recruitObj = obj.getJSONObject("recruit");
									RecruitPojo recruitPojo = new RecruitPojo();
									recruitPojo.setObjectId(recruitObj .optString("objectId"));
									recruitPojo.setOuId(recruitObj.optString("ouId"));
									JSONObject deObj = recruitObj.getJSONObject("demand");
									DemondPojo demondPojo = new DemondPojo();
									demondPojo.setDeadline(deObj.optString("deadline"));
									demondPojo.setDistrict(deObj.optString("district"));
									demondPojo.setEducation(deObj.optString("education"));
									demondPojo.setPayforType(deObj .optString("payforType"));
									demondPojo.setPositionName(deObj .optString("positionName"));
									demondPojo.setRequireCount(deObj.optString("requireCount"));
									demondPojo.setSalary(deObj.optString("salary"));
									demondPojo.setSalaryUnit(deObj.optString("salaryUnit"));
									demondPojo.setEndTime(deObj.optString("endTime"));
									demondPojo.setStartTime(deObj.optString("startTime"));
									demondPojo.setProvince(deObj.optString("province"));
									demondPojo.setCity(deObj.optString("city"));
									demondPojo.setExperience(deObj.optString("experience"));
									demondPojo.setDetail(deObj.optString("detail"));
									recruitPojo.setDemand(demondPojo);
									JSONArray spArray = recruitObj.getJSONArray("special");
									String[] special = new String[spArray.length()];
									// Copies special into an array of the same length; an empty
									// JSON array gives an empty String array.
									for (int k = 0; k <= spArray.length()-1; k++) {
										special[k] = spArray.getString(k);
									}
									recruitPojo.setSpecial(special);
									JSONObject desObject = recruitObj.getJSONObject("description");
									DescPojo descPojo = new DescPojo();
									descPojo.setQualification(desObject.optString("qualification"));
									descPojo.setWorkResponsibility(desObject.optString("workResponsibility"));
									recruitPojo.setDescription(descPojo);
									JSONObject intObject = recruitObj.getJSONObject("interview");
									InterViewPojo intPojo = new InterViewPojo();
									intPojo.setAddress(intObject.optString("address"));
									intPojo.setTime(intObject.optString("time"));
									recruitPojo.setInterview(intPojo);
									recruitPojo.setStatus(recruitObj.optString("status"));
									pojo.setRecruit(recruitPojo);
									JSONObject clientObj = obj.getJSONObject("client");
									ClientPojo clientPojo = new ClientPojo();
									clientPojo.setName(clientObj.optString("name"));
									clientPojo.setLogo(clientObj.optString("logo"));
									clientPojo.setObjectId(clientObj.optString("objectId"));
									clientPojo.setIndustry(clientObj.optString("industry"));
									clientPojo.setScale(clientObj.optString("scale"));
									clientPojo.setEstablishTime(clientObj.optString("establishTime"));
									clientPojo.setLegalRepresent(clientObj.optString("legalRepresent"));
									clientPojo.setUrl(clientObj.optString("url"));
									clientPojo.setDescription(clientObj.optString("description"));
									// loc is optional, while address is read with getJSONObject
									// and must be present.
									if(clientObj.has("loc")){
										JSONObject locObj = clientObj.getJSONObject("loc");
										LocPojo locPojo = new LocPojo();
										locPojo.setLat(locObj.optString("lat"));
										locPojo.setLang(locObj.optString("lang"));
										clientPojo.setLoc(locPojo);
									}
									JSONObject addObj = clientObj.getJSONObject("address");
									AddressPojo addressPojo = new AddressPojo();
									addressPojo.setCity(addObj.optString("city"));
									addressPojo.setDetail(addObj.optString("detail"));
									addressPojo.setDistrict(addObj.optString("district"));
									addressPojo.setProvince(addObj.optString("province"));
									addressPojo.setZipCode(addObj.optString("zipCode"));
									clientPojo.setAddress(addressPojo);
									pojo.setClient(clientPojo);
									requireList.add(pojo);
							} else if(code.equals("110")){
								if(mDialog!=null&&mDialog.isShowing()){
									mDialog.dismiss();
								}
								MyDialog.getTokenDialog(weak.get());
							}
						} catch (JSONException e) {
							// On a parse failure the list animations stop; this request's detail
							// is missing, but onFinished still counts it.
							e.printStackTrace();
							position_lv.stopRefresh();
							position_lv.stopLoadMore();
						}
					}
					
					@Override
					public void onError(Throwable throwable, boolean b) {
						Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT)
						.show();
						if(mDialog!=null&&mDialog.isShowing()){
							mDialog.dismiss();
						}
						position_lv.stopRefresh();
						position_lv.stopLoadMore();
					}
					
					@Override
					public void onCancelled(CancelledException e) {
						if(mDialog!=null&&mDialog.isShowing()){
							mDialog.dismiss();
						}
						position_lv.stopRefresh();
						position_lv.stopLoadMore();
					}
					
					@Override
					public void onFinished() {
						// 所有职位详情返回后再组装列表
						if(++finished[0] == newRecordList.size()){
							requireAdapterList.clear();
							recordAdapterList.clear();
							// Walks records in newRecordList order and adds each one with every
							// detail whose recruit objectId equals its rId; contains checks
							// prevent adding the same object twice.
							for (int i = 0; i < newRecordList.size(); i++) {
								for (int j = 0; j < requireList.size(); j++) {
									if(newRecordList.get(i).getrId().equals
											(requireList.get(j).getRecruit().getObjectId())){
										if(!recordAdapterList	.contains(newRecordList.get(i))){
											recordAdapterList.add(newRecordList.get(i));
										}
										if(!requireAdapterList.contains(requireList.get(j))){
											requireAdapterList.add(requireList.get(j));
										}
									}
								}
							}
							// Example: allCount 25 and index 2 gives 25 > 20, so load-more stays
							// on; at index 3, 25 > 30 fails and the footer shows the
							// no-more-records text.
							if(allCount > index*10){
								position_lv.setPullLoadEnable(true);
							}else{
								position_lv.setFooterText("已无更多记录");
								position_lv.setPullLoadEnableLoadmore(false);
							}
							no_pos_content.setVisibility(View.GONE);
							isComplete = true;
							adapter = new PositionAdapter(
									requireAdapterList,recordAdapterList,weak.get());
							position_lv.setAdapter(adapter);
							// Scrolls to the first row of the newest page, e.g. index 2 selects
							// position 11; this one-row offset matches the position - 1 in the
							// item click handler.
							position_lv.setSelection((index-1)*10+1);
							adapter.notifyDataSetChanged();
							if(mDialog!=null&&mDialog.isShowing()){
								mDialog.dismiss();
							}
						}
					}
			});
		}
	}
	
	/**
	 * The parameter shadows the weak field and is the activity itself.
	 */
	private void initView(SuPositionActivity weak) {
		no_pos_content = (TextView) weak.findViewById(R.id.no_pos_content);
		image_line = (LinearLayout) weak.findViewById(R.id.image_line);
		sort_line = (LinearLayout) weak.findViewById(R.id.sort_line);
		tv_sort = (TextView) weak.findViewById(R.id.tv_sort);
		position_lv = (XListView) weak.findViewById(R.id.position_lv);
		head_line = (RelativeLayout) weak.findViewById(R.id.head_line);
		// Load-more starts off and is turned on only when dealRecruit finds that allCount exceeds
		// the rows loaded.
		position_lv.setPullRefreshEnable(true);
		position_lv.setPullLoadEnable(false);
		position_lv.setXListViewListener(this);
		sort_line.setOnClickListener(this);
		image_line.setOnClickListener(this); 
		position_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reset on every click so a record with no matching staff entry sends an empty
				// string; when several entries match, the last one wins.
				staffId = "";
				for (int i = 0; i < bacLists.size(); i++) {
					if(bacLists.get(i).getOwnerRecruitPojo().getObjectId()
							.equals(requireAdapterList.get(position - 1).getRecruit().getObjectId())){
					staffId = bacLists.get(i).getStaffId();
					}
				}
				Intent mIntent = new Intent(weak, SignRecordActivity.class);
				mIntent.putExtra("RecordPojo", (Serializable)recordAdapterList.get(position - 1));
				mIntent.putExtra("RequirePojo", (Serializable)requireAdapterList.get(position - 1));
				mIntent.putExtra("StaffId", staffId);
				// The result code SignRecordActivity returns is handled in onActivityResult.
				startActivityForResult(mIntent,SUP_REQUEST_CODE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_line:
			finish();
			break;
		case R.id.sort_line:
			dealClick();
			break;
		default:
			break;
		}
	}

	/**
	 * 点击事件处理
	 */
	private void dealClick() {
		// Builds a new popup each time the sort row is clicked; inflated with no parent because
		// PopupWindow supplies the container.
		final View view = LayoutInflater.from(weak.get()).inflate(R.layout.position_sort_item, null);
		final TextView all_sort = (TextView) view.findViewById(R.id.all_sort);
		final TextView select_sort = (TextView) view.findViewById(R.id.select_sort);
		final TextView isok_sort = (TextView) view.findViewById(R.id.isok_sort);
		final TextView ismianshi_sort = (TextView) view.findViewById(R.id.ismianshi_sort);
		final TextView notsup_sort = (TextView) view.findViewById(R.id.notsup_sort);
		final TextView feedback_sort = (TextView) view.findViewById(R.id.feedback_sort);
		final TextView entrying_sort = (TextView) view.findViewById(R.id.entrying_sort);
		final TextView lose_sort = (TextView) view.findViewById(R.id.lose_sort);
		final TextView lose_sort1 = (TextView) view.findViewById(R.id.lose_sort1);
		final TextView gojob_sort = (TextView) view.findViewById(R.id.gojob_sort);
		final TextView isconning_sort = (TextView) view.findViewById(R.id.isconning_sort);
		final TextView completed_sort = (TextView) view.findViewById(R.id.completed_sort);
		final TextView backed_sort = (TextView) view.findViewById(R.id.backed_sort);
		final TextView deserted_sort = (TextView) view.findViewById(R.id.deserted_sort);
		final TextView viewnotsup_sort = (TextView) view.findViewById(R.id.viewnotsup_sort);
		final TextView rep_entry = (TextView) view.findViewById(R.id.rep_entry);
		// The last argument makes the popup focusable.
		final PopupWindow mPop = new PopupWindow(view,LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT,true);
		dealPop(mPop);
		// Each option sets status and passes the same code to dealText, which updates the label
		// and reloads from page 1.
		all_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "";
				dealText(mPop, "");
			}
		});
		select_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R0";
				dealText(mPop, "R0");
			}
		});
		isok_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R1";
				dealText(mPop, "R1");
			}
		});
		ismianshi_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R2";
				dealText(mPop, "R2");
			}
		});
		notsup_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R3";
				dealText(mPop, "R3");
			}
		});
		feedback_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R4";
				dealText(mPop, "R4");
			}
		});
		entrying_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R5";
				dealText(mPop, "R5");
			}
		});
		lose_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R6";
				dealText(mPop, "R6");
			}
		});
		gojob_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R7";
				dealText(mPop, "R7");
			}
		});
		lose_sort1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R8";
				dealText(mPop, "R8");
			}
		});
		isconning_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R9";
				dealText(mPop, "R9");
			}
		});
		completed_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R10";
				dealText(mPop, "R10");
			}
		});
		backed_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R11";
				dealText(mPop, "R11");
			}
		});
		deserted_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R12";
				dealText(mPop, "R12");
			}
		});
		viewnotsup_sort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R13";
				dealText(mPop, "R13");
			}
		});
		rep_entry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				status = "R14";
				dealText(mPop, "R14");
			}
		});
	}
	
	/**
	 * 关闭弹窗,显示所选状态并重新加载数据
	 * 
	 * @param mPop
	 * @param key 状态码,空串表示全部
	 */
private void dealText(PopupWindow mPop, String key) {
	// status has already been set by the caller. An empty key means no filter, and "" is sent as
	// the status parameter. The reload starts again from page 1.
	mPop.dismiss();
	// Resetting to page 1 makes initData clear the lists kept from the previous filter.
	index = 1;
	if("".equals(key)){
		tv_sort.setText("全部");
	}else{
		// The label is looked up in Global.getDic() by the status code.
		tv_sort.setText(Global.getDic().get(key));
	}
	initData();
}

/**
 * 在标题栏下方显示筛选弹窗
 * 
 * @param mPop
 */
private void dealPop(PopupWindow mPop) {
	mPop.setTouchable(true);
	// Returning false lets every touch reach the popup's normal handling.
	mPop.setTouchInterceptor(new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
	});
	// A background drawable lets touches outside dismiss the popup on platform versions that
	// require one.
	mPop.setBackgroundDrawable(new BitmapDrawable());
	// Anchored below the header row.
	mPop.showAsDropDown(head_line);
}

	/**
	 * A non-static inner class so it can reach the dialog and onRefresh of the activity that
	 * registered it.
	 */
	class PosRec extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mDialog!=null&&!mDialog.isShowing()){
				mDialog.show();
			}
			// onRefresh only reloads when isComplete is true; otherwise it shows the try-later
			// toast.
			onRefresh();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 3 does nothing, 6 closes this activity and 7 reloads the list.
		if(resultCode==3){
			// 无需处理
		}else if(resultCode == 6){
			weak.get().finish();
		} else if(resultCode == 7){
			onRefresh();
		}
	}
	
	@Override
	public void onRefresh() {
		no_pos_content.setVisibility(View.GONE);
		position_lv.setVisibility(View.VISIBLE);
		// The gate stops overlapping reloads: isComplete is cleared here and set again only when
		// the chain has rebuilt the list.
		if(isComplete){
			isComplete = false;
			index = 1;
			initData();
			// Passes the current time in milliseconds as a string.
			position_lv.setRefreshTime(System.currentTimeMillis()+"");
		}else{
			Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
		}
		// Stops the refresh and load-more animations right away instead of waiting for the network
		// chain.
		position_lv.stopRefresh();
		position_lv.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// index is advanced first; the check compares allCount with the rows before this page,
		// e.g. allCount 25 with index now 3 gives 25 > 20, so page 3 loads, while index 4 gives 25
		// > 30 and loading stops.
		index++;
		if(allCount > index*10-10){
			position_lv.setPullLoadEnable(true);
			initData();
		}else{
			// No page is requested, and index stays advanced.
			position_lv.setFooterText("已无更多记录");
			position_lv.setPullLoadEnableLoadmore(false);
		}
		position_lv.stopRefresh();
		position_lv.stopLoadMore();
	}
	
}
