/*
 * Checks connectivity through ConnectivityManager and can confirm real reachability by opening an
 * HTTP connection to a fixed public address. getNetState returns 0 when some interface is
 * available and connected (and, with FLAG_PING, the probe also connects), and -1 otherwise.
 * isNetworkConnected looks only at the active network and returns a boolean.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @DESC: 网络连接工具类
 */
public class NetUtil {

    private static final String TAG = "NetUtil";

    public final static int FLAG_NO_PING = 0x02;
    public final static int FLAG_PING = 0x01;

    /**
     * Connect timeout in milliseconds for the probe; it limits only connection setup.
     */
    private static int TIMEOUT = 3000;

    public static int getNetState(Context context) {
        return getNetState(context, FLAG_NO_PING);
    }

    public static int getNetState(Context context, int flag) {
        // -1 means no usable network. It also stays -1 when an exception is caught, because the
        // failure is only logged.
        int stateCode = -1;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo[] networkinfos = cm.getAllNetworkInfo();
                if (networkinfos != null) {
                    for (NetworkInfo networkInfo : networkinfos) {
                        if (networkInfo.isAvailable()
                                && networkInfo.isConnectedOrConnecting()) {
                            // With FLAG_PING the first available interface decides: a failed probe
                            // returns -1 at once without trying the other interfaces. The probe
                            // does network I/O, so this path must not run on the main thread.
                            if (FLAG_PING == flag && !connectionNetwork()) {
                                return stateCode;
                            }
                            stateCode = 0;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNetState " + e.toString());
        }
        return stateCode;
    }

    private static boolean connectionNetwork() {
        boolean result = false;
        HttpURLConnection httpUrl = null;
        try {
            httpUrl = (HttpURLConnection) new URL("http://www.baidu.com").openConnection();
            httpUrl.setConnectTimeout(TIMEOUT);
            // Success means only that the connection opened; no response code or body is read.
            httpUrl.connect();
            result = true;
        } catch (IOException e) {
            // 连接失败时返回false
        } finally {
            if (null != httpUrl) {
                httpUrl.disconnect();
            }
        }
        return result;
    }


    /**
     * 判断是否有网络连接
     *
     * @param context
     * @return
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no network is active, which gives false; a null context also gives false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                Log.i(TAG, "有网络链接。");
                return mNetworkInfo.isAvailable();
            }
        }
        Log.i(TAG, "网络异常。");
        return false;
    }
}
