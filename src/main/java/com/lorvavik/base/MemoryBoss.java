/*
 * Memory and configuration callbacks that only write empty log entries; onTrimMemory does so only
 * at TRIM_MEMORY_UI_HIDDEN, the level Android sends once the app's interface is no longer visible.
 */
package com.lorvavik.base;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.util.Log;

public class MemoryBoss implements ComponentCallbacks2

{
    @Override
    public void onConfigurationChanged( Configuration newConfig ) {
        Log.i( "","" );
    }

    @Override
    public void onLowMemory() {
        Log.i( "","" );
    }

    @Override
    public void onTrimMemory(int level) {
        // app的界面已不可见
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Log.i( "","" );
        }
    }
}
