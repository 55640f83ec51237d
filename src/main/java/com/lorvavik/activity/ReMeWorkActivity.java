/*
 * Lets the current user ask a chosen colleague to cover a shift. onCreate reads the schedule id,
 * ouId, shift detail and history list from the launching Intent, fills the header and history
 * list, then fetches the unit's staff and upserts each into the local employee table. Tapping
 * pre_et opens WorkerListActivity with request code 6, and a reply with result code 5 stores the
 * pick in selectEmp and shows their avatar, name and mobile. Confirm posts the change request only
 * once selectEmp is set, and the screen finishes when the server answers with code "0".
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.lorvavik.Bean.EmpPojo;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.R;
import com.lorvavik.adapter.EmpHisAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ButtonUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.RoundImageView;
import com.lorvavik.view.ScrollListView;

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
 * 申请别人代班
 */

public class ReMeWorkActivity extends BaseActivity implements View.OnClickListener {
    private ScrollListView rep_history_lv;
    /**
     * Views, Toasts and finish calls all resolve the activity through weak.get() rather than this.
     */
    private WeakReference<ReMeWorkActivity> weak;
    private LinearLayout ll_no_record, confrim_line, image_line;
    private TextView tv_confrim, re_week_tv, num_tv, re_day_tv, re_delayed_tv, emp_name_tv, pre_et;
    private RoundImageView emp_head_img;

    private SweetAlertDialog mDialog;
    /**
     * Starts as an empty list but is replaced by the "newPojos" extra, which is null when the
     * extra is absent; it reaches ListUtil.getEmpHisList as is.
     */
    private List<MeRepWorkPojo> newPojos;
    private String scheduleId, ouId;

