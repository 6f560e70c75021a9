/*
 * Base for the cloud tests. Before each test it starts a StandInCloud server on free ports with
 * the demo user, one family and two ACs, points the app's static addresses at it and resets the
 * app's static state; after each test it stops the server and any LAN AC. The static helpers act
 * as a user would: start launches the app to the AC list, and login fills the login dialog. row
 * and preview read the list, and connect opens the control screen. file and requests show what the
 * app stored and what the server received.
 */
package com.talveren.smart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.common.CombineManage;
import com.talveren.smart.net.UDPBroadcast;
import com.talveren.smart.net.WebSocketChannel;
import com.talveren.smart.utils.FileIO;
import com.talveren.smart.widget.LoginDialogWidget;
import com.talveren.standin.StandInAC;
import com.talveren.standin.StandInCloud;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test fixture: the stand-in cloud server on 127.0.0.1 (free ports) holding one user with one family and two
 * cloud ACs, 客厅 (client_ver 3.x: controlled over the WebSocket) and 卧室 (2.x: over HTTP); the app's address
 * fields point at it. lan() adds a stand-in AC on the LAN.
 */
@Config(qualifiers = "w411dp-h1600dp")
public abstract class CloudFixture {

	static final String USER = "demo", PASS = "123456", WS_AC = "1001", HTTP_AC = "1002";

	protected StandInCloud cloud;
	/**
	 * Set by lan(), so that stopCloud stops the LAN AC only when one was started.
	 */
	private boolean lan;

	@Before
	public void startCloud() throws Exception {
		// Port 0 picks free ports, so the real ones are read back through address and wsPort.
		cloud = StandInCloud.start(0, 0);
		cloud.addUser(USER, PASS);
		String family = cloud.addFamily("我的家", "", USER);
		cloud.addAc("a0b1c2d3e4f5", WS_AC, "客厅", "3.0.0", family);
		cloud.addAc("a0b1c2d3e4f6", HTTP_AC, "卧室", "2.1.0", family);
		GreeApplication.netAdd = cloud.address();
		GreeApplication.websocketIP = "127.0.0.1";
		GreeApplication.websocketport = "" + cloud.wsPort();
		GreeApplication.broadcastAdd = "127.0.0.1";
		// These statics outlive a test in the same sandbox, so each one is put back before the
		// next launch.
		GreeApplication.rKey = "";
		GreeApplication.mToast = null;
		GreeApplication.controlledID = null;
		GreeApplication.HomeIntentNet = false;
		WebSocketChannel.isAuth = false;
		// 单例在同一沙箱里跨测试留存：上一个测试的搜索可能还在用旧的 UDPBroadcast，CombineManage 还拿着旧的 GreeApplication
		for (Field f : new Field[] { UDPBroadcast.class.getDeclaredField("udpBroadcast"),
				CombineManage.class.getDeclaredField("combineManage") }) {
			// Both fields are private statics, so setAccessible is needed before they can be
			// cleared.
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void stopCloud() throws Exception {
		cloud.stop();
		if (lan) {
			StandInAC.stop();
		}
	}

	/** A stand-in AC on the LAN (127.0.0.2), before start(). */
	protected StandInAC.Ac lan() throws Exception {
		StandInAC.Ac ac = new StandInAC.Ac("书房", "f4911e0000a1", "201", "3.3.0", "127.0.0.2");
		StandInAC.start(Arrays.asList(ac));
		lan = true;
		return ac;
	}

	/** Launches the app and returns the AC list it goes on to. */
	static NetWorkActivity start() {
		AppDriver.launch();
		NetWorkActivity net = AppDriver.follow(NetWorkActivity.class, 15000);
		assertNotNull(net);
		return net;
	}

	/** Waits until the AC search is over (its progress dialog has closed). */
	static void searched() {
		assertTrue(AppDriver.waitFor(() -> !searching(), 15000));
	}

	/** True while a progress dialog (searching, logging in, connecting) is on screen. */
	static boolean searching() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Only dialogs still showing count; a dismissed dialog can remain in the shown list.
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Taps the login/logout button and returns the login dialog when one opens. */
	static Dialog tapUser(NetWorkActivity net) {
		net.findViewById(R.id.newUser).performClick();
		// The condition never holds, so this only runs the looper for 100 ms to let the click's
		// dialog appear.
		AppDriver.waitFor(() -> false, 100);
		Dialog login = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Keeps the last login dialog that is showing; the result is null when the tap opened
			// none, as when it logs out instead.
			login = d instanceof LoginDialogWidget && d.isShowing() ? d : login;
		}
		return login;
	}

	static void confirm(Dialog dialog, String name, String pass) {
		((EditText) dialog.findViewById(R.id.nameEdit)).setText(name);
		((EditText) dialog.findViewById(R.id.passEdit)).setText(pass);
		// The dialog stays open on confirm, so the same dialog can be filled again after a failed
		// try.
		dialog.findViewById(R.id.confirmId).performClick();
	}

	static String userButton(NetWorkActivity net) {
		return ((Button) net.findViewById(R.id.newUser)).getText().toString();
	}

	/** Logs the user in and waits for the cloud ACs to be listed with their previews. */
	static void login(NetWorkActivity net) {
		confirm(tapUser(net), USER, PASS);
		// The user button reading 注销 marks a successful login. After that the search must end, and
		// the HTTP AC 卧室 must show a preview.
		assertTrue(AppDriver.waitFor(() -> "注销".equals(userButton(net)), 8000));
		searched();
		assertTrue(AppDriver.waitFor(() -> preview(net, "卧室") != null, 5000));
	}

	/** The list row (net_list_item) that shows the AC of this name; null when it is not listed. */
	static View row(Activity activity, String name) {
		ExpandableListView list = activity.findViewById(R.id.networkListView);
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
			// Rows exist only for expanded groups, so every group is opened and the looper then
			// runs 50 ms to lay them out.
			list.expandGroup(i);
		}
		AppDriver.waitFor(() -> false, 50);
		// Only laid-out child views are searched, which is why this class uses a tall screen
		// qualifier to keep rows on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.netItemTitle);
			if (title != null && title.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The preview shown under the AC's name, or null. */
	static String preview(Activity activity, String name) {
		View row = row(activity, name);
		TextView preview = row == null ? null : row.findViewById(R.id.preview);
		// A row whose preview view is hidden counts as having no preview.
		return preview == null || preview.getVisibility() != View.VISIBLE ? null : preview.getText().toString();
	}

	/** Taps the AC's "ON" in the list and returns the control screen that opens. */
	static HomeActivity connect(NetWorkActivity net, String name) {
		// The AC must be listed, because a null row throws here.
		row(net, name).findViewById(R.id.switchOnTextView).performClick();
		HomeActivity home = AppDriver.follow(HomeActivity.class, 10000);
		assertNotNull(home);
		return home;
	}

	/** A file the app keeps (FileIO); "" when there is none. */
	static String file(String name) {
		try {
			return FileIO.getShareFielIo(RuntimeEnvironment.getApplication()).readFile(name);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The requests the stand-in got of these kinds, in order (other activities' late timers add others). */
	static List<String> requests(StandInCloud cloud, String... kinds) {
		List<String> out = new ArrayList<String>(cloud.requests);
		// retainAll keeps order and repeats: filtering pub, UserLogin, pub, UserInfo on pub and
		// UserLogin leaves pub, UserLogin, pub.
		out.retainAll(Arrays.asList(kinds));
		return out;
	}

	static int count(StandInCloud cloud, String request) {
		int n = 0;
		for (String r : cloud.requests) {
			n += r.equals(request) ? 1 : 0;
		}
		return n;
	}
}
