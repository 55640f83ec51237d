/*
 * Shows a paged list of full-time recruitment posts in an XListView with pull-to-refresh and
 * load-more. initData requests one page of ten for the host's area, falling back to a fixed city
 * code when that area is empty, plus an optional position-name search. It parses each item into a
 * RequirePojo tree and appends it to fullList, and page 1 replaces the list instead. index is the
 * current page and allCount the server's total; onRefresh and onLoadMore change index and call
 * initData. isComplete is set in onFinished and lets a refresh start only after the previous
 * request has ended. Tapping a row opens PtDetailActivity with the post's objectId.
 */
package com.lorvavik.mainmodule;

import android.content.Intent;
import android.os.Bundle;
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
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 全职招聘列表
 */
public class FragmentPageAll extends BaseFragment implements XListView.IXListViewListener {

    private XListView mScrolListView;

    private TextView no_resoource_tv;

    /**
     * Becomes true only in onFinished and false when a refresh starts, so onRefresh is refused
     * while any earlier request, including the initial one, is still running; onLoadMore does not
     * check it.
     */
    private boolean isComplete = false;

    /**
     * Total across all pages from the last successful response; the starting 10 makes page 2 look
     * unavailable before any response, since 10 > 10 is false.
     */
    private int allCount = 10;

    /**
     * All rows loaded so far, appended page by page in request order.
     */
    private List<RequirePojo> fullList;

    private PartTimeAdapter partTimeAdapter;

    /**
     * The host as CityInterface, supplying the area id and search term; the cast in initView
     * requires the host to implement it.
     */
    private CityInterface mainActivity;

    /**
     * 1-based page number sent as pageNumber and used for the scroll target (index - 1) * 10 + 1.
     */
    private int index;

    /**
     * Read from the host in initView, not per request, so later requests reuse the value read
     * there.
     */
    private String searchStr;