    /**
     * Set only by onActivityResult from the picker's reply; confirm refuses to submit while it is
     * null.
     */
    private EmpPojo selectEmp;
    private LinearLayout base_line;
    private ShiftsDetailBean shiftsDetailBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_me_work);
        ActivityUtil.activityList.add(this);
        // Must exist before initView and initData run, since both read it.
        weak = new WeakReference<ReMeWorkActivity>(this);
        newPojos = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            scheduleId = intent.getStringExtra("scheduleId");
            ouId = intent.getStringExtra("ouId");
            shiftsDetailBean = (ShiftsDetailBean) intent.getSerializableExtra("ShiftsDetailBean");
            // Overwrites the empty list created above.
            newPojos = (List<MeRepWorkPojo>) intent.getSerializableExtra("newPojos");
        }

        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }
    }

    private void initData() {
        // The staff list is keyed by ouId in the path; the session token stored under "pk_session"
        // travels in a "token" header, or an empty string when none is stored.
        String out_url = "https://www.shiftapp.example/mobile/staff/getStaffsByOuId/" + ouId;
        RequestParams requestJobParams = new RequestParams(out_url);
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        requestJobParams.addHeader("token", token);
        x.http().get(requestJobParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    CityDbHelper dbHelper = CityDbHelper.getInstance(weak.get());
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // Locking the shared helper instance makes this block wait for any other code
                    // that locks the same helper, and the database is reopened if it was closed.
                    synchronized (dbHelper) {
                        if (!db.isOpen()) {
                            db = dbHelper.getWritableDatabase();
                        }
                        // All upserts share one transaction; the finally block ends it if it is
                        // still open, so a JSONException partway through the loop does not leave
                        // it open.
                        db.beginTransaction();
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject statusObj = jsonObject.getJSONObject("status");
                            String code = statusObj.optString("code");
                            // Code "0" carries the staff array; "110" shows the token dialog; any
                            // other code writes nothing.
                            if (code.equals("0")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject arrObj = (JSONObject) jsonArray.get(i);
                                    String sql = "select * from employee where uid = ?";
                                    // The uid lookup picks update or insert: a uid already stored
                                    // gets its ouId, avatar, name and mobile rewritten, a new uid
                                    // gets a fresh five-column row. A missing key makes getString
                                    // throw and ends the loop.
                                    Cursor cursor = db.rawQuery(sql, new String[]{arrObj.getString("uid")});
                                    if (cursor != null && cursor.getCount() > 0) {
                                        String uSql = "update employee set ouId = ?,avatar = ?, name = ?,mobile = ? where uid = ?";
                                        db.execSQL(uSql, new Object[]{ouId, arrObj.getString("avatar"), arrObj.getString("name"), arrObj.getString("mobile"), arrObj.getString("uid")});
                                    } else {
                                        String iSql = "insert into employee (ouId,uid,avatar,name,mobile) values(?,?,?,?,?)";
                                        db.execSQL(iSql, new Object[]{ouId, arrObj.getString("uid"), arrObj.getString("avatar"), arrObj.getString("name"), arrObj.getString("mobile")});
                                    }
                                    // Each iteration closes its own cursor before the next query.
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                            } else if (code.equals("110")) {
                                MyDialog.getTokenDialog(weak.get());
                            }
                            // Reached for every status code, before the finally block runs.
                            DaoConfig.closeDb(null, db, true);
                        } finally {
                            if (db.inTransaction()) {
                                db.endTransaction();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Only JSON errors are caught; they are printed and nothing is shown to the
                    // user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed fetch only shows a toast; the employee table is left unchanged.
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

    /**
     * The parameter shadows the field of the same name, so lookups here use the activity passed
     * in.
     */
    private void initView(ReMeWorkActivity weak) {
        num_tv = (TextView) weak.findViewById(R.id.num_tv); // 电话号
        emp_name_tv = (TextView) weak.findViewById(R.id.emp_name_tv); // 名称
        emp_head_img = (RoundImageView) weak.findViewById(R.id.emp_head_img); // 头像

        base_line = (LinearLayout) weak.findViewById(R.id.base_line);
        ll_no_record = (LinearLayout) weak.findViewById(R.id.ll_no_record);
        tv_confrim = (TextView) weak.findViewById(R.id.tv_confrim);// 确认
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        confrim_line = (LinearLayout) weak.findViewById(R.id.confrim_line);// 确定按钮 Button
        re_week_tv = (TextView) weak.findViewById(R.id.re_week_tv); // 周几
        re_day_tv = (TextView) weak.findViewById(R.id.re_day_tv); // 哪一天
        re_delayed_tv = (TextView) weak.findViewById(R.id.re_delayed_tv); // 具体时间
        pre_et = (TextView) weak.findViewById(R.id.pre_et);
        rep_history_lv = (ScrollListView) weak.findViewById(R.id.rep_history_lv);

        // Weekday values carry an index prefix, for example "4_Friday" shows 周五; any value other
        // than the first six, including unexpected ones, shows 周日.
        if (shiftsDetailBean != null) { // 显示周几
            if (shiftsDetailBean.getWeekday().equals("0_Monday")) {
                re_week_tv.setText("周一");
            } else if (shiftsDetailBean.getWeekday().equals("1_Tuesday")) {
                re_week_tv.setText("周二");
            } else if (shiftsDetailBean.getWeekday().equals("2_Wednesday")) {
                re_week_tv.setText("周三");
            } else if (shiftsDetailBean.getWeekday().equals("3_Thursday")) {
                re_week_tv.setText("周四");
            } else if (shiftsDetailBean.getWeekday().equals("4_Friday")) {
                re_week_tv.setText("周五");
            } else if (shiftsDetailBean.getWeekday().equals("5_Saturday")) {
                re_week_tv.setText("周六");
            } else {
                re_week_tv.setText("周日");
            }


            // For a yyyy-MM-dd string, indices 8 and 9 hold the two-digit day.
            String dayStr = shiftsDetailBean.getCurrentDay().substring(8, 10); // 日期中的日
            re_day_tv.setText(dayStr);
            re_delayed_tv.setText(shiftsDetailBean.getStartTime() + " - " + shiftsDetailBean.getEndTime());
        }

        // The list starts visible and the placeholder hidden; they swap when the sorted history is empty.
        rep_history_lv.setVisibility(View.VISIBLE);
        ll_no_record.setVisibility(View.GONE);
        // The adapter is built from the sorted copy, not from newPojos directly.
        List<MeRepWorkPojo> sortPojos = ListUtil.getEmpHisList(newPojos);
        if (sortPojos.size() > 0) {
            EmpHisAdapter adapter = new EmpHisAdapter(weak, sortPojos);
            rep_history_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            ll_no_record.setVisibility(View.VISIBLE);
            rep_history_lv.setVisibility(View.GONE);
        }

        // Back, confirm and picker are the only clickable views; the history rows are handled by
        // the adapter.
        image_line.setOnClickListener(this);
        confrim_line.setOnClickListener(this);
        pre_et.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_line: // 返回
                weak.get().finish();
                break;
            case R.id.confrim_line: // 确定
                // Without a picked colleague the request is never sent.
                if (selectEmp != null) {
                    ButtonUtil.disabledView(confrim_line);
                    dealConfrim();
                } else {
                    Toast.makeText(weak.get(), "请选择替班人!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.pre_et: // 选择从员工列表获取替班人
                Intent mIntent = new Intent(weak.get(), WorkerListActivity.class);
                mIntent.putExtra("ouId", ouId);
                mIntent.putExtra("shiftsDetailBean", shiftsDetailBean);
                mIntent.putExtra("scheduleId", scheduleId);
                // Request code 6 must match the check in onActivityResult.
                startActivityForResult(mIntent, 6);

                break;
        }

    }

    private void dealConfrim() {
        // Stays disabled until onFinished re-enables it, which blocks double taps while the
        // request is in flight.
        confrim_line.setEnabled(false);
        mDialog = MyDialog.getLoadDialog(weak.get(), "正在加载");
        mDialog.show();
        String out_url = "https://www.shiftapp.example/mobile/scheduleChange/add";
        RequestParams requestJobParams = new RequestParams(out_url);
        // The body sends the applicant stored under "pk_user", the unit, schedule and shift ids, a
        // fixed reason text, and the picked colleague's uid as target.
        requestJobParams.addBodyParameter("applicant", SharedPreferencesUtils.getString(weak.get(), "pk_user", ""));
        requestJobParams.addBodyParameter("ouId", ouId);
        requestJobParams.addBodyParameter("scheduleId", scheduleId);
        requestJobParams.addBodyParameter("shiftId", shiftsDetailBean.getId());
        requestJobParams.addBodyParameter("reason", "I have something to eat in morning ! ");
        requestJobParams.addBodyParameter("target", selectEmp.getUid());
        String token = SharedPreferencesUtils.getString(weak.get(), "pk_session", "");
        requestJobParams.addHeader("token", token);
        x.http().post(requestJobParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    String code = statusObj.optString("code");
                    // Code "0" dismisses the dialog and closes the screen; "110" shows the token
                    // dialog; every other code is reported as a repeated submission.
                    if (code.equals("0")) { // 请求成功，则直接关闭弹出框
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        Toast.makeText(weak.get(), "提交成功!", Toast.LENGTH_SHORT).show();
                        weak.get().finish();
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    } else {
                        Toast.makeText(weak.get(), "请勿重复提交!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response still dismisses the loading dialog, though no message
                    // is shown.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the dialog is closed and the button
                // re-enabled whatever the outcome.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                confrim_line.setEnabled(true);
            }
        });
    }

    /**
     * 获取选择的替班人
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves any earlier selection and its header visible.
        if (resultCode != RESULT_CANCELED) {
            // Only request 6 with result 5 and data counts as a pick; any other non-cancelled
            // reply clears selectEmp and hides the selected-employee header.
            if (requestCode == 6 && resultCode == 5 && data != null) {
                selectEmp = (EmpPojo) data.getSerializableExtra("selectEmp");

                // White text on tv_confrim marks confirm as usable once a colleague is picked.
                tv_confrim.setTextColor(Color.WHITE);
                base_line.setVisibility(View.VISIBLE);
                ImageLoaderConfiguration configuration = ImageLoaderUtil.getImageConfig(weak.get());
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The loader is initialised with the app's configuration each time a pick arrives.
                imageLoader.init(configuration);
                ImageAware imageAware = new ImageViewAware(emp_head_img);
                // The avatar key is appended to the image host, with a style suffix requesting the
                // avatar rendition.
                String imageUrl = "http://img.shiftapp.example/" + selectEmp.getAvatar() + "?x-oss-process=style/avatar";
                if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                    imageLoader.displayImage(imageUrl, imageAware, ImageLoaderUtil.getOptions());
                } else {
                    emp_head_img.setImageResource(R.drawable.mine_photo_nor);
                }

                // Name and mobile come from the same EmpPojo the confirm request later reads the
                // uid from.
                emp_name_tv.setText(selectEmp.getName());
                num_tv.setText(selectEmp.getMobile());
            } else {
                selectEmp = null;
                base_line.setVisibility(View.GONE);
            }
        }
    }
}
