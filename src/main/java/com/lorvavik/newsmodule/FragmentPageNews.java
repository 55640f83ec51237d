/*
 * Shows the signed-in user's messages as a pull-to-refresh list. initData fetches pages from the
 * server and dealUnreaded fetches only unread messages, and both write the rows into the local
 * message table. Both then end in dealNews, which reads the table back through the search text and
 * the chosen category and rebuilds the adapter. The fields pageNumber, newsNum, allCount,
 * searchText, nowSort and isComplete are shared by the network callbacks, the search box, the
 * category popup and the click handlers. Opening a row posts a read receipt. A row's check button
 * opens another screen chosen by its goto value, and a return from any screen started with
 * REQUESTCODE triggers onRefresh.
 */
package com.lorvavik.newsmodule;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvavik.Bean.DesertBean;
import com.lorvavik.Bean.DesertConPojo;
import com.lorvavik.Bean.NewsPojo;
import com.lorvavik.R;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.activity.AttMainActivity;
import com.lorvavik.activity.ComLeaderActivity;
import com.lorvavik.activity.DesertActivity;
import com.lorvavik.activity.DesertListActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.OffWorkActivity;
import com.lorvavik.activity.SalaryActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.activity.WelfareActivity;
import com.lorvavik.adapter.NewsAdapter;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.dbdao.DaoConfig;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.KeyBordUtil;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.MyDialog;
import com.lorvavik.utils.SharedPreferencesUtils;
import com.lorvavik.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The fragment is its own listener in four roles: clicks on the cancel button, category bar and
 * unread banner; XListView pull-to-refresh and load-more; text changes in the search box; and
 * NewsAdapter's MyClickListener for the check button inside each row.
 */
public class FragmentPageNews extends Fragment implements View.OnClickListener, XListView.IXListViewListener, TextWatcher, NewsAdapter.MyClickListener {

    /**
     * tv_news_sort holds the current category label, and doNewsSort reads it back to choose which
     * popup entry to highlight. no_news_content is the empty-list placeholder, and
     * tv_unread_message shows newsNum inside the unread banner.
     */
    private TextView tv_cancel, no_news_content, tv_unread_message, tv_readall_message, tv_news_sort;
    private EditText edit_search;
    /**
     * searchText is placed between % signs in every LIKE pattern in dealNews, so an empty value
     * matches any non-null msgContent. An empty nowSort means no category filter; any other value
     * is compared with the labels that dealNews tests.
     */
    private String searchText = "", nowSort = "";
    private XListView newsList;
    private NewsAdapter adapter;
    /**
     * Rows currently bound to the adapter. The item click listener and click() index into this
     * list, so it must stay the same list object the adapter was built with.
     */
    private List<NewsPojo> newsLists;
    private RelativeLayout rl_read_message, rl_unread_message;
    private LinearLayout news_sort, top_line;
    /**
     * pageSize is sent to the server and sizes the pages in onFinished, onLoadMore and
     * setSelection. newsNum is the unread count shown in the banner
     * and allCount is the server's total.
     */
    private int newsNum = 0, allCount = 0, pageSize = 20, pageNumber = 1;
    /**
     * Category popup, created again each time doNewsSort runs and dismissed by dealSort.
     */
    private PopupWindow mPop;
    /**
     * Inflated popup layout, replaced together with mPop.
     */
    private View view;
    /**
     * Host activity cached as MainActivity; its small_red_image3 badge is shown or hidden to match
     * the unread state.
     */
    private MainActivity mainActivity;
    /**
     * Request code for every startActivityForResult here; onActivityResult refreshes the list only
     * for this code.
     */
    private final int REQUESTCODE = 5;
    /**
     * Reused by click() for the screen chosen from a message's goto value.
     */
    private Intent intent;
    /**
     * Filled by dealList from the local entry table and read later in its network callback, so a
     * failed lookup leaves the values from an earlier call.
     */
    private String staffId, userName, enterTime;
    /**
     * Approval records parsed by dealList and passed whole as an intent extra.
     */
    private ArrayList<DesertBean> desertLists;
    /**
     * Starts false and becomes true when a load reaches onFinished or dealNews. onRefresh sets it
     * to false before reloading and refuses to reload while it is false, so a pull made before the
     * first response arrives only shows a toast.
     */
    private boolean isComplete = false;

