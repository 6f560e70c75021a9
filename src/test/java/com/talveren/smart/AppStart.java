package com.talveren.smart;

import android.app.Activity;

import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.standin.StandInAC;
import com.talveren.standin.StandInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: launches the manifest's launcher activity under Robolectric with GreeApplication,
 * the addresses pointed at this machine, and prints each screen it reaches with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandInAC.start(java.util.Arrays.asList(new StandInAC.Ac("客厅空调", "f4911e000001", "101", "3.3.0", "127.0.0.2"),
				new StandInAC.Ac("卧室空调", "f4911e000002", "102", "3.3.0", "127.0.0.3")));
		StandInCloud cloud = StandInCloud.start(0, 0);// 云端替身：用户 demo/123456，“我的家”里一台云端空调
		cloud.addAc("a0b1c2d3e4f5", "1001", "书房空调", "3.0.0", cloud.addFamily("我的家", "", cloud.addUser("demo", "123456").name));
		GreeApplication.netAdd = cloud.address();
		GreeApplication.websocketport = "" + cloud.wsPort();
		GreeApplication.broadcastAdd = "127.0.0.1";
		GreeApplication.websocketIP = "127.0.0.1";
		print(AppDriver.launch());
		Activity net = AppDriver.follow(NetWorkActivity.class, 15000);
		if (net != null) {
			AppDriver.waitFor(() -> false, 8000);
			print(net);
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + AppDriver.texts(activity));
	}
}
