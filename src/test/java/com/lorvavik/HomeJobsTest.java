/*
 * Drives the app's home-tab job screens end to end under Robolectric. Each test builds an
 * activity, taps its views, waits in Backend.await until the screen shows the expected state, then
 * reads the rendered rows, toasts, dialogs and log lines. Screens are chained by hand: next()
 * takes the Intent the last screen started, the following activity is built from it, and results
 * are handed back with receiveResult. A before/after pair swaps the JVM default time zone to
 * Asia/Shanghai and restores it. The helpers at the end read list rows by view id, search dialogs
 * for their grid, idle the main looper and register fresh users.
 */
package com.lorvavik;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.Bean.JobCity;
import com.lorvavik.activity.Activity_login;
import com.lorvavik.activity.Activity_reg;
import com.lorvavik.activity.ApplicantActivity;
import com.lorvavik.activity.AttendanceActivity;
import com.lorvavik.activity.CityListActivity;
import com.lorvavik.activity.CommentListActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.PtDetailActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.activity.SignUpActivity;
import com.lorvavik.minemodule.Activity_resume_bsinfo;
import com.lorvavik.minemodule.Activity_resume_detail;
import com.lorvavik.minemodule.SuPositionActivity;
import com.lorvavik.utils.ListUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's jobs (jobs.md 7-11): job lists and search, choosing a city, a job's detail with
 * consultations and sharing, applying for a job, and the host-started ApplicantActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * The shadow of this application records started activities, which is where next() reads them.
     * The same context also builds the detail intents and receives the session overwrite.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The JVM default zone captured before each test. The default is process-wide static state, so
     * leaving Shanghai set would carry over into every later test in the same JVM.
     */
    private TimeZone zone;

    /** The app shows the server's UTC times as China time (+8 h): the phone is in China. */
    @Before
    public void inChina() {
        // The capture has to happen before setDefault; otherwise restoreZone would put Shanghai
        // back instead of the previous zone.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    // ---------------------------------------------------------------- one test per job

    @Test
    public void homeShowsBannerAndJobTabsAndSearches() throws Exception {
        Backend.up();
        // setup() drives create, start and resume, so the home fragments begin loading. Nothing is
        // asserted until the await sees the banner adapter and all three job lists filled.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager banner = main.findViewById(R.id.vp);
        Backend.await(() -> banner.getAdapter() != null && rows(main, R.id.frg_full_list).size() > 0
                && rows(main, R.id.frgpart_list).size() > 0 && rows(main, R.id.frgpart_ls_more).size() > 0);
        assertEquals(3, banner.getAdapter().getCount()); // two ads, padded with the default picture
        // Beijing until a city is chosen; the boosted posting first.
        assertEquals("北京", text(main, R.id.tv_city));
        assertEquals(asList("理货员", "收银员"), rows(main, R.id.frgpart_ls_more));
        assertEquals(singletonList("运营实习生"), rows(main, R.id.frgpart_list));
        assertEquals(singletonList("店长助理"), rows(main, R.id.frg_full_list));
        // Tapping the contacts tab must move the pager to index 2, the third page, since the pager
        // counts from zero.
        main.findViewById(R.id.id_tab_contacts_ll).performClick();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.vPager)).getCurrentItem());

        EditText search = main.findViewById(R.id.edit_search);
        search.setText("收银");
        // Firing the editor action with IME_ACTION_SEARCH triggers the screen's search the way the
        // keyboard's search key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search narrows the part-time list to the one matching posting and empties the
        // full-time list. The empty-state line beside that list must then be visible.
        Backend.await(() -> rows(main, R.id.frgpart_ls_more).equals(singletonList("收银员"))
                && rows(main, R.id.frg_full_list).isEmpty());
        assertEquals(View.VISIBLE, emptyLine(main, R.id.frg_full_list).getVisibility());

        // Cancelling the search brings back the unfiltered lists. The await waits for two rows
        // again before their order is checked, and the city line must reappear.
        main.findViewById(R.id.main_cancel_tv).performClick();
        Backend.await(() -> rows(main, R.id.frgpart_ls_more).size() == 2);
        assertEquals(asList("理货员", "收银员"), rows(main, R.id.frgpart_ls_more));
        assertEquals(View.VISIBLE, main.findViewById(R.id.city_line).getVisibility());
        // Back asks first: the home screen stays until the exit is confirmed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A down event followed by an up event makes one full back press. Afterwards the activity
        // must not be finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeShowsTheWorkGridToStaffPerShop() throws Exception {
        // The Intent returned by Backend.logIn is used to start the home screen, so it opens
        // already signed in and shows the staff grid instead of the job pager.
        Activity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn("13800138000", "lorvavik123")).setup().get();
        GridView grid = main.findViewById(R.id.gridview);
        // The shop name arrives asynchronously, so the title is read only once it is non-empty.
        Backend.await(() -> text(main, R.id.main_title_tv).length() > 0);
        assertEquals("鲜果超市朝阳店", text(main, R.id.main_title_tv)); // the shop where he is staff (SS4)
        assertEquals(asList("排班", "出勤", "加班", "请假", "薪资", "福利", "培训", "离职"), texts(grid, R.id.text));
        assertEquals(View.GONE, main.findViewById(R.id.vPager).getVisibility());
        // The first grid entry opens the shift screen, and the intent's ouId must name the shop
        // currently shown in the title.
        shadowOf(grid).performItemClick(0);
        Intent shifts = next();
        assertEquals(ShiftsActivity.class.getName(), shifts.getComponent().getClassName());
        assertEquals("ou1", shifts.getStringExtra("ouId"));

        // The login button opens the shop list. Picking the second shop swaps the title and the
        // grid's first entry, which then starts GoJobActivity for that shop with canEdit true.
        main.findViewById(R.id.frag_main_login).performClick();
        ListView shops = main.findViewById(R.id.position_lv);
        assertEquals(asList("鲜果超市朝阳店", "悦享咖啡徐汇店"), texts(shops, R.id.select_sort));
        shadowOf(shops).performItemClick(1); // still entering there (SS0)
        assertEquals("悦享咖啡徐汇店", text(main, R.id.main_title_tv));
        assertEquals("入职", texts(grid, R.id.text).get(0));
        shadowOf(grid).performItemClick(0);
        Intent entry = next();
        assertEquals(GoJobActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("ou2", entry.getStringExtra("ouId"));
        assertTrue(entry.getBooleanExtra("canEdit", false));
    }

    @Test
    public void chooseCityShowsItsJobsAndIsRemembered() throws Exception {
        Backend.up();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> rows(main, R.id.frgpart_ls_more).size() > 0);
        // The city line starts CityListActivity. The picker is then built from that same intent,
        // so any extras the home screen put on it reach the picker.
        main.findViewById(R.id.city_line).performClick();
        Intent pick = next();
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        ListView cities = picker.findViewById(R.id.lv_city);
        assertTrue(items(cities).containsAll(asList("北京市", "上海市", "南京市"))); // from res/raw/city.json
        ((EditText) picker.findViewById(R.id.et_city_search)).setText("shang");
        assertEquals(singletonList("上海市"), items(cities));
        shadowOf(cities).performItemClick(0);
        assertTrue(picker.isFinishing());

        // Activities built separately in Robolectric are not linked, so the picker's result code
        // and intent are passed to the home screen by hand, together with the original request
        // intent.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The await waits for Shanghai's part-time list. The city label then shows the picked name
        // without its trailing 市.
        Backend.await(() -> rows(main, R.id.frgpart_ls_more).equals(singletonList("咖啡师助理")));
        assertEquals("上海", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
        Backend.await(() -> rows(main, R.id.frg_full_list).equals(singletonList("门店主管")));
        assertEquals(singletonList("市场实习生"), rows(main, R.id.frgpart_list));

        // A new picker built from the same intent lists the chosen city first in its recent row,
        // which shows the choice was stored beyond the first picker.
        Activity again = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        assertEquals("上海市", recentCities(again).get(0));
    }

    @Test
    public void jobDetailShowsJobTakesAQuestionListsAllAndShares() throws Exception {
        // Only the login's effect is needed here. The returned Intent is ignored and the home
        // screen is built plain.
        Backend.logIn("13900139000", "lorvavik123");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> rows(main, R.id.frgpart_ls_more).size() > 0);
        ListView part = main.findViewById(R.id.frgpart_ls_more);
        // performItemClick counts header rows, while rows() skips them because headers lack
        // part_emp_tv. The header count is therefore added to the row index.
        shadowOf(part).performItemClick(part.getHeaderViewsCount() + rows(main, R.id.frgpart_ls_more).indexOf("理货员"));
        Intent open = next();
        assertEquals("job1", open.getStringExtra("objectId"));

        Activity detail = Robolectric.buildActivity(PtDetailActivity.class, open).setup().get();
        // The job name and the top consultation load separately, so the await waits for both
        // before anything on the screen is read.
        Backend.await(() -> text(detail, R.id.tv_posname).length() > 0 && consultationsShown(detail));
        assertEquals("25元/小时", text(detail, R.id.tv_salary_detail));
        assertEquals("鲜果连锁超市", text(detail, R.id.tv_detail_name));
        assertEquals("朝阳区", text(detail, R.id.tv_detali_add));
        assertTrue(text(detail, R.id.add_line).contains("包工作餐 离地铁近"));
        int before = consultations(detail);

        // The nanoTime suffix makes the question text vary between runs. The success check relies
        // on the header count rising by exactly one.
        String question = "可以只做周末吗？" + System.nanoTime() % 1000;
        detail.findViewById(R.id.advise_btn).performClick();
        ((EditText) detail.findViewById(R.id.et_advise)).setText(question);
        detail.findViewById(R.id.advise_confrim_btn).performClick();
        Backend.await(() -> consultations(detail) == before + 1);
        assertEquals("咨询成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(question, text(detail, R.id.tv_comment_info1));
        assertEquals("王芳", text(detail, R.id.tv_user_name1));
        // A question posted moments ago must render as 刚刚 (just now), the first case of
        // ListUtil.getComPartTime checked in the last test.
        assertEquals("刚刚", text(detail, R.id.tv_comment_time1));
        // After a post, a single tap reopens the input. The button then shows the cancel label and
        // the input line is visible.
        detail.findViewById(R.id.advise_btn).performClick(); // one tap opens the input again
        assertEquals("取消咨询", text(detail, R.id.advise_btn));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.advise_line).getVisibility());

        detail.findViewById(R.id.more_advise_tv).performClick();
        // The full list shows the newest consultation first and loads one page of at most ten.
        // That is why the expected size is min(before + 1, 10).
        Activity all = Robolectric.buildActivity(CommentListActivity.class, next()).setup().get();
        ListView list = all.findViewById(R.id.comment_list);
        Backend.await(() -> texts(list, R.id.tv_comment_info).size() > 0);
        assertEquals(question, texts(list, R.id.tv_comment_info).get(0));
        assertEquals(Math.min(before + 1, 10), texts(list, R.id.tv_comment_info).size());

        // The log is cleared so that only the two share taps below leave ShareSDK entries. Their
        // messages are then searched for the shared text, url and title.
        ShadowLog.clear();
        share(detail, "新浪微博");
        share(detail, "QQ好友");
        List<ShadowLog.LogItem> shared = ShadowLog.getLogsForTag("ShareSDK");
        assertEquals(2, shared.size());
        // The first share carries the company, the job name and a download link in its text, and a
        // url of null. The second carries a title joining the job name and the salary.
        assertTrue(shared.get(0).msg, shared.get(0).msg.contains(
                "text=鲜果连锁超市正在招聘理货员,赶快来报名吧! https://www.parttime.example/download/download.html"));
        assertTrue(shared.get(0).msg, shared.get(0).msg.endsWith("url=null"));
        assertTrue(shared.get(1).msg, shared.get(1).msg.contains("title=理货员  25元/小时"));
    }

    @Test
    public void applyForJobCompletingTheResumeThenTheApplicationIsListed() throws Exception {
        // A freshly registered user has no resume, so applying shows the incomplete-resume dialog.
        // Its cancel button still continues to sign-up.
        Backend.logIn(freshUser(), "lorvavik123");
        Activity detail = detail("job2");
        detail.findViewById(R.id.enter_btn).performClick();
        Backend.await(() -> dialogTitle().equals("资料不完整，完善简历？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_cancel_button).performClick(); // 进入报名

        ActivityController<SignUpActivity> signUp = Robolectric.buildActivity(SignUpActivity.class, next()).setup();
        Activity sign = signUp.get();
        // The sign-up screen fills the default phone number asynchronously. That field being
        // non-empty marks the screen as loaded.
        Backend.await(() -> text(sign, R.id.detail_tv_defaltphone).length() > 0);
        assertEquals("社会兼职", text(sign, R.id.tv_work_type)); // the job's only work type
        assertEquals(View.VISIBLE, sign.findViewById(R.id.detail_lin_addstu).getVisibility()); // no education yet
        // Applying before any shift is chosen is refused with a toast asking to complete the job
        // information.
        sign.findViewById(R.id.enter_btn).performClick();
        assertEquals("请完善岗位信息", ShadowToast.getTextOfLatestToast());

        // clickAll taps in order: each line opens its options and the following id picks one. The
        // last tap, on other_line, starts the screen that next() returns as the schedule.
        clickAll(sign, R.id.bus_time_line, R.id.tv_driver1, R.id.work_time_line, R.id.tv_deadline2,
                R.id.work_day_line, R.id.tv_weekday3, R.id.other_line);
        Intent schedule = next();
        Activity attendance = Robolectric.buildActivity(AttendanceActivity.class, schedule).setup().get();
        GridView monday = attendance.findViewById(R.id.gv_week1);
        Backend.await(() -> monday.getAdapter() != null);
        // Choosing Monday's first slot and confirming sets the attendance result. It is passed
        // back by hand, and the sign-up screen then reports the shifts as set.
        shadowOf(monday).performItemClick(0);
        attendance.findViewById(R.id.attend_btn).performClick();
        shadowOf(sign).receiveResult(schedule, shadowOf(attendance).getResultCode(), shadowOf(attendance).getResultIntent());
        assertEquals("已设置", text(sign, R.id.tv_shift_time));
        sign.findViewById(R.id.other_line).performClick(); // reopening hands the choice back to preselect it
        // Reopening the schedule sends the current choice back in paStrs, a one-element list for
        // the single slot picked.
        assertEquals(singletonList("ou1-w0-0"), next().getSerializableExtra("paStrs"));
        sign.findViewById(R.id.enter_btn).performClick();
        // With shifts set, applying now stops at the missing basic information instead.
        assertEquals("请完善你的基本信息", ShadowToast.getTextOfLatestToast());

        sign.findViewById(R.id.detail_lin_addbased).performClick();
        Activity basic = Robolectric.buildActivity(Activity_resume_bsinfo.class, next()).setup().get();
        settle(); // its answer (a new user's empty profile) changes nothing to wait for
        ((TextView) basic.findViewById(R.id.baseinfo_name)).setText("赵六");
        ((TextView) basic.findViewById(R.id.baseinfo_sex)).setText("男");
        ((TextView) basic.findViewById(R.id.baseinfo_date)).setText("1999-01-01");
        ((TextView) basic.findViewById(R.id.baseinfo_email)).setText("zhaoliu@example.com");
        // Saving the basic info finishes that screen, and the await waits for the finish.
        basic.findViewById(R.id.tv_job_save).performClick();
        Backend.await(basic::isFinishing);
        // Pausing and resuming runs the sign-up screen's resume path again. The await then expects
        // the saved name to show.
        signUp.pause().resume();
        Backend.await(() -> text(sign, R.id.detail_tv_showbasicnamex).equals("赵六"));

        sign.findViewById(R.id.enter_btn).performClick();
        // With everything filled in, applying succeeds. Confirming the success dialog must finish
        // the sign-up screen.
        Backend.await(() -> dialogTitle().equals("报名成功！"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
        assertTrue(sign.isFinishing());

        // The user is new, so the applications list holds exactly this one job, with its status
        // shown as successful.
        Activity mine = Robolectric.buildActivity(SuPositionActivity.class).setup().get();
        ListView applied = mine.findViewById(R.id.position_lv);
        Backend.await(() -> texts(applied, R.id.position_name_tv).size() > 0);
        assertEquals(singletonList("收银员"), texts(applied, R.id.position_name_tv));
        assertEquals(singletonList("报名成功"), texts(applied, R.id.position_status_tv));
    }

    @Test
    public void applicantScreenShowsBannerCityAndItsLists() throws Exception {
        Backend.up();
        Activity screen = Robolectric.buildActivity(ApplicantActivity.class).setup().get();
        ViewPager banner = screen.findViewById(R.id.vp_applicant_image);
        Backend.await(() -> banner.getAdapter() != null && rows(screen, R.id.frgpart_ls_more).size() > 0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(asList("理货员", "收银员"), rows(screen, R.id.frgpart_ls_more));
        assertEquals("北京", text(screen, R.id.tv_city));

        screen.findViewById(R.id.ll_applicant_city).performClick();
        Intent pick = next();
        // The picker is told its caller through the class extra. This caller gets result code 16,
        // which is passed on unchanged.
        assertEquals("ApplicantActivity", pick.getStringExtra("class"));
        Activity picker = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        ((EditText) picker.findViewById(R.id.et_city_search)).setText("上海");
        shadowOf((ListView) picker.findViewById(R.id.lv_city)).performItemClick(0);
        assertEquals(16, shadowOf(picker).getResultCode());
        shadowOf(screen).receiveResult(pick, 16, shadowOf(picker).getResultIntent());
        Backend.await(() -> rows(screen, R.id.frgpart_ls_more).equals(singletonList("咖啡师助理")));
        assertEquals("上海", text(screen, R.id.tv_city));

        EditText search = screen.findViewById(R.id.et_applicant_search);
        search.setText("门店");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A term matching no part-time posting empties that list and shows its empty-state line.
        // The full-time list still shows the Shanghai posting, so the search keeps the chosen
        // city.
        Backend.await(() -> rows(screen, R.id.frgpart_ls_more).isEmpty());
        assertEquals(View.VISIBLE, emptyLine(screen, R.id.frgpart_ls_more).getVisibility());
        assertEquals(singletonList("门店主管"), rows(screen, R.id.frg_full_list)); // still Shanghai
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void askingAndApplyingNeedALoginAQuestionAndALiveSession() throws Exception {
        Backend.up();
        // As a guest, both asking and applying start the login screen, and applying also finishes
        // the detail screen.
        Activity guest = detail("job4");
        guest.findViewById(R.id.advise_btn).performClick();
        assertEquals(Activity_login.class.getName(), next().getComponent().getClassName());
        guest.findViewById(R.id.enter_btn).performClick();
        assertEquals(Activity_login.class.getName(), next().getComponent().getClassName());
        assertTrue(guest.isFinishing()); // the client is left for the login screen

        Backend.logIn("13900139000", "lorvavik123");
        Activity detail = detail("job4");
        Backend.await(() -> consultationsShown(detail));
        int before = consultations(detail);
        EditText question = detail.findViewById(R.id.et_advise);
        detail.findViewById(R.id.advise_btn).performClick();
        // A question of only spaces is rejected with the empty-question toast.
        question.setText("   ");
        detail.findViewById(R.id.advise_confrim_btn).performClick();
        assertEquals("请输入咨询内容!", ShadowToast.getTextOfLatestToast());
        // Fifty copies of one character make a 50-character question. The limit toast appears on
        // setText without a confirm tap, so the length check runs as the text changes.
        question.setText(new String(new char[50]).replace('\0', '问'));
        assertEquals("评价不能超过50字!", ShadowToast.getTextOfLatestToast());

        // Replacing the stored pk_session makes the next post end in the expired-session dialog.
        // The typed question stays in the box, and a fresh detail screen shows an unchanged count.
        SharedPreferencesUtils.saveString(app, "pk_session", "expired");
        question.setText("还招人吗？");
        detail.findViewById(R.id.advise_confrim_btn).performClick();
        Backend.await(() -> dialogTitle().equals("安全认证已过期,请重新登录"));
        assertEquals("还招人吗？", question.getText().toString()); // kept for after the new login
        Activity fresh = detail("job4");
        Backend.await(() -> consultationsShown(fresh));
        assertEquals(before, consultations(fresh));
    }

    @Test
    public void applyIsRefusedTwiceAndAsksForTheResumeOnlyWhenIncomplete() throws Exception {
        Backend.logIn("13800138000", "lorvavik123"); // education on file, hired through job1
        Activity applied = detail("job1");
        // For a job already applied to, the enter button reads as applied, and tapping it only
        // shows a toast.
        Backend.await(() -> text(applied, R.id.enter_btn).equals("报名成功"));
        applied.findViewById(R.id.enter_btn).performClick();
        assertEquals("您已经报名过了", ShadowToast.getTextOfLatestToast());

        Activity complete = detail("job5");
        complete.findViewById(R.id.enter_btn).performClick();
        // The start happens after an asynchronous check, so awaitNext repeats next() until an
        // intent appears. A complete resume means no incomplete-resume dialog is showing.
        Intent signUp = awaitNext();
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("ou2", signUp.getStringExtra("ouId"));
        assertFalse(dialogTitle().equals("资料不完整，完善简历？"));

        Backend.logIn(freshUser(), "lorvavik123");
        // The fresh user's resume is incomplete, so the dialog's confirm button leads to the
        // resume detail. Asking again and choosing cancel leads to sign-up.
        Activity incomplete = detail("job1");
        incomplete.findViewById(R.id.enter_btn).performClick();
        Backend.await(() -> dialogTitle().equals("资料不完整，完善简历？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick(); // 完善简历
        assertEquals(Activity_resume_detail.class.getName(), next().getComponent().getClassName());

        incomplete.findViewById(R.id.enter_btn).performClick();
        Backend.await(() -> dialogTitle().equals("资料不完整，完善简历？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_cancel_button).performClick(); // 进入报名
        Activity sign = Robolectric.buildActivity(SignUpActivity.class, next()).setup().get();
        ListView types = sign.findViewById(R.id.lv_work_type);
        // For a job with two work types, the label starts empty. Tapping the line opens the list,
        // and picking an entry fills the label and hides the list.
        assertEquals("", text(sign, R.id.tv_work_type)); // two work types: the user picks one
        sign.findViewById(R.id.work_type_line).performClick();
        assertEquals(asList("学生兼职", "社会兼职"), texts(types, R.id.select_sort));
        shadowOf(types).performItemClick(1);
        assertEquals("社会兼职", text(sign, R.id.tv_work_type));
        assertEquals(View.GONE, types.getVisibility());
    }

    @Test
    public void citySearchMatchesNameOrPinyinAndKeepsThreeRecentCities() throws Exception {
        Activity picker = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView cities = picker.findViewById(R.id.lv_city);
        List<String> every = items(cities);
        EditText search = picker.findViewById(R.id.et_city_search);
        search.setText("bei jing"); // spaces are ignored
        assertEquals(singletonList("北京市"), items(cities));
        search.setText("杭");
        assertEquals(singletonList("杭州市"), items(cities));
        search.setText("xyz");
        // A term that matches no city leaves the adapter with zero items.
        assertEquals(0, cities.getAdapter().getCount());
        // Clearing the search must restore the full list captured before any filtering.
        search.setText("");
        assertEquals(every, items(cities));

        // Five picks including a repeat of 南京市. The recent row keeps three cities, newest first,
        // and moves a repeat up instead of duplicating it: after the fourth pick the row is 南京市,
        // 宁波市, 杭州市, and after 武汉市 it is 武汉市, 南京市, 宁波市.
        for (String name : asList("南京市", "杭州市", "宁波市", "南京市", "武汉市")) {
            // Each pick finishes its picker, so a new picker is built for every city.
            Activity p = Robolectric.buildActivity(CityListActivity.class).setup().get();
            ((EditText) p.findViewById(R.id.et_city_search)).setText(name);
            shadowOf((ListView) p.findViewById(R.id.lv_city)).performItemClick(0);
            assertEquals(11, shadowOf(p).getResultCode()); // any caller but ApplicantActivity
            assertEquals(name, ((JobCity) shadowOf(p).getResultIntent().getSerializableExtra("city")).getAreaName());
        }
        Activity again = Robolectric.buildActivity(CityListActivity.class).setup().get();
        assertEquals(asList("武汉市", "南京市", "宁波市"), recentCities(again));
    }

    @Test
    public void consultationTimesReadAsAgesAndTheListPagesByTen() throws Exception {
        // Ages are measured from the first stamp to the second. The same minute gives 刚刚 (just
        // now); 59 minutes gives minutes; 10:00 to 09:59 the next day is 23 h 59 min, giving 23
        // hours; 29 days gives days. At 30 days the first stamp is returned unchanged.
        assertEquals("刚刚", ListUtil.getComPartTime("2024-01-01 10:00", "2024-01-01 10:00"));
        assertEquals("59分钟前", ListUtil.getComPartTime("2024-01-01 10:00", "2024-01-01 10:59"));
        assertEquals("1小时前", ListUtil.getComPartTime("2024-01-01 10:00", "2024-01-01 11:00"));
        assertEquals("23小时前", ListUtil.getComPartTime("2024-01-01 10:00", "2024-01-02 09:59"));
        assertEquals("29天前", ListUtil.getComPartTime("2024-01-01 10:00", "2024-01-30 10:00"));
        assertEquals("2024-01-01 10:00", ListUtil.getComPartTime("2024-01-01 10:00", "2024-01-31 10:00"));

        Backend.logIn("13900139000", "lorvavik123");
        Activity detail = detail("job7");
        // The loop posts until the header count reaches 11, so the full list needs more than one
        // page of ten. Each round waits until the top consultation shows its own question.
        while (consultations(detail) < 11) { // the header is right from the first answer on
            String question = "问题" + System.nanoTime();
            detail.findViewById(R.id.advise_btn).performClick();
            ((EditText) detail.findViewById(R.id.et_advise)).setText(question);
            detail.findViewById(R.id.advise_confrim_btn).performClick();
            Backend.await(() -> text(detail, R.id.tv_comment_info1).equals(question));
        }
        int total = consultations(detail);
        Activity all = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(app, CommentListActivity.class).putExtra("objectId", "job7")).setup().get();
        ListView list = all.findViewById(R.id.comment_list);
        // The first page loads ten entries. Tapping the footer loads the next page, up to 20 in
        // total, and the footer text changes once the total is reached.
        Backend.await(() -> texts(list, R.id.tv_comment_info).size() == 10);
        TextView footer = list.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals("查看更多", footer.getText().toString());
        footer.performClick();
        Backend.await(() -> texts(list, R.id.tv_comment_info).size() > 10);
        assertEquals(Math.min(total, 20), texts(list, R.id.tv_comment_info).size());
        if (total <= 20) {
            assertEquals("已无更多记录", footer.getText().toString());
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The position names a job list shows, row by row. */
    private static List<String> rows(Activity activity, int listId) {
        // Job rows are recognised by their part_emp_tv view. A list whose rows lack that view
        // yields an empty list.
        return texts(activity.findViewById(listId), R.id.part_emp_tv);
    }

    /** The text of one view in each row of a list (rows without it, like headers, are skipped). */
    private static List<String> texts(AbsListView list, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // getView with a null convertView inflates every row fresh, including rows off screen. A
        // null adapter ends the loop at once and returns an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView text = row == null ? null : row.findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /**
     * This reads adapter items rather than views, so each entry is String.valueOf of the item. It
     * depends on the item's toString.
     */
    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /**
     * The recent cities are read from the children of his_city_line in order. Every child must be
     * a TextView.
     */
    private static List<String> recentCities(Activity picker) {
        ViewGroup line = picker.findViewById(R.id.his_city_line);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < line.getChildCount(); i++) {
            out.add(((TextView) line.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** The empty-state line beside a job list. */
    private static View emptyLine(Activity activity, int listId) {
        // The empty-state line is looked up under the list's parent, so it must live in the same
        // parent as the list.
        return ((View) activity.findViewById(listId).getParent()).findViewById(R.id.no_resoource_tv);
    }

    /**
     * Throws if the id is missing from the layout or the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a job's detail screen as the job lists do, once it shows the job. */
    private Activity detail(String objectId) throws InterruptedException {
        // The intent carries only objectId, which is the single extra the job lists were seen to
        // send.
        Intent open = new Intent(app, PtDetailActivity.class).putExtra("objectId", objectId);
        Activity detail = Robolectric.buildActivity(PtDetailActivity.class, open).setup().get();
        Backend.await(() -> text(detail, R.id.tv_posname).length() > 0);
        return detail;
    }

    /** Whether the detail shows its top consultations (for a job that has some). */
    private static boolean consultationsShown(Activity detail) {
        return text(detail, R.id.tv_comment_info1).length() > 0;
    }

    /** n of the detail's "职位咨询(n)" header. */
    private static int consultations(Activity detail) {
        // All non-digits are stripped, so a header of 职位咨询(12) gives "12" and then 12. A header
        // with no digits makes parseInt throw.
        return Integer.parseInt(text(detail, R.id.tv_advise).replaceAll("\\D", ""));
    }

    /**
     * Views are clicked in argument order, which matters when one tap reveals the view the next
     * tap needs.
     */
    private static void clickAll(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    /** Opens the share page of a job detail and taps one platform on it. */
    private static void share(Activity detail, String platform) {
        // The share line opens a dialog. Its grid is found depth-first under the window's decor
        // view, and each cell must be a TextView labelled with its platform name.
        detail.findViewById(R.id.share_line).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        GridView grid = findGrid(page.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString().equals(platform)) {
                shadowOf(grid).performItemClick(i);
                return;
            }
        }
        // Throwing makes a missing platform fail the test instead of sharing nothing silently.
        throw new AssertionError("no platform " + platform);
    }

    /**
     * Depth-first search that returns the first GridView it reaches, or null if the tree has none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog exists or it is not showing. Await conditions
        // calling equals on the result therefore never meet null.
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.sweet_title_text);
        return title == null ? "" : title.getText().toString();
    }

    /** Idles the main looper until the app has gone quiet for half a second. */
    private static void settle() throws InterruptedException {
        // quiet counts consecutive idle checks and resets to zero on any pending work. Ten in a
        // row at 50 ms each gives half a second of quiet. The 200-round cap ends the wait after
        // about ten seconds even if work never stops.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 10 && i < 200; i++) {
            quiet = looper.isIdle() ? quiet + 1 : 0;
            looper.idle();
            Thread.sleep(50);
        }
    }

    /** The next screen the app started (skipping the system's permission request). */
    private Intent next() {
        // Each call consumes entries from the shadow's started-activity queue. Intents without a
        // component are skipped, and null is returned once the queue is empty.
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private Intent awaitNext() throws InterruptedException {
        // The one-element array lets the lambda keep the intent it found. Because next() consumes,
        // calling it directly after the await would miss that intent.
        Intent[] found = new Intent[1];
        Backend.await(() -> (found[0] = next()) != null);
        return found[0];
    }

    /** Registers a new user through the register screen and returns the phone number. */
    private static String freshUser() throws Exception {
        Backend.up();
        // "135" plus eight zero-padded random digits makes an 11-digit number; for example,
        // nextInt returning 42 gives 13500000042. The random part lets each run register a number
        // that is unlikely to already exist.
        String phone = "135" + String.format("%08d", new Random().nextInt(100000000));
        Activity reg = Robolectric.buildActivity(Activity_reg.class).setup().get();
        ((TextView) reg.findViewById(R.id.reg_et_phnum)).setText(phone);
        // The code request is signed with the token the screen fetched on start: ask until it has.
        for (int i = 0; i < 20 && !"获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()); i++) {
            // The toast is reset so the following await waits for a new toast from this tap. The
            // loop allows up to 20 tries.
            ShadowToast.reset();
            reg.findViewById(R.id.reg_tv_send).performClick();
            Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        ((TextView) reg.findViewById(R.id.reg_et_inputchencknum)).setText(Backend.smsCode(phone));
        ((TextView) reg.findViewById(R.id.reg_et_pass)).setText("lorvavik123");
        reg.findViewById(R.id.reg_tv_confirm).performClick();
        // Registration finishes the screen. Once it has, the latest toast must be the success
        // message.
        Backend.await(reg::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        return phone;
    }
}
