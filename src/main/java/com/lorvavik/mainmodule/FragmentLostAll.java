/*
 * Builds the monthly absence list: initData fetches the user's attendance records for the host
 * activity's month and ouId, dealAttStatus then fetches that month's approval records, and
 * showRecords joins the two. The second request starts only from the first one's success callback,
 * so the two always run in that order and the attendance list is handed along rather than stored.
 * Records marked Absence at sign-in, or at sign-out when a date check passes, are kept in
 * absenceLists. A matching complaint_absence approval then overwrites their status and reason.
 * Tapping a row opens ComeLateActivity for that record.
 */
package com.lorvavik.mainmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.Beans;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.R;
import com.lorvavik.activity.AllAttActivity;
import com.lorvavik.activity.ComeLateActivity;
import com.lorvavik.adapter.AttAdapter;
import com.lorvavik.utils.DateUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 旷工
 **/
public class FragmentLostAll extends Fragment {

    private View mView;

    /**
     * Host activity, which supplies the month and ouId for both requests and the context for the
     * token dialog; the cast in onCreateView requires this fragment to be attached to an
     * AllAttActivity.
     */
    private AllAttActivity activity;


    //考勤信息
    private ListView all_lost_absence;
    private TextView no_content_absence;
    /**
     * Backing list of the shown rows: created in onCreateView, cleared at the start of initData,
     * filled by showRecords and read by position in the click listener, so it must remain the list
     * the adapter was built over.
     */
    private List<NormalAttBean> absenceLists;
    /**
     * Stays null until a load finds at least one absence; initData uses it only to refresh the
     * emptied list.
     */
    private AttAdapter adapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout parameters are not resolved against
        // container.
        mView = inflater.inflate(R.layout.fra_lost_att, null);
        activity = (AllAttActivity) getActivity();
        absenceLists = new ArrayList<>();
        // Views must be bound before initData, whose callbacks toggle their visibility.
        initView(mView);
        initData();
        return mView;
    }

    public void initData() {

        // Emptying and notifying first removes the old rows from view while the two requests are
        // in flight.
        absenceLists.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Holds every record of the month; it is passed to dealAttStatus, so each load works on
        // its own list.
        final List<NormalAttBean> allLists = new ArrayList<>();
        String out_url1 = "https://www.service.example/mobile/attendanceRecord/getRecordsByMonth";
        RequestParams requestParams1 = new RequestParams(out_url1);
        // User id and session token come from SharedPreferences with empty defaults, so the
        // request is still sent when they are missing.
        requestParams1.addQueryStringParameter("uId", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestParams1.addQueryStringParameter("month", activity.getMonth());
        requestParams1.addQueryStringParameter("ouId", activity.getOuId());
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(activity, "pk_session", ""));

        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getJSONObject throws when status is absent, which lands in the catch and
                    // leaves the views as they were; code 0 continues, 110 opens the token dialog,
                    // and any other code shows the empty text.
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray jsonList = jsonObject.getJSONArray("data");
                        if (jsonList.length() > 0) {
                            for (int i = 0; i < jsonList.length(); i++) {
                                NormalAttBean bean = new NormalAttBean();
                                JSONObject obj = (JSONObject) jsonList.get(i);
                                bean.setOuId(obj.optString("ouId"));
                                bean.setObjectId(obj.optString("objectId"));
                                bean.setShiftEnd(obj.optString("shiftEnd"));
                                bean.setShiftStart(obj.optString("shiftStart"));
                                bean.setSignInResult(obj.optString("signInResult"));
                                bean.setSignInTime(obj.optString("signInTime"));
                                bean.setSignOutResult(obj.optString("signOutResult"));
                                bean.setSignOutTime(obj.optString("signOutTime"));
                                bean.setUpdatedAt(obj.optString("updatedAt"));
                                bean.setWorkDay(obj.optString("workDay"));
                                //特殊对待的
                                bean.setStatus("10");
                                // Status, reason and type start as fixed placeholders; showRecords
                                // replaces status and reason only when a matching
                                // complaint_absence approval exists.
                                bean.setReason("");
                                bean.setType("");
                                allLists.add(bean);
                            }

                            // Only a non-empty month triggers the approval request, and absences
                            // are filtered only after that second response.
                            dealAttStatus(allLists);
                        } else {
                            // An empty month shows the empty text without a second request.
                            no_content_absence.setVisibility(View.VISIBLE);
                            all_lost_absence.setVisibility(View.GONE);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(activity);
                    } else {
                        no_content_absence.setVisibility(View.VISIBLE);
                        all_lost_absence.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A malformed response is only logged, so the list stays empty after the clear
                    // at the top.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // The null check skips the toast when the fragment has been detached before the
                // response arrives.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    private void initView(View mView) {
        no_content_absence = (TextView) mView.findViewById(R.id.no_content_absence);
        all_lost_absence = (ListView) mView.findViewById(R.id.all_lost_absence);
    }


    /**
     * Fetches approvals for the same user, month and ouId, with the user id as a path segment
     * instead of a query parameter. Each item becomes a Beans built from content.record plus the
     * outer status and type and content.reason.
     */
    private void dealAttStatus(final List<NormalAttBean> allLists) {
        final List<Beans> beans = new ArrayList<>();

        String out_url1 = "https://www.service.example/mobile/approval/getRecordsByMonth/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams requestParams1 = new RequestParams(out_url1);
        requestParams1.addQueryStringParameter("ouId", activity.getOuId());
        requestParams1.addQueryStringParameter("month", activity.getMonth());
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(activity, "pk_session", ""));

        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {

                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {

                        JSONArray data = jsonObject.getJSONArray("data");
                        // getJSONObject throws for an item lacking content or content.record,
                        // which aborts the loop and skips showRecords for the whole load.
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject dataJson = (JSONObject) data.get(i);
                            JSONObject contentJson = dataJson.getJSONObject("content");
                            JSONObject recordJson = contentJson.getJSONObject("record");

                            Beans bean = new Beans();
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

                        // Runs even when the approval data is empty, so absences still show with
                        // their placeholder status.
                        showRecords(allLists, beans);

                    } else if (code.equals("110")) {
                        // Any other code neither calls showRecords nor changes the views.
                        MyDialog.getTokenDialog(activity);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络链接较慢，请检查网络!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });

    }


    //初始化数据
    private void showRecords(List<NormalAttBean> allLists, List<Beans> beans) {
        // A record counts as absent if sign-in is Absence, or if sign-out is Absence and
        // DateUtil.compareWorkDay returns 1 for today against the first ten characters of
        // shiftStart, which requires shiftStart to have at least ten characters. Sign-in is tested
        // first, so a record absent on both sides is added once.
        for (int i = 0; i < allLists.size(); i++) {
            if ("Absence".equals(allLists.get(i).getSignInResult())) {
                absenceLists.add(allLists.get(i));
            } else if ("Absence".equals(allLists.get(i).getSignOutResult()) && DateUtil.compareWorkDay(DateUtil.getCurrentDay(), allLists.get(i).getShiftStart().substring(0, 10)) == 1) {
                absenceLists.add(allLists.get(i));
            }
        }

        // Every approval is scanned for each absence; when several complaint_absence approvals
        // share an objectId, the last one in the response wins. The record's objectId comes from
        // optString, so equals is never called on null.
        for (NormalAttBean normalAttBean : absenceLists) {
            for (int i = 0; i < beans.size(); i++) {
                if (normalAttBean.getObjectId().equals(beans.get(i).getObjectId()) && beans.get(i).getType().equals("complaint_absence")) {
                    normalAttBean.setStatus(beans.get(i).getStatus());
                    normalAttBean.setReason(beans.get(i).getReason());
                }
            }
        }

        if (absenceLists.size() > 0) {
            no_content_absence.setVisibility(View.GONE);
            all_lost_absence.setVisibility(View.VISIBLE);
            // A new adapter is built per load over the same absenceLists, with Absence passed as
            // its kind.
            adapter = new AttAdapter(absenceLists, getActivity(), "Absence");
            all_lost_absence.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // position indexes absenceLists directly, because the adapter was built over that
            // list.
            all_lost_absence.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent mIntent = new Intent(getActivity(), ComeLateActivity.class);
                    // The bean travels as a Serializable extra, so NormalAttBean must implement
                    // Serializable or this cast throws.
                    mIntent.putExtra("NormalAttBean", (Serializable) absenceLists.get(position));
                    mIntent.putExtra("reason", absenceLists.get(position).getReason());
                    mIntent.putExtra("kindSort", "Absence");
                    mIntent.putExtra("index", 3);
                    mIntent.putExtra("month", activity.getMonth());
                    mIntent.putExtra("ouId", activity.getOuId());
                    // Besides the record, the extras carry its reason, the kind Absence, index 3
                    // and the host's month and ouId; the result returns under request code 5.
                    startActivityForResult(mIntent, 5);
                }
            });
        } else {
            // Having no absences after filtering shows the same empty state as an empty month.
            no_content_absence.setVisibility(View.VISIBLE);
            all_lost_absence.setVisibility(View.GONE);
        }
    }
}
