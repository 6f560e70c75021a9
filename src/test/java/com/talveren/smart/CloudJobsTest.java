/*
 * End-to-end tests of the cloud features. Each launches the app against CloudFixture's
 * StandInCloud server and acts through taps. They cover start-up registration and WebSocket
 * authentication, login and logout, control over WebSocket and HTTP, server pushes, expired
 * credentials, and agent registration of a LAN AC. Results are read from the screen, the app's
 * stored files and the server's request log.
 */
package com.talveren.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.net.WebSocketChannel;
import com.talveren.standin.StandInAC;
import com.talveren.standin.StandInCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The cloud jobs, each from its start, as a user runs them against the stand-in cloud server. */
@RunWith(RobolectricTestRunner.class)
public class CloudJobsTest extends CloudFixture {

	@Test
	public void startUpRegistersOnceAndThenOnlyAuthenticates() throws Exception {
		start();
		assertTrue(AppDriver.waitFor(() -> WebSocketChannel.isAuth, 10000));
		// The first launch must send one Register, then Auth, then ws0. ws1 is included in the
		// filter so that any ws1 would make the lists differ.
		assertEquals(Arrays.asList("Register", "Auth", "ws0"), requests(cloud, "Register", "Auth", "ws0", "ws1"));
		assertEquals(cloud.controllers.keySet().iterator().next(), file("controller_id"));

		// Reset so the second wait sees a new authentication rather than the first one.
		WebSocketChannel.isAuth = false;
		start();
		assertTrue(AppDriver.waitFor(() -> WebSocketChannel.isAuth, 10000));
		// The second launch reuses the stored id, so only Auth and ws0 are added and the server
		// still holds one controller.
		assertEquals(Arrays.asList("Register", "Auth", "ws0", "Auth", "ws0"), requests(cloud, "Register", "Auth", "ws0", "ws1"));
		assertEquals(1, cloud.controllers.size());
	}

	@Test
	public void loginListsTheUsersCloudAcs() throws Exception {
		NetWorkActivity net = start();
		Dialog dialog = tapUser(net);
		confirm(dialog, "", "");
		// The empty try is rejected locally; the request list checked below shows it sent no
		// UserLogin.
		assertTrue(AppDriver.waitFor(() -> "用户名和密码不能为空".equals(ShadowToast.getTextOfLatestToast()), 2000));

		confirm(dialog, USER, "wrong");
		assertTrue(AppDriver.waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
		assertEquals("登录", userButton(net));
		assertEquals("", file("session_id"));

		login(net);
		// A pub request precedes each UserLogin, both the failed one and the successful one, and
		// UserInfo follows only the success.
		assertEquals(Arrays.asList("pub", "UserLogin", "pub", "UserLogin", "UserInfo"), requests(cloud, "pub", "UserLogin", "UserInfo"));
		assertTrue(AppDriver.texts(net).containsAll(Arrays.asList("我的家", "客厅", "卧室")));
		assertEquals("已关机", preview(net, "客厅"));
		assertFalse(file("session_id").isEmpty());
	}

	@Test
	public void logoutDropsTheSessionAndKeepsTheLan() throws Exception {
		lan();
		NetWorkActivity net = start();
		login(net);
		assertNotNull(row(net, "书房"));
		// With a user logged in, this tap logs out instead of opening the dialog.
		tapUser(net);

		// After logout the LAN row must remain while the cloud ACs leave the list.
		assertTrue(AppDriver.waitFor(() -> "登录".equals(userButton(net)) && row(net, "书房") != null, 15000));
		assertNull(row(net, "客厅"));
		assertEquals(1, count(cloud, "UserLogout"));
		// Each of these stored files must be emptied; the file name serves as the assertion
		// message.
		for (String f : new String[] { "session_id", "user_id", "wan_pub_key", "wan_k_id", "wan_private_key" }) {
			assertEquals(f, "", file(f));
		}
	}

	@Test
	public void controlsCloudAcsOverWebSocketAndHttp() throws Exception {
		NetWorkActivity net = start();
		login(net);
		HomeActivity home = connect(net, "客厅");
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(home).containsAll(Arrays.asList("客厅", "已连接")), 10000));

