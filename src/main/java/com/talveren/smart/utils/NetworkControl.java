/*
 * Wraps the system WiFi and connectivity services to report the WiFi state as a small code, turn
 * WiFi on, add and enable a network by SSID and key, and list scanned network names. Each instance
 * looks up both services once, in the constructor, from the application context. getNetworkControl
 * always builds a new instance, so instances share no state.
 */
package com.talveren.smart.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi 控制：状态检查、打开 WiFi、连接指定网络、扫描列表
 */
public class NetworkControl {

	/** 网络安全模式 */
	public enum SafeMode {
		OPEN, WEP_64, WEP_128, WPA_PSK, WPA2_PSK
	}

	private WifiManager wifiManager;
	private ConnectivityManager connectivityManager;

	private NetworkControl(Context context) {
		// The application context is used so the managers do not keep a reference to the caller's
		// activity.
		Context app = context.getApplicationContext();
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		connectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static NetworkControl getNetworkControl(Context context) {
		return new NetworkControl(context);
	}

	/**
	 * 0：WiFi 开启但未连接；1：WiFi 关闭；2：已连接但没有 IP；3：已连接且有 IP；4：其他（正在开启/关闭等）
	 */
	public int checkState() {
		// Checks run from coarse to fine: WiFi off, then any other non-enabled (transitional)
		// state, then no WiFi connection, then an IP address of 0, which means no address yet.
		int state = wifiManager.getWifiState();
		if (state == WifiManager.WIFI_STATE_DISABLED) {
			return 1;
		}
		if (state != WifiManager.WIFI_STATE_ENABLED) {
			return 4;
		}
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo == null || !wifiInfo.isConnected()) {
			return 0;
		}
		if (wifiManager.getConnectionInfo().getIpAddress() == 0) {
			return 2;
		}
		return 3;
	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * 添加并启用指定网络，成功返回 true
	 */
	public boolean connectWifiToSSID(String ssid, String key, SafeMode mode) {
		WifiConfiguration config = new WifiConfiguration();
		// SSID, WEP key and pre-shared key are all wrapped in double quotes, so an SSID of home is
		// stored as "home" with the quotes.
		config.SSID = "\"" + ssid + "\"";
		switch (mode) {
			case OPEN:
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				break;
			case WEP_64:
			case WEP_128:
				config.wepKeys[0] = "\"" + key + "\"";
				config.wepTxKeyIndex = 0;
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				break;
			// Both WPA_PSK and WPA2_PSK land here and share one WPA-PSK setup.
			default:
				config.preSharedKey = "\"" + key + "\"";
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				break;
		}
		int netId = wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure, which short-circuits before enableNetwork; passing
		// true to enableNetwork also disables the other configured networks.
		return netId != -1 && wifiManager.enableNetwork(netId, true);
	}

	/**
	 * 扫描到的 WiFi 名称（去掉空名和重复）
	 */
	public String[] getWifiList() {
		List<String> list = new ArrayList<String>();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// list.contains keeps the first occurrence of each name in scan order, so several
				// access points sharing one SSID give one entry.
				if (result.SSID != null && result.SSID.length() > 0 && !list.contains(result.SSID)) {
					list.add(result.SSID);
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
}
