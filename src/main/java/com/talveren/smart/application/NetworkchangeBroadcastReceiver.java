/*
 * Watches connectivity broadcasts and sends message 0 to NetWorkActivity.QRStatusHandler the first
 * time WiFi is seen connected, then ignores every later broadcast.
 */
package com.talveren.smart.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talveren.smart.activity.NetWorkActivity;

/**
 * 描述：扫码连接空调网络后，监听网络变化；连上 WiFi 时通知 NetWorkActivity.QRStatusHandler（消息 0），只发一次
 */
public class NetworkchangeBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Kept per receiver instance and never reset, so another notice needs a new receiver.
	 */
	private boolean isSent = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// 注册时补发的粘性广播只反映旧网络，忽略
		if (isSent || isInitialStickyBroadcast()) {
			return;
		}
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// If the handler is null nothing is sent and isSent stays false, so a later broadcast can
		// still notify.
		if (wifiInfo != null && wifiInfo.isConnected() && NetWorkActivity.QRStatusHandler != null) {
			isSent = true;
			NetWorkActivity.QRStatusHandler.sendEmptyMessage(0);
		}
	}
}
