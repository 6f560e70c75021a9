/*
 * Runs the fan-speed screen, which has 13 lamps, a seek bar, an auto button and a rotating fan
 * view, all driven by the static state in AirCtrlDB. iniDatas reads the stored speed for the
 * current mode from index 2 of mModeRepository and turns it into a lamp count. iniViewWithData
 * then draws from that count: it positions the thumb and lamps, or it starts flashTask when the
 * speed is auto. Touches and button clicks go through setLight, which derives lampCount and speed
 * from a 0–120 progress. The speed is then written back to the same list and sent with send().
 */
package com.talveren.smart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.utils.BgImageUtils;
import com.talveren.smart.widget.GreeDialogWithBt;
import com.talveren.smart.widget.HorizantalSeekBar;
import com.talveren.smart.widget.windview2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds the speed on two scales: speed runs from 0 to 7, where 0 is auto, and lampCount is 0 or an
 * odd number from 1 to 13.
 */
public class WindySpeedActivity extends BaseActivity {
	private ImageView[] lights = new ImageView[13];
	private HorizantalSeekBar hSeekBar;
	private TextView lighttext;
	private Button fengsuzidongbt1;
	private windview2 fengshanimg1;
	private ArrayList<Serializable> customerArray;
	private AirCtrlDB.Digtalyawp digtalyawp;
	/**
	 * This is the same list object kept at index 2 of mModeRepository, with one entry for each
	 * mode indexed by mMode.ordinal(). Each write is followed by set(2, speedArray).
	 */
	private ArrayList speedArray;
	private int speed;
	private int angle;
	/**
	 * Keeps the dehumidification lower-limit dialog from being shown again while it is already
	 * open. It is cleared by the dialog's OK button and on ACTION_UP.
	 */
	private boolean dialogisopen = false;
	/**
	 * Set by iniDatas and used up by the next focus change, so views are rebuilt once for each
	 * data load.
	 */
	private boolean dataChanged;
	private int lampCount; // 实时显示档位，连续显示用
	private int prevLampCount;// 前一次的档位
	ImageView windy_bg;
	RelativeLayout lightbg;
	RelativeLayout root;
	/**
	 * Briefly holds a 0–120 progress taken from the thumb, but setLight overwrites it with the
	 * even lamp index it matched.
	 */
	private float barprogress;
	/**
	 * The last progress passed to setLight.
	 */
	private float scale;
	private Matrix panRotate = new Matrix();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_windyspeed);
		setCommImageColorAndListener(this, getResources().getString(R.string.title_windy_speed),0);
		screenManager.addActivityToStack(this);
		// getViews must run first, because iniDatas and the later view methods dereference the
		// fields it fills. iniDatas must run before iniViews, which needs speed.
		getViews();
		iniDatas();
		iniViews();
		setListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The flag is also cleared in onPause, so a load that never reached a focus change is not
		// redrawn later unless iniDatas runs again.
		if (dataChanged) {
			iniViewWithData();
		}
		dataChanged = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		dataChanged = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// flashTask is only ever posted while the speed is auto, which is why it is removed only
		// in that case.
		if(speed==0){
			handler.removeCallbacks(flashTask);
		}
		System.gc();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		fengshanimg1.BitmapRecycle();
		hSeekBar.recycleBitmap();
	}

	
	
	@Override
	public void notifiyUIchange() {
		// The data is reloaded at once, but the view updates are posted to the handler, which runs
		// them on the thread that created the activity.
		super.notifiyUIchange();
		iniDatas();
		Runnable runn = new Runnable() {
			@Override
			public void run() {
				iniViewWithData();
				isAutoColorChange(speed);
			}
		};
		handler.post(runn);
	}
	@Override
	public void getViews() {
		// The order of these ids fixes which lamp each index from 0 to 12 in lights refers to.
		int[] lightIds = { R.id.deng1, R.id.deng2, R.id.deng3, R.id.deng4,
				R.id.deng5, R.id.deng6, R.id.deng7, R.id.deng8, R.id.deng9,
				R.id.deng10, R.id.deng11, R.id.deng12, R.id.deng13 };

		for (int i = 0; i < lightIds.length; i++) {
			lights[i] = (ImageView) findViewById(lightIds[i]);
		}
		windy_bg = (ImageView) findViewById(R.id.fengshanbg);
		lightbg = (RelativeLayout) findViewById(R.id.lightlayout);
		root = (RelativeLayout) findViewById(R.id.fengshanfootpic);

		hSeekBar = (HorizantalSeekBar) findViewById(R.id.fengshanseekbar);
		lighttext = (TextView) findViewById(R.id.lighttext);
		fengsuzidongbt1 = (Button) findViewById(R.id.fengsuzidongbt1);
		fengshanimg1 = (windview2) findViewById(R.id.fengshanimg1);
		// Called here so that the fan starts rotating and the skin images are set as soon as the
		// views exist.
		iniViewColour();
	}
	public void iniViewColour(){
		fengshanimg1.startRotate();
		BgImageUtils.setBgImage(root, R.drawable.pbg_direction, R.drawable.mainview_down, null);
		BgImageUtils.setBgImage(lightbg, R.drawable.bg_b, R.drawable.bg_w, null);
		BgImageUtils.setBgImage(lighttext, R.drawable.font_b, R.drawable.font_w, null);
		// 设置背景色
		if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black) {
			windy_bg.setImageResource(R.drawable.windy_fan_bg);
			// 滚动条设置
			hSeekBar.setImages(this, R.drawable.win_leftbg, R.drawable.win_rightbg,
					R.drawable.win_progresbg, R.drawable.sliderthumb);
		} else if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White) {
			windy_bg.setImageResource(R.drawable.windy_fan_bg_w);
			// 自动按钮
			fengsuzidongbt1.setTextColor(Color.BLACK);
			hSeekBar.setImages(this, R.drawable.win_leftbg_w, R.drawable.win_rightbg_w,
					R.drawable.win_progresbg_w, R.drawable.sliderthumb_2x);

		}
	}
	@Override
	public void iniDatas() {
		dataChanged = true;
		customerArray = AirCtrlDB.mCustomers;
		// Index 1 of mCustomers must hold a Digtalyawp, or this cast throws.
		digtalyawp = (AirCtrlDB.Digtalyawp) customerArray.get(1);
		speedArray = (ArrayList) AirCtrlDB.mModeRepository.get(2);
		// The entry for the current mode must be an Integer.
		speed = (Integer) speedArray.get(AirCtrlDB.mMode.ordinal());
		lampCount = speed;
		// Maps the stored speed to a lamp count: clamped to 7, then (speed-1)*2+1, so speed 3
		// gives 5 lamps and speed 7 gives 13; 0 stays 0 for automatic. (lampCount-1)/2+1 elsewhere
		// maps it back.
		if (lampCount > 7) {
			lampCount = 7;
		}
		if (lampCount != 0) {
			lampCount = (lampCount - 1) * 2 + 1;
		}

	}
	@Override
	public void iniViews() {
		// Only sets the thumb and button images here. The lamps are drawn later in
		// iniViewWithData.
		isAutoColorChange(speed);
	}
	
	@Override
	public void setListeners() {

		fengsuzidongbt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In cooling or heating with YawpOn set, auto cannot be chosen. The dialog offers
				// to clear YawpOn and superstrong and to send the base settings, and it leaves the
				// speed unchanged.
				if (checkCoolyawp() || checkHeatyawp()) {

					AlertDialog.Builder builder = GreeDialogWithBt.createDialog(
							getResources().getString(
									R.string.dialog_wind_noiselimit),
							WindySpeedActivity.this);

					builder.setPositiveButton(R.string.dialog_exit_yes,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AirCtrlDB.superstrong = false;
									AirCtrlDB.YawpOn = false;
									WindySpeedActivity.this
											.sendSettingBase(WindySpeedActivity.this);
								}
							});
					builder.setNegativeButton(R.string.dialog_exit_no, null);
					builder.create().show();
				}

				else {
					// 除湿模式不支持该操作
					if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification) {
						AlertDialog.Builder b = GreeDialogWithBt.createDialog(
								getResources().getString(
										R.string.dialog_wind_autolimit),
								WindySpeedActivity.this);

						b.setPositiveButton(R.string.dialog_exit_yes, null);
						b.create().show();
					} else {
						// 若在睡眠下点击自动风速，使其变为关计数
						if (AirCtrlDB.mSilence != AirCtrlDB.Silence.S_Shut) {
							AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
						}
						// The button toggles: from a set speed it switches to auto, and from auto
						// it switches to speed 1.
						if (speed != 0) { // 若前一档位不是自动
							if (AirCtrlDB.mMode != AirCtrlDB.MODE.Mode_Dehumidification) { // 若不是除湿模式
								// 若点击自动的时候，是睡眠模式，就适应睡眠关闭的model
								if (AirCtrlDB.mSilence != AirCtrlDB.Silence.S_Silence) {
									AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
								}
								// With step at 1, the first flash frame shows one lamp. The
								// animation starts one second later.
								step = 1;
								speed = 0;
								lampCount = 0;
								prevLampCount = 0;
								// Gives the fan view the same value that iniViewWithData uses for
								// auto.
								windview2.temp = 10;
								if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
									fengsuzidongbt1
											.setBackgroundResource(R.drawable.tab_nor);
									hSeekBar.setThumbImage(
											WindySpeedActivity.this,
											R.drawable.unuse_sliderthumb);
								} else {
									fengsuzidongbt1
											.setBackgroundResource(R.drawable.tab_nor_w);
									hSeekBar.setThumbImage(
											WindySpeedActivity.this,
											R.drawable.unuse_sliderthumb_2x);
								}
								// speed is 0 here, so the thumb moves to the start of the bar.
								hSeekBar.setThumbX(speed);

								// 灯闪烁
								handler.postDelayed(flashTask, 1000);
							}
						}

						// 若前一档位是自动
						else {
							// Stops the flashing before real lamps are drawn.
							handler.removeCallbacks(flashTask);
							barprogress = scale;
							// setLight(1.0f) falls in index 0's band, giving lampCount 1 and speed 1.
							setLight(1.0f); // 直接点亮灯，然后改变风速
							if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
								fengsuzidongbt1
										.setBackgroundResource(R.drawable.tab_selected_w);
								hSeekBar.setThumbImage(WindySpeedActivity.this,
										R.drawable.sliderthumb_2x);
							} else if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
								fengsuzidongbt1
										.setBackgroundResource(R.drawable.tab_selected);
								hSeekBar.setThumbImage(WindySpeedActivity.this,
										R.drawable.sliderthumb);
							}
						}
						// Turns the lamp count back into a stored speed: 0 stays auto, lampCount 1
						// gives 1 and 13 gives 7.
						if (lampCount == 0) {
							speedArray.set(AirCtrlDB.mMode.ordinal(), lampCount);
						} else {
							speedArray.set(AirCtrlDB.mMode.ordinal(),
									((lampCount - 1) / 2 + 1));
						}
						AirCtrlDB.mModeRepository.set(2, speedArray);
						send();
						// Blocks the button and the bar for 600 ms after each send.
						setPermissions();
					}
				}

			}
		});

		// Returning true consumes the event so the bar does not move. Returning false at the end
		// lets the bar handle the drag itself.
		hSeekBar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (checkCoolyawp() || checkHeatyawp()) {
						AlertDialog.Builder builder = GreeDialogWithBt.createDialog(
								getResources().getString(
										R.string.dialog_wind_noiselimit),
								WindySpeedActivity.this);

						builder.setPositiveButton(R.string.dialog_exit_yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										AirCtrlDB.YawpOn = false;
										AirCtrlDB.superstrong = false;
										WindySpeedActivity.this
												.sendSettingBase(WindySpeedActivity.this);
									}
								});
						builder.setNegativeButton(R.string.dialog_exit_no, null);
						builder.create().show();
						return flag;
					}
					// In dehumidification the drag is blocked on press, and the notice is shown at
					// most once while it stays open.
					if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification){
						android.app.AlertDialog.Builder b = GreeDialogWithBt
								.createDialog(
										getResources().getString(
												R.string.dialog_wind_lowlimit),
										WindySpeedActivity.this);

						b.setPositiveButton(R.string.dialog_exit_yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										barprogress = 0.1f;
										dialogisopen = false;

									}
								});
						if (dialogisopen == false) {
							b.create().show();
							dialogisopen = true;
						}
						return flag;
					}
					// Records the lamp count at the start of a press, so setLight redraws only
					// when the band changes.
					prevLampCount = lampCount;
					if (speed == 0) { // 设置风速为自动时，拖动无效
						return flag;
					}
				}
				// This check runs for every action. While in auto, where lampCount is 0, all moves
				// and releases are swallowed.
				if (checkCoolyawp() || checkHeatyawp() || lampCount == 0) {
					return true;
				}

				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// Scales the thumb position to a progress from 0 to 120. A progress of 60, for
					// example, falls in index 6's band, giving lampCount 7 and speed 4.
					barprogress = (int) Math.ceil(hSeekBar.getThumbX()
							/ hSeekBar.getMax() * 120f);
					// Dehumidification is held at the lowest step. The thumb snaps to 1/12 of the
					// bar and setLight(10) gives lampCount 1. While moving, the value is stored
					// but not sent.
					if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification) {
						if (barprogress >= 10f) {
							barprogress = 10f;
							hSeekBar.setThumbX(hSeekBar.getMax() * (1 / 12f));
							setLight(barprogress);
							// 增加档位
							if (lampCount == 0) {
								speedArray.set(AirCtrlDB.mMode.ordinal(),
										lampCount);
							} else {
								speedArray.set(AirCtrlDB.mMode.ordinal(),
										((lampCount - 1) / 2 + 1));
							}
							AirCtrlDB.mModeRepository.set(2, speedArray);
							return flag;

						}
					}
					// Dragging outside dehumidification replaces silence or auto-silence with
					// S_Shut and clears superstrong.
					if (AirCtrlDB.mMode != AirCtrlDB.MODE.Mode_Dehumidification) {
						if (AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Silence
								|| AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Auto) {
							AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
						}
					}
					AirCtrlDB.superstrong = false;
					setLight(barprogress);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release, the progress is recomputed, then the speed is stored and the
					// thumb snaps to its lamp.
					barprogress = (int) Math.ceil(hSeekBar.getThumbX()
							/ hSeekBar.getMax() * 120f);
					dialogisopen = false;
					// 除湿判断要在 setLight 之前，如同 ACTION_MOVE：setLight 把 barprogress 改成灯号，
					// 一档的灯号 0 使下面的判断永不成立，拖动后一档既不发送也不提示
					if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification) {
						if (barprogress >= 10f) {
							barprogress = 10f;
							hSeekBar.setThumbX(hSeekBar.getMax() * (1 / 12f));
							setLight(barprogress);
							// 增加档位
							if (lampCount == 0) {
								speedArray.set(AirCtrlDB.mMode.ordinal(),
										lampCount);
							} else {
								speedArray.set(AirCtrlDB.mMode.ordinal(),
										((lampCount - 1) / 2 + 1));
							}
							AirCtrlDB.mModeRepository.set(2, speedArray);
							// Unlike ACTION_MOVE, the release sends the capped speed and then
							// shows the lower-limit notice.
							send();
							android.app.AlertDialog.Builder b = GreeDialogWithBt
									.createDialog(
											getResources().getString(
													R.string.dialog_wind_lowlimit),
											WindySpeedActivity.this);

							b.setPositiveButton(R.string.dialog_exit_yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											barprogress = 0.1f;
											dialogisopen = false;

										}
									});
							if (dialogisopen == false) {
								b.create().show();
								dialogisopen = true;
							}
							return flag;

						}
					}
					setLight(barprogress);
					// 增加档位
					if (lampCount == 0) {
						speedArray.set(AirCtrlDB.mMode.ordinal(), lampCount);
					} else {
						speedArray.set(AirCtrlDB.mMode.ordinal(),
								((lampCount - 1) / 2 + 1));
					}
					AirCtrlDB.mModeRepository.set(2, speedArray);
					// Snaps the thumb to step lampCount-1 out of 12. For example, 5 lamps put it
					// at 4/12 of the maximum. For 13 lamps it uses getMax() directly.
					if (lampCount < 13) {
						hSeekBar.setThumbX(hSeekBar.getMax() / 12
								* (lampCount - 1));
					} else if (lampCount == 13) {
						hSeekBar.setThumbX(hSeekBar.getMax());
					}
					if (hSeekBar.selection == 1) {
						send();
					}
				}
				flag = false;
				return flag;
			}
		});

	}

	/**
	 * Only even indexes are tested, so the result is always an odd lampCount. When the band
	 * matches a count other than prevLampCount, it sets the fan value to index+4, shows lamps 0
	 * through index, hides the rest, and stops.
	 */
	private void setLight(float progress) {
		scale = progress;
		for (int index = 0; index < 13; index++) {
			if (index % 2 != 0) { // 只处理偶数位置
				continue;
			}
			OutPutMessage.outputSystem("WindySpeed     a:" + index);
			// Each even index covers a band 20 wide, so 35 lands on index 2, giving lampCount 3 and
			// speed 2, and 120 lands on index 12, giving lampCount 13 and speed 7. A progress below 0
			// matches no band and changes nothing.
			if (scale >= (index * 10) && scale < (index + 2) * 10) {
				lampCount = index + 1; // 当前档位
				speed = index / 2 + 1; // 设置传送的档位
				// This replaces the progress held in barprogress with the lamp index.
				barprogress = index;
				if (prevLampCount != lampCount) {
					fengshanimg1.setTemp(index + 4);
					int i;
					for (i = 0; i < index + 1; i++) {
						lights[i].setVisibility(View.VISIBLE);
					}
					for (i = (index + 1); i < 13; i++) {
						lights[i].setVisibility(View.INVISIBLE);
					}
					break;
				}
			}
		}
		// Remembers the drawn count, so a repeat call in the same band does not redraw.
		if (prevLampCount != lampCount) {
			prevLampCount = lampCount;
		}
	}

	Handler handler = new Handler();
	/**
	 * Counts the flash frames. Each run moves it up by one, and after 14 it starts again from 1.
	 */
	private int step = 0;
	// 闪烁
	Runnable flashTask = new Runnable() {
		@Override
		public void run() {
			if (step <= 13) {
				if (step % 2 != 0) {
					int i;
					for (i = 0; i < step; i++) {
						lights[i].setVisibility(View.VISIBLE);
					}
					for (i = step; i < 13; i++) {
						lights[i].setVisibility(View.INVISIBLE);
					}
				}
			} else {
				setVisiable();
				step = 0;
			}
			step++;
			handler.postDelayed(flashTask, 200);
		}
	};

	// 隐藏除第一盏以外的灯
	public void setVisiable() {
		for (int i = 1; i < lights.length; i++) {
			lights[i].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Together with checkHeatyawp, this blocks speed changes only while YawpOn is set in cooling
	 * or heating mode.
	 */
	private boolean checkCoolyawp() {
		return AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool && AirCtrlDB.YawpOn;
	}

	private boolean checkHeatyawp() {
		return AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating && AirCtrlDB.YawpOn;

	}

	private void iniViewWithData() {
		OutPutMessage.outputSystem(lampCount + "                       tests");

		if (lampCount == 0) {
			speed = 0;
			windview2.temp = 10;
			prevLampCount = 0;
			hSeekBar.setThumbX(speed);
			// Removes any pending run before posting, so two copies never run at once. The first
			// frame is shown with no delay.
			handler.removeCallbacks(flashTask);
			step = 1;
			handler.post(flashTask);
		} else {
			handler.removeCallbacks(flashTask);
			// For example, 5 lamps give speed 3.
			speed = (lampCount - 1) / 2 + 1;
			// Works out to 10*(lampCount-1), for example 40 for 5 lamps. setLight maps that back to
			// the same 5 lamps.
			barprogress = (int) Math
					.ceil(10f * (hSeekBar.getMax() * (lampCount - 1) * 1f) / hSeekBar
							.getMax());
			if (lampCount < 13) {
				hSeekBar.setThumbX(hSeekBar.getMax() / 12 * (lampCount - 1));
			} else if (lampCount == 13) {
				hSeekBar.setThumbX(hSeekBar.getMax());
			}
			// Redraws the lamps only if prevLampCount differs from lampCount, because setLight
			// checks this before drawing.
			setLight(barprogress);
		}
	}

	/**
	 * For auto (0) it shows the disabled thumb and the unselected button background. Any other
	 * speed restores the normal thumb and the selected background.
	 */
	private void isAutoColorChange(int pspeed) {
		// 1.自动
		if (pspeed == 0) {
			if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black) {
				hSeekBar.setThumbImage(WindySpeedActivity.this,
						R.drawable.unuse_sliderthumb);
			} else if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White) {
				hSeekBar.setThumbImage(WindySpeedActivity.this,
						R.drawable.unuse_sliderthumb_2x);

			}
			BgImageUtils.setBgImage(fengsuzidongbt1, R.drawable.tab_nor, R.drawable.tab_nor_w, null);
		} else {
			// 恢复原状态
			if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black) {
				hSeekBar.setThumbImage(WindySpeedActivity.this,
						R.drawable.sliderthumb);
			} else if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White) {
				hSeekBar.setThumbImage(WindySpeedActivity.this,
						R.drawable.sliderthumb_2x);
			}
			BgImageUtils.setBgImage(fengsuzidongbt1, R.drawable.tab_selected, R.drawable.tab_selected_w, null);
		}
	}

	@Override
	public void setPermissions() {
		// The timer fires once after 600 ms on its own thread and then cancels itself. It messages
		// a Handler created on the calling thread, which re-enables the controls there.
		setFalse();
		Timer timer = new Timer();
		Handler Permissions = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setTure();
				super.handleMessage(msg);
			}
		};
		timer.schedule(new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				Permissions.sendMessage(message);
				timer.cancel();
			}
		}, 600);
	}

	private void setFalse() {
		fengsuzidongbt1.setClickable(false);
		hSeekBar.setFlag_H(false);

	}

	private void setTure() {
		fengsuzidongbt1.setClickable(true);
		hSeekBar.setFlag_H(true);
	}

}