    /**
     * Inflates the layout without a parent and casts the host to MainActivity, which throws
     * ClassCastException under any other activity. It then wires the views and starts loading page
     * 1 while pageNumber still holds its initial 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, null);//将布局文件绑定到当前视图
        mainActivity = (MainActivity) getActivity();
        initView(view);//初始化页面控件
        initData();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Looks up the views and registers the fragment as listener. Only the cancel button, the
     * category bar and the unread banner get click listeners here; tv_readall_message gets its
     * listener in dealNews.
     */
    private void initView(View view) {
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        edit_search = (EditText) view.findViewById(R.id.edit_search);
        tv_news_sort = (TextView) view.findViewById(R.id.tv_news_sort);
        no_news_content = (TextView) view.findViewById(R.id.no_news_content);
        tv_unread_message = (TextView) view.findViewById(R.id.tv_unread_message);
        tv_readall_message = (TextView) view.findViewById(R.id.tv_readall_message);
        newsList = (XListView) view.findViewById(R.id.news_list);


        news_sort = (LinearLayout) view.findViewById(R.id.news_sort);
        rl_read_message = (RelativeLayout) view.findViewById(R.id.rl_read_message);
        rl_unread_message = (RelativeLayout) view.findViewById(R.id.rl_unread_message);
        top_line = (LinearLayout) view.findViewById(R.id.top_line);

        // Seeds searchText from whatever the search box holds when the view is built, before the
        // TextWatcher is attached.
        searchText = edit_search.getText().toString();
        news_sort.setOnClickListener(this);

        // Load-more starts disabled, and onFinished enables it once allCount shows rows beyond the
        // pages loaded so far. Pull-to-refresh stays enabled throughout.
        newsList.setPullLoadEnable(false);
        newsList.setPullRefreshEnable(true);
        newsList.setXListViewListener(this);
        edit_search.addTextChangedListener(this);
        tv_cancel.setOnClickListener(this);
        rl_unread_message.setOnClickListener(this);
        // Handles the keyboard's search key. Other editor actions fall through the switch and do
        // nothing.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // A search reloads from page 1, and dealNews then applies searchText.
                // Returning false leaves the editor's default action handling in place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        KeyBordUtil.hideKeyBord(getActivity(), edit_search);
                        pageNumber = 1;
                        initData();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Does nothing unless a pk_user is stored in preferences. It sends a GET for page pageNumber
     * of size pageSize to the getMessage endpoint for that user, with the pk_session value as the
     * token header. Rows from the response are added to the message table, and the list is redrawn
     * from the table in onFinished.
     */
    private void initData() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getString(getActivity(), "pk_user", ""))) {
            // Only page 1 empties the table. Later pages requested by onLoadMore are added to the
            // rows already stored, so dealNews shows every page loaded since the last reset.
            if (1 == pageNumber) {
                CityDbHelper helper = CityDbHelper.getInstance(getActivity());
                SQLiteDatabase database = helper.getWritableDatabase();
                // Every database block in this class locks the shared helper instance, gets the
                // handle again if it was closed, begins a transaction and then passes the handle
                // to DaoConfig.closeDb, so blocks run from different callbacks do not overlap.
                synchronized (helper) {
                    if (!database.isOpen())
                        database = helper.getWritableDatabase();
                    ;
                    database.beginTransaction();

                    database.execSQL("delete from message");
                    DaoConfig.closeDb(null, database, true);
                }
            }

            // The user key is appended to the path, and paging goes in query parameters.
            String out_url = "https://www.app.example/mobile/message/getMessage/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
            RequestParams requestParams = new RequestParams(out_url);
            requestParams.addParameter("pageSize", pageSize);
            requestParams.addParameter("pageNumber", pageNumber);
            // The server checks this token, and a status code of 110 in the reply is handled by
            // MyDialog.getTokenDialog.
            requestParams.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));

            // xUtils runs this callback on the main thread. It calls onFinished after onSuccess,
            // onError or onCancelled, so the list is redrawn after a failure too.
            x.http().get(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    // The refresh header is stopped before the activity check, so it resets even
                    // when the response is then dropped.
                    newsList.stopRefresh();
                    // A detached fragment has no activity to give the database helper or
                    // preferences, so the response is ignored.
                    if (getActivity() == null) {
                        return;
                    }

                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        JSONObject state = jsonObject.getJSONObject("status");
                        String code = state.optString("code");
                        // Code "0" means success, "110" opens the token dialog, and any other code
                        // only shows the placeholder.
                        if (code.equals("0")) {
                            JSONObject obj = jsonObject.getJSONObject("data");
                            JSONArray array = obj.getJSONArray("list");
                            // optInt gives 0 for a missing field, which onFinished reads as no
                            // unread messages and no further pages.
                            newsNum = obj.optInt("unreadCount");
                            allCount = obj.optInt("totalCount");
                            // An empty page hides the banner and shows the placeholder. dealNews
                            // then sets the placeholder again from the stored rows, so on a later
                            // page with earlier rows stored it is hidden again.
                            if (array.length() > 0) {
                                CityDbHelper helper = CityDbHelper.getInstance(getActivity());
                                SQLiteDatabase database = helper.getWritableDatabase();
                                synchronized (helper) {
                                    if (!database.isOpen())
                                        database = helper.getWritableDatabase();
                                    ;
                                    database.beginTransaction();

                                    // Each item has objectId, createdAt and a boolean status at
                                    // the top level. Title, content, msgType and the optional
                                    // staffId, goto and ouId sit inside msgContent, and a missing
                                    // optional key is stored as an empty string.
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject objBigger = (JSONObject) array.get(i);
                                        String objectId = objBigger.optString("objectId");
                                        String createdAt = objBigger.optString("createdAt");
                                        // A missing msgContent makes getJSONObject throw
                                        // JSONException, which stops the loop at that item; the
                                        // exception is only printed.
                                        JSONObject objSmall = objBigger.getJSONObject("msgContent");
                                        String msgType = objSmall.optString("msgType");
                                        String msgTitle = objSmall.optString("title");
                                        String msgContent = objSmall.optString("content");
                                        String staffId = "", go = "", ouId = "";
                                        if (objSmall.has("staffId")) {
                                            staffId = objSmall.optString("staffId");
                                        }
                                        if (objSmall.has("goto")) {
                                            go = objSmall.optString("goto");
                                        }
                                        if (objSmall.has("ouId")) {
                                            ouId = objSmall.optString("ouId");
                                        }
                                        // The stored flag is the inverse of the server flag:
                                        // status true is stored as readStatus 0, and false or a
                                        // missing status is stored as 1. For example, an item with
                                        // status false is stored as 1, shows the badge, and posts
                                        // a receipt when it is tapped.
                                        int isRead = 1;
                                        if (objBigger.optBoolean("status")) {
                                            isRead = 0;
                                        } else {
                                            mainActivity.small_red_image3.setVisibility(View.VISIBLE);
                                        }
                                        // Columns are listed in a fixed order, and dealNews reads
                                        // them back by position. uId is the current pk_user, so
                                        // queries only return the rows of the user who loaded
                                        // them.
                                        database.execSQL("insert into message(messageId,msgTitle,msgContent,msgType,msgTime,readStatus,staffId,goto,ouId,uId) values(?,?,?,?,?,?,?,?,?,?);", new Object[]{objectId, msgTitle, msgContent, msgType, createdAt, isRead, staffId, go, ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                                    }
                                    DaoConfig.closeDb(null, database, true);
                                }
                            } else {
                                rl_read_message.setVisibility(View.GONE);
                                no_news_content.setVisibility(View.VISIBLE);
                            }
                        } else if (code.equals("110")) {
                            MyDialog.getTokenDialog(mainActivity);
                        } else {
                            no_news_content.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Undoes the increment that onLoadMore made before requesting, so the next
                    // load-more asks for the same page again. Page 1 is never lowered.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "网络异常!", Toast.LENGTH_SHORT).show();
                    }
                    newsList.stopRefresh();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    newsList.stopRefresh();
                }

                @Override
                public void onFinished() {
                    // Runs after both success and failure. Without an activity nothing is redrawn,
                    // and isComplete stays false.
                    if (getActivity() == null) {
                        return;
                    }
                    // With allCount 45 and pageSize 20, page 1 gives 45 > 20 and page 2 gives 45 >
                    // 40, so loading stays enabled. Page 3 gives 45 > 60, which is false, so the
                    // end-of-list footer is set. When allCount is 0, load-more is turned off
                    // entirely.
                    if (allCount > (pageNumber * pageSize)) {
                        newsList.setPullLoadEnable(true);
                    } else {
                        if (allCount > 0) {
                            newsList.setFooterText("已无更多记录");
                            newsList.setPullLoadEnableLoadmore(false);
                        } else {
                            newsList.setPullLoadEnable(false);
                        }
                    }
                    // The banner and the MainActivity badge follow newsNum. After an error,
                    // newsNum still holds the value from the last successful response.
                    if (newsNum > 0) {
                        rl_read_message.setVisibility(View.VISIBLE);
                        tv_unread_message.setText("" + newsNum);
                        mainActivity.small_red_image3.setVisibility(View.VISIBLE);
                    } else {
                        rl_read_message.setVisibility(View.GONE);
                        mainActivity.small_red_image3.setVisibility(View.GONE);
                    }

                    // Redraws from the table whatever the outcome, so after an error the rows
                    // stored earlier are shown again.
                    dealNews();
                    isComplete = true;
                }
            });
        }
    }

    /**
     * Replaces the table's contents with the user's unread messages only. It sends an unpaged GET
     * to the getUnreadMessage endpoint, so it turns load-more off, and it empties the table
     * whatever pageNumber holds. The list then shows only those rows until a full reload runs.
     */
    private void dealUnreaded() {
        if (!TextUtils.isEmpty(SharedPreferencesUtils.getString(getActivity(), "pk_user", ""))) {
            newsList.setPullLoadEnable(false);
            CityDbHelper helper = CityDbHelper.getInstance(getActivity());
            SQLiteDatabase database = helper.getWritableDatabase();
            synchronized (helper) {
                if (!database.isOpen())
                    database = helper.getWritableDatabase();
                ;
                database.beginTransaction();

                database.execSQL("delete from message");
                DaoConfig.closeDb(null, database, true);
            }

            // No pageSize or pageNumber parameters are sent, only the user key in the path and the
            // token header.
            String out_url = "https://www.app.example/mobile/message/getUnreadMessage/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
            RequestParams requestParams = new RequestParams(out_url);
            requestParams.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));

            x.http().get(requestParams, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String s) {
                    newsList.stopRefresh();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(s);
                        JSONObject state = jsonObject.getJSONObject("status");
                        String code = state.optString("code");
                        if (code.equals("0")) {
                            JSONObject obj = jsonObject.getJSONObject("data");
                            JSONArray array = obj.getJSONArray("list");
                            // The unread total comes from the "count" field here rather than
                            // "unreadCount", and allCount is not updated.
                            newsNum = obj.optInt("count");
                            if (array.length() > 0) {
                                CityDbHelper helper = CityDbHelper.getInstance(getActivity());
                                SQLiteDatabase database = helper.getWritableDatabase();
                                synchronized (helper) {
                                    if (!database.isOpen())
                                        database = helper.getWritableDatabase();
                                    ;
                                    database.beginTransaction();

                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject objBigger = (JSONObject) array.get(i);
                                        String objectId = objBigger.optString("objectId");
                                        String createdAt = objBigger.optString("createdAt");
                                        JSONObject objSmall = objBigger.getJSONObject("msgContent");
                                        String msgType = objSmall.optString("msgType");
                                        String msgTitle = objSmall.optString("title");
                                        String msgContent = objSmall.optString("content");
                                        String staffId = "", go = "", ouId = "";
                                        if (objSmall.has("staffId")) {
                                            staffId = objSmall.optString("staffId");
                                        }
                                        if (objSmall.has("goto")) {
                                            go = objSmall.optString("goto");
                                        }
                                        if (objSmall.has("ouId")) {
                                            ouId = objSmall.optString("ouId");
                                        }
                                        int isRead = 1;
                                        // Same read-flag mapping as in initData: status true is
                                        // stored as 0, and anything else is stored as 1 and shows
                                        // the badge.
                                        if (objBigger.optBoolean("status")) {
                                            isRead = 0;
                                        } else {
                                            mainActivity.small_red_image3.setVisibility(View.VISIBLE);
                                        }
                                        database.execSQL("insert into message(messageId,msgTitle,msgContent,msgType,msgTime,readStatus,staffId,goto,ouId,uId) values(?,?,?,?,?,?,?,?,?,?);", new Object[]{objectId, msgTitle, msgContent, msgType, createdAt, isRead, staffId, go, ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                                    }
                                    DaoConfig.closeDb(null, database, true);
                                }
                            } else {
                                rl_read_message.setVisibility(View.GONE);
                                no_news_content.setVisibility(View.VISIBLE);
                            }
                        } else if (code.equals("110")) {
                            MyDialog.getTokenDialog(mainActivity);
                        } else {
                            no_news_content.setVisibility(View.VISIBLE);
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
                    newsList.stopRefresh();
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                    newsList.stopRefresh();
                }

                @Override
                public void onFinished() {
                    // Updates only the banner. The MainActivity badge is not hidden here, and
                    // load-more stays as dealUnreaded left it.
                    if (newsNum > 0) {
                        rl_read_message.setVisibility(View.VISIBLE);
                        tv_unread_message.setText("" + newsNum);
                    } else {
                        rl_read_message.setVisibility(View.GONE);
                    }

                    dealNews();
                    isComplete = true;
                }
            });
        }
    }

    /**
     * Rebuilds the visible list from the table and makes no network call. It selects the current
     * user's rows whose msgContent contains searchText, limited by nowSort to a set of msgType
     * values; each category matches its own label and several English type codes. Valid rows are
     * ordered by ListUtil.getNewsList2, a new adapter is set, and the item and mark-all listeners
     * are attached again.
     */
    private void dealNews() {

        CityDbHelper helper = CityDbHelper.getInstance(getActivity());
        SQLiteDatabase database = helper.getWritableDatabase();
        synchronized (helper) {
            if (!database.isOpen())
                database = helper.getWritableDatabase();
            ;
            database.beginTransaction();

            Cursor conCursor = null;
            // With no category chosen, only the user and search filters apply.
            if (TextUtils.isEmpty(nowSort)) {
                conCursor = database.rawQuery("select * from message where uId= ? and msgContent like ?", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%"});
            } else if (nowSort.equals("系统")) {
                // SQL evaluates AND before OR, so each "msgContent like ? and msgType = ?" pair is
                // one alternative, and the parentheses keep uId = ? applied to all of them. The
                // search pattern is bound once per pair. A % or _ typed in the search box acts as
                // a LIKE wildcard.
                conCursor = database.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "系统", "%" + searchText + "%", "System", "%" + searchText + "%", "System_Setting", "%" + searchText + "%", "Mass_To_Staff", "%" + searchText + "%", "Staff_Management"});
            } else if (nowSort.equals("招聘")) {
                conCursor = database.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "招聘", "%" + searchText + "%", "Recruitment_Demand", "%" + searchText + "%", "Recruitment_Resume", "%" + searchText + "%", "Recruitment_Arrangement", "%" + searchText + "%", "Recruitment_Approve"});
            } else if (nowSort.equals("考勤")) {
                conCursor = database.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Attendance_Work", "%" + searchText + "%", "Attendance_Overtime", "%" + searchText + "%", "Attendance_TimeOff", "%" + searchText + "%", "考勤"});
            } else if (nowSort.equals("排班")) {
                conCursor = database.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ? );", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Schedule_Plan", "%" + searchText + "%", "Schedule_Change", "%" + searchText + "%", "排班"});
            } else if (nowSort.equals("薪资")) {
                conCursor = database.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Salary", "%" + searchText + "%", "薪资", "%" + searchText + "%", "Salary_Complaint"});
            } else if (nowSort.equals("离职")) {
                conCursor = database.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Leave", "%" + searchText + "%", "离职", "%" + searchText + "%", "Leave_Evaluation"});
            } else if (nowSort.equals("时币")) {
                conCursor = database.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Time_Coin", "%" + searchText + "%", "时币"});
            } else if (nowSort.equals("入职")) {
                conCursor = database.rawQuery("select * from message where uId= ? and ( msgContent like ? and msgType = ? or msgContent like ? and msgType = ?);", new String[]{SharedPreferencesUtils.getString(getActivity(), "pk_user", ""), "%" + searchText + "%", "Entry", "%" + searchText + "%", "入职"});
            }
            // A new list is made on each call, so an adapter built earlier keeps its old list and
            // is replaced below.
            newsLists = new ArrayList<NewsPojo>();
            // When rows match, the list is filled and shown; otherwise an empty adapter is set and
            // the placeholder shown.
            if ((conCursor.getCount() > 0) && conCursor != null) {

                while (conCursor.moveToNext()) {
                    // Columns are read by position, and getInt(6) is taken as the read flag, so
                    // these indices must change together with the message table's column order and
                    // the insert statements above.
                    NewsPojo news = new NewsPojo(conCursor.getString(1), conCursor.getString(4), conCursor.getString(5), conCursor.getString(2), conCursor.getString(3), conCursor.getInt(6), conCursor.getString(7), conCursor.getString(8), conCursor.getString(9));
                    // The pojo is built first, but a row with an empty value in any of columns 1
                    // to 5 is left out of the list.
                    if (!TextUtils.isEmpty(conCursor.getString(1)) && !TextUtils.isEmpty(conCursor.getString(2)) && !TextUtils.isEmpty(conCursor.getString(3)) && !TextUtils.isEmpty(conCursor.getString(4)) && !TextUtils.isEmpty(conCursor.getString(5))) {
                        newsLists.add(news);
                    }
                }
                DaoConfig.closeDb(conCursor, database, true);
                no_news_content.setVisibility(View.GONE);
                // The list returned by ListUtil.getNewsList2 replaces newsLists, so the adapter
                // and every later position lookup use its order.
                newsLists = ListUtil.getNewsList2(newsLists);
                adapter = new NewsAdapter(newsLists, getActivity(), FragmentPageNews.this);
                newsList.setAdapter(adapter);
                // Scrolls to the first row of the newest page. For example, page 2 gives (2 - 1) * 20
                // + 1 = 21, which is item index 20 after the one-row offset the list reports.
                newsList.setSelection((pageNumber - 1) * pageSize + 1);

                adapter.notifyDataSetChanged();
                isComplete = true;

                // Switches the category label to all and then asks the server to mark everything
                // read. The listener is only attached when rows were found, so before that the
                // button does nothing.
                tv_readall_message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        nowSort = "";
                        tv_news_sort.setText("全部");
                        markAllReaded();
                    }
                });

                // position - 1 turns the list view's position into an index into newsLists. An
                // unread row (flag 1) is set to read in memory at once, then the receipt is
                // posted. A Leave_Evaluation message also opens ComLeaderActivity for a result,
                // with its message id and staff id.
                newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (newsLists.get(position - 1).getIsRead() == 1) {
                            newsLists.get(position - 1).setIsRead(0);
                            adapter.notifyDataSetChanged();
                            dealNewsFeed(newsLists.get(position - 1));
                        }
                        if (newsLists.get(position - 1).getType().equals("Leave_Evaluation")) {
                            Intent mIntent = new Intent(mainActivity, ComLeaderActivity.class);
                            mIntent.putExtra("messageId", newsLists.get(position - 1).getId());
                            mIntent.putExtra("staffId", newsLists.get(position - 1).getStaffId());

                            startActivityForResult(mIntent, REQUESTCODE);
                        }
                    }
                });
            } else {
                // newsLists is empty here, so the adapter shows no rows and the placeholder takes
                // the screen.
                adapter = new NewsAdapter(newsLists, getActivity(), FragmentPageNews.this);
                newsList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                no_news_content.setVisibility(View.VISIBLE);
                isComplete = true;
                DaoConfig.closeDb(conCursor, database, true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // setText("") fires afterTextChanged, which clears searchText before initData runs.
            // pageNumber is reset to 1 first, so initData clears the table before reloading.
            case R.id.tv_cancel:
                KeyBordUtil.hideKeyBord(getActivity(), edit_search);
                tv_cancel.setVisibility(View.GONE);
                news_sort.setVisibility(View.VISIBLE);
                edit_search.setText("");
                pageNumber = 1;
                initData();
                break;
            // Opens the category popup. Filtering by category is done later by dealNews on the
            // stored rows.
            case R.id.news_sort:
                doNewsSort();
                break;
            // Tapping the unread banner resets the category to all and reloads only unread
            // messages.
            case R.id.rl_unread_message:
                nowSort = "";
                tv_news_sort.setText("全部");
                dealUnreaded();
                break;
        }
    }

    /**
     * Builds the category popup, marks the current label in green, and shows it below top_line.
     * Each entry stores its label in nowSort and tv_news_sort and then calls dealSort. Because
     * filtering runs only over the local table, a category shows matches from the pages loaded so
     * far.
     */
    private void doNewsSort() {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.news_sort_pop, null);

        TextView all_sort = (TextView) view.findViewById(R.id.all_sort);
        TextView recruit_sort = (TextView) view.findViewById(R.id.recruit_sort);
        TextView check_sort = (TextView) view.findViewById(R.id.check_sort);
        TextView setting_sort = (TextView) view.findViewById(R.id.setting_sort);
        TextView work_sort = (TextView) view.findViewById(R.id.work_sort);
        TextView salary_sort = (TextView) view.findViewById(R.id.salary_sort);
        TextView coin_sort = (TextView) view.findViewById(R.id.coin_sort);
        TextView desert_sort = (TextView) view.findViewById(R.id.desert_sort);
        TextView entry_sort = (TextView) view.findViewById(R.id.entry_sort);

        // Compares the label text with fixed strings, so the label values set below must match
        // these cases for the highlight to appear.
        switch (tv_news_sort.getText().toString()) {
            case "全部":
                all_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
            case "招聘":
                recruit_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
            case "考勤":
                check_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
            case "系统":
                setting_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
            case "排班":
                work_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
            case "薪资":
                salary_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
            case "时币":
                coin_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
            case "离职":
                desert_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
            case "入职":
                entry_sort.setTextColor(Color.parseColor("#42BC55"));
                break;
        }
        // Full width and only as tall as its content. The last argument makes the popup focusable,
        // so it takes touches and key events while open.
        mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        dealPop(mPop);
        // The all entry leaves load-more as it was, while every other entry turns it off, because
        // a filtered view can't fetch more rows of its category.
        all_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nowSort = "";
                tv_news_sort.setText("全部");
                dealSort(mPop);
            }
        });
        recruit_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nowSort = "招聘";
                tv_news_sort.setText("招聘");
                // Load-more comes back only after a later initData reaches onFinished with more
                // server rows to fetch.
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        check_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nowSort = "考勤";
                tv_news_sort.setText("考勤");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        setting_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nowSort = "系统";
                tv_news_sort.setText("系统");
                newsList.setPullLoadEnable(false);

                dealSort(mPop);
            }
        });
        work_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nowSort = "排班";
                tv_news_sort.setText("排班");
                newsList.setPullLoadEnable(false);

                dealSort(mPop);
            }
        });
        salary_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nowSort = "薪资";
                tv_news_sort.setText("薪资");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        coin_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nowSort = "时币";
                tv_news_sort.setText("时币");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        desert_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nowSort = "离职";
                tv_news_sort.setText("离职");
                newsList.setPullLoadEnable(false);
                dealSort(mPop);
            }
        });
        entry_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nowSort = "入职";
                tv_news_sort.setText("入职");
                newsList.setPullLoadEnable(false);

                dealSort(mPop);
            }
        });
    }

    /**
     * Redraws the list with the new nowSort before closing the popup.
     */
    private void dealSort(PopupWindow mPop) {
        dealNews();
        mPop.dismiss();
    }


    //用于消息浏览回执
    private void dealNewsFeed(final NewsPojo pojo) {

        String out_url1 = "https://www.app.example/mobile/message/confirmed/" + pojo.getId();
        RequestParams requestParams1 = new RequestParams(out_url1);
        requestParams1.addParameter("confirmUId", SharedPreferencesUtils.getString(getActivity(), "pk_user", ""));
        requestParams1.addParameter("remark", "");
        requestParams1.addParameter("msgType", pojo.getType());
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));

        x.http().post(requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    String code = object.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        CityDbHelper helper = CityDbHelper.getInstance(getActivity());
                        SQLiteDatabase database = helper.getWritableDatabase();
                        synchronized (helper) {
                            if (!database.isOpen())
                                database = helper.getWritableDatabase();
                            ;
                            database.beginTransaction();

                            // With newsNum 3 the banner then shows 2. With newsNum 1 it drops to 0
                            // and the banner and badge are hidden. Any value that is not positive
                            // hides them.
                            newsNum--;
                            if (newsNum > 0) {
                                mainActivity.small_red_image3.setVisibility(View.VISIBLE);
                                rl_read_message.setVisibility(View.VISIBLE);
                                tv_unread_message.setText("" + newsNum);
                            } else {
                                mainActivity.small_red_image3.setVisibility(View.GONE);
                                rl_read_message.setVisibility(View.GONE);
                            }
                            // Sets the same readStatus 0 that initData stores for messages the
                            // server reports as read.
                            database.execSQL("update message set readStatus=? where messageId=? and uId=?", new Object[]{0, pojo.getId(), SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                            DaoConfig.closeDb(null, database, true);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(mainActivity);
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

            // A cancelled or finished receipt needs no UI change.
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends a PUT to the markRead endpoint for the current user. On code "0" it sets newsNum to 0,
     * hides the banner and badge, and sets every stored row for the user to read. onFinished then
     * empties the table and calls initData.
     */
    private void markAllReaded() {
        String out_url1 = "https://www.app.example/mobile/message/markRead/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams requestParams1 = new RequestParams(out_url1);
        requestParams1.addHeader("token", SharedPreferencesUtils.getString(getActivity(), "pk_session", ""));

        x.http().request(HttpMethod.PUT, requestParams1, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    String code = object.getJSONObject("status").optString("code");
                    if (code.equals("0")) {
                        CityDbHelper helper = CityDbHelper.getInstance(getActivity());
                        SQLiteDatabase database = helper.getWritableDatabase();
                        synchronized (helper) {
                            if (!database.isOpen())
                                database = helper.getWritableDatabase();
                            ;
                            database.beginTransaction();

                            // The local count is set to 0 rather than decremented, matching the
                            // server having marked every message read.
                            newsNum = 0;
                            mainActivity.small_red_image3.setVisibility(View.GONE);
                            rl_read_message.setVisibility(View.GONE);
                            database.execSQL("update message set readStatus=? where uId=?", new Object[]{0, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                            DaoConfig.closeDb(null, database, true);
                        }
                    } else if (code.equals("110")) {
                        MyDialog.getTokenDialog(mainActivity);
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

            // Runs after failure as well as success, so the table is always emptied and reloaded
            // from the server after a mark-all attempt.
            @Override
            public void onFinished() {
                CityDbHelper helper = CityDbHelper.getInstance(getActivity());
                SQLiteDatabase database = helper.getWritableDatabase();
                synchronized (helper) {
                    if (!database.isOpen())
                        database = helper.getWritableDatabase();
                    ;
                    database.beginTransaction();

                    database.execSQL("delete from message");
                    DaoConfig.closeDb(null, database, true);
                }
                // initData runs with the current pageNumber, and it empties the table again itself
                // only when that value is 1.
                initData();
            }
        });
    }

    /**
     * Sets up and shows the category popup below top_line. The touch interceptor returns false, so
     * it doesn't consume touches and they go on to the popup's normal handling.
     */
    private void dealPop(final PopupWindow mPop) {
        mPop.setTouchable(true);
        mPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        // Gives the popup a background drawable before it is shown below top_line.
        mPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.guid_in_job));
        mPop.showAsDropDown(top_line);
    }

    /**
     * Pull-to-refresh returns to page 1 and the all category, hides the placeholder and empties
     * the table, then reloads if the previous load has finished. The refresh header and load-more
     * footer are stopped right away, while the request itself finishes later in its own callbacks.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        nowSort = "";
        tv_news_sort.setText("全部");
        no_news_content.setVisibility(View.GONE);
        CityDbHelper helper = CityDbHelper.getInstance(getActivity());
        SQLiteDatabase database = helper.getWritableDatabase();
        synchronized (helper) {
            if (!database.isOpen())
                database = helper.getWritableDatabase();
            ;
            database.beginTransaction();

            database.execSQL("delete from message");
            DaoConfig.closeDb(null, database, true);
        }
        // isComplete is cleared before initData, so any further refresh is refused until that
        // load's onFinished or dealNews sets it again.
        if (isComplete) {
            isComplete = false;
            initData();
            // The refresh time is passed as the raw millisecond count converted to a string.
            newsList.setRefreshTime("" + System.currentTimeMillis());
        } else {
            Toast.makeText(mainActivity, "请稍后刷新再试!", Toast.LENGTH_SHORT).show();
        }

        newsList.stopRefresh();
        newsList.stopLoadMore();
    }

    /**
     * Moves to the next page and requests it only if the server total goes beyond the rows before
     * it. With allCount 45 and pageSize 20, moving to page 3 checks 45 > 40 and loads it; moving
     * to page 4 checks 45 > 60, so only the end-of-list footer is set. In that second case
     * pageNumber stays at 4.
     */
    @Override
    public void onLoadMore() {
        pageNumber++;
        // (pageNumber * pageSize) - pageSize is the number of rows on all pages before the new
        // one.
        if (allCount > ((pageNumber * pageSize) - pageSize)) {
            initData();
            newsList.setPullLoadEnable(true);
        } else {

            newsList.setFooterText("已无更多记录");
            newsList.setPullLoadEnableLoadmore(false);
        }
        newsList.stopRefresh();
        newsList.stopLoadMore();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * Typing shows the cancel button and hides the category bar. Clearing the text does not undo
     * this; only the cancel button restores them.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (!TextUtils.isEmpty(charSequence.toString())) {
            tv_cancel.setVisibility(View.VISIBLE);
            news_sort.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the trimmed text but doesn't reload. The search key, the cancel button or a category
     * choice applies it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            searchText = editable.toString().trim();
        } else {
            searchText = "";
        }
    }

    /**
     * Handles the check button inside a row. The view's tag is read as an Integer index into
     * newsLists. An unread message is marked read and its receipt posted, the same as an item
     * click. The goto value then picks the screen to open, and a goto value with no case opens
     * nothing.
     */
    @Override
    public void click(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.tv_click_check:
                // Logs with an empty tag.
                Log.i("", "点击查看");

                Integer in = (Integer) clickedView.getTag();
                if (newsLists.get(in).getIsRead() == 1) {
                    newsLists.get(in).setIsRead(0);
                    adapter.notifyDataSetChanged();
                    dealNewsFeed(newsLists.get(in));
                }
                String go = newsLists.get(in).getGo();
                String ouId = newsLists.get(in).getOuId();
                // The handle is only used by the Entry and Schedule cases, which look up the entry
                // table.
                CityDbHelper helper = CityDbHelper.getInstance(getActivity());
                SQLiteDatabase database = helper.getWritableDatabase();
                // Salary, Attendance and Benefit each open their own screen with ouId. Overtime
                // and TimeOff both open OffWorkActivity, told apart by the kind extra. Leave goes
                // through dealList, and Entry and Schedule need a matching entry row.
                switch (go) {
                    case "Salary":
                        intent = new Intent(getActivity(), SalaryActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "Attendance":
                        intent = new Intent(getActivity(), AttMainActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "Overtime":
                        intent = new Intent(getActivity(), OffWorkActivity.class);
                        intent.putExtra("kind", "addWork");
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "TimeOff":
                        intent = new Intent(getActivity(), OffWorkActivity.class);
                        intent.putExtra("kind", "offWork");
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "Benefit":
                        intent = new Intent(getActivity(), WelfareActivity.class);
                        intent.putExtra("ouId", ouId);
                        startActivityForResult(intent, REQUESTCODE);
                        break;
                    case "Leave":
                        intent = new Intent(getActivity(), DesertListActivity.class);
                        // dealList builds and starts its own intent after a network call, choosing
                        // the screen from the records it gets back.
                        dealList(ouId);
                        break;
                    case "Entry":
                        intent = new Intent(getActivity(), GoJobActivity.class);
                        synchronized (helper) {
                            if (!database.isOpen())
                                database = helper.getWritableDatabase();
                            ;
                            database.beginTransaction();

                            // Column 1 of the entry row is passed as staffId and column 7 as
                            // status. If no row matches this ouId and user, no screen opens.
                            String sql = "select * from entry where ouId = ? and uId = ?";
                            Cursor conCursor = database.rawQuery(sql, new String[]{ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                            if (conCursor.moveToFirst()) {
                                String staffId = conCursor.getString(1);
                                String status = conCursor.getString(7);
                                intent.putExtra("ouId", ouId);
                                intent.putExtra("staffId", staffId);
                                intent.putExtra("status", status);
                                startActivityForResult(intent, REQUESTCODE);
                            }
                            DaoConfig.closeDb(conCursor, database, true);
                        }
                        break;
                    case "Schedule":
                        intent = new Intent(getActivity(), ShiftsActivity.class);

                        synchronized (helper) {
                            if (!database.isOpen())
                                database = helper.getWritableDatabase();
                            ;
                            database.beginTransaction();

                            // Same entry lookup as the Entry case, but only staffId is passed on.
                            String sql = "select * from entry where ouId = ? and uId = ?";
                            Cursor conCursor = database.rawQuery(sql, new String[]{ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});
                            if (conCursor.moveToFirst()) {
                                String staffId = conCursor.getString(1);
                                intent.putExtra("ouId", ouId);
                                intent.putExtra("staffId", staffId);
                                startActivityForResult(intent, REQUESTCODE);
                            }
                            DaoConfig.closeDb(conCursor, database, true);
                        }

                        break;
                }
                break;
        }
    }

    /**
     * Reads staffId, userName and enterTime from the entry row for this ouId into fields, then
     * fetches the user's approval records for that ouId. Records go to DesertListActivity as a
     * list; an empty result opens DesertActivity instead. Code "110" sends the user to the login
     * screen and calls ActivityUtil.exitClient.
     */
    private void dealList(final String ouId) {
        CityDbHelper helper = CityDbHelper.getInstance(getActivity());
        SQLiteDatabase database = helper.getWritableDatabase();
        synchronized (helper) {
            if (!database.isOpen())
                database = helper.getWritableDatabase();
            ;
            database.beginTransaction();

            String sql = "select * from entry where ouId = ? and uId = ?";
            Cursor conCursor = database.rawQuery(sql, new String[]{ouId, SharedPreferencesUtils.getString(getActivity(), "pk_user", "")});

            // Column 1 is read as staffId, column 3 as userName and column 5 as enterTime. If no
            // row matches, the fields keep the values they had.
            if (conCursor.moveToFirst()) {
                staffId = conCursor.getString(1);
                userName = conCursor.getString(3);
                enterTime = conCursor.getString(5);
            }
            DaoConfig.closeDb(conCursor, database, true);
        }
        desertLists = new ArrayList<DesertBean>();
        if (desertLists.size() > 0) {
            desertLists.clear();
        }
        String out_url = "https://www.app.example/mobile/approval/records/" + SharedPreferencesUtils.getString(getActivity(), "pk_user", "");
        RequestParams requestParams = new RequestParams(out_url);
        requestParams.addBodyParameter("ouId", ouId);
        // Connection timeout in milliseconds: 20 * 1000 = 20 seconds.
        requestParams.setConnectTimeout(20 * 1000);
        requestParams.addHeader("token", SharedPreferencesUtils.getString(mainActivity, "pk_session", ""));

        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject state = jsonObject.getJSONObject("status");
                    String code = state.optString("code");
                    if (code.equals("0")) {
                        // Here "data" is the array itself, not an object wrapping a list as in the
                        // message endpoints.
                        JSONArray array = jsonObject.getJSONArray("data");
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
                                // The leave details sit in a nested content object, and a missing
                                // content object throws JSONException, which stops parsing.
                                JSONObject conObj = objBean.getJSONObject("content");

                                conPojo.setLeaveTime(conObj.optString("leaveTime"));
                                conPojo.setReason(conObj.optString("reason"));
                                conPojo.setType(conObj.optString("type"));
                                bean.setContent(conPojo);

                                desertLists.add(bean);
                            }

                            Intent mIntent = new Intent(getActivity(), DesertListActivity.class);
                            // An ArrayList is Serializable, so this uses the Serializable overload
                            // of putExtra, and every DesertBean must be serializable for the
                            // intent to be delivered.
                            mIntent.putExtra("desertLists", desertLists);
                            mIntent.putExtra("ouId", ouId);
                            mIntent.putExtra("staffId", staffId);
                            mIntent.putExtra("enterTime", enterTime);
                            startActivityForResult(mIntent, REQUESTCODE);
                        } else {
                            //第一次申请离职
                            Intent intent1 = new Intent(getActivity(), DesertActivity.class);
                            intent1.putExtra("ouId", ouId);
                            intent1.putExtra("class", "MainActivity");
                            intent1.putExtra("enterTime", enterTime);
                            startActivity(intent1);
                        }
                    } else if (code.equals("110")) {
                        // Unlike the message calls, a code of 110 here opens the login screen and
                        // exits the client instead of showing the token dialog.
                        Intent mIntent = new Intent(getActivity(), Activity_login.class);
                        startActivity(mIntent);
                        ActivityUtil.exitClient(getActivity());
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
     * Any return to a request made with REQUESTCODE calls onRefresh, whatever the result code.
     * That refresh reloads only if the previous load has finished.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUESTCODE == requestCode) {
            this.onRefresh();
        }
    }
}
