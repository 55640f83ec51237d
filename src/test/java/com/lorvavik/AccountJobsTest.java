/*
 * Drives the start and account screens under Robolectric against the test backend. Each test
 * builds an activity, types into its fields, taps views, then polls with Backend.await for the
 * asynchronous answer before asserting; that answer may be a toast, a started intent, a finishing
 * screen or a dialog. State passes between screens through the application's SharedPreferences
 * (session, user, phone and login flags). ShadowToast and the app's queue of started intents are
 * reset or drained between steps so that old answers are not read again. Screens that send SMS
 * codes must have fetched their token (awaitField) before a code is asked for.
 */
package com.lorvavik;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvavik.activity.Activity_login;
import com.lorvavik.activity.Activity_reg;
import com.lorvavik.activity.FindPasActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.get_rich327776686.Constants;
import com.lorvavik.activity.get_rich327776686.MakeRichActivity;
import com.lorvavik.activity.get_rich327776686.WebActivity;
import com.lorvavik.minemodule.AboutUsActivity;
import com.lorvavik.minemodule.MyMoneyActivity;
import com.lorvavik.minemodule.SettingActivity;
import com.lorvavik.sweetalert.SweetAlertDialog;
import com.lorvavik.utils.AppPath;
import com.lorvavik.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start and account jobs: launch (config fallback, web page), register, log in, forgot password,
 * log out and the expired-session dialog, version check and update.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Password the tests sign in with for the seeded phones they use.
     */
    private static final String PASSWORD = "lorvavik123";
    /**
     * Robolectric's application: SharedPreferencesUtils reads and writes through it, and its
     * shadow holds the queue of started intents that nextStarted drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 1 and 43: no config answer, the values saved last time say ShowWeb "1": the web page opens. */
    @Test
    public void launchWithoutConfigFallsBackToSavedWebPage() throws Exception {
        Backend.up();
        // These are the saved values the launch screen falls back to when no config answer
        // arrives.
        SharedPreferencesUtils.saveString(app, Constants.ShowWeb, "1");
        SharedPreferencesUtils.saveString(app, Constants.Url, "https://www.lorvavik.com/m/");
        String configUrl = Constants.URL;
        // Points the static config address at a path expected to fail, so the fallback branch
        // runs; the finally block restores it so later tests in the same JVM see the real value.
        Constants.URL = "http://config.example/biz/noSuchConfig";
        try {
            Robolectric.buildActivity(MakeRichActivity.class).setup();
            // The launch decision follows the failed config request, so the started intent has to
            // be awaited rather than read at once.
            Intent next = nextStarted();
            assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
            Activity web = Robolectric.buildActivity(WebActivity.class, next).setup().get();
            WebView page = web.findViewById(R.id.web_view);
            assertEquals("https://www.lorvavik.com/m/", shadowOf(page).getLastLoadedUrl());
        } finally {
            Constants.URL = configUrl;
        }
    }

    /** Job 2: register from the login screen; the new phone comes back into the login form. */
    @Test
    public void registerReturnsPhoneToLogin() throws Exception {
        Backend.up();
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        login.findViewById(R.id.login_tv_reg).performClick();
        // Register is started for result, which lets the new phone flow back to the login form.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Activity_reg.class.getName(), asked.intent.getComponent().getClassName());
        String phone = freshPhone();
        Activity reg = register(asked.intent, phone, "newUser_123");
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // Robolectric does not deliver results by itself; receiveResult hands reg's code and
        // intent to login's onActivityResult.
        shadowOf(login).receiveResult(asked.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(phone, text(login, R.id.login_et_user));
        // Empties the queue so the intent read after Backend.logIn comes from that login and not
        // from the earlier register start.
        shadowOf(app).clearNextStartedActivities();
        Intent main = Backend.logIn(phone, "newUser_123");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    /** Jobs 2 and 4: SMS codes only for new phones (register) or known ones (forgot); a wrong code or weak password is refused. */
    @Test
    public void registerAndResetRefusals() throws Exception {
        Backend.up();
        Activity reg = Robolectric.buildActivity(Activity_reg.class).setup().get();
        // askCode depends on the token this screen fetches when it opens, so the test waits for
        // the field to be filled before tapping send.
        awaitField(reg, "tokenCode");
        // A seeded phone is refused as already registered, and a ten-digit number is refused as
        // malformed.
        assertEquals("该手机号已注册", askCode(reg, R.id.reg_et_phnum, R.id.reg_tv_send, "13800138000"));
        assertEquals("手机号错误,请重新输入!", askCode(reg, R.id.reg_et_phnum, R.id.reg_tv_send, "1380013800"));
        String phone = freshPhone();
        assertEquals("获取验证码成功！", askCode(reg, R.id.reg_et_phnum, R.id.reg_tv_send, phone));
        // Picks a code that must differ from the one sent: if the gateway sent 000000 the test
        // types 000001, otherwise it types 000000.
        String wrong = Backend.smsCode(phone).equals("000000") ? "000001" : "000000";
        type(reg, R.id.reg_et_inputchencknum, wrong);
        // This password breaks the local rule, so the toast appears straight after the tap without
        // a server round trip.
        type(reg, R.id.reg_et_pass, "short1");
        reg.findViewById(R.id.reg_tv_confirm).performClick();
        assertEquals("请输入8-16位,由大小写字母数字和下划线三部分组成密码!", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.reg_et_pass, "goodPass_1");
        reg.findViewById(R.id.reg_tv_confirm).performClick();
        // With a valid password the code is checked by the server, so the test waits for the
        // toast.
        Backend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused registration keeps the screen open.
        assertFalse(reg.isFinishing());

        Activity find = Robolectric.buildActivity(FindPasActivity.class).setup().get();
        awaitField(find, "tokenCode");
        // The fresh phone was never registered, so the forgot-password screen refuses to send it a
        // code.
        assertEquals("该手机号尚未注册", askCode(find, R.id.find_et_phnum, R.id.find_tv_send, phone));
    }

    /** Job 3: a staff member logs in: session saved, staff check marks the entry, MainActivity opens. */
    @Test
    public void staffLogsInToMain() throws Exception {
        // Backend.logIn returns the intent started after the sign-in, here the home screen.
        Intent main = Backend.logIn("13800138000", PASSWORD);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPreferencesUtils.getString(app, "pk_session", "").isEmpty());
        assertEquals("13800138000", SharedPreferencesUtils.getString(app, "vphone", ""));
        assertTrue(SharedPreferencesUtils.getBoolean(app, "isEntry", false));
    }

    /** Job 3: the login form's checks, and the server's answer to a wrong password. */
    @Test
    public void loginRejectsBadInput() throws Exception {
        Backend.up();
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        // The form checks run synchronously, so tapSignIn reads these toasts straight after the
        // click: an empty phone, an empty password, an 11-digit number beginning 12 and a 10-digit
        // number.
        assertEquals("手机号不能为空!", tapSignIn(login, "", PASSWORD));
        assertEquals("密码不能为空!", tapSignIn(login, "13800138000", ""));
        assertEquals("请输入正确的手机号!", tapSignIn(login, "12800138000", PASSWORD));
        assertEquals("请输入正确的手机号!", tapSignIn(login, "1380013800", PASSWORD));
        // The shown password stays a text field.
        login.findViewById(R.id.pass_vis_img).performClick();
        // Masking with TYPE_MASK_CLASS drops the variation bits, so only the input class is
        // compared.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) login.findViewById(R.id.login_et_pass)).getInputType() & InputType.TYPE_MASK_CLASS);
        // Reset so that the awaited toast can only be the server's answer to the wrong password.
        ShadowToast.reset();
        tapSignIn(login, "13800138000", "wrongPass1");
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // On a refused login no screen is started and no session is stored.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", SharedPreferencesUtils.getString(app, "pk_session", ""));
    }

    /** Job 4: forgot password: SMS code and a new password; the new one logs in, the old one no more. */
    @Test
    public void forgotPasswordSetsNewPassword() throws Exception {
        Backend.up();
        String phone = freshPhone();
        // Registers through a plain intent; register itself asserts that the screen finished.
        register(new Intent(app, Activity_reg.class), phone, "oldPass_123");
        Activity find = Robolectric.buildActivity(FindPasActivity.class).setup().get();
        awaitField(find, "tokenCode");
        type(find, R.id.find_et_phnum, phone);
        find.findViewById(R.id.find_tv_send).performClick();
        Backend.await(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.find_et_inputchencknum, Backend.smsCode(phone));
        type(find, R.id.find_et_pass, "newPass_456");
        find.findViewById(R.id.find_tv_confirm_next).performClick();
        Backend.await(find::isFinishing);
        assertEquals("成功更改密码!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity_login.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), Backend.logIn(phone, "newPass_456").getComponent().getClassName());
        ShadowToast.reset();
        // A fresh login screen with the old password must now be refused by the server.
        tapSignIn(Robolectric.buildActivity(Activity_login.class).setup().get(), phone, "oldPass_123");
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    /** Job 5: log out from the settings; a screen still holding that session gets "110" and leads to login. */
    @Test
    public void logOutThenStaleSessionLeadsToLogin() throws Exception {
        // Home is built from the login's intent so that it runs inside the new session.
        Activity main = Robolectric.buildActivity(MainActivity.class, Backend.logIn("13700137001", PASSWORD)).setup().get();
        // The session is kept so that it can be written back after logout.
        String token = SharedPreferencesUtils.getString(app, "pk_session", "");
        String uid = SharedPreferencesUtils.getString(app, "pk_user", "");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Cleared so that nextStarted returns the login screen that logout starts.
        shadowOf(app).clearNextStartedActivities();
        settings.findViewById(R.id.settings_tv_exitlogin).performClick();
        Backend.await(settings::isFinishing);
        assertEquals(Activity_login.class.getName(), nextStarted().getComponent().getClassName());
        // Logout finishes the home screen too, not only the settings screen.
        assertTrue(main.isFinishing());
        assertEquals("", SharedPreferencesUtils.getString(app, "pk_session", ""));
        assertFalse(SharedPreferencesUtils.getBoolean(app, "isLogin", true));

        // The old session is dead on the server: a screen using it shows the expired-session dialog.
        SharedPreferencesUtils.saveString(app, "pk_user", uid);
        SharedPreferencesUtils.saveString(app, "pk_session", token);
        SharedPreferencesUtils.saveBoolean(app, "isOnline", true);
        Activity coins = Robolectric.buildActivity(MyMoneyActivity.class).setup().get();
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        SweetAlertDialog expired = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("安全认证已过期,请重新登录", ((TextView) expired.findViewById(R.id.sweet_title_text)).getText().toString());
        expired.findViewById(R.id.sweet_confirm_button).performClick();
        assertEquals(Activity_login.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(coins.isFinishing());
        // Confirming the expired dialog also clears the online flag and finishes the screen that
        // hit it.
        assertFalse(SharedPreferencesUtils.getBoolean(app, "isOnline", true));
    }

    /** Job 6: the about page shows the installed version and the latest release's notes. */
    @Test
    public void aboutShowsVersionAndReleaseNotes() throws Exception {
        Backend.up();
        Activity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version shown is the installed package's name with a V prefix.
        assertEquals("V1.0.0", text(about, R.id.tv_version_code));
        Backend.await(() -> text(about, R.id.tv_introduction).length() > 0);
        assertEquals("时薪工作，一键报名", text(about, R.id.tv_introduction));
        // The release notes begin with the latest release's version.
        assertTrue(text(about, R.id.tv_description).startsWith("1.0.0"));
    }

    /** Job 6: an older installed app is offered the newer version, downloads the APK and is offered to install it. */
    @Test
    public void olderAppDownloadsNewVersionAndOffersInstall() throws Exception {
        Backend.up();
        // Lowering the installed name to 0.9.5 makes it compare below the served 1.0.0, so the
        // update offer appears.
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        installed.versionName = "0.9.5";
        shadowOf(app.getPackageManager()).installPackage(installed);
        Robolectric.buildActivity(MainActivity.class).setup();
        SweetAlertDialog offer = awaitDialog("有新版本啦，是否下载？");
        offer.findViewById(R.id.sweet_confirm_button).performClick();
        SweetAlertDialog install = awaitDialog("新版本下载完成，是否安装？");
        // The download is saved in the app base path as the package name, an underscore and the
        // new version, with an .apk suffix.
        assertTrue(new File(AppPath.getAppBasePath(), "com.lorvavik_1.0.0.apk").length() > 0);
        // The served archive is not signed like this app, so confirming hands nothing to the installer.
        shadowOf(app).clearNextStartedActivities();
        install.findViewById(R.id.sweet_confirm_button).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Job 6: the version comparison rule (numeric parts, extra zero parts equal). */
    @Test
    public void compareVersionRule() {
        assertEquals(0, MainActivity.compareVersion("1.0.0", "1.0.0"));
        assertEquals(1, MainActivity.compareVersion("1.2.10", "1.2.9"));
        assertEquals(-1, MainActivity.compareVersion("1.9", "1.10"));
        assertEquals(1, MainActivity.compareVersion("2.0", "1.9.9"));
        assertEquals(1, MainActivity.compareVersion("1.2.1", "1.2"));
        assertEquals(0, MainActivity.compareVersion("1.2.0", "1.2"));
        assertEquals(-1, MainActivity.compareVersion("1.2", "1.2.0.1"));
    }

    // ---------------------------------------------------------------- helpers

    private static String freshPhone() {
        // 15 followed by nine zero-padded random digits gives an 11-digit phone; for example
        // nextInt 42 yields 15000000042.
        return "15" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }

    /** Fills the register screen (opened by intent): phone, SMS code from the gateway, password. */
    private Activity register(Intent intent, String phone, String password) throws Exception {
        // Runs the whole sign-up: wait for the SMS token, request a code, read the code from the
        // backend, then confirm and wait for the screen to finish.
        Activity reg = Robolectric.buildActivity(Activity_reg.class, intent).setup().get();
        awaitField(reg, "tokenCode");
        type(reg, R.id.reg_et_phnum, phone);
        reg.findViewById(R.id.reg_tv_send).performClick();
        // Backend.smsCode is read only after the send has succeeded, since the code exists from
        // that point.
        Backend.await(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.reg_et_inputchencknum, Backend.smsCode(phone));
        type(reg, R.id.reg_et_pass, password);
        reg.findViewById(R.id.reg_tv_confirm).performClick();
        Backend.await(reg::isFinishing);
        assertTrue(reg.isFinishing());
        return reg;
    }

    /** Types a phone, taps "send code" and returns the toast that answers it. */
    private static String askCode(Activity screen, int phoneField, int sendButton, String phone) throws Exception {
        // Reset so that a toast from an earlier step is not taken as the answer.
        ShadowToast.reset();
        type(screen, phoneField, phone);
        screen.findViewById(sendButton).performClick();
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the login form, taps sign-in, and returns the toast shown right away (if any). */
    private static String tapSignIn(Activity login, String phone, String password) {
        ShadowToast.reset();
        type(login, R.id.login_et_user, phone);
        type(login, R.id.login_et_pass, password);
        login.findViewById(R.id.login_tv_sign).performClick();
        // Returns null when the tap raised no toast, because the toast state was reset first.
        return ShadowToast.getTextOfLatestToast();
    }

    private Intent nextStarted() throws Exception {
        // getNextStartedActivity removes the intent it returns, so the lambda stores it in this
        // one-slot array; polling again would lose it.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static SweetAlertDialog awaitDialog(String title) throws Exception {
        // The title is matched as well because several SweetAlertDialogs show in turn (the offer,
        // then the install prompt), and type alone would accept the earlier one.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.sweet_title_text))));
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog.findViewById(R.id.sweet_title_text)));
        return dialog;
    }

    /** Waits until the screen's own request has filled the field (e.g. the SMS token). */
    private static void awaitField(Activity activity, String name) throws Exception {
        // getDeclaredField looks only at the activity's own class, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field field = activity.getClass().getDeclaredField(name);
        field.setAccessible(true);
        Backend.await(() -> {
            try {
                return field.get(activity) != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw the checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        assertNotNull(field.get(activity));
    }

    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        // A missing view gives an empty string, which lets awaitDialog poll a dialog that has no
        // title view without throwing.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
