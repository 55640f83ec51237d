/*
 * Shows the training materials of one organization, whose ouId comes from the launching Intent, in
 * a pull-to-refresh list and opens them on tap. gettrainingMaterialsFromNet fetches pages of ten
 * with the saved session token and fills trainList. Page 1 replaces the list and later pages
 * append to it, while the shared index, allCount and isComplete fields drive paging and refresh
 * gating. Tapping a document downloads it into the app base path if it is not there yet and opens
 * it with an external viewer. Tapping a video starts a background download and launches
 * VideoViewActivity at once. Downloads run as IWork jobs through IDoWork, and isInAppBasePath
 * rejects any target that resolves outside the base directory.
 */
package com.lorvavik.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lorvavik.Bean.TrainPojo;
import com.lorvavik.R;
import com.lorvavik.adapter.TrainAdapter;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.base.DoWorkFactory;
import com.lorvavik.base.IDoWork;
import com.lorvavik.base.IUserTips;
import com.lorvavik.base.IWork;
import com.lorvavik.base.ParamProgressDialog;
import com.lorvavik.base.UserTipsFactory;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.AppPath;
import com.lorvavik.utils.CallOtherOpeanFile;
import com.lorvavik.utils.DownloadFile;
import com.lorvavik.utils.FileUtil;
import com.lorvavik.utils.JsonUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import com.lorvavik.utils.NetUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own click listener for the back button and as the XListView listener for
 * pull-to-refresh and load-more.
 */
public class TrainActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener{

    private XListView train_list; //列表
    private TextView no_train_content; // 暂无培训
    private LinearLayout ll_back_train; //返回
    private String TAG = "TrainActivity";
    /**
     * View lookups, listeners, toasts and dialogs all take the activity through this reference.
     */
    private WeakReference<TrainActivity> weak;
    /**
     * Item clicks index into this list, not trainList, so a tapped position matches the row the
     * adapter actually shows.
     */
    private List<TrainPojo> newTrainList; // 更新的list集合
    private List<TrainPojo> trainList; // 外勤培训集合
    private TrainAdapter adapter; // 适配器
    /**
     * Sent as pageNumber; onRefresh resets it to 1, onLoadMore increments it, and a failed or
     * cancelled request above page 1 decrements it again.
     */
    private int index = 1; // 起始索引
    /**
     * Replaced by the server's count on each successful response; it starts at 10 so the first
     * load-more check has a value before any response.
     */
    private int allCount = 10; // 培训资料总数

