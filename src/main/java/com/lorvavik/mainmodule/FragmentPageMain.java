/*
 * Home screen fragment of the host MainActivity, with two modes chosen from the saved isEntry
 * flag. In entry mode it fetches the user's staff records, writes them to the local entry table,
 * and shows a grid of work tiles for the selected organisation. Otherwise it shows a three-tab job
 * pager with a search box and a city picker, and only checks the account status. Separately, it
 * loads banner images into an auto-advancing ViewPager driven by a timer thread and a main-thread
 * Handler. The fields ouId, staffId, avatar, userName, enterTime and positionName hold the
 * selected record and feed every tile click, and a broadcast re-runs initData to rebuild
 * everything.
 */
package com.lorvavik.mainmodule;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvavik.Bean.DesertBean;
import com.lorvavik.Bean.DesertConPojo;
import com.lorvavik.Bean.EntrySouPojo;
import com.lorvavik.Bean.JobCity;
import com.lorvavik.Bean.OrganPojo;
import com.lorvavik.Bean.OwnerPojo;
import com.lorvavik.Bean.OwnerRecruitPojo;
import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.activity.AttMainActivity;
import com.lorvavik.activity.CityListActivity;
import com.lorvavik.activity.DesertActivity;
import com.lorvavik.activity.DesertListActivity;
import com.lorvavik.activity.FragmentViewPagerAdapter;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.OffWorkActivity;
import com.lorvavik.activity.SalaryActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.activity.TrainActivity;
import com.lorvavik.activity.WelfareActivity;
import com.lorvavik.adapter.PosNameAdapter;
import com.lorvavik.base.BaseFragment;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.NetUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;

/**
 * The fragment is its own search-box listener: as editor-action listener it runs a search on the
 * IME search key, and as text watcher it swaps the city button for the cancel button.
 * ComponentCallbacks2 supplies onTrimMemory, which arms the reload-on-start flag.
 */
