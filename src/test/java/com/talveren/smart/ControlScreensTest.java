/*
 * Drives the control screens under Robolectric against LanFixture's AC for MAC1, in both
 * directions: input on a screen must reach the AC's control or settings frame, and values the AC
 * pushes must show on the screen. Each test opens a screen from the Home activity with open(),
 * acts through touch, drag or tap, and then waits with acHolds until the AC's frame holds the
 * expected bits and LanFixture reports it synced. The rule tests also call ByteOrder.getData and
 * RecvACFuncPack2 directly against AirCtrlDB's per-mode lists to check that encoding and decoding
 * agree. setUp and tearDown start and stop the fixture around every test.
 */
package com.talveren.smart;

import static com.talveren.smart.LanFixture.MAC1;
import static com.talveren.smart.LanFixture.NAME1;
import static com.talveren.smart.LanFixture.WAIT;
import static com.talveren.smart.LanFixture.ac;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.activity.ClearAirActivity;
import com.talveren.smart.activity.CustomerActivity;
import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.RoomlayoutActivity;
import com.talveren.smart.activity.SupplyAirActivity;
import com.talveren.smart.activity.TemperatureActivity;
import com.talveren.smart.activity.WettingActivity;
import com.talveren.smart.activity.WindySpeedActivity;
import com.talveren.smart.business.ByteOrder;
import com.talveren.smart.widget.HorizantalSeekBar;
import com.talveren.smart.widget.SeekBarWithTwoThumb1;
import com.talveren.smart.widget.VerticalBar1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlScreensTest {

	/**
	 * The Home screen for NAME1, opened in setUp; open() taps its tabs to reach each control
	 * screen.
	 */
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		LanFixture.start();
		home = LanFixture.home(NAME1);
	}

	@After
	public void tearDown() {
		LanFixture.stop();
	}

	/** Job 1: the up/down buttons, the slider, the drag bar and the °C/°F switch set the AC; its pushes show. */
	@Test
	public void temperatureBothWays() {
		TemperatureActivity t = open(R.id.Direction_tab_temperature, TemperatureActivity.class);
		View inc = t.findViewById(R.id.temperatureIncreaseImageButton);
		HorizantalSeekBar bar = (HorizantalSeekBar) t.findViewById(R.id.temperatureSeekBar);
		assertEquals("26.0°C", text(t, R.id.temperatureTextView));
		tap(inc);
		// 26.5 ℃：档位 10（26 ℃）加半度位
		acHolds(() -> b(6) >> 4 == 10 && (b(11) & 8) != 0);
		assertEquals("26.5°C", text(t, R.id.temperatureTextView));
		// The screen disables its controls while a send is in flight, so waiting for them to come
		// back makes sure the next input lands on an enabled control.
		unlocked(inc);

		// 滑条拖到正中：16 + 14/2 = 23 ℃
		drag(bar, 12 + bar.getMax() / 2f, 12 + bar.getMax() / 2f);
		acHolds(() -> b(6) >> 4 == 7 && (b(11) & 8) == 0);
		assertEquals("23.0°C", text(t, R.id.temperatureTextView));
		unlocked(inc);
		// 温度计顶部向下拖到底：16 ℃
		View top = t.findViewById(R.id.blue_top);
		// The drag ends far below the view so that the thermometer top reaches its lowest end
		// whatever the view's height.
		drag(top, 5, 5000);
		acHolds(() -> b(6) >> 4 == 0);
		assertEquals("16.0°C", text(t, R.id.temperatureTextView));
		unlocked(inc);

		// 换成华氏：16 ℃ = 61 ℉，帧里有华氏位
		t.findViewById(R.id.unit_F_TextView).performClick();
		// The top bit of byte 8 is the Fahrenheit flag, and the step in the high nibble of byte 6
		// is left as it was.
		acHolds(() -> (b(8) & 0x80) != 0);
		assertEquals("61.0°F", text(t, R.id.temperatureTextView));
		assertEquals(R.drawable.swith_on_2, bg(t.findViewById(R.id.temperatureSwithLinear)));
		// The AC reports 25 °C while the screen is in Fahrenheit: 25 × 9 / 5 + 32 = 77 °F.
		ac(MAC1).pushTemperature(25);
		assertTrue(AppDriver.waitFor(() -> "77.0°F".equals(text(t, R.id.temperatureTextView)), WAIT));
		unlocked(inc);
		t.findViewById(R.id.unit_C_TextView).performClick();
		// Back to Celsius the Fahrenheit bit clears and the step is 25 − 16 = 9.
		acHolds(() -> (b(8) & 0x80) == 0 && b(6) >> 4 == 9);
		assertEquals("25.0°C", text(t, R.id.temperatureTextView));
		assertEquals(R.drawable.swith_on, bg(t.findViewById(R.id.temperatureSwithLinear)));
		// 空调面板换成华氏
		ac(MAC1).pushControl(8, 0x80, 0x80);
		assertTrue(AppDriver.waitFor(() -> "77.0°F".equals(text(t, R.id.temperatureTextView))
				&& bg(t.findViewById(R.id.temperatureSwithLinear)) == R.drawable.swith_on_2, WAIT));
	}

	/** Job 2: the auto button and the bar set the fan speed; the AC's speed shows on the lamps and the auto button. */
	@Test
	public void windSpeedBothWays() {
		WindySpeedActivity w = open(R.id.Direction_tab_speed, WindySpeedActivity.class);
		View auto = w.findViewById(R.id.fengsuzidongbt1);
		HorizantalSeekBar bar = (HorizantalSeekBar) w.findViewById(R.id.fengshanseekbar);
		// 自动时再点自动：一档
		auto.performClick();
		// The AC's fan 1 is 1 in the low two bits of byte 5, and the screen lights one lamp.
		acHolds(() -> ac(MAC1).getFan() == 1 && (b(5) & 3) == 1);
		assertEquals(1, lamps(w));
		unlocked(auto::isClickable);
		// 滑块拖到 55 %：13 盏灯的第 7 盏，四档
		drag(bar, 12 + bar.getMax() * 0.55f, 12 + bar.getMax() * 0.55f);
		acHolds(() -> ac(MAC1).getFan() == 4 && (b(5) & 3) == 3);
		assertEquals(7, lamps(w));

		// Each pushed speed must relight the lamps; fan 2 lights 3 of 13, and fan 0 (auto) changes
		// only the auto button's background.
		ac(MAC1).pushFan(2);
		assertTrue(AppDriver.waitFor(() -> lamps(w) == 3, WAIT));
		ac(MAC1).pushFan(0);
		assertTrue(AppDriver.waitFor(() -> bg(auto) == R.drawable.tab_nor, WAIT));
	}

	/** Job 3: the up/down and left/right bars set the swing ranges; the AC's ranges move the thumbs; the zone-air dialog. */
	@Test
	public void swingBothWays() {
		ClearAirActivity c = open(R.id.Direction_tab_clear, ClearAirActivity.class);
		// 制热时空调报上下 0：制热这一项记为 0
		List<?> upDown = (List<?>) AirCtrlDB.mModeRepository.get(0);
		ac(MAC1).pushMode(4);
		// Mask 0xf0 clears only the high nibble of byte 9, the up/down code, leaving left/right
		// alone.
		ac(MAC1).pushControl(9, 0xf0, 0);
		assertTrue(AppDriver.waitFor(() -> Integer.valueOf(0).equals(upDown.get(4)), WAIT));
		ac(MAC1).pushMode(1);
		assertTrue(AppDriver.waitFor(() -> AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool, WAIT));
		VerticalBar1 ud = (VerticalBar1) c.findViewById(R.id.vertcalbar);
		SeekBarWithTwoThumb1 lr = (SeekBarWithTwoThumb1) c.findViewById(R.id.downwindseekbar);
		// The thumb length sets where each thumb sits; the expected thumb positions below are
		// derived from it.
		int t = ud.getThumbLenth();
		// 上下：下滑块拖到底（0..8 扫风，1），再把上滑块拖到底（都在 8，6）
		drag(ud, 5, t + 5, 5, 5000);
		acHolds(() -> b(9) >> 4 == 1 && (b(5) & 4) != 0);
		drag(ud, 5, 5, 5, 5000);
		acHolds(() -> b(9) >> 4 == 6);
		// 左右：原在 4/4，左滑块拖到最左（0..4，1）
		drag(lr, lr.getThumb1X() + 5, 5, -5000, 5);
		// 0x61 is up/down 6 in the high nibble and left/right 1 in the low nibble; byte 5 bit 2 is
		// the swing flag.
		acHolds(() -> b(9) == 0x61 && (b(5) & 4) != 0);

		// 空调改成上下 3（都在 2），左右 5（都在 6）
		ac(MAC1).pushControl(9, 0xff, 0x35);
		// The free track, its length less both thumbs, is split into 4 steps; up/down 3 puts the
		// upper thumb one step down and the lower one a thumb plus one step down, and left/right 5
		// puts both thumbs three steps in.
		float step = (ud.getHeight() - 2 * t) / 4f, hstep = (lr.getWidth() - 2 * lr.getThumbLenth()) / 4f;
		assertTrue(AppDriver.waitFor(() -> ud.getThumb1y() == step && ud.getThumb2y() == t + step
				&& lr.getThumb1X() == 3 * hstep && lr.getThumb2X() == lr.getThumbLenth() + 3 * hstep, WAIT));

		// 区域送风开着（制冷）：上下条弹出对话框，确定关掉区域送风
		ac(MAC1).pushControl(37, 0xff, 0x10);
		assertTrue(AppDriver.waitFor(() -> AirCtrlDB.bOpenEnvFun, WAIT));
		// While zone air is on, a press on the up/down bar opens a dialog instead of moving a
		// thumb.
		touch(ud, MotionEvent.ACTION_DOWN, 5, 5);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(c.getString(R.string.dialog_clear_swinglimit), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button clears byte 37, which turns zone air off.
		acHolds(() -> b(37) == 0);
		// 各模式里的 0 按自己的模式换：制热那一项为 6
		assertEquals(6, upDown.get(4));
	}

	/** Job 4: smart / continuous / stop and the bar set the humidity; the AC's humidity shows. */
	@Test
	public void humidifyBothWays() {
		WettingActivity w = open(R.id.Direction_tab_wetting, WettingActivity.class);
		HorizantalSeekBar bar = (HorizantalSeekBar) w.findViewById(R.id.watercontrolbar);
		w.findViewById(R.id.zhineng).performClick();
		// The high nibble of byte 11 holds the humidify setting: 0xa0 smart, 0x90 continuous, 0
		// stop.
		acHolds(() -> (b(11) & 0xf0) == 0xa0);
		w.findViewById(R.id.lianxu).performClick();
		acHolds(() -> (b(11) & 0xf0) == 0x90);
		w.findViewById(R.id.tingzhi).performClick();
		acHolds(() -> (b(11) & 0xf0) == 0);
		// 再点停止：回到 40 %；滑块拖到最右：70 %
		w.findViewById(R.id.tingzhi).performClick();
		// A second stop sets 0xb0 (40 %); the target rises 10 % per nibble value, so 0xc0 is 50 %
		// and 0xe0 is 70 %.
		acHolds(() -> (b(11) & 0xf0) == 0xb0);
		drag(bar, 12, 5, 12 + bar.getMax(), 5);
		acHolds(() -> (b(11) & 0xf0) == 0xe0);
		// After the drag to the right end the thumb sits at the bar's maximum.
		assertEquals(bar.getMax(), bar.getThumbX(), 0);

		// 空调改成 50 %：滑块在 0.3 处；再改成连续：连续按钮亮
		ac(MAC1).pushControl(11, 0xf0, 0xc0);
		assertTrue(AppDriver.waitFor(() -> bar.getThumbX() == 0.3f * bar.getMax(), WAIT));
		ac(MAC1).pushControl(11, 0xf0, 0x90);
		assertTrue(AppDriver.waitFor(() -> bg(w.findViewById(R.id.lianxu)) == R.drawable.tab_nor, WAIT));
		assertEquals(R.drawable.tab_selected, bg(w.findViewById(R.id.zhineng)));
	}

	/** Job 5: zone air on, the person's cell and anti-direct-blow set the AC; the AC's cell and switch show. */
	@Test
	public void zoneAirBothWays() {
		SupplyAirActivity s = open(R.id.Direction_tab_surrounding, SupplyAirActivity.class);
		TextView on = (TextView) s.findViewById(R.id.huanjing_guanbi);
		View grid = s.findViewById(R.id.bglayoutcenter), person = s.findViewById(R.id.personimage);
		assertEquals(View.VISIBLE, s.findViewById(R.id.huicheng).getVisibility());
		// Byte 37 holds the person's cell as one bit, 1 << position: position 4 is 0x10, position
		// 0 is 0x01, position 7 is 0x80.
		on.performClick();
		// 人在第 5 格（位置 4）；制冷、有吹人风：上下扫风 3+1
		acHolds(() -> b(37) == 0x10 && b(9) >> 4 == 4);
		assertEquals("区域送风：开", on.getText().toString());
		assertEquals(View.GONE, s.findViewById(R.id.huicheng).getVisibility());
		// 点左上格：位置 0，上下扫风 5+1
		touch(grid, MotionEvent.ACTION_DOWN, grid.getWidth() / 6f, grid.getHeight() / 6f);
		touch(grid, MotionEvent.ACTION_UP, grid.getWidth() / 6f, grid.getHeight() / 6f);
		acHolds(() -> b(37) == 0x01 && b(9) >> 4 == 6);
		// 防直吹：开
		s.findViewById(R.id.chuiren).performClick();
		// Byte 36 bit 1 is anti-direct-blow; with it on the up/down code becomes 2.
		acHolds(() -> (b(36) & 2) != 0 && b(9) >> 4 == 2);
		assertEquals("防直吹：开", ((TextView) s.findViewById(R.id.chuiren)).getText().toString());

		// 空调把人放到第 8 格（位置 7），再关掉区域送风
		ac(MAC1).pushControl(37, 0xff, 0x80);
		// Position 7 is row 7 / 3 = 2 and column 7 % 3 = 1, so the image moves to one third of the
		// width and two thirds of the height.
		assertTrue(AppDriver.waitFor(() -> person.getLeft() == grid.getWidth() / 3 && person.getTop() == grid.getHeight() / 3 * 2, WAIT));
		ac(MAC1).pushControl(37, 0xff, 0);
		assertTrue(AppDriver.waitFor(() -> "区域送风：关".equals(on.getText().toString()), WAIT));
		assertEquals(View.VISIBLE, s.findViewById(R.id.huicheng).getVisibility());
	}

	/** Job 5: the AC's position (room layout → position) goes out in the settings frame and fits the left/right range. */
	@Test
	public void acPositionBothWays() {
		// The low nibble of byte 9, left/right, is set to 2 before the position is moved.
		ac(MAC1).pushControl(9, 0x0f, 2);
		assertTrue(AppDriver.waitFor(() -> LanFixture.synced(MAC1), WAIT));
		home.findViewById(R.id.Direction_tab_pmv).performClick();
		AppDriver.follow(CustomerActivity.class, WAIT).findViewById(R.id.ll_room).performClick();
		AppDriver.follow(RoomlayoutActivity.class, WAIT).findViewById(R.id.posbt).performClick();
		SupplyAirActivity s = AppDriver.follow(SupplyAirActivity.class, WAIT);
		// The screen gets its window focus before the drag, as open() does for the tabbed screens.
		focus(s);
		View icon = s.findViewById(R.id.posionAircon);
		// 空调图标随手指一步步拖到最左：位置 1，左右扫风 2 放宽到 4
		float x = icon.getLeft() + icon.getWidth() / 2f, y = icon.getTop() + icon.getHeight() / 2f;
		touch(s, MotionEvent.ACTION_DOWN, x, y);
		// Eight 20 px moves with the looper idled after each, so every move is handled before the
		// next.
		for (int i = 0; i < 8; i++) {
			touch(s, MotionEvent.ACTION_MOVE, x -= 20, y);
			shadowOf(Looper.getMainLooper()).idle();
		}
		touch(s, MotionEvent.ACTION_UP, x, y);
		// Settings byte 11 carries the position in its high nibble; characters 22..23 of the hex
		// string are that byte, so "10" means position 1.
		acHolds(() -> ac(MAC1).getSetting().startsWith("10", 22));
		// Moving the AC to position 1 widens the left/right range from 2 to 4.
		assertEquals(4, ByteOrder.getData()[9] & 0x0f);

		// 空调报来位置 3（右墙）：图标靠右
		ac(MAC1).pushSetting(11, 0x30);
		View root = s.findViewById(R.id.commonRootId);
		assertTrue(AppDriver.waitFor(() -> icon.getRight() == root.getWidth(), WAIT));
	}

	/** Rules: every °F value of the table and every half °C goes out as its step and comes back the same; the limits. */
	@Test
	public void temperatureRules() {
		// Temperatures are held in tenths of a degree, per mode; m is the current mode's index
		// into the list.
		List<Integer> temps = repository(3);
		int m = AirCtrlDB.mMode.ordinal();
		AirCtrlDB.bTempUnitC = false;
		// Each °F value from 61 to 86 is encoded, decoded through a synthetic status, and must
		// come back unchanged with the Fahrenheit bit set.
		for (int f = 61; f <= 86; f++) {
			temps.set(m, f * 10);
			byte[] frame = ByteOrder.getData();
			ByteOrder.RecvACFuncPack2(status(frame), -1, 4, null, null);
			assertEquals(f * 10, (int) temps.get(m));
			assertTrue((frame[8] & 0x80) != 0);
		}
		temps.set(m, 630);
		// 63 ℉ 是 17 ℃ 那一对的第二个值
		assertEquals(0x10, ByteOrder.getData()[6] & 0xf0);
		assertEquals(0xc0, ByteOrder.getData()[8] & 0xff);
		AirCtrlDB.bTempUnitC = true;
		// Every half degree from 16.0 to 30.0 °C, in tenths, must survive the same round trip.
		for (int c = 160; c <= 300; c += 5) {
			temps.set(m, c);
			ByteOrder.RecvACFuncPack2(status(ByteOrder.getData()), -1, 4, null, null);
			assertEquals(c, (int) temps.get(m));
		}

		// 界面开时空调在 86 ℉：开关显示华氏，再加不变；滑条最左 61 ℉ 再减不变；换摄氏 16 ℃ 再减不变；空调报 30 ℃ 再加不变
		ac(MAC1).pushTemperature(30);
		ac(MAC1).pushControl(8, 0x80, 0x80);
		assertTrue(AppDriver.waitFor(() -> LanFixture.synced(MAC1), WAIT));
		TemperatureActivity t = open(R.id.Direction_tab_temperature, TemperatureActivity.class);
		View inc = t.findViewById(R.id.temperatureIncreaseImageButton), dec = t.findViewById(R.id.temperatureReduceImageButton);
		HorizantalSeekBar bar = (HorizantalSeekBar) t.findViewById(R.id.temperatureSeekBar);
		assertEquals("86.0°F", text(t, R.id.temperatureTextView));
		assertEquals(R.drawable.swith_on_2, bg(t.findViewById(R.id.temperatureSwithLinear)));
		tap(inc);
		assertEquals("86.0°F", text(t, R.id.temperatureTextView));
		// Step 14 (0xe0) is 30 − 16, the highest, so the increase leaves the frame unchanged.
		assertEquals(0xe0, ByteOrder.getData()[6] & 0xf0);
		unlocked(inc);
		drag(bar, 12, 12);
		acHolds(() -> (b(8) & 0x80) != 0 && b(6) >> 4 == 0);
		assertEquals("61.0°F", text(t, R.id.temperatureTextView));
		unlocked(inc);
		tap(dec);
		assertEquals("61.0°F", text(t, R.id.temperatureTextView));
		unlocked(inc);
		t.findViewById(R.id.unit_C_TextView).performClick();
		acHolds(() -> (b(8) & 0x80) == 0 && b(6) >> 4 == 0);
		unlocked(inc);
		tap(dec);
		assertEquals("16.0°C", text(t, R.id.temperatureTextView));
		assertEquals(0, ByteOrder.getData()[6] & 0xf0);
		unlocked(inc);
		ac(MAC1).pushTemperature(30);
		assertTrue(AppDriver.waitFor(() -> "30.0°C".equals(text(t, R.id.temperatureTextView)), WAIT));
		tap(inc);
		assertEquals("30.0°C", text(t, R.id.temperatureTextView));
		assertEquals(0xe0, ByteOrder.getData()[6] & 0xf0);
		// Byte 11 bit 3 is the half-degree bit; at 30.0 °C it stays clear.
		assertEquals(0, ByteOrder.getData()[11] & 8);
	}

	/** Rules: under the noise limit (cool) the speed stays and the dialog offers to lift the limit; dry mode holds gear 1. */
	@Test
	public void windSpeedRules() {
		// Settings byte 4 set to 1 turns the noise limit on, which the app records in YawpOn.
		ac(MAC1).pushSetting(4, 1);
		assertTrue(AppDriver.waitFor(() -> AirCtrlDB.YawpOn, WAIT));
		WindySpeedActivity w = open(R.id.Direction_tab_speed, WindySpeedActivity.class);
		View auto = w.findViewById(R.id.fengsuzidongbt1);
		HorizantalSeekBar bar = (HorizantalSeekBar) w.findViewById(R.id.fengshanseekbar);
		auto.performClick();
		assertEquals(w.getString(R.string.dialog_wind_noiselimit), dialog(DialogInterface.BUTTON_NEGATIVE));
		drag(bar, 12 + bar.getMax(), 12 + bar.getMax());
		// Accepting this dialog lifts the limit, so settings byte 4, characters 8..9 of the hex
		// string, becomes 00.
		assertEquals(w.getString(R.string.dialog_wind_noiselimit), dialog(DialogInterface.BUTTON_POSITIVE));
		assertTrue(AppDriver.waitFor(() -> ac(MAC1).getSetting().startsWith("00", 8), WAIT));
		assertEquals(0, ac(MAC1).getFan());

		// 除湿：不能自动；滑块拖到最右也只到一档
		ac(MAC1).pushFan(3);
		// In dry mode fan 3 lights 5 lamps; the wait needs both before the user actions.
		ac(MAC1).pushMode(2);
		assertTrue(AppDriver.waitFor(() -> LanFixture.synced(MAC1) && ac(MAC1).getMode() == 2 && lamps(w) == 5, WAIT));
		auto.performClick();
		assertEquals(w.getString(R.string.dialog_wind_autolimit), dialog(DialogInterface.BUTTON_POSITIVE));
		drag(bar, 12 + bar.getMax(), 12 + bar.getMax());
		// In dry mode the drag to the right end still sends fan 1 and leaves the mode as it was.
		acHolds(() -> ac(MAC1).getFan() == 1 && ac(MAC1).getMode() == 2);
		assertEquals(w.getString(R.string.dialog_wind_lowlimit), dialog(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, lamps(w));
	}

	/**
	 * Rules: codes 1 and above 6 set the frame's swing flag; a left/right 0 from the AC reads as 4; ranges 7..11 from
	 * the AC show as their two levels; the AC's position (3: near the right wall) caps the left/right range at level 4.
	 */
	@Test
	public void swingRules() {
		List<Integer> ud = repository(0), lr = repository(1);
		int m = AirCtrlDB.mMode.ordinal();
		// Each row is up/down code, left/right code and the expected byte 5 swing bit: {2, 4, 0}
		// gives byte 9 = 0x24 with no flag, while code 1 or 7 on either side sets 0x04.
		for (int[] c : new int[][] { { 2, 4, 0 }, { 6, 0, 0 }, { 1, 4, 4 }, { 3, 1, 4 }, { 7, 5, 4 } }) {
			ud.set(m, c[0]);
			lr.set(m, c[1]);
			byte[] frame = ByteOrder.getData();
			assertEquals(c[0] << 4 | c[1], frame[9] & 0xff);
			assertEquals(c[2], frame[5] & 4);
		}
		// A left/right 0 from the AC is decoded as 4.
		lr.set(m, 0);
		ByteOrder.RecvACFuncPack2(status(ByteOrder.getData()), -1, 4, null, null);
		assertEquals(4, (int) lr.get(m));

		// 空调：上下 9（2 到 6），左右 5（都在 6），位置 3：左右 5 读成 4
		ac(MAC1).pushSetting(11, 0x30);
		// 0x95 is up/down 9 and left/right 5; with position 3 the app reads left/right as 4.
		ac(MAC1).pushControl(9, 0xff, 0x95);
		assertTrue(AppDriver.waitFor(() -> AirCtrlDB.mEnvCtrlPos == 3 && LanFixture.synced(MAC1), WAIT));
		assertEquals(4, (int) lr.get(m));
		ClearAirActivity c = open(R.id.Direction_tab_clear, ClearAirActivity.class);
		VerticalBar1 bar = (VerticalBar1) c.findViewById(R.id.vertcalbar);
		SeekBarWithTwoThumb1 lrBar = (SeekBarWithTwoThumb1) c.findViewById(R.id.downwindseekbar);
		// Up/down 9 shows as levels 2..6, so the upper thumb sits one step down and the lower one
		// a thumb plus three steps down.
		float step = (bar.getHeight() - 2 * bar.getThumbLenth()) / 4f;
		assertEquals(step, bar.getThumb1y(), 0);
		assertEquals(bar.getThumbLenth() + 3 * step, bar.getThumb2y(), 0);
		// 右滑块拖到最右：8 被限到 4，两端都在 4
		drag(lrBar, lrBar.getThumb2X() + 5, 5, 5000, 5);
		acHolds(() -> (b(9) & 0x0f) == 4);
	}

	/** Taps a button by touch (down, up), later than the temperature buttons' 550 ms guard after the last release. */
	private static void tap(View v) {
		// idleFor advances Robolectric's main looper clock by 600 ms, running anything due on the
		// way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}

	/** The message of the dialog on screen, after pressing the given button of it. */
	private static String dialog(int button) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		String message = shadowOf(d).getMessage().toString();
		d.getButton(button).performClick();
		return message;
	}

	/** One of the app's per-mode lists (0 up/down, 1 left/right, 2 speed, 3 temperature). */
	@SuppressWarnings("unchecked")
	private static List<Integer> repository(int k) {
		return (List<Integer>) AirCtrlDB.mModeRepository.get(k);
	}

	/** The status an AC reports for a control frame: frame bytes 5..38 at 8..41, settings bytes zero (protocol.md §6.2). */
	private static byte[] status(byte[] frame) {
		// Copies frame bytes 0..4 to 0..4 and frame bytes 5..38 to 8..41, so for example frame[9]
		// lands at s[12]; bytes 5..7 and 42..50 stay zero.
		byte[] s = new byte[51];
		System.arraycopy(frame, 0, s, 0, 5);
		System.arraycopy(frame, 5, s, 8, 34);
		return s;
	}

	/** Waits until the stand-in AC holds what the condition asks and the app has taken in the AC's answer. */
	private static void acHolds(BooleanSupplier condition) {
		assertTrue(AppDriver.waitFor(() -> condition.getAsBoolean() && LanFixture.synced(MAC1), WAIT));
		// Idling the main looper runs the UI updates posted for the AC's answer before the test
		// asserts on views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the screen has locked its controls after a send and unlocked them again. */
	private static void unlocked(View control) {
		unlocked(control::isEnabled);
	}

	private static void unlocked(BooleanSupplier enabled) {
		// This first wait is not asserted: if the lock and release both happen before it polls, it
		// gives up after 2 s and the second wait still passes.
		AppDriver.waitFor(() -> !enabled.getAsBoolean(), 2000);
		assertTrue(AppDriver.waitFor(enabled, WAIT));
	}

	/** Presses at (x, 5), moves to (x, y2) and lifts there. */
	private static void drag(View v, float x, float y2) {
		drag(v, x, 5, x, y2);
	}

	/** Presses at (x, y), moves to (x2, y2), rests there a moment (a second move) and lifts. */
	private static void drag(View v, float x, float y, float x2, float y2) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_MOVE, x2, y2);
		// The second move at the same point lets the view see the finger rest before the lift.
		touch(v, MotionEvent.ACTION_MOVE, x2, y2);
		touch(v, MotionEvent.ACTION_UP, x2, y2);
	}

	/** The wind-speed lamps that are lit. */
	private static int lamps(Activity a) {
		int n = 0;
		for (int id : new int[] { R.id.deng1, R.id.deng2, R.id.deng3, R.id.deng4, R.id.deng5, R.id.deng6, R.id.deng7,
				R.id.deng8, R.id.deng9, R.id.deng10, R.id.deng11, R.id.deng12, R.id.deng13 }) {
			// A lamp counts as lit when it is VISIBLE.
			n += a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/** The drawable resource the view's background was made from. */
	private static int bg(View v) {
		// Robolectric's drawable shadow records the resource id the background was inflated from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the Home tab and returns the screen it opens, with the window focus Android gives it. */
	private <T extends Activity> T open(int tab, Class<T> cls) {
		home.findViewById(tab).performClick();
		return focus(AppDriver.follow(cls, WAIT));
	}

	private static <T extends Activity> T focus(T a) {
		((ShadowViewRootImpl) Shadow.extract(a.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void touch(Activity a, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Byte i of the control frame the stand-in AC holds. */
	private static int b(int i) {
		// The AC keeps the frame as a hex string, two characters per byte, so b(9) parses
		// characters 18..19.
		return Integer.parseInt(ac(MAC1).getControl().substring(2 * i, 2 * i + 2), 16);
	}
}
