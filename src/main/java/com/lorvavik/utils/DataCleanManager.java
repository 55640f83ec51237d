/*
 * Measures and empties the app's cache directories and empties its shared preference directory by
 * walking the file tree recursively. Sizes are summed in bytes and turned into a short unit
 * string. Clearing deletes a directory's contents but keeps the directory itself, and the external
 * cache is touched only while shared storage is mounted.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's caches, and clearing of its preference files.
 */
public class DataCleanManager {

    /**
     * Internal cache plus external cache (when mounted), as text like "0.0B", "12.34KB", "1.5MB".
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDirContents(context.getCacheDir());
        cleanExternalCache(context);
    }

    /**
     * Deletes the files in the app's shared_prefs directory.
     */
    public static void cleanSharedPreference(Context context) {
        // shared_prefs sits next to the files directory in the app's data folder, so it is reached
        // through the parent of getFilesDir.
        deleteDirContents(new File(context.getFilesDir().getParentFile(), "shared_prefs"));
    }

    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDirContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null directory, or one that cannot be listed, counts as zero, so a missing external
        // cache adds nothing.
        File[] files = file == null ? null : file.listFiles();
        if (files != null) {
            for (File f : files) {
                // Subdirectories count the total of their contents, not the size of their own
                // entry.
                size += f.isDirectory() ? getFolderSize(f) : f.length();
            }
        }
        return size;
    }

    private static void deleteDirContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // A subdirectory is emptied first, because File.delete fails on a non-empty
                    // directory; failed deletes are ignored.
                    deleteDirContents(f);
                }
                f.delete();
            }
        }
    }

    private static String getFormatSize(double size) {
        // Below 1024 the double is printed as is, so 0 gives "0.0B" and 512 gives "512.0B".
        if (size < 1024) {
            return size + "B";
        }
        // Each step divides by 1024: 1536 bytes gives 1.5, printed "1.50KB", and 3145728 bytes
        // gives "3.00MB".
        double kb = size / 1024;
        if (kb < 1024) {
            // Locale.US keeps the dot as the decimal separator whatever the device locale is.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
