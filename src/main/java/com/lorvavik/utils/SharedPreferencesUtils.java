/*
 * Every read and write goes through getSp, so all keys share the one "config" file; the save
 * methods write with commit, which finishes before returning.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key/value settings of the app (session, user id, flags), kept in one private preferences file.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    /**
     * Returns defValue when the key is missing; a key written with saveBoolean makes this throw
     * ClassCastException.
     */
    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }
}
