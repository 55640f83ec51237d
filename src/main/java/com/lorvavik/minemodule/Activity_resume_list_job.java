/*
 * Shows the work-experience list for the user stored as pk_user and opens the add screen. onResume
 * calls initData each time the screen becomes visible, so returning from adding or editing reloads
 * the list from /mobile/profile/{pk_user}/work. initData turns each element of the response's data
 * array into a JobResultItem and passes the list through ListUtil.getJobList. It then installs a
 * new ResumJobAdapter on the ListView.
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
import com.lorvavik.domain.JobResultItem;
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

public class Activity_resume_list_job extends BaseActivity {

    private ListView jobListView;
    private Button joblist_btn_more;
    /**
     * Re-read on every initData call, so a change to the stored user takes effect at the next
     * resume.
     */
    private String pk_user;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_resume_list_job.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_list_job);
        ActivityUtil.activityList.add(this);
        initView();
        //初始化标题栏
        mTitleManager.setTitle("工作经历").setLeftIcon(R.mipmap.left_arrow);
    }


    /**
     * finish() runs before super, and super's default back handling also finishes, so the activity
     * ends either way.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }

    /**
     * Loading here rather than in onCreate is what refreshes the list when the add or edit screen
     * closes and this one resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * The left title icon acts like the system back key, going through onBackPressed before
     * BaseActivity's own handler.
     */
    @Override
    public void onTitleClickLeft(View view) {
        onBackPressed();
        super.onTitleClickLeft(view);

    }

    /**
     * GETs the list with the session token header. On code "0" each data element becomes a
     * JobResultItem, and optString turns missing keys into empty strings instead of throwing. A
     * new adapter replaces the old one on each load, so the list shows exactly this response. Code
     * "110" opens MyDialog.getTokenDialog, while other codes and JSON errors leave the previous
     * list unchanged.
     */
    private void initData() {
        pk_user = SharedPreferencesUtils.getString(Activity_resume_list_job.this, "pk_user", "");
        String out_needUrl = "https://www.app.example/mobile/profile/" + pk_user + "/work";
        RequestParams requestNeedParams = new RequestParams(out_needUrl);
        requestNeedParams.addHeader("token", SharedPreferencesUtils.getString(Activity_resume_list_job.this, "pk_session", ""));

        x.http().get(requestNeedParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject jsonObject1 = jsonObject.getJSONObject("status");
                    String code = jsonObject1.optString("code");

                    if (code.equals("0")) {
                        JSONArray jobls = jsonObject.getJSONArray("data");
                        List<JobResultItem> workLs = new ArrayList<>();
                        List<JobResultItem> workLs1 = new ArrayList<>();

                        for (int i = 0; i < jobls.length(); i++) {
                            JSONObject mark = (JSONObject) jobls.get(i);
                            JobResultItem item = new JobResultItem();
                            item.setId(mark.optString("id"));
                            item.setCompname(mark.optString("company"));
                            item.setJobdep(mark.optString("position"));
                            item.setJobindate(mark.optString("start_year_month"));
                            item.setJoboutdate(mark.optString("end_year_month"));
                            item.setContext(mark.optString("work_summary"));
                            workLs.add(item);
                        }
                        workLs1 = ListUtil.getJobList(workLs);
                        ResumJobAdapter jobAdapter = new ResumJobAdapter(Activity_resume_list_job.this, workLs1);
                        jobListView.setAdapter(jobAdapter);
                        jobAdapter.notifyDataSetChanged();

                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(Activity_resume_list_job.this);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A network failure keeps whatever list was shown before and only shows a
                // network-error toast.
                Toast.makeText(Activity_resume_list_job.this, "网络异常!", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the add screen; when it closes, onResume here reloads the list so the new
                // entry appears.
                case R.id.joblist_btn_more:
                    openActivity(Activity_resume_job.class, false);
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {

        jobListView = (ListView) findViewById(R.id.joblist_ls_more);
        joblist_btn_more = (Button) findViewById(R.id.joblist_btn_more);
        joblist_btn_more.setOnClickListener(clickListener);

    }
}