    /**
     * Cached root view, returned again by later onCreateView calls instead of inflating a new one.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A reused view may still be attached to its old parent, which is why onDestroyView
        // detaches it.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_all, null);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resets the rows and the page to 1 and reloads each time this runs, even when the cached
        // view already held data.
        fullList = new ArrayList<>();
        index = 1;
        initView(view);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached view lets the next onCreateView return it into a new container;
        // Android throws IllegalStateException when a child that already has a parent is added.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void initData() {
        if (partTimeAdapter != null) {
            partTimeAdapter.notifyDataSetChanged();
        }
        String out_url = "https://www.service.example/mobile/recruit/list";
        final RequestParams requestParams = new RequestParams(out_url);
        // An empty or null area id falls back to the fixed city code 110100.
        if (TextUtils.isEmpty(mainActivity.getAreaId())) {
            requestParams.addParameter("city", "110100");
        } else {
            requestParams.addParameter("city", mainActivity.getAreaId());
        }
        // An empty or null search adds no positionName filter; otherwise the term is sent trimmed.
        if (!TextUtils.isEmpty(searchStr)) {
            requestParams.addParameter("positionName", searchStr.trim());
        }
        requestParams.addParameter("type", "FULLTIME");
        // pageSize 10 matches the 10 used in the load-more checks and scroll positions, so
        // changing one means changing all of them.
        requestParams.addParameter("pageSize", 10);
        requestParams.addParameter("pageNumber", index);
        x.http().get(requestParams, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Page 1 clears the old rows only when its response arrives, so a failed refresh
                // leaves the previous list in place.
                if (index == 1 && fullList.size() > 0) {
                    fullList.clear();
                }

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // count is the total over all pages, not this page's size, and optInt
                        // yields 0 when it is missing.
                        allCount = dataObj.optInt("count");
                        JSONArray jsonList = dataObj.getJSONArray("data");
                        for (int i = 0; i < jsonList.length(); i++) {
                            JSONObject fristObj = (JSONObject) jsonList.get(i);
                            RequirePojo pojo = new RequirePojo();
                            RecruitPojo recruitPojo = new RecruitPojo();
                            ClientPojo clientPojo = new ClientPojo();

                            // getJSONObject and getJSONArray throw when client, recruit, demand,
                            // special, description or interview is missing, which aborts the rest
                            // of the page while items already appended stay in fullList.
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
                            // Copies the special tags into a fixed array; k <= length - 1 is the
                            // same bound as k < length.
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

                            recruitPojo.setStatus(recruitObj.optString("status"));
                            recruitPojo.setTopStatus(recruitObj.optString("topStatus"));

                            recruitPojo.setUpdatedAt(recruitObj.optString("updatedAt"));
                            recruitPojo.setCreatedAt(recruitObj.optString("createdAt"));

                            pojo.setRecruit(recruitPojo);

                            fullList.add(pojo);
                        }

                        if (fullList.size() > 0) {
                            // More pages remain while the total exceeds the rows covered so far.
                            // With count 25, page 2 gives 25 > 20 and keeps load-more on; page 3
                            // gives 25 > 30, false, so the end footer shows.
                            if (allCount > index * 10) {
                                mScrolListView.setPullLoadEnable(true);
                            } else {
                                mScrolListView.setFooterText("已无更多记录");
                                mScrolListView.setPullLoadEnableLoadmore(false);
                            }
                            no_resoource_tv.setVisibility(View.GONE);
                            // The adapter is rebuilt over fullList and the list jumps to the first
                            // row of the newest page; page 3 selects position 21.
                            partTimeAdapter = new PartTimeAdapter(getActivity(), fullList);
                            mScrolListView.setAdapter(partTimeAdapter);
                            mScrolListView
                                    .setSelection((index - 1) * 10 + 1);
                            partTimeAdapter.notifyDataSetChanged();
                        } else {
                            // This runs only when no rows have been loaded at all; a non-zero
                            // status code changes no views here, and onFinished still rebinds the
                            // list.
                            no_resoource_tv.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error the header and footer are stopped here as well; otherwise
                    // onRefresh and onLoadMore have already stopped them right after calling
                    // initData.
                    e.printStackTrace();
                    mScrolListView.stopRefresh();
                    mScrolListView.stopLoadMore();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // A failed load-more steps the page back, so the next attempt asks for the same
                // page again; page 1 stays 1.
                if (index > 1) {
                    index--;
                }
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onCancelled(CancelledException e) {
                mScrolListView.stopRefresh();
                mScrolListView.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error and cancellation alike, so this
                // rebuilds the adapter after every request; it is the only place isComplete
                // becomes true.
                isComplete = true;
                partTimeAdapter = new PartTimeAdapter(getActivity(), fullList);
                mScrolListView.setAdapter(partTimeAdapter);
                if (fullList.size() > 0) {
                    mScrolListView.setSelection((index - 1) * 10 + 1);
                } else {
                    // With no rows, load-more is switched off.
                    mScrolListView.setPullLoadEnable(false);
                }

                partTimeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView(View view) {
        // The host is bound and its search term read here, before initData needs them.
        mainActivity = (CityInterface) getActivity();
        searchStr = mainActivity.getSearchStr();
        mScrolListView = (XListView) view.findViewById(R.id.frg_full_list);
        no_resoource_tv = (TextView) view.findViewById(R.id.no_resoource_tv);
        mScrolListView.setPullRefreshEnable(true);
        mScrolListView.setPullLoadEnable(false);
        mScrolListView.setXListViewListener(this);

        mScrolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent mIntent = new Intent(getActivity(), PtDetailActivity.class);
                // The row is picked through the adapter's item id rather than position, so
                // PartTimeAdapter's getItemId must return the index into fullList.
                mIntent.putExtra("objectId", fullList.get((int) parent.getAdapter().getItemId(position)).getRecruit().getObjectId());
                startActivity(mIntent);
            }
        });

    }


    @Override
    public void onRefresh() {
        no_resoource_tv.setVisibility(View.GONE);
        // A refresh proceeds only after the previous request has finished, and resetting index to
        // 1 makes the response replace fullList.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            // partTimeAdapter is non-null here, because isComplete is true only after onFinished
            // has built it.
            partTimeAdapter.notifyDataSetChanged();
            // The refresh time is shown as the raw millisecond count in text form.
            mScrolListView.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!",
                    Toast.LENGTH_SHORT).show();
        }
        // Header and footer stop at once, not when the response arrives.
        mScrolListView.stopRefresh();
        mScrolListView.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the check and stays advanced when the check fails.
        // The check asks whether items remain beyond the earlier pages. With count 25: page 3
        // gives 25 > 20, so it loads; page 4 gives 25 > 30, false.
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
