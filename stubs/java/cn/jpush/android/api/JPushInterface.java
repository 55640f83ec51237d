// Stand-in for the JPush push SDK (not served by any registry): no push server is reached.
// setAlias reports success (code 0) to its callback; local notifications are posted through
// Android's NotificationManager at their broadcast time.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.Collections;

/**
 * The static entry points of the push service that the app calls.
 */
public class JPushInterface {

    /** Intent extra holding the custom JSON of a pushed message. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Intent extra holding the title of a pushed message. */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    /** Intent extra holding the text of a pushed message. */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static int notificationId = 0;

    /**
     * Records nothing remotely; answers the callback with success (code 0) and the alias asked for.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        if (callback != null) {
            // The callback runs on the caller's thread before setAlias returns, whereas JPush
            // answers later, once its server has replied.
            callback.gotResult(0, alias, Collections.<String>emptySet());
        }
    }

    /**
     * Posts the notification at its broadcast time (at once when that time has passed), while the
     * process lives.
     */
    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        final int id = ++notificationId;
        long delay = notification.getBroadcastTime() - System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Notification n = new Notification.Builder(app)
                        .setSmallIcon(app.getApplicationInfo().icon)
                        .setContentTitle(notification.getTitle())
                        .setContentText(notification.getContent())
                        .setAutoCancel(true)
                        .build();
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(id, n);
            }
        }, Math.max(0, delay));
    }
}
