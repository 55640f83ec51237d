/*
 * Robolectric tests for shifts, cover requests, the preferred schedule and clock-in and clock-out.
 * Most tests log in through openShifts or openAttendance, which wait until the first grid or list
 * has an adapter. Flows that pass through several activities pop each started intent with next(),
 * build it with open(), and hand results back by hand with receiveResult, because the built
 * activities are not linked. Rows are chosen by predicates over adapter items (find, count,
 * shift), and labels are read from views built fresh by getView. Location fixes are fed straight
 * into the AMap listeners of the attendance screen and its adapter, then tick() gives the screen's
 * one-second range check time to run.
 */
package com.lorvavik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.lorvavik.Bean.EmpPojo;
import com.lorvavik.Bean.MeRepWorkPojo;
import com.lorvavik.Bean.MyShiftsBean;
import com.lorvavik.Bean.NormalAttBean;
import com.lorvavik.Bean.ShiftsDetailBean;
import com.lorvavik.Bean.ShiftsPojo;
import com.lorvavik.activity.AttMainActivity;
import com.lorvavik.activity.AttendanceActivity;
import com.lorvavik.activity.ReMeWorkActivity;
import com.lorvavik.activity.ReReasonActivity;
import com.lorvavik.activity.ShiftsActivity;
import com.lorvavik.adapter.AttMainAdapternew;
import com.lorvavik.sweetalert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts from the backend data prepared for it, so accounts and shifts can be named
 * directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ShiftsAttendanceJobsTest {

    /** Job 29: my shifts of this week; a request of mine can be revoked; an expired request to me can be removed. */
    @Test
    public void shifts() throws Exception {
        // Logs in as the user with staff id staff1 and waits until the week's grid has an adapter.
        ActivityController<ShiftsActivity> shifts = openShifts("13800138000", "staff1");
        AdapterView<?> grid = shifts.get().findViewById(R.id.shifts_gv);
        // The user's current week yields fourteen shift cells, and the first is the 09:00 shift.
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals("09:00 - 13:00", label(grid, 0, R.id.re_delayed_tv));

        // Moves three weeks on and picks a Tuesday 09:00 shift there.
        weeksOn(shifts.get(), 3);
        int pos = find(grid, shift("1_Tuesday", "09:00"));
        click(grid, pos);
        // askCover runs the whole request flow and returns the toast it ends with.
        assertEquals("提交成功!", askCover(next(), "刘洋"));
        // Pausing and resuming makes the screen load its shifts again, so the cell's status can
        // change.
        shifts.pause().resume();
        awaitEquals("撤销申请", () -> label(grid, pos, R.id.re_status_tv));
        // A second tap on a requested shift revokes the request instead of opening a new one.
        click(grid, pos);
        awaitEquals("撤销成功", ShadowToast::getTextOfLatestToast);
        awaitEquals("找人替班", () -> label(grid, pos, R.id.re_status_tv));

        // A request left unanswered until its shift began: 张伟 is offered to remove it.
        weeksOn(shifts.get(), -3 - (LocalDate.now().getDayOfWeek() == DayOfWeek.MONDAY ? 1 : 0));
        // currentDay holds ISO dates, so yesterday's LocalDate string matches it directly.
        ShiftsDetailBean yesterday = (ShiftsDetailBean) grid.getAdapter().getItem(
                find(grid, o -> ((ShiftsDetailBean) o).getCurrentDay().equals(LocalDate.now().minusDays(1).toString())
                        && ((ShiftsDetailBean) o).getStartTime().equals("13:00")));
        // Built by hand, with the private myShiftsBean read by reflection for its schedule id, the
        // chosen bean and an empty newPojos list.
        Intent reMe = new Intent(shifts.get(), ReMeWorkActivity.class).putExtra("ouId", "ou1")
                .putExtra("scheduleId", ((MyShiftsBean) ReflectionHelpers.getField(shifts.get(), "myShiftsBean")).getScheduleId())
                .putExtra("ShiftsDetailBean", yesterday).putExtra("newPojos", new ArrayList<MeRepWorkPojo>());
        // The request to the colleague is made for a shift that has already started.
        assertEquals("提交成功!", askCover(reMe, "张伟"));

        // Logs in as the colleague (staff3), who received the request.
        ShiftsActivity mine = openShifts("13700137001", "staff3").get();
        AdapterView<?> toMe = mine.findViewById(R.id.shifts_gv_replace);
        Predicate<Object> expired = o -> ((MeRepWorkPojo) o).getShiftDate().equals(yesterday.getCurrentDay());
        int row = find(toMe, expired);
        // An unanswered request offers a reply.
        assertEquals("回复对方", label(toMe, row, R.id.re_status_tv));
        click(toMe, row);
        // Tapping an expired request asks in a SweetAlertDialog whether to remove it.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("班次已过期,是否移除？", text(dialog, R.id.sweet_title_text));
        dialog.findViewById(R.id.sweet_confirm_button).performClick();
        awaitEquals("成功移除该班次!", ShadowToast::getTextOfLatestToast);
        View section = mine.findViewById(R.id.ll_askme_replace);
        // The section may be hidden once nothing is left in it, which counts as zero rows;
        // otherwise the expired rows must be gone.
        awaitEquals(0, () -> section.getVisibility() == View.VISIBLE ? count(toMe, expired) : 0);
    }

    /** Job 30: from my shifts two weeks on, ask 陈静 to cover Monday 09:00; the shift then offers to revoke. */
    @Test
    public void askForShiftChange() throws Exception {
        ActivityController<ShiftsActivity> shifts = openShifts("13800138000", "staff1");
        // Two weeks on, Monday 09:00 still shows as free to ask for cover.
        weeksOn(shifts.get(), 2);
        AdapterView<?> grid = shifts.get().findViewById(R.id.shifts_gv);
        int pos = find(grid, shift("0_Monday", "09:00"));
        assertEquals("找人替班", label(grid, pos, R.id.re_status_tv));
        click(grid, pos);

        Intent intent = next();
        Activity reMe = open(intent);
        // The weekday and the time range are carried over from the chosen shift.
        assertEquals("周一", text(reMe, R.id.re_week_tv));
        assertEquals("09:00 - 13:00", text(reMe, R.id.re_delayed_tv));
        // This field opens the colleague picker, which the next started intent is.
        reMe.findViewById(R.id.pre_et).performClick();
        Intent pick = next();
        Activity workers = open(pick);
        AdapterView<?> list = workers.findViewById(R.id.work_list_lv);
        Backend.await(() -> list.getAdapter() != null);
        // The full count is kept so the filtered result can be awaited by its smaller size.
        int all = list.getAdapter().getCount();
        ((TextView) workers.findViewById(R.id.et_search_worker)).setText("陈静");
        Backend.await(() -> list.getAdapter().getCount() < all);
        assertEquals(1, list.getAdapter().getCount());
        click(list, find(list, o -> ((EmpPojo) o).getName().equals("陈静")));
        workers.findViewById(R.id.confrim_line).performClick();
        assertTrue(workers.isFinishing());
        // Hands the picker's result code and intent back by hand, which fills in name and phone.
        shadowOf(reMe).receiveResult(pick, shadowOf(workers).getResultCode(), shadowOf(workers).getResultIntent());
        assertEquals("陈静", text(reMe, R.id.emp_name_tv));
        assertEquals("13700137003", text(reMe, R.id.num_tv));

        // The request screen finishes itself once the server accepts, with a success toast.
        reMe.findViewById(R.id.confrim_line).performClick();
        Backend.await(reMe::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        shifts.pause().resume();
        // The screen reloads on resume and the shift now offers to revoke.
        awaitEquals("撤销申请", () -> label(grid, pos, R.id.re_status_tv));
    }

    /** Job 31: 张伟 agrees to cover my Wednesday 13:00 four weeks on; 陈静 refuses Thursday 09:00 with a reason. */
    @Test
    public void answerChangeRequest() throws Exception {
        ActivityController<ShiftsActivity> shifts = openShifts("13800138000", "staff1");
        weeksOn(shifts.get(), 4);
        AdapterView<?> grid = shifts.get().findViewById(R.id.shifts_gv);
        // The beans are kept so the colleagues can find the matching requests by date and start
        // time.
        ShiftsDetailBean wednesday = (ShiftsDetailBean) grid.getAdapter().getItem(find(grid, shift("2_Wednesday", "13:00")));
        click(grid, find(grid, shift("2_Wednesday", "13:00")));
        assertEquals("提交成功!", askCover(next(), "张伟"));
        // A second request, same week, for Thursday 09:00 to the evening worker.
        ShiftsDetailBean thursday = (ShiftsDetailBean) grid.getAdapter().getItem(find(grid, shift("3_Thursday", "09:00")));
        click(grid, find(grid, shift("3_Thursday", "09:00")));
        assertEquals("提交成功!", askCover(next(), "陈静"));

        // Opened as the colleague (staff3) from his list of requests to him.
        Activity findMe = openRequestTo("13700137001", "staff3", wednesday);
        assertEquals("李明向您发出替班请求", text(findMe, R.id.rep_person_tv));
        assertEquals("13:00 - 18:00", text(findMe, R.id.re_delayed_tv));
        // Agreeing finishes the screen after the server accepts it.
        findMe.findViewById(R.id.agree_btn).performClick();
        Backend.await(findMe::isFinishing);
        assertEquals("你已经同意调班", ShadowToast.getTextOfLatestToast());

        findMe = openRequestTo("13700137003", "staff5", thursday);
        // Refusing first opens the reason screen.
        findMe.findViewById(R.id.refuse_btn).performClick();
        Intent refuse = next();
        Activity reason = open(refuse);
        ((TextView) reason.findViewById(R.id.re_content_et)).setText("那天要考试");
        reason.findViewById(R.id.confrim_line).performClick();
        Backend.await(reason::isFinishing);
        assertEquals("你已经拒绝调班", ShadowToast.getTextOfLatestToast());
        // Handing the reason screen's result back makes the request screen finish too.
        shadowOf(findMe).receiveResult(refuse, shadowOf(reason).getResultCode(), null);
        assertTrue(findMe.isFinishing());

        // Back on my shifts: Wednesday is 张伟's now and listed as agreed; Thursday shows who refused.
        shifts = openShifts("13800138000", "staff1");
        weeksOn(shifts.get(), 4);
        AdapterView<?> mine = shifts.get().findViewById(R.id.shifts_gv);
        // The agreed Wednesday shift has left the user's own grid.
        assertEquals(0, count(mine, shift("2_Wednesday", "13:00")));
        // Agreed requests are listed in a separate grid, found by date.
        AdapterView<?> agreed = shifts.get().findViewById(R.id.shifts_gv_success);
        int row = find(agreed, o -> ((MeRepWorkPojo) o).getShiftDate().equals(wednesday.getCurrentDay()));
        assertEquals("对方已同意", label(agreed, row, R.id.re_status_tv));
        click(mine, find(mine, shift("3_Thursday", "09:00")));
        Activity reMe = open(next());
        AdapterView<?> history = reMe.findViewById(R.id.rep_history_lv);
        // The first history row names the refusal.
        assertEquals("陈静拒绝了您的替班请求", label(history, 0, R.id.emp_content_tv));
        assertEquals(View.GONE, reMe.findViewById(R.id.ll_no_record).getVisibility());
        // That refusal belongs to Thursday's shift only.
        click(mine, find(mine, shift("4_Friday", "09:00")));
        Activity friday = open(next());
        assertEquals(View.GONE, friday.findViewById(R.id.rep_history_lv).getVisibility());
        assertEquals(View.VISIBLE, friday.findViewById(R.id.ll_no_record).getVisibility());
    }

    /** Asking needs a chosen colleague, the same shift can't be asked twice, a refusal's reason is kept to 60 characters. */
    @Test
    public void shiftChangeRules() throws Exception {
        // Five weeks on, so that these requests stay apart from other tests' shifts.
        ActivityController<ShiftsActivity> shifts = openShifts("13800138000", "staff1");
        weeksOn(shifts.get(), 5);
        AdapterView<?> grid = shifts.get().findViewById(R.id.shifts_gv);
        click(grid, find(grid, shift("5_Saturday", "13:00")));
        Intent intent = next();
        Activity reMe = open(intent);
        // Sending with no colleague chosen is refused with a toast.
        reMe.findViewById(R.id.confrim_line).performClick();
        assertEquals("请选择替班人!", ShadowToast.getTextOfLatestToast());
        reMe.findViewById(R.id.pre_et).performClick();
        Activity workers = open(next());
        Backend.await(() -> ((AdapterView<?>) workers.findViewById(R.id.work_list_lv)).getAdapter() != null);
        // Confirming the picker with nobody chosen gives the same toast, and the picker stays
        // open.
        workers.findViewById(R.id.confrim_line).performClick();
        assertEquals("请选择替班人!", ShadowToast.getTextOfLatestToast());
        assertFalse(workers.isFinishing());

        // The same intent again, so both requests are for the very same shift.
        assertEquals("提交成功!", askCover(intent, "陈静"));
        // A second request for that shift is rejected whoever is asked.
        assertEquals("请勿重复提交!", askCover(intent, "张伟"));

        // Opened on its own with any scId, because only the length check runs here.
        Activity reason = open(new Intent(shifts.get(), ReReasonActivity.class).putExtra("scId", "sc-any"));
        TextView content = reason.findViewById(R.id.re_content_et);
        // A new char[59] holds 59 NUL chars; replacing them gives 59 characters, below the limit.
        content.setText(new String(new char[59]).replace('\0', '好'));
        assertNotEquals("字数不能超过60字", ShadowToast.getTextOfLatestToast());
        // The 60th character brings the limit toast.
        content.append("好");
        assertEquals("字数不能超过60字", ShadowToast.getTextOfLatestToast());
    }

    /** Job 32: from my shifts, open the preferred schedule, flip Sunday 18:00, update, and read it back. */
    @Test
    public void preferredSchedule() throws Exception {
        ShiftsActivity shifts = openShifts("13800138000", "staff1").get();
        // This text opens the preferred schedule; its intent is kept to reopen it later.
        shifts.findViewById(R.id.shifts_worktime_tv).performClick();
        Intent intent = next();
        Activity schedule = open(intent);
        // gv_week7 is the Sunday grid.
        AdapterView<?> sunday = schedule.findViewById(R.id.gv_week7);
        Backend.await(() -> sunday.getAdapter() != null);
        int pos = find(sunday, o -> ((ShiftsPojo) o).getStartTime().equals("18:00"));
        assertEquals("18:00 - 22:00", label(sunday, pos, R.id.tv_work_time));
        // The state before the tap, so the test works whichever state the backend starts from.
        boolean chosen = chosen(sunday, pos);
        click(sunday, pos);
        assertEquals(!chosen, chosen(sunday, pos));
        schedule.findViewById(R.id.btn_commit_change).performClick();
        Backend.await(schedule::isFinishing);
        assertEquals("更新出勤计划成功!", ShadowToast.getTextOfLatestToast());

        // Reopened with the same intent, so the state is loaded from the server again.
        Activity again = open(intent);
        AdapterView<?> sundayAgain = again.findViewById(R.id.gv_week7);
        Backend.await(() -> sundayAgain.getAdapter() != null);
        assertEquals(!chosen, chosen(sundayAgain, pos));
    }

    /** The preferred schedule can't be sent empty: nothing is sent and the screen stays. */
    @Test
    public void preferredScheduleNeedsAShift() throws Exception {
        Backend.logIn("13800138000", "lorvavik123");
        // Opened directly with type "shifts" and staff1's ids.
        Activity schedule = open(new Intent(RuntimeEnvironment.getApplication(), AttendanceActivity.class)
                .putExtra("ouId", "ou1").putExtra("type", "shifts").putExtra("staffId", "staff1"));
        Backend.await(() -> ((AdapterView<?>) schedule.findViewById(R.id.gv_week1)).getAdapter() != null);
        // Clears every chosen shift in all seven day grids.
        for (int day : new int[]{R.id.gv_week1, R.id.gv_week2, R.id.gv_week3, R.id.gv_week4, R.id.gv_week5, R.id.gv_week6, R.id.gv_week7}) {
            AdapterView<?> grid = schedule.findViewById(day);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (chosen(grid, i)) {
                    click(grid, i);
                }
            }
        }
        // With nothing chosen, sending is refused and the screen stays open.
        schedule.findViewById(R.id.btn_commit_change).performClick();
        assertEquals("请选择您的给班时间", ShadowToast.getTextOfLatestToast());
        assertFalse(schedule.isFinishing());
    }

    /** Job 33: counts, hours and rank; at the shop (an AMap fix), clock in (or, after the shift, out) of today's shift. */
    @Test
    public void clockInOut() throws Exception {
        AttMainActivity att = openAttendance("13800138000");
        // Each summary value must keep its format: counts, hours with one decimal and a rank.
        assertTrue(text(att, R.id.all_day_tv).matches("\\d+次"));
        assertTrue(text(att, R.id.late_day_tv).matches("\\d+次"));
        assertTrue(text(att, R.id.all_att_hour).matches("\\d+\\.\\d"));
        assertTrue(text(att, R.id.month_sort).matches("第\\d+名"));

        // A fix right at the door, at 0 metres off.
        arrive(att, shop(att, 0, 0));
        AdapterView<?> rows = att.findViewById(R.id.attend_lv);
        // signRow picks the row whose sign button shows today.
        int row = signRow(rows);
        View view = rows.getAdapter().getView(row, null, rows);
        assertEquals("已进入考勤范围:朝阳店门口", ((TextView) view.findViewById(R.id.tv_att_locationin)).getText().toString());
        // Whether the row offers sign-in or sign-out decides which button, time and place are
        // checked.
        boolean in = view.findViewById(R.id.fl_sign_in).getVisibility() == View.VISIBLE;
        // The screen puts a new adapter in after signing, so the old one is kept to await the
        // change.
        Object before = rows.getAdapter();
        view.findViewById(in ? R.id.fl_sign_in : R.id.fl_sign_out).performClick();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要打卡吗？", text(dialog, R.id.sweet_title_text));
        dialog.findViewById(R.id.sweet_confirm_button).performClick();
        Backend.await(() -> rows.getAdapter() != before);
        assertEquals("成功打卡", ShadowToast.getTextOfLatestToast());

        // The reloaded row shows when and where: the time on the server, the place the screen matched.
        view = rows.getAdapter().getView(row, null, rows);
        assertEquals(View.VISIBLE, view.findViewById(in ? R.id.ll_signin_time : R.id.ll_signout_time).getVisibility());
        // The time is shown as hours and minutes from the server.
        assertTrue(((TextView) view.findViewById(in ? R.id.tv_signin_time : R.id.tv_signout_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertEquals("朝阳店门口", ((TextView) view.findViewById(in ? R.id.tv_signin_loc : R.id.tv_signout_loc)).getText().toString());
        if (in) {
            // Signing in at 09:00 counts for the 13:00 shift it runs into, whose row now offers to sign out.
            assertEquals(View.VISIBLE, rows.getAdapter().getView(row + 1, null, rows).findViewById(R.id.fl_sign_out).getVisibility());
        }
    }

    /** Signing needs a fix within the place's range (200米 at the door) or the shop's Wi-Fi (as 张伟: nothing is sent). */
    @Test
    public void clockInNeedsTheShopInRange() throws Exception {
        // The colleague's attempts are only shown or refused, never confirmed, so nothing is sent.
        AttMainActivity att = openAttendance("13700137001");
        AdapterView<?> rows = att.findViewById(R.id.attend_lv);
        int row = signRow(rows);
        // 250 m north of the door, outside the 200 m range.
        arrive(att, shop(att, 250, 0));
        assertEquals("未进入考勤范围", label(rows, row, R.id.tv_att_locationin));
        assertEquals("未进入考勤范围，无法打卡！", trySign(rows, row));
        // 150 m north, inside the range, so the confirm dialog comes up.
        arrive(att, shop(att, 150, 0));
        assertEquals("已进入考勤范围:朝阳店门口", label(rows, row, R.id.tv_att_locationin));
        assertEquals("确定要打卡吗？", trySign(rows, row));

        // Away from the door, then on the shop's Wi-Fi (its access point's MAC).
        arrive(att, shop(att, 0, 5000));
        assertEquals("未进入考勤范围，无法打卡！", trySign(rows, row));
        // Sets the access point's BSSID on the Wi-Fi connection info.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("a4:56:02:11:22:33");
        shadowOf((WifiManager) att.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Waits for the range check to see the new Wi-Fi connection.
        tick();
        assertEquals("已进入考勤范围:朝阳店WiFi", label(rows, row, R.id.tv_att_locationin));
        assertEquals("确定要打卡吗？", trySign(rows, row));
    }

    /**
     * Today's rows run on the server's clock (not the phone's): 09-13 and 13-18 chain into one shift, signed in on
     * the first row and out on the second.
     */
    @Test
    public void todaysRowsFollowTheServerClock() throws Exception {
        // A bare Activity only hosts the adapter's views; no screen logic runs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        List<NormalAttBean> today = Arrays.asList(record("r1", "09:00", "13:00"), record("r2", "13:00", "18:00"));
        // The last argument is the server time; the first list holds today's records and the
        // second is empty.
        AttMainAdapternew noon = new AttMainAdapternew(activity, today, new ArrayList<>(), v -> { }, "2026-12-15 12:30:05");
        View first = noon.getView(0, null, list);
        View second = noon.getView(1, null, list);
        // The current time is shown with a leading space.
        assertEquals(" 12:30:05", ((TextView) first.findViewById(R.id.tv_signin_time_current)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.fl_sign_in).getVisibility());
        // At 12:30 the second row has neither button and shows the chained-shift mark instead.
        assertEquals(View.GONE, second.findViewById(R.id.fl_sign_in).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.fl_sign_out).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_mergeclass_on).getVisibility());

        // The same records at 18:30, after both shifts have ended.
        AttMainAdapternew evening = new AttMainAdapternew(activity, today, new ArrayList<>(), v -> { }, "2026-12-15 18:30:00");
        first = evening.getView(0, null, list);
        second = evening.getView(1, null, list);
        assertEquals(View.GONE, first.findViewById(R.id.fl_sign_in).getVisibility());
        // The first row lost its sign-in button and is shown as missed.
        assertEquals("缺卡", ((TextView) first.findViewById(R.id.tv_signin_state)).getText().toString());
        assertEquals(View.VISIBLE, second.findViewById(R.id.fl_sign_out).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static NormalAttBean record(String id, String start, String end) {
        // A record with empty sign times, results and address, so neither sign-in nor sign-out is
        // filled.
        NormalAttBean bean = new NormalAttBean();
        bean.setObjectId(id);
        bean.setOuId("ou1");
        bean.setWorkDay("2026-12-15");
        bean.setShiftStart("2026-12-15 " + start + ":00");
        bean.setShiftEnd("2026-12-15 " + end + ":00");
        bean.setSignInTime("");
        bean.setSignInResult("");
        bean.setSignOutTime("");
        bean.setSignOutResult("");
        bean.setAddress("");
        return bean;
    }

    /**
     * Waits until the list has an adapter, so callers can read rows and sign at once.
     */
    private static AttMainActivity openAttendance(String phone) throws Exception {
        Backend.logIn(phone, "lorvavik123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttMainActivity.class).putExtra("ouId", "ou1");
        AttMainActivity att = Robolectric.buildActivity(AttMainActivity.class, intent).setup().get();
        Backend.await(() -> ((AdapterView<?>) att.findViewById(R.id.attend_lv)).getAdapter() != null);
        return att;
    }

    /**
     * The point of ou1's door as AMap gives it (the setting holds Baidu coordinates; the screen converts them the
     * same way), moved north and east by the given metres.
     */
    private static DPoint shop(Context context, double north, double east) throws Exception {
        // Converts the stored door point with the AMap converter, then shifts it in metres: 111320
        // m per degree of latitude, and for longitude that times cos(latitude).
        CoordinateConverter converter = new CoordinateConverter(context);
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(new DPoint(39.9219, 116.4866));
        DPoint door = converter.convert();
        // At about 39.92° the cosine is about 0.767, so 250 m north adds about 0.00225° of
        // latitude and one degree of longitude spans about 85,400 m.
        return new DPoint(door.getLatitude() + north / 111320,
                door.getLongitude() + east / (111320 * Math.cos(Math.toRadians(door.getLatitude()))));
    }

    /**
     * A location fix, delivered as the AMap client delivers it: to the listeners the screen and its list registered
     * with their AMapLocationClient. Then waits for the screen's one-second range check to have run.
     */
    private static void arrive(AttMainActivity att, DPoint point) throws Exception {
        // A successful GPS fix stamped with the current time.
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        fix.setLatitude(point.getLatitude());
        fix.setLongitude(point.getLongitude());
        fix.setTime(System.currentTimeMillis());
        // Both listeners get the fix: the screen's, and then its adapter's.
        att.mLocationListener.onLocationChanged(fix);
        ((AttMainAdapternew) ((AdapterView<?>) att.findViewById(R.id.attend_lv)).getAdapter()).mLocationListener.onLocationChanged(fix);
        tick();
    }

    /** Lets the screen's one-second range check run at least once. */
    private static void tick() throws Exception {
        // 1.5 s covers at least one run of the one-second check.
        long tick = System.currentTimeMillis() + 1500;
        Backend.await(() -> System.currentTimeMillis() > tick);
    }

    /** Taps the row's sign button: the confirm dialog's title (the dialog is then closed), or else the toast. */
    private static String trySign(AdapterView<?> rows, int row) {
        // The latest dialog before the tap tells a newly shown dialog apart from an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        View view = rows.getAdapter().getView(row, null, rows);
        view.findViewById(view.findViewById(R.id.fl_sign_in).getVisibility() == View.VISIBLE ? R.id.fl_sign_in : R.id.fl_sign_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A new dialog is dismissed so it cannot be mistaken for the next attempt's.
        if (dialog != before && dialog.isShowing()) {
            dialog.dismiss();
            return text(dialog, R.id.sweet_title_text);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first row of today that offers to sign in, else the first that offers to sign out. */
    private static int signRow(AdapterView<?> rows) {
        // Sign-in is preferred: every row is checked for it before any row for sign-out.
        for (int id : new int[]{R.id.fl_sign_in, R.id.fl_sign_out}) {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (rows.getAdapter().getView(i, null, rows).findViewById(id).getVisibility() == View.VISIBLE) {
                    return i;
                }
            }
        }
        throw new AssertionError("nothing to sign today");
    }

    /** On ReMeWorkActivity opened by this intent: picks the colleague in WorkerListActivity and sends; returns the toast. */
    private static String askCover(Intent intent, String colleague) throws Exception {
        // The steps that askForShiftChange checks one by one, with the colleague picked by name.
        Activity reMe = open(intent);
        reMe.findViewById(R.id.pre_et).performClick();
        Intent pick = next();
        Activity workers = open(pick);
        AdapterView<?> list = workers.findViewById(R.id.work_list_lv);
        Backend.await(() -> list.getAdapter() != null);
        click(list, find(list, o -> ((EmpPojo) o).getName().equals(colleague)));
        workers.findViewById(R.id.confrim_line).performClick();
        // The picker's result is handed back by hand before sending.
        shadowOf(reMe).receiveResult(pick, shadowOf(workers).getResultCode(), shadowOf(workers).getResultIntent());
        reMe.findViewById(R.id.confrim_line).performClick();
        Backend.await(reMe::isFinishing);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in as the colleague and opens the request to cover this shift from the shifts screen. */
    private static Activity openRequestTo(String phone, String staffId, ShiftsDetailBean shift) throws Exception {
        // Logs in as the colleague with the given staff id.
        ShiftsActivity shifts = openShifts(phone, staffId).get();
        AdapterView<?> toMe = shifts.findViewById(R.id.shifts_gv_replace);
        Backend.await(() -> toMe.getAdapter() != null);
        // The request is matched by both date and start time, since one day can hold several
        // shifts.
        click(toMe, find(toMe, o -> ((MeRepWorkPojo) o).getShiftDate().equals(shift.getCurrentDay())
                && ((MeRepWorkPojo) o).getShiftStartTime().equals(shift.getStartTime())));
        return open(next());
    }

    /** Waits until the value is the expected one (the answer has been shown), then checks it. */
    private static void awaitEquals(Object expected, Supplier<Object> actual) throws Exception {
        // expected must not be null, because equals is called on it.
        Backend.await(() -> expected.equals(actual.get()));
        assertEquals(expected, actual.get());
    }

    private static Predicate<Object> shift(String weekday, String start) {
        // The weekday key is the bean's own form, such as "1_Tuesday".
        return o -> ((ShiftsDetailBean) o).getWeekday().equals(weekday) && ((ShiftsDetailBean) o).getStartTime().equals(start);
    }

    /** A chosen shift of the preferred schedule is drawn in white on green. */
    private static boolean chosen(AdapterView<?> grid, int pos) {
        // A shift counts as chosen when its time text is white.
        return ((TextView) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.tv_work_time)).getCurrentTextColor() == Color.WHITE;
    }

    private static int count(AdapterView<?> view, Predicate<Object> test) {
        int n = 0;
        // A view with no adapter counts zero.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            n += test.test(view.getAdapter().getItem(i)) ? 1 : 0;
        }
        return n;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static ActivityController<ShiftsActivity> openShifts(String phone, String staffId) throws Exception {
        Backend.logIn(phone, "lorvavik123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShiftsActivity.class)
                .putExtra("ouId", "ou1").putExtra("staffId", staffId);
        ActivityController<ShiftsActivity> controller = Robolectric.buildActivity(ShiftsActivity.class, intent).setup();
        // Waits until the week grid has an adapter before returning.
        Backend.await(() -> ((AdapterView<?>) controller.get().findViewById(R.id.shifts_gv)).getAdapter() != null);
        return controller;
    }

    /** Moves the shown week on (or back, for a negative count) and waits for its shifts. */
    private static void weeksOn(ShiftsActivity shifts, int weeks) throws Exception {
        // Zero weeks does nothing; a negative count uses the last-week button.
        for (int i = 0; i < Math.abs(weeks); i++) {
            shifts.findViewById(weeks > 0 ? R.id.next_week_line : R.id.last_week_line).performClick();
            Backend.await(() -> ((AdapterView<?>) shifts.findViewById(R.id.shifts_gv)).getAdapter() != null);
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next() {
        // Pops the next started activity intent, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static int find(AdapterView<?> view, Predicate<Object> test) {
        // Index of the first matching item; if none matches, an AssertionError is thrown.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (test.test(view.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no such row");
    }

    private static void click(AdapterView<?> view, int pos) {
        // The freshly built row view is passed with the position as both position and id.
        view.performItemClick(view.getAdapter().getView(pos, null, view), pos, pos);
    }

    private static String label(AdapterView<?> view, int pos, int id) {
        return ((TextView) view.getAdapter().getView(pos, null, view).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
