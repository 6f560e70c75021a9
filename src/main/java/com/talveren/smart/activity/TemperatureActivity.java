/*
 * Lets the user set the target temperature for the current air-conditioner mode and switch between
 * Celsius and Fahrenheit. Input comes from dragging the thermometer top, from a horizontal seekbar
 * and from plus/minus buttons that step once per tap or repeat while held. The value is kept in
 * the temperature field and in AirCtrlDB.mModeRepository slot 3, a list of Integers in tenths
 * indexed by mode ordinal. iniDatas reads it, and every input path writes it back before send().
 * Most paths redraw through seekbarcontrol, which needs max from onWindowFocusChanged. After each
 * committed change, setPermissions locks all controls for 600 ms.
 */
package com.talveren.smart.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.utils.BgImageUtils;
import com.talveren.smart.widget.HorizantalSeekBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Temperature setting Activity.
 */
public class TemperatureActivity extends BaseActivity {

	private RelativeLayout root;
	private LinearLayout temperatureSwithLinear;
	private ImageView blue, blue_bottom, blue_top, seekbar, red;
	private HorizantalSeekBar temperatureSeekbar;
	private ImageButton increateBtn, reduceBtn;
	private TextView unit_C_TextView, unit_F_TextView, temperatureTextView;
	private int screenHeight, screenWidth;
	/**
	 * Pixel height of a full fill, which maps the whole temperature range. It is set only in
	 * onWindowFocusChanged and stays 0 until then.
	 */
	private float max;
	/**
	 * Current value in the unit given by AirCtrlDB.bTempUnitC: 16 to 30 °C in half steps, or 61 to
	 * 86 °F in whole steps.
	 */
	private float temperature;
	private AirCtrlDB.MODE mode;
	/**
	 * The per-mode list from repository slot 3, holding temperature times ten as Integer (235
	 * means 23.5).
	 */
	private ArrayList mList;
	private DisplayMetrics dm;
	/**
	 * Text placed between the number and the unit letter in temperatureTextView.
	 */
	private String upPeriod;
	/**
	 * Replaced on every setPermissions call. The timer task reads the field when it fires, so it
	 * posts to the newest handler.
	 */
	private Handler Permissions;

	private VelocityTracker vTracker = null;

