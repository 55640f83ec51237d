/*
 * Shows a list of records passed in through the launching Intent, after fetching the signed-in
 * user's name from a profile endpoint and stamping it onto each record. onCreate reads the extras,
 * binds the views, then starts the profile request; its success callback filters the records
 * through ListUtil, sets the button's visibility from the filtered list, and installs the adapter
 * and the row-click listener. The button opens DesertActivity for a result, and a matching result
 * makes dealBack fetch the records again from an approval-records endpoint and rebuild the list
 * the same way. shownList is shared by both paths, so the click listener reads whichever list was
 * handed to the adapter last.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lorvavik.Bean.DesertBean;
import com.lorvavik.Bean.DesertConPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.DesertListAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DesertListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to startActivityForResult in onClick and checked in onActivityResult; only this
     * request code triggers a reload.
     */
    public static final int  DESERT_LIST_REQUEST_CODE = 5;
    private LinearLayout image_line;
    private ListView desert_lv;
    /**
     * Starts as an empty list, then onCreate replaces it with the unchecked cast of the
     * "desertLists" extra.
     */
    private List<DesertBean> desertLists;
    private String staffId;
    private String ouId;
    /**
     * Refers to this activity and supplies the Context for views, requests, intents and dialogs.
     */
    private WeakReference<DesertListActivity> weak;
    private DesertListAdapter adapter;
    private List<DesertBean> shownList;
    /**
     * Handed to each new adapter and forwarded to DesertActivity.
     */
    private String avatar;

    /**
     * Set only by the profile request; dealBack copies it onto every rebuilt record, so it is
     * still null there if the profile request has not succeeded.
     */
    private String userName;
    private String enterTime;
    private String  positionName;
    private Button enter_another;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desert_list);
        ActivityUtil.activityList.add(this);
        desertLists = new ArrayList<>();
        weak = new WeakReference<>(this);
        Intent intent = getIntent();
        if(intent != null){
            staffId = intent.getStringExtra("staffId");
            ouId = intent.getStringExtra("ouId");
            desertLists = (List<DesertBean>)intent.getSerializableExtra("desertLists");
            avatar = intent.getStringExtra("avatar");
            enterTime = intent.getStringExtra("enterTime");
            positionName = intent.getStringExtra("positionName");
        }

        // weak was just built from this, so get() returns this here; views must be bound before
        // initData because its callback touches enter_another and desert_lv.
        if (weak.get() != null){
            initView(weak.get());
            initData();
        }
    }

    private void initData() {
        // pk_user defaults to "" and becomes a path segment, e.g. a stored value of 42 gives
        // .../profile/42/basic.
        String pk_user = SharedPreferencesUtils.getString(this,"pk_user","");
        final String out_basicUrl = "https://www.service.example/mobile/profile/"+pk_user+"/basic";
        RequestParams requestBasicParams = new RequestParams(out_basicUrl);
        // The stored session value is sent in the "token" header; dealBack sends it the same way.
        requestBasicParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestBasicParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // status.code "0" builds the list and "110" opens the token dialog; any other
                    // code leaves the screen unchanged.
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String code = statusObj.optString("code");
                    if(code.equals("0")){
                        // getJSONObject throws JSONException when "data" is missing, which skips
                        // the rest of the block and lands in the catch below.
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        userName = dataObj.optString("name");
                        // The name is stamped onto every record before filtering, so the filtered
                        // rows carry it.
                        for (int i = 0; i < desertLists.size(); i++){
                            desertLists.get(i).setUserName(userName);
                        }
                        List<DesertBean> mList = new ArrayList<>();
                        // The freshly created list is discarded; the list returned by
                        // ListUtil.getDeserted is what gets shown.
                        mList = ListUtil.getDeserted(desertLists);
                        // The button shows only when ListUtil.getDeserteStatus returns true for
                        // the filtered list; otherwise it is removed from the layout.
                        if (ListUtil.getDeserteStatus(mList)){
                            enter_another.setVisibility(View.VISIBLE);
                        }else{
                            enter_another.setVisibility(View.GONE);
                        }
                        // A new adapter is built on each load instead of updating the old one.
                        adapter = new DesertListAdapter(mList,weak.get(),avatar);
                        desert_lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The listener reads the list currently handed to the adapter.
                        shownList = mList;
                        desert_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Only rows whose status is "1" react to a tap; others do nothing.
                                // shownList is the filtered list handed to the adapter, so the
                                // click position indexes the same rows that are shown.
                                if ("1".equals(shownList.get(position).getStatus())) {
                                    // Only staffId is forwarded to MyExpressionActivity.
                                    Intent intent = new Intent(weak.get(), MyExpressionActivity.class);
                                    intent.putExtra("staffId",staffId);
                                    startActivity(intent);
                                }
                            }
                        });

                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, so the list stays as it was, with no adapter
                    // on the first load.
                    e.printStackTrace();
                }
            }

            // Network failures and cancellation are ignored; the ListView keeps its previous
            // content and the button keeps its previous visibility.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The parameter shadows the field and is this activity itself; both clickable views share this
     * activity's onClick.
     */
    private void initView(DesertListActivity weak) {
        image_line = (LinearLayout)weak.findViewById(R.id.image_line);

        desert_lv = (ListView)weak.findViewById(R.id.desert_lv);

        enter_another = (Button) weak.findViewById(R.id.enter_another);
        enter_another.setOnClickListener(this);

        image_line.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                // Tapping image_line closes the screen.
                this.weak.get().finish();
                break;
            case R.id.enter_another:
                Intent mIntent = new Intent(this.weak.get(),DesertActivity.class);
                mIntent.putExtra("ouId",ouId);
                // The "class" extra names this screen as the caller; staffId is not forwarded.
                mIntent.putExtra("class","DesertListActivity");
                mIntent.putExtra("avatar",avatar);
                mIntent.putExtra("enterTime",enterTime);
                mIntent.putExtra("positionName",positionName);
                startActivityForResult(mIntent,DESERT_LIST_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the returned result code is 3 and the request code is
        // DESERT_LIST_REQUEST_CODE; any other result leaves the list as it is.
        if (resultCode==3){
            if (requestCode!=0){
                if (requestCode==DESERT_LIST_REQUEST_CODE){
                    dealBack();
                }
            }
        }
    }

    private void dealBack() {
        // Declared final so the anonymous callback can fill it.
        final List<DesertBean> newList = new ArrayList<>();
        String out_url = "https://www.service.example/mobile/approval/records/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        final RequestParams requestParams = new RequestParams(out_url);
        requestParams.addBodyParameter("ouId", ouId);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String code = statusObj.optString("code");

                    if(code.equals("0")){
                        // Each element of "data" becomes one DesertBean; optString yields "" for
                        // missing fields.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0;i < jsonArray.length(); i++){
                            DesertBean bean = new DesertBean();
                            JSONObject objBean = (JSONObject) jsonArray.get(i);
                            bean.setStatus(objBean.optString("status"));
                            bean.setAppraiser(objBean.optString("appraiser"));
                            bean.setCreatedAt(objBean.optString("createdAt"));
                            bean.setUpdatedAt(objBean.optString("updatedAt"));
                            bean.setRemark(objBean.optString("remark"));
                            bean.setObjectId(objBean.optString("objectId"));
                            bean.setOuId(objBean.optString("ouId"));
                            bean.setuId(objBean.optString("uId"));
                            DesertConPojo conPojo = new DesertConPojo();
                            // getJSONObject throws when "content" is missing, which abandons the
                            // whole rebuild and keeps the old list.
                            JSONObject contentObj = objBean.getJSONObject("content");
                            conPojo.setLeaveTime(contentObj.optString("leaveTime"));
                            conPojo.setReason(contentObj.optString("reason"));
                            conPojo.setType(contentObj.optString("type"));
                            bean.setContent(conPojo);
                            // Uses the name from the profile request, since this response carries
                            // none.
                            bean.setUserName(userName);
                            newList.add(bean);
                        }
                        List<DesertBean> list = new ArrayList<>();
                        list = ListUtil.getDeserted(newList);
                        if (ListUtil.getDeserteStatus(list)){
                            enter_another.setVisibility(View.VISIBLE);
                        }else{
                            enter_another.setVisibility(View.GONE);
                        }
                        // The listener installed by initData stays on desert_lv, so updating
                        // shownList here is what keeps taps pointing at the new rows.
                        shownList = list;
                        adapter = new DesertListAdapter(list,weak.get(),avatar);
                        desert_lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else if(code.equals("110")){
                        // Same token handling as the profile request; the old list stays on
                        // screen.
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures here are ignored, so the list shown before the reload stays.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
            @Override
            public void onCancelled(CancelledException cex) {

            }
            @Override
            public void onFinished() {

            }
        });
    }
}
