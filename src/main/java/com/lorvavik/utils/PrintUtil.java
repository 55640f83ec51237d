/*
 * Thin wrappers over android.util.Log that log only while isDebug is true, using a default tag
 * when none is given. Helpers also show fixed or custom toasts. Two static Toast fields let
 * repeated messages reuse one toast instead of creating a new one each time.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * @DESC: log显示和Toast显示提示
 */
public class PrintUtil {

	public static Toast mToast;
	public static final String TAG = "AndroidMakeUpPro";
	public static final String SUFFIX = "================================= ";
	public static final boolean isDebug = true;
	public static Toast toast = null;

	/**
	 * Reads the stored isOnline flag, which is false when it was never saved.
	 */
	public static Boolean getUerLogin(Context mContext){
		return SharedPreferencesUtils.getBoolean(mContext,"isOnline",false);
	}

	public static void i(String mMsg) {
		i(TAG, mMsg);
	}

	public static void i(String TAG, String mMsg) {
		if (isDebug) {
			Log.i(TAG, mMsg);
		}
	}

	public static void e(String mMsg) {
		e(TAG, mMsg);
	}

	public static void e(String TAG, String mMsg) {
		if (isDebug) {
			Log.e(TAG, mMsg);
		}
	}

	public static void d(String mMsg) {
		d(TAG, mMsg);
	}

	public static void d(String TAG, String mMsg) {
		if (isDebug) {
			Log.d(TAG, mMsg);
		}
	}

	public static void w(String mMsg) {
		w(TAG, mMsg);
	}

	public static void w(String TAG, String mMsg) {
		if (isDebug) {
			Log.w(TAG, mMsg);
		}
	}

	public static void v(String mMsg) {
		v(TAG, mMsg);
	}

	public static void v(String TAG, String mMsg) {
		if (isDebug) {
			Log.v(TAG, mMsg);
		}
	}

	public static void toast(Context mContext, String mMsg) {
		Toast.makeText(mContext, mMsg, Toast.LENGTH_SHORT).show();
	}

	public static void toastNetWorkTimeOut(Context mContext) {
		toast(mContext, "连接服务器超时 , 请检查网络设置");
	}

	public static void toastNetWorkFailed(Context mContext) {
		toast(mContext, "网络断开 , 请检查网络连接...");
	}

	public static void toastDataError(Context mContext) {
		toast(mContext, "请求数据异常 , 请稍候重试");
	}

	public static void doShowSmartToast(Context mContext, View mView) {
		if (mToast == null) {
			// Built on the application context so the static field does not hold an activity; its
			// view is replaced on each call.
			mToast = new Toast(mContext.getApplicationContext());
		}
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setView(mView);
		mToast.show();
	}

    public static void showTextToast(Context context, String msg) {
        // Reusing one toast and only changing its text makes a quick second message replace the
        // first instead of waiting behind it.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

	/**
	 * Linear scan using str.equals. A null str throws NullPointerException when the array is
	 * non-empty, while null elements simply do not match.
	 */
	public static boolean isContains(String[] strs, String str) {
		for (int i = 0; i < strs.length; i++) {
			if(str.equals(strs[i])){
				return true;
			}
		}
		return false;
	}
}
