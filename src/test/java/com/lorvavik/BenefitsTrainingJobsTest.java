/*
 * Robolectric tests that drive the benefit, training, leader-evaluation and location-service
 * screens end to end through Backend. Each test logs in with Backend.logIn, opens screens with
 * open(), and waits with Backend.await until an answer shows before it asserts. Screens that one
 * activity starts are taken with getNextStartedActivity and built again by open(). Results between
 * such activities are handed over by hand with receiveResult. The UI is read through small
 * helpers: rows() and gridTexts() flatten each adapter row into its visible texts joined by "|",
 * dialogText() and confirm() read and press the top dialog, and notifications() and stars() read
 * posted notification texts and lit star images.
 */
package com.lorvavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.lorvavik.activity.ComLeaderActivity;
import com.lorvavik.activity.MainActivity;
import com.lorvavik.activity.MyBenefitActivity;
import com.lorvavik.service.LocationService;
import com.lorvavik.activity.TrainActivity;
import com.lorvavik.activity.VideoViewActivity;
import com.lorvavik.utils.AppPath;
import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import com.lorvavik.activity.MybenefitsDetailActivity;
import com.lorvavik.activity.WelfareActivity;
import com.lorvavik.activity.WelfareDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 39-42: benefits, training, evaluating the leader, the location service. */
@RunWith(RobolectricTestRunner.class)
public class BenefitsTrainingJobsTest {

    /** Colleague 13700137001 (张伟, ou1, 60 coins): the benefit and evaluation jobs change only his records. */
    private static final String COLLEAGUE = "13700137001";
    /** 陈静 (13700137003): her only shift at ou1 is 18:00-22:00, and nothing clocks her in. */
    private static final String EVENING = "13700137003";
    /** 李明 (13800138000, staff at ou1): read-only jobs. */
    private static final String USER = "13800138000";
    /**
     * One password shared by every account these tests log in with.
     */
    private static final String PASSWORD = "lorvavik123";

    @Test
    public void benefitsExchangeThenUseOne() throws Exception {
        // Every screen opened after this acts as the colleague, so only his coins and exchanges
        // change.
        Backend.logIn(COLLEAGUE, PASSWORD);
        Activity welfare = open(new Intent(app(), WelfareActivity.class).putExtra("ouId", "ou1"));
        ListView list = welfare.findViewById(R.id.welfare_list);
        // Balance and list are both required before going on, because parseDouble on a still-empty
        // balance text would throw.
        Backend.await(() -> text(welfare, R.id.welfare_money_tv).length() > 0 && rows(list).size() > 0);
        // The balance as shown, kept so the balance expected after the 20-coin exchange can be
        // worked out.
        double coins = Double.parseDouble(text(welfare, R.id.welfare_money_tv));
        int coffee = row(list, "咖啡代金券");
        // rows() joins a row's visible texts in layout order, so this pins name, cost, unit and
        // how-to-use together.
        assertEquals("咖啡代金券|20| 时币|出示兑换码使用", rows(list).get(coffee));

        // exchange: the detail screen asks, the server answers, the list screen reloads the coins
        list.performItemClick(null, coffee, 0);
        // The item click only records a started intent; open() builds and sets up the detail
        // activity from it.
        Activity detail = open(shadowOf(app()).getNextStartedActivity());
        assertEquals("咖啡代金券", text(detail, R.id.tv_title_welfare_detail));
        assertEquals("永久有效", text(detail, R.id.welfare_detail_duration_tv));
        detail.findViewById(R.id.rl_change_welfare_detail).performClick();
        assertEquals("消耗20时币兑换该福利", dialogText());
        confirm();
        Backend.await(() -> "兑换成功".equals(dialogText()));
        confirm();
        // After the success dialog is confirmed, the detail screen has finished itself.
        assertTrue(detail.isFinishing());
        // Activities built one by one get no results from each other, so the detail's result code
        // is delivered to the list screen by hand; the balance check below depends on it.
        shadowOf(welfare).receiveResult(new Intent(welfare, WelfareDetailActivity.class), shadowOf(detail).getResultCode(), null);
        // One decimal as the screen shows it: a balance of 60.0 gives "40.0".
        String expected = String.format("%.1f", coins - 20);
        Backend.await(() -> expected.equals(text(welfare, R.id.welfare_money_tv)));
        assertEquals(expected, text(welfare, R.id.welfare_money_tv));

        // my benefits: the new one is on top and usable; using it marks it used
        welfare.findViewById(R.id.exchange_history_tv).performClick();
        Activity mine = open(shadowOf(app()).getNextStartedActivity());
        ListView myList = mine.findViewById(R.id.exchange_history_list);
        Backend.await(() -> rows(myList).size() > 0);
        // Index 1 is the first real row, because index 0 is the pull-to-refresh header, so the
        // newest exchange must come first.
        assertEquals("20|时币|咖啡代金券|永久有效|可使用", rows(myList).get(1));
        myList.performItemClick(null, 1, 0);
        Activity use = open(shadowOf(app()).getNextStartedActivity());
        assertEquals("可使用", text(use, R.id.mybenefit_detail_state_tv));
        // The exchange code is whatever the test backend hands out for this benefit.
        assertEquals("CAFE-8H2K", text(use, R.id.mybenefit_detail_code_tv));
        use.findViewById(R.id.rl_change_mybenefit_detail).performClick();
        assertEquals("使用咖啡代金券", dialogText());
        confirm();
        Backend.await(() -> "使用成功".equals(dialogText()));
        confirm();
        // Same manual hand-over of the result, so the list reloads and the row's state can change.
        shadowOf(mine).receiveResult(new Intent(mine, MybenefitsDetailActivity.class), shadowOf(use).getResultCode(), null);
        // Waits until the first row no longer reads usable, then opens it again to see its detail.
        Backend.await(() -> !rows(myList).get(1).contains("可使用"));
        myList.performItemClick(null, 1, 0);
        Activity used = open(shadowOf(app()).getNextStartedActivity());
        assertEquals("已使用", text(used, R.id.mybenefit_detail_state_tv));
        // A used benefit hides its use button completely (GONE, not just disabled).
        assertEquals(View.GONE, used.findViewById(R.id.rl_change_mybenefit_detail).getVisibility());
    }

