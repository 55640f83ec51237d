/*
 * Shows one user's leave or overtime records as a paged pull-to-refresh list, with monthly and
 * cumulative totals above it; the "kind" extra picks which of the two. onCreate builds the views,
 * shows a loading dialog and starts two independent HTTP GETs: initData fetches one page of ten
 * records into offWorkPojos, and dealToatle fetches the totals. Both requests send the ouId extra
 * as a query parameter and a session token header read from SharedPreferences. Each finished
 * record request regroups the accumulated list through ListUtil and rebuilds the adapter.
 * onRefresh, onLoadMore and a non-cancelled result from the apply screen change the page index and
 * call initData again.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.OffConBean;
import com.lorvavik.Bean.OffWorkPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.Category;
import com.lorvavik.adapter.OffWorksAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PhotoUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener for the back and apply controls, and as the XListView listener
 * for refresh and load-more.
 */
public class OffWorkActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {

    /**
     * Holds the activity itself; most calls below take their context from weak.get() rather than
     * from this.
     */
    private WeakReference<OffWorkActivity> weak;
    /**
     * Page number sent as pageNumber, starting at 1; with ten records per page, page n covers
     * records (n-1)*10+1 to n*10.
     */
    private int index=1;
    private OffWorksAdapter offWorkAdapter;
    private XListView off_work_list;
    private List<OffWorkPojo> offWorkPojos;
    /**
     * Total record count from the last successful list response; the paging checks compare it with
     * multiples of ten.
     */
    private int allCount=0;
    private String ouId;
    private List<Category> categories;
    private TextView no_content_tv,tv_month,title_tv,ask_off_work;
    private RelativeLayout rl_suspend;
    /**
     * KIND_OFFWORK_SHOW or KIND_ADDWORK_SHOW picks the labels, request type and units; any other
     * value leaves the screen without listeners.
     */
    private String kindStr;
    public final static String KIND_ADDWORK_SHOW="addWork";
    public final static String KIND_OFFWORK_SHOW="offWork";
    private ImageView head_image;
    private LinearLayout image_line;
    private  TextView month_all,month_off_days,all_days,all_off_days;
    private SweetAlertDialog mDialog;
    /**
     * Set when the totals request succeeds. Together with success1, which the records request
     * sets, it lets whichever success arrives second dismiss the loading dialog.
     */
    private boolean sucess2 = false;
    private boolean success1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_work);
        ActivityUtil.activityList.add(this);
        weak=new WeakReference<>(this);
        Intent intent=getIntent();
        if(intent!=null){
            ouId=intent.getStringExtra("ouId");
            kindStr=intent.getStringExtra("kind");

        }
        // initView must run before mDialog.show(), because mDialog is created there.
        if(weak.get()!=null) {
            initView(weak.get());
            mDialog.show();
            initData(kindStr,index);
            // Anything other than KIND_OFFWORK_SHOW, including a missing kind, uses the overtime
            // totals path.
            if(KIND_OFFWORK_SHOW.equals(kindStr)){
                dealToatle("mobile/staff/getTimeOffDays/");
            }else {
                dealToatle("mobile/staff/getOvertime/");
            }
        }
    }

    private  void  dealToatle(final String sort){
        // The user key from preferences is appended to the path; the same sort string is compared
        // again in onSuccess to pick the unit.
        String out_url="https://www.worktime.example/"+sort+ SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams  requestParams=new RequestParams(out_url);
        requestParams.addQueryStringParameter("ouId",ouId);
        requestParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // Code "0" is success and "110" opens the token dialog; any other code changes
                    // nothing on screen.
                    String code=jsonObject.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONObject data=jsonObject.getJSONObject("data");
                        // Overtime totals get an hours suffix and leave totals a days suffix; the
                        // server values are shown as sent.
                        if("mobile/staff/getOvertime/".equals(sort)){
                            month_off_days.setText(data.optString("monthData")+"小时");
                            all_off_days.setText(data.optString("totalData")+"小时");
                        }else{
                            month_off_days.setText(data.optString("monthData")+"天");
                            all_off_days.setText(data.optString("totalData")+"天");
                        }
                        sucess2 = true;
                        // Dismisses here only once the record list has also succeeded; onFinished
                        // below dismisses the dialog anyway when this request ends.
                        if(success1 && sucess2){
                            if(mDialog != null && mDialog.isShowing())
                                mDialog.dismiss();
                        }
                    }else if(code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                Toast.makeText(weak.get(),"网络异常!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if(mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
            }
            @Override
            public void onFinished() {
                if(mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
            }
        });
    }

    /**
     * The parameter named weak is the activity instance itself, not the reference field; the lists
     * are created here before any request can add to them.
     */
    private void initView(OffWorkActivity weak) {
        offWorkPojos = new ArrayList<>();
        categories=new ArrayList<>();
        mDialog= MyDialog.getLoadDialog(weak,"正在加载");
        off_work_list= (XListView) weak.findViewById(R.id.off_work_list);
        no_content_tv= (TextView) weak.findViewById(R.id.no_content_tv);
        tv_month = (TextView) weak.findViewById(R.id.tv_month);
        rl_suspend = (RelativeLayout) weak.findViewById(R.id.rl_suspend);
        title_tv= (TextView) weak.findViewById(R.id.title_tv);
        ask_off_work= (TextView) weak.findViewById(R.id.ask_off_work);
        month_all = (TextView) weak.findViewById(R.id.month_all);
        month_off_days= (TextView) weak.findViewById(R.id.month_off_days);
        all_days= (TextView) weak.findViewById(R.id.all_days);
        all_off_days= (TextView) weak.findViewById(R.id.all_off_days);
        image_line= (LinearLayout)weak. findViewById(R.id.image_line);
        off_work_list.setPullRefreshEnable(true);
        off_work_list.setXListViewListener(this);
        head_image= (ImageView) weak.findViewById(R.id.head_image);
        PhotoUtil.setHeadImage(head_image,weak);
        if(KIND_OFFWORK_SHOW.equals(kindStr)){
            title_tv.setText("请假");
            ask_off_work.setText("申请请假");
            month_all.setText("本月请假");
            all_days.setText("累计请假");
        }else if(KIND_ADDWORK_SHOW.equals(kindStr)){
            title_tv.setText("加班");
            ask_off_work.setText("申请加班");
            month_all.setText("本月加班");
            all_days.setText("累计加班");
        }else{
            // An unknown kind returns before the click and scroll listeners are attached.
            return;
        }
        ask_off_work.setOnClickListener(this);
        image_line.setOnClickListener(this);
        off_work_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A floating month bar appears once the list has scrolled past its first position;
                // it reads the adapter item just before the first visible one.
                if(firstVisibleItem>=1){
                    rl_suspend.setVisibility(View.VISIBLE);
                    Object object=offWorkAdapter.getItem(firstVisibleItem-1);
                    // Only items whose text has at most seven characters update the bar. In them
                    // each dash becomes the year character and the month character is appended, so
                    // a year-month text turns into a year-month label.
                    if(object.toString().length()<=7){
                        tv_month.setText(object.toString().replace('-','年')+"月");
                    }
                }else{
                    rl_suspend.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.ask_off_work:
                Intent mIntent = new Intent(weak.get(), AskForOffActivity.class);
                mIntent.putExtra("ouId",ouId);
                mIntent.putExtra("kind",kindStr);
                // Request code 3; onActivityResult checks only the result code, not this one.
                startActivityForResult(mIntent, 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //If resultcode==0 ,which means no change happened,we neednot refresh
        if(resultCode==RESULT_CANCELED){
            return;
        }else {
            // Empties the visible list at once, so old rows do not show while page 1 reloads.
            if(offWorkPojos.size()>0){
                offWorkPojos.clear();
                offWorkAdapter.notifyDataSetChanged();
            }
            index=1;
            initData(kindStr,index);
        }
    }

    private void initData(final String kindStr, final int index) {
        // Page 1 replaces the accumulated records; later pages append to them.
        if(index==1&&offWorkPojos.size()>0){
            offWorkPojos.clear();
        }
        String out_url="https://www.worktime.example/mobile/approval/getRecordsByType/"+ SharedPreferencesUtils.getString(weak.get(),"pk_user","");
        RequestParams requestParams=new RequestParams(out_url);
        requestParams.addQueryStringParameter("ouId",ouId);
        if(KIND_OFFWORK_SHOW.equals(kindStr)){
            requestParams.addQueryStringParameter("type","timeoff");
        }else {
            requestParams.addQueryStringParameter("type","overtime");
        }
        // Page size is fixed at ten, and the arithmetic in onFinished and onLoadMore uses the same
        // size.
        requestParams.addQueryStringParameter("pageSize","10");
        requestParams.addQueryStringParameter("pageNumber",""+index+"");
        requestParams.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String code=jsonObject.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONObject data=jsonObject.getJSONObject("data");
                        // The count arrives as a string and is parsed here; zero shows the
                        // empty-content text instead of reading records.
                        allCount = Integer.valueOf(data.optString("count"));
                        if(allCount>0) {
                            JSONArray array = data.getJSONArray("records");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject offPojoObj = (JSONObject) array.get(i);
                                OffWorkPojo offWorkPojo = new OffWorkPojo();
                                offWorkPojo.setStatus(offPojoObj.optString("status"));
                                offWorkPojo.setUpdatedAt(offPojoObj.optString("updatedAt"));
                                offWorkPojo.setObjectId(offPojoObj.optString("objectId"));
                                offWorkPojo.setAppraiser(offPojoObj.optString("appraiser"));
                                offWorkPojo.setCreatedAt(offPojoObj.optString("createdAt"));
                                offWorkPojo.setOuId(offPojoObj.optString("ouId"));
                                offWorkPojo.setuId(offPojoObj.optString("uId"));
                                offWorkPojo.setRemark(offPojoObj.optString("remark"));
                                offWorkPojo.setType(offPojoObj.optString("type"));
                                // A record without a content object throws JSONException, which is
                                // caught below, so records already added in this loop stay and the
                                // rest are skipped.
                                JSONObject	offConObj=offPojoObj.getJSONObject("content");
                                OffConBean offConBean=new OffConBean();
                                // The server's endTime is stored through setLeaveTime.
                                offConBean.setLeaveTime(offConObj.optString("endTime"));
                                offConBean.setReason(offConObj.optString("reason"));
                                offConBean.setStartTime(offConObj.optString("startTime"));
                                offConBean.setLength(offConObj.optString("length"));
                                offWorkPojo.setContent(offConBean);
                                offWorkPojos.add(offWorkPojo);
                            }
                        }else{
                            no_content_tv.setVisibility(View.VISIBLE);
                        }
                        success1 = true;
                        if(success1 && sucess2){
                            if(mDialog != null && mDialog.isShowing())
                                mDialog.dismiss();
                        }
                    }else if(code.equals("110")){
                        // Unlike the totals request, the token code here opens the login screen
                        // and exits through ActivityUtil.
                        Intent mIntent = new Intent(weak.get(),Activity_login.class);
                        startActivity(mIntent);
                        ActivityUtil.exitClient(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed later page steps the page number back so that the next load-more asks
                // for the same page; failing on page 3 resets index to 2, and the next onLoadMore
                // requests 3 again.
                if (index > 1) {
                    OffWorkActivity.this.index--;
                }
                if(mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
                Toast.makeText(weak.get(),"网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if(mDialog != null && mDialog.isShowing())
                    mDialog.dismiss();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel alike; the adapter is rebuilt each time from
                // the whole accumulated list, not just from the new page.
                if(offWorkPojos.size()>0){
                    categories= ListUtil.getOffWorkList1(offWorkPojos);
                    no_content_tv.setVisibility(View.GONE);
                    // index here is the page this request asked for. With allCount 25, page 2
                    // gives 25 > 20, so load-more stays on; page 3 gives 25 > 30, which is false,
                    // so the footer text shows and load-more is turned off.
                    if(allCount >(index*10)){
                        off_work_list.setPullLoadEnable(true);
                    }else{
                        off_work_list.setFooterText("已无更多记录");
                        off_work_list.setPullLoadEnableLoadmore(false);
                    }
                }
                offWorkAdapter=new OffWorksAdapter(categories,weak.get(),kindStr);
                off_work_list.setAdapter(offWorkAdapter);
                // Scrolls to the first position of the requested page, for example 21 for page 3.
                off_work_list.setSelection((index-1)*10+1);
                offWorkAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Requests page 1; initData clears the accumulated list when that page is requested.
        index= 1;
        initData(kindStr,index);
        if(offWorkAdapter!=null){
            offWorkAdapter.notifyDataSetChanged();
        }
        // Refresh and load-more indicators stop at once, without waiting for the request to
        // finish.
        off_work_list.stopRefresh();
        off_work_list.stopLoadMore();
        // allCount still holds the count from the last completed response, not from the request
        // just started.
        if(allCount >10){
            off_work_list.setPullLoadEnable(true);
        }
    }
    @Override
    public void onLoadMore() {
        index++;
        // Loads the new page only if records remain before it. With allCount 25, index 3 checks 25
        // > 20 and fetches; index 4 checks 25 > 30 and shows the footer instead, and index stays
        // incremented.
        if(allCount >(index*10-10)){
            off_work_list.setPullLoadEnable(true);
            initData(kindStr,index);
            offWorkAdapter.notifyDataSetChanged();
        }else{
            off_work_list.setFooterText("已无更多记录");
            off_work_list.setPullLoadEnableLoadmore(false);
        }
        off_work_list.stopRefresh();
        off_work_list.stopLoadMore();
    }
}
