/*
 * Sets up and tears down the LAN scene the tests drive: StandInAC runs two ACs on their own
 * loopback addresses, the app's static addresses are pointed at loopback, and the helpers launch
 * the app, find rows in the NetWorkActivity list by their title text and tap them as a user would.
 * start() must run before any other helper and stop() after each test, and both go through
 * reset(). reset() waits for the app's search and connect threads to end, then clears the static
 * GreeApplication flags and the UDPBroadcast and CombineManage singletons, which would otherwise
 * carry over into the next test. home() chains openList(), waitRows() and connect() for tests that
 * only need a controlled AC.
 */
package com.talveren.smart;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.common.CombineManage;
import com.talveren.smart.net.TCPChannel;
import com.talveren.smart.net.UDPBroadcast;
import com.talveren.smart.utils.ScreenManager;
import com.talveren.standin.StandInAC;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shared steps for tests on the LAN: two stand-in ACs, the app launched to its AC list, the rows, connecting.
 * Call start() in @Before and stop() in @After.
 */
public final class LanFixture {

	/**
	 * The names are the titles the list rows and Home show; the MACs are the keys ac() passes to
	 * StandInAC.get().
	 */
	public static final String NAME1 = "客厅空调", MAC1 = "f4911e000001";
	public static final String NAME2 = "卧室空调", MAC2 = "f4911e000002";
	/** Generous bound for one LAN step (search, TCP connect with its 2 s wait, login, status). */
	public static final long WAIT = 20000;

	private LanFixture() {
	}

	/** Starts AC1 (127.0.0.2) and AC2 (127.0.0.3), both switched on at their panel, and points every address here. */
	public static void start() throws Exception {
		reset();
		StandInAC.searchAddress = "127.0.0.1";
		StandInAC.start(Arrays.asList(new StandInAC.Ac(NAME1, MAC1, "101", "3.3.0", "127.0.0.2"),
				new StandInAC.Ac(NAME2, MAC2, "102", "3.3.0", "127.0.0.3")));
		// Both ACs start powered, so the previews and Home show a mode from the first status on.
		ac(MAC1).pushPower(true);
		ac(MAC2).pushPower(true);
		// Port 0 binds a free port, and the socket is closed when the try ends, so netAdd names a
		// port nothing in this test listens on.
		try (ServerSocket closed = new ServerSocket(0)) {
			GreeApplication.netAdd = "127.0.0.1:" + closed.getLocalPort();
		}
		GreeApplication.broadcastAdd = "127.0.0.1";
		GreeApplication.websocketIP = "127.0.0.1";
	}

	/** Stops the stand-in ACs, closes the app's links and clears the state one test would leave to the next. */
	public static void stop() {
		// 先关应用的连接（不触发断线重连），再停空调；reset 等应用的搜索和连接线程结束：它们不能连到下一个测试的空调
		((GreeApplication) RuntimeEnvironment.getApplication()).clearAC();
		StandInAC.stop();
		reset();
	}

	/** True while a thread is in the app's search or in a TCP connect. */
	private static boolean busy(StackTraceElement[] stack) {
		for (StackTraceElement e : stack) {
			// Java binds && tighter than ||, so any frame in UDPBroadcast counts, while a
			// TCPChannel frame counts only inside connect.
			if (e.getClassName().equals(UDPBroadcast.class.getName()) || e.getClassName().equals(TCPChannel.class.getName())
					&& e.getMethodName().equals("connect")) {
				return true;
			}
		}
		return false;
	}

	/** The running stand-in AC with this MAC. */
	public static StandInAC.Ac ac(String mac) {
		return StandInAC.get(mac);
	}

	/** True once the app has parsed the AC's current state (status bytes 8..41 = control bytes 5..38, GreeApplication.content). */
	public static boolean synced(String mac) {
		// The hex substring from char 10 up to char 78 covers 68 chars, which is bytes 5 to 38
		// (10/2 = 5, 78/2 = 39 exclusive). equalsIgnoreCase ignores hex case, and a null content
		// gives false.
		return ac(mac).getControl().substring(10, 78).equalsIgnoreCase(GreeApplication.content);
	}

	/** Launches the app (WelcomeActivity) and returns the AC list it moves on to; its search starts on opening. */
	public static NetWorkActivity openList() {
		AppDriver.launch();
		return AppDriver.follow(NetWorkActivity.class, WAIT);
	}

	/** Waits until the LAN group shows a row with a preview for each name, opening the group as a user taps it. */
	public static boolean waitRows(NetWorkActivity net, String... names) {
		// Called repeatedly until it returns true or WAIT ends, so a group that closes again or a
		// row that appears late is picked up on a later call.
		return AppDriver.waitFor(() -> {
			openLanGroup(net);
			for (String name : names) {
				// An empty preview means either no row or a row whose preview is not shown yet, so
				// both keep the wait going.
				if (preview(net, name).isEmpty()) {
					return false;
				}
			}
			return true;
		}, WAIT);
	}

