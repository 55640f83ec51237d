/*
 * Robolectric tests that log in as seeded staff and walk the onboarding flow screen by screen
 * against the backend. Each step clicks a view, reads the intent the activity started, and builds
 * the target activity from that intent, so each screen gets exactly the extras the previous one
 * passed. Edited data comes back through returnTo, which delivers the finished screen's result and
 * then resumes the overview, and assertions wait on the overview's reload rather than on local
 * copies. Assertions read the latest toast or dialog from the shadows. awaitOpenRequests drains
 * the HTTP executor after every test so that late answers cannot reach the next test.
 */
package com.lorvavik;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvavik.activity.ContractActivity;
import com.lorvavik.activity.EntryBacActivity;
import com.lorvavik.activity.EntryBankActivity;
import com.lorvavik.activity.EntrySouceActivity;
import com.lorvavik.activity.EntryStuActivity;
import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.ProtocolActivity;
import com.lorvavik.addwheel.WheelView;
import com.lorvavik.dbdao.CityDbHelper;
import com.lorvavik.minemodule.Activity_resume_stu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding (jobs 23-28): the entry overview and its edit screens, the entry materials and the
 * agreements. Seeded for these tests only: 15000050501 (entryStaff1 at ou2, data complete,
 * agreements unsigned), 15000050502 (entryStaff2, to be filled in), 15000050503 (entryStaff3,
 * incomplete, no education).
 */
@RunWith(RobolectricTestRunner.class)
public class EntryJobsTest {
    /**
     * One password shared by all three seeded accounts passed to Backend.logIn.
     */
    private static final String PASSWORD = "lorvavik123";
    /**
     * The Robolectric application, used to build the intents that open screens and to look up the
     * latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 23: the overview shows the staff's entry data and hands the photos on to the next step. */
    @Test
    public void overviewShowsEntryDataAvatarAndPhotos() throws Exception {
        // entryStaff1 has complete data, so every overview field below has a known value.
        Backend.logIn("15000050501", PASSWORD);
        // overviewWithDegree also waits for the degree request, so the school, degree and period
        // fields are already filled when they are asserted.
        GoJobActivity goJob = overviewWithDegree("entryStaff1");
        assertEquals("周婷", text(goJob, R.id.detail_tv_showbasicnamex));
        assertEquals("女", text(goJob, R.id.detail_tv_showbasicsexx));
        assertEquals("1998-04-16", text(goJob, R.id.brith_content));
        assertEquals("310104199804160240", text(goJob, R.id.detail_tv_showcruemailxx));
        assertEquals("上海市上海市徐汇区", text(goJob, R.id.detail_tv_showbasicdatexx));
        assertEquals("漕溪北路18号", text(goJob, R.id.detail_tv_defaltphone));
        // The period is today plus 3 days to today plus 93 days, both in yyyy/MM/dd form, joined
        // by a single hyphen; slashed recomputes it from the test's own clock.
        assertEquals(slashed(3) + "-" + slashed(93), text(goJob, R.id.detail_tv_deadline));
        assertEquals("6217000010012345678", text(goJob, R.id.tv_bank_num));
        assertEquals("中国建设银行", text(goJob, R.id.tv_bank));
        // The highest of the two degrees on record (高中, 大专).
        assertEquals("上海商学院", text(goJob, R.id.tv_school));
        assertEquals("大专", text(goJob, R.id.tv_xueli));
        assertEquals("2016年09月-2019年07月", text(goJob, R.id.tv_endtime));
        // detail_lin_addbased2 is the edit row for the degree; it stays visible because no status
        // extra was passed, so the screen is editable.
        assertEquals(View.VISIBLE, goJob.findViewById(R.id.detail_lin_addbased2).getVisibility());

        // Avatar: gallery, crop, the cropped picture is shown.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is marked as mounted before the click, so the gallery path of the avatar choice
        // is taken.
        goJob.findViewById(R.id.detail_img_headImg).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The confirm button of the choice dialog picks the gallery, which the next assertion
        // checks through the PICK action.
        choice.findViewById(R.id.sweet_confirm_button).performClick();
        Intent pick = shadowOf(goJob).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a content URI for image 7 as the gallery's answer, and the screen answers by
        // starting a crop.
        shadowOf(goJob).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Intent crop = shadowOf(goJob).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the "data" extra, the extra the screen reads it
        // from.
        shadowOf(goJob).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        ImageView head = goJob.findViewById(R.id.detail_img_headImg);
        // assertSame, not assertEquals: the drawable must hold the very Bitmap object returned by
        // the crop.
        assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());

