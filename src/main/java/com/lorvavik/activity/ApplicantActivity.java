/*
 * Builds a job-listing screen with two parts: a banner carousel of ad images loaded over HTTP, and
 * a three-tab ViewPager of fragments filtered by a chosen city and a search string. The activity
 * keeps areaId and searchStr and exposes them through the CityInterface getters and setters. Each
 * city choice, search submission or search cancel updates those values and then calls
 * initViewpager to rebuild the fragment pager. The banner path runs initImages, whose success
 * callback calls dealPhotos; dealPhotos builds the pages, attaches the adapter and listener, and
 * starts a timer that posts page advances to a Handler. onDestroy stops that timer and clears
 * queued messages.
 */
package com.lorvavik.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lorvavik.Bean.JobCity;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.mainmodule.FragmentPageAll;
import com.lorvavik.mainmodule.FragmentPagePart;
import com.lorvavik.mainmodule.FragmentPagePractice;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.ImageLoaderUtil;
import com.lorvavik.utils.KeyBordUtil;

import java.lang.ref.WeakReference;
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
 * The activity is its own click, editor-action and text-change listener, so one onClick switch
 * handles the header buttons and all three tabs.
 */
public class ApplicantActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher, CityInterface {
    /**
     * Set first in onCreate. The activity holds itself strongly while alive, so weak.get() returns
     * this wherever it is passed as context or listener.
     */
    private WeakReference<ApplicantActivity> weak;
    private ViewPager mPageVp, vp_applicant_image;
    private TextView mTabContactsTv;
    private TextView mTabFriendTv;
    private TextView mTabChatTv, tv_city,
            tv_apolicant_cancel;
    private LinearLayout ll_applicant_back, ll_applicant_city;
    private LinearLayout id_tab_contacts_ll,
            id_tab_friend_ll;
    private LinearLayout id_tab_chat_ll;
    private List<Fragment> mFragmentList;
    private FragmentViewPagerAdapter mFragmentAdapter;
    /**
     * Selected tab, 0 to 2. It survives initViewpager rebuilds so the same tab stays selected
     * after a city or search change.
     */
    private int currentIndex = 0;
    private View tb_view1, tb_view2, tb_view3;
    public String areaId;
    public String areaName;
    private EditText et_applicant_search;
    private String searchStr;
    /**
     * True only after a search was submitted from the keyboard. Cancel uses it to skip a rebuild
     * when nothing was searched.
     */
    private boolean searched;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weak = new WeakReference<>(this);
        ActivityUtil.activityList.add(this);
        setContentView(R.layout.activity_applicant);
        // Must exist before initImages, because the asynchronous success callback appends to this
        // list.
        images = new ArrayList<>();
        // initview must run before initData and initListener, since both dereference the view
        // fields it assigns.
        initview();
        initImages();
        initData();
        initListener();

    }


    /**
     * 初始化控件
     */
    private void initview() {
        mPageVp = (ViewPager) findViewById(R.id.vp_applicant_position);
        vp_applicant_image = (ViewPager) findViewById(R.id.vp_applicant_image);
        mTabContactsTv = (TextView) findViewById(R.id.id_contacts_tv);
        mTabFriendTv = (TextView) findViewById(R.id.id_friend_tv);
        mTabChatTv = (TextView) findViewById(R.id.id_chat_tv);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tb_view1 = findViewById(R.id.tb_view1);
        tb_view2 = findViewById(R.id.tb_view2);
        tb_view3 = findViewById(R.id.tb_view3);
        id_tab_chat_ll = (LinearLayout) findViewById(R.id.id_tab_chat_ll1);
        id_tab_friend_ll = (LinearLayout) findViewById(R.id.id_tab_friend_ll1);
        id_tab_contacts_ll = (LinearLayout) findViewById(R.id.id_tab_contacts_ll1);
        ll_applicant_back = (LinearLayout) findViewById(R.id.ll_applicant_back);
        ll_applicant_city = (LinearLayout) findViewById(R.id.ll_applicant_city);
        tv_apolicant_cancel = (TextView) findViewById(R.id.tv_apolicant_cancel);
        et_applicant_search = (EditText) findViewById(R.id.et_applicant_search);
    }

    /**
     * 加载必要数据
     */
    private void initData() {
        // The search string is set to empty before the pager is first built.
        weak.get().setSearchStr("");
        initViewpager();
    }

    /**
     * 控件点击事件监听
     */
    private void initListener() {
        ll_applicant_back.setOnClickListener(weak.get());
        ll_applicant_city.setOnClickListener(weak.get());
        tv_apolicant_cancel.setOnClickListener(weak.get());
        id_tab_chat_ll.setOnClickListener(weak.get());
        id_tab_friend_ll.setOnClickListener(weak.get());
        id_tab_contacts_ll.setOnClickListener(weak.get());
        et_applicant_search.setOnEditorActionListener(this);
        et_applicant_search.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_applicant_back:
                // The keyboard is hidden before finishing, while the edit text is still attached.
                KeyBordUtil.hideKeyBord(weak.get(), et_applicant_search);
                weak.get().finish();
                break;
            case R.id.ll_applicant_city:
                // Request code 10 pairs with case 10 in onActivityResult. The "class" extra passes
                // the caller's name to the chooser.
                Intent mIntent =new Intent(weak.get(), CityListActivity.class);
                mIntent.putExtra("class", "ApplicantActivity");
                startActivityForResult(mIntent, 10);
                break;
            case R.id.tv_apolicant_cancel:
                // The visibility changes must come after setText. Clearing the text fires
                // onTextChanged, which shows the cancel button and hides the city picker; these
                // lines then undo that.
                et_applicant_search.setText("");
                tv_apolicant_cancel.setVisibility(View.GONE);
                ll_applicant_city.setVisibility(View.VISIBLE);
                KeyBordUtil.hideKeyBord(weak.get(), et_applicant_search);
                // Rebuilds only when a submitted search was active, so cancelling unsubmitted text
                // leaves the fragments as they are.
                if (searched) {
                    searched = false;
                    weak.get().setSearchStr("");
                    initViewpager();
                }
                break;
            case R.id.id_tab_chat_ll1:
                // When the page actually changes, setCurrentItem fires the pager's onPageSelected,
                // which resets colours. The direct select call also covers tapping the tab already
                // shown. currentIndex is kept for later rebuilds.
                mPageVp.setCurrentItem(0);
                selectFrist();
                currentIndex = 0;
                break;
            case R.id.id_tab_friend_ll1:
                mPageVp.setCurrentItem(1);
                selectSecond();
                currentIndex = 1;
                break;
            case R.id.id_tab_contacts_ll1:
                mPageVp.setCurrentItem(2);
                selectThrid();
                currentIndex = 2;
                break;
            default:
                break;

        }
    }

    /**
     * Ad image URLs, in the order the response lists them.
     */
    private List<String> images;
    //数组负责存放要显示的图片
    private ArrayList<ImageView> imageSource;
    //圆点指示
    private ArrayList<View> dots;
    //切换当前显示的圆点的位置,就是页数
    private int currPage = 0;
    /**
     * Last selected banner page, used to clear its dot on the next selection.
     */
    private int oldPage = 0;
    // 轮播定时器
    private ScheduledExecutorService mExec;

    /**
     * Sends a GET request for the ad list. On status code "0" it copies each data entry into
     * images and builds the carousel. Any other code or a JSON error leaves the carousel unbuilt.
     * A network error shows a toast.
     */
    private void initImages() {
        String url = "https://www.app-host.example/mobile/ADManager/homeADImages";
        RequestParams requestParams = new RequestParams(url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = null;
                try {
                    json = new JSONObject(result);

                    // optString gives an empty string when code is missing, so a missing code
                    // fails the "0" check instead of throwing.
                    String code = json.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        JSONArray array = json.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            images.add((String) array.get(i));
                        }
                        dealPhotos();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(weak.get(), "网络异常!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Builds one ImageView per URL and pads the list to at least three pages. It binds the pager,
     * adapter and dots, then starts the auto-advance timer. The placeholder image shows while
     * loading, on failure and for an empty URI.
     */
    private void dealPhotos() {
        imageSource = new ArrayList<>();

        ImageLoader imageLoader = ImageLoaderUtil.getLoader(weak.get());
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.moren_picture)
                .showImageOnFail(R.mipmap.moren_picture)
                .showImageOnLoading(R.mipmap.moren_picture).cacheInMemory(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.RGB_565).delayBeforeLoading(100)
                .build();
        for (int i = 0; i < images.size(); i++) {
            ImageView imageView = new ImageView(weak.get());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The style query suffix is appended to every ad URL before loading.
            imageLoader.displayImage(images.get(i) + "?x-oss-process=style/AD", imageView, displayImageOptions);
            imageSource.add(imageView);
        }
        // 图片不足三张时用默认图补足
        if (imageSource.size() < 3) {
            // Example: with 1 ad URL, i runs 1 and 2, adding two padding views for 3 pages. With 5
            // URLs no padding is added and there are 5 pages.
            for (int i = imageSource.size(); i < 3; i++) {
                ImageView imageView = new ImageView(weak.get());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage("drawable://2130903105", imageView);
                imageSource.add(imageView);
            }
        }
        //添加底部的点点
        dots = new ArrayList<View>();
        // There are always exactly three dot views, even with more pages. onPageSelected maps
        // pages onto them with modulo.
        dots.add(findViewById(R.id.dot1));
        dots.add(findViewById(R.id.dot2));
        dots.add(findViewById(R.id.dot3));

        MyPagerAdapter mAdapter = new MyPagerAdapter();
        vp_applicant_image.setAdapter(mAdapter);
        //页面改变监听
        MyPageChangeListener myPageChangeListener = new MyPageChangeListener();
        vp_applicant_image.setOnPageChangeListener(myPageChangeListener);
        // 定时任务 定时改变页面从而淡出图片的效果
        mExec = Executors.newSingleThreadScheduledExecutor();
        ViewPagerTask mTask = new ViewPagerTask();

        // The first advance comes after 2 seconds, then every 2 seconds. The task runs on the
        // executor's thread, so it only updates currPage and posts a message. The Handler, created
        // during activity construction, moves the pager.
        mExec.scheduleAtFixedRate(mTask, 2, 2, TimeUnit.SECONDS);

    }

    /**
     * 实现task接口，定时改变图片的index
     */
    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // Wraps around the page count. Example with 3 pages: 0, 1, 2, 0.
            currPage = (currPage + 1) % imageSource.size();
            //获取消息，用以告知图片改变进行渲染
            handler.sendEmptyMessage(0);

        }
    }

    //定时改变图片样式
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Changing the page fires onPageSelected, which sets currPage again. After a manual
            // swipe, the timer continues from the swiped page.
            vp_applicant_image.setCurrentItem(currPage);
        }
    };

    /**
     * 实现 OnPageChangeListener 监听
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Tracks the scroll states. Dragging (1) sets it false; any other non-idle state, such as
         * settling, sets it true. It is read when the pager goes idle.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrollStateChanged(int arg0) {
            switch (arg0) {
                case 1:// 手势滑动中
                    isAutoPlay = false;
                    break;
                case 0:// 空闲中
                    // A drag that settles normally sets isAutoPlay true before idle, so no jump
                    // happens. Only a drag that goes straight to idle, such as pulling past an
                    // edge page, reaches these branches. Past the last page it jumps to the first;
                    // past the first it jumps to the last.
                    if (vp_applicant_image.getCurrentItem() == vp_applicant_image.getAdapter().getCount() - 1 && !isAutoPlay) {
                        vp_applicant_image.setCurrentItem(0);
                    } else if (vp_applicant_image.getCurrentItem() == 0 && !isAutoPlay) {
                        vp_applicant_image.setCurrentItem(vp_applicant_image.getAdapter().getCount() - 1);
                    }
                    break;
                default:                    isAutoPlay = true;
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // 描绘小圆点的变化
            dots.get(oldPage % dots.size()).setBackgroundResource(R.drawable.dot_normal);
            // Example with 5 pages: selecting page 3 lights dot 3 % 3 = 0, the first dot, and
            // clears the dot of the previous page the same way.
            dots.get(position % dots.size()).setBackgroundResource(R.drawable.dot_focused);
            //重设位置
            oldPage = position;
            // Keeps the timer's next step relative to the page just shown.
            currPage = position;
        }

    }

    /**
     * 实现PagerAdapter适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // After padding in dealPhotos this is at least 3.
            return imageSource.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so an identity check
            // matches page to view.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Views stay in imageSource, so a removed page can be re-added when the pager
            // instantiates it again.
            container.removeView(imageSource.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageSource.get(position));
            return imageSource.get(position);

        }

    }


    /**
     * 加载viewpager，加载fragment
     */
    public void initViewpager() {
        // Called on first load and after every city or search change. Each call creates three new
        // fragments and a new adapter, then restores currentIndex so the user stays on the same
        // tab.
        mFragmentList = new ArrayList<>(); //新建一个集合保存fragment

        FragmentPagePart fgpart = new FragmentPagePart(); //新建各个fragment
        FragmentPagePractice fgprac = new FragmentPagePractice();
        FragmentPageAll fgall = new FragmentPageAll();

        mFragmentList.add(fgpart); //将fragment 放入集合保存
        mFragmentList.add(fgprac);
        mFragmentList.add(fgall);

        FragmentManager childFragmentManager;
        childFragmentManager = getSupportFragmentManager();  //获取fragmentmanager

        //滑动的adapter
        mFragmentAdapter = new FragmentViewPagerAdapter(childFragmentManager, mFragmentList);

        mPageVp.setAdapter(mFragmentAdapter); //设置viewpager adapter
        mFragmentAdapter.notifyDataSetChanged();//更新内容
        // With exactly three pages, a limit of 3 keeps every page alive after it is created.
        mPageVp.setOffscreenPageLimit(3);
        mPageVp.setCurrentItem(currentIndex);//默认加载界面

        // The page listener is attached only below, so the tab highlight for the restored index is
        // applied here directly.
        if (currentIndex == 0) {
            selectFrist();
        } else if (currentIndex == 1) {
            selectSecond();
        } else if (currentIndex == 2) {
            selectThrid();
        }

        //定义 页面滑动状态的监听
        mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            //页面选择监听
            @Override
            public void onPageSelected(int arg0) {
                //重置文本颜色
                resetTextView();
                // Recorded so that a later rebuild or tab tap starts from this tab.
                currentIndex = arg0;
                //根据position设置对应
                switch (arg0) {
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
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    //设置第三个图标被选中的颜色背景
    private void selectThrid() {
        // Colours only the selected tab's text and shows only its underline view. Turning the
        // other tabs' text black is left to resetTextView in onPageSelected.
        mTabContactsTv.setTextColor(Color.parseColor("#42BC55"));
        id_tab_chat_ll.setBackgroundResource(0);
        id_tab_friend_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.GONE);
        tb_view2.setVisibility(View.GONE);
        tb_view3.setVisibility(View.VISIBLE);
    }

    //设置第二个图标被选中的颜色
    private void selectSecond() {
        mTabFriendTv.setTextColor(Color.parseColor("#42BC55"));
        id_tab_chat_ll.setBackgroundResource(0);
        id_tab_contacts_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.GONE);
        tb_view2.setVisibility(View.VISIBLE);
        tb_view3.setVisibility(View.GONE);
    }

    //设置第一个图标被选中的颜色
    private void selectFrist() {
        mTabChatTv.setTextColor(Color.parseColor("#42BC55"));
        id_tab_friend_ll.setBackgroundResource(0);
        id_tab_contacts_ll.setBackgroundResource(0);
        tb_view1.setVisibility(View.VISIBLE);
        tb_view2.setVisibility(View.GONE);
        tb_view3.setVisibility(View.GONE);
    }

    /**
     * 重置三个文本颜色
     */
    private void resetTextView() {
        mTabChatTv.setTextColor(Color.BLACK);
        mTabFriendTv.setTextColor(Color.BLACK);
        mTabContactsTv.setTextColor(Color.BLACK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 16 from the chooser is handled; other result codes are ignored.
        if (resultCode == 16) {
            switch (requestCode) {
                case 10:
                    if (data != null) {
                        // Reads the chosen JobCity from the "city" extra.
                        JobCity select=(JobCity) data.getSerializableExtra("city");
                        areaId = select.getAreaId();
                        areaName = select.getAreaName();
                        // replace removes every occurrence of 市, so 广州市 is shown as 广州. The full
                        // name stays in areaName.
                        if (areaName.contains("市")) {
                            tv_city.setText(areaName.replace("市", ""));
                        } else {
                            tv_city.setText(areaName);
                        }
                        // The new id is stored before initViewpager rebuilds the fragments.
                        weak.get().setAreaId(areaId);
                        initViewpager();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }


    @Override
    public String getSearchStr() {
        return searchStr;
    }

    @Override
    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    // 搜索键点击监听
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 如果actionId是搜索的id，则进行下一步的操作
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // On the keyboard's search action, the keyboard is hidden, the typed text is stored as
            // the search string, the pager is rebuilt, and searched is set so cancel knows to
            // rebuild. Other actions are ignored.
            KeyBordUtil.hideKeyBord(weak.get(), et_applicant_search);
            weak.get().setSearchStr(et_applicant_search.getText().toString());
            initViewpager();
            searched = true;
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any text change, including clearing the field, shows the cancel button in place of the
        // city picker.
        tv_apolicant_cancel.setVisibility(View.VISIBLE);
        ll_applicant_city.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onDestroy() {
        // mExec is null when the ad request never succeeded, because the timer is only created in
        // dealPhotos.
        if (mExec != null) {
            mExec.shutdownNow();
        }
        // Removes page-advance messages already queued, so none reach the pager after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
