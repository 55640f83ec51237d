/*
 * Shows the consultation comments for one recruitment item and pages through them with an
 * XListView. onCreate reads the item id from the intent, binds the views and loads page 1.
 * initData requests one page of 10 and appends the parsed rows to comLists. The pull-to-refresh
 * and load-more callbacks change index and call initData again. The fields index, count and
 * isComplete are shared between those callbacks and the HTTP response handlers, so their values
 * decide which page is fetched next and whether another load may start.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorvavik.Bean.CommentPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.CommentAdapter;
import com.lorvavik.base.BaseActivity;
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
 * @Description: 评论列表
 */

public class CommentListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

    /**
     * Taken from the "objectId" intent extra and appended to the request URL path. If the intent
     * has no such extra, it stays null.
     */
    private String objectId;
    private XListView comment_list;
    private LinearLayout image_line;
    private CommentAdapter adapter;
    private List<CommentPojo> comLists;
    /**
     * Used as the Context for view lookups, the adapter and toasts.
     */
    private WeakReference<CommentListActivity> weak; // 弱引用

    /**
     * A 1-based page number, sent as pageNumber. Each page holds 10 rows, matching pageSize, and
     * the load-more arithmetic relies on that size.
     */
    private int index = 1; // 当前请求条目页
    /**
     * Total number of rows the server reports in data.count. It is compared with index * 10 to
     * decide whether another page exists.
     */
    private int count = 0; // 总消息条目

    /**
     * This becomes true once a load finishes, whether it succeeded or not. onRefresh will not
     * start a new load until then.
     */
    private boolean isComplete = false; // 加载是否结束

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        //实例化弱引用
        weak = new WeakReference<CommentListActivity>(this);

        comLists = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            objectId = intent.getStringExtra("objectId");
        }

        if (weak.get() != null) {
            initView(weak.get());
            initData();
        }
    }

    // 提取加载数据公用方法
    private void initData() {
        // A page-1 load is a refresh. Existing rows are dropped and the adapter is notified before
        // the request goes out, so the list is empty while the response is pending.
        if (index == 1) {
            // 下拉刷新
            if (comLists.size() > 0) {
                comLists.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        // 当前URL
        String nowUrl = "https://www.jobapp.example/mobile/recruit/consultations/" + objectId;

        RequestParams params1 = new RequestParams(nowUrl);
        // The page size of 10 must stay in step with the literal 10 used in the load-more checks
        // and in the scroll position.
        params1.addParameter("pageSize", 10);
        params1.addParameter("pageNumber", index);
        x.http().get(params1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getJSONObject("status").optString("code");
                    // Only code "0" changes the list. Any other code leaves the rows and count as
                    // they were.
                    if (code.equals("0")) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        // 总消息条目
                        count = dataObj.optInt("count");

                        JSONArray jsonArray = dataObj.getJSONArray("consultations");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // 实体
                            JSONObject newsObj = (JSONObject) jsonArray.get(i);

                            CommentPojo pojo = new CommentPojo();
                            pojo.setConsultant(newsObj.optString("consultant")); // 咨询人
                            pojo.setContent(newsObj.optString("content")); // 咨询内容
                            pojo.setRecruitId(newsObj.optString("recruitId")); // 招聘Id
                            pojo.setObjectId(newsObj.optString("objectId")); // 唯一id
                            pojo.setReply(newsObj.optString("reply")); // 回复内容
                            pojo.setReplier(newsObj.optString("replier")); // 回复人
                            pojo.setCreatedAt(newsObj.optString("createdAt")); // 创建时间
                            pojo.setUpdatedAt(newsObj.optString("updatedAt")); // 回答时间

                            // 添加到集合
                            comLists.add(pojo);
                        }
                        //判断是否可加载更多判断
                        if (count > index * 10) {
                            comment_list.setPullLoadEnable(true);
                        } else {
                            comment_list.setFooterText("已无更多记录");
                            comment_list.setPullLoadEnableLoadmore(false);
                        }

                        // A new adapter is built over the same comLists on every success and
                        // replaces the field. Because setAdapter is called again, the scroll
                        // position is restored afterwards.
                        adapter = new CommentAdapter(comLists, weak.get());
                        comment_list.setAdapter(adapter);

                        // Scrolls so the first row of the new page is in view: page 1 gives
                        // position 1, page 2 gives 11.
                        comment_list.setSelection((index - 1) * 10 + 1);

                        isComplete = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Undoes the increment made in onLoadMore, so the next pull asks for the same page
                // again. Page 1 never drops below 1.
                if (index > 1) {
                    index--;
                }
                Toast.makeText(CommentListActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                comment_list.stopRefresh();
                comment_list.stopLoadMore();
            }

            @Override
            public void onCancelled(CancelledException e) {
                if (index > 1) {
                    index--;
                }
                Toast.makeText(CommentListActivity.this, "网络异常!", Toast.LENGTH_SHORT).show();
                comment_list.stopRefresh();
                comment_list.stopLoadMore();
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the refresh gate reopens even when the
                // status code was not "0".
                isComplete = true;
            }
        });
    }

    // 初始化页面
    private void initView(CommentListActivity weak) {
        image_line = (LinearLayout) weak.findViewById(R.id.image_line);
        comment_list = (XListView) weak.findViewById(R.id.comment_list);

        //1.设置刷新是否可用
        comment_list.setPullRefreshEnable(true);
        //2.设置刷新 与 加载更多 的监听器
        comment_list.setXListViewListener(this);

        image_line.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        if (isComplete) {
            isComplete = false;
            // Resetting to page 1 makes initData clear the existing rows before fetching.
            index = 1;
            // 加载第一页数据, 进行数据覆盖
            initData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }

        // Both indicators stop right away, not when the response arrives.
        comment_list.stopRefresh();
        comment_list.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the check, and it stays raised when the check fails.
        // Example: with count 25 and index going from 2 to 3, 25 > 20 holds and page 3 is
        // requested. On the next pull index becomes 4, and 25 > 30 fails.
        index++;

        if (count > index * 10 - 10) {
            comment_list.setPullLoadEnable(true); //设置可加载

            // 加载更多页数据，不进行数据覆盖，将数据添加到之前数据后
            initData();
            // Runs before the response arrives. The new rows reach the screen through the adapter
            // rebuilt in onSuccess.
            adapter.notifyDataSetChanged();
        } else {
            comment_list.setFooterText("已无更多记录");
            comment_list.setPullLoadEnableLoadmore(false);
        }

        comment_list.stopRefresh();
        comment_list.stopLoadMore();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_line:
                weak.get().finish();
                break;

            default:
                break;
        }
    }
}
