/*
 * Shows one month of attendance records for the stored user in a list and opens ComeLateActivity
 * for records with late, early or absence results. onCreateView binds the views and calls
 * initData. initData fetches the month's records, then dealAttStatus fetches the approvals for the
 * same month and ouId. showRecords merges approval status and reason into the records by objectId
 * and binds the list. Both requests read the month and ouId from the host AllAttActivity and the
 * user and token from SharedPreferences. A status code of "110" from either request shows
 * MyDialog.getTokenDialog.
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

public class FragmentAllAtt extends Fragment {

    /**
     * Root of the inflated layout, kept so the views found in initView stay reachable from the
     * network callbacks.
     */
    private View mView;
    private TextView no_content_tv;
    private AttAdapter adapter;
    private ListView all_att_lv;
    /**
     * Host activity cast once in onCreateView; hosting this fragment in any other activity makes
     * that cast throw ClassCastException.
     */
    private AllAttActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied
        // against the container.
        mView = inflater.inflate(R.layout.fra_all_att, null);
        activity = (AllAttActivity) getActivity();
        // initView must run before initData, because every response path writes to no_content_tv
        // or all_att_lv.
        initView(mView);
        initData();
        return mView;
    }

    /**
     * Each call starts a fresh pair of requests and a new list, so calling it again rebuilds the
     * whole display.
     */
    public void initData() {
        // Final because the anonymous callback fills it and later hands it on to dealAttStatus.
        final List<NormalAttBean> allLists = new ArrayList<>();
        String out_url1 = "https://www.attendance-app.example/mobile/attendanceRecord/getRecordsByMonth";
        RequestParams requestParams1 = new RequestParams(out_url1);

        // Falls back to an empty uId when no pk_user has been stored.
        requestParams1.addQueryStringParameter("uId", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestParams1.addQueryStringParameter("month", activity.getMonth());
        requestParams1.addQueryStringParameter("ouId", activity.getOuId());
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(activity, "pk_session", ""));
        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A response without a status object throws JSONException and is only logged.
                    // A missing code becomes an empty string, which falls into the final else and
                    // shows the empty view.
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray jsonList = jsonObject.getJSONArray("data");
                        // An empty data array shows the empty view directly, and no approval
                        // request is made.
                        if (jsonList.length() > 0) {
                            for (int i = 0; i < jsonList.length(); i++) {
                                NormalAttBean bean = new NormalAttBean();
                                JSONObject obj = (JSONObject) jsonList.get(i);
                                // optString gives an empty string for a missing key, so the equals
                                // calls in showRecords never see null.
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
                                // Defaults for a record that no approval matches. Status "10" and
                                // empty reason and type stay in place when showRecords finds
                                // nothing for this objectId.
                                bean.setStatus("10");
                                bean.setReason("");
                                bean.setType("");
                                allLists.add(bean);
                            }
                            // The approval request is chained only after every record has been
                            // parsed, so showRecords always gets the complete record list.
                            dealAttStatus(allLists);
                        } else {
                            no_content_tv.setVisibility(View.VISIBLE);
                            all_att_lv.setVisibility(View.GONE);
                        }
                    } else if (code.equals("110")){
                        MyDialog.getTokenDialog(activity);
                    }else {
                        no_content_tv.setVisibility(View.VISIBLE);
                        all_att_lv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // getActivity returns null once the fragment is detached, and a Toast needs a
                // Context.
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

    //请求处理status
    private void dealAttStatus(final List<NormalAttBean> allLists) {
        // Filled from the approval response and passed to showRecords; it is local, so no approval
        // data outlives one call.
        final List<Beans> beans = new ArrayList<>();
        // Here the user id is appended to the path, while initData sends it as the uId query
        // parameter.
        String out_url1 = "https://www.attendance-app.example/mobile/approval/getRecordsByMonth/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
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
                    // Only codes "0" and "110" are handled; any other code leaves the view
                    // untouched, with neither the list nor the empty view shown.
                    if (code.equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject dataJson = (JSONObject) data.get(i);
                            // A missing content or record object throws, the whole response is
                            // dropped, and showRecords is not called.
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
                            // Status and type come from the outer item, reason from content, and
                            // the shift fields from the nested record.
                            bean.setStatus(dataJson.optString("status"));
                            bean.setReason(contentJson.optString("reason"));
                            bean.setType(dataJson.optString("type"));
                            beans.add(bean);
                            }
                            // Called even when the approval array is empty, so the records still
                            // appear with their default status and reason.
                            showRecords(allLists,beans);
                        } else if (code.equals("110")){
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

    /**
     * Compares every record with every approval, so the cost grows with records times approvals.
     * When several approvals share a record's objectId and fit its result, later ones overwrite
     * earlier ones. For example, two complaint_late approvals with statuses s1 then s2 on a
     * Late/Normal record leave status s2.
     */
    private void showRecords(final List<NormalAttBean> allLists, List<Beans> beans) {
        //出勤状态处理
        for (NormalAttBean normalAttBean : allLists) {
            for (int i = 0; i < beans.size(); i++) {
                // Both objectIds come from optString, so neither side is null here.
                if (normalAttBean.getObjectId().equals(beans.get(i).getObjectId())) {
                    // Late with Normal, Late with Early and Late with Absence accept
                    // complaint_late, Normal with Early accepts complaint_early, and Absence on
                    // either side accepts complaint_absence. An approval of any other type is
                    // ignored.
                    if (normalAttBean.getSignInResult().equals("Late") && normalAttBean.getSignOutResult().equals("Normal") && beans.get(i).getType().equals("complaint_late")) {
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    } else if ((normalAttBean.getSignInResult().equals("Late") && normalAttBean.getSignOutResult().equals("Early")) && beans.get(i).getType().equals("complaint_late")) {
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    } else if ((normalAttBean.getSignInResult().equals("Normal") && normalAttBean.getSignOutResult().equals("Early")) && beans.get(i).getType().equals("complaint_early")) {
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    } else if ((normalAttBean.getSignInResult().equals("Late") && normalAttBean.getSignOutResult().equals("Absence")) && beans.get(i).getType().equals("complaint_late")) {
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    } else if ((normalAttBean.getSignInResult().equals("Absence") || normalAttBean.getSignOutResult().equals("Absence")) && beans.get(i).getType().equals("complaint_absence")) {
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    }
                }
            }

        }
        if (allLists.size() > 0) {
            no_content_tv.setVisibility(View.GONE);
            all_att_lv.setVisibility(View.VISIBLE);
            // A new adapter is built on every call; the "All" argument is passed to AttAdapter
            // unchanged.
            adapter = new AttAdapter(allLists, getActivity(), "All");
            all_att_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // The listener indexes the same allLists the adapter shows, so position maps straight
            // to a record. Records with other result pairs, such as Normal/Normal, open nothing.
            all_att_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent mIntent;
                    // Late/Normal and Late/Early send kindSort "Late", Normal/Early sends "Early",
                    // and Absence on either side sends "Absence". Each launch passes the record,
                    // its reason, index 0, and the host's month and ouId.
                    if (allLists.get(position).getSignInResult().equals("Late") && allLists.get(position).getSignOutResult().equals("Normal")) {
                        mIntent = new Intent(getActivity(), ComeLateActivity.class);
                        // The cast throws ClassCastException unless NormalAttBean implements
                        // Serializable.
                        mIntent.putExtra("NormalAttBean", (Serializable) allLists.get(position));
                        mIntent.putExtra("reason", allLists.get(position).getReason());
                        mIntent.putExtra("kindSort", "Late");
                        mIntent.putExtra("index", 0);
                        mIntent.putExtra("month", activity.getMonth());
                        mIntent.putExtra("ouId", activity.getOuId());
                        // The result returns to this fragment under request code 5.
                        startActivityForResult(mIntent,5);
                    } else if (allLists.get(position).getSignInResult().equals("Normal") && allLists.get(position).getSignOutResult().equals("Early")) {
                        mIntent = new Intent(getActivity(), ComeLateActivity.class);
                        mIntent.putExtra("reason", allLists.get(position).getReason());
                        mIntent.putExtra("NormalAttBean", (Serializable) allLists.get(position));
                        mIntent.putExtra("kindSort", "Early");
                        mIntent.putExtra("index", 0);
                        mIntent.putExtra("month", activity.getMonth());
                        mIntent.putExtra("ouId", activity.getOuId());
                        startActivityForResult(mIntent,5);
                    } else if (allLists.get(position).getSignInResult().equals("Late") && allLists.get(position).getSignOutResult().equals("Early")) {
                        mIntent = new Intent(getActivity(), ComeLateActivity.class);
                        mIntent.putExtra("reason", allLists.get(position).getReason());
                        mIntent.putExtra("NormalAttBean", (Serializable) allLists.get(position));
                        mIntent.putExtra("kindSort", "Late");
                        mIntent.putExtra("index", 0);
                        mIntent.putExtra("month", activity.getMonth());
                        mIntent.putExtra("ouId", activity.getOuId());
                        startActivityForResult(mIntent,5);
                    } else if (allLists.get(position).getSignInResult().equals("Late") && allLists.get(position).getSignOutResult().equals("Absence") && DateUtil.compareWorkDay(DateUtil.getCurrentDay(), allLists.get(position).getShiftStart().substring(0, 10)) != 1) {
                        mIntent = new Intent(getActivity(), ComeLateActivity.class);
                        mIntent.putExtra("reason", allLists.get(position).getReason());
                        mIntent.putExtra("NormalAttBean", (Serializable) allLists.get(position));
                        mIntent.putExtra("kindSort", "Late");
                        mIntent.putExtra("index", 0);
                        mIntent.putExtra("month", activity.getMonth());
                        mIntent.putExtra("ouId", activity.getOuId());
                        startActivityForResult(mIntent,5);
                    } else if (allLists.get(position).getSignInResult().equals("Absence") || allLists.get(position).getSignOutResult().equals("Absence")) {
                        mIntent = new Intent(getActivity(), ComeLateActivity.class);
                        mIntent.putExtra("reason", allLists.get(position).getReason());
                        mIntent.putExtra("NormalAttBean", (Serializable) allLists.get(position));
                        mIntent.putExtra("kindSort", "Absence");
                        mIntent.putExtra("index", 0);
                        mIntent.putExtra("month", activity.getMonth());
                        mIntent.putExtra("ouId", activity.getOuId());
                        startActivityForResult(mIntent,5);
                    }
                }
            });
        } else {
            // Reached when the record list is empty.
            no_content_tv.setVisibility(View.VISIBLE);
            all_att_lv.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the two views that the callbacks toggle between the list and the empty message.
     */
    private void initView(View mView) {
        no_content_tv = (TextView) mView.findViewById(R.id.no_content_tv);
        all_att_lv = (ListView) mView.findViewById(R.id.all_att_lv);
    }

}
