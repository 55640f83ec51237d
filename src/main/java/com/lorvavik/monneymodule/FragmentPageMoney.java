/*
 * Shows a two-tab screen in one pull-to-refresh XListView: the catalogue of welfare items and the
 * user's redeemed benefits, with an ad image carousel above them. onCreateView wires the views,
 * requests the ad images and loads the first page of the current tab, but only if the stored
 * "isEntry" flag is true. Tab buttons, search, pull-to-refresh, load-more and a result from a
 * detail screen all reset or advance a page index and then call initData. initData sends the
 * request that matches `page`; its callbacks append up to 10 parsed items to that tab's list and
 * build a fresh adapter. The carousel runs on a scheduled executor that advances `currPage` every
 * two seconds and posts to a main-thread Handler, which moves the ViewPager.
 */
package com.lorvavik.monneymodule;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.MyBenefitsPojo;
import com.lorvavik.Bean.OwnerPojo;
import com.lorvavik.Bean.WelfareContent;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.R;
import com.lorvavik.activity.AboutLorvavikActivity;
import com.lorvavik.activity.MybenefitsDetailActivity;
import com.lorvavik.activity.WelfareDetailActivity;
import com.lorvavik.adapter.MyBenefitsAdapter;
import com.lorvavik.adapter.WelfareAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.iupdataview.IDialogView;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Besides click handling, it takes the search key from the keyboard, the refresh and load-more
 * callbacks of XListView, and the two dialog callbacks, which do nothing.
 */
