package com.lorvavik.utils;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * @DESC: 关于wifi操作工具类
 */
public class WifiUtil {
	/**
	 * Returns true only when this call requested enabling, so the caller knows tryCloseWifi is
	 * needed later. Enabling is not awaited.
	 */
	public static boolean tryOpenWifi(WifiManager manager) {
		int wifiState = manager.getWifiState();
		boolean softOpenWifi = false;
		if (wifiState == WifiManager.WIFI_STATE_ENABLED
				|| wifiState == WifiManager.WIFI_STATE_ENABLING) {
			softOpenWifi = false;
		} else {
			manager.setWifiEnabled(true);
			softOpenWifi = true;
		}
		return softOpenWifi;
	}

	public static void tryCloseWifi(WifiManager manager) {
		manager.setWifiEnabled(false);
	}

	/**
	 * Returns the connected access point's BSSID, or null when there is no connection info or the
	 * BSSID is null or empty.
	 */
	public static String tryGetMAC(WifiManager manager) {
		String strMAC = null;
		WifiInfo wifiInfo = manager.getConnectionInfo();
		if (wifiInfo != null && !StringUtil.isNull(wifiInfo.getBSSID())) {
			strMAC = wifiInfo.getBSSID();
		}
		return strMAC;
	}
}
