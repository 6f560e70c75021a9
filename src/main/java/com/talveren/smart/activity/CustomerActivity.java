/*
 * Runs the customer settings screen: a noise-control switch, an energy-saving switch, a dialog for
 * picking cooling and heating noise levels, and a link to the room layout screen. State lives in
 * static AirCtrlDB fields and in the shared mCustomers list, whose element 1 holds the saved noise
 * levels; the activity edits these objects in place and calls sendSettingBase after each change.
 * setYawp turns a saved noise level into a fan speed for the current mode. onCreate runs getViews,
 * iniDatas, iniViews and setListeners in that order, because each later step uses the views or
 * data the earlier ones set up.
 */
package com.talveren.smart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.utils.BgImageUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomerActivity extends BaseActivity {
	private LinearLayout onoffBg;
	private LinearLayout settingNoise;
	private LinearLayout settingRoom;
	private TextView tvOn;
	private TextView tvOff;
	/**
	 * Pending spinner positions from the noise dialog; they only become the saved levels when the
	 * dialog is confirmed.
	 */
	private int coolpos;
	private int heatpos;
	private int[] texts;
	private TextView[] textsTextView;
	/**
	 * Per-mode fan speed list from the mode repository, indexed by MODE ordinal.
	 */
	private ArrayList speedArray;
	private AirCtrlDB.Digtalyawp digtalyawp;
	private ArrayList<Serializable> customerArray;
	private TextView OnBt, OffBt;
	private LinearLayout onOffLayout;
	private String strArray[];
	/**
	 * Kept so an open dialog can be dismissed on UI refresh and on destroy.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);// 设置的主页面
		screenManager.addActivityToStack(this);

		super.setCommImageColorAndListener(this, getResources().getString(
				R.string.title_setting), 0);

		getViews();
		iniDatas();
		iniViews();
		setListeners();
	}

	/**
	 * Writes a fan speed from 1 to 5 at the current mode's ordinal in speedArray. This happens
	 * only while noise control is on and the mode is cooling or heating. Positions outside the
	 * listed bands leave the list unchanged.
	 */
	public static void setYawp(int coolpos, int heatpos, ArrayList speedArray) {

		// 根据房间隔音档位设置当前模式的风速（仅制冷/制热且隔音开启时）
		if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool && AirCtrlDB.YawpOn) {

			// Cooling uses 17 positions in five bands, e.g. coolpos 8 falls in 7 to 9 and gives
			// speed 3.
			if (coolpos >= 0 && coolpos <= 2) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 1);
			} else if (coolpos >= 3 && coolpos <= 6) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 2);
			} else if (coolpos >= 7 && coolpos <= 9) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 3);
			} else if (coolpos >= 10 && coolpos <= 13) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 4);
			} else if (coolpos >= 14 && coolpos <= 16) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 5);
			}

		} else if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating
				&& AirCtrlDB.YawpOn) {
			// Heating uses 11 positions, e.g. heatpos 5 falls in 4 to 6 and gives speed 3.
			if (heatpos >= 0 && heatpos <= 1) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 1);
			} else if (heatpos >= 2 && heatpos <= 3) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 2);
			} else if (heatpos >= 4 && heatpos <= 6) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 3);
			} else if (heatpos >= 7 && heatpos <= 8) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 4);
			} else if (heatpos >= 9 && heatpos <= 10) {
				speedArray.set(AirCtrlDB.mMode.ordinal(), 5);
			}
		}

	}

	@Override
	public void getViews() {
		OnBt = (TextView) findViewById(R.id.jienengison);
		OffBt = (TextView) findViewById(R.id.jienengisoff);
		onOffLayout = (LinearLayout) findViewById(R.id.onoffBg);
		onoffBg = (LinearLayout) findViewById(R.id.yawponoffBg);
		settingNoise = (LinearLayout) findViewById(R.id.ll_noise);
		settingRoom = (LinearLayout) findViewById(R.id.ll_room);
		tvOff = (TextView) findViewById(R.id.zaoshengGuan);
		tvOn = (TextView) findViewById(R.id.zaoshengKai);
		// Every id here is cast to TextView, so each must be a TextView in activity_customer.
		texts = new int[] { R.id.zaoshengKai, R.id.zaoshengGuan,
				R.id.jienengisoff, R.id.jienengison, R.id.layoutText,
				R.id.layoutText2, R.id.inyawpText, R.id.comfortText };

		textsTextView = new TextView[texts.length];

		for (int i = 0; i < texts.length; i++) {
			textsTextView[i] = (TextView) findViewById(texts[i]);
		}

		// The white skin needs light title backgrounds and black text; other skins keep the layout
		// defaults.
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
			findViewById(R.id.textView11)
					.setBackgroundResource(R.drawable.modetitlebg_w);
			findViewById(R.id.text12)
					.setBackgroundResource(R.drawable.modetitlebg_w);
			findViewById(R.id.text13)
					.setBackgroundResource(R.drawable.modetitlebg_w);

			for (int i = 0; i < textsTextView.length; i++) {
				textsTextView[i].setTextColor(Color.BLACK);
			}
		}

	}

	@Override
	public void iniDatas() {
		customerArray = AirCtrlDB.mCustomers;
		// Element 1 of mCustomers holds the noise levels; this reference is the same object the
		// dialog later edits.
		digtalyawp = (AirCtrlDB.Digtalyawp) customerArray.get(1);
		speedArray = (ArrayList) AirCtrlDB.mModeRepository.get(2);
		AirCtrlDB.SaveComfortClass scc = (AirCtrlDB.SaveComfortClass) customerArray.get(2);

		// Seeds the pending positions with the saved levels, so confirming without touching a
		// spinner keeps them.
		coolpos = digtalyawp.roominCoolRange;
		heatpos = digtalyawp.roominHeatRange;

		OutPutMessage.outputSystem("初始值：" + coolpos + "          " + heatpos);

	}

	@Override
	public void iniViews() {

		// The switch images come from the global flags, so this method is also reused by
		// notifiyUIchange to resync after outside changes.
		if (AirCtrlDB.YawpOn) {
			BgImageUtils.setBgImage(onoffBg, R.drawable.swith_on,
					R.drawable.onoff_03, null);

		} else {
			BgImageUtils.setBgImage(onoffBg, R.drawable.swith_off,
					R.drawable.onoff_03_08, null);

		}

		if (AirCtrlDB.jieNengisOn) {
			BgImageUtils.setBgImage(onOffLayout, R.drawable.swith_on,
					R.drawable.onoff_03, null);
		} else {
			BgImageUtils.setBgImage(onOffLayout, R.drawable.swith_off,
					R.drawable.onoff_03_08, null);

		}
	}

	@Override
	public void setListeners() {
		// Each view gets its own listener instance, but the listener holds no state and dispatches
		// on the view id.
		OnBt.setOnClickListener(new onClickListener());
		OffBt.setOnClickListener(new onClickListener());
		tvOff.setOnClickListener(new onClickListener());
		tvOn.setOnClickListener(new onClickListener());
		settingNoise.setOnClickListener(new onClickListener());
		settingRoom.setOnClickListener(new onClickListener());
	}

	@Override
	public void notifiyUIchange() {
		super.notifiyUIchange();
		iniViews();
		// An open noise dialog was built from the old values, so it is closed rather than left
		// showing them.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	class onClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_room:
				screenManager.enterActivity(CustomerActivity.this,
						RoomlayoutActivity.class, null);
				break;
			case R.id.ll_noise:
				AlertDialog.Builder ab;
				ab = new AlertDialog.Builder(CustomerActivity.this);
				final View views = LayoutInflater.from(CustomerActivity.this)
						.inflate(R.layout.widget_alertyawpset, null);
				ab.setView(views);

				// Reset from the saved levels so a choice left in an earlier cancelled dialog is
				// not carried into this one.
				coolpos = digtalyawp.roominCoolRange;

				heatpos = digtalyawp.roominHeatRange;
				final Spinner coolspinner = (Spinner) views
						.findViewById(R.id.coolyawpspinner);
				final Spinner heatspinnerSpinner = (Spinner) views
						.findViewById(R.id.heatyawpspinner);
				ab.setNegativeButton(R.string.dialog_exit_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling puts both spinners back to the saved levels; the
								// pending fields are reset the next time the dialog opens.
								AirCtrlDB.Digtalyawp digtalyawp = (AirCtrlDB.Digtalyawp) customerArray
										.get(1);
								coolspinner.setSelection(digtalyawp.roominCoolRange);
								heatspinnerSpinner
										.setSelection(digtalyawp.roominHeatRange);

							}
						});
				ab.setPositiveButton(R.string.dialog_exit_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The fan speed is derived before the new levels are stored, from
								// the pending positions chosen in the spinners.
								setYawp(coolpos, heatpos, speedArray);
								digtalyawp.roominCoolRange = coolpos;
								digtalyawp.roominHeatRange = heatpos;
								// digtalyawp is already element 1, so the edits above are in the
								// shared list even before this set.
								customerArray.set(1, digtalyawp);
								// While noise control is off the new levels are only saved, not
								// sent; in cooling or heating, silent mode is turned off so the
								// noise-based speed applies.
								if (AirCtrlDB.YawpOn) {
									if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool
											|| AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating) {
										AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
									}
									sendSettingBase(CustomerActivity.this);
								}

							}

						});

				dialog = ab.create();
				dialog.show();

				// Selections are set after show() from the saved values. The listeners below are
				// attached afterwards and overwrite the pending fields with whatever the spinners
				// report.
				coolspinner.setSelection(digtalyawp.roominCoolRange);
				// A saved heat level above 11 is rewritten to 10 in the shared object itself
				// before the spinner is positioned.
				if (digtalyawp.roominHeatRange > 11) {
					digtalyawp.roominHeatRange = 10;
				}
				heatspinnerSpinner.setSelection(digtalyawp.roominHeatRange);

				coolspinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								AirCtrlDB.Digtalyawp digtalyawp = (AirCtrlDB.Digtalyawp) customerArray
										.get(1);

								// Only the pending field changes; the saved level stays until the
								// positive button is pressed.
								CustomerActivity.this.coolpos = position;

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}

						});

				heatspinnerSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								CustomerActivity.this.heatpos = position;
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}

						});
				break;
			case R.id.zaoshengKai:
				// Acting only on a real change stops repeated taps from resending settings.
				if (!AirCtrlDB.YawpOn) {
					AirCtrlDB.YawpOn = true;
					// 用已保存的档位：对话框里未确认的选择不算
					setYawp(digtalyawp.roominCoolRange, digtalyawp.roominHeatRange, speedArray);
					// Auto and silent modes would override the noise-based speed, so in cooling or
					// heating they are switched to S_Shut. Other silence values are left alone.
					if (AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Auto
							|| AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Silence) {
						if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool
								|| AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating) {
							AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
						}
					}
					sendSettingBase(CustomerActivity.this);
					BgImageUtils.setBgImage(onoffBg, R.drawable.swith_on,
							R.drawable.onoff_03, null);
				}

				break;
			case R.id.zaoshengGuan:
				// Turning noise control off sends the settings but leaves the fan speeds set
				// earlier by setYawp in place.
				if (AirCtrlDB.YawpOn) {
					AirCtrlDB.YawpOn = false;
					sendSettingBase(CustomerActivity.this);
					BgImageUtils.setBgImage(onoffBg, R.drawable.swith_off,
							R.drawable.onoff_03_08, null);
				}
				break;
			case R.id.jienengison:
				if (!AirCtrlDB.jieNengisOn) {
					AirCtrlDB.jieNengisOn = true;
					// The background is chosen per skin: onoff_03 for white and swith_on for
					// black; any other skin keeps its old background.
					if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
						onOffLayout.setBackgroundResource(R.drawable.onoff_03);
					} else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
						onOffLayout.setBackgroundResource(R.drawable.swith_on);
					}
					sendSettingBase(CustomerActivity.this);
				}

				break;
			case R.id.jienengisoff:
				if (AirCtrlDB.jieNengisOn) {
					AirCtrlDB.jieNengisOn = false;
					if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
						onOffLayout
								.setBackgroundResource(R.drawable.onoff_03_08);
					} else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
						onOffLayout.setBackgroundResource(R.drawable.swith_off);
					}
					sendSettingBase(CustomerActivity.this);
				}
				break;

			}
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving its activity window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
