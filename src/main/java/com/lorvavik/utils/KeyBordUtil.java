/*
 * Hides the soft keyboard by asking InputMethodManager to close input for the given view's window,
 * with no extra flags.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBordUtil {
    /**
     * 隐藏键盘
     */
    public static void hideKeyBord(Context context,View v){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }
}
