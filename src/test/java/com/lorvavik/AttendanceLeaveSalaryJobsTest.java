/*
 * Drives the attendance, complaint, leave and overtime, resignation and salary screens against the
 * seeded backend. Each test logs in, opens every next screen with open() from the intent the
 * previous screen started, and waits for the lists the network fills. The lists are flattened by
 * rows and all into text joined with "|" and matched against strings built from today's date,
 * because the seed places records a fixed number of days back (absence 3, early 2, late 1,
 * overtime 4). Date and time dialogs are confirmed and the main looper is then idled. Wheel popups
 * are turned with synthetic taps. Where today falls in the month decides which month holds each
 * record, so tests pick months and expected rows from it.
 */
package com.lorvavik;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.lorvavik.activity.AllAttActivity;
import com.lorvavik.activity.AttMainActivity;
import com.lorvavik.activity.AttMapActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.OffWorkActivity;
import com.lorvavik.activity.SalaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneOffset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 34-38: monthly attendance and its map, attendance complaints, leave/overtime, resignation, salary. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceLeaveSalaryJobsTest {
    /**
     * Seeded staff phone and the shared sign-in password.
     */
    private static final String STAFF = "13800138000", PASSWORD = "lorvavik123";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance, so every date expectation in a test uses the same day.
     */
    private final LocalDate today = LocalDate.now();

    /** Job 34: the month by tab (the seeded absence is 3 days back), then the clock-in map with a fix. */
    @Test
    public void monthlyAttendanceByTabAndTheMapOfTheFix() throws Exception {
        Backend.logIn(STAFF, PASSWORD);
        AttMainActivity att = open(new Intent(app, AttMainActivity.class).putExtra("ouId", "ou1"));
        // The list has to be bound before its header line is tapped.
        Backend.await(() -> ((AdapterView<?>) att.findViewById(R.id.attend_lv)).getAdapter() != null);
        att.findViewById(R.id.lost_line).performClick();
        Intent tabs = started();
        // The tabs are opened for the current month; the test then asks for the month that holds
        // the absence.
        assertEquals(YearMonth.now().toString(), tabs.getStringExtra("month"));
        // On the 1st-3rd the absence lies in the month before, which is the month the screen is asked for.
        AllAttActivity all = open(tabs.putExtra("month", YearMonth.from(today.minusDays(3)).toString()));
        // Waits until all four tabs have loaded, each shown either as a bound list or as its
        // visible empty text.
        Backend.await(() -> shown(all, R.id.all_lost_absence, R.id.no_content_absence) && shown(all, R.id.all_att_lv, R.id.no_content_tv)
                && shown(all, R.id.all_late_lv, R.id.no_content_late) && shown(all, R.id.all_early_lv, R.id.no_content_early));
        // The tab screen opens on page 3, the absence tab requested through lost_line.
        assertEquals(3, ((ViewPager) all.findViewById(R.id.vp_all_att)).getCurrentItem());
        // The leading ^ requires the absence row to come first in its list.
        assertHas(rows(all, R.id.all_lost_absence), "^" + day(3) + "|09:00 - 13:00|缺勤啦!赶紧去补个卡吧！|");
        // Late and early tabs keep only their own kind: one row each when yesterday / 2 days back fall in that month.
        assertEquals(sameMonth(1) ? day(1) + "|09:00 - 13:00|迟到啦!早起的鸟儿有虫吃哟!|去申诉|" : "", rows(all, R.id.all_late_lv));
        assertEquals(sameMonth(2) ? day(2) + "|13:00 - 18:00|早退啦!有事要告诉店长哈!|去申诉|" : "", rows(all, R.id.all_early_lv));
        assertHas(rows(all, R.id.all_att_lv), day(3) + "|09:00 - 13:00|缺勤啦!");

        // Out of range (no fix yet), today's row offers the map; AttMainActivity hands it nothing.
        att.findViewById(R.id.tv_check_att_locationin).performClick();
        Intent mapIntent = started();
        assertEquals(AttMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        AttMapActivity map = open(mapIntent);
        TextView where = map.findViewById(R.id.att_map_location_tv);
        // A fix is built by hand and passed straight to the screen's listener, so no real location
        // service runs.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9219);
        fix.setLongitude(116.4866);
        fix.setAddress("北京市朝阳区建国路1号");
        map.mLocationListener.onLocationChanged(fix);
        // Address, a newline, then latitude and longitude joined by ", ".
        assertEquals("北京市朝阳区建国路1号\n39.9219, 116.4866", where.getText().toString());
        // The same fix with an error code set makes the listener show the failure text instead of
        // the address.
        fix.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        map.mLocationListener.onLocationChanged(fix);
        assertEquals("定位失败", where.getText().toString());
    }

    /** Job 35: an absence complaint from the absence tab; back on the tabs the row waits for approval. */
    @Test
    public void absenceComplaintIsFiledAndShownPending() throws Exception {
        Backend.logIn(STAFF, PASSWORD);
        // The absence tab (index 3) in the month of the record 3 days back.
        AllAttActivity all = open(allAtt(3, 3));
        Backend.await(() -> rows(all, R.id.all_lost_absence).length() > 0);
        shadowOf((AdapterView<?>) all.findViewById(R.id.all_lost_absence)).performItemClick(0);
        Intent complaintIntent = started();
        assertEquals("Absence", complaintIntent.getStringExtra("kindSort"));
        Activity complaint = open(complaintIntent);
        assertEquals("缺勤申诉", text(complaint, R.id.title_tv));
        assertEquals("缺勤", text(complaint, R.id.late_delay_tv));
        complaint.findViewById(R.id.late_reason1_tv).performClick();
        // A single column with no rows turned keeps the wheel's current choice, and column 0 is
        // the last of 1, so the choice is confirmed.
        turnWheel(0, 1, 0);
        assertEquals("外勤", text(complaint, R.id.late_reason1_tv));
        complaint.findViewById(R.id.late_confrim_tv).performClick();
        Backend.await(complaint::isFinishing);
        assertEquals("申诉成功!", ShadowToast.getTextOfLatestToast());
        // The complaint screen finishes with result code 6, which is passed back through
        // receiveResult so the tab reloads.
        assertEquals(6, shadowOf(complaint).getResultCode());

        shadowOf(all).receiveResult(complaintIntent, 6, shadowOf(complaint).getResultIntent());
        Backend.await(() -> rows(all, R.id.all_lost_absence).contains("待审批"));
        // An exact match: after the complaint the single absence row carries the pending mark.
        assertEquals(day(3) + "|09:00 - 13:00|缺勤啦!赶紧去补个卡吧！|待审批|", rows(all, R.id.all_lost_absence));
        assertHas(rows(all, R.id.all_att_lv), "缺勤啦!赶紧去补个卡吧！|待审批|");
        // The filed row opens its complaint read-only, with the reason given.
        shadowOf((AdapterView<?>) all.findViewById(R.id.all_lost_absence)).performItemClick(0);
        Activity filed = open(started());
        assertEquals("外勤", text(filed, R.id.late_reason1_tv));
        // A filed complaint reopens with its reason disabled and without a confirm button.
        assertFalse(filed.findViewById(R.id.late_reason1_tv).isEnabled());
        assertEquals(View.GONE, filed.findViewById(R.id.late_confrim_tv).getVisibility());
    }

    /** Job 35's rules on a late record: the lateness shown, a reason is required, a changed time must lie before the shift's end. */
    @Test
    public void lateComplaintShowsLatenessAndChecksReasonAndTime() throws Exception {
        Backend.logIn(STAFF, PASSWORD);
        AllAttActivity all = open(allAtt(1, 1));
        Backend.await(() -> rows(all, R.id.all_late_lv).length() > 0);
        shadowOf((AdapterView<?>) all.findViewById(R.id.all_late_lv)).performItemClick(0);
        Activity complaint = open(started());
        assertEquals("迟到申诉", text(complaint, R.id.title_tv));
        // The record runs from 09:12; against the 09:00 start the lateness shows as 12 minutes.
        assertEquals("09:12 至 13:03", text(complaint, R.id.late_delay_tv));
        assertEquals("12分", text(complaint, R.id.early_time_dec));
        // With no reason chosen the check runs locally and the toast is immediate.
        complaint.findViewById(R.id.late_confrim_tv).performClick();
        assertEquals("请选择原因!", ShadowToast.getTextOfLatestToast());

        complaint.findViewById(R.id.late_reason1_tv).performClick();
        turnWheel(0, 1, 0);
        assertEquals("出勤时间改变", text(complaint, R.id.late_reason1_tv));
        complaint.findViewById(R.id.late_date_select).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today.minusDays(1).toString(), text(complaint, R.id.late_date_select));
        complaint.findViewById(R.id.late_time_select).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 14:00 lies after the 13:00 shift end, so the changed time is refused.
        time.updateTime(14, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        complaint.findViewById(R.id.late_confrim_tv).performClick();
        assertEquals("申诉时间不能晚于班次结束时间!", ShadowToast.getTextOfLatestToast());

        complaint.findViewById(R.id.late_reason1_tv).performClick();
        // Two rows down selects a reason that needs written text; text made only of spaces counts
        // as empty.
        turnWheel(0, 1, 2);
        ((TextView) complaint.findViewById(R.id.et_reson)).setText("  ");
        complaint.findViewById(R.id.late_confrim_tv).performClick();
        assertEquals("请填写申诉原因", ShadowToast.getTextOfLatestToast());
        assertFalse(complaint.isFinishing());
    }

    /** Job 36: a leave request from the leave records; the list reloads with it and the total grows by its days. */
    @Test
    public void leaveRequestIsListedAndCounted() throws Exception {
        Backend.logIn(STAFF, PASSWORD);
        // The kind extra selects leave ("offWork") or overtime ("addWork") on the same screen.
        Intent leaveIntent = new Intent(app, OffWorkActivity.class).putExtra("kind", "offWork").putExtra("ouId", "ou1");
        OffWorkActivity leave = open(leaveIntent);
        // Waits for both the total and the seeded leave row, since they arrive separately.
        Backend.await(() -> text(leave, R.id.all_off_days).endsWith("天") && rows(leave, R.id.off_work_list).contains("家中有事"));
        assertEquals("请假", text(leave, R.id.title_tv));
        // The total is a number followed by the day unit, for example 5 followed by it parses to
        // 5.
        int total = Integer.parseInt(text(leave, R.id.all_off_days).replace("天", ""));

        leave.findViewById(R.id.ask_off_work).performClick();
        Intent askIntent = started();
        Activity ask = open(askIntent);
        assertEquals("申请请假", text(ask, R.id.title_tv));
        // The end date two days after the start counts inclusively: from day D to D+2 is 3 days.
        LocalDate from = today.plusDays(40);
        pickDate(ask, R.id.start_off_date, from);
        pickDate(ask, R.id.end_off_date, from.plusDays(2));
        assertEquals("3", text(ask, R.id.off_work_delay));
        ((TextView) ask.findViewById(R.id.off_work_reason)).setText("回老家办证件");
        ask.findViewById(R.id.off_work_commit).performClick();
        Backend.await(ask::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());

        // Only the result code is passed back; the list reload is awaited afterwards.
        shadowOf(leave).receiveResult(askIntent, shadowOf(ask).getResultCode(), null);
        Backend.await(() -> rows(leave, R.id.off_work_list).contains("回老家办证件"));
        assertHas(rows(leave, R.id.off_work_list), cn(from) + "|结束时间：|" + cn(from.plusDays(2)) + "|时长：|3天|原因：|回老家办证件|");
        // A freshly opened screen is used to read the reloaded total.
        OffWorkActivity again = open(leaveIntent);
        Backend.await(() -> text(again, R.id.all_off_days).endsWith("天"));
        assertEquals((total + 3) + "天", text(again, R.id.all_off_days));
    }

    /** Job 36's rules: overtime shows hours; dates are required, an end before the start clears the hours, gaps block the commit. */
    @Test
    public void overtimeShowsHoursAndRequestsAreChecked() throws Exception {
        Backend.logIn(STAFF, PASSWORD);
        OffWorkActivity overtime = open(new Intent(app, OffWorkActivity.class).putExtra("kind", "addWork").putExtra("ouId", "ou1"));
        Backend.await(() -> rows(overtime, R.id.off_work_list).contains("盘点") && text(overtime, R.id.all_off_days).endsWith("小时"));
        assertEquals("累计加班", text(overtime, R.id.all_days));
        // substring(5) drops the four-digit year and its character, leaving the month and day part
        // of the date.
        String day = cn(today.minusDays(4)).substring(5);
        assertHas(rows(overtime, R.id.off_work_list), day + " 18:00|结束时间：|" + day + " 20:00|时长：|2小时|原因：|盘点|");

        overtime.findViewById(R.id.ask_off_work).performClick();
        Activity ask = open(started());
        pickDate(ask, R.id.start_off_date, today.plusDays(5));
        pickDate(ask, R.id.end_off_date, today.plusDays(5));
        pickTime(ask, R.id.start_off_time, 18, 0);
        pickTime(ask, R.id.end_off_time, 20, 30);
        // 18:00 to 20:30 gives 2.5 hours.
        assertEquals("2.5", text(ask, R.id.off_work_delay));
        // An end before the start shows the toast and clears the hours, so the commit below is
        // refused for missing data.
        pickTime(ask, R.id.end_off_time, 17, 0);
        assertEquals("结束时间需晚于开始时间，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(ask, R.id.off_work_delay));
        ((TextView) ask.findViewById(R.id.off_work_reason)).setText("补货");
        ask.findViewById(R.id.off_work_commit).performClick();
        assertEquals("请完善资料之后再提交!", ShadowToast.getTextOfLatestToast());

        // The request screen is opened directly with the leave kind, so nothing has been filled in
        // yet.
        Activity leave = open(new Intent(app, com.lorvavik.activity.AskForOffActivity.class).putExtra("kind", "offWork").putExtra("ouId", "ou1"));
        leave.findViewById(R.id.off_work_commit).performClick();
        assertEquals("请选择起始日期！", ShadowToast.getTextOfLatestToast());
        // Leave: an end moved before the start clears the days counted for the earlier choice.
        pickDate(leave, R.id.start_off_date, today.plusDays(5));
        pickDate(leave, R.id.end_off_date, today.plusDays(6));
        // Moving the end to D+4, before the start at D+5, clears the day count set by the earlier
        // choice.
        pickDate(leave, R.id.end_off_date, today.plusDays(4));
        assertEquals("", text(leave, R.id.off_work_delay));
        assertFalse(ask.isFinishing() || leave.isFinishing());
    }

    /** Job 37: a colleague with no request resigns from the home grid, then the same tile lists the request. */
    @Test
    public void resignationIsRequestedThenListed() throws Exception {
        // A colleague with no resignation request; the controller is kept so the home screen can
        // be paused and resumed later.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, Backend.logIn("13700137002", PASSWORD)).setup();
        AdapterView<?> grid = home.get().findViewById(R.id.gridview);
        // The grid has eight tiles and index 7 is resignation; the test waits for all of them to
        // be bound.
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 8);
        shadowOf(app).clearNextStartedActivities();
        shadowOf(grid).performItemClick(7);
        Intent formIntent = started();
        // The form is told which screen opened it through the "class" extra.
        assertEquals("MainActivity", formIntent.getStringExtra("class"));
        Activity form = open(formIntent);
        assertTrue(text(form, R.id.desert_time_tv).matches("\\d{4}年\\d\\d月\\d\\d日"));
        form.findViewById(R.id.enter_btn).performClick();
        assertEquals("请选择离职时间!", ShadowToast.getTextOfLatestToast());
        pickDate(form, R.id.desert_select_line, today);
        // Today is refused; only later days are accepted.
        assertEquals("不能选择今天及之前的时间哦", ShadowToast.getTextOfLatestToast());
        LocalDate last = today.plusDays(30);
        pickDate(form, R.id.desert_select_line, last);
        assertEquals(last.toString(), text(form, R.id.desert_select_time));
        form.findViewById(R.id.enter_btn).performClick();
        assertEquals("请输入离职理由!", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.desert_et)).setText("准备回学校读书");
        form.findViewById(R.id.enter_btn).performClick();
        Backend.await(form::isFinishing);
        assertEquals("离职申请提交成功!", ShadowToast.getTextOfLatestToast());

        // After pausing and resuming the home screen, the same tile opens the request list instead
        // of the form.
        home.pause().resume();
        shadowOf(grid).performItemClick(7);
        Activity list = open(started());
        Backend.await(() -> rows(list, R.id.desert_lv).length() > 0);
        // The application date is expected as the UTC date, which can differ from the local today
        // near midnight.
        assertHas(rows(list, R.id.desert_lv), "^刘洋|离职时间：|" + last + "|离职原因：|准备回学校读书|申请时间：|" + LocalDate.now(ZoneOffset.UTC) + "|");
        assertEquals(View.GONE, list.findViewById(R.id.enter_another).getVisibility());
    }

    /** Job 38: the slip of the month open to complaint, a complaint on it, and the complaint history. */
    @Test
    public void salarySlipComplaintAndHistory() throws Exception {
        Backend.logIn(STAFF, PASSWORD);
        SalaryActivity salary = open(new Intent(app, SalaryActivity.class).putExtra("ouId", "ou1"));
        Backend.await(() -> text(salary, R.id.total_salary_tv).length() > 0);
        // The salary screen opens on last month.
        assertEquals(YearMonth.now().minusMonths(1).toString(), text(salary, R.id.now_month_tv));
        assertEquals("￥ 3450.00", text(salary, R.id.total_salary_tv));
        assertEquals("3600.00|144小时|2小时", text(salary, R.id.salary_tv) + "|" + text(salary, R.id.work_hour_tv) + "|" + text(salary, R.id.adjust_hour_tv));
        assertHas(rows(salary, R.id.salary_lv), "^基本工资|3600.00|全勤奖|100.00|代扣个税|-250.00|");

        // Last month's slip is open to complaint from the 10th on, before that the one of two months back.
        YearMonth open = YearMonth.now().minusMonths(today.getDayOfMonth() <= 9 ? 2 : 1);
        pickMonth(salary, open);
        assertEquals(View.VISIBLE, salary.findViewById(R.id.rl_appeal).getVisibility());
        salary.findViewById(R.id.tv_salary_error_cmp).performClick();
        Intent complaintIntent = started();
        assertEquals(open.toString(), complaintIntent.getStringExtra("currentMonth"));
        Activity complaint = open(complaintIntent);
        ((TextView) complaint.findViewById(R.id.error_et)).setText("夜班补贴未计入");
        complaint.findViewById(R.id.error_confrim_tv).performClick();
        Backend.await(complaint::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());

        salary.findViewById(R.id.tv_check_his_salary_error).performClick();
        Activity history = open(started());
        Backend.await(() -> rows(history, R.id.excep_history_list).length() > 0);
        String shown = rows(history, R.id.excep_history_list);
        assertHas(shown, open + "|夜班补贴未计入|");
        assertHas(shown, YearMonth.now().minusMonths(3) + "|加班工时未计入|");
        // The newer complaint is listed before the seeded one from three months back.
        assertTrue(shown, shown.indexOf(open.toString()) < shown.indexOf(YearMonth.now().minusMonths(3).toString()));
    }

    /** Job 38's rules: a month with no slip, an older slip closed to complaint, empty and repeated complaints. */
    @Test
    public void salaryMonthsAndComplaintsAreChecked() throws Exception {
        Backend.logIn(STAFF, PASSWORD);
        SalaryActivity salary = open(new Intent(app, SalaryActivity.class).putExtra("ouId", "ou1"));
        Backend.await(() -> text(salary, R.id.total_salary_tv).length() > 0);
        // The current month has no slip, so the empty text replaces the list.
        pickMonth(salary, YearMonth.now());
        Backend.await(() -> salary.findViewById(R.id.no_salary_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, salary.findViewById(R.id.salary_lv).getVisibility());
        YearMonth old = YearMonth.now().minusMonths(3);
        pickMonth(salary, old);
        Backend.await(() -> text(salary, R.id.total_salary_tv).equals("￥ 2800.00"));
        // A slip three months old no longer offers the complaint row.
        assertEquals(View.GONE, salary.findViewById(R.id.rl_appeal).getVisibility());

        // The complaint screen as the slip's link opens it, for the month already complained about in the seed.
        Activity complaint = open(new Intent(app, com.lorvavik.activity.ExcepSalaActivity.class)
                .putExtra("ouId", "ou1").putExtra("currentMonth", old.toString()));
        complaint.findViewById(R.id.error_confrim_tv).performClick();
        assertEquals("异常申诉不能为空！", ShadowToast.getTextOfLatestToast());
        ((TextView) complaint.findViewById(R.id.error_et)).setText("再核对一次");
        complaint.findViewById(R.id.error_confrim_tv).performClick();
        // The whole dialog view is searched for the text, and the test waits because the refusal
        // is the server's answer.
        Backend.await(() -> all(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已经提交过该月的申诉了"));
        assertHas(all(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "已经提交过该月的申诉了");
        assertFalse(complaint.isFinishing());
    }

    // ---- helpers: screens, pickers and what they show

    /** shown holds part ("^part": begins with it). */
    private static void assertHas(String shown, String part) {
        // The shown text is also the failure message, so a failed assertion prints everything that
        // was shown.
        assertTrue(shown, part.startsWith("^") ? shown.startsWith(part.substring(1)) : shown.contains(part));
    }

    /** AllAttActivity as AttMainActivity opens it, for the month of the seeded record daysBack ago. */
    private Intent allAtt(int index, int daysBack) {
        // index selects the tab, and the month is that of the record daysBack ago.
        return new Intent(app, AllAttActivity.class).putExtra("index", index).putExtra("ouId", "ou1")
                .putExtra("month", YearMonth.from(today.minusDays(daysBack)).toString());
    }

    private boolean sameMonth(int daysBack) {
        // Tells whether the record daysBack ago lies in the same month as the absence 3 days back.
        return YearMonth.from(today.minusDays(daysBack)).equals(YearMonth.from(today.minusDays(3)));
    }

    private String day(int daysBack) {
        // Two-digit day of the month; the 5th gives "05".
        return String.format("%02d", today.minusDays(daysBack).getDayOfMonth());
    }

    /**
     * Year, then the month and day each padded to two digits, each followed by its Chinese date
     * character.
     */
    private static String cn(LocalDate d) {
        return String.format("%d年%02d月%02d日", d.getYear(), d.getMonthValue(), d.getDayOfMonth());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // The class is taken from the intent's component, so the caller's expected type is not
        // checked here; a wrong one fails with ClassCastException where the result is assigned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The one-slot array keeps the intent, because getNextStartedActivity removes it from the
        // queue.
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A tab has loaded: its list has rows or its empty text shows. */
    private static boolean shown(Activity activity, int list, int empty) {
        // A tab counts as loaded when its list has an adapter or its empty text is visible.
        return ((AdapterView<?>) activity.findViewById(list)).getAdapter() != null
                || activity.findViewById(empty).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every row of a list as its texts, "|" after each. */
    private static String rows(Activity activity, int id) {
        AdapterView<?> list = activity.findViewById(id);
        StringBuilder out = new StringBuilder();
        // A list without an adapter yields an empty string rather than a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text is what the
            // adapter binds and not what is on screen.
            View row = list.getAdapter().getView(i, null, (ViewGroup) list);
            // Rows the adapter hides are left out.
            if (row.getVisibility() == View.VISIBLE) {
                out.append(all(row));
            }
        }
        return out.toString();
    }

    /**
     * Depth-first over visible views only: a hidden parent skips its whole subtree, and empty
     * texts add no separator.
     */
    private static String all(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append(((TextView) view).getText()).append('|');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static void pickDate(Activity activity, int field, LocalDate date) {
        activity.findViewById(field).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, hence the minus one.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted on confirm, so the screen's field is updated before the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity activity, int field, int hour, int minute) {
        activity.findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the salary month picker and turns its year and month wheels from the shown month to the given one. */
    private void pickMonth(SalaryActivity salary, YearMonth month) throws InterruptedException {
        // The month currently shown sets how far each wheel has to turn.
        YearMonth shown = YearMonth.parse(text(salary, R.id.now_month_tv));
        salary.findViewById(R.id.salary_month_line).performClick();
        // The year wheel is column 0 of 2 and turns by the year difference; a negative difference
        // taps above the centre.
        turnWheel(0, 2, month.getYear() - shown.getYear());
        // Turns the month wheel by the month difference, for example shown month 5 and target 2
        // means three taps upward. It is the last column, so the picker is confirmed.
        turnWheel(1, 2, month.getMonthValue() - shown.getMonthValue());
        // Waits until the screen shows the new month, which means its slip request has been made.
        Backend.await(() -> text(salary, R.id.now_month_tv).equals(month.toString()));
    }

    /** Taps column's rows of the shown picker one row at a time (down for more), then confirms when asked to with 0 columns left. */
    private void turnWheel(int column, int columns, int rows) throws InterruptedException {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The tap positions come from the wheel's size, so the popup has to be laid out first.
        Backend.await(() -> popup.getContentView().findViewById(R.id.wheelviews).getHeight() > 0);
        View wheel = popup.getContentView().findViewById(R.id.wheelviews);
        // x is the centre of the column, for example column 1 of 2 at 75% of the width; a row is
        // one fifth of the height.
        float x = wheel.getWidth() * (column + 0.5f) / columns, row = wheel.getHeight() / 5f;
        for (int i = 0; i < Math.abs(rows); i++) {
            // Each tap lands one row below or above the centre and moves the wheel by one row.
            float y = wheel.getHeight() / 2f + Math.signum(rows) * row;
            long now = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            // A down and an up at the same point 50 ms apart make one tap.
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Submits only after the last column, so earlier columns can be turned first.
        if (column == columns - 1) {
            popup.getContentView().findViewById(R.id.tv_submit).performClick();
        }
    }
}
