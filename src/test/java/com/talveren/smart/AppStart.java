/*
 * Runs the app without checking anything; it fails only on an exception. It starts the LAN fixture
 * and a StandInCloud server on free ports holding one user, one family and one AC, and points the
 * app's static addresses at that server. It then launches the app, prints the launcher screen, and
 * prints the AC list once both LAN ACs appear.
 */
package com.talveren.smart;

import android.app.Activity;

import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.standin.StandInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric with GreeApplication,
 * the addresses pointed at this machine and two stand-in ACs running, and prints each screen it reaches with its
 * visible texts (the AC list with its LAN group opened).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		LanFixture.start();
		StandInCloud cloud = StandInCloud.start(0, 0);// 云端替身：用户 demo/123456，“我的家”里一台云端空调
		cloud.addAc("a0b1c2d3e4f5", "1001", "书房空调", "3.0.0", cloud.addFamily("我的家", "", cloud.addUser("demo", "123456").name));
		GreeApplication.netAdd = cloud.address();
		GreeApplication.websocketport = "" + cloud.wsPort();
		GreeApplication.websocketIP = "127.0.0.1";
		print(AppDriver.launch());
		NetWorkActivity net = AppDriver.follow(NetWorkActivity.class, 15000);
		// net is null when the list screen did not open within 15 s; then only the first screen is
		// printed.
		if (net != null) {
			LanFixture.waitRows(net, LanFixture.NAME1, LanFixture.NAME2);
			print(net);
		}
		LanFixture.stop();
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppDriver.texts(activity));
	}
}
