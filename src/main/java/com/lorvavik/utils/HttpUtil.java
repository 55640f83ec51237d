/*
 * Checks device connectivity through the system ConnectivityManager, either by scanning every
 * network statically or by asking an instance method about the active network.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Http请求的工具类
 * @ClassName: HttpUtil 
 *
 */
public class HttpUtil {

	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	public static boolean isNetWorking(Context mContext) {
		// Success returns straight from the loop, so false means no context, no manager, no
		// connected network or an exception.
		boolean flag = false;

		try {
			if (mContext != null) {
				ConnectivityManager connectivity = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				if (connectivity != null) {

					NetworkInfo[] info = connectivity.getAllNetworkInfo();
					if (info != null) {
						// One connected network of any type is enough to return true.
						for (int i = 0, mLength = info.length; i < mLength; i++) {
							if (info[i].isConnected()) {
								return true;
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * 判断手机有没有网络，但是不确定网络是否可以联通！
	 * @param context 上下文对象
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Null when no network is active, which falls through to false.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                // isAvailable says a connection is possible, not that one is established.
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
