/*
 * Drives the attendance clock-in screen: it loads the user's monthly statistics, the store's
 * clock-in places and today's shift records from the server, and lets the user sign in or out of a
 * shift when a location or Wi-Fi check passes. Loading runs as a chain: initData starts the count
 * and hours requests and getAttSettingFromNet, whose completion calls dealCardRecord, whose
 * completion calls dealAttStatus, which merges complaint statuses into the day's records and
 * builds the list adapter. Once places are loaded, a background TimeThread posts a message every
 * second, and the main-thread handler reruns dealRange to recompute isCanSign from the latest
 * location fix and device MAC. Row taps arrive through attClick, and a confirmed sign-in or
 * sign-out goes to dealCanClick, which sends the update and reloads the day's records.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.lorvavik.Bean.AddressWorkPojo;
import com.lorvavik.Bean.AttendancePojo;
import com.lorvavik.Bean.Beans;
import com.lorvavik.Bean.LocationPojo;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.adapter.AttMainAdapternew;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.utils.StringUtil;
import com.lorvavik.utils.WifiUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *考勤打卡主页
 */
public class AttMainActivity extends BaseActivity implements View.OnClickListener, AttMainAdapternew.AttClickListener {
    public static final String TAG = AttMainActivity.class.getSimpleName();
    /**
     * Set in onCreate to read Baidu-system coordinates; dealRange feeds it each GPS place so the
     * store point ends up in the same coordinate system as the fixes from the location client.
     */
    private CoordinateConverter converter;
    private String strDate;

    private SweetAlertDialog choiseDialog;
    private SweetAlertDialog loadDialog;
    private SweetAlertDialog noPerDialog;

    private Toast toast;

    /**
     * Every network callback, dialog and intent in this class reaches the activity through this
     * reference rather than through the outer this.
     */
    private WeakReference<AttMainActivity> weak;

    /**
     * Today's shift records for the list, in server order; position indexes into it, and the merge
     * helpers walk it by neighbour.
     */
    private List<NormalAttBean> attLists;
    private List<AddressWorkPojo> addressLists;
    /**
     * Clock-in places from the attendance settings request; dealRange scans them in order every
     * second.
     */
    private List<AttendancePojo> attendanceLists;


    private LinearLayout all_line,lost_line,late_line,early_line,image_line;
    private TextView all_att_tv,all_att_hour,month_sort,all_day_tv,lost_day_tv,late_day_tv,early_day_tv,tv_no_attrecord;
    private ListView attend_lv;
    private AttMainAdapternew adapter;

    /**
     * Index into attLists of the row last tapped, taken from the view tag in attClick;
     * dealCanClick and both merge helpers read it.
     */
    private int position;
    /**
     * type holds "signIn" or "signOut" for the pending punch, signTitle the title of the place
     * that matched in dealRange, and serverTime and serverDate come from the day-record response.
     */
    private String type,ouId,signTitle,serverTime,serverDate;

    /**
     * Recomputed every second by dealRange; the sign-in and sign-out buttons only open the confirm
     * dialog while it is true.
     */
    private boolean isCanSign=false;
    /**
     * True only when the last day-record response held at least one shift; dealRange never enables
     * signing without it.
     */
    private boolean hasShifts=false;

