/*
 * Exercises the mine tab's profile, application and resume screens against the Backend helper,
 * using both the app's screens and direct HTTP calls through call. The HTTP calls register users,
 * log in, apply, seed resumes and review applications as the shop manager. Each test registers a
 * fresh user with newUser so its writes touch only its own records, then logs in and builds
 * screens with start from recorded intents. Screens started for a result are read from the
 * opener's shadow, plain starts from the application's queue. comeBack delivers results so that
 * opener screens reload, and Backend.await polls for asynchronous loads.
 */
package com.lorvavik;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvavik.activity.GoJobActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.minemodule.Activity_resume_bsinfo;
import com.lorvavik.minemodule.Activity_resume_cuinfo;
import com.lorvavik.minemodule.Activity_resume_detail;
import com.lorvavik.minemodule.Activity_resume_job;
import com.lorvavik.minemodule.Activity_resume_list_job;
import com.lorvavik.minemodule.Activity_resume_list_stu;
import com.lorvavik.minemodule.Activity_resume_stu;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.ActivityUtil;
import com.lorvavik.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mine tab jobs 14-19: profile, my applications and their progress, the resume and its parts.
 * Writes go to users registered here, or to records the test creates.
 */
@RunWith(RobolectricTestRunner.class)
public class MineResumeJobsTest {

    /**
     * Password every user created by newUser registers with and logs in with.
     */
    private static final String PASSWORD = "pw123456";
    /**
     * Action of the crop intent that the avatar flow starts after a photo is picked or taken.
     */
    private static final String CROP = "com.android.camera.action.CROP";
    /**
     * Review form that turns an application into an offer; the list then shows it as 面试合格 under
     * the position 店长助理.
     */
    private static final String OFFER = "result=R4&remark=面试合格&boardDate=2030-02-01&position=店长助理"
            + "&salary=6500&salaryUnit=perMonth&PTType=FULLTIME";

    private final Application app = RuntimeEnvironment.getApplication();

    // ---------------------------------------------------------------- the jobs

    /** Job 14: counts, nickname written then read back after a new login, avatar uploaded and served back. */
    @Test
    public void profileTabEditsNicknameAndAvatar() throws Exception {
        // A new user starts with no nickname and zero counts.
        String phone = newUser();
        Activity main = mineTab(phone);
        assertEquals("请设置昵称", text(main, R.id.frag_tv_name));
        assertEquals("0.0", text(main, R.id.icon_count_tv));
        assertEquals("0.0", text(main, R.id.credit_count_tv));

        main.findViewById(R.id.frag_lin_headName).performClick();
        SweetAlertDialog edit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The spaces around the nickname must be trimmed, as the label read back shows.
        edit.getEditView().setText(" 小芳 ");
        edit.findViewById(R.id.sweet_confirm_button).performClick();
        // The success toast marks the backend's reply.
        Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小芳", text(main, R.id.frag_tv_name));

        main.findViewById(R.id.headImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick(); // 相册上传
        // forResult skips the permission requests up to the gallery pick intent, whose result
        // hands back a content URI.
        IntentForResult pick = forResult(main, Intent.ACTION_PICK);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        cropAndWaitForUpload(main);
        // Reads the avatar URL the backend now holds for the user, using the id and token the app
        // saved in its preferences.
        String avatar = data(call("GET", "mobile/user/viewImage/" + pref("pk_user"), null, pref("pk_session"))).toString();
        // The app keeps the cropped picture in this file on external storage, and the served
        // avatar bytes must equal it.
        byte[] saved = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "myFolder/temp_cropped.jpg").toPath());
        assertArrayEquals(saved, fetch(avatar));

