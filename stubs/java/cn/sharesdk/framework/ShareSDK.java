// Stand-in for the ShareSDK social sharing SDK (not served by any registry): no social service is
// reached; platforms only log what they are asked to share.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Static entry points: initialisation (nothing to set up here) and platform look-up by name.
 */
public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void initSDK(Context context, String appKey) {
    }

    /**
     * Returns a platform answering to the given name, e.g. SinaWeibo.NAME.
     */
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