        // Next: the ID card, bank card and certificate pictures go to the materials screen.
        goJob.findViewById(R.id.next_step_btn).performClick();
        // The picture extras are the server's relative paths; the materials screen adds the host
        // itself (see materialsShowPhotosAndLeadToAgreements).
        Intent materials = shadowOf(goJob).getNextStartedActivityForResult().intent;
        assertEquals(EntrySouceActivity.class.getName(), materials.getComponent().getClassName());
        assertEquals("idcards/entry1-front.png", materials.getStringExtra("frontImage"));
        assertEquals("idcards/entry1-back.png", materials.getStringExtra("backImage"));
        assertEquals("cards/entry1.png", materials.getStringExtra("bankImage"));
        // schoolImages is a serializable list, compared through its toString form "[a, b]".
        assertEquals("[certificates/entry1-diploma.png]", String.valueOf(materials.getSerializableExtra("schoolImages")));
    }

    /** Job 23: without any education the overview offers to add one; once added it is shown. */
    @Test
    public void overviewAddsEducationThroughTheResume() throws Exception {
        // entryStaff3 has no education, so the add row must be offered instead of the degree
        // block.
        Backend.logIn("15000050503", PASSWORD);
        ActivityController<GoJobActivity> controller = overview("entryStaff3", null);
        GoJobActivity goJob = controller.get();
        // Called directly in mid-test to drain the HTTP executor, so the empty degree answer has
        // arrived before the visibilities are checked.
        awaitOpenRequests();   // the (empty) highest degree has been answered too
        assertEquals(View.VISIBLE, goJob.findViewById(R.id.detail_lin_addstu).getVisibility());
        assertEquals(View.GONE, goJob.findViewById(R.id.rel_stu).getVisibility());

        // The add row starts the resume education screen as a plain activity, not for a result;
        // that is why getNextStartedActivity is used here.
        goJob.findViewById(R.id.detail_lin_addstu).performClick();
        Intent toResume = shadowOf(goJob).getNextStartedActivity();
        // The overview is paused while the education screen is in front, as Android would do, so
        // the resume below triggers its reload.
        controller.pause();
        Activity_resume_stu stu = Robolectric.buildActivity(Activity_resume_stu.class, toResume).setup().get();
        type(stu, R.id.stuinfo_school, "上海大学");
        type(stu, R.id.stuinfo_per, "国际贸易");
        // Text is set directly; the wheels would only have written these same strings into the
        // fields.
        type(stu, R.id.stuinfo_dep, "本科");           // the degree wheel's choice
        type(stu, R.id.stuinfo_indate, "2017-09");     // the date wheels' choices
        type(stu, R.id.stuinfo_outdate, "2021-06");
        stu.findViewById(R.id.tv_job_save).performClick();
        Backend.await(stu::isFinishing);
        assertTrue(stu.isFinishing());

        // No result is delivered here; the overview picks up the new degree only through the
        // reload it performs on resume.
        controller.resume();
        Backend.await(() -> "上海大学".equals(text(goJob, R.id.tv_school)));
        assertEquals("本科", text(goJob, R.id.tv_xueli));
        // Months typed as 2017-09 and 2021-06 are shown as 2017年09月-2021年06月, so the overview
        // reformats the dates it loads.
        assertEquals("2017年09月-2021年06月", text(goJob, R.id.tv_endtime));
        assertEquals(View.GONE, goJob.findViewById(R.id.detail_lin_addstu).getVisibility());
    }

    /** Job 23: what the overview allows: read-only states hide the edit rows, incomplete data blocks "next". */
    @Test
    public void overviewReadOnlyStatusAndIncompleteData() throws Exception {
        Backend.logIn("15000050503", PASSWORD);
        // As the application progress screen opens it for an application under review (R9).
        GoJobActivity goJob = overview("entryStaff3", "R9").get();
        assertEquals(View.GONE, goJob.findViewById(R.id.detail_lin_addbased).getVisibility());
        assertEquals(View.GONE, goJob.findViewById(R.id.detail_lin_addbased1).getVisibility());
        assertEquals(View.GONE, goJob.findViewById(R.id.detail_lin_addbased2).getVisibility());
        // No ID number and no bank account yet.
        assertEquals("", text(goJob, R.id.detail_tv_showcruemailxx));
        // The next step is refused with the "fill in your personal info" toast, and no screen is
        // started.
        goJob.findViewById(R.id.next_step_btn).performClick();
        assertEquals("请填写完整您的个人信息!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(goJob).getNextStartedActivity());
    }

    /** Job 24: ID number and home area entered on the basic info screen, saved and read back. */
    @Test
    public void basicInfoIsSavedAndShown() throws Exception {
        Backend.logIn("15000050502", PASSWORD);
        // entryStaff2 is only partly filled in, so the basic info and bank screens both start out
        // with data missing.
        ActivityController<GoJobActivity> controller = overview("entryStaff2", null);
        GoJobActivity goJob = controller.get();
        goJob.findViewById(R.id.detail_lin_addbased).performClick();
        Intent toBasic = shadowOf(goJob).getNextStartedActivityForResult().intent;
        // Pausing the overview before building the edit screen keeps the lifecycle order that
        // returnTo's resume expects.
        controller.pause();
        EntryBacActivity basic = Robolectric.buildActivity(EntryBacActivity.class, toBasic).setup().get();
        // Name and birth date come through the intent, and this screen shows them without editing
        // them.
        assertEquals("吴杰", text(basic, R.id.baseinfo_name));
        assertEquals("1997-10-03", text(basic, R.id.baseinfo_brith));

        type(basic, R.id.baseinfo_ID_num, "320508199710031236");
        // Rows 2, 1 and 2 of the province, city and district wheels give the area the next line
        // expects, as read from the seeded area table.
        chooseHomeArea(basic, 2, 1, 2);
        assertEquals("江苏省苏州市姑苏区", text(basic, R.id.baseinfo_house));
        type(basic, R.id.baseinfo_address, "人民路100号");
        basic.findViewById(R.id.tv_job_save).performClick();
        Backend.await(basic::isFinishing);
        // The success toast is checked only after the screen finishes, that is, once the save has
        // been answered.
        assertEquals("个人信息信息保存成功!", ShadowToast.getTextOfLatestToast());

        // Delivers the edit screen's result and resumes the overview, which reloads from the
        // server.
        returnTo(controller, toBasic, basic);
        // Read back from the server (the screen's own copy showed the dates as "from 至 to").
        Backend.await(() -> text(goJob, R.id.detail_tv_deadline).equals(slashed(5) + "-" + slashed(95)));
        assertEquals("江苏省苏州市姑苏区", text(goJob, R.id.detail_tv_showbasicdatexx));
        assertEquals("320508199710031236", text(goJob, R.id.detail_tv_showcruemailxx));
        assertEquals("人民路100号", text(goJob, R.id.detail_tv_defaltphone));
        // Saved again with only the street changed: the saved area's codes stand until a wheel moves.
        goJob.findViewById(R.id.detail_lin_addbased).performClick();
        Intent again = shadowOf(goJob).getNextStartedActivityForResult().intent;
        controller.pause();
        EntryBacActivity second = Robolectric.buildActivity(EntryBacActivity.class, again).setup().get();
        // The reopened screen shows the saved area before anything is chosen.
        assertEquals("江苏省苏州市姑苏区", text(second, R.id.baseinfo_house));
        type(second, R.id.baseinfo_address, "人民路101号");
        second.findViewById(R.id.tv_job_save).performClick();
        Backend.await(second::isFinishing);
        returnTo(controller, again, second);
        Backend.await(() -> text(goJob, R.id.detail_tv_deadline).equals(slashed(5) + "-" + slashed(95)));
        assertEquals("人民路101号", text(goJob, R.id.detail_tv_defaltphone));
        assertEquals("江苏省苏州市姑苏区", text(goJob, R.id.detail_tv_showbasicdatexx));
        // The overview's local completeness record was read again on return and left committed.
        assertFalse(CityDbHelper.getInstance(goJob).getWritableDatabase().inTransaction());
    }

    /** Job 24: the checks before saving basic info (nothing is sent while one fails). */
    @Test
    public void basicInfoChecksPhoneIdCardSexAndBirthDate() throws Exception {
        // entryStaff3 starts with an empty form, so the first save must fail on missing fields.
        Backend.logIn("15000050503", PASSWORD);
        GoJobActivity goJob = overview("entryStaff3", null).get();
        goJob.findViewById(R.id.detail_lin_addbased).performClick();
        EntryBacActivity basic = Robolectric.buildActivity(EntryBacActivity.class,
                shadowOf(goJob).getNextStartedActivityForResult().intent).setup().get();
        basic.findViewById(R.id.tv_job_save).performClick();
        // An empty form is refused before any field is validated.
        assertEquals("信息不完整请完善!", ShadowToast.getTextOfLatestToast());

        type(basic, R.id.baseinfo_address, "长乐路5号");
        type(basic, R.id.baseinfo_ID_num, "32050819991220123X");
        type(basic, R.id.baseinfo_email, "zhenghao");
        // The home area, chosen last, completes the form, and the wrong email is named.
        chooseHomeArea(basic, 0, 0, 0);
        basic.findViewById(R.id.tv_job_save).performClick();
        assertEquals("邮箱格式不正确!", ShadowToast.getTextOfLatestToast());
        // From here the email is valid, so each case below fails only on its phone or ID number.
        type(basic, R.id.baseinfo_email, "zhenghao@example.com");
        // 郑浩, 男, 1999-12-20.
        String[][] cases = {
                {"32050819991220123X", "1502", "手机格式不正确!"},
                {"32050819991220123", "15000050503", "身份证号码格式不正确!"},
                {"320508199912201230", "15000050503", "身份证号码不正确!"},
                {"320508199912201248", "15000050503", "性别或出生日期与身份证号不匹配!"},   // a woman's number
                {"320508199912211235", "15000050503", "性别或出生日期与身份证号不匹配!"},   // born a day later
        };
        for (String[] c : cases) {
            type(basic, R.id.baseinfo_ID_num, c[0]);
            type(basic, R.id.baseinfo_phone_num, c[1]);
            basic.findViewById(R.id.tv_job_save).performClick();
            // The message includes both inputs, so a failure names the case that broke.
            assertEquals(c[0] + " / " + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the failed saves closed the screen.
        assertFalse(basic.isFinishing());
    }

    /** Job 25: the card number gives the bank, the picker gives the city; saved and read back. */
    @Test
    public void bankAccountIsSavedAndShown() throws Exception {
        Backend.logIn("15000050502", PASSWORD);
        ActivityController<GoJobActivity> controller = overview("entryStaff2", null);
        GoJobActivity goJob = controller.get();
        goJob.findViewById(R.id.detail_lin_addbased1).performClick();
        Intent toBank = shadowOf(goJob).getNextStartedActivityForResult().intent;
        controller.pause();
        // The bank screen opens with the account the overview loaded, which has no holder yet.
        EntryBankActivity bank = Robolectric.buildActivity(EntryBankActivity.class, toBank).setup().get();
        // No holder on the account yet: the staff's name is offered.
        assertEquals("吴杰", text(bank, R.id.baseinfo_bank_holder));

        type(bank, R.id.baseinfo_bank_num, "6222020200998877665");
        // Tapping the bank row looks the card number up on the server; the wait is needed because
        // the bank name arrives later.
        bank.findViewById(R.id.re_bank).performClick();
        Backend.await(() -> !text(bank, R.id.baseinfo_bank).isEmpty());
        assertEquals("中国工商银行", text(bank, R.id.baseinfo_bank));

        bank.findViewById(R.id.baseinfo_bank_city).performClick();
        // The city picker is a dialog with one ListView per column; pick finds those columns by
        // walking its view tree.
        Dialog picker = ShadowDialog.getLatestDialog();
        pick(picker, 0, "江苏省");
        pick(picker, 1, "苏州市");
        // The confirm button is found by its text because the test has no id for it.
        viewWithText(picker.getWindow().getDecorView(), "确定").performClick();
        // Province and city are joined with no separator.
        assertEquals("江苏省苏州市", text(bank, R.id.baseinfo_bank_city));

        bank.findViewById(R.id.tv_bank_save).performClick();
        Backend.await(bank::isFinishing);
        assertEquals("银行卡信息保存成功!", ShadowToast.getTextOfLatestToast());

        returnTo(controller, toBank, bank);
        // Waiting for the card number shows that the overview's reload has arrived before the
        // other fields are checked.
        Backend.await(() -> "6222020200998877665".equals(text(goJob, R.id.tv_bank_num)));
        assertEquals("中国工商银行", text(goJob, R.id.tv_bank));
        assertEquals("吴杰", text(goJob, R.id.tv_bank_holder));
        assertEquals("江苏省苏州市", text(goJob, R.id.tv_bank_city));
    }

    /** Job 25: a card number too short or of no known bank gives no bank; saving needs every field. */
    @Test
    public void bankAccountRejectsUnknownCardsAndMissingFields() throws Exception {
        Backend.logIn("15000050503", PASSWORD);
        GoJobActivity goJob = overview("entryStaff3", null).get();
        goJob.findViewById(R.id.detail_lin_addbased1).performClick();
        EntryBankActivity bank = Robolectric.buildActivity(EntryBankActivity.class,
                shadowOf(goJob).getNextStartedActivityForResult().intent).setup().get();

        // A 15-digit number gets the toast at once with no wait, so the length check runs before
        // any request.
        type(bank, R.id.baseinfo_bank_num, "622202020099887");   // 15 digits: not asked
        bank.findViewById(R.id.re_bank).performClick();
        assertEquals("请输入正确的银行卡号!", ShadowToast.getTextOfLatestToast());

        // Clearing the toasts makes the next wait hold out for a new toast instead of matching the
        // one above.
        ShadowToast.reset();
        // Sixteen digits pass the length check, so this number is sent and the server finds no
        // bank for it.
        type(bank, R.id.baseinfo_bank_num, "6000000000000000");   // no bank has this prefix
        bank.findViewById(R.id.re_bank).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确的银行卡号!", ShadowToast.getTextOfLatestToast());
        // A failed lookup leaves the bank field empty.
        assertEquals("", text(bank, R.id.baseinfo_bank));

        bank.findViewById(R.id.tv_bank_save).performClick();
        // This screen's incomplete-form toast has no exclamation mark, unlike the basic info
        // screen's.
        assertEquals("信息不完整请完善", ShadowToast.getTextOfLatestToast());
        assertFalse(bank.isFinishing());
    }

    /** Job 26: the highest degree edited on its screen, saved and read back. */
    @Test
    public void highestEducationIsSavedAndShown() throws Exception {
        Backend.logIn("15000050502", PASSWORD);
        ActivityController<GoJobActivity> controller = overview("entryStaff2", null);
        GoJobActivity goJob = controller.get();
        // The degree has to be loaded before the row is clicked, because the edit screen receives
        // its fields from the overview.
        Backend.await(() -> !text(goJob, R.id.tv_school).isEmpty());
        goJob.findViewById(R.id.detail_lin_addbased2).performClick();
        Intent toStu = shadowOf(goJob).getNextStartedActivityForResult().intent;
        controller.pause();
        EntryStuActivity stu = Robolectric.buildActivity(EntryStuActivity.class, toStu).setup().get();
        // The edit screen shows the same school the overview loaded.
        assertEquals(text(goJob, R.id.tv_school), text(stu, R.id.tv_school));
        assertEquals("本科", text(stu, R.id.tv_qua));

        type(stu, R.id.tv_school, "复旦大学");
        type(stu, R.id.tv_zhuanye, "软件工程");
        // The degree wheel opens on its first row, so submitting without turning it chooses that
        // row, 博士.
        stu.findViewById(R.id.tv_qua).performClick();   // the degree wheel opens on its first row
        // The wheel is a popup window, found through the application's shadow rather than the
        // activity.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_submit).performClick();
        assertEquals("博士", text(stu, R.id.tv_qua));
        stu.findViewById(R.id.tv_stu_save).performClick();
        Backend.await(stu::isFinishing);
        assertTrue(stu.isFinishing());

        returnTo(controller, toStu, stu);
        Backend.await(() -> "复旦大学".equals(text(goJob, R.id.tv_school)));
        assertEquals("软件工程", text(goJob, R.id.tv_major));
        assertEquals("博士", text(goJob, R.id.tv_xueli));
        // The period was not edited, so the seeded dates come back unchanged in the overview's
        // format.
        assertEquals("2015年09月-2019年06月", text(goJob, R.id.tv_endtime));
    }

    /** Job 27: the materials screen shows the photos and leads on to the agreements; a submission closes both. */
    @Test
    public void materialsShowPhotosAndLeadToAgreements() throws Exception {
        Backend.logIn("15000050501", PASSWORD);
        GoJobActivity goJob = overviewWithDegree("entryStaff1");
        goJob.findViewById(R.id.next_step_btn).performClick();
        Intent toMaterials = shadowOf(goJob).getNextStartedActivityForResult().intent;
        // The materials screen is built without pausing the overview; nothing here resumes it.
        EntrySouceActivity materials = Robolectric.buildActivity(EntrySouceActivity.class, toMaterials).setup().get();

        GridView grid = materials.findViewById(R.id.souce_grid);
        // Four photos in the order front ID, back ID, bank card, certificate; with more
        // certificates the count would grow.
        assertEquals(4, grid.getAdapter().getCount());
        String host = "http://images.example/";
        // Grid items are the relative paths from the overview with the image host placed in front.
        assertEquals(host + "idcards/entry1-front.png", grid.getAdapter().getItem(0));
        assertEquals(host + "idcards/entry1-back.png", grid.getAdapter().getItem(1));
        assertEquals(host + "cards/entry1.png", grid.getAdapter().getItem(2));
        assertEquals(host + "certificates/entry1-diploma.png", grid.getAdapter().getItem(3));

        materials.findViewById(R.id.souce_next_btn).performClick();
        Intent toAgreements = shadowOf(materials).getNextStartedActivityForResult().intent;
        assertEquals(ProtocolActivity.class.getName(), toAgreements.getComponent().getClassName());
        ProtocolActivity agreements = Robolectric.buildActivity(ProtocolActivity.class, toAgreements).setup().get();
        ListView list = agreements.findViewById(R.id.pro_list);
        Backend.await(() -> list.getAdapter() != null);
        // Row names are rendered through the adapter, so rows outside the screen are counted as
        // well.
        assertEquals("[兼职协议, 员工手册确认书]", rowTexts(list, R.id.pro_name).toString());

        // Submitted (result 6): the materials screen and the overview close with it.
        shadowOf(materials).receiveResult(toAgreements, 6, null);
        assertTrue(materials.isFinishing());
        // The test hands the materials screen's code to the overview itself, because Robolectric
        // does not route results between separately built activities.
        shadowOf(goJob).receiveResult(toMaterials, shadowOf(materials).getResultCode(), null);
        assertTrue(goJob.isFinishing());
        assertEquals(6, shadowOf(goJob).getResultCode());
    }

    /** Job 28: each agreement is read and accepted (sent by e-mail), then the entry is submitted once. */
    @Test
    public void agreementsAreSignedAndSubmittedOnce() throws Exception {
        Backend.logIn("15000050501", PASSWORD);
        // entryStaff1's agreements are seeded as unsigned, so both rows start as 未签署.
        ProtocolActivity agreements = agreements();
        ListView list = agreements.findViewById(R.id.pro_list);
        assertEquals("[未签署, 未签署]", rowTexts(list, R.id.pro_status).toString());
        agreements.findViewById(R.id.put_btn).performClick();
        // Submitting before any agreement is signed is refused with a toast.
        assertEquals("请签署协议之后再提交!", ShadowToast.getTextOfLatestToast());

        for (int row = 0; row < 2; row++) {
            // performItemClick with a null view works because the screen reads only the position.
            list.performItemClick(null, row, row);
            Intent toContract = shadowOf(agreements).getNextStartedActivityForResult().intent;
            ContractActivity contract = Robolectric.buildActivity(ContractActivity.class, toContract).setup().get();
            WebView page = contract.findViewById(R.id.con_webview);
            // The contract page is loaded from data with a base URL; the wait covers the request
            // that fetches it.
            Backend.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
            String title = text(contract, R.id.pro_title);
            // The page body must carry the screen's title as an h3 heading, which ties the loaded
            // text to the agreement opened.
            assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h3>" + title + "</h3>"));

            contract.findViewById(R.id.accept_btn).performClick();
            // The accept request is answered with a dialog naming the address the agreement was
            // mailed to; the wait is for its content to be filled.
            Backend.await(() -> !contentOf(ShadowDialog.getLatestDialog()).isEmpty());
            assertEquals("该合同/协议已发送至邮箱：zhouting@example.com，请注意查收", contentOf(ShadowDialog.getLatestDialog()));
            // Confirming the dialog finishes the contract screen with result 6, and that result is
            // fed back so the row's status turns to signed.
            ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
            ShadowActivity done = shadowOf(contract);
            assertEquals(6, done.getResultCode());
            shadowOf(agreements).receiveResult(toContract, 6, done.getResultIntent());
        }
        assertEquals("[已签署, 已签署]", rowTexts(list, R.id.pro_status).toString());

        agreements.findViewById(R.id.put_btn).performClick();
        // titleOf returns "" while no dialog exists, so this condition can be polled before the
        // success dialog appears.
        Backend.await(() -> "入职资料提交成功,是否进入立即查看培训信息，熟悉工作内容？".equals(titleOf(ShadowDialog.getLatestDialog())));
        // The cancel button declines to view the training and still closes the screen with result
        // 6.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_cancel_button).performClick();
        assertTrue(agreements.isFinishing());
        assertEquals(6, shadowOf(agreements).getResultCode());

        // Read back: both signed; a signed one can't be signed again, and a second submission is refused.
        ProtocolActivity again = agreements();
        ListView rows = again.findViewById(R.id.pro_list);
        assertEquals("[已签署, 已签署]", rowTexts(rows, R.id.pro_status).toString());
        rows.performItemClick(null, 0, 0);
        ContractActivity signed = Robolectric.buildActivity(ContractActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        // A signed agreement's accept button shows the signed label, and tapping it gives only a
        // toast.
        assertEquals("已签署", text(signed, R.id.accept_btn));
        signed.findViewById(R.id.accept_btn).performClick();
        assertEquals("你已经签署过此协议了", ShadowToast.getTextOfLatestToast());

        again.findViewById(R.id.put_btn).performClick();
        // The second submission is sent and refused by the server, hence the wait for the toast.
        Backend.await(() -> "不能重复报名!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("不能重复报名!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Lets the requests a test left running (the overview reloads on every resume) answer within
     * it: a late answer would otherwise reach the next test's main looper.
     */
    @After
    public void awaitOpenRequests() throws Exception {
        // Reads the private static HTTP_EXECUTOR of the xUtils HttpTask through reflection to
        // reach the pool behind every request.
        java.lang.reflect.Field field = org.xutils.http.HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        field.setAccessible(true);
        ThreadPoolExecutor http = ((org.xutils.common.task.PriorityExecutor) field.get(null)).getThreadPoolExecutor();
        // Done means no worker thread is busy and no task is queued; either on its own could still
        // let an answer through.
        Backend.await(() -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the overview as the home tab's entry tile (or, with a status, the application progress screen) does. */
    private ActivityController<GoJobActivity> overview(String staffId, String status) throws Exception {
        // canEdit is always true here; a read-only view comes only from a status extra.
        Intent intent = new Intent(app, GoJobActivity.class)
                .putExtra("staffId", staffId).putExtra("ouId", "ou2").putExtra("canEdit", true);
        // Without a status the extra is left out, which is how the home tab's tile opens the
        // screen.
        if (status != null) {
            intent.putExtra("status", status);
        }
        ActivityController<GoJobActivity> controller = Robolectric.buildActivity(GoJobActivity.class, intent).setup();
        GoJobActivity goJob = controller.get();
        // Basic info and account are in (an empty account shows nothing, so the screen's fields tell).
        Backend.await(() -> field(goJob, "bean") != null && field(goJob, "pojo") != null);
        return controller;
    }

    /** The overview with its highest degree shown. */
    private GoJobActivity overviewWithDegree(String staffId) throws Exception {
        GoJobActivity goJob = overview(staffId, null).get();
        // The degree is loaded by its own request, so it needs a wait of its own after the basic
        // info and account.
        Backend.await(() -> !text(goJob, R.id.tv_school).isEmpty());
        return goJob;
    }

    /**
     * Reads a private field by name; getDeclaredField finds only fields declared on the owner's
     * own class, not on a superclass.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion errors, so the lambdas passed to Backend.await
            // need not handle checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** The agreements screen as the materials screen opens it for entryStaff1, with its list loaded. */
    private ProtocolActivity agreements() throws Exception {
        Intent intent = new Intent(app, ProtocolActivity.class).putExtra("staffId", "entryStaff1")
                .putExtra("ouId", "ou2").putExtra("canEdit", true).putExtra("status", (String) null);
        ProtocolActivity agreements = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        ListView list = agreements.findViewById(R.id.pro_list);
        // Waits for exactly two rows, the two agreements seeded for entryStaff1.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return agreements;
    }

    /** Hands the finished screen's result back to the overview, which then resumes. */
    private static void returnTo(ActivityController<GoJobActivity> controller, Intent request, Activity finished) {
        ShadowActivity result = shadowOf(finished);
        // The result is delivered before the resume, the same order in which Android calls the
        // two.
        shadowOf(controller.get()).receiveResult(request, result.getResultCode(), result.getResultIntent());
        controller.resume();
    }

    /** Opens the home area wheels, turns them to the given rows and confirms. */
    private static void chooseHomeArea(EntryBacActivity basic, int province, int city, int district) {
        basic.findViewById(R.id.baseinfo_house).performClick();
        // Clicking the area field must reveal the wheel panel; otherwise the wheels below would be
        // turned without being shown.
        assertEquals(View.VISIBLE, basic.findViewById(R.id.select_city_line).getVisibility());
        ((WheelView) basic.findViewById(R.id.id_province)).setCurrentItem(province);
        ((WheelView) basic.findViewById(R.id.id_city)).setCurrentItem(city);
        ((WheelView) basic.findViewById(R.id.id_district)).setCurrentItem(district);
        // Confirming writes the chosen province, city and district into the area field.
        basic.findViewById(R.id.btn_confirm).performClick();
    }

    /** Taps the named row of the picker's column (0 provinces, 1 cities). */
    private static void pick(Dialog picker, int column, String name) {
        // Columns are gathered depth-first, so index 0 is the first ListView in the tree; the
        // index only works if the provinces column comes first.
        List<ListView> columns = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), ListView.class, columns);
        ListView list = columns.get(column);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Fails with the missing name and column rather than tapping the wrong row.
        throw new AssertionError(name + " not in column " + column);
    }

    /**
     * Pre-order walk that includes the root itself and adds every view of the given type to found.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static View viewWithText(View root, String text) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (TextView view : views) {
            // contentEquals compares against any CharSequence, so styled text in the button
            // matches too.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** The texts a list shows in the given view of each row. */
    private static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, so every adapter item is read even
            // when off screen.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static String titleOf(Dialog dialog) {
        // Returns an empty string when there is no dialog or no title view, so the await
        // conditions can run safely before the dialog exists.
        TextView title = dialog == null ? null : dialog.findViewById(R.id.sweet_title_text);
        return title == null ? "" : title.getText().toString();
    }

    private static String contentOf(Dialog dialog) {
        // Expects a dialog with a content view; its callers wait for the dialog first.
        return ((TextView) dialog.findViewById(R.id.sweet_content_text)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, as the wheels and pickers would set it.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Today plus days as the overview shows dates (yyyy/MM/dd). */
    private static String slashed(int days) {
        // LocalDate.toString gives yyyy-MM-dd, and replacing its hyphens gives the yyyy/MM/dd the
        // screen shows; for example slashed(0) is today's date with slashes.
        return LocalDate.now().plusDays(days).toString().replace('-', '/');
    }
}
