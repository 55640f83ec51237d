/*
 * Shows the current user's attendance records for one month whose sign-in result is Late, each
 * merged with the status and reason of any matching late complaint. onCreateView binds the views
 * and calls initData. initData fetches the month's attendance records, and its success callback
 * calls dealAttStatus, which fetches the approval records and then calls showRecords to filter,
 * merge and display. Each step starts only after the previous request succeeds. AllAttActivity
 * supplies the month and ouId used by both requests and the click intent, and lateLists is the
 * list the adapter and the click handler share.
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

public class FragmentLateAtt extends Fragment {
    private View mView;
    private ListView all_late_lv;
    private AttAdapter adapter;
    private TextView no_content_late;
    /**
     * Holds the filtered late records; it is created once in onCreateView and afterwards only
     * cleared, so the adapter and the click listener always refer to the same list.
     */
    private List<NormalAttBean> lateLists;
    /**
     * Host activity cast once; any other host type makes the cast throw ClassCastException. Both
     * requests and the click intent read the month and ouId from it.
     */
    private AllAttActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fra_late_att, null);
        activity = (AllAttActivity) getActivity();
        // Must be created before initData, which clears it immediately.
        lateLists = new ArrayList<>();
        initView(mView);
        initData();
        return mView;
    }


    public void initData() {
        // Emptying the list and notifying any adapter from an earlier load removes old rows before
        // the new requests start, so a previous month's late records do not linger.
        lateLists.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Local list filled in the success callback and passed to dealAttStatus; it is not kept by
        // the fragment.
        List<NormalAttBean> allLists = new ArrayList<>();
        String out_url1 = "https://app.example/mobile/attendanceRecord/getRecordsByMonth";
        RequestParams requestParams1 = new RequestParams(out_url1);
        // User id and token are read from SharedPreferences, defaulting to an empty string.
        requestParams1.addQueryStringParameter("uId", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestParams1.addQueryStringParameter("month", activity.getMonth());
        requestParams1.addQueryStringParameter("ouId", activity.getOuId());
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(activity, "pk_session", ""));

        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                String code;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    code = status.optString("code");
                    // Code "0" means records follow; "110" hands the activity to
                    // MyDialog.getTokenDialog; every other code shows the empty view.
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
                                // Defaults for every record: status "10", empty reason and type.
                                // showRecords replaces status and reason only where a complaint
                                // matches, so others are displayed with these values.
                                bean.setStatus("10");
                                bean.setReason("");
                                bean.setType("");
                                allLists.add(bean);
                            }
                            // The second request is issued only when the first returned at least
                            // one record.
                            dealAttStatus(allLists);
                        } else {
                            // A successful response with an empty "data" array shows the empty
                            // view without sending the approval request.
                            no_content_late.setVisibility(View.VISIBLE);
                            all_late_lv.setVisibility(View.GONE);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(activity);
                    } else {
                        no_content_late.setVisibility(View.VISIBLE);
                        all_late_lv.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only logged; the view state left by the
                    // clear in initData remains.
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


    private void initView(View mView) {
        no_content_late = mView.findViewById(R.id.no_content_late);
        all_late_lv = mView.findViewById(R.id.all_late_lv);
    }

    private void dealAttStatus(final List<NormalAttBean> allLists) {
        final List<Beans> beans = new ArrayList<>();
        // The user id is appended to the path here, whereas initData sends it as a query
        // parameter.
        String out_url1 = "https://app.example/mobile/approval/getRecordsByMonth/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams requestParams1 = new RequestParams(out_url1);
        requestParams1.addQueryStringParameter("ouId", activity.getOuId());
        requestParams1.addQueryStringParameter("month", activity.getMonth());
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(activity, "pk_session", ""));

        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                String code;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    code = status.optString("code");
                    if (code.equals("0")) {
                        JSONArray data = jsonObject.getJSONArray("data");

                        // A missing "content" or "record" object in any item throws JSONException,
                        // which abandons the loop and skips showRecords entirely.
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
                            // Status and type are taken from the outer approval item, reason from
                            // content, and the attendance fields from the nested record.
                            bean.setStatus(dataJson.optString("status"));
                            bean.setReason(contentJson.optString("reason"));
                            bean.setType(dataJson.optString("type"));
                            beans.add(bean);
                        }
                        // Runs even with no approvals; each late record then keeps its default
                        // status and reason.
                        showRecords(allLists, beans);
                    } else if (code.equals("110")) {
                        // A "110" code goes to the token dialog; codes other than "0" and "110"
                        // change nothing, so the list stays as cleared.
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

    private void showRecords(List<NormalAttBean> allLists, final List<Beans> beans) {
        // The && pairs bind before ||, so a record is kept when sign-in is Late and sign-out is
        // Normal, Early or Absence. For example, Late with Early appears here and in the early
        // list, while Late with an empty sign-out result is dropped.
        for (int i = 0; i < allLists.size(); i++) {
            //筛选出签到迟到的数据
            if ("Late".equals(allLists.get(i).getSignInResult()) && "Normal".equals(allLists.get(i).getSignOutResult()) || "Late".equals(allLists.get(i).getSignInResult()) && "Early".equals(allLists.get(i).getSignOutResult()) || "Late".equals(allLists.get(i).getSignInResult()) && "Absence".equals(allLists.get(i).getSignOutResult())) {
                lateLists.add(allLists.get(i));
            }
        }

        // Each late record is compared with every approval by objectId, and only type
        // "complaint_late" is applied. With several matching complaints, the last one in the
        // approval list wins because each match overwrites the previous status and reason.
        for (NormalAttBean normalAttBean : lateLists) {
            for (int i = 0; i < beans.size(); i++) {
                if (normalAttBean.getObjectId().equals(beans.get(i).getObjectId())) {

                    if (beans.get(i).getType().equals("complaint_late")) {
                        normalAttBean.setStatus(beans.get(i).getStatus());
                        normalAttBean.setReason(beans.get(i).getReason());
                    }

                }
            }
        }

        // A fresh adapter is built on every successful load, replacing the one initData notified.
        if (lateLists.size() > 0) {
            no_content_late.setVisibility(View.GONE);
            all_late_lv.setVisibility(View.VISIBLE);
            adapter = new AttAdapter(lateLists, getActivity(), "Late");
            all_late_lv.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Row positions map directly onto lateLists, since the adapter was built from this
            // list in the same order.
            all_late_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent mIntent = new Intent(getActivity(), ComeLateActivity.class);
                    // The Serializable cast throws ClassCastException unless NormalAttBean
                    // implements it.
                    mIntent.putExtra("NormalAttBean", (Serializable) lateLists.get(position));
                    mIntent.putExtra("reason", lateLists.get(position).getReason());
                    mIntent.putExtra("kindSort", "Late");
                    // Unlike the early list, which passes 2, this list passes index 1.
                    mIntent.putExtra("index", 1);
                    mIntent.putExtra("month", activity.getMonth());
                    mIntent.putExtra("ouId", activity.getOuId());
                    // Uses request code 5, the same as the early list.
                    startActivityForResult(mIntent, 5);
                }
            });
        } else {
            // Records exist, but none has a Late sign-in, so the empty view replaces the list.
            no_content_late.setVisibility(View.VISIBLE);
            all_late_lv.setVisibility(View.GONE);
        }


    }
}
