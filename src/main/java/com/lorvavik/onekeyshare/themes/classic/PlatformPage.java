/*
 * Draws the share sheet in code and turns a tap into a share. The constructor records the host
 * activity and its requested orientation, and a subclass may then lock the orientation. onCreate
 * builds a titled grid of the five ShareSDK platforms and a cancel line inside a dialog anchored
 * to the bottom at full width. The dismiss listener restores the saved orientation, so every way
 * of closing, whether platform tap, cancel or back, gives it back.
 */
package com.lorvavik.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvavik.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

/**
 * The platform page: a dialog at the bottom of the activity with a grid of share platforms and a
 * cancel line. Tapping a platform closes the page and shares to it. Subclasses pick the
 * orientation (before onCreate) and the grid adapter.
 */
public abstract class PlatformPage {

    /**
     * PLATFORM_NAMES and PLATFORM_LABELS are parallel: entry i of one labels entry i of the other,
     * so add or remove entries in both at the same index.
     */
    private static final String[] PLATFORM_NAMES = {SinaWeibo.NAME, "Wechat", "WechatMoments", "QQ", "QZone"};
    private static final String[] PLATFORM_LABELS = {"新浪微博", "微信好友", "微信朋友圈", "QQ好友", "QQ空间"};

    private final OnekeyShareThemeImpl impl;
    private Activity activity;
    private Dialog dialog;
    /** The activity's orientation before the page asked for its own; given back on close. */
    private int previousOrientation;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
        // A context that is not an Activity fails here with ClassCastException, which is why
        // show() needs an activity.
        this.activity = (Activity) impl.getContext();
        // This is read before any subclass calls requestOrientation, so it holds the orientation
        // the activity had before the page opened.
        this.previousOrientation = activity.getRequestedOrientation();
    }

    protected void requestLandscapeOrientation() {
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    protected void requestPortraitOrientation() {
        requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Holds the activity in the given orientation while the page is open.
     */
    private void requestOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    public void onCreate() {
        ArrayList<Object> items = new ArrayList<Object>();
        for (String name : PLATFORM_NAMES) {
            // The grid lists the platforms in PLATFORM_NAMES order, looked up by name.
            items.add(ShareSDK.getPlatform(name));
        }
        final PlatformPageAdapter adapter = newAdapter(items);

        float density = activity.getResources().getDisplayMetrics().density;
        // 12 dp in pixels, for example 36 px at density 3.0, used above and below the title and
        // cancel texts.
        int pad = (int) (12 * density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(activity);
        title.setText("分享到");
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        title.setPadding(0, pad, 0, pad);
        root.addView(title);

        GridView grid = new GridView(activity);
        // The column count comes from the adapter, so the landscape and portrait pages lay out the
        // same items differently.
        grid.setNumColumns(adapter.getColumns());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index in items, so getItem returns the platform that the tapped
                // cell shows.
                performClick((Platform) adapter.getItem(position));
            }
        });
        root.addView(grid);

        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.parseColor("#666666"));
        cancel.setPadding(0, pad, 0, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned further down, before show(), so it is already set by the time
                // a tap can reach this listener.
                dialog.dismiss();
            }
        });
        root.addView(cancel);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This runs on every dismissal, including back presses, so the orientation lock
                // taken by a subclass is released however the page closes.
                activity.setRequestedOrientation(previousOrientation);
            }
        });
        // Gravity and size are set on the window before show(), so the sheet appears at the bottom
        // edge across the full width.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * The grid adapter for the platform items.
     */
    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> items);

    /**
     * Display name of a platform on the page.
     */
    public String getLabel(Platform platform) {
        for (int i = 0; i < PLATFORM_NAMES.length; i++) {
            // Matches by ShareSDK name; a platform not in the list falls back to its own name.
            if (PLATFORM_NAMES[i].equals(platform.getName())) {
                return PLATFORM_LABELS[i];
            }
        }
        return platform.getName();
    }

    /**
     * Closes the page and shares to the tapped platform.
     */
    public void performClick(Platform platform) {
        // The page closes before share() is called on the same tap, whatever the share then does.
        dialog.dismiss();
        impl.share(platform);
    }
}
