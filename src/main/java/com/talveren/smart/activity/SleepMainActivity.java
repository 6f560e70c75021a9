/*
 * Shows four sleep programs, lets the user open one program's curve screen, and switches programs
 * on or off; turning one on first turns all four off. The four entries live in the shared
 * mSleepDBs list and are mirrored in cells, and each switch change writes the entry back, calls
 * send() and then locks the buttons for 1200 ms through setPermissions. Before a program is opened
 * or switched on, its begin time and eight temperatures (tenths of a degree) are derived from the
 * current mode's set temperature. When shared state changes elsewhere, notifiyUIchange either
 * closes this screen or redraws the switches through the handler.
 */
package com.talveren.smart.activity;

import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mCustomers;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mMode;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mModeRepository;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mSilence;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mSkinColour;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mSleepDBs;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE.Mode_AUTO;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE.Mode_Cool;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE.Mode_Dehumidification;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE.Mode_Heating;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE.Mode_Wind;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB.Digtalyawp;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.Silence;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.SkinColour;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.SleepModeCell;
import com.talveren.smart.R;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.utils.BgImageUtils;
import com.talveren.smart.widget.SleepLine;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SleepMainActivity extends BaseActivity {
	/**
	 * Every per-program array here is indexed 0 to 3 in the same order as the ids built in
	 * getViews, so index a always means the same program across views, cells and mSleepDBs.
	 */
	private SleepModeCell[] cells = new SleepModeCell[4];
	private TextView[] modeOn = new TextView[4];
	private TextView[] modeOff = new TextView[4];
	private TextView[] nameTextView = new TextView[4];
	private LinearLayout[] switchLayout = new LinearLayout[4];
	private RelativeLayout[] layout = new RelativeLayout[4];
	private int[] layoutIds;
	private int[] switchlayoutIds;
	private int[] nameTextIds;
	private int[] modeOnIds;
	private int[] modeOffIds;
	/**
	 * Recreated on each setPermissions call; it runs setTure on the thread that created it, which
	 * is the UI thread because setPermissions is called from click handling.
	 */
	private Handler Permissions;
	/** 华氏温度值（乘以10前），两个相邻值对应一个摄氏温度 */
	private int[] unitfnum2 = new int[] { 61, 61, 62, 63, 64, 65, 66, 67, 68,
			68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 77, 78, 79, 80, 81, 82, 83,
			84, 85, 86, 86 };
	/** 正常温度显示值 */
	private int[] unitcnum = new int[] { 16, 17, 18, 19, 20, 21, 22, 23, 24,
			25, 26, 27, 28, 29, 30 };

	/**
	 * One listener serves all twelve views; it runs three independent checks in turn (row taps,
	 * off taps, on taps), and a given view id matches at most one of them.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Digtalyawp digtal = (Digtalyawp) mCustomers.get(1);
			/** 室内机制冷范围 */
			int coolRange = digtal.roominCoolRange;
			/** 室内机制热范围 */
			int heatRange = digtal.roominHeatRange;
			String modeName = null;
			// A tap on a program's row prepares that program's data and opens the single-program
			// screen titled with its name.
			for (int a = 0; a < layout.length; a++)
				if (v.getId() == layoutIds[a]) {
					// In auto, dehumidification or wind mode no row opens; the dialog is shown and
					// the method returns before any data is touched.
					if (mMode == Mode_AUTO || mMode == Mode_Dehumidification
							|| mMode == Mode_Wind) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								SleepMainActivity.this);
						dialog.setMessage(R.string.dialog_sleep_limit);
						dialog.setPositiveButton(R.string.dialog_exit_yes,
								null);
						dialog.create().show();
						return;
					}
					if (a == 0) {
						iniLine1();
						modeName = getResources().getString(
								R.string.sleep_mode_tradition);
						SleepLine.changeable = false;
					}
					else if (a == 1) {
						iniLine2();
						modeName = getResources().getString(
								R.string.sleep_mode_expert);
						SleepLine.changeable = false;
					}
					else if (a == 2) {
						iniLine3();
						modeName = getResources().getString(
								R.string.sleep_mode_diy);
						// Only the third program is marked changeable, and iniLine3 is also the
						// only initializer that leaves the stored temperatures as they are.
						SleepLine.changeable = true;
					}
					else if (a == 3) {
						iniLine4();
						modeName = getResources().getString(
								R.string.sleep_mode_nap);
						SleepLine.changeable = false;
					}
					// The entry is handed over through a static field, so it must be set before
					// enterActivity starts the next screen.
					SleepLine.cells = mSleepDBs.get(a);
					screenManager.enterActivity(SleepMainActivity.this,
							SingleSleepActivity.class, modeName);
				}
			// An off tap acts only on a program that is currently on; tapping off on a program
			// already off changes nothing and sends nothing.
			for (int a = 0; a < modeOffIds.length; a++)
				if (v.getId() == modeOffIds[a]) {
					if (cells[a].bOpen == true) {
						if (a < 4)
							mSilence = Silence.S_Shut;
						cells[a].bOpen = false;
						mSilence = Silence.S_Shut;
						mSleepDBs.set(a, cells[a]);
						if (mSkinColour == SkinColour.Skin_Black)
							switchLayout[a]
									.setBackgroundResource(R.drawable.swith_off);
						else
							switchLayout[a]
									.setBackgroundResource(R.drawable.onoff_03_08);
						OutPutMessage
								.outputSystem("============保存时cell:" + cells[0].mBeginTime);
						// The change is sent first, then all buttons are locked for a moment so
						// repeated taps cannot send again right away.
						send();
						setPermissions();
					}
				}
			switch (v.getId()) {
			// The first program has no mode check here, unlike the other three, so its on button
			// works in any mode that reaches this point.
			case R.id.shuimian1on:// mode1
				iniLine1();
				// If the program is already on, only its temperatures are recomputed; nothing is
				// stored or sent.
				if (cells[0].bOpen == false) {
					if (mSilence == Silence.S_Shut)
						mSilence = Silence.S_Auto;
					// All four are switched off and stored before the chosen one is switched on,
					// so after this tap exactly one program is on.
					for (int a = 0; a < 4; a++) {
						if (mSkinColour == SkinColour.Skin_Black)
							switchLayout[a]
									.setBackgroundResource(R.drawable.swith_off);
						else
							switchLayout[a]
									.setBackgroundResource(R.drawable.onoff_03_08);
						cells[a].bOpen = false;
						mSleepDBs.set(a, cells[a]);
					}
					if (mMode != Mode_Cool && mMode != Mode_Dehumidification) {

					}
					cells[0].bOpen = true;
					setBtBg(0, true);
					mSleepDBs.set(0, cells[0]);
					OutPutMessage.outputSystem("保存时cell：" + cells[0].mBeginTime);
					send();
					setPermissions();
					break;
				}
				break;
			case R.id.shuimian2on:// mode2
				iniLine2();
				if (cells[1].bOpen == false) {
					// The second to fourth programs can only be switched on in cool or heating
					// mode; otherwise the same limit dialog as for row taps is shown.
					if (mMode == Mode_Cool || mMode == Mode_Heating) {
						if (mSilence == Silence.S_Shut)
							mSilence = Silence.S_Auto;
						for (int a = 0; a < 4; a++) {
							if (mSkinColour == SkinColour.Skin_Black)
								switchLayout[a]
										.setBackgroundResource(R.drawable.swith_off);
							else
								switchLayout[a]
										.setBackgroundResource(R.drawable.onoff_03_08);
							cells[a].bOpen = false;
							mSleepDBs.set(a, cells[a]);
						}
						cells[1].bOpen = true;
						setBtBg(1, true);
						mSleepDBs.set(1, cells[1]);
						send();
						setPermissions();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								SleepMainActivity.this);
						dialog.setMessage(R.string.dialog_sleep_limit);
						dialog.setPositiveButton(R.string.dialog_exit_yes,
								null);
						dialog.create().show();
					}
					break;
				}
				break;
			case R.id.shuimian3on:// mode3
				iniLine3();
				if (cells[2].bOpen == false) {
					if (mMode == Mode_Cool || mMode == Mode_Heating) {
						for (int a = 0; a < 4; a++) {
							if (mSkinColour == SkinColour.Skin_Black)
								switchLayout[a]
										.setBackgroundResource(R.drawable.swith_off);
							else
								switchLayout[a]
										.setBackgroundResource(R.drawable.onoff_03_08);
							cells[a].bOpen = false;
							mSleepDBs.set(a, cells[a]);
						}
						if (mSilence == Silence.S_Shut)
							mSilence = Silence.S_Auto;
						cells[2].bOpen = true;
						setBtBg(2, true);
						mSleepDBs.set(2, cells[2]);
						send();
						setPermissions();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								SleepMainActivity.this);
						dialog.setMessage(R.string.dialog_sleep_limit);
						dialog.setPositiveButton(R.string.dialog_exit_yes,
								null);
						dialog.create().show();
					}
					break;
				}
				break;
			case R.id.shuimian4on:// mode4
				iniLine4();
				if (cells[3].bOpen == false) {
					if (mMode == Mode_Cool || mMode == Mode_Heating) {
						if (mSilence == Silence.S_Shut)
							mSilence = Silence.S_Auto;
						for (int a = 0; a < 4; a++) {
							if (mSkinColour == SkinColour.Skin_Black)
								switchLayout[a]
										.setBackgroundResource(R.drawable.swith_off);
							else
								switchLayout[a]
										.setBackgroundResource(R.drawable.onoff_03_08);
							cells[a].bOpen = false;
							mSleepDBs.set(a, cells[a]);
						}
						cells[3].bOpen = true;
						setBtBg(3, true);
						mSleepDBs.set(3, cells[3]);
						send();
						setPermissions();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(
								SleepMainActivity.this);
						dialog.setMessage(R.string.dialog_sleep_limit);
						dialog.setPositiveButton(R.string.dialog_exit_yes,
								null);
						dialog.create().show();
					}
					break;
				}
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sleep_main);
		screenManager.addActivityToStack(this);
		setCommImageColorAndListener(this, getResources().getString(
				R.string.title_sleep), 0);
		// Copies the shared entries into cells; later code reads indexes 0 to 3, so the list is
		// expected to hold four entries.
		mSleepDBs.toArray(cells);
		getViews();
		setListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so switch images and skin colours reflect any change
		// made while another screen was shown.
		iniDatas();
		iniViews();
	}

	@Override
	public void getViews() {
		layoutIds = new int[] { R.id.shuimianlayout1, R.id.shuimianlayout2,
				R.id.shuimianlayout3, R.id.shuimianlayout4 };
		switchlayoutIds = new int[] { R.id.shuimian1, R.id.shuimian2,
				R.id.shuimian3, R.id.shuimian4 };
		nameTextIds = new int[] { R.id.shuimiantext1, R.id.shuimiantext2,
				R.id.shuimiantext3, R.id.shuimiantext4 };
		modeOnIds = new int[] { R.id.shuimian1on, R.id.shuimian2on,
				R.id.shuimian3on, R.id.shuimian4on };
		modeOffIds = new int[] { R.id.shuimian1off, R.id.shuimian2off,
				R.id.shuimian3off, R.id.shuimian4off };
		for (int a = 0; a < layout.length; a++) {
			nameTextView[a] = (TextView) findViewById(nameTextIds[a]);
			modeOff[a] = (TextView) findViewById(modeOffIds[a]);
			modeOn[a] = (TextView) findViewById(modeOnIds[a]);
			switchLayout[a] = (LinearLayout) findViewById(switchlayoutIds[a]);
			layout[a] = (RelativeLayout) findViewById(layoutIds[a]);
		}
	}

	/**
	 * Draws each switch from its entry's bOpen flag.
	 */
	private void iniSwithBt() {
		for (int a = 0; a < 4; a++)
			setBtBg(a, cells[a].bOpen);
	}

	/**
	 * Both skin variants of the on or off image are passed, and BgImageUtils is left to pick
	 * between them.
	 */
	private void setBtBg(int index, boolean isOpen) {
		if (isOpen)
			BgImageUtils.setBgImage(switchLayout[index], R.drawable.swith_on,
					R.drawable.onoff_03, null);
		else {
			BgImageUtils.setBgImage(switchLayout[index], R.drawable.swith_off,
					R.drawable.onoff_03_08, null);
		}
	}

	@Override
	public void notifiyUIchange() {
		// This screen is closed in modes where sleep programs are refused; otherwise cells are
		// reloaded from the shared list.
		if (mMode == Mode_Dehumidification || mMode == Mode_Wind
				|| mMode == Mode_AUTO) {
			screenManager.popActivity(this);
			return;
		}
		super.notifiyUIchange();
		for (int a = 0; a < 4; a++)
			cells[a] = mSleepDBs.get(a);
		// The redraw is posted as message 1929, the only code the handler acts on, so iniSwithBt
		// runs on the handler's thread.
		Message message = new Message();
		message.what = 1929;
		handler.sendMessage(message);

	}

	/**
	 * 对取出来的睡眠温度过滤，限制在160～300之间（温度乘以10），防止超出取值范围。
	 */
	private void checekData(SleepModeCell cells) {
		// Each of the eight entries is parsed through toString, so the check works whether the
		// list holds Integer or String values; 160 and 300 themselves are rewritten unchanged.
		for (int a = 0; a < 8; a++) {
			if (Integer.parseInt(cells.mTemList.get(a).toString()) >= 300)
				cells.mTemList.set(a, 300);
			if (Integer.parseInt(cells.mTemList.get(a).toString()) <= 160)
				cells.mTemList.set(a, 160);
		}
	}

	/**
	 * 获取当前时间总分钟
	 */
	private int getNowBeginTime() {
		// Minutes since midnight, for example 22:30 gives 22 * 60 + 30 = 1350; getHours is 0 to
		// 23, so the value stays below 1440.
		Date now = new Date();
		int beginTime = now.getHours() * 60 + now.getMinutes();
		if (beginTime >= 1440)
			return beginTime - 1440;
		return beginTime;
	}

	private void iniLine1() {
		// A program that is already on keeps its start time; only an off program restarts from
		// now.
		if (cells[0].bOpen == false)
			cells[0].mBeginTime = getNowBeginTime();
		// The program lasts 480 minutes and wraps past midnight, for example begin 1350 gives 1830
		// - 1440 = 390.
		int end = cells[0].mBeginTime + 480;
		if (end >= 1440)
			end = end - 1440;
		cells[0].mEndTime = end;
		// The set temperature for the current mode is taken from the list at index 3 of
		// mModeRepository, indexed by the mode's ordinal.
		int wendu = (Integer) ((ArrayList) mModeRepository.get(3)).get(mMode.ordinal());
		// Values above 300 are mapped to tenths of a Celsius degree through the two tables:
		// positions 2k and 2k+1 both map to unitcnum[k]; for example 770 gives 77, first found at
		// position 18, so unitcnum[9] = 25 and the result is 250.
		if (wendu > 300)
			for (int a = 0; a < unitfnum2.length; a++)
				if ((wendu / 10) == unitfnum2[a]) {
					if ((a % 2) == 0) {
						wendu = unitcnum[(a / 2)] * 10;
						break;
					} else {
						wendu = unitcnum[((a - 1) / 2)] * 10;
						break;
					}
				}
		// Cooling and dehumidification raise the curve, heating lowers it; for example cool at 260
		// gives 270 then 280 for the remaining seven slots. Other modes keep the old values and
		// only clamp them.
		if (mMode == Mode_Cool || mMode == Mode_Dehumidification) {
			cells[0].mTemList.set(0, wendu + 10);
			cells[0].mTemList.set(1, wendu + 20);
			for (int a = 0; a < 6; a++)
				cells[0].mTemList.set(a + 2, wendu + 20);
		} else if (mMode == Mode_Heating) {
			cells[0].mTemList.set(0, wendu - 10);
			cells[0].mTemList.set(1, wendu - 20);
			for (int a = 0; a < 6; a++)
				cells[0].mTemList.set(a + 2, wendu - 20);
		}
		checekData(cells[0]);
	}

	/**
	 * Unlike iniLine1, no end time is computed here; only the begin time and the eight
	 * temperatures are set.
	 */
	private void iniLine2() {
		if (cells[1].bOpen == false)
			cells[1].mBeginTime = getNowBeginTime();
		int wendu = (Integer) ((ArrayList) mModeRepository.get(3)).get(mMode.ordinal());
		if (wendu > 300)
			for (int a = 0; a < unitfnum2.length; a++)
				if ((wendu / 10) == unitfnum2[a]) {
					if ((a % 2) == 0) {
						wendu = unitcnum[(a / 2)] * 10;
						break;
					} else {
						wendu = unitcnum[((a - 1) / 2)] * 10;
						break;
					}
				}
		// Cooling offsets shrink as the set value rises, for example 250 gives 260, 270, four
		// times 270, then 260, 260; a value of 300 gives six times 300 then two times 290.
		if (mMode == Mode_Cool) {
			if (wendu >= 160 && wendu <= 230) {
				cells[1].mTemList.set(0, wendu + 10);
				cells[1].mTemList.set(1, wendu + 20);
				cells[1].mTemList.set(2, wendu + 30);
				cells[1].mTemList.set(3, wendu + 30);
				cells[1].mTemList.set(4, wendu + 30);
				cells[1].mTemList.set(5, wendu + 30);
				cells[1].mTemList.set(6, wendu + 20);
				cells[1].mTemList.set(7, wendu + 20);
			} else if (wendu >= 240 && wendu <= 270) {
				cells[1].mTemList.set(0, wendu + 10);
				cells[1].mTemList.set(1, wendu + 20);
				cells[1].mTemList.set(2, wendu + 20);
				cells[1].mTemList.set(3, wendu + 20);
				cells[1].mTemList.set(4, wendu + 20);
				cells[1].mTemList.set(5, wendu + 20);
				cells[1].mTemList.set(6, wendu + 10);
				cells[1].mTemList.set(7, wendu + 10);
			} else if (wendu >= 280 && wendu <= 290) {
				cells[1].mTemList.set(0, wendu + 10);
				cells[1].mTemList.set(1, wendu + 10);
				cells[1].mTemList.set(2, wendu + 10);
				cells[1].mTemList.set(3, wendu + 10);
				cells[1].mTemList.set(4, wendu + 10);
				cells[1].mTemList.set(5, wendu + 10);
				cells[1].mTemList.set(6, wendu);
				cells[1].mTemList.set(7, wendu);
			} else if (wendu == 300) {
				cells[1].mTemList.set(0, wendu);
				cells[1].mTemList.set(1, wendu);
				cells[1].mTemList.set(2, wendu);
				cells[1].mTemList.set(3, wendu);
				cells[1].mTemList.set(4, wendu);
				cells[1].mTemList.set(5, wendu);
				cells[1].mTemList.set(6, wendu - 10);
				cells[1].mTemList.set(7, wendu - 10);
			}
		} else if (mMode == Mode_Heating) {
			// Heating offsets grow with the set value: 160 stays flat, 170 to 200 drop 10, 210 to
			// 270 drop 10 then 20, 280 to 300 drop 10, 20, then 30; odd values between the listed
			// bands leave the list untouched before clamping.
			if (wendu == 160) {
				for (int a = 0; a < 8; a++)
					cells[1].mTemList.set(a, wendu);
			} else if (wendu >= 170 && wendu <= 200) {
				cells[1].mTemList.set(0, wendu - 10);
				for (int a = 0; a < 7; a++)
					cells[1].mTemList.set(a + 1, wendu - 10);
			} else if (wendu >= 210 && wendu <= 270) {
				cells[1].mTemList.set(0, wendu - 10);
				cells[1].mTemList.set(1, wendu - 20);
				for (int a = 0; a < 6; a++)
					cells[1].mTemList.set(a + 2, wendu - 20);
			} else if (wendu >= 280 && wendu <= 300) {
				cells[1].mTemList.set(0, wendu - 10);
				cells[1].mTemList.set(1, wendu - 20);
				cells[1].mTemList.set(2, wendu - 30);
				for (int a = 0; a < 5; a++)
					cells[1].mTemList.set(a + 3, wendu - 30);
			}
		}
		checekData(cells[1]);
	}

	/**
	 * Only the start time is set here; the temperatures already stored for this program are kept
	 * as they are.
	 */
	private void iniLine3() {
		if (cells[2].bOpen == false)
			cells[2].mBeginTime = getNowBeginTime();
	}

	private void iniLine4() {
		if (cells[3].bOpen == false)
			cells[3].mBeginTime = getNowBeginTime();
		// The fourth program always uses a 30 minute interval, and every slot gets one flat
		// offset: for example cool at 250 gives 260 for all eight slots.
		cells[3].mInterval = 30;
		int wendu = (Integer) ((ArrayList) mModeRepository.get(3)).get(mMode.ordinal());
		if (wendu > 300)
			for (int a = 0; a < unitfnum2.length; a++)
				if ((wendu / 10) == unitfnum2[a]) {
					if ((a % 2) == 0) {
						wendu = unitcnum[(a / 2)] * 10;
						break;
					} else {
						wendu = unitcnum[((a - 1) / 2)] * 10;
						break;
					}
				}
		if (mMode == Mode_Cool) {
			if (wendu >= 160 && wendu <= 230) {
				cells[3].mTemList.set(0, wendu + 20);
				for (int a = 0; a < 7; a++)
					cells[3].mTemList.set(a + 1, wendu + 20);
			} else if (wendu >= 240 && wendu <= 290) {
				cells[3].mTemList.set(0, wendu + 10);
				for (int a = 0; a < 7; a++)
					cells[3].mTemList.set(a + 1, wendu + 10);
			} else if (wendu == 300)
				for (int a = 0; a < 8; a++)
					cells[3].mTemList.set(a, wendu);
		} else if (mMode == Mode_Heating) {
			// Heating at 160 stays flat, 170 to 270 drops 10, and 280 to 300 drops 20, for example
			// 290 gives 270 in all slots.
			if (wendu == 160) {
				for (int a = 0; a < 8; a++)
					cells[3].mTemList.set(a, wendu);
			} else if (wendu >= 170 && wendu <= 270) {
				cells[3].mTemList.set(0, wendu - 10);
				for (int a = 0; a < 7; a++)
					cells[3].mTemList.set(a + 1, wendu - 10);
			} else if (wendu >= 280 && wendu <= 300) {
				cells[3].mTemList.set(0, wendu - 20);
				for (int a = 0; a < 7; a++)
					cells[3].mTemList.set(a + 1, wendu - 20);
			}
		}
		checekData(cells[3]);
	}

	@Override
	public void iniViews() {
		for (int a = 0; a < layout.length; a++) {
			// White skin needs dark text and the white title background; other skins keep the
			// layout's defaults.
			if (mSkinColour == SkinColour.Skin_White) {
				nameTextView[a].setTextColor(Color.BLACK);
				modeOff[a].setTextColor(Color.BLACK);
				modeOn[a].setTextColor(Color.BLACK);
				findViewById(R.id.firstTitle).setBackgroundResource(
						R.drawable.modetitlebg_w);
			}
			// On and off labels are set as text through BgImageUtils with no background images.
			BgImageUtils.setBgImage(modeOff[a], 0, 0,
					getResources().getString(R.string.sleep_mode_off));
			BgImageUtils.setBgImage(modeOn[a], 0, 0,
					getResources().getString(R.string.sleep_mode_on));
		}
		iniSwithBt();
	}

	/**
	 * Disables taps on every row and button.
	 */
	public void setFalse() {
		for (int a = 0; a < layout.length; a++) {
			layout[a].setClickable(false);
			modeOff[a].setClickable(false);
			modeOn[a].setClickable(false);
		}
	}

	/**
	 * Re-enables taps on every row and button.
	 */
	public void setTure() {
		for (int a = 0; a < layout.length; a++) {
			layout[a].setClickable(true);
			modeOff[a].setClickable(true);
			modeOn[a].setClickable(true);
		}
	}

	@Override
	public void setPermissions() {
		// Buttons are disabled at once and re-enabled 1200 ms later.
		setFalse();
		Timer timer = new Timer();
		Permissions = new Handler() {
			public void handleMessage(Message msg) {
				setTure();
				super.handleMessage(msg);
			}
		};
		// The timer task runs on the timer's background thread, so it only posts a message; the
		// handler re-enables the views on the UI thread, and the timer cancels itself after this
		// single run.
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				Permissions.sendMessage(message);
				timer.cancel();
			}
		}, 1200);
	}

	@Override
	public void setListeners() {

		// Rows and both button sets share one listener, which tells them apart by view id.
		for (int a = 0; a < layout.length; a++) {
			layout[a].setOnClickListener(clickListener);
			modeOff[a].setOnClickListener(clickListener);
			modeOn[a].setOnClickListener(clickListener);
		}
	}

	/**
	 * Receives the redraw request from notifiyUIchange and redraws the four switches from cells.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1929:
				iniSwithBt();
				break;
			}
		}
	};
}
