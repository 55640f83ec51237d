/*
 * Hosts the app's main screen: four fragment pages in a ViewPager, driven by four bottom tab rows,
 * plus the area, staff, ou and search values that pages read and write through the getters and
 * setters. onCreate reads the installed version, registers two broadcast receivers, starts the
 * location service, builds the tabs and asks for permissions. Its getVersion call starts the
 * self-update path, which runs asynchronously from getVersion's onFinished through
 * downloadOrInstallUpdate and downloadNewVersionApk to install. The three update dialogs are
 * created once and shared, so each step rebinds their click listeners just before showing them.
 * Push broadcasts light a red badge on the third tab and may open a dialog.
 */
package com.lorvavik.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorvavik.Bean.RequirePojo;
import com.lorvavik.R;
import com.lorvavik.base.BaseActivity;
import com.lorvavik.base.DoWorkFactory;
import com.lorvavik.base.IWork;
import com.lorvavik.mainmodule.FragmentPageMain;
import com.lorvavik.minemodule.FragmentPageMine;
import com.lorvavik.monneymodule.FragmentPageMoney;
import com.lorvavik.newsmodule.FragmentPageNews;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.AppPath;
import com.lorvavik.utils.DownloadFile;
import com.lorvavik.utils.FileUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.PermissionsUtil;
import com.lorvavik.utils.PrintUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import com.lorvavik.utils.NetUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainActivity extends BaseActivity implements View.OnClickListener,CityInterface {
    /**
     * Request code used for the permission request in onCreate; onActivityResult finishes this
     * screen when a result with this code comes back as RESULT_OK.
     */
    private static final int REQUEST_CODE = 0x02;
    private int selectedTabColor = 0xff42bc55;
    private int unselectedTabColor = 0xff999999;
    private RelativeLayout line1, line2, line3, line4;
    private TextView textview, textview2, textview3, textview4;
    private ImageView imageview, imageview2, imageview3, imageview4;
    /**
     * Shared values that the pages read and write through the accessors below; only setstaffId has
     * a side effect.
     */
    private String areaId;
    private String staffId;
    private String ouId;
    private String searchStr;
    private NewsRec newsRec;
    private SettingRec settingRec;
    private Intent intent;
    private String serverVersion;
    private String downloadUrl;
    private String versionName;
    private int versionCode;
    private String packageName;
    /**
     * Holds the last compareVersion(server, installed) result; a positive value means the server
     * has a newer version.
     */
    private int compare;
    /**
     * All three dialogs are reused for every prompt. choiseDialog offers to install a cached APK,
     * choiseDialogSoft offers an optional download, and choiseDialogHard only ever gets a confirm
     * listener.
     */
    private SweetAlertDialog choiseDialog, choiseDialogSoft, choiseDialogHard;
    /**
     * Set from the launching intent's "news" extra; when true, the pager opens on page 2 instead
     * of page 0.
     */
    private boolean isFromNews;
    /**
     * Badge on the third tab. NewsRec makes it visible for every push broadcast.
     */
    public ImageView small_red_image3;
    private SweetAlertDialog messageDialog;
    public ViewPager viewPager;
    private List<Fragment> fragmentList;
    /**
     * Filled from the server's forceUpdate flag. While it is false, the download prompt can be
     * declined.
     */
    private boolean forceUpdate = false;
    private List<RequirePojo> allJobList;
    private List<RequirePojo> partList;
    private List<RequirePojo> innerList;
    private int flags;

    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getstaffId() {
        return staffId;
    }

    /**
     * Storing the staff id also broadcasts it together with the current ouId. Callers that change
     * both values must call setouId first, or the receivers get the old ouId.
     */
    public void setstaffId(String staffId) {
        this.staffId = staffId;
        Intent intent = new Intent();
        intent.setAction("att_update_action");
        intent.putExtra("staffId", staffId);
        intent.putExtra("ouId", ouId);
        sendBroadcast(intent);
    }

    public String getouId() {

        return ouId;
    }

    public void setouId(String ouId) {
        this.ouId = ouId;
    }

    @Override
    public String getSearchStr() {
        return searchStr;
    }

    @Override
    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom);
        ActivityUtil.activityList.add(this);
        // versionName, versionCode and packageName come from the installed package. versionName is
        // later compared with the server version, and packageName is sent as the update identifier
        // and used to name the cached APK.
        PackageManager pm = getPackageManager();
        PackageInfo pi =null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionName = pi.versionName;
        versionCode = pi.versionCode;
        packageName = pi.packageName;
        // The update dialogs are built once here and reused. Their listeners are set each time one
        // is shown, so the most recent caller decides what confirm does.
        choiseDialogHard = MyDialog.getConfirmDialog(this, "有新版本啦，开始下载");
        choiseDialogSoft = MyDialog.getChoiseDialog(this, "有新版本啦，是否下载？");
        choiseDialog = MyDialog.getChoiseDialog(this, "新版本下载完成，是否安装？");
        // getVersion is asynchronous, so its callback can fire after the rest of onCreate. It
        // needs packageName, which is set above.
        getVersion();
        settingRec = new SettingRec();
        newsRec = new NewsRec();
        // Both receivers are unregistered in onDestroy, so these two registrations must stay
        // paired with those calls.
        registerReceiver(settingRec, new IntentFilter("com.o4bs.setting_activity"));
        registerReceiver(newsRec, new IntentFilter("com.o4bs.news.action"));
        // LocationService reacts to the "att_update_action" broadcast of setstaffId, so it runs before the home tab sends it.
        startService(new Intent(this, com.lorvavik.service.LocationService.class));
        // A single message dialog is reused for every "Mass_To_Staff" push. NewsRec swaps in the
        // title and text, and confirm only closes it.
        messageDialog = MyDialog.getConfirmDialog(this, "", "");
        messageDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                messageDialog.dismiss();
            }
        });
        // The intent's flags are kept in flags, and the "news" extra decides the starting page in
        // initViewPager.
        intent = getIntent();
        if (intent != null) {
            isFromNews = intent.getBooleanExtra("news", false);
            flags = intent.getFlags();
        }
        initView();
        AppPath.setBasePath(this);
        // Asks for the five permissions in PERMISSIONS under REQUEST_CODE.
        PermissionsUtil.requestPermissions(this, REQUEST_CODE, PERMISSIONS);

    }

    /**
     * Binds the four tab rows with their labels and icons, styles the first tab by hand, wires the
     * row clicks and then builds the pager.
     */
    private void initView() {

        viewPager = (ViewPager) findViewById(R.id.itemViewPager);
        line1 = (RelativeLayout) findViewById(R.id.line1);
        line2 = (RelativeLayout) findViewById(R.id.line2);
        line3 = (RelativeLayout) findViewById(R.id.line3);
        line4 = (RelativeLayout) findViewById(R.id.line4);
        textview = (TextView) findViewById(R.id.textview);
        // The first tab is styled here because starting on page 0 does not change the pager's
        // current item, so onPageSelected does not run for it.
        textview.setTextColor(selectedTabColor);
        textview2 = (TextView) findViewById(R.id.textview2);
        textview3 = (TextView) findViewById(R.id.textview3);
        textview4 = (TextView) findViewById(R.id.textview4);
        imageview = (ImageView) findViewById(R.id.imageview);
        // A disabled icon marks the selected tab, and onPageSelected keeps exactly one icon
        // disabled.
        imageview.setEnabled(false);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        imageview4 = (ImageView) findViewById(R.id.imageview4);
        small_red_image3 = (ImageView) findViewById(R.id.small_red_image3);

        line1.setOnClickListener(this);
        line2.setOnClickListener(this);
        line3.setOnClickListener(this);
        line4.setOnClickListener(this);
        initViewPager();

    }

    /**
     * Pages are added in the same order as the tab rows line1 to line4, because onClick and
     * onPageSelected both map positions 0 to 3 onto those rows.
     */
    private void initViewPager() {
        fragmentList = new ArrayList<>();
        FragmentPageMain fragmentPageMain = new FragmentPageMain();
        fragmentList.add(fragmentPageMain);
        FragmentPageMoney fragmentPageMoney = new FragmentPageMoney();
        fragmentList.add(fragmentPageMoney);
        FragmentPageNews fragmentPageNews = new FragmentPageNews();
        fragmentList.add(fragmentPageNews);
        FragmentPageMine fragmentPageMine = new FragmentPageMine();
        fragmentList.add(fragmentPageMine);
        // The listener is set before the adapter and the starting page, so the initial jump to
        // page 2 for a news launch reaches it and restyles the tabs.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


                switch (position) {

                    case 0:
                        imageview.setEnabled(false);
                        imageview2.setEnabled(true);
                        imageview3.setEnabled(true);
                        imageview4.setEnabled(true);
                        textview.setTextColor(selectedTabColor);
                        textview2.setTextColor(unselectedTabColor);
                        textview3.setTextColor(unselectedTabColor);
                        textview4.setTextColor(unselectedTabColor);
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:

                        // Pages 1 to 3 need PrintUtil.getUerLogin to return true. Otherwise the
                        // login screen is started and ActivityUtil.exitClient is called, and the
                        // tab restyle below still runs.
                        if (position > 0 & !PrintUtil.getUerLogin(MainActivity.this)){
                            Intent mIntent=new Intent(MainActivity.this, Activity_login.class);
                            startActivity(mIntent);
                            ActivityUtil.exitClient(MainActivity.this);
                        }

                        imageview2.setEnabled(false);
                        imageview.setEnabled(true);
                        imageview3.setEnabled(true);
                        imageview4.setEnabled(true);
                        textview2.setTextColor(selectedTabColor);
                        textview.setTextColor(unselectedTabColor);
                        textview3.setTextColor(unselectedTabColor);
                        textview4.setTextColor(unselectedTabColor);
                        viewPager.setCurrentItem(1);
                        break;
                    case 2:

                        if (position > 0 & !PrintUtil.getUerLogin(MainActivity.this)){
                            Intent mIntent=new Intent(MainActivity.this, Activity_login.class);
                            startActivity(mIntent);
                            ActivityUtil.exitClient(MainActivity.this);
                        }


                        imageview3.setEnabled(false);
                        imageview.setEnabled(true);
                        imageview2.setEnabled(true);
                        imageview4.setEnabled(true);
                        textview3.setTextColor(selectedTabColor);
                        textview2.setTextColor(unselectedTabColor);
                        textview.setTextColor(unselectedTabColor);
                        textview4.setTextColor(unselectedTabColor);
                        viewPager.setCurrentItem(2);
                        break;
                    case 3:

                        if (position > 0 & !PrintUtil.getUerLogin(MainActivity.this)){
                            Intent mIntent=new Intent(MainActivity.this, Activity_login.class);
                            startActivity(mIntent);
                            ActivityUtil.exitClient(MainActivity.this);
                        }


                        imageview4.setEnabled(false);
                        imageview.setEnabled(true);
                        imageview3.setEnabled(true);
                        imageview2.setEnabled(true);
                        textview4.setTextColor(selectedTabColor);
                        textview2.setTextColor(unselectedTabColor);
                        textview.setTextColor(unselectedTabColor);
                        textview3.setTextColor(unselectedTabColor);
                        viewPager.setCurrentItem(3);

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With four pages, a limit of 4 keeps every other page attached, so pages keep their state
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        if (isFromNews){
            viewPager.setCurrentItem(2);
        }else {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                final SweetAlertDialog mDialog = MyDialog.getChoiseDialog(this, "确定要退出吗？");
                mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        mDialog.dismiss();
                        ActivityUtil.exitActivity(MainActivity.this);
                    }
                });
                mDialog.show();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.line2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.line3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.line4:
                viewPager.setCurrentItem(3);
                break;
        }


    }

    /**
     * Closes this screen when the "com.o4bs.setting_activity" broadcast registered in onCreate
     * arrives.
     */
    class SettingRec extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            finish();

        }
    }


    /**
     * Runtime permissions requested from onCreate; the order has no effect on the code shown.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(settingRec);
        unregisterReceiver(newsRec);

    }

    /**
     * Handles the "com.o4bs.news.action" broadcast. The badge is shown first, then the JSON in the
     * JPush EXTRA_EXTRA field picks the reaction by its msgType.
     */
    class NewsRec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            small_red_image3.setVisibility(View.VISIBLE);
            Bundle bundle = intent.getExtras();
            try {
                // Malformed extra JSON lands in the JSONException catch below, after the badge is
                // already visible, and no dialog appears.
                JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                final String msgType = json.optString("msgType");
                final String messageId=json.optString("messageId");

                // "Mass_To_Staff" reuses the shared message dialog. If that dialog is already
                // showing, a new message only replaces its texts.
                if ("Mass_To_Staff".equals(msgType)) {
                    String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                    String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                    messageDialog.setTitleText(title);
                    messageDialog.setContentText(message);

                    if (messageDialog != null && !messageDialog.isShowing()) {
                        messageDialog.show();
                    }
                } else if ("Leave_Evaluation".equals(msgType)) {
                    String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                    String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                    final SweetAlertDialog evalDialog = MyDialog.getConfirmDialog(context, message);
                    evalDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            Intent mIntent=new Intent(MainActivity.this, ComLeaderActivity.class);
                            mIntent.putExtra("messageId", messageId);
                            startActivity(mIntent);
                            evalDialog.dismiss();
                        }
                    });
                    if (evalDialog != null && !evalDialog.isShowing()) {
                        evalDialog.show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Compares dotted numeric versions part by part and returns 1, -1 or 0. Parts compare as
     * integers, so "1.10" beats "1.9": index 1 gives 10 - 9 = 1 and the result is 1. When the
     * shared prefix is equal, any remaining nonzero part of the longer version wins, so "1.2.0"
     * equals "1.2" but "1.2.1" is greater. A non-numeric part throws NumberFormatException from
     * parseInt.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        } else {
            String[] version1Array = version1.split("\\.");
            String[] version2Array = version2.split("\\.");
            Log.d("HomePageActivity", "version1Array==" + version1Array.length);
            Log.d("HomePageActivity", "version2Array==" + version2Array.length);
            int index = 0;
            int minLen = Math.min(version1Array.length, version2Array.length);
            int diff = 0;
            Log.d("HomePageActivity", "verTag2=2222=" + version1Array[index]);
            while (index < minLen) {
                diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index]);
                if (diff != 0) {
                    break;
                }
                index++;
            }
            // diff is nonzero only if the loop broke at the first differing part, and that part
            // alone decides the sign.
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            } else {
                // Reached when the common prefix is equal. Only the longer array has parts left,
                // so at most one of these two loops runs any iterations.
                int i;
                for (i = index; i < version1Array.length; i++) {
                    if (Integer.parseInt(version1Array[i]) > 0) {
                        return 1;
                    }
                }
                for (i = index; i < version2Array.length; i++) {
                    if (Integer.parseInt(version2Array[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            }
        }
    }

    /**
     * Called from the update dialogs. If the APK for serverVersion is cached, it prompts to
     * install it. Otherwise it downloads the APK when a network is connected, or shows a network
     * warning.
     */
    public void downloadOrInstallUpdate() {
        // The cached APK name is built from the package name and server version, so
        // "com.lorvavik" and "1.3.0" give "com.lorvavik_1.3.0.apk". Each server version
        // therefore has its own file.
        final String fileName = packageName + "_" + serverVersion + ".apk";
        // The name must have no directory part. For example, a server version "x/1" gives
        // "com.lorvavik_x/1.apk", whose File.getName is "1.apk", so it is rejected here with a
        // failure toast.
        if (!isPlainFileName(fileName)) {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        final String filePath = AppPath.getAppBasePath() + fileName;
        if (!FileUtil.isDownload(filePath)) {
            if (!NetUtil.isNetworkConnected(this)) {
                final SweetAlertDialog confirmDialog = MyDialog.getConfirmDialog(MainActivity.this, "网络似乎开小差了，请检查一下网络");
                confirmDialog.show();
                confirmDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        confirmDialog.dismiss();
                    }
                });
            } else {
                downloadNewVersionApk(getApplicationContext(), downloadUrl, fileName);
            }
        } else {
            if (fileName.isEmpty()) {
                Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // The file is checked again on confirm, since it may be gone by the time the
                    // user answers.
                    choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            choiseDialog.dismiss();
                            if (FileUtil.isDownload(filePath)) {
                                install(AppPath.getAppBasePath(), fileName);
                            }
                        }
                    });
                    choiseDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            choiseDialog.dismiss();
                        }
                    });
                    choiseDialog.show();
                } catch (Exception e) {
                    Toast.makeText(this, "加载错误", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void getVersion() {
        // Asks the server for the latest version of this package, sending the stored "pk_session"
        // preference as the token header.
        String out_url = "https://www.app-server.example/mobile/systemSetting/latestVersion";
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addParameter("identifier", packageName);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(this, "pk_session", ""));
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    JSONObject state = jsonObject.getJSONObject("status");

                    String code = state.optString("code");
                    String message = state.optString("message");

                    // Status code "0" carries the version data, and "110" shows the token dialog.
                    // Any other code, or a JSONException, leaves serverVersion unset, so
                    // onFinished stops early.
                    if (code.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        serverVersion = data.optString("version");
                        downloadUrl = data.optString("downloadUrl");
                        forceUpdate = data.optBoolean("forceUpdate");
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(MainActivity.this);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after the request ends, whether it succeeded or not. Without
                // both versions there is nothing to compare, so no prompt appears.
                if (versionName == null || serverVersion == null) {
                    return;
                }
                // For example, server "1.3.0" against installed "1.2.9" gives 1, so the update
                // path runs; equal or older server versions stop here.
                compare = compareVersion(serverVersion, versionName);
                if (compare > 0) {
                    final String fileName = packageName + "_" + serverVersion + ".apk";
                    if (!isPlainFileName(fileName)) {
                        return;
                    }
                    final String filePath = AppPath.getAppBasePath() + fileName;
                    // An APK already cached for this server version skips the download and goes
                    // straight to the install prompt.
                    if (FileUtil.isDownload(filePath)) {

                        choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                choiseDialog.dismiss();
                                if (FileUtil.isDownload(filePath)) {
                                    install(AppPath.getAppBasePath(), fileName);
                                }
                            }
                        });
                        choiseDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                choiseDialog.dismiss();
                            }
                        });

                        choiseDialog.show();
                    } else {

                        // A forced update binds only a confirm listener that starts the download.
                        // The optional prompt also gets a cancel that just closes it.
                        if (forceUpdate) {

                            choiseDialogHard.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    choiseDialogHard.dismiss();
                                    downloadOrInstallUpdate();
                                }
                            });
                            choiseDialogHard.show();
                        } else {
                            choiseDialogSoft.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    choiseDialogSoft.dismiss();
                                    downloadOrInstallUpdate();
                                }
                            });
                            choiseDialogSoft.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    choiseDialogSoft.dismiss();
                                }
                            });
                            choiseDialogSoft.show();
                        }

                    }

                }
            }
        });
    }

    /**
     * Runs the download through DoWorkFactory's worker. onWork fetches the file into AppPath's
     * base folder unless it is already there, then hands fileName to onNext, which offers
     * installation once the file exists.
     */
    private void downloadNewVersionApk(final Context context, final String url, final String fileName) {

        IWork<String> iWork = new IWork<String>() {

            @Override
            public String onWork() throws Exception {
                String filePath = AppPath.getAppBasePath() + fileName;
                // Checked again because the file may have arrived since downloadOrInstallUpdate
                // looked, so it is not fetched twice.
                if (!FileUtil.isDownload(filePath)) {
                    DownloadFile.download(getApplicationContext(), url, filePath);
                }
                return fileName;
            }

            @Override
            public int onLoading() {
                return 0;
            }

            @Override
            public int onCompleted() {
                return 0;
            }

            @Override
            public int onError(Throwable e) {
                return 0;
            }

            @Override
            public int onNext(final String fileName) {
                // fileName is the value returned by onWork. If the download left no file at that
                // path, nothing is shown.
                if (fileName.isEmpty()) {
                    Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
                } else {
                    String filePath = AppPath.getAppBasePath() + fileName;
                    if (FileUtil.isDownload(filePath)) {
                        try {

                            choiseDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    choiseDialog.dismiss();
                                    // Unlike the other two install prompts, this one does not
                                    // re-check the file, and install still verifies the name and
                                    // signatures.
                                    install(AppPath.getAppBasePath(), fileName);
                                }
                            });
                            choiseDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    choiseDialog.dismiss();
                                }
                            });

                            choiseDialog.show();
                        } catch (Exception e) {
                            Toast.makeText(context, "加载错误", Toast.LENGTH_SHORT).show();
                        }

                    }
                }


                return 0;
            }

            @Override
            public int onPre() {
                return 0;
            }
        };
        DoWorkFactory.getIDoWork().onDoWork(iWork, null);
    }

    /**
     * 安装应用
     */
    public int install(String filePath, String fileName) {
        // Returns -1 without starting anything when either argument is empty, the name has a
        // directory part, or the APK's package name or signatures differ from this app's.
        // Otherwise it returns 0 and hands the file to the system installer.
        int result;
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)
                || !isPlainFileName(fileName)
                || !isSignedLikeThisApp(new File(filePath, fileName))) {
            result = -1;
        } else {
            result = 0;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is required because the intent is started from the application context
            // rather than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath, fileName)), "application/vnd.android.package-archive");
            getApplicationContext().startActivity(intent);
        }
        return result;
    }

    /**
     * True only when the name has no directory part. "app_1.0.apk" passes, while "../app_1.0.apk"
     * fails because its getName is "app_1.0.apk". Null also fails.
     */
    private static boolean isPlainFileName(String fileName) {
        return fileName != null && new File(fileName).getName().equals(fileName);
    }

    /**
     * Reads the package name and signatures stored in the archive. The APK is accepted only if it
     * names this app's package and its signature array equals the installed package's, element by
     * element in order. An unreadable archive or a missing installed package gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || packageName == null
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
