/*
 * Shows a paged, pull-to-refresh list of part-time recruit postings fetched as JSON from a remote
 * list endpoint. onActivityCreated resets the list and the page counter, initView wires the
 * XListView and reads the city and search text from the host activity, and initData sends an
 * asynchronous GET whose callbacks parse each page into RequirePojo objects appended to partList.
 * The fields index (page number), allCount (server total) and isComplete (last request finished)
 * connect those callbacks to onRefresh and onLoadMore. Tapping a row opens PtDetailActivity with
 * that posting's objectId.
 */
package com.lorvavik.mainmodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.ClientPojo;
import com.lorvavik.Bean.DemondPojo;
import com.lorvavik.Bean.DescPojo;
import com.lorvavik.Bean.InterViewPojo;
import com.lorvavik.Bean.RecruitPojo;
import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.activity.CityInterface;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.adapter.PartTimeAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 兼职
 */
public class FragmentPagePart extends BaseFragment implements XListView.IXListViewListener {
    /**
     * UI属性参数
     */
    private View view;
    /**
     * Host activity seen through CityInterface; it supplies the area id and the search text used
     * to build each request.
     */
    private CityInterface cityInterface;
    private TextView no_resoource_tv;
    private PartTimeAdapter partTimeAdapter;
    private XListView mScrolListView;
    /**
     * logic属性参数
     */
    private boolean isComplete = false;
    /**
     * Total matching postings taken from data.count of the last good response, compared with index
     * * 10 to decide whether another page exists.
     */
    private int allCount = 0;
    /**
     * Holds postings from every loaded page; it is cleared only when a page-1 response arrives, so
     * later pages are appended.
     */
    private List<RequirePojo> partList;
    private String searchStr;
    /**
     * One-based page number sent as pageNumber; onLoadMore raises it and failed requests lower it
     * again.
     */
    private int index;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field and handed back on later calls, so the fragment
        // reuses one view tree instead of inflating again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_part, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every activity creation starts again from an empty list and page 1; initView must run
        // before initData because the request reads cityInterface and searchStr, which initView
        // sets.
        partList = new ArrayList<>();//兼职列表
        index = 1; //当前页数
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached view must be detached from its old container here, because a View can have
        // only one parent and onCreateView returns this same instance next time.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initView(View view) {
        // The host activity must implement CityInterface or this cast throws ClassCastException.
        // The search text is read only here, so a later change in the activity is not seen until
        // this method runs again.
        cityInterface = (CityInterface) getActivity();
        searchStr = cityInterface.getSearchStr();
        no_resoource_tv = (TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView = (XListView) view.findViewById(R.id.frgpart_ls_more);
        mScrolListView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows that more postings exist than the pages
        // already shown.
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);
        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent(getActivity(), PtDetailActivity.class);
                // The adapter's item id, cast to int, is used as the index into partList, so the
                // adapter must report each row's list position as its id.
                mIntent.putExtra("objectId", partList.get((int) parent.getAdapter().getItemId(position))
                        .getRecruit().getObjectId());
                startActivity(mIntent);
            }
        });
    }


    private void initData() {
        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }
        String out_url = "https://www.jobboard.example/mobile/recruit/list";
        RequestParams requestParams = new RequestParams(out_url);
        // With no area id from the host, a fixed default city code is sent.
        if (TextUtils.isEmpty(cityInterface.getAreaId())) {
            requestParams.addParameter("city", "110100");
        } else {
            requestParams.addParameter("city", cityInterface.getAreaId());
        }

        if (!TextUtils.isEmpty(searchStr)) {
            // All spaces are removed from the search text, so "java dev" is sent as "javadev".
            requestParams.addParameter("positionName",searchStr.replaceAll(" ",""));
        }
        requestParams.addParameter("type", "PARTTIME");
        // The page size of 10 matches the index * 10 arithmetic in the callbacks and in
        // onLoadMore.
        requestParams.addParameter("pageSize", 10);
        requestParams.addParameter("pageNumber", index);
        // The request runs asynchronously; onFinished runs after whichever of onSuccess, onError
        // or onCancelled fires.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A page-1 response replaces the list, which is how a refresh drops the old rows;
                // any other page appends.
                if (index == 1 && partList.size() > 0) {
                    partList.clear();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    // Only status code "0" is parsed; any other code leaves partList untouched
                    // here and onFinished then rebinds the existing rows.
                    if (code.equals("0")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        allCount = dataObj.optInt("count");
                        JSONArray jsonList = dataObj.getJSONArray("data");
                        for (int i = 0; i < jsonList.length(); i++) {
                            JSONObject fristObj = (JSONObject) jsonList.get(i);
                            RequirePojo pojo = new RequirePojo();
                            RecruitPojo recruitPojo = new RecruitPojo();
                            ClientPojo clientPojo = new ClientPojo();
                            // getJSONObject and getJSONArray throw when client, recruit, demand,
                            // special, description or interview is missing, sending the rest of
                            // the page to the catch block while postings parsed before it stay in
                            // the list; missing optString fields just become empty strings.
                            JSONObject clientObj = fristObj.getJSONObject("client");
                            clientPojo.setName(clientObj.optString("name"));
                            clientPojo.setLogo(clientObj.optString("logo"));
                            pojo.setClient(clientPojo);
                            JSONObject recruitObj = fristObj.getJSONObject("recruit");
                            recruitPojo.setObjectId(recruitObj.optString("objectId"));
                            recruitPojo.setOuId(recruitObj.optString("ouId"));
                            JSONObject deObj = recruitObj.getJSONObject("demand");
                            DemondPojo demondPojo = new DemondPojo();
                            demondPojo.setDeadline(deObj.optString("deadline"));
                            demondPojo.setDistrict(deObj.optString("district"));
                            demondPojo.setEducation(deObj.optString("education"));
                            demondPojo.setPayforType(deObj.optString("payforType"));
                            demondPojo.setPositionName(deObj.optString("positionName"));
                            demondPojo.setRequireCount(deObj.optString("requireCount"));
                            demondPojo.setSalary(deObj.optString("salary"));
                            demondPojo.setEndTime(deObj.optString("endTime"));
                            demondPojo.setStartTime(deObj.optString("startTime"));
                            demondPojo.setProvince(deObj.optString("province"));
                            demondPojo.setCity(deObj.optString("city"));
                            demondPojo.setExperience(deObj.optString("experience"));
                            demondPojo.setDetail(deObj.optString("detail"));
                            demondPojo.setSalaryUnit(deObj.optString("salaryUnit"));
                            recruitPojo.setDemand(demondPojo);
                            JSONArray spArray = recruitObj.getJSONArray("special");
                            String[] special = new String[spArray.length()];
                            // Copies the special tags in order into an array of the same length;
                            // an empty JSON array gives an empty array.
                            for (int k = 0; k <= spArray.length() - 1; k++) {
                                special[k] = spArray.getString(k);
                            }
                            recruitPojo.setSpecial(special);
                            JSONObject desObject = recruitObj.getJSONObject("description");
                            DescPojo descPojo = new DescPojo();
                            descPojo.setQualification(desObject.optString("qualification"));
                            descPojo.setWorkResponsibility(desObject.optString("workResponsibility"));
                            recruitPojo.setDescription(descPojo);
                            JSONObject intObject = recruitObj.getJSONObject("interview");
                            InterViewPojo intPojo = new InterViewPojo();
                            intPojo.setAddress(intObject.optString("address"));
                            intPojo.setTime(intObject.optString("time"));
                            recruitPojo.setInterview(intPojo);
                            recruitPojo.setTopStatus(recruitObj.optString("topStatus"));
                            recruitPojo.setStatus(recruitObj.optString("status"));
                            recruitPojo.setUpdatedAt(recruitObj.optString("updatedAt"));
                            recruitPojo.setCreatedAt(recruitObj.optString("createdAt"));
                            pojo.setRecruit(recruitPojo);
                            partList.add(pojo);
                        }
                        if (partList.size() > 0) {
                            // More pages exist while the total exceeds what pages 1 to index hold:
                            // with count 25, page 2 gives 25 > 20 and enables load-more, page 3
                            // gives 25 > 30, false, and shows the "no more records" footer.
                            if (allCount > index * 10) {
                                mScrolListView.setPullLoadEnable(true);
                            } else {
                                mScrolListView.setFooterText("已无更多记录");
                                mScrolListView.setPullLoadEnableLoadmore(false);
                            }
                            no_resoource_tv.setVisibility(View.GONE);
                            partTimeAdapter = new PartTimeAdapter(getActivity(), partList);
                            mScrolListView.setAdapter(partTimeAdapter);
                            // Selects the first row position of the newest page: for index 2 this
                            // is (2 - 1) * 10 + 1 = 11.
                            mScrolListView.setSelection((index - 1) * 10 + 1);
                            partTimeAdapter.notifyDataSetChanged();
                        } else {
                            no_resoource_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure lowers the page number again, never below 1, so the next
                    // load-more asks for the same page.
                    if (index > 1) {
                        index--;
                    }
                    mScrolListView.stopRefresh();
                    mScrolListView.stopLoadMore();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Network or server errors roll back the page number the same way, so a failed
                // page is requested again rather than skipped.
                if (index > 1) {
                    index--;
                }
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onCancelled(CancelledException e) {
                // Cancellation only stops the refresh and load-more indicators; index keeps its
                // current value.
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // Runs last for every outcome, so isComplete marks that no request is in flight
                // and lets onRefresh start another. The adapter is rebuilt here so the list
                // matches partList even when onSuccess parsed nothing.
                isComplete = true;
                partTimeAdapter = new PartTimeAdapter(getActivity(), partList);
                mScrolListView.setAdapter(partTimeAdapter);
                if (partList.size() > 0) {
                    mScrolListView.setSelection((index - 1) * 10 + 1);
                } else {
                    // With no postings at all, pulling up to load more is turned off.
                    mScrolListView.setPullLoadEnable(false);
                }
                partTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRefresh() {
        no_resoource_tv.setVisibility(View.GONE);
        // While a request is still running the refresh only shows a "try again later" toast, which
        // keeps two page-1 requests from running at once.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            partTimeAdapter.notifyDataSetChanged();
            // The refresh time label receives the raw epoch milliseconds as a string.
            mScrolListView.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The indicators stop at once instead of waiting for the response; the callbacks redraw
        // the list when it arrives.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The page number rises before the test, so the test is total > (new page - 1) * 10: with
        // count 25, moving to page 3 checks 25 > 20 and fetches, and moving to page 4 checks 25 >
        // 30, false, and shows the footer instead.
        index++;
        if (allCount > index * 10 - 10) {
            mScrolListView.setPullLoadEnable(true);
            initData();
        } else {
            mScrolListView.setFooterText("已无更多记录");
            mScrolListView.setPullLoadEnableLoadmore(false);
        }
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }
}
