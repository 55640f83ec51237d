// Stand-in for the ShareSDK social sharing SDK (not served by any registry): the Sina Weibo
// platform, of which the app uses only the name.
package cn.sharesdk.sina.weibo;

/**
 * Names the Sina Weibo share target (ShareSDK.getPlatform(SinaWeibo.NAME)).
 */
public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
