/*
 * Holds a Context and works out each path on request, so a later call reflects storage mounted or
 * removed since. Only getAppStoragePath never returns null.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The three storage roots AppPath chooses from, best first. Each is null when not available.
 */
public class StoragePathsManager {

    private final Context context;

    public StoragePathsManager(Context context) {
        this.context = context;
    }

    /**
     * The shared storage ("SD card") root, when mounted.
     */
    public String getExternalStoragePath() {
        // Any other state, including read-only mounting, gives null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /**
     * The app's own directory on shared storage (no permission needed).
     */
    public String getInternalStoragePath() {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and that case is
        // passed on as null.
        return dir == null ? null : dir.getPath();
    }

    /**
     * The app's private files directory.
     */
    public String getAppStoragePath() {
        return context.getFilesDir().getPath();
    }
}
