/*
 * Drives QR-based setup of an AC through NetWorkActivity and MipcaActivityCapture under
 * Robolectric, with LanFixture supplying the ACs and the shadow Wi-Fi and connectivity managers
 * scripting the phone's network. Every test goes through scan: open the list, open the scanner,
 * fire the preview surface callbacks, then feed the scanner's camera one NV21 frame built by nv21
 * that holds the QR code. Whether NetworkchangeBroadcastReceiver is registered, as read by
 * waitingForNetwork, shows whether the app is waiting for a joined network to come up. setUp
 * starts LanFixture and puts the phone on a connected Wi-Fi with an IP; tearDown stops it.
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

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.talveren.smart.activity.MipcaActivityCapture;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.activity.SettingAirconditionActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.application.NetworkchangeBroadcastReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;

/** QR setup (issue 9): a code fed to the scanner as a camera frame; Robolectric's Wi-Fi stands in for joining the AC's network. */
@RunWith(RobolectricTestRunner.class)
public class QrTest {

	/** The AC's own network (SSID, WEP key) and the rest of a code made for AC1. */
	private static final String SSID = "AC-" + MAC1, KEY = "a1b2c";
	/**
	 * Five fields joined by ":::": SSID, key, MAC and two further values; shortCodeIsRefused drops
	 * the last one to get four.
	 */
	private static final String CODE = SSID + ":::" + KEY + ":::" + MAC1 + ":::101:::3.3.0";

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The shadows of these two managers are how the tests script the Wi-Fi and connectivity state
	 * the app reads.
	 */
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
	private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

	@Before
	public void setUp() throws Exception {
		LanFixture.start();
		// 手机在家里的 WiFi 上，已拿到 IP；移动数据未连接
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		// Starting on a connected Wi-Fi with an IP lets the app's LAN search run before any scan.
		wifiOn("Home-WiFi", "192.168.1.20");
	}

	@After
	public void tearDown() {
		LanFixture.stop();
	}

	/** Job 1: the code's Wi-Fi is joined; once it is up the app finds the AC, logs in and opens its settings. */
	@Test
	public void scanJoinsAcWifiAndOpensItsSettings() throws Exception {
		scan(CODE);
		// Registering the receiver marks the moment the app has joined the code's network and
		// begun waiting for it.
		assertTrue(AppDriver.waitFor(this::waitingForNetwork, WAIT));
		// getLastEnabledNetwork gives a pair whose first item is the network id, used here to
		// fetch the configuration the app added.
		WifiConfiguration joined = shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
		// Android stores ASCII SSIDs and WEP keys inside double quotes, so the expected values are
		// quoted.
		assertEquals("\"" + SSID + "\"", joined.SSID);
		assertEquals("\"" + KEY + "\"", joined.wepKeys[0]);

		// 连上空调自己的网络：只看得见这台空调
		ac(MAC2).close();
		// The phone now reports the AC's own SSID with an IP, which is what the app waits for.
		wifiOn(SSID, "192.168.1.100");
		// 网络变化的广播可能连来两次：只报一次
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// follow returns the settings screen these broadcasts lead to; the checks below then hold
		// for that single screen.
		SettingAirconditionActivity settings = AppDriver.follow(SettingAirconditionActivity.class, WAIT);
		assertNotNull(settings);
		assertEquals(MAC1, GreeApplication.controlledMAC);
		assertTrue(ac(MAC1).isLoggedIn());
		assertTrue(AppDriver.texts(settings).toString(), AppDriver.texts(settings).contains(NAME1));
		// The receiver is gone once the network is up, so the wait has ended.
		assertFalse(waitingForNetwork());
	}

	/** Job 2: a code with four fields is refused: no connecting, nothing joined. */
	@Test
	public void shortCodeIsRefused() throws Exception {
		NetWorkActivity net = scan(SSID + ":::" + KEY + ":::" + MAC1 + ":::101");
		// 什么都不该发生：等一会儿再看
		AppDriver.waitFor(() -> false, 1000);
		assertNull(shadowOf(wifi).getLastEnabledNetwork());
		assertTrue(wifi.getConfiguredNetworks().isEmpty());
		assertFalse(waitingForNetwork());
		assertFalse(LanFixture.dialogShowing());
		// Both ACs are still listed, so a refused code leaves the search results alone.
		assertTrue(LanFixture.waitRows(net, NAME1, NAME2));
	}

