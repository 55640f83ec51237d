// Stand-in for the JPush push SDK (not served by any registry): a local notification, filled
// through its setters and handed to JPushInterface.addLocalNotification.
package cn.jpush.android.data;

/**
 * Holds the builder id, title, text and broadcast time (epoch milliseconds) of one local
 * notification. The builder id is kept but not used: every notification has the plain style.
 */
public class JPushLocalNotification {

    private int builderId;
    private String title;
    private String content;
    private long broadcastTime;

    public void setBuilderId(int builderId) {
        this.builderId = builderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