        // After exitClient a new login and a new main screen must still show the saved nickname.
        ActivityUtil.exitClient(main);
        Activity again = mineTab(phone);
        assertEquals("小芳", text(again, R.id.frag_tv_name));
    }

    /** Job 15: the list with its status filter, the progress screen, confirming the entry. */
    @Test
    public void myApplicationsFilterAndConfirmEntry() throws Exception {
        String phone = newUser();
        String token = session(phone, PASSWORD).getString("sessionToken");
        // job1 is only applied for, while job4 is also reviewed into an offer.
        apply(token, "job1");
        review(apply(token, "job4"), OFFER);
        Activity list = myApplications(phone);
        ListView lv = (ListView) list.findViewById(R.id.position_lv);
        // Newest first: the later job4 offer comes before the job1 application.
        assertEquals(Arrays.asList("店长助理 面试合格", "理货员 报名成功"), rows(lv, R.id.position_name_tv, R.id.position_status_tv));

        filter(list, "面试合格");
        // The filtered list reloads asynchronously and is awaited by size.
        Backend.await(() -> rows(lv, R.id.position_name_tv).size() == 1);
        assertEquals(Arrays.asList("店长助理 面试合格"), rows(lv, R.id.position_name_tv, R.id.position_status_tv));

        // Position 1 is the first data row below the header; the progress screen is started for a
        // result, so it is read from the list's shadow.
        lv.performItemClick(null, 1, 1);
        Activity progress = start(shadowOf(list).getNextStartedActivityForResult().intent);
        // The offer buttons appear once the progress has loaded.
        Backend.await(() -> progress.findViewById(R.id.ll_deal_offer).getVisibility() == View.VISIBLE);
        assertEquals("面试合格", text(progress, R.id.position_status_tv));
        progress.findViewById(R.id.tv_agree_offer).performClick();
        // Agreeing finishes the progress screen and starts GoJobActivity for a result from it.
        Backend.await(progress::isFinishing);
        Intent goJob = shadowOf(progress).getNextStartedActivityForResult().intent;
        assertEquals(GoJobActivity.class.getName(), goJob.getComponent().getClassName());
        // The staff id is created by the confirmation, so only its prefix is checked.
        assertTrue(goJob.getStringExtra("staffId").startsWith("staff"));
        assertEquals("ou1", goJob.getStringExtra("ouId"));

        // The entry's broadcast reloads the list: nothing is left under the filter.
        Backend.await(() -> list.findViewById(R.id.no_pos_content).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(lv, R.id.position_name_tv).size());
        filter(list, "全部");
        Backend.await(() -> rows(lv, R.id.position_name_tv).size() == 2);
        // The confirmed application now shows 提交资料 and stays first.
        assertEquals("店长助理 提交资料", rows(lv, R.id.position_name_tv, R.id.position_status_tv).get(0));
    }

    /** Job 16: the overview shows the resume; the avatar tap asks for the camera, then a photo is taken and uploaded. */
    @Test
    public void resumeOverviewAsksPermissionsAndTakesPhoto() throws Exception {
        String phone = newUser();
        JSONObject s = session(phone, PASSWORD);
        // The profile path uses the user id from the login response; the resume is seeded over
        // HTTP before the app is opened.
        String profile = "mobile/profile/" + s.getString("uid");
        String token = s.getString("sessionToken");
        call("PUT", profile + "/basic", "name=王芳芳&gender=女&dob=2001-02-03&email=ff@example.com", token);
        call("POST", profile + "/education", "graduation_school=北京联合大学&major=会计&degree=本科&start_year=2019-09&graduation_year=2023-07", token);
        call("POST", profile + "/work", "company=城市便利店&position=收银员&start_year_month=2023-08&end_year_month=2024-06&work_summary=收银", token);

        Activity main = mineTab(phone);
        main.findViewById(R.id.resume).performClick();
        Activity overview = start(nextStarted());
        Backend.await(() -> "王芳芳".equals(text(overview, R.id.detail_tv_showbasicname)));
        assertEquals(Arrays.asList("女", "2001-02-03", phone, "ff@example.com"), texts(overview, R.id.detail_tv_showbasicsex,
                R.id.detail_tv_showbasicdate, R.id.detail_tv_showcruphone, R.id.detail_tv_showcruemail));
        // Education rows show school, major and start month in the form yyyy年MM月, so a start of
        // 2019-09 reads 2019年09月.
        assertEquals(Arrays.asList("北京联合大学 会计 2019年09月"), rows(listOf(overview, R.id.detail_ls_more_ed),
                R.id.item_tv_scname, R.id.item_tv_scmajor, R.id.item_tv_scsdate));
        assertEquals(Arrays.asList("城市便利店 /收银员 2023年08月"), rows(listOf(overview, R.id.detail_ls_more_job),
                R.id.item_tv_jobname, R.id.item_tv_jobwork, R.id.item_tv_jobsdate));

        // Mounted external storage and the media provider let the camera flow write its output
        // file and have it scanned.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        // Drains the permission requests made while the screen loaded, so the next call sees only
        // those caused by the avatar tap.
        permissionRequests(overview);
        overview.findViewById(R.id.detail_lin_headImg).performClick();
        // Android shows one request at a time: the camera's. It answers the settings and storage
        // requests made meanwhile at once, with nothing denied, which MPermissions passes on as granted.
        assertEquals(Collections.singletonMap(Manifest.permission.CAMERA, 3), permissionRequests(overview));
        // Request code 3 is the one the camera request was recorded under.
        overview.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{0}); // allowed
        SweetAlertDialog choose = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        choose.findViewById(R.id.sweet_cancel_button).performClick(); // 拍照
        IntentForResult camera = forResult(overview, MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture intent must name an output location for the camera to write to.
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The camera result carries no data intent.
        shadowOf(overview).receiveResult(camera.intent, Activity.RESULT_OK, null);
        cropAndWaitForUpload(overview);
        // The new avatar URL is served under /avatars/.
        assertTrue(data(call("GET", "mobile/user/viewImage/" + s.getString("uid"), null, token)).toString().contains("/avatars/"));
    }

    /** Job 17: basic info edited from the overview and shown there on return; current info saved and read back. */
    @Test
    public void basicAndCurrentInfoAreSavedAndShownAgain() throws Exception {
        String phone = newUser();
        // Basic info is seeded over HTTP before logging in, so the overview opens with a name to
        // wait for.
        putBasic(phone, "name=王明&gender=女&dob=2000-01-01&email=wm@example.com");
        // Only the login is needed here; the main screen it starts is not built.
        Backend.logIn(phone, PASSWORD);
        Activity overview = start(new Intent(app, Activity_resume_detail.class));
        Backend.await(() -> "王明".equals(text(overview, R.id.detail_tv_showbasicname)));
        overview.findViewById(R.id.detail_lin_addbased).performClick();
        Activity basic = start(nextStarted());
        Backend.await(() -> "王明".equals(text(basic, R.id.baseinfo_name)));
        type(basic, R.id.baseinfo_name, "王小明");
        basic.findViewById(R.id.baseinfo_sex).performClick();
        confirmWheel(); // 男
        basic.findViewById(R.id.baseinfo_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the saved date reads 1999-05-06.
        date.updateDate(1999, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the date dialog's callback fills the field before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        type(basic, R.id.baseinfo_email, "xm@example.com");
        basic.findViewById(R.id.tv_job_save).performClick();
        Backend.await(basic::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The basic screen has finished; comeBack delivers its result to the overview if it was
        // started for one, which makes the overview reload.
        comeBack(overview);
        Backend.await(() -> "王小明".equals(text(overview, R.id.detail_tv_showbasicname)));
        assertEquals(Arrays.asList("男", "1999-05-06", "xm@example.com"), texts(overview, R.id.detail_tv_showbasicsex,
                R.id.detail_tv_showbasicdate, R.id.detail_tv_showcruemail));

        Activity current = start(new Intent(app, Activity_resume_cuinfo.class));
        // The load toast marks that the current-info form has been filled from the backend.
        Backend.await(() -> "获取信息成功".equals(ShadowToast.getTextOfLatestToast()));
        current.findViewById(R.id.cuinfo_year).performClick();
        confirmWheel(); // 1年
        current.findViewById(R.id.cuinfo_height).performClick();
        confirmWheel(); // 博士
        type(current, R.id.cuinfo_city, "北京");
        type(current, R.id.cuinfo_node, "做事踏实");
        current.findViewById(R.id._title_right_container).performClick(); // 保存
        Backend.await(current::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Saving current info also starts the resume overview.
        assertEquals(Activity_resume_detail.class.getName(), nextStarted().getComponent().getClassName());
        // A freshly built screen shows that the values came back from the backend.
        Activity reopened = start(new Intent(app, Activity_resume_cuinfo.class));
        Backend.await(() -> "北京".equals(text(reopened, R.id.cuinfo_city)));
        assertEquals(Arrays.asList("1年", "博士", "做事踏实"), texts(reopened, R.id.cuinfo_year, R.id.cuinfo_height, R.id.cuinfo_node));
    }

    /** Job 18: education added from the overview, then edited and deleted from its list. */
    @Test
    public void educationIsAddedEditedAndDeleted() throws Exception {
        Backend.logIn(newUser(), PASSWORD);
        Activity overview = start(new Intent(app, Activity_resume_detail.class));
        // The add button appears once the resume has loaded.
        Backend.await(() -> overview.findViewById(R.id.detail_lin_addstu).getVisibility() == View.VISIBLE);
        overview.findViewById(R.id.detail_lin_addstu).performClick();
        Activity add = start(nextStarted());
        type(add, R.id.stuinfo_school, "北京大学");
        type(add, R.id.stuinfo_per, "数学");
        add.findViewById(R.id.stuinfo_dep).performClick();
        confirmWheel(); // 博士
        add.findViewById(R.id.stuinfo_indate).performClick();
        confirmWheel(); // this month
        add.findViewById(R.id.stuinfo_outdate).performClick();
        confirmWheel();
        add.findViewById(R.id.tv_job_save).performClick();
        Backend.await(add::isFinishing);
        comeBack(overview);
        ListView shown = listOf(overview, R.id.detail_ls_more_ed);
        Backend.await(() -> shown.getAdapter() != null);
        // The start month is confirmed as this month, so the expected row uses month().
        assertEquals(Arrays.asList("北京大学 数学 " + month()), rows(shown, R.id.item_tv_scname, R.id.item_tv_scmajor, R.id.item_tv_scsdate));

        overview.findViewById(R.id.detail_lin_addbased1).performClick(); // 编辑
        // The list screen is kept as a controller so that pause and resume can make it reload
        // after each edit.
        ActivityController<Activity_resume_list_stu> listed = Robolectric.buildActivity(Activity_resume_list_stu.class, nextStarted()).setup();
        ListView lv = listOf(listed.get(), R.id.stulist_ls_more);
        Backend.await(() -> rows(lv, R.id.item_tv_scmajor).size() == 1);
        // openRow clicks the right-hand view of the first row and builds the edit screen it
        // starts.
        Activity edit = openRow(lv, R.id.stu_item_right);
        assertEquals(Arrays.asList("北京大学", "数学", "博士"), texts(edit, R.id.stuinfoed_school, R.id.stuinfoed_per, R.id.stuinfoed_dep));
        type(edit, R.id.stuinfoed_per, "物理");
        edit.findViewById(R.id.tv_job_save).performClick();
        Backend.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the list screen makes it reload after the edit has finished.
        listed.pause().resume();
        Backend.await(() -> rows(lv, R.id.item_tv_scmajor).equals(Arrays.asList("物理")));

        Activity delete = openRow(lv, R.id.stu_item_right);
        delete.findViewById(R.id.stuinfoed_de).performClick();
        Backend.await(delete::isFinishing);
        // The delete screen has finished, so the reloaded list must be empty.
        listed.pause().resume();
        Backend.await(() -> rows(lv, R.id.item_tv_scmajor).isEmpty());
        assertEquals(0, rows(lv, R.id.item_tv_scmajor).size());
    }

    /** Job 19: work experience added from the overview, then edited and deleted from its list. */
    @Test
    public void workExperienceIsAddedEditedAndDeleted() throws Exception {
        Backend.logIn(newUser(), PASSWORD);
        Activity overview = start(new Intent(app, Activity_resume_detail.class));
        Backend.await(() -> overview.findViewById(R.id.detail_lin_addjob).getVisibility() == View.VISIBLE);
        overview.findViewById(R.id.detail_lin_addjob).performClick();
        Activity add = start(nextStarted());
        type(add, R.id.jobinfo_company, "鲜果超市");
        type(add, R.id.jobinfo_work, "理货员");
        type(add, R.id.jobinfo_add_content, "上架和盘点");
        add.findViewById(R.id.jobinfo_indate).performClick();
        confirmWheel(); // this month
        add.findViewById(R.id.jobinfo_outdate).performClick();
        confirmWheel();
        add.findViewById(R.id.tv_job_save).performClick();
        Backend.await(add::isFinishing);
        // Adding work experience confirms with its own toast text.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        comeBack(overview);
        ListView shown = listOf(overview, R.id.detail_ls_more_job);
        Backend.await(() -> shown.getAdapter() != null);
        // Work rows show the company, the position with a leading slash, and the start month.
        assertEquals(Arrays.asList("鲜果超市 /理货员 " + month()), rows(shown, R.id.item_tv_jobname, R.id.item_tv_jobwork, R.id.item_tv_jobsdate));

        overview.findViewById(R.id.detail_lin_addbased2).performClick(); // 编辑
        ActivityController<Activity_resume_list_job> listed = Robolectric.buildActivity(Activity_resume_list_job.class, nextStarted()).setup();
        ListView lv = listOf(listed.get(), R.id.joblist_ls_more);
        Backend.await(() -> rows(lv, R.id.item_tv_jobwork).size() == 1);
        Activity edit = openRow(lv, R.id.job_item_right);
        assertEquals(Arrays.asList("鲜果超市", "理货员", "上架和盘点"), texts(edit, R.id.jobinfoed_company, R.id.jobinfoed_work, R.id.jobinfoed_add_content));
        type(edit, R.id.jobinfoed_work, "店长");
        edit.findViewById(R.id.tv_job_save).performClick();
        Backend.await(edit::isFinishing);
        assertEquals("成功修改工作经历", ShadowToast.getTextOfLatestToast());
        listed.pause().resume();
        // The position label carries a leading slash, so the edited row reads /店长.
        Backend.await(() -> rows(lv, R.id.item_tv_jobwork).equals(Arrays.asList("/店长")));

        Activity delete = openRow(lv, R.id.job_item_right);
        delete.findViewById(R.id.jobinfoed_delet).performClick();
        Backend.await(delete::isFinishing);
        listed.pause().resume();
        Backend.await(() -> rows(lv, R.id.item_tv_jobwork).isEmpty());
        assertEquals(0, rows(lv, R.id.item_tv_jobwork).size());
    }

    // ---------------------------------------------------------------- rules and error paths

    /** An empty nickname only resets the label; an expired session gets the re-login dialog. */
    @Test
    public void nicknameEmptyOrWithExpiredSession() throws Exception {
        String phone = newUser();
        Activity main = mineTab(phone);
        main.findViewById(R.id.frag_lin_headName).performClick();
        SweetAlertDialog edit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Blank input only closes the dialog and resets the label.
        edit.getEditView().setText("   ");
        edit.findViewById(R.id.sweet_confirm_button).performClick();
        assertEquals("请设置昵称", text(main, R.id.frag_tv_name));
        assertFalse(edit.isShowing());

        // Overwrites the saved session token so the next request is refused as expired.
        SharedPreferencesUtils.saveString(app, "pk_session", "expired");
        main.findViewById(R.id.frag_lin_headName).performClick();
        edit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        edit.getEditView().setText("小芳");
        edit.findViewById(R.id.sweet_confirm_button).performClick();
        // The re-login dialog replaces the edit dialog, and its title view may be absent until it
        // shows, hence the null check.
        Backend.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sweet_title_text) != null
                && "安全认证已过期,请重新登录".equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_title_text))));
        assertEquals("请设置昵称", text(main, R.id.frag_tv_name));
        String token = session(phone, PASSWORD).getString("sessionToken");
        // Neither attempt stored a nickname: the backend still holds an empty one.
        assertEquals("", ((JSONObject) data(call("GET", "mobile/profile/" + pref("pk_user") + "/basic", null, token))).getString("nickname"));
    }

    /** Giving up an interview, declining an offer with a reason, and confirming an entry twice. */
    @Test
    public void progressGiveUpDeclineAndRepeatedEntry() throws Exception {
        String phone = newUser();
        String token = session(phone, PASSWORD).getString("sessionToken");
        // Three applications in three states: one interview invitation and two offers.
        review(apply(token, "job2"), "result=R2&remark=邀请面试&schedule=2030-01-02 10:00&interviewAddress=中关村大街20号");
        review(apply(token, "job4"), OFFER);
        review(apply(token, "job6"), OFFER.replace("店长助理", "运营实习生"));
        Activity list = myApplications(phone);
        ListView lv = (ListView) list.findViewById(R.id.position_lv);
        // Newest first, so the interview application is the third row.
        assertEquals(Arrays.asList("运营实习生 面试合格", "店长助理 面试合格", "收银员 邀请面试"),
                rows(lv, R.id.position_name_tv, R.id.position_status_tv));

        // Position 3 is the third data row below the header.
        Activity interview = openApplication(list, 3);
        assertEquals(Arrays.asList("2030-01-02 10:00", "中关村大街20号"), texts(interview, R.id.tv_interview_time, R.id.tv_interview_address));
        interview.findViewById(R.id.tv_giveup_interview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
        Backend.await(interview::isFinishing);
        // Giving up the interview finishes the screen with result code 7.
        assertEquals(7, shadowOf(interview).getResultCode());
        Backend.await(() -> rows(lv, R.id.position_status_tv).contains("放弃面试"));

        Activity offer = openApplication(list, 2);
        offer.findViewById(R.id.tv_giveup_offer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
        // The decline asks for a reason in a wheel popup, and the record shows that reason in
        // parentheses.
        confirmWheel(); // 薪资太低
        Backend.await(offer::isFinishing);
        Backend.await(() -> rows(lv, R.id.position_status_tv).contains("放弃入职"));
        assertEquals(Arrays.asList("运营实习生 面试合格", "店长助理 放弃入职", "收银员 放弃面试"),
                rows(lv, R.id.position_name_tv, R.id.position_status_tv));
        Activity declined = openApplication(list, 2);
        Backend.await(() -> !rows(listOf(declined, R.id.lv_apply_record), R.id.tv_apply_message_item).isEmpty());
        assertTrue(rows(listOf(declined, R.id.lv_apply_record), R.id.tv_apply_message_item).contains("放弃入职(原因：薪资太低)"));

        // Opens the remaining offer, then builds two screens from the same intent so the second
        // one is out of date.
        lv.performItemClick(null, 1, 1);
        Intent stale = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity first = start(stale);
        Activity second = start(stale); // the same offer, opened again from a list not yet reloaded
        Backend.await(() -> second.findViewById(R.id.ll_deal_offer).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.tv_agree_offer).performClick();
        Backend.await(first::isFinishing);
        second.findViewById(R.id.tv_agree_offer).performClick();
        // The backend refuses the second confirmation, and the refusal is shown in a dialog whose
        // confirm closes that screen.
        Backend.await(() -> "你已经确认过入职了".equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_title_text))));
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
        assertTrue(second.isFinishing());
    }

    /** Applications come ten a page; the footer loads the rest, then says there is no more; a filter starts again at page 1. */
    @Test
    public void applicationsComeTenAPage() throws Exception {
        String phone = newUser();
        String token = session(phone, PASSWORD).getString("sessionToken");
        for (int i = 0; i < 4; i++) { // given up, the job may be applied for again
            call("PUT", "mobile/application/giveUp/" + apply(token, "job1"), "", token);
        }
        // With four given-up job1 applications, six more applications and the job7 offer below,
        // there are eleven in all, one more than a page.
        for (int i = 1; i <= 6; i++) {
            apply(token, "job" + i);
        }
        review(apply(token, "job7"), OFFER);
        Activity list = myApplications(phone);
        ListView lv = (ListView) list.findViewById(R.id.position_lv);
        // The first page holds ten rows.
        Backend.await(() -> rows(lv, R.id.position_name_tv).size() == 10);
        TextView footer = (TextView) list.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals("查看更多", footer.getText().toString());
        // Tapping the footer loads page two, which has one row, after which the footer says there
        // is no more.
        footer.performClick();
        Backend.await(() -> rows(lv, R.id.position_name_tv).size() == 11);
        assertEquals("已无更多记录", footer.getText().toString());
        // The last row is the oldest, the first given-up job1 application.
        assertEquals("理货员 放弃面试", rows(lv, R.id.position_name_tv, R.id.position_status_tv).get(10));
        filter(list, "面试合格");
        Backend.await(() -> rows(lv, R.id.position_name_tv).size() == 1);
        // The filter restarts at page 1 and finds only the job7 offer.
        assertEquals(Arrays.asList("市场实习生 面试合格"), rows(lv, R.id.position_name_tv, R.id.position_status_tv));
    }

    /** Form checks: the phone of the basic info, an incomplete education, an over-long work summary. */
    @Test
    public void resumeFormsRefuseIncompleteOrWrongInput() throws Exception {
        String phone = newUser();
        putBasic(phone, "name=王明&gender=女&dob=2000-01-01&email=wm@example.com");
        Backend.logIn(phone, PASSWORD);
        // The basic form is opened directly with a pk_rid extra and waits for the seeded name.
        Activity basic = start(new Intent(app, Activity_resume_bsinfo.class).putExtra("pk_rid", "ok"));
        Backend.await(() -> "王明".equals(text(basic, R.id.baseinfo_name)));
        type(basic, R.id.baseinfo_phone, "");
        assertEquals("手机号不能为空", saveToast(basic));
        // A number starting with 12 and a ten-digit number are both refused for their format.
        type(basic, R.id.baseinfo_phone, "12345678901");
        assertEquals("手机号码格式不正确", saveToast(basic));
        type(basic, R.id.baseinfo_phone, "1390013900");
        assertEquals("手机号码格式不正确", saveToast(basic));
        // With a valid phone, the next check reached is the empty name.
        type(basic, R.id.baseinfo_phone, "13900139001");
        type(basic, R.id.baseinfo_name, "");
        assertEquals("所填写信息不能为空", saveToast(basic));

        Activity education = start(new Intent(app, Activity_resume_stu.class));
        type(education, R.id.stuinfo_school, "北京大学");
        type(education, R.id.stuinfo_per, "数学");
        education.findViewById(R.id.stuinfo_dep).performClick();
        confirmWheel();
        education.findViewById(R.id.stuinfo_indate).performClick();
        confirmWheel();
        assertEquals("所填写信息不能为空", saveToast(education)); // no graduation month

        Activity work = start(new Intent(app, Activity_resume_job.class));
        // Typing exactly 200 characters already raises the length toast, without any save.
        char[] summary = new char[200];
        Arrays.fill(summary, '好');
        type(work, R.id.jobinfo_add_content, new String(summary));
        assertEquals("字数不能超过200字", ShadowToast.getTextOfLatestToast());
        // Refused saves leave their forms open.
        assertFalse(basic.isFinishing() || education.isFinishing());
    }

    /** Education and work lists show the latest start first, months as "yyyy年MM月". */
    @Test
    public void resumeListsShowLatestStartFirst() throws Exception {
        String phone = newUser();
        JSONObject s = session(phone, PASSWORD);
        String profile = "mobile/profile/" + s.getString("uid");
        String token = s.getString("sessionToken");
        // Entries are added out of order, so the lists must sort them by start month.
        call("POST", profile + "/education", "graduation_school=第一中学&major=理科&degree=高中&start_year=2012-09&graduation_year=2015-06", token);
        call("POST", profile + "/education", "graduation_school=北京大学&major=数学&degree=本科&start_year=2015-09&graduation_year=2019-07", token);
        call("POST", profile + "/work", "company=咖啡店&position=店员&start_year_month=2019-08&end_year_month=2020-12&work_summary=点单", token);
        call("POST", profile + "/work", "company=超市&position=收银员&start_year_month=2021-01&end_year_month=2022-03&work_summary=收银", token);
        // This work entry starts between the other two, so it must land in the middle row.
        call("POST", profile + "/work", "company=便利店&position=理货员&start_year_month=2020-12&end_year_month=2021-01&work_summary=理货", token);
        Backend.logIn(phone, PASSWORD);

        Activity education = start(new Intent(app, Activity_resume_list_stu.class));
        ListView stu = listOf(education, R.id.stulist_ls_more);
        Backend.await(() -> stu.getAdapter() != null);
        // Education rows show both months, and the later start 2015-09 comes before 2012-09.
        assertEquals(Arrays.asList("北京大学 2015年09月 -2019年07月", "第一中学 2012年09月 -2015年06月"),
                rows(stu, R.id.item_tv_scname, R.id.item_tv_scsdate, R.id.item_tv_scedate));
        Activity work = start(new Intent(app, Activity_resume_list_job.class));
        ListView job = listOf(work, R.id.joblist_ls_more);
        Backend.await(() -> job.getAdapter() != null);
        assertEquals(Arrays.asList("超市 2021年01月", "便利店 2020年12月", "咖啡店 2019年08月"),
                rows(job, R.id.item_tv_jobname, R.id.item_tv_jobsdate));
    }

    // ---------------------------------------------------------------- screens

    /** Logs in through the login screen and shows the mine tab of the main screen. */
    private Activity mineTab(String phone) throws Exception {
        // Builds the main screen from the intent the login starts, then opens the mine tab.
        Activity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn(phone, PASSWORD)).setup().get();
        main.findViewById(R.id.line4).performClick();
        // Waits for the profile load: the credit count is filled in and the name label is no
        // longer empty.
        Backend.await(() -> "0.0".equals(text(main, R.id.credit_count_tv)) && !text(main, R.id.frag_tv_name).isEmpty());
        return main;
    }

    /** The mine tab's 我的报名 entry, once the list is built. */
    private Activity myApplications(String phone) throws Exception {
        Activity main = mineTab(phone);
        main.findViewById(R.id.advise).performClick();
        Activity list = start(nextStarted());
        ListView lv = (ListView) list.findViewById(R.id.position_lv);
        // Waits for at least one application row, so callers must have applied first.
        Backend.await(() -> !rows(lv, R.id.position_name_tv).isEmpty());
        return list;
    }

    /** Opens the progress screen of the list row at position (1 is the first, below the header). */
    private static Activity openApplication(Activity list, int position) throws Exception {
        ((ListView) list.findViewById(R.id.position_lv)).performItemClick(null, position, position);
        // Progress screens are started for a result, so the intent comes from the list's shadow.
        Activity progress = start(shadowOf(list).getNextStartedActivityForResult().intent);
        // The current-state block shows once the progress has loaded.
        Backend.await(() -> progress.findViewById(R.id.ll_current_state).getVisibility() == View.VISIBLE);
        return progress;
    }

    private static void filter(Activity list, String label) {
        // Opens the status popup and clicks each TextView whose text equals the label; a label
        // with no match clicks nothing.
        list.findViewById(R.id.sort_line).performClick();
        ViewGroup items = (ViewGroup) pop().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView && label.equals(text(items.getChildAt(i)))) {
                items.getChildAt(i).performClick();
            }
        }
    }

    /**
     * The user is back on opener from the screen it started last: as on Android, opener's
     * onActivityResult runs only if that screen was started for a result.
     */
    private static void comeBack(Activity opener) {
        IntentForResult last = shadowOf(opener).getNextStartedActivityForResult();
        // A plain startActivity is recorded with a negative request code, so only screens started
        // for a result receive one here.
        if (last.requestCode >= 0) {
            shadowOf(opener).receiveResult(last.intent, Activity.RESULT_CANCELED, null);
        }
    }

    private static Activity openRow(ListView lv, int clickable) throws Exception {
        ListAdapter adapter = lv.getAdapter();
        // Position 0 of the adapter is the first entry; its clickable view starts the edit screen
        // through the application's queue.
        adapter.getView(0, null, lv).findViewById(clickable).performClick();
        return start(nextStarted());
    }

    /** Returns the crop result (a 320×320 picture) and waits for the upload's toast. */
    private static void cropAndWaitForUpload(Activity activity) throws Exception {
        IntentForResult crop = forResult(activity, CROP);
        Bitmap picture = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // The crop result carries the picture in its data extra, as the app reads it back.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Backend.await(() -> "头像更改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("头像更改成功", ShadowToast.getTextOfLatestToast());
    }

    /** The permissions asked of Android since the last call (by name, with the request code). */
    private static Map<String, Integer> permissionRequests(Activity activity) {
        // A later request for the same permission overwrites the earlier request code.
        Map<String, Integer> asked = new HashMap<>();
        IntentForResult r;
        // Drains every pending for-result start; entries without the permission names extra add
        // nothing.
        while ((r = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            String[] names = r.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            for (int i = 0; names != null && i < names.length; i++) {
                asked.put(names[i], r.requestCode);
            }
        }
        return asked;
    }

    private static IntentForResult forResult(Activity activity, String action) {
        IntentForResult r;
        // Consumes entries until the first one with the action, so entries before it are lost, and
        // returns null if none matches.
        while ((r = shadowOf(activity).getNextStartedActivityForResult()) != null && !action.equals(r.intent.getAction())) {
            // skips the permission requests
        }
        return r;
    }

    /** Confirms the shown wheel popup as it stands (its first entry, or this month for dates). */
    private static void confirmWheel() {
        pop().getContentView().findViewById(R.id.tv_submit).performClick();
    }

    private static String saveToast(Activity form) {
        form.findViewById(R.id.tv_job_save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static String month() {
        // Formats today's month in the lists' yyyy年MM月 form, using the default locale and time
        // zone.
        return new SimpleDateFormat("yyyy年MM月").format(new Date());
    }

    private static PopupWindow pop() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // Returns null for a missing view, so texts and rows record null instead of throwing.
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(activity, id));
        }
        return out;
    }

    private static ListView listOf(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Each row of the list as the texts of the given views, joined by a space. */
    private static List<String> rows(ListView lv, int... ids) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter();
        // ListView wraps its adapter when headers or footers are added; unwrapping makes row 0 the
        // first data row.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, lv);
            StringBuilder line = new StringBuilder();
            for (int id : ids) {
                // The row's texts are joined by single spaces, so a position label 店长助理 and a
                // status 面试合格 give 店长助理 面试合格.
                line.append(line.length() > 0 ? " " : "").append(text(row.findViewById(id)));
            }
            out.add(line.toString());
        }
        return out;
    }

    private String pref(String key) {
        // Reads a value the app saved at login, or an empty string if it is absent.
        return SharedPreferencesUtils.getString(app, key, "");
    }

    // ---------------------------------------------------------------- backend set-up (the server's own calls)

    /** Registers a fresh user (SMS code, register) and returns its phone. */
    private static String newUser() throws Exception {
        // Starts the backend before any direct HTTP call.
        Backend.up();
        // The phone is 15 followed by nine zero-padded digits of microseconds modulo 10^9. For
        // example, a nanoTime of 123456789012345 gives 123456789012 microseconds and a remainder
        // of 456789012, so the phone is 15456789012.
        String phone = "15" + String.format("%09d", (System.nanoTime() / 1000) % 1000000000L);
        call("POST", "mobile/user/smscode", "username=" + phone + "&type=register", null);
        // The SMS code is read from the Backend helper.
        call("POST", "mobile/user/register", "username=" + phone + "&password=" + PASSWORD + "&code=" + Backend.smsCode(phone), null);
        return phone;
    }

    private static JSONObject session(String phone, String password) throws Exception {
        // The login reply's data object carries the sessionToken and uid used by the callers.
        return (JSONObject) data(call("POST", "mobile/user/login", "username=" + phone + "&password=" + password, null));
    }

    private static String apply(String token, String recruit) throws Exception {
        // Applies for a recruitment with a fixed workdays value and returns the application's
        // objectId.
        return ((JSONObject) data(call("POST", "mobile/application/apply", "rId=" + recruit + "&workdays=3_days", token))).getString("objectId");
    }

    /** The shop manager moves an application on (an interview, an offer). */
    private static void review(String application, String form) throws Exception {
        // Each review logs in again as the seeded manager account.
        String manager = session("13600136000", "lorvavik123").getString("sessionToken");
        // A status code of "0" means the review was accepted.
        assertEquals("0", new JSONObject(call("PUT", "mobile/application/review/" + application, form, manager))
                .getJSONObject("status").getString("code"));
    }

    private static void putBasic(String phone, String form) throws Exception {
        JSONObject s = session(phone, PASSWORD);
        call("PUT", "mobile/profile/" + s.getString("uid") + "/basic", form, s.getString("sessionToken"));
    }

    private static Object data(String json) throws Exception {
        return new JSONObject(json).get("data");
    }

    private static String call(String method, String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/" + path).openConnection();
        c.setRequestMethod(method);
        // The session token travels in a token header; a null token sends an anonymous call.
        if (token != null) {
            c.setRequestProperty("token", token);
        }
        // Any form, even an empty one, sends a URL-encoded body; null sends no body.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The reply is decoded as UTF-8; an error status makes getInputStream throw, which fails
        // the test.
        return new String(fetch(c), StandardCharsets.UTF_8);
    }

    private static byte[] fetch(String url) throws Exception {
        return fetch((HttpURLConnection) new URL(url).openConnection());
    }

    private static byte[] fetch(HttpURLConnection c) throws Exception {
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the stream in 8 KB chunks until read reports the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The phone's media scanner: Android hands it the camera's file:// output (targets below 30). */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call answers with the same media content URI in EXTRA_STREAM, whatever method
            // is asked.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries return no cursor, and the write methods below change nothing.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