	/** Job 3: Wi-Fi off is switched on but gets no IP within the tries: nothing is joined, the dialog closes, the list is cleared. */
	@Test
	public void noIpFailsAndClearsList() throws Exception {
		// Wi-Fi off and disconnected makes the app switch Wi-Fi on itself and then wait for an IP
		// that never comes.
		wifi.setWifiEnabled(false);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		NetWorkActivity net = scan(CODE);
		assertTrue(LanFixture.dialogShowing());
		assertTrue(AppDriver.waitFor(wifi::isWifiEnabled, WAIT));
		assertTrue(LanFixture.waitRows(net, NAME1, NAME2));
		// 30 s rather than WAIT gives the app's attempts to get an IP time to run out.
		assertTrue(AppDriver.waitFor(() -> LanFixture.names(net).isEmpty() && !LanFixture.dialogShowing(), 30000));
		// Nothing enabled and no receiver left means the app gave up without joining.
		assertNull(shadowOf(wifi).getLastEnabledNetwork());
		assertFalse(waitingForNetwork());
	}

	/** Opens the list, waits for its search, taps scanlifeBT and shows the code to the camera; returns the list it goes back to. */
	private NetWorkActivity scan(String text) throws Exception {
		NetWorkActivity net = LanFixture.openList();
		assertTrue(LanFixture.waitRows(net, NAME1, NAME2));
		// The scanner button is tapped only after the list's search dialog has closed.
		assertTrue(AppDriver.waitFor(() -> !LanFixture.dialogShowing(), WAIT));
		net.findViewById(R.id.scanlifeBT).performClick();
		MipcaActivityCapture capture = AppDriver.follow(MipcaActivityCapture.class, WAIT);
		// The capture screen shows its title ("scan") and the hint to put the code inside the
		// frame.
		assertTrue(AppDriver.texts(capture).containsAll(Arrays.asList("扫一扫", "将二维码放入框内即可自动扫描")));
		// 预览界面出现：SurfaceView 的 surface 建好（Android 会这样回调）
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.findViewById(R.id.preview_view))
				.getFakeSurfaceHolder();
		// The fake holder records callbacks but never invokes them, so each one is called by hand
		// with that holder.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The private field is read by name; renaming it makes getDeclaredField throw
		// NoSuchFieldException.
		Field f = MipcaActivityCapture.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(capture);
		// The frame is built at the camera's preview size, so its length fits the buffer the
		// decoder expects.
		Camera.Size size = camera.getParameters().getPreviewSize();
		// Delivers the bytes to the preview callback the capture screen set on the camera, as one
		// camera frame.
		shadowOf(camera).invokePreviewCallback(nv21(text, size.width, size.height));
		NetWorkActivity back = AppDriver.follow(NetWorkActivity.class, WAIT);
		// A successful decode closes the scanner and returns to the list.
		assertTrue(capture.isFinishing());
		return back;
	}

	/** The QR code of text in the middle of a width x height NV21 frame (luminance plane, then neutral chroma). */
	private static byte[] nv21(String text, int width, int height) throws Exception {
		// For a 640x480 preview: min is 480, times 3 / 4 gives a 360-pixel square.
		int side = Math.min(width, height) * 3 / 4;
		// QRCodeWriter leaves a light margin around the modules inside the requested size.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		// Luminance plane of width*height bytes, then half that for interleaved chroma: 640x480
		// gives 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[width * height * 3 / 2];
		// 0x80 leaves the chroma neutral; the loop below overwrites only the first width*height
		// bytes, the luminance plane.
		Arrays.fill(frame, (byte) 0x80);
		// Centres the code: (640 - 360) / 2 = 140 from the left and (480 - 360) / 2 = 60 from the
		// top.
		int left = (width - side) / 2, top = (height - side) / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels outside the square are light, so the code sits on a light background.
				boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
				// Luminance near 16 for dark modules and near 240 for light ones gives the decoder
				// full contrast.
				frame[y * width + x] = (byte) (dark ? 0x10 : 0xF0);
			}
		}
		return frame;
	}

	/** Wi-Fi on and connected to ssid, with ip (null: none yet), as Android shows it. */
	private void wifiOn(String ssid, String ip) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		// A null ip leaves the connection with no address, the "connected but no IP yet" state.
		shadowOf(info).setInetAddress(ip == null ? null : InetAddress.getByName(ip));
		shadowOf(wifi).setConnectionInfo(info);
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, true);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
		// Marking the Wi-Fi entry active makes getActiveNetworkInfo report Wi-Fi connected,
		// alongside the mobile entry setUp left disconnected.
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	/** True while the app's network-change receiver is registered (after joining, until the network is up). */
	private boolean waitingForNetwork() {
		// getReceiversForIntent lists the registered receivers whose filters match
		// CONNECTIVITY_ACTION.
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(
				ConnectivityManager.CONNECTIVITY_ACTION)).stream().anyMatch(r -> r instanceof NetworkchangeBroadcastReceiver);
	}
}
