package com.talveren.smart;

import android.app.Activity;

import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;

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
		GreeApplication.netAdd = "127.0.0.1:8000";
		print(AppDriver.launch());
		NetWorkActivity net = AppDriver.follow(NetWorkActivity.class, 15000);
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