		home.findViewById(R.id.Common_power_home).performClick();
		StandInCloud.Ac ws = cloud.ac(WS_AC);
		// The tap must reach the 3.x AC over the WebSocket and set bit 0x80 of its control byte 5.
		assertTrue(AppDriver.waitFor(() -> "ws".equals(ws.lastVia) && (ws.control[5] & 0x80) != 0, 10000));
		assertTrue(AppDriver.waitFor(() -> cloud.collections.size() > 0, 10000));// 推送的状态到了：应用上传采集数据
		assertTrue(AppDriver.texts(home).contains("制冷"));
		// A power-off pushed by the server must remove the mode text from the screen.
		cloud.pushPower(WS_AC, false);// 在别处关机：推送的状态显示出来
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(home).contains("制冷"), 10000));

		// Switches to the 2.x AC through Home's AC list, where the same tap must go over HTTP.
		home.findViewById(R.id.Touchbt).performClick();
		pick(home, "卧室");
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(home).contains("卧室") && GreeApplication.netWorkIsconn, 10000));
		home.findViewById(R.id.Common_power_home).performClick();
		StandInCloud.Ac http = cloud.ac(HTTP_AC);
		assertTrue(AppDriver.waitFor(() -> "http".equals(http.lastVia) && (http.control[5] & 0x80) != 0, 10000));
		assertTrue(AppDriver.texts(home).contains("制冷"));
	}

	@Test
	public void cloudPushesOfflineOnlineAndNewPublicKey() throws Exception {
		NetWorkActivity net = start();
		login(net);
		HomeActivity home = connect(net, "客厅");

		cloud.changePub(WS_AC, "n3wPubK1");
		// The pushed key must replace the AC's stored one before the next command is sent.
		assertTrue(AppDriver.waitFor(() -> "n3wPubK1".equals(((GreeApplication) home.getApplication()).getControlleds().get(WS_AC).getPub()), 10000));
		home.findViewById(R.id.Common_power_home).performClick();// 新公钥加密：替身用新公钥解开
		assertTrue(AppDriver.waitFor(() -> "ws".equals(cloud.ac(WS_AC).lastVia), 10000));

		cloud.pushOffline(WS_AC);
		// An offline push for the controlled AC must send the app back to the list and clear the
		// controlled id.
		NetWorkActivity list = AppDriver.follow(NetWorkActivity.class, 10000);
		assertNotNull(list);
		assertNull(GreeApplication.controlledID);
		assertTrue(AppDriver.waitFor(() -> preview(list, "卧室") != null, 15000));
		// This count is taken before the online push, so a later rise shows that the push started
		// a new listing.
		int searches = count(cloud, "UserInfo");

		cloud.pushOnline(WS_AC);
		assertTrue(AppDriver.waitFor(() -> count(cloud, "UserInfo") > searches, 10000));
		assertTrue(AppDriver.waitFor(() -> row(list, "客厅") != null, 10000));

		assertTrue(AppDriver.waitFor(() -> preview(list, "客厅") != null && preview(list, "卧室") != null, 15000));
		cloud.pushOffline(HTTP_AC);// 未在控制的云端空调下线：只有它的预览消失
		assertTrue(AppDriver.waitFor(() -> preview(list, "卧室") == null, 10000));
		assertNotNull(preview(list, "客厅"));
		connect(list, "客厅");
		cloud.pushOffline(HTTP_AC);// 另一台下线：正在控制的空调不变
		// Runs the looper 1.5 s, giving a wrong reaction to the push time to show.
		AppDriver.waitFor(() -> false, 1500);
		assertEquals(WS_AC, GreeApplication.controlledID);
	}

	@Test
	public void expiredSessionOrDesKeyLogsOutLocallyAndSearches() throws Exception {
		NetWorkActivity net = start();
		login(net);
		cloud.expireSessions();
		net.findViewById(R.id.network_MobileButton).performClick();
		assertTrue(AppDriver.waitFor(() -> "登录".equals(userButton(net)), 8000));
		assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", file("session_id"));
		// After the local logout a new search must be running, shown by its progress dialog.
		assertTrue(searching());

		login(net);
		cloud.expireKeys();
		net.findViewById(R.id.network_MobileButton).performClick();
		assertTrue(AppDriver.waitFor(() -> "登录".equals(userButton(net)), 8000));
		assertEquals("用户名或密码已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("", file("wan_pub_key"));
		assertTrue(searching());
	}

	@Test
	public void agentRegistrationChain() throws Exception {
		StandInAC.Ac ac = lan();
		start();
		searched();
		// Waits for the LAN AC to log in to the app before it asks for agent registration.
		assertTrue(AppDriver.waitFor(ac::isLoggedIn, 10000));
		ac.pushAgentRegistration();
		// The app must record the AC's MAC in the AgentRegistration file.
		assertTrue(AppDriver.waitFor(() -> file("AgentRegistration").contains(ac.getMac()), 10000));

		start();// 下次启动：代理注册（24）
		assertTrue(AppDriver.waitFor(() -> !file(ac.getMac()).isEmpty(), 10000));
		String id = file(ac.getMac());
		// The new id is stored in a file named by the MAC, and the server's AC with that id has
		// the same MAC.
		assertEquals(ac.getMac(), cloud.ac(id).mac);
		assertEquals("", file("AgentRegistration"));

		searched();
		assertTrue(AppDriver.waitFor(ac::isLoggedIn, 10000));
		ac.pushAgentRegistration();// 空调再问：应用回 CRegisterID
		assertTrue(AppDriver.waitFor(() -> id.equals(ac.getId()), 10000));
		// Once the AC holds its id, the file named by its MAC is emptied.
		assertEquals("", file(ac.getMac()));
	}

	/** Opens Home's AC list and picks the AC of this name. */
	private static void pick(HomeActivity home, String name) {
		ListView list = home.findViewById(R.id.airconditionList);
		AppDriver.waitFor(() -> false, 100);
		for (int i = 0; i < list.getChildCount(); i++) {
			View item = list.getChildAt(i);
			if (name.equals(((TextView) item.findViewById(R.id.boxbts)).getText().toString())) {
				// The position adds the first visible position because child indexes count only
				// laid-out rows.
				list.performItemClick(item, list.getFirstVisiblePosition() + i, 0);
				return;
			}
		}
		throw new AssertionError(name + " not in Home's AC list");
	}
}
