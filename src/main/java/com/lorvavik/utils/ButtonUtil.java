/*
 * Guards a view against repeated taps by disabling it for a fixed time and re-enabling it on the
 * main thread.
 */
package com.lorvavik.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class ButtonUtil {

    private static final long DISABLE_MILLIS = 1000;

    /**
     * Disables the view for one second so a double tap cannot send a request twice.
     */
    public static void disabledView(final View view) {
        view.setEnabled(false);
        // The view is re-enabled after DISABLE_MILLIS even if something else disabled it in the
        // meantime.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, DISABLE_MILLIS);
    }
}
