/*
 * Collects share fields into a string-keyed map through its setters. Each show() call hands that
 * map, with the optional customize callback, to a new OnekeyShareThemeImpl. The map is passed by
 * reference and is read only when a platform is tapped, so setters called after show() but before
 * the tap still take effect.
 */
package com.lorvavik.onekeyshare;

import android.content.Context;

import java.util.HashMap;

/**
 * Share-sheet builder: collects what to share, then show(Context) opens the platform page over the
 * given activity. Tapping a platform shares the text, image URL and page URL to it, after the
 * customize callback (if set) has had its say.
 */
public class OnekeyShare {

    /**
     * The keys must match the ones OnekeyShareThemeImpl.share looks up; a key that was never set
     * reads back as null there.
     */
    private final HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        shareParamsMap.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        shareParamsMap.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        shareParamsMap.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        shareParamsMap.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        shareParamsMap.put("url", url);
    }

    public void setSite(String site) {
        shareParamsMap.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        shareParamsMap.put("siteUrl", siteUrl);
    }

    /**
     * Asks for web authorization instead of a platform's own app; the platforms here need no
     * authorization, so there is nothing to switch.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        // Only the last callback is kept, and null removes it.
        customizeCallback = callback;
    }

    /**
     * Opens the platform page; context must be an Activity (the page is a dialog over it).
     */
    public void show(Context context) {
        new OnekeyShareThemeImpl(shareParamsMap, customizeCallback).show(context);
    }
}