	/** Taps the LAN group header (局域网) if the group is closed. */
	public static void openLanGroup(NetWorkActivity net) {
		ExpandableListView list = (ExpandableListView) net.findViewById(R.id.networkListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			// Only the shown rows are children, so the child index is offset by the first visible
			// position to get the flat list position.
			long pos = list.getExpandableListPosition(list.getFirstVisiblePosition() + i);
			if (ExpandableListView.getPackedPositionType(pos) == ExpandableListView.PACKED_POSITION_TYPE_GROUP
					&& "局域网".equals(text(v, R.id.familyname))
					&& !list.isGroupExpanded(ExpandableListView.getPackedPositionGroup(pos))) {
				// Clicking a group header toggles it, which is why an expanded group is left
				// alone.
				list.performItemClick(v, list.getFirstVisiblePosition() + i, 0);
			}
		}
	}

	/** The list row of the AC with this name, or null. */
	public static View row(NetWorkActivity net, String name) {
		// Only rows currently on screen are children, so an AC scrolled out of view gives null.
		ViewGroup list = (ViewGroup) net.findViewById(R.id.networkListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.netItemTitle))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The names of the AC rows the list shows, top to bottom. */
	public static List<String> names(NetWorkActivity net) {
		List<String> out = new ArrayList<String>();
		ViewGroup list = (ViewGroup) net.findViewById(R.id.networkListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			String name = text(list.getChildAt(i), R.id.netItemTitle);
			// Group headers have no netItemTitle, so text() gives null for them and they are
			// skipped.
			if (name != null) {
				out.add(name);
			}
		}
		return out;
	}

	/** True while the last dialog the app opened (searching, connecting...) is on screen. */
	public static boolean dialogShowing() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** The preview the row shows (for example "模式:制冷   温度:26℃   风速:自动风"), "" if none or no row. */
	public static String preview(NetWorkActivity net, String name) {
		View row = row(net, name);
		View preview = row == null ? null : row.findViewById(R.id.preview);
		// A preview that is GONE or INVISIBLE counts as none, which waitRows relies on to keep
		// waiting.
		return preview == null || preview.getVisibility() != View.VISIBLE ? "" : ((TextView) preview).getText().toString();
	}

	/** Taps "ON" on the AC's row and returns the HomeActivity the app opens, or null on time-out. */
	public static HomeActivity connect(NetWorkActivity net, String name) {
		// row() must find the row, so call this after waitRows has seen the name.
		row(net, name).findViewById(R.id.switchOnTextView).performClick();
		return AppDriver.follow(HomeActivity.class, WAIT);
	}

	/** openList(), waitRows() for both ACs, connect(name): the HomeActivity controlling that AC. */
	public static HomeActivity home(String name) {
		NetWorkActivity net = openList();
		if (net == null || !waitRows(net, NAME1, NAME2)) {
			GreeApplication app = (GreeApplication) RuntimeEnvironment.getApplication();
			// The message carries the list names, the previews, the open channels and the LAN key
			// map, to show how far the search got.
			throw new AssertionError("no AC rows: " + (net == null ? "no list" : names(net)) + " previews " + app.getPreviews()
					+ " links " + app.getChannels().keySet() + " keys " + GreeApplication.LANKeymap.keySet());
		}
		return connect(net, name);
	}

	/** The text of the TextView with this id inside view, or null. */
	public static String text(View view, int id) {
		View v = view.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	private static void reset() {
		// Each thread's stack is checked with busy(); clearing the singletons while a search or
		// connect is still running could let it reach the next test's ACs.
		AppDriver.waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(LanFixture::busy), WAIT);
		ScreenManager.getScreenManager().popAllAcitvity();
		GreeApplication.lastControlledMAC = null;
		GreeApplication.lastControlledID = null;
		GreeApplication.controlledMAC = null;
		GreeApplication.controlledID = null;
		GreeApplication.netWorkIsconn = false;
		GreeApplication.waitControl = false;
		GreeApplication.endControl = false;
		GreeApplication.HomeIntentNet = false;
		GreeApplication.backgroundIn = false;
		GreeApplication.isLock = false;
		GreeApplication.isLockBack = false;
		GreeApplication.isExit = false;
		GreeApplication.isBack = false;
		GreeApplication.inBlack = false;
		GreeApplication.baseActivity = null;
		// 单例在各测试之间保留：搜索地址和旧 Application 要换掉
		clear(UDPBroadcast.class, "udpBroadcast");
		clear(CombineManage.class, "combineManage");
	}

	private static void clear(Class<?> cls, String field) {
		try {
			Field f = cls.getDeclaredField(field);
			f.setAccessible(true);
			// A null target works because the field is static; a missing field surfaces as
			// IllegalStateException.
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