public class FragmentPageMain extends BaseFragment implements
        TextView.OnEditorActionListener, TextWatcher, ComponentCallbacks2 {

    /**
     * Dropdown of organisation names, filled and toggled by tapping the title bar; tapping only
     * does this when the user has more than one staff record after filtering.
     */
    private ListView position_lv;
    private SimpleAdapter sim_adapter;
    /**
     * Tile grid for entry mode. Each tap disables it so a second tap cannot launch twice; onResume
     * and every failure path enable it again.
     */
    private GridView gview;
    /**
     * Receiver instance kept so onDestroyView can unregister exactly the object that onCreateView
     * registered.
     */
    private StateRec stateRec;

    /**
     * 接收广播后重新加载主界面数据.
     */

    class StateRec extends BroadcastReceiver {

        /**
         * Any broadcast with the registered action re-runs initData, which re-reads the isEntry
         * flag and repeats the network load for whichever mode it picks.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 展示页面
            initData();
        }
    }

    /**
     * The cast requires the host to be MainActivity; the fragment later passes ouId, staffId, the
     * search string and the area id to it.
     */
    private MainActivity mainActivity;
    /**
     * Cached root view, so the layout is inflated and wired only once, even when the framework
     * asks for the view again.
     */
    private View mRootView = null;
    /**
     * Adapter部分
     */
    // ＜1＞加(静态背景)
    private Boolean canEdit;

    /**
     * Nine tile icons for the grid built by dealFlaseView, paired by index with iconNameNorm. That
     * grid reacts only to tiles 0 and 1.
     */
    private int[] iconNorm = new int[]{R.drawable.guid_in_job,
            R.drawable.guid_mm, R.drawable.guid_work_gray,
            R.drawable.guid_time_gray, R.drawable.guid_long_gray,
            R.drawable.guid_relax_gray, R.drawable.guid_money_gray,
            R.drawable.guid_welfare_gray, R.drawable.guid_out_job_gray};
    private int[] iconNorm1 = new int[]{R.drawable.guid_mm,
            R.drawable.guid_in_job, R.drawable.guid_join,
            R.drawable.guid_work_gray, R.drawable.guid_time_gray,
            R.drawable.guid_long_gray, R.drawable.guid_relax_gray,
            R.drawable.guid_money_gray, R.drawable.guid_welfare_gray,
            R.drawable.guid_out_job_gray};
    // ＜2＞加(动态背景)
    private int[] iconEntry = new int[]{R.drawable.guid_work,
            R.drawable.guid_time, R.drawable.guid_long, R.drawable.guid_relax,
            R.drawable.guid_money, R.drawable.guid_welfare,
            R.drawable.guid_mm, R.drawable.guid_out_job,
            R.drawable.guid_join, R.drawable.guid_in_job};
    private int[] iconEntry1 = new int[]{R.drawable.guid_work,
            R.drawable.guid_time, R.drawable.guid_long, R.drawable.guid_relax,
            R.drawable.guid_money, R.drawable.guid_welfare, R.drawable.guid_mm,
            R.drawable.guid_out_job};

    /**
     * Labels paired by index with iconNorm; both arrays must keep the same length, because
     * dealFlaseView indexes the names by the icon array's length.
     */
    private String iconNameNorm[] = new String[]{"入职", "培训", "排班", "出勤",
            "加班", "请假", "薪资", "福利", "离职"};
    private String iconNameNorm1[] = new String[]{"培训", "入职", "招聘", "排班",
            "考勤", "加班", "请假", "薪资", "福利", "离职"};

    private String iconNameEntry[] = new String[]{"排班", "考勤", "加班", "请假",
            "薪资", "福利", "培训", "离职", "招聘", "入职"};
    /**
     * Labels paired by index with iconEntry1 (eight each). The order must match the branches of
     * the entry-mode click handler, where position 0 opens shifts, 1 attendance, 2 and 3
     * OffWorkActivity, 4 salary, 5 welfare, 6 training and 7 the resignation flow.
     */
    private String iconNameEntry1[] = new String[]{"排班", "出勤", "加班", "请假",
            "薪资", "福利", "培训", "离职"};

    /**
     * Backing list of the grid's SimpleAdapter. initGridview creates it anew each time, so
     * dealTrueView, dealFlaseView and getData only work after that.
     */
    private List<Map<String, Object>> data_list;

    // true login false nlogin
    private Boolean status = true;

    /**
     * Set only from the city picker's result in onActivityResult, and forwarded to MainActivity
     * before the job pager is rebuilt.
     */
    public String areaId;
    public String areaName;

    /**
     * 界面
     */
    private ViewPager viewPager;
    /**
     * Exactly three indicator dots, looked up in dealPhotos. The banner is padded to at least
     * three pages so every dot has a page.
     */
    private ArrayList<View> dots;
    /**
     * Index of the dot currently lit, kept so onPageSelected can turn it back to the normal
     * drawable.
     */
    private int oldPosition = 0;

    /**
     * 三个页面的切换部分
     */
    private List<Fragment> mFragmentList;
    /**
     * Pager holding the three job-list child fragments; it is visible only in non-entry mode.
     */
    private ViewPager mPageVp;
    // 屏幕滑动Adapter
    private FragmentViewPagerAdapter mFragmentAdapter;
    // 切换的三个按钮（文字）
    private TextView mTabChatTv, mTabFriendTv, mTabContactsTv;
    // 切换的文字下的横线
    private View tb_view1, tb_view2, tb_view3;
    // 切换按钮和搜索框以及图层
    private LinearLayout id_tab_chat_ll, id_tab_friend_ll, id_tab_contacts_ll,
            city_line;
    /**
     * Container shown in non-entry mode; loginLin is its entry-mode counterpart, and the two are
     * always toggled in opposite directions.
     */
    private RelativeLayout nLoginLin;
    private LinearLayout ll_app_mian;
    private LinearLayout loginLin;

    private TextView main_title_tv;
    private TextView tv_city;

    private ImageView iv_oneshop_arrow;

    private List<String> images;
    private ArrayList<ImageView> imageSource;

    /**
     * Banner page index, shared between threads. ViewPagerTask advances it on the executor thread,
     * the handler reads it on the main thread, and onPageSelected writes it after a manual swipe.
     */
    private int currPage = 0;

    /**
     * Timer that advances the banner every two seconds; onDestroy shuts it down.
     */
    private ScheduledExecutorService scheduled;

    // 是否已经做过搜索
    private boolean searched;

    private EditText edit_search;
    private TextView main_cancel_tv;

    /**
     * Fields from ouId down hold the selected staff record (the first one after filtering, or the
     * one picked from the dropdown). They are read by every tile click, by dealList and by
     * startAc.
     */
    private String ouId;
    private String staffId;
    private String avatar;
    private String userName;
    private String enterTime;
    private String positionName;

    /**
     * Resignation records filled by dealList and passed whole to DesertListActivity; they are
     * cleared before each fetch.
     */
    private List<DesertBean> desertLists;
    /**
     * Loading dialog, shown only on the entry-mode path of initData and dismissed when the staff
     * response arrives or fails.
     */
    private SweetAlertDialog mDialog;

    /**
     * Selected job tab (0 to 2). It survives initViewpager rebuilds, so a search or city change
     * keeps the user on the same tab.
     */
    private int currentIndex = 0;

    /**
     * Registers the reload receiver every time the view is requested. It inflates and loads data
     * only when no cached root exists, then hands back the cached root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();

        // 注册广播接收
        stateRec = new StateRec();
        // Registered against the host activity and removed in onDestroyView, so there is one
        // registration per view lifetime. A sender must use exactly this action string to trigger
        // initData.
        getActivity().registerReceiver(stateRec, new IntentFilter("com.o4bs.pos.change.action"));

        desertLists = new ArrayList<DesertBean>();
        // 界面广告栏的图片url
        images = new ArrayList<String>();
        // Created here, before initData, because the entry path calls mDialog.show() immediately.
        mDialog = MyDialog.getLoadDialog(getActivity(), "正在加载");
        // initView must run before initImages and initData, because both read view fields that
        // only initView assigns.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_main, null);
            initView();
            initImages();
            initData();
        }
        // A view can have only one parent, so a cached root still attached to an earlier container
        // is detached first; otherwise adding it again would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // A tile click disables the grid and then launches an activity. Returning here is the
        // point where taps are allowed again.
        super.onResume();
        // 恢复表格点击
        gview.setEnabled(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.i("", "");
        } else {
            Log.i("", "");
        }
    }

    /**
     * isBack is static and starts true, so the first onStart in the process reloads once more
     * after onCreateView's own load. Later starts reload only after onTrimMemory has reported the
     * UI hidden. Clearing the flag first keeps one reload per arming.
     */
    @Override
    public void onStart() {
        // 在防止start->close->restart出现身份变更
        super.onStart();
        if (isBack) {
            isBack = false;
            initData();
        }
    }


    /**
     * 处理网络获取的图片,生成相应的广告栏视图
     */
    private void initImages() {
        // Banner image list request. Its response decides how many real banner pages exist before
        // placeholder padding.
        String out_url1 = "https://api.example/mobile/ADManager/homeADImages";
        RequestParams requestParams1 = new RequestParams(out_url1);
        // Connect timeout in milliseconds: 20000 ms is 20 seconds.
        requestParams1.setConnectTimeout(20000);
        org.xutils.x.http().get(requestParams1, new CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    // Only status code "0" builds the banner. Any other code, a parse error or
                    // onError leaves the ViewPager without an adapter and starts no timer.
                    if (code.equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // Each element of data is expected to be a URL string; images keeps
                            // them in response order, which becomes the page order.
                            String img = (String) array.get(i);
                            images.add(img);
                        }

                        dealPhotos();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Network failure is silent here: no toast appears and the banner stays empty.
            @Override
            public void onError(Throwable throwable, boolean b) {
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
     * 界面广告栏的处理
     */
    private void dealPhotos() {

        // 处理图片
        imageSource = new ArrayList<ImageView>();
        // Turns the fetched URLs into ready ImageViews, pads them to three, wires the adapter and
        // page listener, and starts the timer. It runs once per successful banner response.
        ImageLoader imageLoader = ImageLoaderUtil.getLoader(mainActivity);

        DisplayImageOptions options = ImageLoaderUtil.getAdOptions();
        for (int i = 0; i < images.size(); i++) {
            ImageView img = new ImageView(getActivity());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // The query suffix asks the image server for its "AD" processing style. The URL from
            // the response is used unchanged apart from this suffix.
            imageLoader.displayImage(images.get(i) + "?x-oss-process=style/AD",
                    img, options);
            imageSource.add(img);
        }

        // 不足三张时用默认图片补足
        if (imageSource.size() < 3) {
            for (int i = imageSource.size(); i < 3; i++) {
                ImageView imgs = new ImageView(getActivity());
                imgs.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage("drawable://2130903105", imgs);
                imageSource.add(imgs);
            }
        }

        // The dots are fixed views from the layout, not generated per image. With more than three
        // images, onPageSelected maps pages onto them by modulo.
        dots = new ArrayList<View>();
        dots.add(mRootView.findViewById(R.id.dot1));
        dots.add(mRootView.findViewById(R.id.dot2));
        dots.add(mRootView.findViewById(R.id.dot3));

        MyPagerAdapter adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        MyPageChangeListener listener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(listener);

        // A new single-thread executor each time dealPhotos runs; the field keeps only the latest
        // one for onDestroy.
        scheduled = Executors
                .newSingleThreadScheduledExecutor();
        ViewPagerTask pagerTask = new ViewPagerTask();
        // First tick after 2 seconds, then every 2 seconds. Each tick only computes the next index
        // and posts to the handler, because the pager may only be touched on the main thread.
        scheduled.scheduleAtFixedRate(pagerTask, 2, 2, TimeUnit.SECONDS);

    }

    /**
     * Gridview的数据初始化
     */
    private void initData() {
        // Reset before either branch, so a stale false from a previous record never leaks into a
        // mode that does not set it.
        canEdit = true;
        // 0.防抖系统
        dealUseful();

        // A missing preference counts as false, so a fresh install takes the non-entry path.
        // dealTrue clears the flag itself when no usable staff record remains.
        boolean isEntry = SharedPreferencesUtils.getBoolean(
                getActivity(), "isEntry", false);

        if (isEntry) {
            mDialog.show();
            dealTrue();
        } else {
            dealFalse();
        }

    }

    /**
     * 防抖系统
     */
    private void dealUseful() {

    }

    /**
     * Refills the shared data_list with the nine non-entry tiles, taking icon i and label i. The
     * list is cleared first, so repeated calls do not grow it.
     */
    private List<Map<String, Object>> dealFlaseView() {
        data_list.clear();
        for (int i = 0; i < iconNorm.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", iconNorm[i]);
            map.put("text", iconNameNorm[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * Same as dealFlaseView but with the eight entry tiles from iconEntry1 and iconNameEntry1.
     */
    private List<Map<String, Object>> dealTrueView() {
        data_list.clear();
        for (int i = 0; i < iconEntry1.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", iconEntry1[i]);
            map.put("text", iconNameEntry1[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * 访问接口获取界面数据
     */
    private void dealTrue() {
        // Switches to the entry layout and shows the eight-tile grid before the request, so the
        // user sees the grid while loading. The response may later rebuild it based on record
        // status.
        loginLin.setVisibility(View.VISIBLE);
        nLoginLin.setVisibility(View.GONE);
        mPageVp.setVisibility(View.GONE);
        ll_app_mian.setVisibility(View.GONE);
        gview.setVisibility(View.VISIBLE);

        initGridview(true);

        final List<EntrySouPojo> lists = new ArrayList<EntrySouPojo>();

        String out_url = "https://api.example/mobile/staff/getStaffsByUid";
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.setConnectTimeout(20000);
        // uid comes from the saved pk_user preference and the token header from pk_session; both
        // fall back to an empty string when they are not stored.
        requestParams.addParameter("uid",
                SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestParams.addHeader("token",
                SharedPreferencesUtils.getString(mainActivity, "pk_session",
                        ""));

        org.xutils.x.http().get(requestParams, new CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {

                // The dialog is dismissed first, before parsing, so a JSONException below cannot
                // leave it on screen.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {

                        JSONArray array = jsonObject.getJSONArray("data");
                        EntrySouPojo pojo = null;
                        JSONObject pojoObj = null;
                        OwnerPojo owner = null;
                        JSONObject ownerObj = null;
                        OrganPojo organ = null;
                        JSONObject organObj = null;

                        // Records are written to the local entry table inside a transaction. The
                        // open check and beginTransaction run under the helper's monitor, so code
                        // that also locks on the helper cannot interleave with them.
                        CityDbHelper dbHlper = CityDbHelper
                                .getInstance(getActivity());
                        SQLiteDatabase db = dbHlper.getWritableDatabase();
                        synchronized (dbHlper) {
                            if (!db.isOpen()) {
                                db = dbHlper.getWritableDatabase();
                            }
                            db.beginTransaction();
                        }
                        // ownerUser and organUnit are read with getJSONObject, so a record missing
                        // either one throws and ends parsing of the whole response; the scalar
                        // fields use optString and default to empty.
                        for (int i = 0; i < array.length(); i++) {
                            pojo = new EntrySouPojo();
                            pojoObj = array.getJSONObject(i);

                            pojo.setObjectId(pojoObj.optString("objectId"));

                            owner = new OwnerPojo();
                            ownerObj = pojoObj.getJSONObject("ownerUser");

                            owner.setObjectId(ownerObj.optString("objectId"));
                            owner.setStatus(ownerObj.optBoolean("status"));
                            owner.setAvatar(ownerObj.optString("avatar"));
                            owner.setUsername(ownerObj.optString("username"));

                            pojo.setOwnerUser(owner);

                            organ = new OrganPojo();
                            organObj = pojoObj.getJSONObject("organUnit");
                            organ.setObjectId(organObj.optString("objectId"));
                            organ.setName(organObj.optString("name"));

                            pojo.setOrganUnit(organ);

                            pojo.setStatus(pojoObj.optString("status"));
                            pojo.setEnterTime(pojoObj.optString("enterTime"));
                            pojo.setLeaveTime(pojoObj.optString("leaveTime"));
                            pojo.setPayType(pojoObj.optString("payType"));
                            pojo.setWorkType(pojoObj.optString("workType"));
                            pojo.setSalary(pojoObj.optString("salary"));
                            pojo.setPosition(pojoObj.optString("position"));
                            pojo.setStaffId(pojoObj.optString("staffId"));

                            lists.add(pojo);

                            // Overwritten on every iteration. For example, with records whose
                            // owner status is true then false, the final value is false and the
                            // off-duty dialog appears.
                            FragmentPageMain.this.status = owner.getStatus();

                            // Each successful load issues one plain insert per record, SS5 ones
                            // included, since filtering happens later. The positionName column
                            // receives the organ unit name, which matches how the positionName
                            // field is set below.
                            String sql = "insert into entry(staffId,ouId,userName,avatar,enterTime,positionName,status,uId) values(?,?,?,?,?,?,?,?);";
                            db.execSQL(sql, new Object[]{
                                    pojo.getStaffId(), organ.getObjectId(),
                                    owner.getUsername(), owner.getAvatar(),
                                    pojo.getEnterTime(), organ.getName(),
                                    owner.getStatus(),
                                    SharedPreferencesUtils.getString(
                                            getActivity(), "pk_user", "")});

                        }

                        DaoConfig.closeDb(null, db, true);

                        if (!FragmentPageMain.this.status) {
                            MyDialog.getOffDialog(mainActivity);
                        }

                        // Re-applies the entry layout, because the callback may arrive after other
                        // code has changed visibility.
                        loginLin.setVisibility(View.VISIBLE);
                        nLoginLin.setVisibility(View.GONE);
                        mPageVp.setVisibility(View.GONE);
                        ll_app_mian.setVisibility(View.GONE);
                        gview.setVisibility(View.VISIBLE);

                        // 过滤掉状态为SS5的岗位
                        final List<EntrySouPojo> newLists = new ArrayList<EntrySouPojo>();
                        for (int i = 0; i < lists.size(); i++) {
                            if (!"SS5".equals(lists.get(i).getStatus())) {
                                newLists.add(lists.get(i));
                            }
                        }

                        // If nothing survives the filter, the flag is cleared so later loads go
                        // straight to non-entry mode. dealFalse then switches the layout and sends
                        // its own request.
                        if (newLists.isEmpty() || !(newLists.size() > 0)) {

                            SharedPreferencesUtils.saveBoolean(getActivity(),
                                    "isEntry", false);

                            dealFalse();
                            return;
                        }

                        // The first surviving record decides the defaults: SS4 gets the eight-tile
                        // entry grid and any other status the nine-tile grid; canEdit is true only
                        // for SS3 or SS0.
                        if (newLists != null && newLists.size() > 0) {
                            // 初始化表格数据
                            if ("SS4".equals(newLists.get(0).getStatus())) {
                                initGridview(true);
                            } else {
                                initGridview(false);
                            }
                            if ("SS3".equals(newLists.get(0).getStatus())
                                    || "SS0".equals(newLists.get(0).getStatus())) {
                                canEdit = true;
                            } else {
                                canEdit = false;
                            }

                        }

                        // 标题名（公司名）
                        main_title_tv.setText(newLists.get(0).getOrganUnit()
                                .getName());
                        ouId = newLists.get(0).getOrganUnit().getObjectId();
                        staffId = newLists.get(0).getStaffId();
                        // Forwards the selection to MainActivity, so other screens read the same
                        // ouId and staffId.
                        mainActivity.setouId(ouId);
                        mainActivity.setstaffId(staffId);
                        avatar = newLists.get(0).getOwnerUser().getAvatar();
                        userName = newLists.get(0).getOwnerUser().getUsername();
                        enterTime = newLists.get(0).getEnterTime();
                        positionName = newLists.get(0).getOrganUnit().getName();

                        // With one record there is nothing to switch to: the arrow is hidden and
                        // the method returns before attaching the title-bar click listener.
                        if (newLists.size() > 1) {
                            iv_oneshop_arrow.setVisibility(View.VISIBLE);
                        } else {
                            iv_oneshop_arrow.setVisibility(View.GONE);
                            return;
                        }

                        // Tapping the title bar toggles the dropdown. Opening it rebuilds the name
                        // list from newLists, so names stay index-aligned with the records used on
                        // selection.
                        loginLin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (position_lv.getVisibility() == View.VISIBLE) {
                                    position_lv.setVisibility(View.GONE);
                                } else {
                                    position_lv.setVisibility(View.VISIBLE);
                                    final List<String> strs = new ArrayList<String>();
                                    for (int i = 0; i < newLists.size(); i++) {
                                        strs.add(newLists.get(i)
                                                .getOrganUnit().getName());
                                    }
                                    PosNameAdapter adapter1 = new PosNameAdapter(
                                            getActivity(), strs, main_title_tv
                                            .getText().toString());

                                    position_lv.setAdapter(adapter1);
                                    position_lv
                                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                                @Override
                                                public void onItemClick(
                                                        AdapterView<?> parent,
                                                        View view,
                                                        int position, long id) {

                                                    // Picking an entry copies every per-record field
                                                    // from newLists at the same index. It then hides the
                                                    // dropdown and rebuilds the grid and canEdit with
                                                    // the same SS4, SS3 and SS0 rules as the default
                                                    // selection.
                                                    main_title_tv
                                                            .setText(strs.get(position));

                                                    ouId = newLists
                                                            .get(position)
                                                            .getOrganUnit()
                                                            .getObjectId();
                                                    staffId = newLists.get(
                                                            position).getStaffId();

                                                    mainActivity.setouId(ouId);
                                                    mainActivity
                                                            .setstaffId(staffId);
                                                    avatar = newLists
                                                            .get(position)
                                                            .getOwnerUser()
                                                            .getAvatar();
                                                    userName = newLists
                                                            .get(position)
                                                            .getOwnerUser()
                                                            .getUsername();
                                                    enterTime = newLists.get(
                                                            position).getEnterTime();
                                                    positionName = newLists
                                                            .get(position)
                                                            .getOrganUnit()
                                                            .getName();

                                                    position_lv
                                                            .setVisibility(View.GONE);

                                                    if ("SS4".equals(newLists
                                                            .get(position)
                                                            .getStatus())) {
                                                        initGridview(true);
                                                    } else {
                                                        initGridview(false);
                                                    }
                                                    if ("SS3".equals(newLists
                                                            .get(position)
                                                            .getStatus())
                                                            || "SS0".equals(newLists
                                                            .get(position)
                                                            .getStatus())) {
                                                        canEdit = true;
                                                    } else {
                                                        canEdit = false;
                                                    }

                                                }
                                            });
                                }

                            }
                        });
                    } else {
                        // Code 110 shows the token dialog. Any other non-zero code does nothing
                        // further, since the loading dialog is already gone.
                        if (code.equals("110")) {
                            MyDialog.getTokenDialog(mainActivity);
                            return;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The null check covers a response arriving after the fragment has detached, when
            // there is no context for the toast.
            @Override
            public void onError(Throwable throwable, boolean b) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                if (getContext() != null) {
                    Toast.makeText(getContext(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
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
     * 获取岗位，检查账号状态
     */
    private void dealFalse() {
        // Shows the job pager, clears the activity's search string and rebuilds the pager
        // unfiltered before the request is sent.
        loginLin.setVisibility(View.GONE);
        nLoginLin.setVisibility(View.VISIBLE);
        mPageVp.setVisibility(View.VISIBLE);
        ll_app_mian.setVisibility(View.VISIBLE);
        gview.setVisibility(View.GONE);

        mainActivity.setSearchStr("");
        initViewpager();

        // Same staff endpoint as dealTrue, but here the records only set the account status;
        // nothing is stored, shown or written to the database.
        String out_url = "https://api.example/mobile/staff/getStaffsByUid";
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.setConnectTimeout(20000);
        requestParams.addParameter("uid",
                SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestParams.addHeader("token",
                SharedPreferencesUtils.getString(mainActivity, "pk_session",
                        ""));

        org.xutils.x.http().get(requestParams, new CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {

                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            EntrySouPojo pojo = new EntrySouPojo();
                            JSONObject pojoObj = array.getJSONObject(i);

                            pojo.setObjectId(pojoObj.optString("objectId"));

                            OwnerPojo owner = new OwnerPojo();
                            JSONObject ownerObj = pojoObj
                                    .getJSONObject("ownerUser");

                            owner.setObjectId(ownerObj.optString("objectId"));
                            owner.setStatus(ownerObj.optBoolean("status"));
                            owner.setAvatar(ownerObj.optString("avatar"));
                            owner.setUsername(ownerObj.optString("username"));

                            pojo.setOwnerUser(owner);

                            OrganPojo organ = new OrganPojo();
                            JSONObject organObj = pojoObj
                                    .getJSONObject("organUnit");
                            organ.setObjectId(organObj.optString("objectId"));
                            organ.setName(organObj.optString("name"));

                            pojo.setOrganUnit(organ);

                            pojo.setStatus(pojoObj.optString("status"));
                            pojo.setEnterTime(pojoObj.optString("enterTime"));
                            pojo.setLeaveTime(pojoObj.optString("leaveTime"));
                            pojo.setPayType(pojoObj.optString("payType"));
                            pojo.setWorkType(pojoObj.optString("workType"));
                            pojo.setSalary(pojoObj.optString("salary"));
                            pojo.setPosition(pojoObj.optString("position"));
                            pojo.setStaffId(pojoObj.optString("staffId"));

                            // Unlike dealTrue, this parse also requires ownerRecruit. A record
                            // without it throws JSONException, and then no status check happens
                            // for that response.
                            OwnerRecruitPojo ownerRecruitPojo = new OwnerRecruitPojo();
                            JSONObject ownerRecruitObj = pojoObj
                                    .getJSONObject("ownerRecruit");
                            ownerRecruitPojo.set__type(ownerRecruitObj
                                    .optString("__type"));
                            ownerRecruitPojo.setClassName(ownerRecruitObj
                                    .optString("className"));
                            ownerRecruitPojo.setObjectId(ownerRecruitObj
                                    .optString("objectId"));

                            pojo.setOwnerRecruitPojo(ownerRecruitPojo);

                            FragmentPageMain.this.status = owner.getStatus();

                        }

                        // The status is still whatever the last parsed record set. When the array
                        // is empty it keeps its previous value, which starts as true.
                        if (!FragmentPageMain.this.status) {
                            MyDialog.getOffDialog(mainActivity);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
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
     * 初始化HomePage
     */

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currPage);
        }

        ;
    };

    /**
     * Runs on the executor thread. The modulo wraps the banner: with three pages, currPage goes 0,
     * 1, 2, 0. The padding in dealPhotos keeps imageSource non-empty, so the divisor is never
     * zero.
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            currPage = (currPage + 1) % imageSource.size();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Each page is the prebuilt ImageView at that index, and the same view object is returned as
     * the page key, so the identity check in isViewFromObject matches it.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageSource.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageSource.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageSource.get(position));
            return imageSource.get(position);
        }
    }

    // 左右滑动监听类
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * True while the pager is settling (state 2) and false while the user drags (state 1). It
         * tells a finished animated change apart from a drag that stopped at either end.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case 1:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case 2:// 界面切换中
                    isAutoPlay = true;
                    break;
                // State 0 is idle. If the user dragged without the pager settling onto a new page,
                // as when pushing past the last or first page, it wraps to the other end. Timer
                // changes pass through settling, so they never trigger a wrap.
                case 0:// 滑动结束，即切换完毕或者加载完毕
                    // 当前为最后一张,此时从右向左滑,则切换到第一张
                    if (viewPager.getCurrentItem() == viewPager.getAdapter()
                            .getCount() - 1 && !isAutoPlay) {
                        viewPager.setCurrentItem(0);
                    }
                    // 当前为第一张,此时从左向右滑,则切换到最后一张
                    else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
                        viewPager.setCurrentItem(viewPager.getAdapter()
                                .getCount() - 1);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float offset,
                                   int offsetPixels) {
        }

        /**
         * 为选中的TitleImage设置背景图片 改变ImageView的图片,位置改变
         */
        @Override
        public void onPageSelected(int position) {
            // Clear the old dot before lighting the new one. Syncing currPage lets the timer
            // continue from a page the user swiped to instead of jumping back.
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            // Pages map onto the three dots by modulo; with five images, page 4 lights dot 1.
            dots.get(position % dots.size()).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position % dots.size();
            currPage = position;
        }
    }

    /**
     * Builds a fresh set of the three child fragments on every call. Callers set the search string
     * or area id on MainActivity first, so the new fragments are created after those values
     * change.
     */
    public void initViewpager() {
        mFragmentList = new ArrayList<Fragment>();
        FragmentPagePart fragmentPagePart = new FragmentPagePart();
        FragmentPagePractice fragmentPagePractice = new FragmentPagePractice();
        FragmentPageAll fragmentPageAll = new FragmentPageAll();
        mFragmentList.add(fragmentPagePart);
        mFragmentList.add(fragmentPagePractice);
        mFragmentList.add(fragmentPageAll);

        // The child fragment manager is used because the pages are nested in this fragment's view,
        // not in the activity's.
        FragmentManager fragmentManager = getChildFragmentManager();
        mFragmentAdapter = new FragmentViewPagerAdapter(
                fragmentManager, mFragmentList);

        mPageVp.setAdapter(mFragmentAdapter);

        mFragmentAdapter.notifyDataSetChanged();

        // A limit of 3 with three pages keeps every tab alive while switching.
        mPageVp.setOffscreenPageLimit(3);

        mPageVp.setCurrentItem(currentIndex);

        // Restores the highlight for the kept tab index, because only later page changes go
        // through the listener below.
        if (currentIndex == 0) {
            selectFrist();
        } else if (currentIndex == 1) {
            selectSecond();
        } else if (currentIndex == 2) {
            selectThrid();
        }
        // resetTextView blackens all labels before the chosen one is highlighted, since the select
        // methods only color their own tab.
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 重置文字颜色
                resetTextView();
                currentIndex = position;
                // 选中的界面，字体颜色随之改变
                switch (position) {
                    case 0:
                        selectFrist();
                        break;
                    case 1:
                        selectSecond();
                        break;
                    case 2:
                        selectThrid();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * 左右跳转的以及字体颜色的设置
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.id_tab_chat_ll:
                    mPageVp.setCurrentItem(0);
                    selectFrist();
                    currentIndex = 0;
                    break;
                case R.id.id_tab_friend_ll:
                    mPageVp.setCurrentItem(1);
                    selectSecond();
                    currentIndex = 1;
                    break;
                case R.id.id_tab_contacts_ll:
                    mPageVp.setCurrentItem(2);
                    selectThrid();
                    currentIndex = 2;
                    break;
                // Request code 10 pairs with result code 11 in onActivityResult; the "class" extra
                // names this fragment to the picker.
                case R.id.city_line:
                    Intent mIntent = new Intent(getActivity(),
                            CityListActivity.class);
                    mIntent.putExtra("class", "FragmentPageMain");
                    startActivityForResult(mIntent, 10);

                    break;
                case R.id.main_cancel_tv:
                    // The text is cleared first, because clearing fires onTextChanged, which shows
                    // the cancel button and hides the city button. The two visibility lines after
                    // it undo that.
                    edit_search.setText("");
                    main_cancel_tv.setVisibility(View.GONE);
                    city_line.setVisibility(View.VISIBLE);
                    KeyBordUtil.hideKeyBord(getActivity(), edit_search);
                    if (searched) {
                        searched = false;
                        mainActivity.setSearchStr("");
                        initViewpager();
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Highlights the third tab in green and shows only its underline; it also clears the
     * background of the other two tab containers. Other labels keep their color unless
     * resetTextView ran.
     */
    private void selectThrid() {
        mTabContactsTv.setTextColor(Color.parseColor("#42BC55"));
        id_tab_chat_ll.setBackgroundResource(0);
        id_tab_friend_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.GONE);
        tb_view2.setVisibility(View.GONE);
        tb_view3.setVisibility(View.VISIBLE);
    }

    private void selectSecond() {
        mTabFriendTv.setTextColor(Color.parseColor("#42BC55"));
        id_tab_chat_ll.setBackgroundResource(0);
        id_tab_contacts_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.GONE);
        tb_view2.setVisibility(View.VISIBLE);
        tb_view3.setVisibility(View.GONE);
    }

    private void selectFrist() {
        mTabChatTv.setTextColor(Color.parseColor("#42BC55"));
        id_tab_friend_ll.setBackgroundResource(0);
        id_tab_contacts_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.VISIBLE);
        tb_view2.setVisibility(View.GONE);
        tb_view3.setVisibility(View.GONE);
    }

    private void resetTextView() {
        mTabChatTv.setTextColor(Color.BLACK);
        mTabFriendTv.setTextColor(Color.BLACK);
        mTabContactsTv.setTextColor(Color.BLACK);
    }

    /**
     * 表格初始化
     * <p/>
     * boolean isEntry是否为正式员工
     */
    public void initGridview(boolean isEntry) {
        // The grid is looked up again on each call and given a transparent selector, so taps show
        // no highlight.
        gview = (GridView) mRootView.findViewById(R.id.gridview);
        gview.setSelector(new ColorDrawable(0));
        data_list = new ArrayList<Map<String, Object>>();

        if (isEntry) {
            dealTrueView();
        } else {
            dealFlaseView();
        }
        String[] from = {"image", "text"};
        sim_adapter = new SimpleAdapter(getActivity(), data_list,
                R.layout.gridview_item, from, new int[]{R.id.image, R.id.text});
        gview.setAdapter(sim_adapter);
        if (isEntry) {
            // Entry-mode tiles are routed by position to match iconNameEntry1. Every branch that
            // opens an activity leaves the grid disabled until onResume; tile 7 waits on
            // dealList's network reply.
            gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //防重复点击
                    gview.setEnabled(false);
                    // A negative network state is treated as offline: a toast appears and the grid
                    // is enabled again right away, because no activity will open.
                    if (NetUtil.getNetState(getActivity()) < 0) {
                        Toast.makeText(getActivity(), "网络似乎开小差了呢，请检查一下网络", Toast.LENGTH_SHORT).show();
                        gview.setEnabled(true);
                    } else {
                        if (position == 0) {
                            Intent shiftsIntent = new Intent(getActivity(),
                                    ShiftsActivity.class);
                            // ouId and staffId are attached only when ouId is non-empty. The other
                            // tiles pass ouId as it is, even when it is null.
                            if (ouId != null && !"".equals(ouId) && !TextUtils.isEmpty(ouId)) {
                                shiftsIntent.putExtra("ouId", ouId);
                                shiftsIntent.putExtra("staffId", staffId);
                            }
                            startActivity(shiftsIntent);
                        } else if (position == 1) {
                            Intent attIntent = new Intent(getActivity(),
                                    AttMainActivity.class);
                            attIntent.putExtra("ouId", ouId);
                            startActivity(attIntent);
                        } else if (position == 2) {
                            Intent addWorkIntent = new Intent(getActivity(),
                                    OffWorkActivity.class);
                            addWorkIntent.putExtra("kind", "addWork");
                            addWorkIntent.putExtra("ouId", ouId);
                            startActivity(addWorkIntent);
                        } else if (position == 3) {
                            Intent offWorkIntent = new Intent(getActivity(),
                                    OffWorkActivity.class);
                            offWorkIntent.putExtra("kind", "offWork");
                            offWorkIntent.putExtra("ouId", ouId);
                            startActivity(offWorkIntent);
                        } else if (position == 4) {
                            Intent salaryIntent = new Intent(getActivity(),
                                    SalaryActivity.class);
                            salaryIntent.putExtra("ouId", ouId);
                            startActivity(salaryIntent);
                        } else if (position == 5) {
                            Intent welfareIntent = new Intent(getActivity(),
                                    WelfareActivity.class);
                            welfareIntent.putExtra("ouId", ouId);
                            startActivity(welfareIntent);
                        } else if (position == 6) {
                            Intent trainIntent = new Intent(getActivity(),
                                    TrainActivity.class);
                            trainIntent.putExtra("ouId", ouId);
                            startActivity(trainIntent);
                        } else if (position == 7) {
                            dealList();
                        }
                    }
                }
            });
        } else {
            // Non-entry tiles: only positions 0 and 1 open screens. Other positions enable the
            // grid again and do nothing.
            gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    //防重复点击
                    gview.setEnabled(false);
                    if (NetUtil.getNetState(getActivity()) < 0) {
                        Toast.makeText(getActivity(), "网络似乎开小差了呢，请检查一下网络", Toast.LENGTH_SHORT).show();
                        gview.setEnabled(true);
                    } else {
                        if (position == 0) {
                            Intent gojobIntent = new Intent(getActivity(),
                                    GoJobActivity.class);
                            gojobIntent.putExtra("staffId", staffId);
                            gojobIntent.putExtra("ouId", ouId);
                            // Passes the canEdit value derived from the selected record's status
                            // (SS3 or SS0 means true).
                            gojobIntent.putExtra("canEdit", canEdit);
                            startActivity(gojobIntent);
                        } else if (position == 1) {
                            Intent trainIntent = new Intent(getActivity(),
                                    TrainActivity.class);
                            trainIntent.putExtra("ouId", ouId);
                            startActivity(trainIntent);
                        } else {
                            gview.setEnabled(true);
                            return;
                        }
                    }
                }
            });
        }

    }

    /**
     * 获取列表信息,并通过ouId查询
     */
    private void dealList() {

        // Cleared before each fetch, so the list sent to DesertListActivity holds only this
        // response's records.
        if (desertLists.size() > 0) {
            desertLists.clear();
        }

        // The user id from pk_user is part of the path, and ouId narrows the records to the
        // selected organisation.
        String out_url = "https://api.example/mobile/approval/records/"
                + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addBodyParameter("ouId", ouId);
        requestParams.setConnectTimeout(20000);
        requestParams.addHeader("token",
                SharedPreferencesUtils.getString(mainActivity, "pk_session",
                        ""));

        org.xutils.x.http().get(requestParams, new CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject status = jsonObject.getJSONObject("status");
                    String code = status.optString("code");
                    if (code.equals("0")) {

                        JSONArray array = jsonObject.getJSONArray("data");
                        // A non-empty result opens the record list; an empty one goes straight to
                        // startAc.
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                DesertBean bean = new DesertBean();
                                JSONObject objBean = (JSONObject) array.get(i);

                                bean.setStatus(objBean.optString("status"));
                                bean.setAppraiser(objBean.optString("appraiser"));
                                bean.setCreatedAt(objBean.optString("createdAt"));
                                bean.setUpdatedAt(objBean.optString("updatedAt"));
                                bean.setRemark(objBean.optString("remark"));
                                bean.setObjectId(objBean.optString("objectId"));
                                bean.setOuId(objBean.optString("ouId"));
                                bean.setuId(objBean.optString("uId"));

                                DesertConPojo conPojo = new DesertConPojo();
                                JSONObject conObj = objBean
                                        .getJSONObject("content");
                                conPojo.setLeaveTime(conObj
                                        .optString("leaveTime"));
                                conPojo.setReason(conObj.optString("reason"));
                                conPojo.setType(conObj.optString("type"));

                                bean.setContent(conPojo);

                                // userName is not in the response; each bean gets the name of the
                                // currently selected staff record.
                                bean.setUserName(userName);

                                desertLists.add(bean);
                            }
                            Intent mIntent = new Intent(getActivity(),
                                    DesertListActivity.class);
                            // The list goes through the intent as a Serializable extra, so
                            // DesertBean and DesertConPojo must be serializable for it to be
                            // delivered.
                            mIntent.putExtra("desertLists",
                                    (Serializable) desertLists);
                            mIntent.putExtra("ouId", ouId);
                            mIntent.putExtra("avatar", avatar);
                            mIntent.putExtra("enterTime", enterTime);
                            mIntent.putExtra("positionName", positionName);
                            mIntent.putExtra("staffId", staffId);
                            startActivity(mIntent);
                        } else {
                            startAc();
                        }
                    } else {
                        // Code "110" sends the user to login and exits the client. Other non-zero
                        // codes only enable the grid again.
                        if (code.equals("110")) {
                            Intent mIntent = new Intent(getActivity(),
                                    Activity_login.class);
                            startActivity(mIntent);
                            ActivityUtil.exitClient(getActivity());
                        }
                        gview.setEnabled(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On network failure the grid is enabled again, since no activity opened and
                // onResume will not fire.
                gview.setEnabled(true);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                }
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
     * 无记录时显示离职界面.
     */
    private void startAc() {
        // Used when there are no resignation records; it passes the selected record's details,
        // tagged with "MainActivity" as the "class" extra.
        Intent mIntent = new Intent(getActivity(), DesertActivity.class);
        mIntent.putExtra("ouId", ouId);
        mIntent.putExtra("class", "MainActivity");
        mIntent.putExtra("avatar", avatar);
        mIntent.putExtra("enterTime", enterTime);
        mIntent.putExtra("positionName", positionName);
        startActivity(mIntent);
    }

    /**
     * Appends the eight entry tiles to data_list without clearing it, and needs data_list to have
     * been created by initGridview first.
     */
    public List<Map<String, Object>> getData() {
        for (int i = 0; i < iconEntry1.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", iconEntry1[i]);
            map.put("text", iconNameEntry1[i]);
            data_list.add(map);
        }
        return data_list;
    }

    /**
     * Binds every view field and wires the tab, city, cancel and search listeners. It starts with
     * the non-entry views hidden, so nothing of that mode shows until dealFalse runs.
     */
    public void initView() {
        edit_search = (EditText) mRootView.findViewById(R.id.edit_search);
        position_lv = (ListView) mRootView.findViewById(R.id.position_lv);
        main_title_tv = (TextView) mRootView.findViewById(R.id.main_title_tv);
        iv_oneshop_arrow = (ImageView) mRootView
                .findViewById(R.id.iv_oneshop_arrow);
        gview = (GridView) mRootView.findViewById(R.id.gridview);
        loginLin = (LinearLayout) mRootView.findViewById(R.id.frag_main_login);
        tv_city = (TextView) mRootView.findViewById(R.id.tv_city);
        city_line = (LinearLayout) mRootView.findViewById(R.id.city_line);
        ll_app_mian = (LinearLayout) mRootView.findViewById(R.id.ll_app_mian);
        viewPager = ((ViewPager) mRootView.findViewById(R.id.vp));
        mTabContactsTv = (TextView) mRootView.findViewById(R.id.id_contacts_tv);
        mTabFriendTv = (TextView) mRootView.findViewById(R.id.id_friend_tv);
        mTabChatTv = (TextView) mRootView.findViewById(R.id.id_chat_tv);

        tb_view1 = mRootView.findViewById(R.id.tb_view1);
        tb_view2 = mRootView.findViewById(R.id.tb_view2);
        tb_view3 = mRootView.findViewById(R.id.tb_view3);

        main_cancel_tv = (TextView) mRootView
                .findViewById(R.id.main_cancel_tv);

        id_tab_chat_ll = (LinearLayout) mRootView
                .findViewById(R.id.id_tab_chat_ll);
        id_tab_friend_ll = (LinearLayout) mRootView
                .findViewById(R.id.id_tab_friend_ll);
        id_tab_contacts_ll = (LinearLayout) mRootView
                .findViewById(R.id.id_tab_contacts_ll);

        id_tab_chat_ll.setOnClickListener(onClickListener);
        id_tab_friend_ll.setOnClickListener(onClickListener);
        id_tab_contacts_ll.setOnClickListener(onClickListener);
        edit_search.setOnEditorActionListener(this);
        edit_search.addTextChangedListener(this);
        city_line.setOnClickListener(onClickListener);
        mPageVp = (ViewPager) mRootView.findViewById(R.id.vPager);

        nLoginLin = (RelativeLayout) mRootView.findViewById(R.id.frag_main_nlogin);

        main_cancel_tv.setOnClickListener(onClickListener);

        nLoginLin.setVisibility(View.GONE);
        mPageVp.setVisibility(View.GONE);
        ll_app_mian.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit, including clearing, swaps the city button for the cancel button; only the
        // cancel click restores the city button.
        main_cancel_tv.setVisibility(View.VISIBLE);
        city_line.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 点击搜索按钮
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // On the search key, the keyboard is hidden and the query is stored on the activity,
            // then the pager is rebuilt. searched is set so that cancel later rebuilds it
            // unfiltered.
            KeyBordUtil.hideKeyBord(getActivity(), edit_search);

            mainActivity.setSearchStr(edit_search.getText().toString());
            initViewpager();
            searched = true;
        }
        // Returning false leaves the event unconsumed, so the editor's default handling still
        // runs.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the city picker's request 10 with result 11 is handled, and only when data is
        // present.
        if (resultCode == 11 && requestCode == 10) {
            if (data != null) {
                JobCity jobCity = (JobCity) data.getSerializableExtra("city");
                areaId = jobCity.getAreaId();
                areaName = jobCity.getAreaName();
                // Every "市" character is removed before display, so "上海市" shows as "上海". areaName
                // itself and the forwarded areaId stay unchanged.
                if (areaName.contains("市")) {
                    tv_city.setText(areaName.replace("市", ""));
                } else {
                    tv_city.setText(areaName);
                }
                mainActivity.setAreaId(areaId);
                // The pager is rebuilt after the area id reaches MainActivity, so the new
                // fragments are created with the chosen city.
                initViewpager();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 注销广播接收
        getActivity().unregisterReceiver(stateRec);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scheduled != null) {
            // shutdownNow stops future ticks from the latest banner timer.
            scheduled.shutdownNow();
        }
    }

    /**
     * Static, so it is shared by every instance of this fragment and survives until the process
     * ends.
     */
    private static boolean isBack = true;

    @Override
    public void onTrimMemory(int level) {
        // 在低内存的时候,会调用起来
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isBack = true;
            Log.i("", "");
        }
    }

}