    /**
     * Device Wi-Fi MAC, refreshed in onResume and on every dealRange pass over a non-GPS place,
     * compared against each place's configured MAC.
     */
    private String mMac;
    /**
     * The what code TimeThread posts once a second and onDestroy removes from the handler queue.
     */
    private static final int msgKey1=7;
    /**
     * Current position, overwritten by the location listener on each successful fix and read by
     * dealRange.
     */
    DPoint dPointNow = null;
    /**
     * Reused buffer for a GPS place's raw coordinates before conversion; gdDPointShop holds the
     * converted result used for the distance.
     */
    DPoint dPointShop = null;
    private DPoint gdDPointShop;
    /**
     * Started at most once, after the first successful settings load, and interrupted in
     * onDestroy.
     */
    private TimeThread timeThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView and initData, since both pass weak.get() as the context for
        // dialogs and requests.
        weak = new WeakReference<>(this);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_att_main);
        addressLists=new ArrayList<>();
        attendanceLists=new ArrayList<>();
        dPointNow = new DPoint();
        dPointShop= new DPoint();
        converter = new CoordinateConverter(this);
        // Declares the input coordinate system once; each later coord() call in dealRange only
        // supplies the point.
        converter.from(CoordinateConverter.CoordType.BAIDU);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        // Requests a fix every 1000 ms in high-accuracy mode, matching the one-second range check
        // so dPointNow stays current.
        option.setInterval(1000);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        if (mLocationClient != null) {
            mLocationClient.setLocationOption(option);
            // Stopping before starting makes the new option take effect even if the client was
            // already running.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
        attLists=new ArrayList<>();
        Intent intent = getIntent();
        if (intent!=null){
            // ouId scopes every request below; without the extra it stays null and is sent as
            // such.
            ouId=intent.getStringExtra("ouId");
        }
        // initView must run first because it sets strDate, which initData sends as the month for
        // the hours-and-rank request.
        if (weak.get()!=null){
            initView(weak.get());
            initData();
        }
    }
    /**
     * Asks WifiUtil for the MAC through the system Wi-Fi service and falls back to an empty string
     * when it yields nothing, so later equals() calls never see null. The argument is not read.
     */
    private String getMacFromDevice(int internal) {
        WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        String mac = WifiUtil.tryGetMAC(wifi);
        if(StringUtil.isNull(mac)) {
            mac = "";
        }
        return mac;
    }
    /**
     * Fetches today's shift records for this user and store, rebuilds attLists, toggles between
     * the list and the no-record text, and on completion continues the load chain into
     * dealAttStatus.
     */
    private void dealCardRecord() {
        if (attLists.size()>0){
            // Cleared before the request so a reload after a punch or a returned screen replaces
            // the rows instead of appending to them.
            attLists.clear();
        }
        String out_url2 = "https://server.example/mobile/attendanceRecord/getRecordByDate";
        RequestParams requestParams2 = new RequestParams(out_url2);
        // User id and session token come from shared preferences under pk_user and pk_session; an
        // absent value is sent as an empty string.
        requestParams2.addQueryStringParameter("uId", SharedPreferencesUtils.getString(weak.get(), "pk_user",""));
        requestParams2.addQueryStringParameter("ouId", ouId);
        requestParams2.addQueryStringParameter("workDay", DateUtil.getCurrentDay());
        requestParams2.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
        x.http().get(requestParams2, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = obj.getJSONObject("data");
                        // serverDate feeds the month parameter in dealAttStatus and serverTime is
                        // handed to the adapter, so the list judges time by the server clock
                        // rather than the device clock.
                        serverDate=data.optString("serverDate");
                        serverTime=data.optString("serverTime");
                        JSONArray jsonList = data.optJSONArray("results");
                        // A zero-length results array marks the day as having no shifts, which
                        // hides the list and makes dealRange refuse signing.
                        if (jsonList.length()>0){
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
                            hasShifts=true;
                            tv_no_attrecord.setVisibility(View.GONE);
                            attend_lv.setVisibility(View.VISIBLE);
                        }else {
                            hasShifts=false;
                            tv_no_attrecord.setVisibility(View.VISIBLE);
                            attend_lv.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求异常后的回调方法
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //主动调用取消请求的回调方法
            }
            @Override
            public void onFinished() {
                // Runs after success or failure; with rows it continues to the month approval
                // request, which dismisses the loading dialog itself, otherwise the dialog is
                // closed here.
                if (attLists.size()>0){
                    dealAttStatus();
                }else {
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                }
            }
        });
    }
    /**
     * Sends the punch for the tapped row as a PUT to that record's id, with the punch type, the
     * matched place title and the ids of adjoining shifts to update together, then reloads the day
     * on success.
     */
    private void dealCanClick() {
        NormalAttBean bean=attLists.get(position);
        JSONArray jsonArray = new JSONArray();
        if ("signIn".equals(type)){
            ArrayList<String> mergeClassInId = getMergeClassInId();
            // A single id means no adjoining shift, so mergedRecords stays an empty JSON array
            // rather than listing only the tapped record; with two or more, the tapped id comes
            // first.
            if (mergeClassInId.size()>1){
                for (int i = 0; i < mergeClassInId.size(); i++) {
                    jsonArray.put(mergeClassInId.get(i));
                }
            }
        }else {
            ArrayList<String> mergeClassOutId = getMergeClassOutId();
            if (mergeClassOutId.size()>1){
                for (int i = 0; i < mergeClassOutId.size(); i++) {
                    jsonArray.put(mergeClassOutId.get(i));
                }
            }
        }
        // For a sign-in on shift A 09:00-12:00 followed by B 12:00-18:00, this becomes a
        // two-element array of A's then B's object id.
        String mergedRecords=jsonArray.toString();
        String out_url = "https://server.example/mobile/attendanceRecord/updateRecord/" + bean.getObjectId();
        RequestParams requestParams1 = new RequestParams(out_url);
        requestParams1.addBodyParameter("type", type);
        // signTitle is the title of the place that last satisfied dealRange, so the server records
        // where the punch was made.
        requestParams1.addBodyParameter("address", signTitle);
        requestParams1.addBodyParameter("mergedRecords", mergedRecords);
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
        x.http().request(HttpMethod.PUT, requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getJSONObject("status").optString("code");
                    // Code "0" shows the success toast and refetches today's records so the row
                    // shows its new state; code "110" opens the session-token dialog instead.
                    if (code.equals("0")){
                        toast=Toast.makeText(weak.get(), "成功打卡", Toast.LENGTH_SHORT);
                        toast.show();
                        dealCardRecord();
                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Walks the places in order and stops at the first one the user is in: a GPS place within its
     * error range, or a Wi-Fi place whose MAC matches the device. A match only counts when the day
     * has shifts, and then it records the place title and sets isCanSign; otherwise each place
     * visited leaves isCanSign false.
     */
    private void dealRange(List<AttendancePojo> attendanceList) {
        for (int i = 0; i <attendanceList.size(); i++) {
            if ("GPS".equals(attendanceList.get(i).getType())){
                dPointShop.setLatitude(Double.parseDouble(attendanceList.get(i).getLocation().getLat()));
                dPointShop.setLongitude(Double.parseDouble(attendanceList.get(i).getLocation().getLon()));
                try {
                    // Converts the Baidu-system store point into the location client's system; a
                    // failed conversion is only logged and the distance then uses the previous
                    // gdDPointShop.
                    converter.coord(dPointShop);
                    gdDPointShop = converter.convert();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                float distance= CoordinateConverter.calculateLineDistance(dPointNow,gdDPointShop);
                // errorRange is text with a unit suffix; it is stripped and trimmed before
                // parsing, so "100米" gives 100.0, and a fix 80 away then passes while 120 away
                // fails.
                double strRange=Double.parseDouble(attendanceList.get(i).getErrorRange().replace("米","").trim());
                if(distance>strRange){
                    isCanSign=false;
                }else {
                    if (hasShifts){
                        signTitle=attendanceList.get(i).getTitle();
                        isCanSign=true;
                        // Returning here keeps a later non-matching place from resetting isCanSign
                        // to false in the same pass.
                        return;
                    }else {
                        isCanSign=false;
                    }
                }
            }else {
                // Read fresh on each pass so switching Wi-Fi networks is picked up within a
                // second.
                mMac=getMacFromDevice(1);
                if(!attendanceList.get(i).getMac().equals(mMac)){
                    isCanSign=false;
                }else {
                    if (hasShifts){
                        signTitle=attendanceList.get(i).getTitle();
                        isCanSign=true;
                        return;
                    }else {
                        isCanSign=false;
                    }
                }
            }
        }
    }
    /**
     * Loads the store's clock-in places, showing a dialog that closes the screen when none are
     * configured, and starts the once-a-second range check; completion always moves on to
     * dealCardRecord.
     */
    private void getAttSettingFromNet() {
        if (attendanceLists.size()>0){
            attendanceLists.clear();
        }
        String out_url="https://server.example/mobile/attendanceSetting/view";
        RequestParams requestParams1 = new RequestParams(out_url);
        requestParams1.addQueryStringParameter("ouId", ouId);
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));
        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        if (!jsonObject.isNull("data")) {
                            JSONArray attArr = jsonObject.getJSONObject("data").getJSONArray("content");
                            // An empty content array and a null data object both end in the same
                            // closing dialog, since there is nowhere to clock in.
                            if (attArr==null || attArr.length()==0){
                                SweetAlertDialog dialog = MyDialog.getConfirmDialog(weak.get(), "店长未设置打卡地点")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                weak.get().finish();
                                            }
                                        });
                                dialog.show();
                            }else {
                                for (int i = 0; i < attArr.length(); i++) {
                                    AttendancePojo pojo=new AttendancePojo();
                                    JSONObject attendanceObj = (JSONObject) attArr.get(i);
                                    pojo.setId(attendanceObj.optString("id"));
                                    pojo.setTitle(attendanceObj.optString("title"));
                                    pojo.setErrorRange(attendanceObj.optString("errorRange"));
                                    pojo.setType(attendanceObj.optString("type"));
                                    // GPS places carry a location object whose lat and long
                                    // strings dealRange parses; every other type carries a mac
                                    // string instead.
                                    if ("GPS".equals(pojo.getType())){
                                        JSONObject locationObj = attendanceObj.getJSONObject("location");
                                        LocationPojo locationPojo=new LocationPojo();
                                        locationPojo.setLon(locationObj.optString("long"));
                                        locationPojo.setLat(locationObj.optString("lat"));
                                        pojo.setLocation(locationPojo);
                                    }else {
                                        pojo.setMac(attendanceObj.optString("mac"));
                                    }
                                    attendanceLists.add(pojo);
                                }
                                // The null check keeps reloads from starting a second ticker,
                                // since getAttSettingFromNet runs again on each initData.
                                if (timeThread == null) {
                                    timeThread = new TimeThread();
                                    timeThread.start();
                                }
                            }
                        }else {
                            if (loadDialog != null) {
                                loadDialog.dismiss();
                            }
                            SweetAlertDialog dialog = MyDialog.getConfirmDialog(weak.get(), "店长未设置打卡地点")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            weak.get().finish();
                                        }
                                    });
                            dialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求异常后的回调方法
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //主动调用取消请求的回调方法
            }
            @Override
            public void onFinished() {
                // Called on success, error and cancel alike, so the day's records load even when
                // the settings request fails.
                dealCardRecord();
            }
        });
    }
    /**
     * Fetches the user's total, absence, late and early counts for this store and writes each into
     * its counter view with a count suffix.
     */
    private void initCount() {
        String out_url="https://server.example/mobile/attendanceRecord/getRecordCount";
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addQueryStringParameter("uId", SharedPreferencesUtils.getString(weak.get(), "pk_user",""));
        requestParams.addQueryStringParameter("ouId", ouId);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = obj.getJSONObject("data");
                        all_day_tv.setText(data.optString("Total")+"次");
                        lost_day_tv.setText(data.optString("Absence")+"次");
                        late_day_tv.setText(data.optString("Late")+"次");
                        early_day_tv.setText(data.optString("Early")+"次");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求异常后的回调方法
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //主动调用取消请求的回调方法
            }
            @Override
            public void onFinished() {
            }
        });
    }
    /**
     * Fetches this month's approval records for the user and passes them with today's rows to
     * showRecords; its completion is where the loading dialog started in initData is dismissed.
     */
    private void dealAttStatus() {
        List<Beans> beans=new ArrayList<>();
        String out_url1 = "https://server.example/mobile/approval/getRecordsByMonth/"+SharedPreferencesUtils.getString(weak.get(), "pk_user","");
        RequestParams requestParams1 = new RequestParams(out_url1);
        requestParams1.addQueryStringParameter("ouId", ouId);
        // Uses the first seven characters of serverDate as the month, so it depends on
        // dealCardRecord having already set serverDate from a successful response.
        requestParams1.addQueryStringParameter("month",serverDate.substring(0,7));
        requestParams1.addHeader("token",SharedPreferencesUtils.getString(weak.get(),"pk_session",""));
        x.http().get(requestParams1, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray data=jsonObject.getJSONArray("data");
                        for (int i = 0; i <data.length(); i++) {
                            JSONObject dataJson= (JSONObject) data.get(i);
                            // Each entry nests the attendance record under content.record, while
                            // status and type sit on the entry and reason on content.
                            JSONObject contentJson=dataJson.getJSONObject("content");
                            JSONObject recordJson=contentJson.getJSONObject("record");
                            Beans bean=new Beans();
                            bean.setOuId(recordJson.optString("ouId"));
                            bean.setObjectId(recordJson.optString("objectId"));
                            bean.setShiftEnd(recordJson.optString("shiftEnd"));
                            bean.setShiftStart(recordJson.optString("shiftStart"));
                            bean.setSignInResult(recordJson.optString("signInResult"));
                            bean.setSignInTime(recordJson.optString("signInTime"));
                            bean.setSignOutResult(recordJson.optString("signOutResult"));
                            bean.setSignOutTime(recordJson.optString("signOutTime"));
                            bean.setUpdatedAt(recordJson.optString("updatedAt"));
                            bean.setWorkDay(recordJson.optString("workDay"));
                            bean.setStatus(dataJson.optString("status"));
                            bean.setReason(contentJson.optString("reason"));
                            bean.setType(dataJson.optString("type"));
                            beans.add(bean);
                        }
                        showRecords(attLists,beans);
                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //主动调用取消请求的回调方法
            }
            @Override
            public void onFinished() {
                if(loadDialog != null){
                    loadDialog.dismiss();
                }
            }
        });
    }
    /**
     * Copies approval statuses onto today's rows by matching object ids, then replaces the list
     * adapter. Each match routes by type: absence, late and early complaints set their own status
     * field, and any other type is ignored.
     */
    private void showRecords(List<NormalAttBean> allLists, List<Beans> beans) {
        for (NormalAttBean normalAttBean:allLists) {
            for (int i = 0; i < beans.size(); i++) {
                // Nested scan over rows times approvals; a row matched by several approvals of one
                // type keeps the last one's status.
                if(normalAttBean.getObjectId().equals(beans.get(i).getObjectId())){
                    switch (beans.get(i).getType()) {
                        case "complaint_absence":
                            normalAttBean.setAbsenceStatus(beans.get(i).getStatus());
                            break;
                        case "complaint_late":
                            normalAttBean.setLateStatus(beans.get(i).getStatus());
                            break;
                        case "complaint_early":
                            normalAttBean.setEarlyStatus(beans.get(i).getStatus());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // A new adapter is built on every reload; passing this activity as the click listener
        // routes row taps to attClick.
        adapter=new AttMainAdapternew(weak.get(),attLists,attendanceLists,weak.get(),serverTime);
        attend_lv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    /**
     * Starts a full reload: shows the loading dialog, then fires the counts, the settings chain
     * and the hours-and-rank request in parallel.
     */
    private void initData() {
        if (loadDialog == null) {
            loadDialog = MyDialog.getLoadDialog(weak.get(),"正在加载");
        }
        // The same dialog instance is reused across reloads and is dismissed at the end of the
        // settings chain, not by this method's own request.
        loadDialog.show();
        initCount();
        getAttSettingFromNet();
        String out_url1 = "https://server.example/mobile/attendanceRecord/getHoursAndRank/" + SharedPreferencesUtils.getString(weak.get(), "pk_user","");
        RequestParams requestParams1 = new RequestParams(out_url1);
        requestParams1.addQueryStringParameter("ouId", ouId);
        // strDate is the month string from DateUtil.getDate, set in initView; the same value is
        // passed to AllAttActivity by startAc.
        requestParams1.addQueryStringParameter("month", strDate);
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session",""));
        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    String code = obj.getJSONObject("status").optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = obj.getJSONObject("data");
                        all_att_hour.setText(data.optString("hours"));
                        month_sort.setText("第"+data.optString("rank")+"名");
                    }else if (code.equals("110")){
                        MyDialog.getTokenDialog(weak.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                //请求异常后的回调方法
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                //主动调用取消请求的回调方法
            }
            @Override
            public void onFinished() {
            }
        });
    }
    private void initView(final AttMainActivity weak) {
        // Prepared here with a listener that closes the screen, but not shown by this method.
        noPerDialog =MyDialog.getConfirmDialog(weak,"定位失败，请打开定位权限！");
        noPerDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                if (noPerDialog.isShowing()){
                    noPerDialog.dismiss();
                    weak.finish();
                }
            }
        });
        attend_lv=(ListView)weak.findViewById(R.id.attend_lv);
        all_line=(LinearLayout)weak.findViewById(R.id.all_line);
        lost_line=(LinearLayout)weak.findViewById(R.id.lost_line);
        late_line=(LinearLayout)weak.findViewById(R.id.late_line);
        early_line=(LinearLayout)weak.findViewById(R.id.early_line);
        image_line=(LinearLayout)weak.findViewById(R.id.image_line);
        all_att_tv=(TextView) weak.findViewById(R.id.all_att_tv);
        tv_no_attrecord=(TextView)weak.findViewById(R.id.tv_no_attrecord);
        all_att_hour=(TextView) weak.findViewById(R.id.all_att_hour);
        month_sort=(TextView) weak.findViewById(R.id.month_sort);
        all_day_tv=(TextView) weak.findViewById(R.id.all_day_tv);
        lost_day_tv=(TextView) weak.findViewById(R.id.lost_day_tv);
        late_day_tv=(TextView) weak.findViewById(R.id.late_day_tv);
        early_day_tv=(TextView) weak.findViewById(R.id.early_day_tv);
        // Set before any request needs it; initData reads it right after this method returns in
        // onCreate.
        strDate= DateUtil.getDate();
        image_line.setOnClickListener(this);
        all_line.setOnClickListener(this);
        lost_line.setOnClickListener(this);
        late_line.setOnClickListener(this);
        early_line.setOnClickListener(this);
        all_att_tv.setOnClickListener(this);
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops fixes, then interrupts the ticker, whose sleep ends with InterruptedException and
        // returns, and drops any queued tick so dealRange does not run after the screen is gone.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        if (timeThread != null) {
            timeThread.interrupt();
        }
        mHandler.removeMessages(msgKey1);
        if (toast!=null){
            toast.cancel();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the MAC when the user returns, for example after changing Wi-Fi in system
        // settings.
        mMac=getMacFromDevice(1);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (toast!=null){
            toast.cancel();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (toast!=null){
            toast.cancel();
        }
    }

    /**
     * Header taps: image_line closes the screen, and the summary entries open AllAttActivity on
     * tab 0 for all, 1 for late, 2 for early and 3 for absence.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;
            case R.id.all_att_tv:
                startAc(0);
                break;
            case R.id.all_line:
                startAc(0);
                break;
            case R.id.late_line:
                startAc(1);
                break;
            case R.id.early_line:
                startAc(2);
                break;
            case R.id.lost_line:
                startAc(3);
                break;
            default:
                break;
        }
    }
    /**
     * Asks for confirmation before a punch; only the confirm button reaches dealCanClick, while
     * cancelling just closes the dialog. type and position are already set by attClick.
     */
    private void dealDialog() {
        choiseDialog=MyDialog.getChoiseDialog(weak.get(),"确定要打卡吗？");
        choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                choiseDialog.dismiss();
                dealCanClick();
            }
        });
        choiseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                choiseDialog.dismiss();
            }
        });
        choiseDialog.show();
    }
    /**
     * Opens the detail list for the current month and store on the given tab; request code 5 makes
     * onActivityResult reload on return.
     */
    private void startAc(int index) {
        Intent mIntent=new Intent(weak.get(), AllAttActivity.class);
        mIntent.putExtra("month",strDate);
        mIntent.putExtra("index",index);
        mIntent.putExtra("ouId",ouId);
        startActivityForResult(mIntent,5);
    }
    /**
     * Row button handler called by the adapter; each row button carries its row index as an
     * Integer tag. Complaint buttons open ComeLateActivity for the sign-in or sign-out result, and
     * the sign buttons start a punch when dealRange allows it.
     */
    @Override
    public void attClick(View view) {
        switch (view.getId()) {
            case R.id.tv_signin_comp:
                position= (int) view.getTag();
                Intent mIntent = new Intent(weak.get(), ComeLateActivity.class);
                // The complaint screen gets the shift's start time for a sign-in complaint and its
                // end time for a sign-out one, sent under the month key.
                mIntent.putExtra("reason", attLists.get(position).getReason());
                mIntent.putExtra("NormalAttBean",attLists.get(position));
                mIntent.putExtra("kindSort", attLists.get(position).getSignInResult());
                mIntent.putExtra("index", 0);
                mIntent.putExtra("month", attLists.get(position).getShiftStart());
                mIntent.putExtra("ouId", attLists.get(position).getOuId());
                weak.get().startActivityForResult(mIntent,5);
                break;
            case R.id.fl_sign_in:
                position= (int) view.getTag();
                type="signIn";
                // isCanSign reflects the last one-second check, so a user who just walked into
                // range may need to wait for the next tick.
                if (isCanSign == true) {
                    dealDialog();
                }else {
                    Toast.makeText(weak.get(),"未进入考勤范围，无法打卡！",Toast.LENGTH_SHORT).show();
                }
                break;
            // Both location links open the map screen with no extras.
            case R.id.tv_check_att_locationin:
            case R.id.tv_check_att_locationout:
                Intent intent=new Intent(weak.get(), AttMapActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_signout_comp:
                position= (int) view.getTag();
                Intent mIntent1 = new Intent(weak.get(), ComeLateActivity.class);
                mIntent1.putExtra("reason", attLists.get(position).getReason());
                mIntent1.putExtra("NormalAttBean",attLists.get(position));
                mIntent1.putExtra("kindSort", attLists.get(position).getSignOutResult());
                mIntent1.putExtra("index", 0);
                mIntent1.putExtra("month", attLists.get(position).getShiftEnd());
                mIntent1.putExtra("ouId", attLists.get(position).getOuId());
                weak.get().startActivityForResult(mIntent1,5);
                break;
            case R.id.fl_sign_out:
                position= (int) view.getTag();
                type="signOut";
                if (isCanSign == true) {
                    dealDialog();
                }else {
                    Toast.makeText(weak.get(),"未进入考勤范围，无法打卡！",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Collects the tapped shift plus each earlier shift joined to it end-to-start, walking back
     * until a gap. For A 09:00-12:00 and B 12:00-18:00 with B tapped at index 1, B's start equals
     * A's end, giving B's then A's id.
     */
    public ArrayList<String> getMergeClassOutId() {
        ArrayList<String> list = new ArrayList<>();
        list.add(attLists.get(position).getObjectId());
        // The loop stops at index 1 so attLists.get(i-1) never goes below 0; a tap on the first
        // row yields only its own id.
        for (int i = position;i>0;i--){
            NormalAttBean bean=attLists.get(i);
            NormalAttBean lastBean=attLists.get(i-1);
            if (bean.getShiftStart().equals(lastBean.getShiftEnd())){
                list.add(lastBean.getObjectId());
            }else {
                break;
            }
        }
        return list;
    }
    /**
     * Collects the tapped shift plus each later shift it runs straight into, walking forward until
     * a gap. For A 09:00-12:00, B 12:00-18:00, C 19:00-22:00 with A tapped, it returns A and B and
     * stops at C.
     */
    public ArrayList<String> getMergeClassInId() {
        ArrayList<String> list = new ArrayList<>();
        list.add(attLists.get(position).getObjectId());
        // The bound of size minus 1 keeps attLists.get(i+1) in range, so a tap on the last row
        // yields only its own id.
        for (int i = position;i<attLists.size()-1;i++){
            NormalAttBean bean=attLists.get(i);
            NormalAttBean nextBean=attLists.get(i+1);
            if (bean.getShiftEnd().equals(nextBean.getShiftStart())){
                list.add(nextBean.getObjectId());
            }else {
                break;
            }
        }
        return list;
    }
    /**
     * Every screen opened from here uses request code 5, so returning from any of them reloads
     * counts, places and records whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                initData();
                break;
        }
    }
    /**
     * Background ticker that sleeps a second and posts msgKey1 to mHandler, so range checks and
     * list updates run on the main thread rather than here.
     */
    public class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            do {
                try {
                    Thread.sleep(1000);
                    Message msg = new Message();
                    msg.what = msgKey1;
                    mHandler.sendMessage(msg);
                } catch (InterruptedException e) {
                    return;
                }
            } while (true);
        }
    }
    /**
     * Created on the main thread, so each tick runs dealRange and refreshes the list there, where
     * attendanceLists and the views are touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgKey1:
                    // Rechecks every place against the newest fix and MAC, then redraws the rows
                    // so the sign buttons reflect the new isCanSign.
                    dealRange(attendanceLists);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public AMapLocationClient mLocationClient = null;
    /**
     * Configured in onCreate before being applied to the client.
     */
    AMapLocationClientOption option = new AMapLocationClientOption();
    /**
     * Receives the location fixes requested in onCreate; only the latitude and longitude of a
     * successful fix are kept, in dPointNow.
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 means a usable fix; anything else leaves dPointNow at its last
                // value, so dealRange keeps measuring from there.
                if (aMapLocation.getErrorCode() == 0) {
                    aMapLocation.getLocationType();
                    aMapLocation.getLatitude();
                    aMapLocation.getLongitude();
                    aMapLocation.getAccuracy();
                    aMapLocation.getAddress();
                    aMapLocation.getCountry();
                    aMapLocation.getProvince();
                    aMapLocation.getCity();
                    aMapLocation.getDistrict();
                    aMapLocation.getStreet();
                    aMapLocation.getStreetNum();
                    aMapLocation.getCityCode();
                    aMapLocation.getAdCode();
                    aMapLocation.getAoiName();
                    aMapLocation.getBuildingId();
                    aMapLocation.getFloor();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd " + "HH:mm:ss");
                    Date date = new Date(aMapLocation.getTime());
                    df.format(date);
                    dPointNow.setLatitude(aMapLocation.getLatitude());
                    dPointNow.setLongitude(aMapLocation.getLongitude());
                } else {
                    Log.e("AmapError", "location Error, ErrCode:" +
                            aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
}
