/*
 * Reads the phone identifiers used for registration: the MAC from the current WiFi connection
 * info, looked up through the application context, and the build serial.
 */
package com.talveren.smart.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * 本机信息（注册用的 mac 和 sn）
 */
public class DeviceInfo {

	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	public static String getSerialNumber() {
		return Build.SERIAL;
	}
}
