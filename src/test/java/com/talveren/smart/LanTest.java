/*
 * Runs the app under Robolectric against the two StandInAC ACs that LanFixture starts before and
 * stops after every test. Each test drives the app as a user would, through clicks, key events and
 * system broadcasts, or changes an AC's state from its side with the push methods. It then waits
 * with AppDriver.waitFor for the screen, the GreeApplication statics or the AC to agree. The jobs
 * cover listing and searching, connecting, switching AC, power, mode, losing an AC, exit, and
 * screen off and on. lanRules checks the protocol behaviour beneath them: duplicate answers,
 * unchanged pushes, checksums, split packets and heartbeats.
 */
package com.talveren.smart;

import static com.talveren.smart.LanFixture.MAC1;
import static com.talveren.smart.LanFixture.MAC2;
import static com.talveren.smart.LanFixture.NAME1;
import static com.talveren.smart.LanFixture.NAME2;
import static com.talveren.smart.LanFixture.WAIT;
import static com.talveren.smart.LanFixture.ac;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.activity.WindySpeedActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.utils.ScreenManager;
import com.talveren.standin.StandInAC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

import java.time.LocalTime;
import java.util.Arrays;

/** The LAN jobs (issue 4) against the stand-in ACs, and the LAN rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LanTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts from two powered ACs and cleared app statics.
		LanFixture.start();
	}

	@After
	public void tearDown() {
		LanFixture.stop();
	}

	/** Job 1: the search on opening lists both ACs with their own previews; network_MobileButton searches again. */
	@Test
	public void searchListsAcsWithPreviews() throws Exception {
		// Set before the app opens, so the first search already returns 20 for AC2 while AC1 keeps
		// the default shown on the next line.
		ac(MAC2).pushTemperature(20);
		NetWorkActivity net = LanFixture.openList();
		assertTrue(LanFixture.waitRows(net, NAME1, NAME2));
		assertEquals("模式:制冷   温度:26℃   风速:自动风", LanFixture.preview(net, NAME1));
		assertTrue(LanFixture.preview(net, NAME2).contains("温度:20℃"));

		// The new search is started only after the opening search's dialog has closed.
		assertTrue(AppDriver.waitFor(() -> !LanFixture.dialogShowing(), WAIT));
		StandInAC.start(Arrays.asList(new StandInAC.Ac("书房空调", "f4911e000003", "103", "3.3.0", "127.0.0.4")));
		net.findViewById(R.id.network_MobileButton).performClick();
		assertTrue(LanFixture.waitRows(net, NAME1, NAME2, "书房空调"));
	}

	/** Job 2: "ON" opens HomeActivity with the AC's name and state; back on the list, "OFF" drops control. */
	@Test
	public void connectShowsAcAndOffDropsIt() {
		HomeActivity home = LanFixture.home(NAME1);
		assertNotNull(home);
		assertTrue(AppDriver.texts(home).containsAll(Arrays.asList(NAME1, "已连接", "制冷")));
		assertEquals(MAC1, GreeApplication.controlledMAC);
		// The AC's own side confirms the login, not just the app's statics.
		assertTrue(ac(MAC1).isLoggedIn());

		home.findViewById(R.id.Direction_tab_network).performClick();
		NetWorkActivity net = AppDriver.follow(NetWorkActivity.class, WAIT);
		assertTrue(LanFixture.waitRows(net, NAME1, NAME2));
		View row = LanFixture.row(net, NAME1);
		// The row's switch background shows which drawable it was built from; swith_on marks the
		// controlled AC.
		assertEquals(R.drawable.swith_on, shadowOf(row.findViewById(R.id.switchLinear).getBackground()).getCreatedFromResId());
		row.findViewById(R.id.switchOffTextView).performClick();
		// Both statics are checked right after the click, so dropping control happens within the
		// click itself; only the repaint of the switch is waited for.
		assertNull(GreeApplication.controlledMAC);
		assertFalse(GreeApplication.netWorkIsconn);
		assertTrue(AppDriver.waitFor(() -> shadowOf(LanFixture.row(net, NAME1).findViewById(R.id.switchLinear)
				.getBackground()).getCreatedFromResId() == R.drawable.swith_off, WAIT));
	}

	/** Job 3: Home's AC list (Touchbt) switches to the other AC; its name and state show. */
	@Test
	public void switchAcFromHome() {
		// Mode 4 is what modeBothWays shows as 制热, so the later mode text proves AC2's own state
		// was loaded after the switch.
		ac(MAC2).pushMode(4);
		HomeActivity home = LanFixture.home(NAME1);
		home.findViewById(R.id.Touchbt).performClick();
		ListView list = (ListView) home.findViewById(R.id.airconditionList);
		// The AC list fills in asynchronously; two children means both ACs are listed.
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2, WAIT));
		for (int i = 0; i < list.getChildCount(); i++) {
			if (NAME2.equals(LanFixture.text(list.getChildAt(i), R.id.boxbts))) {
				// Clicks the row whose boxbts text is AC2's name; the position is also passed as
				// the id.
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		assertTrue(AppDriver.waitFor(() -> NAME2.equals(text(home, R.id.airname)), WAIT));
		assertEquals(MAC2, GreeApplication.controlledMAC);
		assertTrue(AppDriver.waitFor(() -> "制热".equals(text(home, R.id.ModeText)), WAIT));
	}

	/** Job 4: a power change the AC pushes shows; Common_power_home and a sub-screen's title button power it both ways. */
	@Test
	public void powerBothWays() {
		HomeActivity home = LanFixture.home(NAME1);
		ac(MAC1).pushPower(false);
		// A powered-off AC shows an empty mode text, and the shadow image covers the controls.
		assertTrue(AppDriver.waitFor(() -> "".equals(text(home, R.id.ModeText)), WAIT));
		assertEquals(View.VISIBLE, home.findViewById(R.id.shadowImageView).getVisibility());

		home.findViewById(R.id.Common_power_home).performClick();
		// The AC being on is not enough: synced() also requires the app to have parsed the status
		// that followed.
		assertTrue(AppDriver.waitFor(() -> ac(MAC1).isPower() && LanFixture.synced(MAC1), WAIT));
		assertEquals("制冷", text(home, R.id.ModeText));

		home.findViewById(R.id.Direction_tab_speed).performClick();
		WindySpeedActivity speed = AppDriver.follow(WindySpeedActivity.class, WAIT);
		speed.findViewById(R.id.Common_power).performClick();
		assertTrue(AppDriver.waitFor(() -> !ac(MAC1).isPower(), WAIT));
		// Powering off from the sub-screen also closes that screen.
		assertTrue(speed.isFinishing());
	}

	/** Job 5: each of the mode tab's five items sets the AC's mode and the mode text; a mode the AC pushes shows. */
	@Test
	public void modeBothWays() {
		HomeActivity home = LanFixture.home(NAME1);
		int[] items = { R.id.Direction_subtab_first, R.id.Direction_subtab_second, R.id.Direction_subtab_third,
				R.id.Direction_subtab_fourth, R.id.Direction_subtab_fifth };
		String[] names = { "自动", "制冷", "除湿", "送风", "制热" };
		// The mode value is both the index into items and names and the mode the AC reports.
		// Starting with 4 makes the first tap change something, since the AC starts in mode 1
		// (制冷), and 1 comes last, which returns the AC to that mode.
		for (int mode : new int[] { 4, 0, 2, 3, 1 }) {
			// The mode tab is opened again before each item is tapped.
			home.findViewById(R.id.Direction_tab_mode).performClick();
			home.findViewById(items[mode]).performClick();
			// 等空调回推这一步的状态：回推早于下一次点击，不会盖掉它
			assertTrue(names[mode], AppDriver.waitFor(() -> ac(MAC1).getMode() == mode
					&& names[mode].equals(text(home, R.id.ModeText)) && LanFixture.synced(MAC1), WAIT));
		}
		// Mode 3 differs from the last mode set, so the text can only change through the AC's
		// push.
		ac(MAC1).pushMode(3);
		assertTrue(AppDriver.waitFor(() -> "送风".equals(text(home, R.id.ModeText)), WAIT));
	}

	/** Job 6: the controlled AC goes away: the app goes back to the list, searches again and lists the one left. */
	@Test
	public void lostLinkReturnsToListAndSearches() {
		LanFixture.home(NAME1);
		// Closing AC1 ends its link while Home controls it.
		ac(MAC1).close();
		NetWorkActivity net = AppDriver.follow(NetWorkActivity.class, WAIT);
		assertNotNull(net);
		assertTrue(LanFixture.waitRows(net, NAME2));
		// Exactly one row remains, so the lost AC's row was dropped rather than kept.
		assertEquals(Arrays.asList(NAME2), LanFixture.names(net));
		assertNull(GreeApplication.controlledMAC);
	}

	/** Job 7: Back on Home opens the exit dialog; its OK ends the app's screens. */
	@Test
	public void backOpensExitDialogAndOkEnds() {
		HomeActivity home = LanFixture.home(NAME1);
		// Only the key-down event is sent; the exit dialog is expected to open on it.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> ScreenManager.getScreenManager().getNum() == 0, WAIT));
		assertTrue(home.isFinishing());
		// OK kills the app's own process as well as finishing its screens.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(GreeApplication.controlledMAC);
	}

	/** Job 8: screen off closes the links; unlocking reconnects and resumes control of the same AC. */
	@Test
	public void screenOffAndOnResumesSameAc() {
		// Wi-Fi 和移动网络都连着：屏幕广播不算网络切换
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With both networks reported connected, the screen broadcasts below cannot be taken for a
		// network change.
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		HomeActivity home = LanFixture.home(NAME1);
		// Screen off must close the link: the AC sees itself logged out and netWorkIsconn drops.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(AppDriver.waitFor(() -> !ac(MAC1).isLoggedIn(), WAIT));
		assertFalse(GreeApplication.netWorkIsconn);

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// USER_PRESENT after SCREEN_ON stands for unlocking the phone.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// No dialog on screen means the reconnect finished without leaving its connecting dialog
		// up.
		assertTrue(AppDriver.waitFor(() -> GreeApplication.netWorkIsconn && MAC1.equals(GreeApplication.controlledMAC)
				&& !LanFixture.dialogShowing(), WAIT));
		assertEquals(NAME1, text(home, R.id.airname));
		assertFalse(home.isFinishing());
		// AC1 is on, so this tap turning it off proves the resumed link controls it.
		home.findViewById(R.id.Common_power_home).performClick();
		assertTrue(AppDriver.waitFor(() -> !ac(MAC1).isPower(), WAIT));
	}

	/** The LAN rules: one row per MAC however often it answers; an unchanged push does not repaint; a bad checksum is refused; a packet split across two reads is joined; a link that reconnects after lost heartbeats stays. */
	@Test
	public void lanRules() {
		NetWorkActivity net = LanFixture.openList();
		assertTrue(LanFixture.waitRows(net, NAME1, NAME2));
		// 五次搜索，每台空调每次都回应：每个 MAC 仍只一行
		assertTrue(AppDriver.waitFor(() -> !LanFixture.dialogShowing(), WAIT));
		// The search ran again while the dialog was up and each AC answered every time, yet
		// exactly two rows remain.
		assertEquals(2, LanFixture.names(net).size());

		HomeActivity home = LanFixture.connect(net, NAME1);
		View modeTab = home.findViewById(R.id.subTabModeView);
		home.findViewById(R.id.Direction_tab_mode).performClick();
		// The open mode tab is the marker: a repaint would close it, as the GONE check after the
		// checksum step shows.
		assertEquals(View.VISIBLE, modeTab.getVisibility());
		// 控制帧带手机时钟的分钟：发出和回推须在同一分钟内
		AppDriver.waitFor(() -> LocalTime.now().getSecond() < 50, 15000);
		// 空调回推的状态就是应用刚发的：不重画（打开的模式栏保持打开）。GreeApplication.content 在解析状态时写入
		GreeApplication.content = null;
		home.send();
		assertTrue(AppDriver.waitFor(() -> LanFixture.synced(MAC1), WAIT));
		// A 500 ms pause: the condition never holds, so waitFor just runs out; a late repaint
		// would show up in the check below.
		AppDriver.waitFor(() -> false, 500);
		assertEquals(View.VISIBLE, modeTab.getVisibility());

		// 校验和错误的推送被丢弃
		GreeApplication.content = null;
		ac(MAC1).setBadChecksum(true);
		ac(MAC1).pushMode(4);
		// For 3 s no status may be parsed, so the mode text keeps the value from before the push.
		assertFalse(AppDriver.waitFor(() -> GreeApplication.content != null, 3000));
		assertEquals("制冷", text(home, R.id.ModeText));
		ac(MAC1).setBadChecksum(false);
		// The same mode-4 state is sent again with a good checksum, and it shows as 制热; the
		// repaint also closes the mode tab.
		ac(MAC1).pushStatus();
		assertTrue(AppDriver.waitFor(() -> "制热".equals(text(home, R.id.ModeText)), WAIT));
		assertEquals(View.GONE, modeTab.getVisibility());

		// 分两次读到的包拼起来处理
		ac(MAC1).setSplitWrites(true);
		// Mode 1 shows as 制冷 only if the two halves of the write were joined into one packet.
		ac(MAC1).pushMode(1);
		assertTrue(AppDriver.waitFor(() -> "制冷".equals(text(home, R.id.ModeText)), WAIT));

		// 空调三次不回心跳：通道重连、重新登录后仍在控制这台空调
		int logins = ac(MAC1).getLogins();
		ac(MAC1).muteHeartbeats(3);
		// Up to 60 s are allowed for three missed heartbeats, the reconnect and the new login.
		assertTrue(AppDriver.waitFor(() -> ac(MAC1).getLogins() > logins, 60000));
		// A 3 s pause before the check, so a later drop of control would also show.
		AppDriver.waitFor(() -> false, 3000);
		assertEquals(MAC1, GreeApplication.controlledMAC);
	}

	private static String text(android.app.Activity activity, int id) {
		// Searches the whole decor view, so any view in the activity's window is found by its id.
		return LanFixture.text(activity.getWindow().getDecorView(), id);
	}
}