	/**
	 * Whether touching the seekbar may change the temperature
	 */
	private boolean isSlipable = true;
	/**
	 * Fahrenheit values, two entries per Celsius degree
	 */
	private int unitfnum[] = { 61, 61, 62, 63, 64, 65, 66, 67, 68, 68, 69, 70,
			71, 72, 73, 74, 75, 76, 77, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86,
			86 };
	/**
	 * Celsius values
	 */
	private int unitcnum[] = { 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
			28, 29, 30, };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temperature);
		screenManager.addActivityToStack(this);
		super.setCommImageColorAndListener(this, null, R.string.title_temperature);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// iniDatas touches only data, so it may run before getViews. iniViews and setListeners
		// dereference the views and must come after getViews.
		iniDatas();
		getViews();
		iniViews();
		setListeners();
	}

	@Override
	public void getViews() {
		seekbar = (ImageView) findViewById(R.id.seekbar);
		blue_top = (ImageView) findViewById(R.id.blue_top);
		blue = (ImageView) findViewById(R.id.blue);
		blue_bottom = (ImageView) findViewById(R.id.bottom_blue);
		red = (ImageView) findViewById(R.id.red);
		increateBtn = (ImageButton) findViewById(R.id.temperatureIncreaseImageButton);
		reduceBtn = (ImageButton) findViewById(R.id.temperatureReduceImageButton);
		unit_C_TextView = (TextView) findViewById(R.id.unit_C_TextView);
		unit_F_TextView = (TextView) findViewById(R.id.unit_F_TextView);
		temperatureTextView = (TextView) findViewById(R.id.temperatureTextView);
		temperatureSwithLinear = (LinearLayout) findViewById(R.id.temperatureSwithLinear);
		temperatureSeekbar = (HorizantalSeekBar) findViewById(R.id.temperatureSeekBar);
		root = (RelativeLayout) findViewById(R.id.RelativeLayout_bottom);
	}

	@Override
	public void iniDatas() {
		// Read from resources each time, so a refresh through the 801 message rereads it too.
		upPeriod = getText(R.string.unit_up_period).toString();
		mode = AirCtrlDB.mMode;
		mList = (ArrayList) AirCtrlDB.mModeRepository.get(3);
		// The stored value is in tenths, so 235 becomes 23.5f.
		temperature = ((Integer) mList.get(mode.ordinal())) / 10f;
		// Converts the stored value into the unit currently selected before anything draws it.
		getTempretureData();
	}

	private void getTempretureData() {
		if (AirCtrlDB.bTempUnitC) {// Celsius shown but a Fahrenheit value stored
			// A value above 30 can only be Fahrenheit, so it is mapped back to Celsius. Each pair
			// of unitfnum entries shares one Celsius value: index 8 or 9 (both 68) gives
			// unitcnum[4] = 20. After a match the value is at most 30, so no later entry of 61 or
			// more can match again.
			if (temperature > 30) {
				for (int i = 0; i < unitfnum.length; i++) {
					if (temperature == unitfnum[i]) {
						if (i % 2 == 0) {
							temperature = unitcnum[i / 2];
						} else if (i % 2 != 0) {
							temperature = unitcnum[(i - 1) / 2];
						}
					}
				}
			}
		} else {// Fahrenheit shown but a Celsius value stored
			// A value below 61 can only be Celsius. Only whole degrees match: 20 is unitcnum[4],
			// which gives unitfnum[8] = 68. A half degree such as 20.5 matches nothing and is left
			// unchanged.
			if (temperature < 61) {
				for (int j = 0; j < unitcnum.length; j++) {
					if (temperature == unitcnum[j]) {
						temperature = unitfnum[2 * j];
					}
				}
			}
		}
	}

	/**
	 * onCreate 调用它。滑条和风速、加湿界面的一样要先设图片：测量和 getMax 都读它的图片；
	 * 开关和温度计按当前单位上色（以华氏打开时，布局里的摄氏样子是错的）
	 */
	@Override
	public void iniViews() {
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
			temperatureSeekbar.setImages(this, R.drawable.win_leftbg, R.drawable.win_rightbg,
					R.drawable.win_progresbg, R.drawable.sliderthumb);
		} else {
			temperatureSeekbar.setImages(this, R.drawable.win_leftbg_w, R.drawable.win_rightbg_w,
					R.drawable.win_progresbg_w, R.drawable.sliderthumb_2x);
		}
		// Paints the thermometer and the unit switch for the current unit.
		iniViewColor();
	}

	private void iniViewColor() {
		if (AirCtrlDB.bTempUnitC) {
			seekbar.setImageResource(R.drawable.temperature_thermometer_w);
			BgImageUtils.setBgImage(temperatureSwithLinear,
					R.drawable.swith_on, R.drawable.onoff_03, null);
		} else {
			seekbar.setImageResource(R.drawable.temperature_thermometer_hua_w);
			BgImageUtils.setBgImage(temperatureSwithLinear,
					R.drawable.swith_on_2, R.drawable.onoff_03_11, null);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The seekbar image must be laid out by now, or getWidth returns 0. This runs on every
		// focus change, whether focus is gained or lost.
		float seekbarWidth = seekbar.getWidth();
		max = 260f;
		// A screen height of exactly 800 keeps the fixed 260 px. Other heights scale from the
		// measured image width.
		if (screenHeight != 800) {
			max = (int) (seekbarWidth * 1.5028902f);
		}
		// First real draw: before this, max is 0 and seekbarcontrol cannot size anything.
		seekbarcontrol(temperature);
	}

	/**
	 * Refreshes the screen when the device state changes
	 */
	@Override
	public void notifiyUIchange() {
		// Auto mode has no settable temperature, so the screen closes instead of refreshing.
		if (AirCtrlDB.mMode != AirCtrlDB.MODE.Mode_AUTO) {
			super.notifiyUIchange();
			Message message = new Message();
			// The refresh goes through handler, which was created with the activity on the main
			// thread, so the view work below runs there.
			message.what = 801;
			handler.sendMessage(message);
		} else {
			screenManager.popActivity(this);
		}
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 801) {
				// Rereads the stored value and unit, then repaints in the same order onCreate and
				// onWindowFocusChanged use.
				iniDatas();
				iniViewColor();
				seekbarcontrol(temperature);
			}
		};
	};

	@Override
	public void setListeners() {
		blue_top.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float down_y = 0;
				float move_y;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					down_y = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					move_y = event.getY();
					float objY = down_y - move_y;
					// objY is the pull distance added to the current blue fill height, then
					// clamped to 0..max.
					objY += blue.getHeight();
					if (objY <= 0) {
						objY = 0;
					} else if (objY >= max) {
						objY = max;
					}
					if (AirCtrlDB.bTempUnitC) {
						// Half-degree steps from 16 to 30. At objY/max = 0.5: ceil(14) / 2 + 16 =
						// 23.
						temperature = (float) Math.ceil((objY / max) * 28) / 2 + 16;
					} else {
						// Whole steps from 61 to 86. At objY/max = 0.5: (int) 12.5 + 61 = 73.
						temperature = (int) ((objY / max) * 25) + 61;
					}
					seekbarcontrol(temperature);
					// Each move stores the value, but the device is sent the value only when the
					// finger lifts.
					mList.set(mode.ordinal(), (int) (temperature * 10));
					AirCtrlDB.mModeRepository.set(3, mList);
					break;
				case MotionEvent.ACTION_UP:
					send();
					setPermissions();
					break;
				}
				// Returning true consumes ACTION_DOWN, so the following MOVE and UP events reach
				// this listener.
				return true;
			}
		});

		View.OnClickListener unitListener = new View.OnClickListener() {
			@Override
			public synchronized void onClick(View v) {
				switch (v.getId()) {
				case R.id.unit_C_TextView:
					seekbar.setImageResource(R.drawable.temperature_thermometer_w);
					if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
						temperatureSwithLinear
								.setBackgroundResource(R.drawable.swith_on);
					} else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
						temperatureSwithLinear
								.setBackgroundResource(R.drawable.onoff_03);
					}
					// Runs only when switching from Fahrenheit. The first match wins, and i = 1,2
					// maps to 16, i = 3,4 to 17, so 68 (i = 9) becomes 20. A value outside the
					// table stays as it is.
					if (!AirCtrlDB.bTempUnitC) {
						for (int i = 1; i <= unitfnum.length; i++) {
							if (temperature == unitfnum[i - 1]) {
								if (i % 2 == 0) {
									temperature = unitcnum[i / 2 - 1];
								} else {
									temperature = unitcnum[(i + 1) / 2 - 1];
								}
								break;
							}
						}
						AirCtrlDB.bTempUnitC = true;
						unit_C_TextView.setText(R.string.unit_C);
						temperatureTextView.setText(temperature + upPeriod
								+ "C");
						// The label is written directly here, so the fill and thumb are not
						// redrawn on a unit switch.
						AirCtrlDB.bTempUnitC = true;
					}
					break;
				case R.id.unit_F_TextView:
					seekbar.setImageResource(R.drawable.temperature_thermometer_hua_w);
					if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
						temperatureSwithLinear
								.setBackgroundResource(R.drawable.swith_on_2);
					} else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
						temperatureSwithLinear
								.setBackgroundResource(R.drawable.onoff_03_11);
					}
					unit_F_TextView.setText(R.string.unit_F);
					if (AirCtrlDB.bTempUnitC) {
						for (int j = 1; j <= unitcnum.length; j++) {
							// The cast drops the half degree, so 20.5 and 20 both become
							// unitfnum[8] = 68.
							if ((int) temperature == unitcnum[j - 1]) {
								temperature = unitfnum[2 * j - 2];
							}

						}
						AirCtrlDB.bTempUnitC = false;
						temperatureTextView.setText(new StringBuffer()
								.append(temperature).append(upPeriod)
								.append("F"));
					}
					break;
				}
				// This runs on every tap, even when the unit was already selected, so a repeat tap
				// still stores, sends and locks the controls.
				mList.set(mode.ordinal(), (int) (temperature * 10));
				AirCtrlDB.mModeRepository.set(3, mList);
				send();
				setPermissions();
			}
		};
		unit_C_TextView.setOnClickListener(unitListener);
		unit_F_TextView.setOnClickListener(unitListener);

		final View.OnTouchListener ontouch = new View.OnTouchListener() {
			// Each button keeps its own press and release times. The first press compares against
			// 0, so it always passes the 550 ms check.
			long firestTimeDown = 0;
			long sendTimeDown = 0;
			long firestTimeDown2 = 0;
			long sendTimeDown2 = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A second finger ends the press as if it were released, which stops any running
				// repeat.
				if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
					clickUp(v);
				}
				if (v.getId() == R.id.temperatureIncreaseImageButton) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						firestTimeDown = System.currentTimeMillis();
						OutPutMessage.outputSystem("----->12.4",
								"firestTime - sendTime is "
										+ (firestTimeDown - sendTimeDown));
						// A press within 550 ms of this button's last release does not step.
						// Instead it disables the button.
						if ((firestTimeDown - sendTimeDown) > 550) {
							// Blocks the seekbar listener so that it cannot overwrite the stepped
							// value while a button is held.
							temperatureSeekbar.setFlag_H(false);
							isSlipable = false;
							OutPutMessage.outputSystem("----->12.4", "点击");
							// Celsius steps by 0.5 and stops at 30. Fahrenheit steps by 1 and
							// stops at 86.
							if (AirCtrlDB.bTempUnitC) {
								temperature += 0.5;
								if (temperature > 30f) {
									temperature = 30f;
								}
							} else {
								temperature++;
								if (temperature > 86f) {
									temperature = 86f;
								}
							}
							seekbarcontrol(temperature);
						} else {
							increateBtn.setFocusable(false);
							increateBtn.setEnabled(false);
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						OutPutMessage.outputSystem("----->12.4", "抬起");
						// Release time for the 550 ms check on the next press.
						sendTimeDown = System.currentTimeMillis();
						clickUp(v);
					} else if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
						clickUp(v);
					}
				} else if (v.getId() == R.id.temperatureReduceImageButton) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						firestTimeDown2 = System.currentTimeMillis();
						OutPutMessage.outputSystem("----->12.4",
								"firestTime2 - sendTime2 is "
										+ (firestTimeDown2 - sendTimeDown2));
						if ((firestTimeDown2 - sendTimeDown2) > 550) {
							OutPutMessage.outputSystem("----->12.4", "点击");
							temperatureSeekbar.setFlag_H(false);
							isSlipable = false;
							if (AirCtrlDB.bTempUnitC) {
								temperature -= 0.5;
								if (temperature < 16f) {
									temperature = 16f;
								}
							} else {
								temperature--;
								if (temperature < 61f) {
									temperature = 61f;
								}
							}
							seekbarcontrol(temperature);
						} else {
							reduceBtn.setFocusable(false);
							reduceBtn.setEnabled(false);
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						OutPutMessage.outputSystem("----->12.4", "抬起");
						sendTimeDown2 = System.currentTimeMillis();
						clickUp(v);
					} else if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN) {
						clickUp(v);
					}
				}
				// Returning false lets the button handle the event as well, which its pressed
				// state and long-click detection need.
				return false;
			}

			// Common end of a press: re-enables seekbar input, stops both repeat runnables, stores
			// and sends the final value.
			public void clickUp(View v) {
				isSlipable = true;
				temperatureSeekbar.setFlag_H(true);
				mHandler.removeCallbacks(reduceRun);
				mHandler.removeCallbacks(increaseRun);
				mList.set(mode.ordinal(), (int) (temperature * 10));
				AirCtrlDB.mModeRepository.set(3, mList);
				v.setPressed(false);
				send();
				// h is created on the calling UI thread. Sleeping 80 ms on a worker thread and
				// then messaging h runs setPermissions on the UI thread after that delay.
				final Handler h = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						setPermissions();
					}
				};
				new Thread("温度按钮") {
					@Override
					public void run() {
						try {
							sleep(80);
							h.sendEmptyMessage(0);
						} catch (Exception e) {
						}
					}
				}.start();
			}
		};

		View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				OutPutMessage.outputSystem("长按");
				OutPutMessage.outputSystem("----->12.4", "长按");
				// The first repeat step runs at once through mHandler. Each repeat then
				// reschedules itself while the button stays pressed.
				isSlipable = false;
				if (v.getId() == R.id.temperatureIncreaseImageButton) {
					mHandler.post(increaseRun);
				} else if (v.getId() == R.id.temperatureReduceImageButton) {
					OutPutMessage.outputSystem("长按-");
					mHandler.post(reduceRun);
				}
				// Returning false does not consume the long click.
				return false;
			}
		};

		increateBtn.setOnTouchListener(ontouch);
		increateBtn.setOnLongClickListener(onLongClickListener);
		reduceBtn.setOnTouchListener(ontouch);
		reduceBtn.setOnLongClickListener(onLongClickListener);
		temperatureSeekbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				OutPutMessage.outputSystem("----->11.18", "isSlipable is "
						+ isSlipable);
				// Dragging counts only when no button is held (isSlipable), the seekbar flag
				// allows it and selection equals 1.
				if (isSlipable) {
					if (temperatureSeekbar.getFlag_H()) {
						if (temperatureSeekbar.selection == 1) {
							if (AirCtrlDB.bTempUnitC) {
								// Truncation, not ceil as in the thermometer drag: percent 0.3
								// gives (int) 8.4 / 2 + 16 = 20.
								temperature = ((int) (temperatureSeekbar
										.getPercent() * 28)) / 2f + 16;
							} else {
								temperature = (int) (temperatureSeekbar
										.getPercent() * 25) + 61;
							}
							seekbarcontrol(temperature);
							mList.set(mode.ordinal(), (int) (temperature * 10));
							AirCtrlDB.mModeRepository.set(3,
									mList);
							if (event.getAction() == MotionEvent.ACTION_UP) {
								send();
								setPermissions();
							}
						}
					}
				}

				// Returning false leaves the seekbar's own touch handling in effect.
				return false;
			}
		});

	}

	/**
	 * Locks every temperature and unit control and the seekbar flag. setTure undoes exactly the
	 * same set.
	 */
	public void setFalse() {
		OutPutMessage.outputSystem("false");
		increateBtn.setClickable(false);
		reduceBtn.setClickable(false);
		increateBtn.setFocusable(false);
		increateBtn.setEnabled(false);
		reduceBtn.setFocusable(false);
		reduceBtn.setEnabled(false);
		increateBtn.setLongClickable(false);
		reduceBtn.setLongClickable(false);
		unit_C_TextView.setClickable(false);
		unit_F_TextView.setClickable(false);
		temperatureSeekbar.setFlag_H(false);
		blue_top.setClickable(false);
		blue_top.setFocusable(false);
		blue_top.setEnabled(false);
	}

	public void setTure() {
		increateBtn.setClickable(true);
		reduceBtn.setClickable(true);
		increateBtn.setLongClickable(true);
		reduceBtn.setLongClickable(true);
		increateBtn.setFocusable(true);
		increateBtn.setEnabled(true);
		reduceBtn.setFocusable(true);
		reduceBtn.setEnabled(true);
		unit_C_TextView.setClickable(true);
		unit_F_TextView.setClickable(true);
		temperatureSeekbar.setFlag_H(true);
		blue_top.setClickable(true);
		blue_top.setFocusable(true);
		blue_top.setEnabled(true);
	}

	@Override
	public void setPermissions() {
		// Controls stay locked from now until the timer fires 600 ms later.
		setFalse();
		Timer timer = new Timer();

		Permissions = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setTure();
				super.handleMessage(msg);
			}
		};
		// TimerTask runs on the Timer's own thread, so unlocking is passed to the Permissions
		// handler on the UI thread. The timer cancels itself after its single run.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				Permissions.sendMessage(message);
				timer.cancel();
			}
		}, 600);
	}

	/**
	 * The same alpha is applied to the blue bar and to both blue thermometer ends.
	 */
	private void setblueAlpha(int alpha) {
		Drawable d = getResources().getDrawable(R.drawable.temperature_blue);
		d.setAlpha(alpha);
		blue.setBackgroundDrawable(d);
		Drawable blue_bottom_i = getResources().getDrawable(
				R.drawable.temperature_thermometer_bottom_blue);
		blue_bottom_i.setAlpha(alpha);
		blue_bottom.setBackgroundDrawable(blue_bottom_i);
		Drawable blue_top_i = getResources().getDrawable(
				R.drawable.temperature_thermometer_top_blue);
		blue_top_i.setAlpha(alpha);
		blue_top.setBackgroundDrawable(blue_top_i);
	}

	private void setseekbarheight(int fillHeight) {
		// One LayoutParams object is given to both red and blue, so both fills always have the
		// same height.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) red.getLayoutParams();
		params.height = fillHeight;
		red.setLayoutParams(params);
		blue.setLayoutParams(params);
	}

	/**
	 * fillHeight is the filled height in pixels, as the fraction of the range times max. For example,
	 * with 23 °C and max 260, 7/14 gives 130.
	 */
	private void seekbarcontrol(float temperature) {
		int fillHeight;
		if (AirCtrlDB.bTempUnitC) {
			// Example in Fahrenheit: at 73 °F with max 260, 12/25 × 260 = 124.8, truncated to 124.
			fillHeight = (int) (max * ((temperature - 16f) / 14f));
		} else {
			fillHeight = (int) (max * ((temperature - 61f) / 25f));
		}
		// The blue fades as the fill rises: fillHeight 130 of 260 gives 130 / 1.0196 ≈ 127, so the
		// alpha is 128. A full fill gives 0, an empty one gives 255.
		setblueAlpha(255 - (int) (fillHeight / (max / 255f)));
		setseekbarheight(fillHeight);
		// The thumb moves to the same fraction of the seekbar's own range.
		temperatureSeekbar.setThumbX(fillHeight / max
				* temperatureSeekbar.getMax());
		if (AirCtrlDB.bTempUnitC) {
			// The float is printed with a decimal, so 23 shows as "23.0" before upPeriod and the
			// unit.
			temperatureTextView.setText(temperature + upPeriod + "C");
		} else {
			temperatureTextView.setText(new StringBuffer().append(temperature)
					.append(upPeriod).append("F"));
		}
	}

	/**
	 * Created with the activity, so the repeat runnables run on the main thread.
	 */
	Handler mHandler = new Handler();

	Runnable increaseRun = new Runnable() {
		@Override
		public void run() {
			OutPutMessage.outputSystem("----->11.18", " in increaseRun "
					+ increateBtn.hasFocus() + "  --"
					+ increateBtn.isFocused());
			// Unlike a tap, a repeat step is not stored in mList. clickUp stores the final value
			// on release.
			if (AirCtrlDB.bTempUnitC) {
				temperature += 0.5;
				if (temperature > 30f) {
					temperature = 30f;
				}
			} else {
				temperature++;
				if (temperature > 86f) {
					temperature = 86f;
				}
			}
			seekbarcontrol(temperature);
			if (increateBtn.isPressed()) {
				// Repeats every 200 ms while the button stays pressed. clickUp also removes any
				// pending run.
				mHandler.postDelayed(increaseRun, 200);
			}
		}
	};

	Runnable reduceRun = new Runnable() {
		@Override
		public void run() {
			if (AirCtrlDB.bTempUnitC) {
				temperature -= 0.5;
				if (temperature < 16f) {
					temperature = 16f;
				}
			} else {
				temperature--;
				if (temperature < 61f) {
					temperature = 61f;
				}
			}
			seekbarcontrol(temperature);

			if (reduceBtn.isPressed()) {
				// Repeats every 200 ms while the minus button stays pressed. Each step is clamped
				// at 16 °C or 61 °F.
				mHandler.postDelayed(reduceRun, 200);
			}
		}
	};

}
