/*
 * Carries one share request from the builder to the platform page and back. show() first stores
 * the context, because the page constructor reads it through getContext, and then picks the
 * landscape or portrait page from the current configuration. When a platform is tapped, the page
 * calls share(), which copies the map entries into ShareSDK share params.
 */
package com.lorvavik.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import com.lorvavik.onekeyshare.themes.classic.PlatformPage;
import com.lorvavik.onekeyshare.themes.classic.land.PlatformPageLand;
import com.lorvavik.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

/**
 * Holds one share request and runs it: opens the platform page matching the screen orientation,
 * and shares to the platform the page reports.
 */
public class OnekeyShareThemeImpl {

    private final HashMap<String, Object> shareParamsMap;
    private final ShareContentCustomizeCallback customizeCallback;
    private Context context;

    public OnekeyShareThemeImpl(HashMap<String, Object> shareParamsMap,
                                ShareContentCustomizeCallback customizeCallback) {
        this.shareParamsMap = shareParamsMap;
        this.customizeCallback = customizeCallback;
    }

    public void show(Context context) {
        // This must come before the page is built, because PlatformPage's constructor casts
        // getContext() to Activity.
        this.context = context;
        PlatformPage page;
        // Any orientation other than landscape, undefined included, gets the portrait page.
        if (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            page = new PlatformPageLand(this);
        } else {
            page = new PlatformPagePort(this);
        }
        page.onCreate();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds the share params (title and its link, text, image URL, page URL), lets the customize callback change them
     * for this platform, then shares.
     */
    public void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        // OnekeyShare's setters store only Strings, so these casts hold; an entry that was never
        // set becomes a null field.
        params.setTitle((String) shareParamsMap.get("title"));
        params.setTitleUrl((String) shareParamsMap.get("titleUrl"));
        params.setText((String) shareParamsMap.get("text"));
        params.setImageUrl((String) shareParamsMap.get("imageUrl"));
        params.setUrl((String) shareParamsMap.get("url"));
        if (customizeCallback != null) {
            // The callback runs after the defaults are filled in, so whatever it sets wins.
            // Because a new params object is built on every share, its changes affect only this
            // platform.
            customizeCallback.onShare(platform, params);
        }
        platform.share(params);
    }
}
