/*
 * Exercises SettingAirconditionActivity, the list's reboot button and the firmware-upgrade offer
 * under Robolectric, against StandInAC devices started through LanFixture and, for binding, a
 * StandInCloud. Most tests reach the settings screen through settings, which connects AC1, returns
 * to the list from Home and taps AC1's row, storing that list in net so back can resume it later.
 * Results are checked on the AC side through the StandInAC.Ac getters after the app sends its
 * changes, and on the app side through toasts and the dialogs ShadowDialog records. setUp clears
 * static GreeApplication fields so values left by an earlier test do not carry into the next.
 */
package com.talveren.smart;

import static com.talveren.smart.LanFixture.MAC1;
import static com.talveren.smart.LanFixture.NAME1;
import static com.talveren.smart.LanFixture.NAME2;
import static com.talveren.smart.LanFixture.WAIT;
import static com.talveren.smart.LanFixture.ac;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.activity.SettingAirconditionActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.net.WebSocketChannel;
import com.talveren.smart.widget.AirUpdateDialogWidget;
import com.talveren.standin.StandInAC;
import com.talveren.standin.StandInCloud;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The AC settings screen, reboot and firmware upgrade (issue 7) against the stand-in ACs, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** A third AC whose version (3.1.0) is below the bundled image's (3.2.1). */
	static final String OLD = "书房空调", OLD_MAC = "f4911e000003";

	/**
	 * Set by settings; back(net) resumes it once the settings screen above it closes.
	 */
	private NetWorkActivity net;
	/**
	 * Only bindAndUnbind starts a cloud; every other test leaves it null, so tearDown stops it
	 * only when set.
	 */
	private StandInCloud cloud;

	@Before
	public void setUp() throws Exception {
		LanFixture.start();
		// These fields are static and would otherwise hold an earlier test's toast, MAC or pending
		// upgrade.
		GreeApplication.mToast = null;
		GreeApplication.NetChangeMAC = null;
		GreeApplication.nowUpdateAir = null;
	}

	@After
	public void tearDown() throws Exception {
		LanFixture.stop();
		if (cloud != null) {
			cloud.stop();
		}
	}

	/** Job 23: tapping the connected AC's row on the list opened from Home shows that AC's settings. */
	@Test
	public void rowOpensTheAcsSettings() {
		SettingAirconditionActivity s = settings(null);
		// The screen shows AC1's stored router, security, key, name and admin user as text.
		assertTrue(AppDriver.texts(s).containsAll(Arrays.asList("空调设置", "连接路由器", "Home-WiFi", "WPA2-PSK AES", "12345678",
				NAME1, "admin", "绑定", "恢复出厂设置")));
	}

	/** Job 24: type, SSID from the Wi-Fi list, security, key and name saved: the AC holds them, reboots, is listed by its new name. */
	@Test
	public void networkAndNameSavedThenRebootAndNewName() {
		// Order matters: Office-WiFi is item 0 of the list that row 2 opens.
		ScanResult office = new ScanResult(), home = new ScanResult();
		office.SSID = "Office-WiFi";
		home.SSID = "Home-WiFi";
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(office, home));
		SettingAirconditionActivity s = settings(null);
		// Item 0 of row 1 arrives at the AC as net type 0.
		pick(s, R.id.tableRow1, 0);
		pick(s, R.id.tableRow2, 0);
		// Item 6 of row 3 is expected to reach the AC as mode 7.
		pick(s, R.id.tableRow3, 6);
		type(s, R.id.secrettext, "abcdefgh12");
		type(s, R.id.aricondtionname, "主卧空调");
		save(s);
		// Without this resume the list would not come back to the front to search again and pick
		// up the new name.
		back(net);

		StandInAC.Ac ac = ac(MAC1);
		// Saving network settings makes the AC reboot exactly once.
		assertTrue(AppDriver.waitFor(() -> ac.getReboots() == 1, WAIT));
		assertEquals(Arrays.asList(0, "Office-WiFi", 7, "abcdefgh12", "主卧空调"),
				Arrays.asList(ac.getNetType(), ac.getNetName(), ac.getNetMode(), ac.getNetKey(), ac.getName()));
		assertTrue(LanFixture.waitRows(net, "主卧空调", NAME2));
	}

	/** Job 25: admin user and password; entries that differ show their message and send nothing. */
	@Test
	public void adminUserAndPassword() {
		SettingAirconditionActivity s = settings(null);
		type(s, R.id.loadname, "root");
		type(s, R.id.newpass, "pw1234");
		type(s, R.id.confrimpass, "pw9999");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		s.findViewById(R.id.commonback).performClick();
		assertTrue(toast("两次输入的密码不一致"));
		// The same latest dialog means the mismatch stopped the save dialog from opening; only the
		// toast appeared.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		type(s, R.id.confrimpass, "pw1234");
		save(s);
		// With matching entries the save closes the screen, and the AC then reports the new user
		// and password.
		assertTrue(s.isFinishing());
		assertTrue(AppDriver.waitFor(() -> "root".equals(ac(MAC1).getUserName()) && "pw1234".equals(ac(MAC1).getUserPasswd()), WAIT));
	}

	/** Job 26: bind to a family from the cloud's user info, then unbind; toasts and the button follow the AC's pushes. */
	@Test
	public void bindAndUnbind() throws Exception {
		// The app is pointed at this cloud's address and WebSocket port before the list opens, so
		// the login goes there.
		cloud = StandInCloud.start(0, 0);
		cloud.addUser(CloudFixture.USER, CloudFixture.PASS);
		String family = cloud.addFamily("我的家", "", CloudFixture.USER);
		GreeApplication.netAdd = cloud.address();
		GreeApplication.websocketport = "" + cloud.wsPort();
		// Cleared so no key or flag from an earlier test carries into this login.
		GreeApplication.rKey = "";
		WebSocketChannel.isAuth = false;
		NetWorkActivity list = LanFixture.openList();
		assertTrue(LanFixture.waitRows(list, NAME1, NAME2));
		CloudFixture.confirm(CloudFixture.tapUser(list), CloudFixture.USER, CloudFixture.PASS);
		// The user button turning to 注销 (log out) marks a finished login.
		assertTrue(AppDriver.waitFor(() -> "注销".equals(CloudFixture.userButton(list)), WAIT));
		assertTrue(LanFixture.waitRows(list, NAME1, NAME2));

		// Connects AC1 from this logged-in list instead of opening a new one.
		SettingAirconditionActivity s = settings(list);
		Button ok = s.findViewById(R.id.okBt);
		ok.performClick();
		// Item 0 of the family list is the only family added, so the AC's family id must equal the
		// one addFamily returned.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Read without waiting: the "binding…" toast must already be shown by the time the click
		// returns.
		assertEquals("正在绑定…", ShadowToast.getTextOfLatestToast());
		assertTrue(toast("绑定成功"));
		// The button text switches only after the AC's push, hence the wait.
		assertTrue(AppDriver.waitFor(() -> "解除绑定".equals(ok.getText().toString()), WAIT));
		assertTrue(ac(MAC1).isBound());
		assertEquals(family, ac(MAC1).getFamilyId());

		ok.performClick();
		// Unbinding asks for confirmation first; ok taps its positive button.
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(toast("解除绑定成功"));
		assertTrue(AppDriver.waitFor(() -> "绑定".equals(ok.getText().toString()), WAIT));
		assertFalse(ac(MAC1).isBound());
	}

	/** Job 29: a confirmed factory reset closes the screen and puts the AC back at its defaults. */
	@Test
	public void factoryReset() {
		// A mode other than the default, so the reset's return to mode 1 is visible.
		ac(MAC1).pushMode(4);
		SettingAirconditionActivity s = settings(null);
		s.findViewById(R.id.recoveFactory).performClick();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(s.isFinishing());
		StandInAC.Ac ac = ac(MAC1);
		assertTrue(AppDriver.waitFor(() -> ac.getResets() == 1, WAIT));
		assertFalse(ac.isPower());
		// After the reset the AC is off and in mode 1.
		assertEquals(1, ac.getMode());
	}

	/** Job 28: rebootBT reboots the connected AC; the list searches again and finds it back. */
	@Test
	public void rebootSearchesAgain() {
		HomeActivity home = LanFixture.home(NAME1);
		home.findViewById(R.id.Direction_tab_network).performClick();
		NetWorkActivity list = AppDriver.follow(NetWorkActivity.class, WAIT);
		list.findViewById(R.id.rebootBT).performClick();
		StandInAC.Ac ac = ac(MAC1);
		// The reboot drops the app's login on the AC; the search dialog then shows while the list
		// looks for ACs again.
		assertTrue(AppDriver.waitFor(() -> ac.getReboots() == 1 && !ac.isLoggedIn(), WAIT));
		assertTrue(LanFixture.dialogShowing());
		// The AC being logged in again means the new search reached it.
		assertTrue(AppDriver.waitFor(ac::isLoggedIn, WAIT));
		assertTrue(LanFixture.waitRows(list, NAME1, NAME2));
	}

	/** Job 27: "ON" on an AC below the bundled version offers the upgrade; confirming sends every block with progress. */
	@Test
	public void upgradeSendsEveryBlock() throws Exception {
		// After the upgrade the AC reports 3.2.1 as its version.
		old().setUpgradeVersion("3.2.1");
		NetWorkActivity list = LanFixture.openList();
		offer(list).findViewById(R.id.confirmId).performClick();
		assertTrue(toast("空调升级成功"));
		assertEquals("3.2.1", ac(OLD_MAC).getVersion());
		// The upgrade's progress dialog ends at 2 and is closed.
		assertEquals(2, progress().getProgress());
		assertFalse(progress().isShowing());
	}

	/** Job 27: "don't ask again" with cancel connects as usual, and the next "ON" connects without asking. */
	@Test
	public void declinedUpgradeIsRemembered() throws Exception {
		old();
		NetWorkActivity list = LanFixture.openList();
		AirUpdateDialogWidget dialog = offer(list);
		((CheckBox) dialog.findViewById(R.id.checkBox1)).setChecked(true);
		dialog.findViewById(R.id.cancelId).performClick();
		HomeActivity home = AppDriver.follow(HomeActivity.class, WAIT);
		assertTrue(AppDriver.texts(home).contains(OLD));

		home.findViewById(R.id.Direction_tab_network).performClick();
		NetWorkActivity again = AppDriver.follow(NetWorkActivity.class, WAIT);
		assertTrue(LanFixture.waitRows(again, OLD));
		// Offers counted before the tap; an unchanged count afterwards means no upgrade dialog was
		// shown.
		int offers = offers();
		LanFixture.row(again, OLD).findViewById(R.id.switchOnTextView).performClick();
		assertTrue(AppDriver.waitFor(again::isFinishing, WAIT));
		assertEquals(offers, offers());
		assertEquals(OLD_MAC, GreeApplication.controlledMAC);
	}

	/** A device version that is not digits offers no upgrade: "ON" connects. */
	@Test
	public void unreadableVersionConnects() throws Exception {
		// The same AC as old() but with version 3.1.0b and without pushPower.
		StandInAC.start(Arrays.asList(new StandInAC.Ac(OLD, OLD_MAC, "103", "3.1.0b", "127.0.0.4")));
		NetWorkActivity list = LanFixture.openList();
		// Waits for the search dialog to close before tapping, as offer does.
		assertTrue(AppDriver.waitFor(() -> !LanFixture.dialogShowing(), WAIT));
		assertTrue(LanFixture.waitRows(list, OLD));
		LanFixture.row(list, OLD).findViewById(R.id.switchOnTextView).performClick();
		assertTrue(AppDriver.waitFor(list::isFinishing, WAIT));
		assertEquals(OLD_MAC, GreeApplication.controlledMAC);
	}

	/**
	 * The upgrade's failure paths. A block lost once is sent again after 2 s (the resend goes out while an AC is controlled)
	 * and the upgrade ends well, with no failure after it; a block lost twice fails after 4 s; a bad MD5 ends in the
	 * AC's "Upgrade Init Fault!".
	 */
	@Test
	public void upgradeFailurePaths() throws Exception {
		StandInAC.Ac ac = old();
		HomeActivity home = LanFixture.home(NAME1);
		home.findViewById(R.id.Direction_tab_network).performClick();
		NetWorkActivity list = AppDriver.follow(NetWorkActivity.class, WAIT);

		// Block 1 is lost once, so the upgrade needs one resend.
		ac.loseBlock(1, 1);
		offer(list).findViewById(R.id.confirmId).performClick();
		long start = System.currentTimeMillis();
		assertTrue(toast("空调升级成功"));
		// The bound sits 0.5 s below the 2 s resend, so a resend that fires a little early still
		// passes.
		assertTrue(System.currentTimeMillis() - start >= 1500);
		// 成功之后不再报失败（rHandler 40 会清掉 nowUpdateAir）
		assertFalse(AppDriver.waitFor(() -> GreeApplication.nowUpdateAir == null, 5000));

		// Block 1 is now lost twice, which ends in failure.
		ac.loseBlock(1, 2);
		offer(list).findViewById(R.id.confirmId).performClick();
		start = System.currentTimeMillis();
		assertTrue(toast("空调升级失败"));
		// The bound sits 0.5 s below the 4 s failure, for the same reason.
		assertTrue(System.currentTimeMillis() - start >= 3500);
		assertFalse(progress().isShowing());

		ac.setBadMd5(true);
		offer(list).findViewById(R.id.confirmId).performClick();
		assertTrue(toast("空调升级失败"));
		assertFalse(progress().isShowing());
		// After the failed attempts the AC still reports 3.1.0.
		assertEquals("3.1.0", ac.getVersion());
	}

	/** The settings screen's rules: name length (UTF-8 bytes) and spaces, admin entry length, key length per security mode. */
	@Test
	public void settingsRules() {
		SettingAirconditionActivity s = settings(null);
		// Nine CJK characters are 27 bytes in UTF-8 and are rejected, clearing the field; eight
		// are 24 bytes and are kept.
		EditText name = type(s, R.id.aricondtionname, "一二三四五六七八九");
		assertEquals("", name.getText().toString());
		assertTrue(toast("输入内容过长"));
		type(s, R.id.aricondtionname, "一二三四五六七八");
		assertEquals("一二三四五六七八", name.getText().toString());
		// The space is removed from the text rather than the whole entry being refused.
		type(s, R.id.aricondtionname, "客厅 空调");
		assertEquals("客厅空调", name.getText().toString());
		assertTrue(toast("不能输入空格"));
		// The 15-character admin name is cleared; "ad min" loses its space and becomes "admin".
		assertEquals("", type(s, R.id.loadname, "administrator15").getText().toString());
		assertEquals("admin", type(s, R.id.loadname, "ad min").getText().toString());

		// 路由器（net_type 0）下各安全模式的密码长度：不合格时留在本页，什么也不发
		String[][] bad = { { "1", "1234" }, { "1", "012345678g" }, { "3", "123456789012" }, { "3", "0123456789abcdef01234567ag" },
				{ "5", "1234567" } };
		// Each bad key: item 1 rejects 4 characters and a 10-character key with g; item 3 rejects
		// 12 characters and a 26-character key with g; item 5 rejects 7 characters.
		for (String[] b : bad) {
			pick(s, R.id.tableRow3, Integer.parseInt(b[0]));
			type(s, R.id.secrettext, b[1]);
			save(s);
			assertFalse(b[1], s.isFinishing());
		}
		// The 10-digit key for item 1 passes, and the AC later reports it as mode 2.
		pick(s, R.id.tableRow3, 1);
		type(s, R.id.secrettext, "0123456789");
		// 密码改对了、名字却清空：留在本页，什么也不发
		type(s, R.id.aricondtionname, "");
		save(s);
		assertFalse(s.isFinishing());
		type(s, R.id.aricondtionname, "客厅空调");
		save(s);
		assertTrue(s.isFinishing());
		assertTrue(AppDriver.waitFor(() -> "0123456789".equals(ac(MAC1).getNetKey()), WAIT));
		assertEquals(2, ac(MAC1).getNetMode());
		assertEquals("客厅空调", ac(MAC1).getName());
	}

	// ---------------------------------------------------------------- steps

	/** Connects AC1 from the list (opened when null), goes back to the list from Home, taps AC1's row: the settings screen. */
	private SettingAirconditionActivity settings(NetWorkActivity list) {
		// A null list means LanFixture opens one through Home; otherwise AC1 is connected from the
		// given list.
		HomeActivity home = list == null ? LanFixture.home(NAME1) : LanFixture.connect(list, NAME1);
		home.findViewById(R.id.Direction_tab_network).performClick();
		net = AppDriver.follow(NetWorkActivity.class, WAIT);
		assertTrue(LanFixture.waitRows(net, NAME1));
		ExpandableListView rows = net.findViewById(R.id.networkListView);
		View row = LanFixture.row(net, NAME1);
		// performItemClick runs the list's item-click listener with the row's real position, as a
		// tap would.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		SettingAirconditionActivity s = AppDriver.follow(SettingAirconditionActivity.class, WAIT);
		assertNotNull(s);
		return s;
	}

	/** Taps a row of the settings screen and the item of the list it opens. */
	private static void pick(Activity s, int row, int item) {
		s.findViewById(row).performClick();
		// clickOnItem selects an item in the list dialog the row just opened, the latest
		// AlertDialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Types into a field as a user does (the field has the focus). */
	private static EditText type(Activity s, int id, String text) {
		EditText e = s.findViewById(id);
		e.requestFocus();
		e.setText(text);
		return e;
	}

	/** Back (commonback) and the save dialog's OK. */
	private static void save(Activity s) {
		s.findViewById(R.id.commonback).performClick();
		// Every save ends in a confirmation dialog, so this waits for it to close before the test
		// reads results.
		ok(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The dialog's OK; its listener runs from the main looper. */
	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog closing marks the end of its listener's run.
		assertTrue(AppDriver.waitFor(() -> !dialog.isShowing(), WAIT));
	}

	/** The screen below comes to the front again when the one above closes. */
	private static void back(Activity a) {
		// Calls onResume directly, since the list was not started through a controller that could
		// resume it.
		new Instrumentation().callActivityOnResume(a);
	}

	/** Waits for a new toast with this text. */
	private static boolean toast(String text) {
		int before = ShadowToast.shownToastCount();
		// Counting shown toasts keeps an earlier toast with the same text from matching.
		return AppDriver.waitFor(() -> ShadowToast.shownToastCount() > before && text.equals(ShadowToast.getTextOfLatestToast()), WAIT);
	}

	/** Starts the third AC, below the bundled version. */
	private static StandInAC.Ac old() throws Exception {
		StandInAC.Ac ac = new StandInAC.Ac(OLD, OLD_MAC, "103", "3.1.0", "127.0.0.4");
		StandInAC.start(Arrays.asList(ac));
		ac.pushPower(true);
		return ac;
	}

	/** Waits for the old AC's row, taps its "ON" and returns the upgrade dialog the app offers. */
	private static AirUpdateDialogWidget offer(NetWorkActivity list) {
		// The search must be over and the old AC listed before its "ON" can be tapped.
		assertTrue(AppDriver.waitFor(() -> !LanFixture.dialogShowing(), WAIT));
		assertTrue(LanFixture.waitRows(list, OLD));
		int before = offers();
		LanFixture.row(list, OLD).findViewById(R.id.switchOnTextView).performClick();
		assertTrue(AppDriver.waitFor(() -> offers() > before, WAIT));
		// getShownDialogs keeps every dialog shown in this test in order, so the newest offer is
		// the last upgrade dialog.
		return (AirUpdateDialogWidget) shown(AirUpdateDialogWidget.class).get(offers() - 1);
	}

	private static int offers() {
		return shown(AirUpdateDialogWidget.class).size();
	}

	/** The upgrade's progress dialog (max 255), shown at least once. */
	private static ProgressDialog progress() {
		// The max of 255 tells the upgrade's progress dialog apart from other progress dialogs;
		// get() throws NoSuchElementException if none was shown.
		return (ProgressDialog) shown(ProgressDialog.class).stream().filter(d -> ((ProgressDialog) d).getMax() == 255).findFirst().get();
	}

	private static List<Dialog> shown(Class<?> cls) {
		List<Dialog> out = new ArrayList<Dialog>();
		// Dialogs shown earlier in the same test stay in this list even once dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (cls.isInstance(d)) {
				out.add(d);
			}
		}
		return out;
	}
}
