/*
 * Shows a staff member's agreements loaded from a remote service, lets the user open each one in
 * ContractActivity, and enables the submit button once every agreement is accepted. onCreate reads
 * status, ouId, staffId and canEdit from the intent, wires the views in initView, then dealData
 * fetches the list with a GET and calls dealNext to set the button's state. When ContractActivity
 * returns, onActivityResult updates the opened item, recounts the accepted agreements and calls
 * dealNext again. dealPut sends the submit PUT, broadcasts a change action and offers to open
 * TrainActivity, finishing with result code 6 on either choice.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.Bean.ProPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.ProAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.ScrollListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ProtocolActivity extends BaseActivity implements OnClickListener{
	private LinearLayout image_line;
	private ScrollListView pro_list;
	private ProAdapter adapter;
	private List<ProPojo> pojoLists;
	/**
	 * A non-empty status of R6, R7, R8, R9, R10 or R12 locks the submit button; staffId is part of
	 * both request URLs; ouId is passed on to TrainActivity.
	 */
	private String status,ouId,staffId;
	/**
	 * True when every loaded agreement is accepted; onResume sets it back to true.
	 */
	private boolean flag=true;
	private Button put_btn;
	/**
	 * List position of the agreement last opened, so onActivityResult knows which item to update.
	 */
	private int pos;
	/**
	 * Defaults to true when the extra is absent; it only affects the button when status is empty.
	 */
	private boolean canEdit;
	private WeakReference<ProtocolActivity> weak;
    private SweetAlertDialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		ActivityUtil.activityList.add(this);
		weak = new WeakReference<ProtocolActivity>(this);
        // Loading dialog that dealPut shows while the submit request runs.
        mDialog = MyDialog.getLoadDialog(weak.get(),"正在加载");
		Intent intent = getIntent();
		if(intent!=null){
			// status is assigned only from a non-empty extra, so otherwise it stays null and the
			// empty-status branches apply.
			if(!TextUtils.isEmpty(intent.getStringExtra("status"))){
				status = intent.getStringExtra("status");
			}
			ouId = intent.getStringExtra("ouId");
			staffId = intent.getStringExtra("staffId");
			canEdit = intent.getBooleanExtra("canEdit", true);
		}
		// initView must run before initData, because initData touches put_btn, and pojoLists must
		// exist before initData reads its size.
		if(weak.get()!=null){
			initView(weak.get());
			pojoLists = new ArrayList<>();
			initData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		flag=true;
	}
	/**
	 * Count of accepted agreements, compared with the list size to set flag; onActivityResult
	 * resets it to zero before recounting.
	 */
	private int proNum=0;
	/**
	 * With flag true, the button turns green and submits through dealPut unless a locking status
	 * or a false canEdit greys it; with flag false it turns grey and a tap only asks the user to
	 * sign the agreements first.
	 */
	private void dealNext(boolean flag){
		if(flag){
			put_btn.setBackgroundColor(Color.parseColor("#42BC55"));
			if(!TextUtils.isEmpty(status)){
				if("R6".equals(status)||"R7".equals(status)||"R8".equals(status)||"R9".equals(status)||"R10".equals(status)||"R12".equals(status)){
					put_btn.setBackgroundColor(Color.GRAY);
					put_btn.setClickable(false);
				}else{
					put_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dealPut();
						}
					});
				}
			}else{
				if(!canEdit){
					put_btn.setBackgroundColor(Color.GRAY);
					put_btn.setClickable(false);
				}else{
					put_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dealPut();
						}
					});
				}
			}
		}else{
			put_btn.setBackgroundColor(Color.GRAY);
			put_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(weak.get(), "请签署协议之后再提交!", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	private void initData() {
        if(pojoLists.size()>0){
            pojoLists.clear();
        }
		if(!canEdit){
			put_btn.setBackgroundColor(Color.GRAY);
			put_btn.setClickable(false);
		}
		dealData();
	 }

	 /**
	  * The adapter exists only after a first successful load, so it is notified only when items
	  * were already loaded, which keeps the first call away from a null adapter.
	  */
	 private void dealData() {
        if(pojoLists.size()>0){
            pojoLists.clear();
            adapter.notifyDataSetChanged();
        }
		String out_photourl = "https://www.service.example/mobile/entrySetting/agreements/"+staffId;
		final RequestParams requestImgParams = new RequestParams(out_photourl);
		// The session token is read from the pk_session preference, with an empty string when none
		// is stored.
		requestImgParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
		x.http().get(requestImgParams, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONObject jsonObject2 = jsonObject.getJSONObject("status");
					String code = jsonObject2.optString("code");
					// Code "0" means success and "110" opens the token dialog; any other code is
					// ignored here.
					if(code.equals("0")){
						JSONArray array = jsonObject.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject pojoObj = (JSONObject) array.get(i);
							ProPojo pojo = new ProPojo();
							pojo.setId(pojoObj.optString("agrId"));
							pojo.setName(pojoObj.optString("agrName"));
							pojo.setStatus(pojoObj.optBoolean("isAccepted"));
							pojoLists.add(pojo);
						}
						// A new adapter is built on each load and handed the shared pojoLists.
						adapter = new ProAdapter(pojoLists,weak.get());
						pro_list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						for(int i=0;i<pojoLists.size();i++){
							if(pojoLists.get(i).isStatus()){
								proNum ++;
							}
						}
						// Example: 3 agreements with 2 accepted give proNum 2, so flag is false
						// and the button goes grey.
						if(pojoLists!=null){
							if(proNum == pojoLists.size()){
								flag = true;
							}else{
								flag = false;
							}
						}
						dealNext(flag);
					}else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
			}
			
			@Override
			public void onFinished() {
			}
		});
	 }
	
	private void initView(ProtocolActivity weak) {
		image_line = (LinearLayout) weak.findViewById(R.id.image_line);
		pro_list = (ScrollListView) weak.findViewById(R.id.pro_list);
		put_btn = (Button) weak.findViewById(R.id.put_btn);
		if(!TextUtils.isEmpty(status)){
			// Same locking status set that dealNext checks.
			if(status.equals("R6")||status.equals("R8")||status.equals("R9")||status.equals("R10")||status.equals("R7")||status.equals("R12")){
				put_btn.setBackgroundColor(Color.GRAY);
				put_btn.setClickable(false);
			}else{
				put_btn.setOnClickListener(this);
			}
		}else{
			put_btn.setOnClickListener(this);
		}
		image_line.setOnClickListener(this);
		pro_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The position is remembered before launching with request code 5, because the
				// result names no item.
				pos = position;
				Intent mIntent = new Intent(weak, ContractActivity.class);
				mIntent.putExtra("ProPojo", (Serializable) pojoLists.get(position));
				mIntent.putExtra("staffId", staffId);
				startActivityForResult(mIntent, 5);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The image_line view acts as a back control.
		case R.id.image_line:
			weak.get().finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 表单的提交显示
	 */
	private void dealPut() {
        mDialog.show();
		String out_photourl = "https://www.service.example/mobile/staff/submit/"+staffId;
		final RequestParams requestParams = new RequestParams(out_photourl);
		requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
		x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject1;
				try {
					jsonObject1 = new JSONObject(result);
					JSONObject jsonObject2 = jsonObject1.getJSONObject("status");
					String code = jsonObject2.optString("code");
					// On success the loading dialog is dismissed, the change action is broadcast,
					// and the choice dialog decides whether TrainActivity opens before finishing.
					if(code.equals("0")){
                        if(mDialog!=null&&mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        Intent intent = new Intent("com.o4bs.pos.change.action");
                        sendBroadcast(intent);
						SweetAlertDialog showDialog = MyDialog.getChoiseDialog(weak.get(),"入职资料提交成功,是否进入立即查看培训信息，熟悉工作内容？");
						showDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								Intent intent1 = new Intent(weak.get(), TrainActivity.class);
								intent1.putExtra("ouId", ouId);
								startActivity(intent1);
								// Result code 6 tells the caller the submit went through,
								// whichever button is pressed.
								setResult(6);
								finish();
							}
						});

						showDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								setResult(6);
								finish();
							}
						});
						showDialog.show();
					}else if(code.equals("110")){
                        if(mDialog!=null&&mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        MyDialog.getTokenDialog(weak.get());
                    }else{
                        if(mDialog!=null&&mDialog.isShowing()){
                            mDialog.dismiss();
                        }
                        Toast.makeText(weak.get(),"不能重复报名!",Toast.LENGTH_SHORT).show();
                    }
				} catch (JSONException e) {
                    if(mDialog!=null&&mDialog.isShowing()){
                        mDialog.dismiss();
                    }
					e.printStackTrace();
				}
			}
			
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
                if(mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
                if(mDialog!=null&&mDialog.isShowing()){
                    mDialog.dismiss();
                }
			}
			
			@Override
			public void onFinished() {
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that is not cancelled and carries data changes the list.
		if(resultCode!=RESULT_CANCELED&&data !=null){
			ProPojo pojo = (ProPojo) data.getSerializableExtra("proPojo");
			// The returned proPojo supplies only the accepted flag, which is copied onto the item
			// at pos.
			pojoLists.get(pos).setStatus(pojo.isStatus());
			adapter.notifyDataSetChanged();
			// Resetting before the recount keeps the total exact; accepting the last of 3
			// agreements moves proNum to 3 and enables submit.
			proNum=0;
			for(int i=0;i<pojoLists.size();i++){
				if(pojoLists.get(i).isStatus()){
					proNum ++;
				}
			}
			if(pojoLists!=null){
				if(proNum == pojoLists.size()){
					flag = true;
				}else{
					flag = false;
				}
			}
			dealNext(flag);
		}
	}
}
