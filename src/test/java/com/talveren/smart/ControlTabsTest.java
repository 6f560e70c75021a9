/*
 * Tests the timer, sleep, silence/auxiliary/ventilation, skin, comfort and room layout screens
 * under Robolectric against LanFixture's AC for MAC1, and checks the control and settings frame
 * codecs directly. UI tests open screens from HomeActivity, act on them, and poll ctl() and set()
 * for the bytes the AC holds and synced() for the app having taken in its answer. The two frame
 * tests instead reset AirCtrlDB with LoadFromDefaultValue, build frames with ByteOrder.getData or
 * sendcoustomer, and feed a synthetic status through RecvACFuncPack2 to read AirCtrlDB back. Those
 * two clear message 23 from BaseActivity.handler at the end. The fixture is started and stopped
 * around each test.
 */
package com.talveren.smart;

import static com.talveren.smart.LanFixture.MAC1;
import static com.talveren.smart.LanFixture.NAME1;
import static com.talveren.smart.LanFixture.WAIT;
import static com.talveren.smart.LanFixture.ac;
import static com.talveren.smart.LanFixture.synced;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.activity.CustomerActivity;
import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.activity.RoomlayoutActivity;
import com.talveren.smart.activity.SingleSleepActivity;
import com.talveren.smart.activity.SleepMainActivity;
import com.talveren.smart.activity.SupplyAirActivity;
import com.talveren.smart.activity.TimerActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.business.ByteOrder;
import com.talveren.smart.widget.HorizantalSeekBar;
import com.talveren.smart.widget.SleepLine;
import com.widget.time.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The control screens' jobs (issue 5, jobs 6-10) against a stand-in AC, and the frame rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ControlTabsTest {

	@Before
	public void setUp() throws Exception {
		LanFixture.start();
	}

	@After
	public void tearDown() {
		LanFixture.stop();
	}

	/** Job 6: the on-timer every day at the wheels' time, the AC's repeat and switch-off show; then the off-timer once. */
	@Test
	public void timerOnEveryDay() {
		TimerActivity timer = open(LanFixture.home(NAME1), R.id.Direction_tab_timer, TimerActivity.class);
		timer.findViewById(R.id.timerontext1).performClick();
		timer.findViewById(R.id.timersetText).performClick();
		WheelView hours = (WheelView) timer.findViewById(R.id.hours), mins = (WheelView) timer.findViewById(R.id.mins);
		roll(hours, 3);
		roll(mins, 20);
		// The chosen time in minutes since midnight; for example 3:20 gives 200.
		int at = hours.getCurrentItem() * 60 + mins.getCurrentItem();
		timer.findViewById(R.id.cycleText).performClick();
		timer.findViewById(R.id.timer_radio_daily).performClick();
		timer.findViewById(R.id.timerontext).performClick();
		// 定时开：字节 16 bit5，每天：字节 30 bit7，开机时刻：字节 32 低 3 位 + 字节 33
		assertTrue(AppDriver.waitFor(() -> (ctl(16) & 0x20) != 0 && (ctl(30) & 0xc0) == 0x80
				&& ((ctl(32) & 7) << 8 | ctl(33)) == at && synced(MAC1), WAIT));
		assertEquals(R.drawable.swith_on, bg(timer, R.id.timeronofflayout));

		// 0x40 in the top two bits of byte 30 selects working days, and the radio button must
		// follow.
		ac(MAC1).pushControl(30, 0xc0, 0x40);
		assertTrue(AppDriver.waitFor(() -> ((RadioButton) timer.findViewById(R.id.timer_radio_working_day)).isChecked(), WAIT));
		ac(MAC1).pushControl(16, 0x20, 0);
		assertTrue(AppDriver.waitFor(() -> bg(timer, R.id.timeronofflayout) == R.drawable.swith_off, WAIT));

		// 定时关（一次），5 小时后：字节 16 bit4，字节 30 bits5-4 为 0
		timer.findViewById(R.id.timerofftext1).performClick();
		timer.findViewById(R.id.timersetText).performClick();
		roll(hours, 5);
		timer.findViewById(R.id.timerontext).performClick();
		assertTrue(AppDriver.waitFor(() -> (ctl(16) & 0x30) == 0x10 && (ctl(30) & 0x30) == 0 && synced(MAC1), WAIT));
		assertEquals(R.drawable.swith_on, bg(timer, R.id.timeronofflayout));

		// 空调报的定时关剩余分钟数（字节 14 低 4 位 + 字节 15）正好到 24 点：关机时刻为 0 点 0 分
		AppDriver.waitFor(() -> LocalTime.now().getSecond() < 50, 15000);
		// Minutes left to midnight; at 22:15 that is 1440 − 1335 = 105.
		int rest = 24 * 60 - (LocalTime.now().getHour() * 60 + LocalTime.now().getMinute());
		// Split under the masks: 105 = 0x69 puts 9 in the low nibble of byte 14 and 105 >> 4 = 6
		// in byte 15.
		ac(MAC1).pushControl(14, 0x0f, rest);
		ac(MAC1).pushControl(15, 0x7f, rest >> 4);
		// Now plus the remaining minutes is midnight, so the app's off-timer must read 0:00.
		assertTrue(AppDriver.waitFor(() -> AirCtrlDB.mPowerOffTimer.mHours == 0 && AirCtrlDB.mPowerOffTimer.mMin == 0, WAIT));
	}

	/** Job 7: the nap and DIY switches reach the AC, the AC's expert sleep shows; a dragged DIY point is sent, a pushed one drawn. */
	@Test
	public void sleepKindsAndDiyCurve() throws Exception {
		SleepMainActivity sleep = open(LanFixture.home(NAME1), R.id.Direction_tab_sleep, SleepMainActivity.class);
		// The fourth switch is cell 3, sent as byte 5 bit 3 plus byte 17 bit 7 (0x80).
		tapWhenClickable(sleep, R.id.shuimian4on);
		assertTrue(AppDriver.waitFor(() -> (ctl(17) & 0x90) == 0x80 && (ctl(5) & 0x08) != 0 && synced(MAC1), WAIT));
		assertEquals(R.drawable.swith_on, bg(sleep, R.id.shuimian4));

		ac(MAC1).pushControl(5, 0x08, 0);
		// Byte 5 bit 3 clear and byte 17 0x10 is cell 1, so the second switch turns on and the
		// fourth off.
		ac(MAC1).pushControl(17, 0x90, 0x10);
		assertTrue(AppDriver.waitFor(() -> bg(sleep, R.id.shuimian2) == R.drawable.swith_on
				&& bg(sleep, R.id.shuimian4) == R.drawable.swith_off, WAIT));

		tapWhenClickable(sleep, R.id.shuimian3on);
		// The third switch is cell 2, the DIY curve: byte 5 bit 3 together with byte 17 bit 4.
		assertTrue(AppDriver.waitFor(() -> (ctl(17) & 0x90) == 0x10 && (ctl(5) & 0x08) != 0 && synced(MAC1), WAIT));
		tapWhenClickable(sleep, R.id.shuimianlayout3);
		SingleSleepActivity single = AppDriver.follow(SingleSleepActivity.class, WAIT);
		// The focus change is called directly, since the line's height is taken when the window
		// gets focus.
		single.onWindowFocusChanged(true);
		SleepLine line = (SleepLine) single.findViewById(R.id.drawline2);
		// 曲线的点位在 onMeasure 里按焦点时记下的高度算：等下一次布局
		line.requestLayout();
		assertTrue(AppDriver.waitFor(() -> line.getHeight() > 0 && SleepLine.height == line.getHeight(), WAIT));
		// Reads the line's private row step and point coordinates, as the test needs pixel
		// positions for the points.
		float step = (Float) field(line, "addHeight");
		float[] x = (float[]) field(line, "bitmXCollection"), y = (float[]) field(line, "bitmYCollection");
		// 第 1 点拖到 20 ℃ 的横线（距顶 (32-20) 行）
		drag(line, x[0] + 2, y[0] + 4, x[0] + 2, step * 12);
		assertTrue(AppDriver.waitFor(() -> ctl(18) >> 4 == 20 - 16 && synced(MAC1), WAIT));

		ac(MAC1).pushControl(23, 0x0f, 28 - 16);
		// Point 8 (index 7) comes in as 28 − 16 = 12 in the low nibble of byte 23; it is 8 °C
		// above point 1 at 20, so it is drawn 8 steps higher.
		assertTrue(AppDriver.waitFor(() -> y[7] == y[0] - 8 * step, WAIT));
	}

	/** Job 8: auto quiet, purify/dry/light in cool, aux heat in heat, intake; the AC's quiet and exhaust show. */
	@Test
	public void silenceAuxiliaryVentilation() {
		HomeActivity home = LanFixture.home(NAME1);
		item(home, R.id.Direction_tab_silence, R.id.subTabSilenceView, R.id.Direction_subtab_first);
		// Bits 2..3 of byte 17 hold the quiet mode: 0x04 auto quiet, 0x08 quiet.
		assertTrue(AppDriver.waitFor(() -> (ctl(17) & 0x0c) == 0x04 && info(home).contains("自动静音") && synced(MAC1), WAIT));
		ac(MAC1).pushControl(17, 0x0c, 0x08);
		assertTrue(AppDriver.waitFor(() -> info(home).contains("静音") && !info(home).contains("自动静音"), WAIT));

		// 制冷：净化 bit2，干燥 bit3，灯光 bit1（逐项等空调回推，回推不会盖掉下一项）
		int[] bits = { 0x04, 0x0c, 0x0e };
		int[] items = { R.id.Direction_subtab_first, R.id.Direction_subtab_second, R.id.Direction_subtab_third };
		for (int i = 0; i < 3; i++) {
			int want = bits[i];
			item(home, R.id.Direction_tab_auxiliary, R.id.subTabAuxiliaryView, items[i]);
			assertTrue(AppDriver.waitFor(() -> (ctl(7) & 0x0e) == want && synced(MAC1), WAIT));
		}
		assertTrue(info(home).containsAll(Arrays.asList("净化", "干燥", "灯光")));
		// 制热：第二项是辅热；字节 7 bit3 置位表示辅热关
		ac(MAC1).pushMode(4);
		assertTrue(AppDriver.waitFor(() -> "制热".equals(text(home, R.id.ModeText)), WAIT));
		// Item 0 only opens the panel, so its second entry can be read before it is tapped.
		item(home, R.id.Direction_tab_auxiliary, R.id.subTabAuxiliaryView, 0);
		assertEquals("辅热", text(home.findViewById(R.id.subTabAuxiliaryView), R.id.sub_tv_second));
		home.findViewById(R.id.subTabAuxiliaryView).findViewById(R.id.Direction_subtab_second).performClick();
		assertTrue(AppDriver.waitFor(() -> (ctl(7) & 0x08) == 0 && info(home).contains("辅热") && synced(MAC1), WAIT));

		item(home, R.id.Direction_tab_update, R.id.subTabUpdateView, R.id.Direction_subtab_first);
		// Bits 4..5 of byte 8 hold the air exchange: 0x10 intake, 0x20 exhaust.
		assertTrue(AppDriver.waitFor(() -> (ctl(8) & 0x30) == 0x10 && info(home).contains("吸气") && synced(MAC1), WAIT));
		ac(MAC1).pushControl(8, 0x30, 0x20);
		assertTrue(AppDriver.waitFor(() -> info(home).contains("排气") && !info(home).contains("吸气"), WAIT));
	}

	/** Job 9: white skin repaints Home, holds on another screen and after the app starts again. */
	@Test
	public void skinKeptAcrossScreensAndRestart() {
		HomeActivity home = LanFixture.home(NAME1);
		item(home, R.id.Direction_tab_skin, R.id.subTabSkinView, R.id.Direction_subtab_second);
		// The white skin shows as black mode text and the viewcontrollerbg background.
		assertEquals(Color.BLACK, ((TextView) home.findViewById(R.id.ModeText)).getCurrentTextColor());
		assertEquals(R.drawable.viewcontrollerbg, bg(home, R.id.modeLayout));
		TimerActivity timer = open(home, R.id.Direction_tab_timer, TimerActivity.class);
		assertEquals(R.drawable.timerbg_w, bg(timer, R.id.timerBg));

		// 重新启动：进程里的静态值没了，肤色从 SharedPreferences 读回
		AirCtrlDB.mSkinColour = null;
		NetWorkActivity net = LanFixture.openList();
		assertEquals(R.drawable.viewcontrollerbg, bg(net, R.id.commonRootId));
	}

	/** Job 10 (comfort): the AC's energy saving shows; noise limit on, its cool level and energy off go out as the settings frame. */
	@Test
	public void comfortSettings() {
		HomeActivity home = LanFixture.home(NAME1);
		// Settings byte 17 set to 1 turns energy saving on, which the app records in jieNengisOn.
		ac(MAC1).pushSetting(17, 1);
		assertTrue(AppDriver.waitFor(() -> AirCtrlDB.jieNengisOn, WAIT));
		CustomerActivity customer = open(home, R.id.Direction_tab_pmv, CustomerActivity.class);
		assertEquals(R.drawable.swith_on, bg(customer, R.id.onoffBg));
		// 节能关；等空调对这一帧的回推（之后才改别的，旧回推不会盖掉新值）
		GreeApplication.content = null;
		customer.findViewById(R.id.jienengisoff).performClick();
		assertTrue(AppDriver.waitFor(() -> set(17) == 0 && GreeApplication.content != null, WAIT));
		assertEquals(R.drawable.swith_off, bg(customer, R.id.onoffBg));

		// 对话框里选制冷档位 8（噪音限制关时只记下），再开噪音限制：一帧带上档位和随之的风速
		customer.findViewById(R.id.ll_noise).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Spinner cool = (Spinner) dialog.findViewById(R.id.coolyawpspinner);
		// Position 8 of the cool spinner is the level shown as "30".
		cool.setSelection(8);
		assertTrue(AppDriver.waitFor(() -> "30".equals(((TextView) cool.getSelectedView()).getText().toString()), WAIT));
		// A wait on false just lets 100 ms pass before the dialog is confirmed.
		AppDriver.waitFor(() -> false, 100);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 噪音限制：字节 4；档位 8 = 30 dB（字节 15）；制冷时风速随之为 3（字节 10 低 3 位）。
		// 设置帧在另一线程里才组帧，其间到达的状态回推会把开关改回关（应用自身的竞态），用户就再点一次。
		assertTrue(ac(MAC1).getSetting(), AppDriver.waitFor(() -> {
			if (!AirCtrlDB.YawpOn) {
				customer.findViewById(R.id.zaoshengKai).performClick();
			}
			// Settings byte 4 is the noise limit, byte 15 the cool level (30) and the low 3 bits
			// of byte 10 the fan speed; the frame's checksum must also hold.
			return set(4) == 1 && set(15) == 30 && (set(10) & 7) == 3 && checksum(ac(MAC1).getSetting());
		}, WAIT));
		assertEquals(R.drawable.swith_on, bg(customer, R.id.yawponoffBg));

		// 噪音限制关，对话框里改成档位 0 却退出不确认；再开：风速仍按保存的档位 8（为 3）
		// 同样的竞态：回推把开关改回开时，用户再点一次关
		assertTrue(AppDriver.waitFor(() -> {
			if (AirCtrlDB.YawpOn) {
				customer.findViewById(R.id.zaoshengGuan).performClick();
			}
			return set(4) == 0;
		}, WAIT));
		// 等空调对这一帧的回推：回推会关掉打开着的噪音对话框
		AppDriver.waitFor(() -> false, 1000);
		customer.findViewById(R.id.ll_noise).performClick();
		AlertDialog unconfirmed = ShadowAlertDialog.getLatestAlertDialog();
		Spinner cool0 = (Spinner) unconfirmed.findViewById(R.id.coolyawpspinner);
		cool0.setSelection(0);
		String first = cool0.getAdapter().getItem(0).toString();
		assertTrue(AppDriver.waitFor(() -> cool0.getSelectedView() != null
				&& first.equals(((TextView) cool0.getSelectedView()).getText().toString()), WAIT));
		AppDriver.waitFor(() -> false, 100);
		// The dialog is cancelled, not confirmed, so the saved level stays 8 and turning the limit
		// back on again gives fan 3.
		unconfirmed.cancel();
		assertTrue(ac(MAC1).getSetting(), AppDriver.waitFor(() -> {
			if (!AirCtrlDB.YawpOn) {
				customer.findViewById(R.id.zaoshengKai).performClick();
			}
			return set(4) == 1 && (set(10) & 7) == 3;
		}, WAIT));
	}

	/** Job 10 (room layout): the AC's width and position show; the dragged length and AC position go out as the settings frame. */
	@Test
	public void roomLayoutAndAcPosition() {
		HomeActivity home = LanFixture.home(NAME1);
		// Settings byte 13 is the room width (7) and the high nibble of byte 11 the position (0x30
		// is 3).
		ac(MAC1).pushSetting(13, 7);
		ac(MAC1).pushSetting(11, 0x30);
		assertTrue(AppDriver.waitFor(() -> AirCtrlDB.mEnvCtrlPos == 3, WAIT));
		CustomerActivity customer = open(home, R.id.Direction_tab_pmv, CustomerActivity.class);
		customer.findViewById(R.id.ll_room).performClick();
		RoomlayoutActivity room = AppDriver.follow(RoomlayoutActivity.class, WAIT);
		room.onWindowFocusChanged(true);
		assertEquals("7", text(room, R.id.widthtext2));

		HorizantalSeekBar length = (HorizantalSeekBar) room.findViewById(R.id.lenthseekBar);
		GreeApplication.content = null;
		// Dragging to the last pixel sets the largest length, 10.
		drag(length, 10, 10, length.getWidth() - 1, 10);
		assertEquals("10", text(room, R.id.lenthtext2));
		// 等空调对这一帧的回推，再去设空调位置
		assertTrue(AppDriver.waitFor(() -> set(12) == 10 && set(13) == 7 && GreeApplication.content != null, WAIT));

		room.findViewById(R.id.posbt).performClick();
		SupplyAirActivity supply = AppDriver.follow(SupplyAirActivity.class, WAIT);
		supply.onWindowFocusChanged(true);
		View icon = supply.findViewById(R.id.posionAircon);
		View parent = (View) icon.getParent();
		// Position 3 is the right wall, so the icon's right edge meets its parent's before the
		// drag.
		assertTrue(AppDriver.waitFor(() -> icon.getWidth() > 0 && icon.getRight() == parent.getWidth(), WAIT));
		// 空调图标一步步拖到最左（每一步都落在图标上），松手落到位置 1
		float ty = icon.getTop() + icon.getHeight() / 2f;
		float tx = icon.getLeft() + icon.getWidth() / 2f;
		supply.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, tx, ty));
		// Each move goes a third of the icon's width, at most 20 times and only while the icon is
		// off the left edge; the wait lets the icon's centre follow so the next move starts on it.
		for (int i = 0; i < 20 && icon.getLeft() > 0; i++) {
			float from = tx;
			tx -= icon.getWidth() / 3f;
			supply.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, tx, ty));
			AppDriver.waitFor(() -> icon.getLeft() + icon.getWidth() / 2f <= from, WAIT);
		}
		supply.dispatchTouchEvent(event(MotionEvent.ACTION_UP, tx, ty));
		// Dropping at the left gives position 1, sent as 0x10 in settings byte 11.
		assertTrue(AppDriver.waitFor(() -> set(11) == 0x10, WAIT));
	}

	/** The sleep cells in the control frame: byte 5 bit3 and byte 17 bits 7/4 tell the four kinds apart, and read back as the same cell; the DIY points travel as nibbles. */
	@Test
	public void sleepCellFlagsInControlFrame() {
		// Resets AirCtrlDB's static state to defaults so the frame bits depend only on what the
		// loop sets.
		new AirCtrlDB(RuntimeEnvironment.getApplication()).LoadFromDefaultValue();
		AirCtrlDB.mMode = AirCtrlDB.MODE.Mode_Cool;
		// Flags for cell k, as byte 5 bit 3 and byte 17 bits 7/4; cell 1 alone leaves byte 5 bit 3
		// clear.
		int[][] flags = { { 0x08, 0x00 }, { 0x00, 0x10 }, { 0x08, 0x10 }, { 0x08, 0x80 } };
		// The DIY curve in tenths of a degree, eight points.
		Integer[] curve = { 160, 170, 200, 220, 250, 260, 280, 300 };
		for (int k = 0; k < 4; k++) {
			for (int i = 0; i < 4; i++) {
				AirCtrlDB.mSleepDBs.get(i).bOpen = i == k;
			}
			AirCtrlDB.mSleepDBs.get(2).mTemList = new ArrayList<Integer>(Arrays.asList(curve));
			byte[] frame = ByteOrder.getData();
			assertEquals("cell " + k, flags[k][0], frame[5] & 0x08);
			assertEquals("cell " + k, flags[k][1], frame[17] & 0x90);
			assertEquals(0x01, frame[18] & 0xff); // 第 1、2 点 16/17 ℃ → 0/1
			assertEquals(0xce, frame[23] & 0xff); // 第 7、8 点 28/30 ℃ → 12/14
			// 空调按同样的位回报：只有这一格打开，DIY 曲线原样读回
			for (int i = 0; i < 4; i++) {
				AirCtrlDB.mSleepDBs.get(i).bOpen = false;
			}
			// Changing the first point makes sure the decode really writes the curve back rather
			// than leaving it as it was.
			AirCtrlDB.mSleepDBs.get(2).mTemList.set(0, 300);
			ByteOrder.RecvACFuncPack2(status(frame), -1, 4, null, null);
			for (int i = 0; i < 4; i++) {
				assertEquals("cell " + k + "/" + i, i == k, AirCtrlDB.mSleepDBs.get(i).bOpen);
			}
			assertEquals(Arrays.asList(curve), AirCtrlDB.mSleepDBs.get(2).mTemList);
		}
		// Clears message 23 from BaseActivity.handler so it does not run into later tests.
		BaseActivity.handler.removeMessages(23);
	}

	/** The settings frame: 21 bytes, checksum = sum of bytes 2..19 & 0xFF; height in BCD; noise levels read back as the same positions. */
	@Test
	public void settingsFrameChecksum() {
		new AirCtrlDB(RuntimeEnvironment.getApplication()).LoadFromDefaultValue();
		AirCtrlDB.customerBaseInfo info = (AirCtrlDB.customerBaseInfo) AirCtrlDB.mCustomers.get(0);
		AirCtrlDB.Digtalyawp noise = (AirCtrlDB.Digtalyawp) AirCtrlDB.mCustomers.get(1);
		info.roomlayout.roomlenth = 10;
		info.roomlayout.roomwidth = 9;
		info.roomlayout.roomheight = 5.5f;
		noise.roominCoolRange = 16;
		noise.roominHeatRange = 10;
		AirCtrlDB.YawpOn = true;
		AirCtrlDB.jieNengisOn = true;
		// Position 7 goes out as F0 in byte 11 and reads back as −1.
		AirCtrlDB.mEnvCtrlPos = 7;
		byte[] f = ByteOrder.sendcoustomer(RuntimeEnvironment.getApplication());
		assertEquals(21, f.length);
		// The first five bytes are fixed; 0x12 equals 18, the bytes from index 3 to the end.
		assertArrayEquals(new byte[] { 0x7e, 0x7e, 0x12, 0x03, 1 }, Arrays.copyOf(f, 5));
		assertEquals("F00A09552627", hex(f).substring(22, 34)); // 位置越界 F0，长 10 宽 9，高 5.5，38 dB，39 dB
		assertTrue(checksum(hex(f)));
		int sum = 0;
		for (int i = 2; i < 20; i++) {
			sum += f[i] & 0xff;
		}
		// The sum over bytes 2..19 exceeds 0xff, so the checksum check proves only its low byte is
		// kept.
		assertTrue("sum wraps", sum > 0xff);

		// 空调把设置原样回报（状态 42..49）：档位和房间读回不变
		noise.roominCoolRange = 3;
		noise.roominHeatRange = 4;
		byte[] s = status(ByteOrder.getData());
		// The settings part of the status is byte 4 of the frame at 42, then frame bytes 11..17 at
		// 43..49.
		s[42] = f[4];
		System.arraycopy(f, 11, s, 43, 7);
		ByteOrder.RecvACFuncPack2(s, -1, 4, null, null);
		assertEquals(16, noise.roominCoolRange);
		assertEquals(10, noise.roominHeatRange);
		assertEquals(5.5f, info.roomlayout.roomheight, 0);
		assertEquals(-1, AirCtrlDB.mEnvCtrlPos);
		BaseActivity.handler.removeMessages(23);
	}

	// ------------------------------------------------------------ helpers

	/** Taps a Home tab and follows the screen it opens. */
	private static <T extends Activity> T open(HomeActivity home, int tab, Class<T> cls) {
		home.findViewById(tab).performClick();
		return AppDriver.follow(cls, WAIT);
	}

	/** Taps a Home tab, then (if item is not 0) that item in the panel it opened. */
	private static void item(HomeActivity home, int tab, int panel, int item) {
		home.findViewById(tab).performClick();
		assertEquals(View.VISIBLE, home.findViewById(panel).getVisibility());
		if (item != 0) {
			home.findViewById(panel).findViewById(item).performClick();
		}
	}

	/** Waits out the sleep screen's lock after a send, then taps. */
	private static void tapWhenClickable(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertTrue(AppDriver.waitFor(v::isClickable, WAIT));
		v.performClick();
	}

	/** Byte i of the control frame the stand-in AC holds. */
	private static int ctl(int i) {
		return Integer.parseInt(ac(MAC1).getControl().substring(2 * i, 2 * i + 2), 16);
	}

	/** Byte i of the settings frame the stand-in AC holds. */
	private static int set(int i) {
		return Integer.parseInt(ac(MAC1).getSetting().substring(2 * i, 2 * i + 2), 16);
	}

	/** The last byte of a frame (hex) is the sum of bytes 2.. before it. */
	private static boolean checksum(String hex) {
		int sum = 0;
		// Hex index 4 is byte 2, and the loop stops before the final byte, the checksum itself.
		for (int i = 4; i < hex.length() - 2; i += 2) {
			sum += Integer.parseInt(hex.substring(i, i + 2), 16);
		}
		return (sum & 0xff) == Integer.parseInt(hex.substring(hex.length() - 2), 16);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xff));
		}
		return sb.toString();
	}

	/** The status an AC reports for a control frame (protocol §6.2): frame[0..4], 3 zero bytes, frame[5..38], the settings bytes. */
	private static byte[] status(byte[] frame) {
		byte[] s = new byte[51];
		System.arraycopy(frame, 0, s, 0, 5);
		System.arraycopy(frame, 5, s, 8, 34);
		// Fills status bytes 42..49 with fixed settings bytes so the status is full length.
		System.arraycopy(new byte[] { 0, 0, 3, 3, 0x28, 0x16, 0x1d, 0 }, 0, s, 42, 8);
		return s;
	}

	private static int bg(Activity activity, int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private static String text(View root, int id) {
		return LanFixture.text(root, id);
	}

	private static String text(Activity activity, int id) {
		return LanFixture.text(activity.getWindow().getDecorView(), id);
	}

	/** Home's info lines (showInfosText). */
	private static List<String> info(HomeActivity home) {
		return Arrays.asList(text(home, R.id.showInfosText).split("\n"));
	}

	private static MotionEvent event(int action, float x, float y) {
		// Down time and event time are both 0.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static void drag(View v, float x0, float y0, float x1, float y1) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x0, y0));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x1, y1));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x1, y1));
	}

	/** Drags a wheel up by rows rows (one row per item) and lets go. */
	private static void roll(WheelView wheel, int rows) {
		// One row is 1.5 × TEXT_SIZE; with TEXT_SIZE 20, 3 rows drag from y 200 to 110.
		int row = wheel.TEXT_SIZE * 3 / 2;
		drag(wheel, 10, 200, 10, 200 - rows * row);
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// there and not in a superclass.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