    /**
     * onRefresh runs only while this is true and clears it; onSuccess and onFinished set it back
     * once a request ends.
     */
    private boolean isComplete = false; // 是否可以继续重新请求
    private String ouId;  // 组织OUid

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weak = new WeakReference<TrainActivity>(this);
        // Registers the activity in the shared ActivityUtil.activityList.
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_train);
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // ouId stays null when the extra is missing; it is then sent as the request parameter
            // and becomes part of local file paths.
            ouId = mIntent.getStringExtra("ouId");
        }
        // Must exist before initData, because onSuccess clears and appends to it.
        trainList = new ArrayList<TrainPojo>();
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        ll_back_train = (LinearLayout) weak.get().findViewById(R.id.ll_back_train);
        train_list = (XListView) weak.get().findViewById(R.id.train_list);
        no_train_content = (TextView) weak.get().findViewById(R.id.no_train_content);
        // Load-more starts off and is enabled only after a response shows that more pages remain.
        train_list.setPullLoadEnable(false);
        train_list.setPullRefreshEnable(true);
        train_list.setXListViewListener(weak.get());
        //设置文件路径
        AppPath.setBasePath(this);
    }

    /**
     * 加载数据
     */
    private void initData() {
        gettrainingMaterialsFromNet();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        ll_back_train.setOnClickListener(weak.get());
        train_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one from the list position before indexing newTrainList, treating
                // position 0 as the row above the data.
                final TrainPojo trainPojo = newTrainList.get(position - 1);
                // DOC, PPT and PDF share one path: open the local copy if present, otherwise
                // download it first.
                if ("DOC".equals(trainPojo.getType()) || "PPT".equals(trainPojo.getType()) || "PDF".equals(trainPojo.getType())) {
                    String url = "http://media-bucket.example/" + trainPojo.getFileName();
                    // The download URL uses the server fileName, while the local copy is stored as
                    // base path + ouId + "/" + srcName.
                    String filePath = AppPath.getAppBasePath()+ ouId + "/" + trainPojo.getSrcName();
                    if(!FileUtil.isDownload(filePath)){
                        if(!NetUtil.isNetworkConnected(weak.get())){
                            final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), "网络似乎开小差了，请检查一下网络");
                            confirmDialog.show();
                            confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    confirmDialog.dismiss();
                                }
                            });
                        }else{
                            // Passes the path relative to the base, since downloadOfficeFile
                            // prepends getAppBasePath itself.
                            downloadOfficeFile(weak.get(), url, ouId + "/" + trainPojo.getSrcName());// 下载文件
                        }
                    }else {
                        // 已下载，直接打开本地文件
                        String path = AppPath.getAppBasePath() + ouId + "/" + trainPojo.getSrcName();
                        File file = new File(path);
                        try {
                            CallOtherOpeanFile callOtherOpeanFile = new CallOtherOpeanFile();
                            callOtherOpeanFile.openFile(weak.get(), file);
                        } catch (Exception e) {
                            Toast.makeText(weak.get(), "加载错误", Toast.LENGTH_SHORT).show();
                        }
                    }


                } else if ("VIDEO".equals(trainPojo.getType())) {
                    String url = "http://media-bucket.example/" + trainPojo.getFileName();
                    String filePath = AppPath.getAppBasePath()+ ouId + "/" + trainPojo.getSrcName();
                    if(!FileUtil.isDownload(filePath)){
                        if(!NetUtil.isNetworkConnected(weak.get())){
                            final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(weak.get(), "网络似乎开小差了，请检查一下网络");
                            confirmDialog.show();
                            confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    confirmDialog.dismiss();
                                }
                            });
                        }else{
                            // Starts a download in the background only; the code below continues
                            // without waiting for it.
                            downloadVideoFile(weak.get(), url, ouId + "/" + trainPojo.getSrcName());// 下载视频文件
                        }
                    }
                    //播放视频
                    Intent videoIntent = new Intent(weak.get(), VideoViewActivity.class);
                    videoIntent.putExtra("title", trainPojo.getTitle());
                    videoIntent.putExtra("desc", trainPojo.getDesc());
                    // 服务器端
                    videoIntent.putExtra("fileName", trainPojo.getFileName());
                    // 本地端
                    videoIntent.putExtra("srcName", trainPojo.getSrcName());

                    startActivity(videoIntent);
                } else {
                    Toast.makeText(weak.get(), "文件格式不支持", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back_train:
                weak.get().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 把最新的数据从服务器端拉取下来
     */
    public void gettrainingMaterialsFromNet() {
        String out_url = "https://api.example/mobile/trainingMaterials/lstTrain";
        RequestParams requesttrainParams = new RequestParams(out_url);
        requesttrainParams.addParameter("ouId", ouId);
        requesttrainParams.addParameter("pageNumber", index);
        // 每次加载的条数
        requesttrainParams.addParameter("pageSize", 10);
        // The token header comes from the "pk_session" preference and is empty when nothing is
        // stored.
        requesttrainParams.addHeader("token", SharedPreferencesUtils.getString(weak.get(), "pk_session", ""));

        x.http().get(requesttrainParams, new Callback.CommonCallback<String>() {
            // Returns：成功

            @Override
            public void onSuccess(String response) {
                try {

                    // Clearing only on page 1 makes a refresh replace the list while load-more
                    // pages append to it.
                    if (index == 1) {
                        if (trainList.size() > 0)
                            trainList.clear();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // Code "0" fills the list and "110" shows the token dialog. Any other code
                    // leaves the list unchanged, and onFinished still sets isComplete.
                    String code = jsonObject.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        allCount = data.optInt("count");
                        JSONArray arr = data.getJSONArray("results");
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject trainObj = (JSONObject) arr.get(i);
                            //解析服务器返回JSON数据
                            TrainPojo trainPojo = (TrainPojo) JsonUtil.fromJson(trainObj.toString(), new TypeToken<TrainPojo>() {
                            }.getType());
                            System.out.println(TAG + trainObj.toString());
                            // Duplicate filtering depends on TrainPojo.equals, so an item returned
                            // again on a later page is only skipped if equals matches it.
                            if (!trainList.contains(trainPojo)) {
                                trainList.add(trainPojo);
                            }
                        }
                        if (trainList.size() > 0) {
                            train_list.setVisibility(View.VISIBLE);
                            no_train_content.setVisibility(View.GONE);
                            // Checks whether pages remain beyond the current one, e.g. allCount 25
                            // at index 2 gives 25 > 20, so load-more stays on; at index 3, 25 > 30
                            // fails and the footer shows no more records.
                            if (allCount > index * 10) {
                                train_list.setPullLoadEnable(true);
                            } else {
                                train_list.setFooterText("已无更多记录");
                                train_list.setPullLoadEnableLoadmore(false);
                            }
                            isComplete = true;
                            newTrainList = ListUtil.getTrainList(trainList);// 把文件名去除后缀，并且去重
                            // A new adapter is built on every page over the rebuilt newTrainList.
                            // The selection then jumps to the first row of the new page, e.g.
                            // index 3 gives (3-1)*10+1 = 21.
                            adapter = new TrainAdapter(weak.get(), ouId, newTrainList);
                            train_list.setAdapter(adapter);
                            train_list.setSelection((index - 1) * 10 + 1);
                            adapter.notifyDataSetChanged();
                        } else {
                            isComplete = true;
                            train_list.setVisibility(View.GONE);
                            no_train_content.setVisibility(View.VISIBLE);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(weak.get());
                    }

                } catch (Exception e) {
                    // Parse failures only stop the refresh and load indicators; the list keeps its
                    // previous contents.
                    e.printStackTrace();
                    train_list.stopRefresh();
                    train_list.stopLoadMore();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
                // Rolling index back lets the next load-more request the same page again. On page
                // 1 there is nothing to show, so the empty view replaces the list.
                if (index > 1) {
                    index--;
                } else {
                    train_list.setVisibility(View.GONE);
                    no_train_content.setVisibility(View.VISIBLE);
                }
                train_list.stopRefresh();
                train_list.stopLoadMore();
            }

            // Returns：任务取消时调用

            @Override
            public void onCancelled(CancelledException e) {
                if (index > 1) {
                    index--;
                } else {
                    train_list.setVisibility(View.GONE);
                    no_train_content.setVisibility(View.VISIBLE);
                }
                train_list.stopRefresh();
                train_list.stopLoadMore();
            }

            // Returns：请求完成后调用，无论成功，失败，或抛出异常

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so a new refresh is allowed again whatever
                // the outcome.
                isComplete = true;
            }
        });
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Blocks overlapping refreshes while a request is in flight and shows a "try later" toast
        // instead.
        if (isComplete) {
            isComplete = false;
            index = 1;
            initData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The refresh time label is given the raw millisecond count as a string.
            train_list.setRefreshTime("" + System.currentTimeMillis());
        } else {
            Toast.makeText(weak.get(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The request is asynchronous, so both indicators stop right away, before any data
        // arrives.
        train_list.stopRefresh();
        train_list.stopLoadMore();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // index is incremented before the check, so the test allCount > (index-1)*10 asks whether
        // items exist beyond the pages already loaded, e.g. allCount 15 and index going to 2 gives
        // 15 > 10, which fetches page 2.
        index++;
        if (allCount > (index * 10 - 10)) {
            train_list.setPullLoadEnable(true);
            initData();
        } else {
            train_list.setFooterText("已无更多记录");
            train_list.setPullLoadEnableLoadmore(false);
        }

        train_list.stopRefresh();
        train_list.stopLoadMore();
    }

    /**
     * 下载office文件
     *
     * @param context context
     * @param url     url
     */
    private void downloadOfficeFile(final Context context, final String url, final String name) {
        // onWork runs the download and returns the relative name, or an empty string when the path
        // escapes the base directory; onNext then opens the file or shows a failure toast.
        IWork<String> iWork = new IWork<String>() {
            @Override
            public String onWork() throws Exception {
                String filePath = AppPath.getAppBasePath() + name;
                // A srcName or ouId containing segments that resolve outside the base directory
                // yields an empty result, and no download happens.
                if (!isInAppBasePath(filePath)) {
                    return "";
                }
                // Checks again before downloading, because the file may have appeared since the
                // click handler's check.
                if(!FileUtil.isDownload(filePath)){
                    DownloadFile.download(weak.get(), url, filePath);
                }

                return name;
            }

            @Override
            public int onPre() {
                return 0;
            }

            @Override
            public int onNext(String result) {
                if(result.isEmpty()){
                    Toast.makeText(weak.get(), "加载失败", Toast.LENGTH_SHORT).show();
                }else {
                    String path = AppPath.getAppBasePath() + result;
                    File file = new File(path);
                    try {
                        CallOtherOpeanFile callOtherOpeanFile = new CallOtherOpeanFile();
                        // Opening goes through CallOtherOpeanFile; any exception it throws becomes
                        // a "load error" toast.
                        callOtherOpeanFile.openFile(weak.get(), file);
                    } catch (Exception e) {
                        Toast.makeText(weak.get(), "加载错误", Toast.LENGTH_SHORT).show();
                    }
                }
                return 0;
            }

            @Override
            public int onLoading() {
                return 0;
            }

            @Override
            public int onError(Throwable e) {
                return 0;
            }

            @Override
            public int onCompleted() {
                // Redraws the rows after the job completes.
                adapter.notifyDataSetChanged();
                return 0;
            }
        };
        IUserTips iUserTips = UserTipsFactory.getIUserTipsDefault();
        iUserTips.setContext(weak.get());
        String tips = "提示";
        String userTips = "正在下载文件!";
        // The office download shows a progress dialog with a title and a "downloading" message
        // while the job runs.
        iUserTips.init(new ParamProgressDialog(tips, userTips));
        IDoWork iDoWork = DoWorkFactory.getIDoWork();

        iDoWork.onDoWork(iWork, iUserTips);
    }

    /**
     * 下载视频文件
     *
     * @param context context
     * @param url     url
     */
    private void downloadVideoFile(final Context context, final String url, final String name) {

        IWork<String> iWork = new IWork<String>() {
            @Override
            public String onWork() throws Exception {
                String filePath = AppPath.getAppBasePath() + name;
                if (!isInAppBasePath(filePath)) {
                    return "";
                }
                if(!FileUtil.isDownload(filePath)){
                    DownloadFile.download(weak.get(), url, filePath);
                }

                return name;
            }

            @Override
            public int onPre() {
                return 0;
            }

            @Override
            public int onNext(String result) {
                // Nothing happens here on completion, because the video screen was already started
                // by the click handler.
                return 0;
            }

            @Override
            public int onLoading() {
                return 0;
            }

            @Override
            public int onError(Throwable e) {
                return 0;
            }

            @Override
            public int onCompleted() {
                adapter.notifyDataSetChanged();
                return 0;
            }
        };
        // Passes no IUserTips, unlike downloadOfficeFile, so no tips object is given for this job.
        DoWorkFactory.getIDoWork().onDoWork(iWork, null);

    }

    /**
     * 判断文件路径是否位于应用目录内
     */
    private static boolean isInAppBasePath(String filePath) throws IOException {
        // Canonical paths resolve ".." segments and symbolic links, so the comparison is made on
        // the real locations; getCanonicalPath may throw IOException, which leaves onWork.
        String base = new File(AppPath.getAppBasePath()).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        // Adding the separator stops a sibling like ".../files2/x" from matching a base of
        // ".../files". It also means the base directory itself does not count as inside.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }
}
