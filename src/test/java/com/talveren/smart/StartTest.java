/*
 * Points the app's server address at a local port with no listener, then checks that launching the
 * app still leads to NetWorkActivity.
 */
package com.talveren.smart;

import static org.junit.Assert.assertNotNull;

import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/** With no server reachable the launcher screen goes on to the AC list (handler code 21). */
	@Test
	public void launcherMovesOnToNetWorkActivityWithoutServer() throws Exception {
		int closedPort;
		// Port 0 lets the system pick a free port, and the socket closes when the try block ends,
		// so nothing listens on that port afterwards.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		GreeApplication.netAdd = "127.0.0.1:" + closedPort;
		GreeApplication.broadcastAdd = "127.0.0.1";
		AppDriver.launch();
		assertNotNull(AppDriver.follow(NetWorkActivity.class, 10000));
	}
}
