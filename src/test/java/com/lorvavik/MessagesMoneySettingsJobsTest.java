/*
 * Drives MainActivity's messages, money and mine tabs end to end under Robolectric against the
 * Backend helper. Each test logs in with openMain, picks a page with tab, taps views, and polls
 * with Backend.await until asynchronous loads reach adapters or labels. Started screens are taken
 * from the shadow application's started-activity queue and built with Robolectric.buildActivity,
 * so the queue must be read in the order screens are started. openMain and shows clear that queue
 * so later reads see only the next tap's screen. The rows, newsRows and find helpers turn
 * XListView adapters back into beans, and unread counts are derived by summing getIsRead.
 */
package com.lorvavik;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lorvavik.Bean.MyBenefitsPojo;
import com.lorvavik.Bean.MyMoneyBean;
import com.lorvavik.Bean.NewsPojo;
import com.lorvavik.Bean.WelfarePojo;
import com.lorvavik.activity.AboutLorvavikActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.activity.AttMainActivity;
import com.lorvavik.activity.ComLeaderActivity;
import com.lorvavik.activity.DesertActivity;
import com.lorvavik.activity.DesertListActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.MybenefitsDetailActivity;
import com.lorvavik.activity.OffWorkActivity;
import com.lorvavik.activity.SalaryActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.activity.WelfareActivity;
import com.lorvavik.activity.WelfareDetailActivity;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.minemodule.AboutUsActivity;
import com.lorvavik.minemodule.FragmentPageMine;
import com.lorvavik.monneymodule.FragmentPageMoney;
import com.lorvavik.newsmodule.FragmentPageNews;
import com.lorvavik.minemodule.Activity_cooper;
import com.lorvavik.minemodule.MyMoneyActivity;
import com.lorvavik.minemodule.SettingActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12 (messages tab), 13 (money tab), 20 (time-coin records), 21 (business cooperation) and
 * 22 (settings), driven through MainActivity's tabs with the backend replacement up.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesMoneySettingsJobsTest {
    private static final String STAFF = "13800138000";   // 李明: staff at ou1, entering at ou2, messages
    private static final String APPLICANT = "13900139000"; // 王芳: no staff record, one message

    /**
     * Used by the helpers to read the started-activity queue and the latest popup through
     * shadowOf.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ------------------------------------------------------------------ job 12: messages tab

    @Test
    public void messagesListUnreadCountConfirmOnTapAndOpenSalaryScreen() throws Exception {
        MainActivity main = openMain(STAFF);
        View news = tab(main, R.id.line3, FragmentPageNews.class);
        XListView list = news.findViewById(R.id.news_list);
        List<NewsPojo> rows = newsRows(list);
        assertTrue(titles(rows).contains("工资已发放"));
        // unreadOf sums getIsRead, so a row with isRead 1 counts as unread; the banner on the page
        // and MainActivity's red dot must both agree with that sum.
        int unread = unreadOf(rows);
        assertBanner(main, news, unread);

        NewsPojo salary = find(rows, "工资已发放");
        // Tapping the link confirms the message only if it was still unread. For example, with 3
        // unread and this row at isRead 1 the count must fall to 2, while an already read row
        // leaves it at 3.
        int expected = salary.getIsRead() == 1 ? unread - 1 : unread;
        // clickCheck adds one to the index to skip the XListView header row.
        clickCheck(list, rows.indexOf(salary));
        // The tap starts SalaryActivity at once, so it is the next entry in the application's
        // started-activity queue.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SalaryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("ou1", opened.getStringExtra("ouId"));
        // The count changes only after the confirmation call returns, so the banner is polled
        // rather than read once.
        Backend.await(() -> unreadShown(news) == expected);
        assertBanner(main, news, expected);

        // The salary screen shows the shop's last pay slip.
        Activity salaryScreen = Robolectric.buildActivity(SalaryActivity.class, opened).setup().get();
        // The total label gets its currency prefix when the pay slip load completes, which marks
        // the end of the load.
        Backend.await(() -> text(salaryScreen, R.id.total_salary_tv).startsWith("￥"));
        assertEquals("￥ 3450.00", text(salaryScreen, R.id.total_salary_tv));
        // Back from the screen: the tab reloads from the backend, which kept the confirmation.
        salaryScreen.finish();
        // The old adapter is kept to detect the reload, because the tab installs a new adapter;
        // the size check also waits until its rows are filled.
        ListAdapter before = list.getAdapter();
        // Delivers a canceled result to MainActivity, as returning from the screen would, and this
        // is what makes the messages tab reload.
        shadowOf(main).receiveResult(opened, Activity.RESULT_CANCELED, null);
        Backend.await(() -> list.getAdapter() != before && newsRowsNow(list).size() == rows.size());
        List<NewsPojo> again = newsRowsNow(list);
        // isRead 0 after a reload from the backend shows that the confirmation was stored there,
        // not just on the local row.
        assertEquals(0, find(again, "工资已发放").getIsRead());
        assertEquals(expected, unreadOf(again));
        assertBanner(main, news, expected);
    }

    /**
     * Logs in as the applicant, whose single message is expected first; rows is kept only for its
     * size, to detect the reload.
     */
    @Test
    public void markAllReadClearsBannerBadgeAndBackendCount() throws Exception {
        MainActivity main = openMain(APPLICANT);
        View news = tab(main, R.id.line3, FragmentPageNews.class);
        XListView list = news.findViewById(R.id.news_list);
        List<NewsPojo> rows = newsRows(list);
        assertEquals("面试邀请", rows.get(0).getTitle());

        ListAdapter before = list.getAdapter();
        news.findViewById(R.id.tv_readall_message).performClick();
        // The tab then reloads the list from the backend.
        Backend.await(() -> list.getAdapter() != before && newsRowsNow(list).size() == rows.size());
        // When every reloaded row has isRead 0, the backend count was cleared, and both the banner
        // and the tab's red dot must be hidden.
        assertEquals(0, unreadOf(newsRowsNow(list)));
        assertEquals(View.GONE, news.findViewById(R.id.rl_read_message).getVisibility());
        assertEquals(View.GONE, main.small_red_image3.getVisibility());
    }

    /** Each message's "查看详情" opens the screen its goto names, for the message's shop. */
    @Test
    public void messageGotoRoutesToItsScreen() throws Exception {
        MainActivity main = openMain(STAFF);
        View news = tab(main, R.id.line3, FragmentPageNews.class);
        XListView list = news.findViewById(R.id.news_list);
        List<NewsPojo> rows = newsRows(list);

        // Each assertRoute taps the first message whose goto equals the label and checks both the
        // screen class and the ouId extra; only the Entry route points to the second shop.
        assertRoute(list, rows, "Salary", SalaryActivity.class, "ou1");
        assertRoute(list, rows, "Attendance", AttMainActivity.class, "ou1");
        Intent overtime = assertRoute(list, rows, "Overtime", OffWorkActivity.class, "ou1");
        // Overtime and time off open the same OffWorkActivity, and only the kind extra tells them
        // apart.
        assertEquals("addWork", overtime.getStringExtra("kind"));
        Intent timeOff = assertRoute(list, rows, "TimeOff", OffWorkActivity.class, "ou1");
        assertEquals("offWork", timeOff.getStringExtra("kind"));
        assertRoute(list, rows, "Benefit", WelfareActivity.class, "ou1");
        Intent entry = assertRoute(list, rows, "Entry", GoJobActivity.class, "ou2");
        assertEquals("staff2", entry.getStringExtra("staffId"));
        Intent schedule = assertRoute(list, rows, "Schedule", ShiftsActivity.class, "ou1");
        assertEquals("staff1", schedule.getStringExtra("staffId"));

        // Leave asks the backend for the leave records first: the records list, or a first request.
        clickCheck(list, rows.indexOf(findGo(rows, "Leave")));
        // A one-slot array lets the polling lambda keep the intent it found, since a lambda can
        // capture only effectively final locals.
        Intent[] leave = new Intent[1];
        // Leave sends a backend request before starting a screen, so the started activity is
        // awaited instead of read at once.
        Backend.await(() -> (leave[0] = shadowOf(app).getNextStartedActivity()) != null);
        String leaveScreen = leave[0].getComponent().getClassName();
        assertTrue(leaveScreen, leaveScreen.equals(DesertListActivity.class.getName())
                || leaveScreen.equals(DesertActivity.class.getName()));
        assertEquals("ou1", leave[0].getStringExtra("ouId"));
        // shows builds the screen and fails if it finishes itself while loading with these extras.
        shows(leave[0]);

        // A leader evaluation opens on a tap of the row itself.
        NewsPojo evaluation = find(rows, "评价店长");
        // performItemClick positions include the header row, hence the plus one; this tap goes to
        // the row itself, not to its link.
        list.performItemClick(null, rows.indexOf(evaluation) + 1, 0);
        Intent com = shadowOf(app).getNextStartedActivity();
        assertEquals(ComLeaderActivity.class.getName(), com.getComponent().getClassName());
        // The evaluation screen is keyed by the message id and the staff id rather than by a shop.
        assertEquals(evaluation.getId(), com.getStringExtra("messageId"));
        assertEquals("staff1", com.getStringExtra("staffId"));
        shows(com);
    }

    /** Categories and search filter the downloaded rows; the unread view lists unread ones only. */
    @Test
    public void messageCategoryUnreadAndSearchFilters() throws Exception {
        MainActivity main = openMain(STAFF);
        View news = tab(main, R.id.line3, FragmentPageNews.class);
        XListView list = news.findViewById(R.id.news_list);
        List<NewsPojo> all = newsRows(list);

        // pickSort checks that the popup opens and closes around the pick; the label above the
        // list then takes the category's name.
        pickSort(news, R.id.check_sort);
        assertEquals("考勤", ((TextView) news.findViewById(R.id.tv_news_sort)).getText().toString());
        // The category filter is read right after the pick with no await, since it works on the
        // rows already downloaded.
        assertEquals(List.of("请假已通过", "加班待审批", "迟到提醒"), titles(newsRowsNow(list)));

        pickSort(news, R.id.salary_sort);
        assertEquals(List.of("工资已发放"), titles(newsRowsNow(list)));

        // No recruitment messages: the empty text shows, and the local cache is left usable.
        pickSort(news, R.id.recruit_sort);
        assertEquals(0, newsRowsNow(list).size());
        assertEquals(View.VISIBLE, news.findViewById(R.id.no_news_content).getVisibility());
        // inTransaction false shows that filtering down to no rows did not leave a transaction
        // open on the shared database helper.
        assertFalse(CityDbHelper.getInstance(app).getWritableDatabase().inTransaction());

        pickSort(news, R.id.all_sort);
        assertEquals(all.size(), newsRowsNow(list).size());

        EditText search = news.findViewById(R.id.edit_search);
        search.setText("排班");
        // The search is triggered by the editor's search action after the text is set, and its
        // result arrives later, so it is polled.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.await(() -> newsRowsNow(list).size() < all.size());
        // The single hit is identified by its info text.
        assertEquals(List.of("下周排班已发布。"), infos(newsRowsNow(list)));
        // Cancel brings back the full list, again asynchronously.
        news.findViewById(R.id.tv_cancel).performClick();
        Backend.await(() -> newsRowsNow(list).size() == all.size());

        // The unread view is checked against the unread sum of the full list captured before any
        // filtering.
        int unread = unreadOf(all);
        ListAdapter before = list.getAdapter();
        news.findViewById(R.id.rl_unread_message).performClick();
        // The unread view installs a new adapter, and that is the reload signal waited for here.
        Backend.await(() -> list.getAdapter() != before);
        assertEquals(unread, newsRowsNow(list).size());
        assertEquals(unread, unreadOf(newsRowsNow(list)));
    }

    // ------------------------------------------------------------------ job 13: money tab

    @Test
    public void moneyTabBannerBenefitsAndMyBenefitsOpenTheirDetails() throws Exception {
        MainActivity main = openMain(STAFF);
        View money = tab(main, R.id.line2, FragmentPageMoney.class);
        ViewPager banner = money.findViewById(R.id.vp);
        // The banner adapter is attached after the ad request completes, so the test waits for it
        // before counting pages.
        Backend.await(() -> banner.getAdapter() != null);
        // Two ads from the backend, padded to the three indicator dots.
        assertEquals(3, banner.getAdapter().getCount());
        XListView list = money.findViewById(R.id.welfare_list);
        // rows skips null items, so this waits for real benefit rows rather than an empty adapter.
        Backend.await(() -> rows(list).size() > 0);
        List<Object> benefits = rows(list);
        List<String> names = new ArrayList<>();
        for (Object o : benefits) {
            names.add(((WelfarePojo) o).getName());
        }
        assertTrue(names.toString(), names.containsAll(List.of("电影票", "咖啡代金券", "带薪休假半天")));

        // names and benefits share indices, so one index finds the bean and, plus one for the
        // header, its list position.
        WelfarePojo coffee = (WelfarePojo) benefits.get(names.indexOf("咖啡代金券"));
        list.performItemClick(null, names.indexOf("咖啡代金券") + 1, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WelfareDetailActivity.class.getName(), detail.getComponent().getClassName());
        Activity welfare = Robolectric.buildActivity(WelfareDetailActivity.class, detail).setup().get();
        assertEquals("咖啡代金券", text(welfare, R.id.tv_title_welfare_detail));
        // The detail screen shows the bean's coin string unchanged.
        assertEquals(coffee.getCoin(), text(welfare, R.id.welfare_detail_coin_tv));
        assertEquals("永久有效", text(welfare, R.id.welfare_detail_duration_tv));

        money.findViewById(R.id.exchange_history_tv).performClick();
        // The exchange history button refills the same list with the user's own benefits; the
        // instanceof check waits until the rows have switched to MyBenefitsPojo.
        Backend.await(() -> rows(list).size() > 0 && rows(list).get(0) instanceof MyBenefitsPojo);
        List<Object> mine = rows(list);
        int used = -1;
        // Looks for a row with status "3", which the detail screen must show as used; the last
        // such index is kept.
        for (int i = 0; i < mine.size(); i++) {
            if ("3".equals(((MyBenefitsPojo) mine.get(i)).getStatus())) {
                used = i;
            }
        }
        assertTrue("a used benefit (seeded: 电影票)", used >= 0);
        list.performItemClick(null, used + 1, 0);
        Intent myDetail = shadowOf(app).getNextStartedActivity();
        assertEquals(MybenefitsDetailActivity.class.getName(), myDetail.getComponent().getClassName());
        Activity myBenefit = Robolectric.buildActivity(MybenefitsDetailActivity.class, myDetail).setup().get();
        assertEquals(((MyBenefitsPojo) mine.get(used)).getWelfarePojo().getName(), text(myBenefit, R.id.tv_title_mybenefit_detail));
        assertEquals("已使用", text(myBenefit, R.id.mybenefit_detail_state_tv));
    }

    /** Someone not yet entered gets no benefit lists; the keyword search filters benefits. */
    @Test
    public void moneyTabNotEnteredUserAndKeywordSearch() throws Exception {
        // An applicant without a staff record gets the explanatory text instead of benefit lists.
        View none = tab(openMain(APPLICANT), R.id.line2, FragmentPageMoney.class);
        assertEquals("只有入职后才能使用时币功能", text(none, R.id.no_welfare_content));
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_welfare_content).getVisibility());

        View money = tab(openMain(STAFF), R.id.line2, FragmentPageMoney.class);
        XListView list = money.findViewById(R.id.welfare_list);
        Backend.await(() -> rows(list).size() > 0);
        int all = rows(list).size();
        // The search field is opened with the search icon before typing.
        money.findViewById(R.id.iv_search).performClick();
        EditText search = money.findViewById(R.id.et_search);
        search.setText("咖啡");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Exactly one benefit matches the keyword, so the filter is awaited by list size.
        Backend.await(() -> rows(list).size() == 1);
        assertEquals("咖啡代金券", ((WelfarePojo) rows(list).get(0)).getName());
        money.findViewById(R.id.main_cancel_tv).performClick();
        // Cancel must restore the full count captured before the search.
        Backend.await(() -> rows(list).size() == all);
        assertEquals(all, rows(list).size());
    }

    // ------------------------------------------------------------------ job 20: time-coin records

    @Test
    public void timeCoinRecordsShowGainsAndSpendings() throws Exception {
        MainActivity main = openMain(STAFF);
        // The mine tab's money entry starts MyMoneyActivity, which is read from the queue and
        // built by hand.
        tab(main, R.id.line4, FragmentPageMine.class).findViewById(R.id.money).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMoneyActivity.class.getName(), next.getComponent().getClassName());
        Activity coins = Robolectric.buildActivity(MyMoneyActivity.class, next).setup().get();
        XListView list = coins.findViewById(R.id.money_list);
        Backend.await(() -> list.getAdapter() != null);
        List<String> shown = new ArrayList<>();
        // Adapter positions 1 through size cover the data rows, because position 0 of the
        // XListView adapter is the header.
        for (int i = 1; i <= rows(list).size(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row reads as its label, a space, and the signed value, for example a gain of 90
            // shows as +90.0 and a spending of 20 as -20.0.
            shown.add(text(row, R.id.part_tv) + " " + text(row, R.id.value_tv));
        }
        assertTrue(shown.toString(), shown.contains("顾客好评 +90.0"));
        assertTrue(shown.toString(), shown.contains("兑换福利：咖啡代金券 -20.0"));
        // Newest first: every row's createdAt string must compare at or below the first row's.
        String newest = ((MyMoneyBean) rows(list).get(0)).getCreatedAt();
        for (Object o : rows(list)) {
            assertTrue(newest.compareTo(((MyMoneyBean) o).getCreatedAt()) >= 0);
        }
    }

    // ------------------------------------------------------------------ job 21: business cooperation

    @Test
    public void cooperationFormIsPostedAndKept() throws Exception {
        MainActivity main = openMain(STAFF);
        tab(main, R.id.line4, FragmentPageMine.class).findViewById(R.id.cooper).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_cooper.class.getName(), next.getComponent().getClassName());
        Activity cooper = Robolectric.buildActivity(Activity_cooper.class, next).setup().get();
        // nanoTime makes the company name unique, so the search through the kept file finds this
        // run's submission and not an earlier one.
        String company = "测试商贸" + System.nanoTime();
        fillCooper(cooper, company, "零售", "周先生", "13812345678", "想招收银员");
        cooper.findViewById(R.id.btn_cooper_commit).performClick();
        // The success dialog appears after the post returns, so the latest dialog is polled until
        // it is a SweetAlertDialog that is showing.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog done = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's title is read through its content view.
        assertEquals("提交成功，我们将尽快安排工作人员与您联系！", text(done.findViewById(android.R.id.content), R.id.sweet_title_text));
        done.findViewById(R.id.sweet_confirm_button).performClick();
        // Confirming the success dialog closes the form.
        assertTrue(cooper.isFinishing());

        // The backend keeps cooperation submissions in this file under the working directory; it
        // is read as UTF-8 because the fields are Chinese text.
        String kept = new String(Files.readAllBytes(new File("target/backend/collaborations.txt").toPath()), "UTF-8");
        assertTrue(kept, kept.contains(company) && kept.contains("周先生") && kept.contains("想招收银员"));
    }

    @Test
    public void cooperationValidationStopsAtFirstProblem() throws Exception {
        // Built without an intent, since the form needs no extras; the same screen is refilled for
        // every case.
        Activity cooper = Robolectric.buildActivity(Activity_cooper.class).setup().get();
        // Each case holds name, kind, contact, phone and the expected toast, with exactly one
        // problem per case. A whitespace-only kind counts as empty, and a ten-digit number, a
        // number starting with 12, and a landline format are all refused.
        String[][] cases = {
                {"", "零售", "周先生", "13812345678", "企业名称不能为空"},
                {"某公司", " ", "周先生", "13812345678", "企业类型不能为空"},
                {"某公司", "零售", "", "13812345678", "联系人不能为空"},
                {"某公司", "零售", "周先生", "", "联系方式不能为空"},
                {"某公司", "零售", "周先生", "1381234567", "联系方式格式有误，请修正"},
                {"某公司", "零售", "周先生", "12812345678", "联系方式格式有误，请修正"},
                {"某公司", "零售", "周先生", "010-1234567", "联系方式格式有误，请修正"},
        };
        for (String[] c : cases) {
            // The remark is left empty, so it is never the field that fails a check.
            fillCooper(cooper, c[0], c[1], c[2], c[3], "");
            cooper.findViewById(R.id.btn_cooper_commit).performClick();
            // The phone is the assertion message, so a failing case shows which input it was.
            assertEquals(c[3], c[4], ShadowToast.getTextOfLatestToast());
        }
    }

    // ------------------------------------------------------------------ job 22: settings

    @Test
    public void settingsClearCacheAndAboutPages() throws Exception {
        MainActivity main = openMain(STAFF);
        // A 2048-byte file under the cache directory makes the cache size non-zero, shown in KB.
        File cached = new File(app.getCacheDir(), "img/pic.bin");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);

        tab(main, R.id.line4, FragmentPageMine.class).findViewById(R.id.setting).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        Activity setting = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        assertTrue(text(setting, R.id.cacheValue).endsWith("KB"));

        setting.findViewById(R.id.clearCache).performClick();
        // Clear cache first asks for confirmation in a SweetAlertDialog.
        SweetAlertDialog ask = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.sweet_confirm_button).performClick();
        // After confirming, the size label reads 0.0B and the seeded file is gone.
        assertEquals("0.0B", text(setting, R.id.cacheValue));
        assertFalse(cached.exists());

        setting.findViewById(R.id.rl_about_us).performClick();
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        Activity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        Backend.await(() -> text(aboutUs, R.id.tv_introduction).length() > 0);
        // The version label is V followed by the installed package's versionName.
        assertEquals("V" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                text(aboutUs, R.id.tv_version_code));
        assertEquals("时薪工作，一键报名", text(aboutUs, R.id.tv_introduction));

        // The help link on the money tab opens the about page, whose web view must load the
        // time-coin help page.
        tab(main, R.id.line2, FragmentPageMoney.class).findViewById(R.id.tv_help).performClick();
        Intent help = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutLorvavikActivity.class.getName(), help.getComponent().getClassName());
        Activity aboutApp = Robolectric.buildActivity(AboutLorvavikActivity.class, help).setup().get();
        assertEquals("https://www.shop.example/mobile/time-coin.html",
                shadowOf((android.webkit.WebView) aboutApp.findViewById(R.id.lorvavik_webview)).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through the login screen and opens the MainActivity it starts. */
    private static MainActivity openMain(String phone) throws Exception {
        // Backend.logIn drives the login screen and returns the intent it started.
        Intent next = Backend.logIn(phone, "lorvavik123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Idles the main looper so work the tabs post on start has run before the test taps
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        // MainActivity asks for its runtime permissions, which Robolectric records as a started activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    /** Taps a tab of MainActivity and returns its page (several pages share view ids). */
    private static View tab(MainActivity main, int line, Class<? extends Fragment> page) {
        // The tab tap attaches its fragment. The page is found by fragment class, because several
        // pages reuse view ids and main.findViewById could return the wrong one.
        main.findViewById(line).performClick();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** Opens the category popup under the search bar and picks one category. */
    private void pickSort(View news, int category) {
        news.findViewById(R.id.news_sort).performClick();
        // The shadow application returns the most recently shown popup, so the sort button must
        // open it just before this read.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The category is looked up inside the popup's content view.
        pop.getContentView().findViewById(category).performClick();
        // Picking a category must also close the popup.
        assertFalse(pop.isShowing());
    }

    /**
     * Taps the link of the first row whose goto equals go, checks the started screen's class and
     * ouId, then builds it with shows and returns the intent for extra checks; go is the assertion
     * message, so a failure names the route.
     */
    private Intent assertRoute(XListView list, List<NewsPojo> rows, String go, Class<?> screen, String ouId) throws Exception {
        clickCheck(list, rows.indexOf(findGo(rows, go)));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(go, opened);
        assertEquals(go, screen.getName(), opened.getComponent().getClassName());
        assertEquals(go, ouId, opened.getStringExtra("ouId"));
        shows(opened);
        return opened;
    }

    /** Opens the screen as started and lets it load: it must come up with the extras it was given. */
    private static Activity shows(Intent intent) throws Exception {
        // The class comes from the intent's component name, so any screen can be built this way.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Twenty rounds of idling and 50 ms sleeps give about one second for background loads to
        // post back before the finishing check.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(type.getSimpleName(), screen.isFinishing());
        // Clears anything the screen started while loading, so the caller's next queue read sees
        // only its own tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return screen;
    }

    /** Taps the row's "查看详情" link (the list has one header row before the adapter's rows). */
    private static void clickCheck(XListView list, int index) {
        // The row view is built fresh from the adapter, and the click goes to that view's link
        // listener.
        View row = list.getAdapter().getView(index + 1, null, list);
        row.findViewById(R.id.tv_click_check).performClick();
    }

    private static List<NewsPojo> newsRows(XListView list) throws Exception {
        // Waits until at least one message row is present, then reads them.
        Backend.await(() -> newsRowsNow(list).size() > 0);
        return newsRowsNow(list);
    }

    private static List<NewsPojo> newsRowsNow(XListView list) {
        List<NewsPojo> out = new ArrayList<>();
        for (Object o : rows(list)) {
            out.add((NewsPojo) o);
        }
        return out;
    }

    /**
     * Reads items through the adapter, skipping nulls, so only data rows are returned; a missing
     * adapter gives an empty list.
     */
    private static List<Object> rows(XListView list) {
        List<Object> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null) {
                out.add(adapter.getItem(i));
            }
        }
        return out;
    }

    private static NewsPojo find(List<NewsPojo> rows, String title) {
        for (NewsPojo p : rows) {
            if (p.getTitle().equals(title)) {
                return p;
            }
        }
        // A missing title fails the test and lists the titles present, instead of returning null.
        throw new AssertionError("no message " + title + " in " + titles(rows));
    }

    private static NewsPojo findGo(List<NewsPojo> rows, String go) {
        for (NewsPojo p : rows) {
            if (p.getGo().equals(go)) {
                return p;
            }
        }
        throw new AssertionError("no message going to " + go);
    }

    private static List<String> titles(List<NewsPojo> rows) {
        List<String> out = new ArrayList<>();
        for (NewsPojo p : rows) {
            out.add(p.getTitle());
        }
        return out;
    }

    private static List<String> infos(List<NewsPojo> rows) {
        List<String> out = new ArrayList<>();
        for (NewsPojo p : rows) {
            out.add(p.getInfo());
        }
        return out;
    }

    /**
     * Sums isRead as a count; for example, rows with isRead 1, 0 and 1 give 2 unread.
     */
    private static int unreadOf(List<NewsPojo> rows) {
        int n = 0;
        for (NewsPojo p : rows) {
            n += p.getIsRead();
        }
        return n;
    }

    private static int unreadShown(View news) {
        // A hidden banner counts as zero; otherwise the banner text must parse as a plain integer.
        if (news.findViewById(R.id.rl_read_message).getVisibility() != View.VISIBLE) {
            return 0;
        }
        return Integer.parseInt(text(news, R.id.tv_unread_message));
    }

    private static void assertBanner(MainActivity main, View news, int unread) {
        assertEquals(unread, unreadShown(news));
        // The red dot on the messages tab is shown exactly when the count is positive.
        assertEquals(unread > 0 ? View.VISIBLE : View.GONE, main.small_red_image3.getVisibility());
    }

    /**
     * Sets all five fields each time, so every validation case replaces the previous case's
     * values.
     */
    private static void fillCooper(Activity cooper, String name, String kind, String people, String number, String mark) {
        ((TextView) cooper.findViewById(R.id.tv_cooper_name)).setText(name);
        ((TextView) cooper.findViewById(R.id.tv_cooper_kind)).setText(kind);
        ((TextView) cooper.findViewById(R.id.tv_cooper_people)).setText(people);
        ((TextView) cooper.findViewById(R.id.tv_cooper_number)).setText(number);
        ((TextView) cooper.findViewById(R.id.tv_cooper_mark)).setText(mark);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