    @Test
    public void trainingOpensDocumentAndPlaysVideo() throws Exception {
        // The user only reads the training list, so no records change here.
        Backend.logIn(USER, PASSWORD);
        Activity train = open(new Intent(app(), TrainActivity.class).putExtra("ouId", "ou1"));
        ListView list = train.findViewById(R.id.train_list);
        Backend.await(() -> rows(list).size() > 0);
        // The header and footer texts sit at both ends of the list, around the two training items.
        assertEquals("[下拉刷新, 员工安全手册|门店消防与食品安全须知, 门店服务流程|迎宾、收银、送客全流程, 已无更多记录]", rows(list).toString());
        int pdf = row(list, "员工安全手册");

        // a document: downloaded into the app's folder for the shop, then handed to a viewer
        list.performItemClick(null, pdf, 0);
        // A one-element array lets the lambda store the intent it pops, since a lambda cannot
        // assign a local variable; the viewer starts only after the download ends.
        Intent[] viewer = new Intent[1];
        Backend.await(() -> (viewer[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        File file = new File(viewer[0].getData().getPath());
        // Downloads land under the app base path in a folder named after the ouId.
        assertEquals(new File(AppPath.getAppBasePath() + "ou1/safety-handbook.pdf"), file);
        // ISO-8859-1 maps each byte to one char, so the file's first four bytes can be compared
        // with the PDF magic text.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // A row built fresh with a null convertView shows the downloaded marker only once the file
        // is on disk.
        assertEquals(View.VISIBLE, list.getAdapter().getView(pdf, null, list).findViewById(R.id.iv_train_downloaded).getVisibility());

        // a video: the player screen opens at once (the file downloads meanwhile) and streams it
        list.performItemClick(null, row(list, "门店服务流程"), 0);
        Activity video = open(shadowOf(app()).getNextStartedActivity());
        assertEquals("门店服务流程", text(video, R.id.tv_title_video));
        assertEquals("迎宾、收银、送客全流程", text(video, R.id.tv_video_desc));
        JCVideoPlayerStandard player = video.findViewById(R.id.videoview);
        // The player was given the remote URL, so it streams rather than waiting for the local
        // copy.
        assertEquals("http://media-bucket.example/training/service-intro.mp4", player.url);
        // ShadowMediaPlayer only prepares sources it knows; this registers the URL with a 60000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(player.url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        player.findViewById(fm.jiecao.jcvideoplayer_lib.R.id.start).performClick();
        // Pressing start raises an AlertDialog first; its positive button lets playback go on.
        AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
        mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main thread so the player reaches the preparing state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JCVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        // Robolectric shows no real texture view, so the surface callback is called by hand with a
        // 320x240 SurfaceTexture; without it the player never leaves preparing.
        JCMediaManager.instance().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240); // the display's surface
        Backend.await(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING);
        assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        File downloaded = new File(AppPath.getAppBasePath() + "ou1/service-intro.mp4");
        // The download runs alongside playback; waits until the local file exists and then checks
        // it is not empty.
        Backend.await(downloaded::exists);
        assertTrue(downloaded.length() > 0);
    }

    @Test
    public void evaluateTheLeaderThenSeeEvaluationsOfMe() throws Exception {
        Backend.logIn(COLLEAGUE, PASSWORD);
        // The same intent is used again below to reopen the screen on the same message.
        Intent fromMessage = new Intent(app(), ComLeaderActivity.class).putExtra("messageId", "m13").putExtra("staffId", "staff3");
        Activity rate = open(fromMessage);
        GridView labels = rate.findViewById(R.id.part_gv);
        Backend.await(() -> labels.getAdapter() != null);
        assertEquals("赵强", text(rate, R.id.leader_name_tv));
        assertEquals("店长", text(rate, R.id.leader_pos_tv));
        assertEquals("鲜果超市朝阳店", text(rate, R.id.work_organ_tv));
        // Six labels are offered to pick from.
        assertEquals(6, labels.getAdapter().getCount());
        // Taps the fourth, fifth and third star of the three rows; stars() later reads 4, 5 and 3
        // back.
        rate.findViewById(R.id.work_img4).performClick();
        rate.findViewById(R.id.manage_img5).performClick();
        rate.findViewById(R.id.all_abli_img3).performClick();
        // Submitting with stars but no labels is refused with a toast, and nothing is sent.
        rate.findViewById(R.id.com_confrim_tv).performClick();
        assertEquals("请完善评价信息!", ShadowToast.getTextOfLatestToast());
        // Picks labels 0 and 2; only these two come back when the screen is reopened.
        labels.performItemClick(null, 0, 0);
        labels.performItemClick(null, 2, 0);
        ((EditText) rate.findViewById(R.id.et_part)).setText("  安排合理，讲解耐心  ");
        rate.findViewById(R.id.com_confrim_tv).performClick();
        // The screen finishes only after the server accepts the evaluation.
        Backend.await(rate::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());

        // opened again, the screen shows what was posted and allows no change
        Activity again = open(fromMessage);
        GridView shown = again.findViewById(R.id.part_gv);
        Backend.await(() -> shown.getAdapter() != null);
        // Stars are read from the reopened screen, one count per row, in the order they were
        // tapped.
        assertEquals("4 5 3", stars(again, "work") + " " + stars(again, "manage") + " " + stars(again, "all_abli"));
        assertEquals("[认真负责, 公平公正]", gridTexts(shown).toString());
        assertEquals("安排合理，讲解耐心", text(again, R.id.tv_show_part));
        assertEquals(View.GONE, again.findViewById(R.id.et_part).getVisibility());
        // The submit button is INVISIBLE rather than GONE, so the layout keeps its place.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.com_confrim_tv).getVisibility());

        // evaluations of me: 李明 has the manager's evaluation
        Backend.logIn(USER, PASSWORD);
        Activity mine = open(new Intent(app(), ComLeaderActivity.class).putExtra("messageId", "m11").putExtra("staffId", "staff1"));
        // This text opens the screen listing evaluations of the logged-in user.
        mine.findViewById(R.id.tv_my_expression).performClick();
        Activity me = open(shadowOf(app()).getNextStartedActivity());
        GridView myLabels = me.findViewById(R.id.part_gv);
        Backend.await(() -> myLabels.getAdapter() != null);
        assertEquals("4", text(me, R.id.tv_work_expression));
        assertEquals("5", text(me, R.id.tv_all_expression));
        assertEquals("工作认真，按时到岗。", text(me, R.id.tv_show_part));
        assertEquals("[准时, 认真负责, 团队合作]", gridTexts(myLabels).toString());
    }

    @Test
    public void locationServiceSetsRemindersAndFencesWhenHomeSendsTheStaff() throws Exception {
        // logIn returns the intent for MainActivity, which is set up below once the service
        // exists.
        Intent main = Backend.logIn(EVENING, PASSWORD);
        // on a phone the service that MainActivity.onCreate starts is up before any answer reaches
        // the main thread, so the host creates it first here
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class).create();
        // a broadcast without a staff does not keep the service from the staff that follows
        app().sendBroadcast(new Intent("att_update_action").putExtra("staffId", "").putExtra("ouId", ""));
        // setup() runs the activity through create, start and resume, which starts the service.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // getNextStartedService pops one intent per call; the loop drains them all until null and
        // keeps each class name.
        List<String> started = new ArrayList<>(); // taken one by one: AMap's threads start services too
        for (Intent next; (next = shadowOf(app()).getNextStartedService()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertTrue(started.contains(LocationService.class.getName()));

        // today's 18:00-22:00 shift is still open: a 200 m fence around the GPS clock-in point ...
        Field client = LocationService.class.getDeclaredField("mGeoFenceClient");
        client.setAccessible(true);
        GeoFenceClient fences = (GeoFenceClient) client.get(service.get());
        // The fence is added only after the shift answer arrives, so this waits until the list is
        // not empty.
        Backend.await(() -> !fences.getAllGeoFence().isEmpty());
        assertEquals("朝阳店门口", fences.getAllGeoFence().get(0).getCustomId());
        // The radius must be exactly 200 metres; the delta of 0 allows no difference.
        assertEquals(200f, fences.getAllGeoFence().get(0).getRadius(), 0f);
        // ... and a reminder before and after the shift
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        assertEquals("[距离上班还有十分钟，不要忘记打卡哦, 已经下班啦，不要忘记打卡哦]", notifications().toString());

        // the location SDK reports entering the fence: the user is told to clock in
        Intent entered = new Intent(LocationService.GEOFENCE_BROADCAST_ACTION).putExtra("event", 1).putExtra("customId", "朝阳店门口");
        app().sendBroadcast(entered);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 is the third notification, after the two shift reminders.
        assertEquals("您已经进入朝阳店门口,请及时打卡", notifications().get(2));
        // staying inside it posts nothing
        app().sendBroadcast(new Intent(LocationService.GEOFENCE_BROADCAST_ACTION).putExtra("event", GeoFence.STATUS_STAYED).putExtra("customId", "朝阳店门口"));
        shadowOf(Looper.getMainLooper()).idle();
        // The stayed event adds nothing, so the count stays at three.
        assertEquals(3, notifications().size());
        // Destroying the service must unregister its receivers.
        service.destroy();
        // the stopped service listens no more
        for (String action : new String[] {"att_update_action", LocationService.GEOFENCE_BROADCAST_ACTION}) {
            // Checking by class-name prefix also catches inner and anonymous receiver classes of
            // the service.
            for (BroadcastReceiver receiver : shadowOf(app()).getReceiversForIntent(new Intent(action))) {
                assertFalse(action, receiver.getClass().getName().startsWith(LocationService.class.getName()));
            }
        }
    }

    @Test
    public void benefitValidityAndARefusedExchange() throws Exception {
        // Same colleague and list as the exchange test, but nothing is taken here.
        Backend.logIn(COLLEAGUE, PASSWORD);
        Activity welfare = open(new Intent(app(), WelfareActivity.class).putExtra("ouId", "ou1"));
        ListView list = welfare.findViewById(R.id.welfare_list);
        Backend.await(() -> text(welfare, R.id.welfare_money_tv).length() > 0 && rows(list).size() > 0);
        // Kept as text so it can be compared unchanged with the reopened screen.
        String coins = text(welfare, R.id.welfare_money_tv);

        // a short-term benefit shows its dates, dashes turned to dots
        list.performItemClick(null, row(list, "电影票"), 0);
        Activity movie = open(shadowOf(app()).getNextStartedActivity());
        // Two dates in the form yyyy.MM.dd joined by a dash, so the dashes of the stored dates
        // were turned into dots.
        assertTrue(text(movie, R.id.welfare_detail_duration_tv).matches("\\d{4}\\.\\d\\d\\.\\d\\d-\\d{4}\\.\\d\\d\\.\\d\\d"));

        // 200 coins are more than he has: the server's refusal is shown and nothing is taken
        list.performItemClick(null, row(list, "带薪休假半天"), 0);
        Activity rest = open(shadowOf(app()).getNextStartedActivity());
        rest.findViewById(R.id.rl_change_welfare_detail).performClick();
        // Confirms the ask dialog; the refusal comes back as a new dialog text.
        confirm();
        Backend.await(() -> "时币不足，无法兑换".equals(dialogText()));
        confirm();
        // After the refusal is confirmed the detail screen has finished as well.
        assertTrue(rest.isFinishing());
        // A freshly opened list loads its balance from the server, so an equal value proves that
        // no coins were taken.
        Activity reopened = open(new Intent(app(), WelfareActivity.class).putExtra("ouId", "ou1"));
        Backend.await(() -> coins.equals(text(reopened, R.id.welfare_money_tv)));
        assertEquals(coins, text(reopened, R.id.welfare_money_tv));
    }

    @Test
    public void trainingOfflineWarnsInsteadOfDownloading() throws Exception {
        Backend.logIn(USER, PASSWORD);
        Activity train = open(new Intent(app(), TrainActivity.class).putExtra("ouId", "ou1"));
        ListView list = train.findViewById(R.id.train_list);
        Backend.await(() -> rows(list).size() > 0);
        File pdf = new File(AppPath.getAppBasePath() + "ou1/safety-handbook.pdf");
        // Removes any copy left by an earlier run, so the click has nothing local to open.
        pdf.delete();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clears pending started activities, so the null check below sees only what this click
        // starts.
        shadowOf(app()).clearNextStartedActivities();

        list.performItemClick(null, row(list, "员工安全手册"), 0);
        // The warning shows at once on the click, before any queued work runs.
        assertEquals("网络似乎开小差了，请检查一下网络", dialogText());
        // Runs queued work first, so a download that had been started would have had its chance to
        // create the file.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pdf.exists());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Closes the warning dialog so the next click's dialog is the top one.
        confirm();

        // a video still opens its player (which streams once the network is back)
        list.performItemClick(null, row(list, "门店服务流程"), 0);
        assertEquals("网络似乎开小差了，请检查一下网络", dialogText());
        // Even offline the video item starts the player screen, right after the warning.
        assertEquals(VideoViewActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** Texts of the notifications posted so far, oldest first. */
    private static List<String> notifications() {
        // Notifications come from the shadow of the manager, oldest first; a notification without
        // a text adds null.
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            texts.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    /** How many stars of a row (work / manage / all_abli) are lit. */
    private static int stars(Activity activity, String row) {
        // Stars are looked up by id name, for example work_img1 to work_img5, and one counts as
        // lit when its drawable was built from pre_star.
        int lit = 0;
        for (int i = 1; i <= 5; i++) {
            int id = activity.getResources().getIdentifier(row + "_img" + i, "id", activity.getPackageName());
            ImageView star = activity.findViewById(id);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.pre_star) {
                lit++;
            }
        }
        return lit;
    }

    /**
     * Like rows(), but for a grid with no header: one entry per item, its visible texts joined by
     * "|".
     */
    private static List<String> gridTexts(GridView grid) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            StringBuilder out = new StringBuilder();
            texts(grid.getAdapter().getView(i, null, grid), out);
            texts.add(out.toString());
        }
        return texts;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The intent must name a component, or getComponent() returns null and this throws; setup()
     * brings the activity to resumed.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown texts of each list row (index 0 is the pull-to-refresh header), joined by "|". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet gives an empty result, so polling on size() never throws.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            StringBuilder out = new StringBuilder();
            texts(adapter.getView(i, null, list), out);
            rows.add(out.toString());
        }
        return rows;
    }

    /**
     * Index of the first row whose joined text starts with the prefix; if none does, the
     * AssertionError lists every row.
     */
    private static int row(ListView list, String start) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(start)) {
                return i;
            }
        }
        throw new AssertionError(start + " not in " + rows);
    }

    /**
     * Walks the view tree depth first, skips invisible subtrees and empty TextViews, and puts "|"
     * only between texts: "A", "" and "B" give "A|B".
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Title or content of the dialog on top (SweetAlertDialog). */
    private static String dialogText() {
        // Returns null when there is no dialog or it is closed, so await conditions that compare a
        // constant with it just stay false.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView title = dialog.findViewById(R.id.sweet_title_text);
        TextView content = dialog.findViewById(R.id.sweet_content_text);
        // A dialog with visible content shows the content, otherwise the title.
        return content.getVisibility() == View.VISIBLE ? content.getText().toString() : title.getText().toString();
    }

    private static void confirm() {
        // Presses confirm on the latest dialog, so the dialog to answer must be the newest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.sweet_confirm_button).performClick();
    }
}
