/*
 * Forwards saves and reads straight to SharedPreferencesUtils, so a value written through either
 * class can be read through the other.
 */
package com.lorvavik.activity.get_rich327776686;

import android.content.Context;

import com.lorvavik.utils.SharedPreferencesUtils;

/**
 * The launcher's name for utils.SharedPreferencesUtils (same store, same calls).
 */
public class SharedPreferencesUtil {
    public static void saveString(Context context, String key, String value) {
        SharedPreferencesUtils.saveString(context, key, value);
    }

    /**
     * defValue comes back when the key has never been saved.
     */
    public static String getString(Context context, String key, String defValue) {
        return SharedPreferencesUtils.getString(context, key, defValue);
    }
}