public class FragmentPageMoney extends BaseFragment implements TextView.OnEditorActionListener, View.OnClickListener,
        XListView.IXListViewListener, IDialogView {

    private Button title_welfare_tv;
    private Button exchange_history_tv;
    private XListView welfare_list;
    private RelativeLayout head_line_welfare;
    private EditText et_search;
    private ImageView iv_search;
    private TextView main_cancel_tv;
    private RelativeLayout rl_search_welfare;
    private TextView no_welfare_content;
    private TextView tv_help;
    private RelativeLayout relativeLayout;

    /**
     * Rebuilt by the onFinished callback of each request, as a WelfareAdapter or a
     * MyBenefitsAdapter, so it always matches the tab whose request finished last while that tab
     * was showing.
     */
    private BaseAdapter adapter;
    /**
     * Holds every page loaded so far for the catalogue tab; it is cleared only when a request
     * starts with pageIndex at 1.
     */
    private List<WelfarePojo> welfareList;
    /**
     * Same paging rule as welfareList, but for the redeemed-benefits tab, and filled only by
     * initMyBenefitData.
     */
    private List<MyBenefitsPojo> myBenefitsList;
    private static String TAG = "FragmentPageMoney";

    /**
     * One-based page number sent as pageNumber for the catalogue tab; onLoadMore raises it and
     * onError lowers it again, so a failed load-more retries the same page.
     */
    private int pageIndex = 1;
    /**
     * Page number for the redeemed-benefits tab, kept apart from pageIndex so each tab pages on
     * its own.
     */
    private int mypageIndex = 1;
    /**
     * Read by initData, the item click handler and both onFinished callbacks, so they know which
     * list the shared XListView is showing.
     */
    private int page = 0;//当前界面0：福利 1：我的福利
    /**
     * Set true when either request finishes and false when a refresh starts, so a second pull
     * during a request only shows a toast. When "isEntry" is false no request runs and it stays
     * false, so every pull shows the toast.
     */
    private boolean isComplete;

    /**
     * Total item count reported by the server for the catalogue. More pages exist while count >
     * pageIndex * 10; for example count 25 allows pages 2 and 3, because 25 > 10 and 25 > 20 but
     * not 25 > 30.
     */
    private int count;
    /**
     * Total count for the redeemed-benefits tab, compared with mypageIndex * 10 in the same way.
     */
    private int mycount;
    private String ouId;
    /**
     * Shared keyword for both tabs; it is sent as "keywords" only when it is not blank after
     * trimming.
     */
    private String search = "";
    /**
     * Marks that a search was submitted, so the cancel button reloads without the keyword only
     * when a search actually narrowed the list.
     */
    private boolean searched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_money, null);
        // The lists are created before the listeners are wired and before any request starts,
        // because the callbacks and click handlers read them.
        welfareList = new ArrayList<>();
        myBenefitsList = new ArrayList<>();
        images = new ArrayList<>();

        initView(mView);
        initListener();
        // The ad request starts whether or not "isEntry" is set, so the carousel can fill even
        // when the lists stay empty.
        initImages(mView);

        // The boolean defaults to false when it is missing. In that case no list request is sent,
        // and the notice view shows the message that the coin feature needs entry first.
        if (SharedPreferencesUtils.getBoolean(getActivity(), "isEntry", false)){
            initData();
        }else {
            no_welfare_content.setVisibility(View.VISIBLE);
            no_welfare_content.setText("只有入职后才能使用时币功能");
        }

        return mView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // `scheduled` stays null if the ad request never succeeded, so the check keeps shutdown
        // from failing. Removing the Handler's messages stops a queued page change from reaching
        // the pager after its view is gone.
        if (scheduled != null) {
            scheduled.shutdownNow();
            scheduled = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    private ViewPager viewPager;
    private List<String> images;
    private ArrayList<ImageView> imageSource;
    private ScheduledExecutorService scheduled;

    private void initView(View mView) {
        title_welfare_tv = (Button) mView.findViewById(R.id.title_welfare_tv);
        exchange_history_tv = (Button) mView.findViewById(R.id.exchange_history_tv);
        no_welfare_content = (TextView) mView.findViewById(R.id.no_welfare_content);
        tv_help = (TextView) mView.findViewById(R.id.tv_help);
        welfare_list = (XListView) mView.findViewById(R.id.welfare_list);
        et_search = (EditText) mView.findViewById(R.id.et_search);
        iv_search = (ImageView) mView.findViewById(R.id.iv_search);
        main_cancel_tv = (TextView) mView.findViewById(R.id.main_cancel_tv);
        head_line_welfare = (RelativeLayout) mView.findViewById(R.id.head_line_welfare);
        rl_search_welfare = (RelativeLayout) mView.findViewById(R.id.rl_search_welfare);
        relativeLayout = (RelativeLayout) mView.findViewById(R.id.relativeLayout);
        viewPager = (ViewPager) mView.findViewById(R.id.vp);
        et_search.setOnEditorActionListener(this);

        // Load-more stays off until a successful response shows that more than one page exists.
        welfare_list.setPullLoadEnable(false);
        welfare_list.setPullRefreshEnable(true);
        welfare_list.setXListViewListener(this);
    }

    private void initListener() {
        title_welfare_tv.setOnClickListener(this);
        exchange_history_tv.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        main_cancel_tv.setOnClickListener(this);

        // Each tap opens the detail screen for the current tab, passing the tapped item as the
        // serializable extra "pojo".
        welfare_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private WelfarePojo pojo;
            private MyBenefitsPojo myBenefitsPojo;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (page == 0) {
                    // With this shift, the first data row at position 1 maps to index 0.
                    pojo = welfareList.get(position - 1);//因为开始加了个空便宜
                    Intent welfareDetailIntent = new Intent(getActivity(), WelfareDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pojo", pojo);
                    welfareDetailIntent.putExtras(bundle);
                    // Request code 1 lets onActivityResult tell this launch apart; a result code
                    // of 2 from the detail screen triggers a refresh.
                    startActivityForResult(welfareDetailIntent,1);
                } else {
                    myBenefitsPojo = myBenefitsList.get(position - 1);//因为开始加了个空便宜
                    Intent mybenefitDetailIntent = new Intent(getActivity(),
                            MybenefitsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pojo", myBenefitsPojo);
                    mybenefitDetailIntent.putExtras(bundle);
                    startActivityForResult(mybenefitDetailIntent,1);
                }
            }
        });
    }

    /**
     * This is the only place that chooses a request from `page`; every reload path goes through
     * here after setting its page index.
     */
    private void initData() {
        if (page == 0) {
            initWelfare();
        } else {
            initMyBenefitData();
        }
    }
    /**
     * GETs the ad image list with a 20-second connect timeout. Only a status code of "0" fills
     * `images` and builds the carousel, so on any other code, a parse error or a network error
     * there is no pager adapter and no timer.
     */
    private void initImages(final View mView) {
        String out_url1 = "https://www.app.example/mobile/ADManager/homeADImages";
        RequestParams requestParams1 = new RequestParams(out_url1);
        requestParams1.setConnectTimeout(20000);

        x.http().get(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject stateCode = jsonObject.getJSONObject("status");
                    String code = stateCode.optString("code");
                    if (code.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each element of "data" is used as an image URL string as it stands.
                            String img = (String) array.get(i);
                            images.add(img);
                        }
                        dealPhotos(mView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnlyCallback) {

            }

            @Override
            public void onCancelled(CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * Builds one ImageView per URL and attaches a fixed pager adapter and page listener, then
     * starts the auto-advance timer. The ad style query string is appended to each URL before
     * loading.
     */
    private void dealPhotos(View mView) {
        imageSource = new ArrayList<>();
        ImageLoader imageLoader = ImageLoaderUtil.getLoader(getActivity());
        DisplayImageOptions options = ImageLoaderUtil.getAdOptions();
        for (int i = 0; i < images.size(); i++) {
            ImageView image = new ImageView(getActivity());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(images.get(i) +
                    "?x-oss-process=style/AD", image, options);
            imageSource.add(image);
        }
        // The carousel needs at least three pages, matching the three indicator dots. For example,
        // with one ad image, two placeholder views are added, so the page count is 3.
        if (imageSource.size() < 3) {
            for (int i = imageSource.size(); i < 3; i++) {
                ImageView image = new ImageView(getActivity());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage("drawable://2130903105", image);
                imageSource.add(image);
            }
        }
        // There are always exactly three dots. onPageSelected picks one by position modulo 3, so
        // with five images, pages 3 and 4 light dots 0 and 1.
        dots = new ArrayList<View>();
        dots.add(mView.findViewById(R.id.dot1));
        dots.add(mView.findViewById(R.id.dot2));
        dots.add(mView.findViewById(R.id.dot3));
        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        MyPageChangeListener listener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(listener);
        //轮询
        scheduled = Executors.newSingleThreadScheduledExecutor();
        ViewPagerTask pagerTask = new ViewPagerTask();
        scheduled.scheduleAtFixedRate(pagerTask, 2, 2, TimeUnit.SECONDS);
    }

    //装载指示点
    private ArrayList<View> dots;
    //记录前一个位置
    private int oldPage = 0;
    //当前页
    private int currPage = 0;

    /**
     * Created as a field, so it is bound to the thread that builds the fragment, which is the main
     * thread. The message content is ignored and only the latest currPage is applied.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currPage);
        }
    };

    /**
     * Updates the dots and lets a manual drag wrap from the last page to the first and from the
     * first to the last.
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set false when a drag starts (state 1) and true when the pager settles (state 2). A drag
         * past the edge goes from dragging straight to idle without settling, so the flag is still
         * false at idle and the wrap happens. A normal swipe or an auto-advance settles first, so
         * no wrap follows it.
         */
        boolean isAutoPlay = false;

        //滑动状态改变时调用
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 0:
                    //当最后一页（index=count-1）的时候，手工点击下一页（index=count）的时候切换第一个(index是0)
                    if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !isAutoPlay) {
                        // An over-drag at the last page jumps to the first one.
                        viewPager.setCurrentItem(0);
                    } else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        // An over-drag at the first page jumps to the last one.
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    break;
                case 1:
                    isAutoPlay = false;
                    break;
                default:
                    isAutoPlay = true;  //自动播放
                    break;
            }
        }

        //页面滑动的时候调用
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        //页面滑动后调用,position已经被重新赋值为当前页
        @Override
        public void onPageSelected(int position) {
            //设置指示点
            dots.get(oldPage % dots.size()).setBackgroundResource(R.drawable.dot_normal);
            // The previous dot is reset before the new one is lit; both use modulo 3, so positions
            // past 2 reuse the same three dots.
            dots.get(position % dots.size()).setBackgroundResource(R.drawable.dot_focused);
            oldPage = position;
            // Syncing currPage with the selected page makes the timer continue from a page the
            // user swiped to, not from its own last value.
            currPage = position;
        }

    }

    //自动轮训事件
    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            // Wraps with modulo. With 3 pages, currPage 2 becomes (2 + 1) % 3 = 0. The size is at
            // least 3 by the time the timer starts, so the modulo never divides by zero. This runs
            // on the executor thread.
            currPage = (currPage + 1) % imageSource.size();
            // ViewPager can only be changed on the main thread, so the new index is handed to the
            // Handler.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * The pages are the prebuilt ImageViews in imageSource. instantiateItem adds the stored view
     * and returns that same view as the key, so the identity check in isViewFromObject matches it
     * and destroyItem removes it again.
     */
    private class MyPagerAdapter extends PagerAdapter {
        //获取要滑动的控件的数量
        @Override
        public int getCount() {
            return imageSource.size();
        }

        //来判断显示的是否是同一张图片
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageSource.get(position));
        }

        //返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageSource.get(position));
            return imageSource.get(position);
        }
    }


    //福利列表
    private void initWelfare() {
        // Starting at page 1 (refresh, search, tab switch or cancel) replaces the list; later
        // pages append to it.
        if (pageIndex == 1) {
            if (welfareList.size() > 0) {
                welfareList.clear();
            }
        }
        String out_url = "https://www.app.example/mobile/benefit/lstBenefitsAll";
        RequestParams requestWelParams = new RequestParams(out_url);
        // The user id and the session token header come from stored preferences and default to
        // empty strings. The page size of 10 must match the 10 used in the count checks, in
        // onLoadMore and in setSelection.
        requestWelParams.addParameter("uId", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestWelParams.addParameter("pageNumber", pageIndex);
        requestWelParams.addParameter("pageSize", 10);
        //查詢的条件
        if (!search.trim().equals("")) {
            requestWelParams.addParameter("keywords",search);
        }
        //添加头
        requestWelParams.addHeader("token",
                SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().get(requestWelParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject stateCode = jsonObject.getJSONObject("status");
                    String code = stateCode.optString("code");
                    // Only status "0" is parsed. Other codes, apart from "110", leave the list as
                    // it was.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        count = data.optInt("count");
                        JSONArray arrays = data.getJSONArray("data");
                        for (int i = 0; i < arrays.length(); i++) {
                            WelfarePojo welfarePojo = new WelfarePojo();
                            JSONObject welfareObj = (JSONObject) arrays.get(i);
                            welfarePojo.setStartTime(welfareObj.optString("startTime"));
                            welfarePojo.setObjectId(welfareObj.optString("objectId"));
                            welfarePojo.setOuId(welfareObj.optString("ouId"));
                            welfarePojo.setType(welfareObj.optString("type"));
                            welfarePojo.setName(welfareObj.optString("name"));
                            welfarePojo.setCoin(welfareObj.optString("coin"));
                            welfarePojo.setDuration(welfareObj.optString("duration"));
                            welfarePojo.setBeginTime(welfareObj.optString("beginTime"));
                            welfarePojo.setEndTime(welfareObj.optString("endTime"));
                            welfarePojo.setRules(welfareObj.optString("rules"));
                            welfarePojo.setDesc(welfareObj.optString("desc"));

                            // getJSONObject throws when "content" is missing. The catch below then
                            // ends parsing, so items earlier on that page stay in the list and
                            // later ones are dropped.
                            JSONObject content = welfareObj.getJSONObject("content");
                            WelfareContent welfareContent = new WelfareContent();
                            // The redeem code is trimmed before it is stored.
                            welfareContent.setCode(content.optString("code").trim());
                            welfareContent.setCount(content.optString("count"));
                            welfareContent.setImage(content.optString("image"));

                            welfarePojo.setWelfareContent(welfareContent);
                            welfareList.add(welfarePojo);
                        }

                        if (welfareList.size() > 0) {
                            no_welfare_content.setVisibility(View.GONE);
                            // Load-more turns on only while the server total exceeds the items
                            // paged so far. Otherwise the footer shows that there are no more
                            // records.
                            if (count > pageIndex * 10) {
                                welfare_list.setPullLoadEnable(true);
                            } else {
                                welfare_list.setFooterText("已无更多记录");
                                welfare_list.setPullLoadEnableLoadmore(false);
                            }
                        } else {
                            // An empty result on any page shows the "no welfare" notice and turns
                            // off load-more.
                            welfare_list.setPullLoadEnable(false);

                            no_welfare_content.setText("暂无福利信息");
                            no_welfare_content.setVisibility(View.VISIBLE);
                        }
                    } else if (code.equals("110")) {//token过期，重新走一遍登录流程
                        // The list is left as it is, and the dialog handles the expired token.
                        MyDialog.getTokenDialog(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnlyCallback) {
                // onLoadMore raised the index before this request, so it is lowered again. For
                // example, a failed page 3 goes back to 2, and the next load-more asks for page 3
                // again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                // The callback can arrive after the fragment is detached, when getActivity()
                // returns null and no Toast can be made.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the refresh gate opens whatever the
                // outcome.
                isComplete = true;
                // If the user switched tabs while this request was running, the late result must
                // not replace the other tab's adapter.
                if (page != 0) {
                    return;
                }
                adapter = new WelfareAdapter(getActivity(), welfareList);
                welfare_list.setAdapter(adapter);
                if (welfareList.size() > 0) {
                    // Scrolls to the first row of the page just loaded, offset by one like the
                    // item click. Page 3 gives (3 - 1) * 10 + 1 = 21.
                    welfare_list.setSelection((pageIndex - 1) * 10 + 1);
                } else {
                    welfare_list.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    //我的福利
    private void initMyBenefitData() {
        // Same replace-or-append rule as the catalogue tab, using mypageIndex.
        if (mypageIndex == 1) {
            if (myBenefitsList.size() > 0) {
                myBenefitsList.clear();
            }
        }
        String out_url = "https://www.app.example/mobile/benefit/lstMyBenefitsAll";
        RequestParams requestWelParams = new RequestParams(out_url);
        requestWelParams.addParameter("uId", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestWelParams.addParameter("pageNumber", mypageIndex);
        requestWelParams.addParameter("pageSize", 10);
        //查詢的条件
        if (!search.trim().equals("")) {
            requestWelParams.addParameter("keywords",search);
        }
        requestWelParams.addHeader("token",
                SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));
        x.http().get(requestWelParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject stateCode = jsonObject.getJSONObject("status");
                    String code = stateCode.optString("code");
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        mycount = data.optInt("count");
                        JSONArray arrays = data.getJSONArray("data");
                        for (int i = 0; i < arrays.length(); i++) {
                            MyBenefitsPojo myBenefitsPojo = new MyBenefitsPojo();
                            JSONObject myBenefitsObj = (JSONObject) arrays.get(i);

                            myBenefitsPojo.setObjectId(myBenefitsObj.optString("objectId"));
                            myBenefitsPojo.setStatus(myBenefitsObj.optString("status"));
                            myBenefitsPojo.setChangeTime(myBenefitsObj.optString("changeTime"));
                            myBenefitsPojo.setCreatedAt(myBenefitsObj.optString("createdAt"));
                            myBenefitsPojo.setUpdatedAt(myBenefitsObj.optString("updatedAt"));
                            //空值判断
                            if (myBenefitsObj.isNull("ownerBenefit")) {
                                continue;
                            }
                            JSONObject welfareObj = myBenefitsObj.getJSONObject("ownerBenefit");
                            WelfarePojo welfarePojo = new WelfarePojo();
                            welfarePojo.setStartTime(welfareObj.optString("startTime"));
                            welfarePojo.setObjectId(welfareObj.optString("objectId"));
                            welfarePojo.setOuId(welfareObj.optString("ouId"));
                            welfarePojo.setType(welfareObj.optString("type"));
                            welfarePojo.setName(welfareObj.optString("name"));
                            welfarePojo.setCoin(welfareObj.optString("coin"));
                            welfarePojo.setDuration(welfareObj.optString("duration"));
                            welfarePojo.setBeginTime(welfareObj.optString("beginTime"));
                            welfarePojo.setEndTime(welfareObj.optString("endTime"));
                            welfarePojo.setRules(welfareObj.optString("rules"));
                            welfarePojo.setDesc(welfareObj.optString("desc"));

                            JSONObject content = welfareObj.getJSONObject("content");
                            WelfareContent welfareContent = new WelfareContent();
                            welfareContent.setCode(content.optString("code".trim()));
                            welfareContent.setCount(content.optString("count"));
                            welfareContent.setImage(content.optString("image"));

                            welfarePojo.setWelfareContent(welfareContent);
                            // "ownerUser" is required. When it is missing, the JSONException ends
                            // parsing of the rest of this page.
                            JSONObject ownerObj = myBenefitsObj.getJSONObject("ownerUser");
                            OwnerPojo owner = new OwnerPojo();
                            owner.set__type(ownerObj.optString("__type"));
                            owner.setClassName(ownerObj.optString("className"));
                            owner.setObjectId(ownerObj.optString("objectId"));

                            myBenefitsPojo.setWelfarePojo(welfarePojo);
                            myBenefitsPojo.setOwnerPojo(owner);

                            myBenefitsList.add(myBenefitsPojo);
                        }

                        if (myBenefitsList.size() > 0) {
                            no_welfare_content.setVisibility(View.GONE);
                            // Same more-pages test as the catalogue tab: for example mycount 15 at
                            // page 1 gives 15 > 10, so load-more is enabled.
                            if (mycount > mypageIndex * 10) {
                                welfare_list.setPullLoadEnable(true);
                            } else {
                                welfare_list.setFooterText("已无更多记录");
                                welfare_list.setPullLoadEnableLoadmore(false);
                            }
                        } else {
                            welfare_list.setPullLoadEnable(false);

                            no_welfare_content.setText("暂无兑换记录");
                            no_welfare_content.setVisibility(View.VISIBLE);
                        }
                    } else if (code.equals("110")) {//token过期，重新走一遍登录流程
                        MyDialog.getTokenDialog(getActivity());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnlyCallback) {
                // Undoes the load-more increment so the failed page can be requested again.
                if (mypageIndex > 1) {
                    mypageIndex--;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {
                isComplete = true;
                // Skips the adapter swap when the catalogue tab became current while this request
                // was running.
                if (page != 1) {
                    return;
                }
                adapter = new MyBenefitsAdapter(getActivity(), myBenefitsList);
                welfare_list.setAdapter(adapter);
                if (myBenefitsList.size() > 0) {
                    // (mypageIndex - 1) * 10 + 1 puts page 2 at position 11, its first new row.
                    welfare_list.setSelection((mypageIndex - 1) * 10 + 1);
                } else {
                    welfare_list.setPullLoadEnable(false);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onConfirm(DialogInterface dialogInterface, View view) {

    }

    @Override
    public void onCancel(DialogInterface dialogInterface, View view) {

    }

    @Override
    public void onClick(View v) {
        // The tab buttons swap their selected backgrounds and text colours, set `page`, reset only
        // that tab's index and reload. Any active search keyword stays in effect.
        switch (v.getId()) {
            case R.id.tv_help:
                Intent intent = new Intent(getActivity(), AboutLorvavikActivity.class);
                startActivity(intent);
                break;
            case R.id.title_welfare_tv:
                exchange_history_tv.setBackgroundResource(R.drawable.welfare_right);
                exchange_history_tv.setTextColor(Color.parseColor("#ffffff"));
                title_welfare_tv.setBackgroundResource(R.drawable.welfare_left_select);
                title_welfare_tv.setTextColor(Color.parseColor("#42BC55"));
                page = 0;
                pageIndex = 1;
                initData();
                break;
            case R.id.exchange_history_tv:
                exchange_history_tv.setBackgroundResource(R.drawable.welfare_right_select);
                exchange_history_tv.setTextColor(Color.parseColor("#42BC55"));
                title_welfare_tv.setBackgroundResource(R.drawable.welfare_left);
                title_welfare_tv.setTextColor(Color.parseColor("#ffffff"));
                page = 1;
                mypageIndex = 1;
                initData();
                break;
            case R.id.main_cancel_tv:
                // Cancel clears the field, brings back the header bar and hides the keyboard.
                et_search.setText("");
                head_line_welfare.setVisibility(View.VISIBLE);
                rl_search_welfare.setVisibility(View.GONE);

                KeyBordUtil.hideKeyBord(getActivity(), et_search);
                //如果是在搜索界面 取消后显示全部福利
                if (searched) {
                    searched = false;
                    pageIndex = 1;
                    mypageIndex = 1;
                    this.search = "";
                    initData();
                }
                break;
            case R.id.iv_search:
                // Only swaps the header for the search bar; the search itself is sent from
                // onEditorAction.
                head_line_welfare.setVisibility(View.GONE);
                rl_search_welfare.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        no_welfare_content.setVisibility(View.GONE);
        // Both indexes are reset, so the tab switched to next also starts from page 1.
        if (isComplete) {
            pageIndex = 1;
            mypageIndex = 1;
            isComplete = false;
            initData();
            // The refresh time label is given the raw millisecond value as a string.
            welfare_list.setRefreshTime(System.currentTimeMillis() + "");
        } else {
            Toast.makeText(getActivity(), "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }
        // The spinners stop right away, before the request finishes, whether or not a reload
        // started.
        welfare_list.stopRefresh();
        welfare_list.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The index is raised only when the server total shows another page. For example count 25
        // at pageIndex 2 gives 25 > 20, so page 3 is requested; at pageIndex 3 the footer shows
        // there are no more records.
        if (page == 0&&count > pageIndex * 10) {
            pageIndex++;
            welfare_list.setPullLoadEnable(true);
            initData();
        }else if (page == 1&&mycount > mypageIndex * 10) {
            mypageIndex++;
            welfare_list.setPullLoadEnable(true);
            initData();
        } else {
            welfare_list.setFooterText("已无更多记录");
            welfare_list.setPullLoadEnableLoadmore(false);
        }
        welfare_list.stopRefresh();
        welfare_list.stopLoadMore();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the current tab from page 1 through onRefresh, so it is subject to the same
        // isComplete gate.
        if (requestCode == 1&&resultCode==2){
            onRefresh();
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled. The trimmed text becomes the keyword, both
        // tabs restart at page 1, and only the current tab reloads. A blank entry still marks
        // `searched` but sends no keyword.
        if(actionId==EditorInfo.IME_ACTION_SEARCH){
            KeyBordUtil.hideKeyBord(getActivity(), et_search);
            this.search = et_search.getText().toString().trim();
            pageIndex = 1;
            mypageIndex = 1;
            initData();
            searched = true;
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }
}
