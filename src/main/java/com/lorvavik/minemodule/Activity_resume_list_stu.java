/*
 * Shows the signed-in user's education entries. Each time the screen resumes, it fetches them from
 * the profile education endpoint using the stored user key and session token. It turns every
 * element of the JSON "data" array into a StuResultItem, passes the list through
 * ListUtil.getStuList, and binds the result to the ListView through a new ResumStuAdapter. Status
 * "0" fills the list, "110" opens the token dialog, and a transport failure shows a toast. The
 * button opens the add screen; because loading runs in onResume, the list reloads when that screen
 * closes.
 */
package com.lorvavik.minemodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.domain.StuResultItem;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**学习背景 列表
 */
public class Activity_resume_list_stu extends BaseActivity{

	private Button stulist_btn_more;
	private ListView stuListView;

	//管理所有的点击事件
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the add button is routed here; other ids fall through to default and do
			// nothing.
			switch(v.getId()){
				case R.id.stulist_btn_more:
					openActivity(Activity_resume_stu.class, false);
					break;
				default:
					break;

			}
		}
	};

	/**
	 * Starts this screen from any Context with no extras, since the list is built from stored
	 * preferences and the server response.
	 */
	public static void actionStart(Context context){
		Intent intent = new Intent(context, Activity_resume_list_stu.class);
		context.startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onTitleClickLeft(View view) {
		// The left title icon goes through the same back handling, so both ways out close the
		// screen alike.
		onBackPressed();
		super.onTitleClickLeft(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_list_stu);
		// Adds this activity to the static ActivityUtil.activityList, so code holding that list
		// can reach it.
		ActivityUtil.activityList.add(this);

		initView();   //初始化组件
		mTitleManager.setTitle("教育背景列表").setLeftIcon(R.mipmap.left_arrow);
	}

	@Override
	protected void onResume() {
		super.onResume();   //获取最新的教育经历列表
		// Loading here rather than in onCreate refreshes the list after returning from the add or
		// edit screens; stuListView is already assigned by initView in onCreate.
		initData();
	}
	/**
	 * 获取教育经历列表
	 */
	private void initData() {
		String pk_user = SharedPreferencesUtils.getString(this,"pk_user","");
		String out_stuUrl = "https://www.service.example/mobile/profile/"+pk_user+"/education";
		RequestParams requestStuParams = new RequestParams(out_stuUrl);

		requestStuParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));

		//由于指定了泛型类型，此处方法体内可以安心使用T变量
		x.http().get(requestStuParams, new Callback.CommonCallback<String>() {

			//只有请求成功才会调用此方法（即网络请求成功，状态码200）
			@Override
			public void onSuccess(String s) {

				try {
					JSONObject jsonObject = new JSONObject(s);
					JSONObject stusstate = jsonObject.getJSONObject("status");
					// optString yields "" when "code" is absent, so neither branch runs and the
					// list keeps its previous contents.
					String code  = stusstate.optString("code");

					if ("0".equals(code)){
						//获取其中的data对象
						JSONArray data = jsonObject.getJSONArray("data");
						List<StuResultItem>	stuItems = new ArrayList<>();

						List<StuResultItem> stuItems_new = new ArrayList<>();

						for (int i = 0; i < data.length(); i++) {

							// The cast requires every element of the array to be a JSON object.
							JSONObject dataitem = (JSONObject) data.get(i);
							//新建一个对象接收json中data对象
							StuResultItem stuItem = new StuResultItem();
							// optString returns "" for missing keys, so the item's text fields are
							// never null when built here.
							stuItem.setScName(dataitem.optString("graduation_school"));
							stuItem.setScMaj(dataitem.optString("major"));
							stuItem.setsDate(dataitem.optString("start_year"));
							stuItem.seteDate(dataitem.optString("graduation_year"));
							stuItem.setOther(dataitem.optString("others"));
							stuItem.setScDep(dataitem.optString("degree"));
                            stuItem.setId(dataitem.optString("id"));
							stuItems.add(stuItem);
						}
                        //将list交给ListUtil处理后再显示
						List<StuResultItem> stuItems_NEW = ListUtil.getStuList(stuItems);

						// A fresh adapter on each load replaces the previous one, so stale rows
						// are dropped rather than appended to.
						ResumStuAdapter adapter = new ResumStuAdapter(Activity_resume_list_stu.this, stuItems_NEW);
						//adapter中的itemdata更新
						stuListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
					//code的值为110代表token过期了
					else if (code.equals("110")){
						MyDialog.getTokenDialog(Activity_resume_list_stu.this);
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing "status" or "data" key is only logged; the
					// screen shows no message.
					e.printStackTrace();
				}
			}
			//网络失败，返回状态码不为200 做无网络弹窗提示操作
			@Override
			public void onError(Throwable throwable, boolean b) {
				// Reached when the request fails at the transport level or with a non-200 status;
				// the list is left unchanged.
				Toast.makeText(Activity_resume_list_stu.this, "网络异常!", Toast.LENGTH_SHORT).show();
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

	private void initView() {

		stulist_btn_more = (Button)findViewById(R.id.stulist_btn_more);

		// The more button opens the add screen through clickListener.
		stulist_btn_more.setOnClickListener(clickListener);

		stuListView = (ListView)findViewById(R.id.stulist_ls_more);
	}
}
