/*
 * Checks storage state; only an exact MEDIA_MOUNTED counts, so a read-only mount reports false.
 */
package com.lorvavik.photo;

import android.os.Environment;

public class FileTools {

    /**
     * True when shared storage (the "SD card") is mounted and writable.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
