/*
 * Reacts to screen and connectivity broadcasts for the application. Every broadcast first checks
 * which network is connected. Only on a change between Wi-Fi and mobile does it send NETCHANGE to
 * the current BaseActivity. Then screen off records the device being controlled, screen on flags
 * isLockBack when nothing was recorded, and unlock resumes control if something was. One instance
 * is registered, so its two fields keep state across broadcasts.
 */
package com.talveren.smart.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;

/**
 * 描述：锁屏广播接收器
 */
public class ScreenStatusBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Cleared on screen off and set again on unlock, so a second screen off before unlocking is
	 * ignored.
	 */
	private boolean isDoing = true;
	/**
	 * Null until a first network is seen, and NETCHANGE is sent only on a switch. Example: Wi-Fi
	 * sets "Wifi" silently, and a later mobile-only broadcast sets "3G" and sends it; with neither
	 * connected nothing changes.
	 */
	private String currentState = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = mConnectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		boolean wifiConnected = wifiInfo != null && NetworkInfo.State.CONNECTED == wifiInfo.getState();
		if (wifiConnected) {
			OutPutMessage.outputSystem("----->11.6", "连接的wifi");
			if (currentState == null) {
				currentState = "Wifi";
			} else if (currentState.equals("3G")) {
				OutPutMessage.outputSystem("----->11.6", "由3G切换到了wifi");
				currentState = "Wifi";
				if (GreeApplication.baseActivity != null) {
					GreeApplication.baseActivity.rHandler
							.sendEmptyMessage(Constant.Message.NETCHANGE);
				}
			}
		}

		NetworkInfo mobileInfo = mConnectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// When both networks are connected, Wi-Fi counts and the mobile network is not checked.
		if (mobileInfo != null && NetworkInfo.State.CONNECTED == mobileInfo.getState() && !wifiConnected) {
			OutPutMessage.outputSystem("----->11.6", "连接的3G");
			if (currentState == null) {
				currentState = "3G";
			} else if (currentState.equals("Wifi")) {
				OutPutMessage.outputSystem("----->11.6", "由Wifi切换到了3G");
				currentState = "3G";
				if (GreeApplication.baseActivity != null) {
					GreeApplication.baseActivity.rHandler
							.sendEmptyMessage(Constant.Message.NETCHANGE);
				}
			}
		}

		// CONNECTIVITY_ACTION matches none of these branches, so for it only the network check
		// above runs.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			/**
			 * 避免重复锁屏
			 */
			if (isDoing) {
				// 锁屏记录标记
				GreeApplication.isLock = true;
				// 每次锁屏先置空，如果下面赋值成功，就证明在控制界面锁屏
				GreeApplication.lastControlledID = null;
				GreeApplication.lastControlledMAC = null;
				// Saved only while connected; the MAC wins over the ID, and empty strings count as
				// absent.
				if (GreeApplication.netWorkIsconn) {
					// 此用法是为了区分锁屏处于某一个界面的时候
					if (GreeApplication.controlledMAC != null
							&& !GreeApplication.controlledMAC.equals("")) {
						GreeApplication.lastControlledMAC = GreeApplication.controlledMAC;
					} else if (GreeApplication.controlledID != null
							&& !GreeApplication.controlledID.equals("")) {
						GreeApplication.lastControlledID = GreeApplication.controlledID;
					}
				}

				if (GreeApplication.baseActivity != null) {
					GreeApplication.baseActivity.closeScerrn();
				} else {
					OutPutMessage.outputSystem("----->10.24",
							"在锁屏的时候baseActivity为空了");
				}
				OutPutMessage.outputSystem("----->10.24", "锁屏");

				isDoing = false;
			}
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// 如果是从控制界面锁屏的则不管
			if (GreeApplication.lastControlledID == null
					&& GreeApplication.lastControlledMAC == null) {
				// Only when nothing was saved at screen off is isLockBack set.
				GreeApplication.isLockBack = true;
				OutPutMessage.outputSystem("锁屏赋值：是否搜索："
						+ GreeApplication.isLockBack);
			}
		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			GreeApplication.isLock = false;
			isDoing = true;

			// 锁屏时在控制界面才会保存lastControlledMAC或lastControlledID，此时解锁恢复控制
			if (GreeApplication.lastControlledID == null
					&& GreeApplication.lastControlledMAC == null) {
				OutPutMessage.outputSystem("----->10.30",
						"lastControlledID或者lastControlledMAC空了");
			} else if (GreeApplication.baseActivity != null) {
				// openScerrn runs only when a control target was saved and the activity is
				// present.
				GreeApplication.baseActivity.openScerrn();
			}
		}
	}
}
