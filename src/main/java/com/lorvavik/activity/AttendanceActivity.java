/*
 * Lets a staff member pick weekly shift slots from a schedule template, in one of two modes chosen
 * by the "type" intent extra. In "signup" mode it loads the template, preselects the ids passed in
 * "paStrs", and hands the chosen ids back to the caller through setResult. In any other mode it
 * first fetches the member's saved preference ids into strs. Its completion callback then loads
 * the template with those ids marked, and the commit button PUTs the new selection to the server.
 * dealWeek splits the shifts by weekday into seven grids whose taps flip the click flag on
 * ShiftsPojo objects that allDays also holds, so both save paths read the selection from allDays.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ShiftsPojo;
import com.lorvavik.Bean.WeekPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.AttendAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.NetUtil;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 * 出勤时间选择页面
 */
public class AttendanceActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout image_line;
    private TextView tv_ok;
    private Button btn_commit_change;
    /**
     * One grid per weekday, Monday through Sunday, matching the d1 to d7 buckets built in
     * dealWeek.
     */
    private MyGridView gv_week1,gv_week2,gv_week3,gv_week4,gv_week5,gv_week6,gv_week7;
    /**
     * Row containers for the seven days; dealWeek hides a row when its day has no shifts.
     */
    private RelativeLayout line1,line2,line3,line4,line5,line6,line7;
    private WeekPojo weekPojo;
    private AttendAdapter adapter1;
    private AttendAdapter adapter2;
    private AttendAdapter adapter3;
    private AttendAdapter adapter4;
    private AttendAdapter adapter5;
    private AttendAdapter adapter6;
    private AttendAdapter adapter7;
    /**
     * The shift list from the last template load, the same list object that weekPojo holds; its
     * entries are shared with the day buckets, so grid taps change them here as well.
     */
    private List<ShiftsPojo> allDays;
    /**
     * Organisation id from the intent, appended to the template URL in both template loaders.
     */
    private String ouId;
    /**
     * Read from the intent only outside signup mode; it forms the path of the preference fetch and
     * update URLs.
     */
    private String staffId;
    /**
     * Saved preference ids filled by initMyAttData and read by initMyData to decide which shifts
     * start as clicked.
     */
    private List<String> strs;
    private String type;//判断是加入页面进入 还是  个人信息页面进入
    /**
     * Ids to preselect in signup mode; the intent extra replaces the empty list and may be null,
     * which initData's null check covers.
     */
    private List<String> paStrs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        // Registers this screen in the shared ActivityUtil list.
        ActivityUtil.activityList.add(this);
        // Views must be looked up before initListener attaches click handlers to them.
        initView();
        initListener();
        paStrs = new ArrayList<String>();
        Intent intent = getIntent();
        if(intent != null){
            ouId = intent.getStringExtra("ouId");
            type = intent.getStringExtra("type");
        }
        // Created before either load starts because initMyAttData's callback appends to it and
        // initMyData reads it.
        strs = new ArrayList<String>();
        // Signup mode hides the commit button and leaves tv_ok to return the selection; the other
        // mode hides tv_ok and loads the saved preferences first.
        if(type != null && type.equals("signup")){
            paStrs = (List<String>) intent.getSerializableExtra("paStrs");
            btn_commit_change.setVisibility(View.GONE);
            initData();
        }else{
            staffId = intent.getStringExtra("staffId");
            tv_ok.setVisibility(View.GONE);
            initMyAttData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener(){
        image_line.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        btn_commit_change.setOnClickListener(this);
    }

    /**
     * GETs the template for ouId, sending the "pk_session" preference as the token header (an
     * empty string if unset). Status code "0" builds the week and draws it, "110" opens the
     * expired-token dialog, and any other code leaves the screen empty.
     */
    private void initData(){
        String out_url = "https://www.shiftplanner.example/mobile/scheduleTemplate/getTemplate?ouId=" + ouId;
        RequestParams requestJobParams = new RequestParams(out_url);
        requestJobParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));
        x.http().get(requestJobParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getJSONObject throws when "status" or, below, "data" or "shifts" is absent;
                    // the catch at the end only prints the trace, so nothing is drawn.
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        weekPojo = new WeekPojo();
                        JSONObject weekJson = jsonObject.getJSONObject("data");
                        weekPojo.setLastUpdateTime(weekJson.optString("lastUpdateTime"));
                        weekPojo.setEffectiveDate(weekJson.optString("effectiveDate"));
                        List<ShiftsPojo> shiftsPojos = new ArrayList<ShiftsPojo>();
                        JSONArray shiftsArray = weekJson.getJSONArray("shifts");
                        //维护每个时间段
                        for(int i = 0; i < shiftsArray.length(); i++){
                            JSONObject shiftsObj = (JSONObject) shiftsArray.get(i);
                            ShiftsPojo shiftsPojo = new ShiftsPojo();
                            shiftsPojo.setId(shiftsObj.optString("id"));
                            // A shift starts clicked only if its id is in paStrs. For example,
                            // paStrs ["a","c"] with shifts a, b, c marks a and c. A null or empty
                            // paStrs leaves all unselected.
                            if(paStrs != null && paStrs.size() > 0){
                                if(paStrs.contains(shiftsObj.optString("id"))){
                                    shiftsPojo.setClick(true);
                                }else{
                                    shiftsPojo.setClick(false);
                                }
                            }else{
                                shiftsPojo.setClick(false);
                            }
                            shiftsPojo.setEndTime(shiftsObj.optString("endTime"));
                            shiftsPojo.setIsNext(shiftsObj.optString("isNext"));
                            shiftsPojo.setStartTime(shiftsObj.optString("startTime"));
                            shiftsPojo.setWeekday(shiftsObj.optString("weekday"));
                            shiftsPojos.add(shiftsPojo);
                        }
                        weekPojo.setShifts(shiftsPojos);
                        // Rebuilds every day row and its adapter from the new WeekPojo.
                        dealWeek(weekPojo);
                    }else if(code.equals("110")){//登录凭证失效，请重新登陆
                        MyDialog.getTokenDialog(AttendanceActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AttendanceActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                Log.d("TAG","onError");
            }
            @Override
            public void onCancelled(CancelledException e) {
                Log.d("TAG","onCancelled");
            }
            @Override
            public void onFinished() {
                Log.d("TAG","onFinished");
            }
        });
    }

    /**
     * Same parse as initData but preselects from strs, the saved preferences. It is only reached
     * from initMyAttData's onFinished, after strs has been filled.
     */
    private void initMyData(){
        String out_url = "https://www.shiftplanner.example/mobile/scheduleTemplate/getTemplate?ouId=" + ouId;
        RequestParams requestJobParams = new RequestParams(out_url);
        requestJobParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));
        x.http().get(requestJobParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        weekPojo = new WeekPojo();
                        JSONObject weekJson = jsonObject.getJSONObject("data");
                        weekPojo.setLastUpdateTime(weekJson.optString("lastUpdateTime"));
                        weekPojo.setEffectiveDate(weekJson.optString("effectiveDate"));
                        List<ShiftsPojo> shiftsPojos = new ArrayList<ShiftsPojo>();
                        JSONArray shiftsArray = weekJson.getJSONArray("shifts");
                        //维护每个时间段
                        for(int i = 0; i < shiftsArray.length(); i++){
                            JSONObject shiftsObj = (JSONObject) shiftsArray.get(i);
                            ShiftsPojo shiftsPojo = new ShiftsPojo();
                            shiftsPojo.setId(shiftsObj.optString("id"));
                            if(strs != null && strs.size() > 0){
                                if(strs.contains(shiftsObj.optString("id"))){
                                    shiftsPojo.setClick(true);
                                }else{
                                    shiftsPojo.setClick(false);
                                }
                            }else{
                                shiftsPojo.setClick(false);
                            }
                            shiftsPojo.setEndTime(shiftsObj.optString("endTime"));
                            shiftsPojo.setIsNext(shiftsObj.optString("isNext"));
                            shiftsPojo.setStartTime(shiftsObj.optString("startTime"));
                            shiftsPojo.setWeekday(shiftsObj.optString("weekday"));
                            shiftsPojos.add(shiftsPojo);
                        }
                        weekPojo.setShifts(shiftsPojos);
                        dealWeek(weekPojo);
                    }else if(code.equals("110")){//登录凭证失效，请重新登陆
                        MyDialog.getTokenDialog(AttendanceActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AttendanceActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                Log.d("TAG","onError");
            }
            @Override
            public void onCancelled(CancelledException e) {
                Log.d("TAG","onCancelled");
            }
            @Override
            public void onFinished() {
                Log.d("TAG","onFinished");
            }
        });
    }

    //获取出勤信息
    private void initMyAttData(){
        // GETs the staff member's saved preference ids. Each element of the "data" array is turned
        // into a string and appended to strs.
        String out_url = "https://www.shiftplanner.example/mobile/staff/getPreferSchedule/" + staffId;
        RequestParams requestPreferParams = new RequestParams(out_url);
        requestPreferParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));
        x.http().get(requestPreferParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if(code.equals("0")){
                        JSONArray arrays = jsonObject.getJSONArray("data");
                        for(int i = 0; i < arrays.length(); i++){
                            String str = arrays.get(i).toString();
                            strs.add(str);
                        }
                    }else if(code.equals("110")){//登录凭证失效，请重新登陆
                        MyDialog.getTokenDialog(AttendanceActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AttendanceActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(CancelledException e) {
            }
            @Override
            public void onFinished() {
                // onFinished runs after the success, error or cancel callback, so the template
                // loads in every case. If the fetch failed, strs stays empty and nothing is
                // preselected.
                initMyData();
            }
        });
    }

    /**
     * Splits the shifts into seven lists by weekday string, then shows a grid for each non-empty
     * day. A shift whose weekday matches none of the seven strings lands in no grid but stays in
     * allDays, where the save paths still see its click flag.
     */
    private void dealWeek(WeekPojo weekPojo){
        allDays = new ArrayList<ShiftsPojo>();
        // The fresh list created above is discarded; allDays becomes the WeekPojo's own list.
        allDays = weekPojo.getShifts();
        List<ShiftsPojo> d1 = new ArrayList<ShiftsPojo>();
        List<ShiftsPojo> d2 = new ArrayList<ShiftsPojo>();
        List<ShiftsPojo> d3 = new ArrayList<ShiftsPojo>();
        List<ShiftsPojo> d4 = new ArrayList<ShiftsPojo>();
        List<ShiftsPojo> d5 = new ArrayList<ShiftsPojo>();
        List<ShiftsPojo> d6 = new ArrayList<ShiftsPojo>();
        List<ShiftsPojo> d7 = new ArrayList<ShiftsPojo>();
        for(int i = 0; i < allDays.size(); i++){
            if("0_Monday".equals(allDays.get(i).getWeekday())){
                d1.add(allDays.get(i));
            }else if("1_Tuesday".equals(allDays.get(i).getWeekday())){
                d2.add(allDays.get(i));
            }else if("2_Wednesday".equals(allDays.get(i).getWeekday())){
                d3.add(allDays.get(i));
            }else if("3_Thursday".equals(allDays.get(i).getWeekday())){
                d4.add(allDays.get(i));
            }else if("4_Friday".equals(allDays.get(i).getWeekday())){
                d5.add(allDays.get(i));
            }else if("5_Saturday".equals(allDays.get(i).getWeekday())){
                d6.add(allDays.get(i));
            }else if("6_Sunday".equals(allDays.get(i).getWeekday())){
                d7.add(allDays.get(i));
            }
        }
        // The grid displays the list returned by ListUtil.getShiftsList(d1), while taps below
        // index into d1 itself.
        if(d1.size() > 0){
            line1.setVisibility(View.VISIBLE);
            List<ShiftsPojo> sp1 = ListUtil.getShiftsList(d1);
            adapter1 = new AttendAdapter(sp1,this);
            gv_week1.setAdapter(adapter1);
        }else{
            line1.setVisibility(View.GONE);
        }
        if(d2.size() > 0){
            line2.setVisibility(View.VISIBLE);
            List<ShiftsPojo> sp2 = ListUtil.getShiftsList(d2);
            adapter2 = new AttendAdapter(sp2,this);
            gv_week2.setAdapter(adapter2);
        }else{
            line2.setVisibility(View.GONE);
        }
        if(d3.size() > 0){
            line3.setVisibility(View.VISIBLE);
            List<ShiftsPojo> sp3 = ListUtil.getShiftsList(d3);
            adapter3 = new AttendAdapter(sp3,this);
            gv_week3.setAdapter(adapter3);
        }else{
            line3.setVisibility(View.GONE);
        }
        if(d4.size() > 0){
            line4.setVisibility(View.VISIBLE);
            List<ShiftsPojo> sp4 = ListUtil.getShiftsList(d4);
            adapter4 = new AttendAdapter(sp4,this);
            gv_week4.setAdapter(adapter4);
        }else{
            line4.setVisibility(View.GONE);
        }
        if(d5.size() > 0){
            line5.setVisibility(View.VISIBLE);
            List<ShiftsPojo> sp5 = ListUtil.getShiftsList(d5);
            adapter5 = new AttendAdapter(sp5,this);
            gv_week5.setAdapter(adapter5);
        }else{
            line5.setVisibility(View.GONE);
        }
        if(d6.size() > 0){
            line6.setVisibility(View.VISIBLE);
            List<ShiftsPojo> sp6 = ListUtil.getShiftsList(d6);
            adapter6 = new AttendAdapter(sp6,this);
            gv_week6.setAdapter(adapter6);
        }else{
            line6.setVisibility(View.GONE);
        }
        if(d7.size() > 0){
            line7.setVisibility(View.VISIBLE);
            List<ShiftsPojo> sp7 = ListUtil.getShiftsList(d7);
            adapter7 = new AttendAdapter(sp7,this);
            gv_week7.setAdapter(adapter7);
        }else{
            line7.setVisibility(View.GONE);
        }
        // Listeners are attached to all seven grids, including hidden ones. Each handler reads its
        // adapter field when tapped, so it toggles through the adapter built by the latest
        // dealWeek call.
        gv_week1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(d1,adapter1,position);
            }
        });
        gv_week2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(d2,adapter2,position);
            }
        });
        gv_week3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(d3,adapter3,position);
            }
        });
        gv_week4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(d4,adapter4,position);
            }
        });
        gv_week5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(d5,adapter5,position);
            }
        });
        gv_week6.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(d6,adapter6,position);
            }
        });
        gv_week7.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dealAdp(d7,adapter7,position);
            }
        });
    }

    /**
     * Flips isClick on the entry at index and redraws the grid. Because that entry is also in
     * allDays, tv_ok and the commit button then count it.
     */
    private void dealAdp(List<ShiftsPojo> shiftsPojos,AttendAdapter adapter,int index){
        if(shiftsPojos.get(index).isClick()){
            shiftsPojos.get(index).setClick(false);
        }else{
            shiftsPojos.get(index).setClick(true);
        }
        adapter.notifyDataSetChanged();
    }

    private void initView(){
        image_line = (LinearLayout) findViewById(R.id.image_line);
        tv_ok = (TextView) findViewById(R.id.attend_btn);
        btn_commit_change = (Button) findViewById(R.id.btn_commit_change);
        line1 = (RelativeLayout) findViewById(R.id.line1);
        line2 = (RelativeLayout) findViewById(R.id.line2);
        line3 = (RelativeLayout) findViewById(R.id.line3);
        line4 = (RelativeLayout) findViewById(R.id.line4);
        line5 = (RelativeLayout) findViewById(R.id.line5);
        line6 = (RelativeLayout) findViewById(R.id.line6);
        line7 = (RelativeLayout) findViewById(R.id.line7);
        gv_week1 = (MyGridView) findViewById(R.id.gv_week1);
        gv_week2 = (MyGridView) findViewById(R.id.gv_week2);
        gv_week3 = (MyGridView) findViewById(R.id.gv_week3);
        gv_week4 = (MyGridView) findViewById(R.id.gv_week4);
        gv_week5 = (MyGridView) findViewById(R.id.gv_week5);
        gv_week6 = (MyGridView) findViewById(R.id.gv_week6);
        gv_week7 = (MyGridView) findViewById(R.id.gv_week7);
        // A transparent selector removes the default press highlight on grid cells.
        gv_week1.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week3.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week4.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week5.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week6.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_week7.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_line://返回上一界面
                finish();
                break;
            case R.id.attend_btn://保存出勤信息
                // A negative NetUtil state is treated as no connection, and no request is made.
                if(NetUtil.getNetState(this) < 0){
                    Toast.makeText(this, "网络似乎开小差了呢，请检查一下网络", Toast.LENGTH_SHORT).show();
                }else{
                    initIn();
                }
                break;
            case R.id.btn_commit_change://提交更改
                if(NetUtil.getNetState(this) < 0){
                    Toast.makeText(this, "网络似乎开小差了呢，请检查一下网络", Toast.LENGTH_SHORT).show();
                }else{
                    //获取选中的时间段信息
                    List<ShiftsPojo> nowLists = new ArrayList<ShiftsPojo>();
                    // Collects clicked shifts in allDays order, so the ids sent follow template
                    // order, not tap order.
                    if(allDays != null && allDays.size() > 0){
                        for(int i = 0; i < allDays.size(); i++){
                            if(allDays.get(i).isClick()){
                                nowLists.add(allDays.get(i));
                            }
                        }
                    }
                    // This local array shadows the strs field of saved preference ids.
                    String[] strs = new String[nowLists.size()];
                    for(int i = 0; i < nowLists.size(); i++){
                        strs[i] = nowLists.get(i).getId();
                    }
                    // An empty selection only shows a toast; nothing is sent.
                    if(strs.length <= 0){
                        Toast.makeText(this, "请选择您的给班时间", Toast.LENGTH_SHORT).show();
                    }else{
                        updatePreferSchedule(strs);
                    }
                }
                break;
        }
    }

    /**
     * Sends the ids as a JSON array string, for example ["12","15"], in the "perferSchedule" body
     * parameter of a PUT to the staff URL. Status "0" shows a success toast and "110" shows the
     * token dialog.
     */
    private void updatePreferSchedule(String[] strs){
        String out_url = "https://www.shiftplanner.example/mobile/staff/updatePreferSchedule/" + staffId;
        RequestParams requestParams = new RequestParams(out_url);
        JSONArray jsonArray = new JSONArray();
        for(int i = 0; i < strs.length; i++){
            jsonArray.put(strs[i]);
        }
        String personInfos = jsonArray.toString();
        requestParams.addBodyParameter("perferSchedule", personInfos);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(this,"pk_session",""));
        x.http().request(HttpMethod.PUT, requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if("0".equals(code)){
                        Toast.makeText(AttendanceActivity.this, "更新出勤计划成功!", Toast.LENGTH_SHORT).show();
                    }else if(code.equals("110")){//登录凭证失效，请重新登陆
                        MyDialog.getTokenDialog(AttendanceActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    finish();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(AttendanceActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onCancelled(CancelledException e) {
                finish();
            }

            @Override
            public void onFinished() {
                // Runs after every outcome, so the screen closes after success as well as failure
                // or cancel.
                finish();
            }
        });
    }

    //返回时间信息
    private void initIn(){
        //获取选中的时间段信息
        List<ShiftsPojo> nowLists = new ArrayList<ShiftsPojo>();
        // Builds the same id array as the commit path, but returns it to the caller instead of
        // sending it.
        if(allDays != null){
            for(int i = 0; i < allDays.size(); i++){
                if(allDays.get(i).isClick()){
                    nowLists.add(allDays.get(i));
                }
            }
        }
        String[] strs = new String[nowLists.size()];
        for(int i = 0; i < nowLists.size(); i++){
            strs[i] = nowLists.get(i).getId();
        }
        if(strs.length <= 0){
            Toast.makeText(this, "请选择您的给班时间", Toast.LENGTH_SHORT).show();
        }else{
            Intent mIntent = new Intent();
            // The caller receives the ids as a String array under "infos", with result code 11.
            mIntent.putExtra("infos", strs);
            setResult(11, mIntent);
            finish();
        }
    }
}
