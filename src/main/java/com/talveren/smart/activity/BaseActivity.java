/*
 * Shared base activity for the app's screens, tying Android lifecycle events to the static device
 * and connection state kept in AirCtrlDB and GreeApplication. onCreate registers this activity as
 * GreeApplication.baseActivity, builds handlers for authentication, status, key-expiry and push
 * messages, and restores the saved skin colour. onStop and onResume use the shared isBack flag to
 * call inBack once when the app leaves the foreground and comeback once when it returns, and they
 * pop screens that may not stay open. The title-bar power button flips the power state in
 * AirCtrlDB through changeImage and then calls send, which debounces through a Timer and
 * Limithandler before sendOrderLimit sends the order on a worker thread. closeScerrn and
 * openScerrn tear down and reopen the LAN TCP channels.
 */
package com.talveren.smart.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.Gree;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.net.NetWork;
import com.talveren.smart.net.TCPChannel;
import com.talveren.smart.net.WebSocketChannel;
import com.talveren.smart.utils.ScreenManager;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Holds per-screen UI state (powerButton, dialog and the debounce timer), while most device and
 * connection state lives in static fields that every screen reads and writes.
 */
public class BaseActivity extends Activity implements Serializable, Gree {

	private static final long serialVersionUID = 1L;

	/*
	 * ############################### Business ###############################
	 */

	public static String id;

	/**
	 * Set in onCreate; these are null until it has run.
	 */
	public GreeApplication gApp;
	public AirCtrlDB db;
	public NetWork net;

	/**
	 * Built in onCreate; it handles only GETSTATUS_SUCCEED and GETSTATUS_FAIL, and the fail case
	 * passes controlledID to Control.removeWanAC.
	 */
	public Handler rHandler;

	/**
	 * On DES_ERROR it opens NetWorkActivity from the current baseActivity with the extra key
	 * "desError".
	 */
	public Handler rDESHandler;
	public Handler rAuthHandler;

	public ScreenManager screenManager;

	/**
	 * Assigned in setCommImageColorAndListener; setSecondSleepViewPower and the power listeners
	 * dereference it, so that method must run first, while ChangePower checks it for null.
	 */
	public ImageView powerButton;

	/* 隐藏消息 */
	public static Handler handler = new Handler() {
		// Message 23 makes whichever activity is stored in baseActivity at that moment refresh its
		// power image and cancel its dialog, not necessarily the activity that posted it.
		public void handleMessage(Message msg) {
			if (msg.what == 23) {
				// 开关机
				GreeApplication.baseActivity.notifiyUIchange();
			}

		};
	};

	/**
	 * 对话框
	 */
	private android.app.AlertDialog dialog;

	/*
	 * ############################### Management ###############################
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		OutPutMessage.outputSystem("onCreate" + this.getClass().getSimpleName() );
		
		// Keeps the screen on for as long as this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The current activity is stored here and again in onResume and
		// setCommImageColorAndListener, because the static handlers, dialogs and toasts all use
		// baseActivity as their target.
		GreeApplication.baseActivity = this;
		screenManager = ScreenManager.getScreenManager();
		gApp = (GreeApplication) getApplication();
		db = ((GreeApplication) getApplication()).getAirCtrlDB(this);
		net = new NetWork();
		
		rAuthHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constant.Message.AUTH_SUCCEED) {
					OutPutMessage.outputSystem("父类认证成功");
					if (!GreeApplication.rKey.equals("")) {
						int heart_time = msg.arg1;
						WebSocketChannel.websocketConn("ws://" + GreeApplication.websocketIP + ":"
								+ GreeApplication.websocketport + "/ws", GreeApplication.rKey, heart_time);

					}
				}
			}
		};

		rHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case Constant.Message.GETSTATUS_SUCCEED:
					OutPutMessage.outputSystem("这是父类的方法");
					break;
				case Constant.Message.GETSTATUS_FAIL:

					Control.removeWanAC(gApp, GreeApplication.controlledID);
					break;

				default:
					break;
				}

			}
		};

		rDESHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constant.Message.DES_ERROR:
					OutPutMessage.outputSystem("DES过期测试=");
					screenManager.enterActivity(GreeApplication.baseActivity, NetWorkActivity.class, "desError",
							"DESErrorMsg");
					break;
				}
			}
		};
		((GreeApplication) getApplication()).pushHandler = new Handler() {
			// Replaced on every onCreate, so push messages show on the most recently created
			// activity; for 0x01 any push dialog still showing is cancelled first, so only one is
			// open, and msg.obj must be a String.
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0x01:
					if (((GreeApplication) getApplication()).pushDialog != null
							&& ((GreeApplication) getApplication()).pushDialog.isShowing()) {
						((GreeApplication) getApplication()).pushDialog.cancel();
					}
					((GreeApplication) getApplication()).pushDialog = new AlertDialog.Builder(
							GreeApplication.baseActivity).setTitle("通知").setMessage((String) msg.obj).setPositiveButton(
							R.string.dialog_exit_yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {

								}
							}).show();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		SharedPreferences mPreferences = getSharedPreferences("aircondtion",
				Activity.MODE_PRIVATE);
		
		// The saved int is used as an index into SkinColour.values(), so it must be a valid
		// ordinal; with no saved value Skin_Black is used.
		AirCtrlDB.mSkinColour = AirCtrlDB.SkinColour.values()[mPreferences.getInt("skin_color", AirCtrlDB.SkinColour.Skin_Black.ordinal())];
	}

	@Override
	protected void onResume() {
		super.onResume();
		OutPutMessage.outputSystem("BaseActivity后台测试isBack:" + GreeApplication.isBack);
		// isBack is set by onStop once the app has left the foreground; the first resume while the
		// app is showing again clears it and calls comeback.
		if (GreeApplication.isBack) {
			
			OutPutMessage.outputSystem("BaseActivity后台测试:" + !isNotApplicationShowing(this));
			if (!isNotApplicationShowing(this)) {
				GreeApplication.isBack = false;
				comeback();
			}

		}

		OutPutMessage.outputSystem("父类的onResume");
		// 保存当前实例
		GreeApplication.baseActivity = this;

		// 释放已创建Activity
		if (GreeApplication.endControl) {
			// While endControl is set, every screen except NetWorkActivity and WelcomeActivity
			// closes itself as soon as it resumes.
			if (!(this instanceof NetWorkActivity || this instanceof WelcomeActivity)) {
				screenManager.popActivity(this);
			}
		}

		// With the power off, only the home, wetting, network, welcome, setting and timer screens
		// may stay open; any other screen pops itself.
		if (!AirCtrlDB.bPowerOn && !(this instanceof HomeActivity) && !(this instanceof WettingActivity)
				&& !(this instanceof NetWorkActivity) && !(this instanceof WelcomeActivity)
				&& !(this instanceof SettingAirconditionActivity) && !(this instanceof TimerActivity)) {
			screenManager.popActivity(this);
		}

	};

	@Override
	protected void onStop() {
		super.onStop();

		// The push dialog was built on baseActivity, so it is cancelled when that activity stops
		// instead of being left over it.
		if (((GreeApplication) getApplication()).pushDialog != null
				&& ((GreeApplication) getApplication()).pushDialog.isShowing()) {
			((GreeApplication) getApplication()).pushDialog.cancel();
		}
		
		// inBack runs only on the first stop after the app leaves the foreground; isBack stays
		// true and blocks repeats until onResume clears it.
		if (isNotApplicationShowing(this)) {
			if (!GreeApplication.isBack) {
				inBack();
			}
			GreeApplication.isBack = true;
		}

	}

	/*
	 * ############################### UI ###############################
	 */

	public void clearFunOnOff() {

		// 清除睡眠
		int num = AirCtrlDB.mSleepDBs.size();
		// Turns off every open sleep-mode cell; set writes the same object back into its slot.
		for (int i = 0; i < num; i++) {
			AirCtrlDB.SleepModeCell mSleepDB = AirCtrlDB.mSleepDBs.get(i);
			if (mSleepDB.bOpen) {
				mSleepDB.bOpen = false;
				AirCtrlDB.mSleepDBs.set(i, mSleepDB);
			}
		}

		AirCtrlDB.mVentilation = AirCtrlDB.Ventilation.V_Shut;

		// 清除加湿
		AirCtrlDB.mHumidification = AirCtrlDB.Humidification.H_Shut;

		// 设置静音

		AirCtrlDB.Digtalyawp digtalyawp = (AirCtrlDB.Digtalyawp) AirCtrlDB.mCustomers.get(1);
		ArrayList modeCells = (ArrayList) AirCtrlDB.mModeRepository.get(2);

		// Both ranges come from the entry at index 1 of mCustomers, cast to Digtalyawp, and feed
		// the silence check below.
		int coolnum = digtalyawp.roominCoolRange;

		int roominHeatRange = digtalyawp.roominHeatRange;
		// && binds tighter than ||, so silence stays on only when YawpOn is set and either the
		// mode is cool with roominCoolRange 0..3, or heating with roominHeatRange 0..1. In every
		// other case it is shut.
		if (AirCtrlDB.YawpOn
				&& (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool && (coolnum >= 0 && coolnum <= 3) || (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating && roominHeatRange >= 0 && roominHeatRange <= 1))) {

		} else {
			if (AirCtrlDB.mSilence != AirCtrlDB.Silence.S_Shut) {
				AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;

			}

		}

		// 设置净化
		AirCtrlDB.bPurify = false;

	}

	/**
	 * 设置顶部图片颜色和监听
	 * 
	 * @param activity
	 * @param content
	 * @param title
	 */
	protected void setCommImageColorAndListener(final Activity activity, String content, int title) {
		GreeApplication.baseActivity = this;
		// The title bar and root layout are looked up on this activity, while the title text, back
		// button and power button are looked up on the activity argument.
		RelativeLayout titleRoot = (RelativeLayout) this.findViewById(R.id.Common_title_bar);
		RelativeLayout rootLayout = (RelativeLayout) this.findViewById(R.id.commonRootId);
		TextView tv = (TextView) activity.findViewById(R.id.Common_title);
		Button bt = (Button) activity.findViewById(R.id.commonback);
		powerButton = (ImageView) activity.findViewById(R.id.Common_power);
		// The power button is hidden on the network and capture screens, but it still gets its
		// listener and image below.
		if (GreeApplication.baseActivity instanceof NetWorkActivity
				|| GreeApplication.baseActivity instanceof MipcaActivityCapture) {
			powerButton.setVisibility(View.GONE);
		}
		// A non-null content string wins; otherwise the title string resource id is shown.
		if (content != null) {

			tv.setText(content);
		} else {
			tv.setText(title);

		}

		// Must come after powerButton is assigned above, since the listener is attached to it.
		setPowerOnOrOff(activity);

		// Black skin uses white text and the dark drawables, and any other skin uses black text
		// and the _w drawables; in both cases the power image follows bPowerOn.
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
			rootLayout.setBackgroundResource(R.drawable.mode_auto_bg);
			tv.setTextColor(Color.WHITE);
			titleRoot.setBackgroundResource(R.drawable.pbg_header);
			bt.setBackgroundResource(R.drawable.pback_selector);
			if (AirCtrlDB.bPowerOn) {
				powerButton.setImageResource(R.drawable.power_on_selector);
			} else {
				powerButton.setImageResource(R.drawable.power_off_selector);

			}
		} else {
			rootLayout.setBackgroundResource(R.drawable.viewcontrollerbg);

			tv.setTextColor(Color.BLACK);
			titleRoot.setBackgroundResource(R.drawable.mainview_top);
			bt.setBackgroundResource(R.drawable.pback_selector_w);

			if (AirCtrlDB.bPowerOn) {
				powerButton.setImageResource(R.drawable.power_on_selector_w);
			} else {
				powerButton.setImageResource(R.drawable.power_off_selector_w);

			}

		}

		// 监听事件
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// NetWorkActivity uses normal back handling, while every other screen closes
				// through ScreenManager so its stack stays in step.
				if (BaseActivity.this instanceof NetWorkActivity) {
					onBackPressed();
				} else
					screenManager.popActivity(BaseActivity.this);

			}
		});

	}

	/**
	 * Replaces the listener set by setPowerOnOrOff: taps act only while the power is on, then
	 * switch it off and send, with no network check.
	 */
	protected void setSecondSleepViewPower(final Context acitivity) {
		powerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (AirCtrlDB.bPowerOn) {
					changeImage(BaseActivity.this);
					send();
				}

			}
		});

	}

	/**
	 * With the network connected, a tap toggles the power state through changeImage and then
	 * sends, except on the home screen, where it only sends; with no connection it shows an
	 * information dialog.
	 */
	private void setPowerOnOrOff(final Activity activity) {
		// 监听事件
		powerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GreeApplication.netWorkIsconn) {
					if (!(GreeApplication.baseActivity instanceof HomeActivity)) {
						changeImage(activity);
						OutPutMessage.outputSystem("关机");
					}

					send();

				} else {
					android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
					builder.setMessage(R.string.dialog_connect_info);
					builder.setPositiveButton(R.string.dialog_exit_yes,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									Thread.currentThread().interrupt();
								}
							});
					// Kept in a field so notifiyUIchange can cancel it later.
					dialog = builder.create();

					dialog.show();
					dialog.getWindow().setLayout((int) (getResources().getDimension(R.dimen.width)),
							(int) (getResources().getDimension(R.dimen.height)));
				}
			}
		});
	}

	/**
	 * Flips bPowerOn. Switching off first clears the functions, resets visiableModeViewNum and
	 * pops the screen unless it is SettingAirconditionActivity. Switching on sets bHeating when
	 * the mode is heating.
	 */
	private void changeImage(Activity activity) {

		if (AirCtrlDB.bPowerOn) {

			clearFunOnOff();

			if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
				powerButton.setImageResource(R.drawable.power_off_selector);
			} else {
				powerButton.setImageResource(R.drawable.power_off_selector_w);
			}
			AirCtrlDB.bPowerOn = false;

			GreeApplication.visiableModeViewNum = 0;
			if (!(GreeApplication.baseActivity instanceof SettingAirconditionActivity)) {
				screenManager.popActivity(activity);
			}
		} else {

			OutPutMessage.outputSystem("BaseActivity:   fALSE ");
			// In this branch the power is still off; on the wetting screen in dehumidification
			// mode the screen is popped before the power goes on.
			if (!AirCtrlDB.bPowerOn && AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification
					&& GreeApplication.baseActivity instanceof WettingActivity) {
				GreeApplication.visiableModeViewNum = 0;
				screenManager.popActivity(activity);
			}

			if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
				powerButton.setImageResource(R.drawable.power_on_selector);
			} else {
				powerButton.setImageResource(R.drawable.power_on_selector_w);

			}

			AirCtrlDB.bPowerOn = true;

			if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating) {
				AirCtrlDB.bHeating = true;
			}

		}

	}

	/**
	 * Called from the static handler for message 23 to refresh the power image and close any
	 * network dialog.
	 */
	public void notifiyUIchange() {
		OutPutMessage.outputSystem("Base更新");
		ChangePower();
		if (dialog != null) {
			dialog.cancel();
		}

	}

	/**
	 * Posted to the static handler so the view work runs on that handler's thread; when the power
	 * is off it also pops the current screen unless that screen is the setting, wetting, timer or
	 * network screen, and only when powerButton has been set.
	 */
	public void ChangePower() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (AirCtrlDB.bPowerOn) {
					AirCtrlDB.bPowerOn = true;
					if (powerButton != null) {
						if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
							powerButton.setImageResource(R.drawable.power_on_selector);
						} else {
							powerButton.setImageResource(R.drawable.power_on_selector_w);
						}
					}

				} else {
					AirCtrlDB.bPowerOn = false;
					if (powerButton != null) {
						if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
							powerButton.setImageResource(R.drawable.power_off_selector);
						} else {
							powerButton.setImageResource(R.drawable.power_off_selector_w);
						}
						if (!(GreeApplication.baseActivity instanceof SettingAirconditionActivity)
								&& !(GreeApplication.baseActivity instanceof WettingActivity)
								&& !(GreeApplication.baseActivity instanceof TimerActivity)
								&& !(GreeApplication.baseActivity instanceof NetWorkActivity))
							screenManager.popActivity(GreeApplication.baseActivity);
					}
				}

			}
		});
	}

	/*
	 * ############################### Response ###############################
	 */

	public void setPermissions() {

	}

	/**
	 * Empty implementations of the Gree interface hooks.
	 */
	@Override
	public void getViews() {

	}

	@Override
	public void iniDatas() {

	}

	@Override
	public void iniViews() {

	}

	/**
	 * Reuses one application-wide Toast: the first call creates it and cancels it after 1000 ms,
	 * and later calls replace its text and cancel it after 2000 ms.
	 */
	public void showToast(final String message) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (GreeApplication.mToast == null) {
					GreeApplication.mToast = Toast.makeText(GreeApplication.baseActivity, message, Toast.LENGTH_SHORT);

					GreeApplication.mToast.show();
					handler.postDelayed(new Runnable() {
						public void run() {
							GreeApplication.mToast.cancel();

						}
					}, 1000);
				} else {
					GreeApplication.mToast.setText(message);

					GreeApplication.mToast.show();
					handler.postDelayed(new Runnable() {
						public void run() {
							GreeApplication.mToast.cancel();

						}
					}, 2000);
				}

			}
		});
	}

	@Override
	public void setListeners() {

	}

	/*
	 * ############################### Business ###############################
	 */

	// 判断外网是否连接服务器
	public void outerNet() {

		// This is a blocking HTTP call and must run off the main thread. Results go to rHandler as
		// OUTERNET_SUCCEED or OUTERNET_FAIL, which the rHandler built here has no case for.
		String url = "http://" + GreeApplication.netAdd + "/service/controller/ping";
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse response = new DefaultHttpClient().execute(request);
			// Only status 200 counts as reachable; any other status or any thrown exception sets
			// usefulNet to false.
			if (response.getStatusLine().getStatusCode() == 200) {
				GreeApplication.usefulNet = true;
				OutPutMessage.outPut(this, "可不可以连接服务器:成功", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);

				rHandler.sendEmptyMessage(Constant.Message.OUTERNET_SUCCEED);
			} else {
				GreeApplication.usefulNet = false;
				
				OutPutMessage.outPut(this, "可不可以连接服务器:失败", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
				rHandler.sendEmptyMessage(Constant.Message.OUTERNET_FAIL);
			}
		} catch (ClientProtocolException e) {
			GreeApplication.usefulNet = false;
			OutPutMessage.outPut(this, "可不可以连接服务器 失败ERROR:ClientProtocolException", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
			rHandler.sendEmptyMessage(Constant.Message.OUTERNET_FAIL);
			e.printStackTrace();
		} catch (Exception e) {
			GreeApplication.usefulNet = false;
			OutPutMessage.outPut(this, "可不可以连接服务器 失败ERROR:IOException", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
			rHandler.sendEmptyMessage(Constant.Message.OUTERNET_FAIL);
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only if some connected network reports the type name "WIFI"; mobile data alone,
	 * a null manager or a null info array all give false.
	 */
	public boolean isNetworkAvailable(Context mActivity) {
		Context context = mActivity.getApplicationContext();
		boolean flag = false;
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					if (info[i].getTypeName().equals("WIFI")) {
						flag = true;
						return flag;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 判断最上层的软件是否不是本软件。
	 * 
	 * @param context
	 * @return
	 */
	private boolean isBackground(Context context) {
		// Looks only at the top task; the app counts as foreground when the top package is its own
		// or com.android.settings, and inBlack records the result.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			OutPutMessage.outputSystem("BaseActivity后台测试     最上层的页面：" + topActivity.getPackageName());
			if (!topActivity.getPackageName().equals(context.getPackageName()) && !(topActivity.getPackageName().equals("com.android.settings"))) // 表示不在前台
			{
				GreeApplication.inBlack = true;
				return true;
			}
		}
		GreeApplication.inBlack = false;
		return false;
	}

	/**
	 * 判断本应用是否不在前台显示
	 * 
	 * @param context
	 * @return
	 */
	private boolean isNotApplicationShowing(Context context) {
		// Scans the running processes for the one named after this package; importance VISIBLE or
		// FOREGROUND means it is showing, and in every other case, including a null list or no
		// match, the app counts as not showing.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		if (processInfos != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {

				if (processInfo.processName.equals(context.getPackageName())) {

					//importance为100表示该进程位于前台
					int importance = processInfo.importance;
					if (importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						GreeApplication.inBlack = false;
						return false;
					}

				}
			}
		}
		GreeApplication.inBlack = true;
		return true;
	}

	/**
	 * Sends on a worker thread, preferring the WAN id over the websocket channel and falling back
	 * to the LAN MAC over TCP; nothing is sent if both are null.
	 */
	public void sendSettingBase(final BaseActivity activity) {

		Thread t = new Thread("设置报文发送线程") {
			public void run() {

				if (GreeApplication.controlledID != null) {
					Control.sendSetting(activity, GreeApplication.controlledID, Constant.Channel.WSCHANNEL);
				} else {

					if (GreeApplication.controlledMAC != null) {
						Control.sendSetting(activity, GreeApplication.controlledMAC, Constant.Channel.TCPCHANNEL);
					}
				}

			}
		};

		t.start();
	}

	/**
	 * Non-null while a debounce window is open; send and sendOrderLimit decide from it and
	 * firsttime whether to send now or later.
	 */
	private Timer timer;

	/**
	 * True when the last send went out immediately, false when it was deferred by 500 ms.
	 */
	private boolean firsttime = true;

	public void sendOrderLimit() {
		// The Timer is cancelled and cleared only after a delayed send (firsttime false), so the
		// next tap after a burst goes out immediately. After an immediate send it stays set, so a
		// quick second tap is delayed.
		if (timer != null) {
			if (!firsttime) {
				timer.cancel();
				timer = null;
			}
		}

		// Uses whatever baseActivity is when the thread runs, and prefers the WAN id over the LAN
		// MAC.
		Thread t = new Thread("报文发送线程") {
			public void run() {

				OutPutMessage.outputSystem("kkkkk发码：");
				if (GreeApplication.controlledID != null) {
					OutPutMessage.outputSystem("kkkkk发码：广域网");
					Control.sendOrder(GreeApplication.baseActivity, GreeApplication.controlledID);
				} else {
					if (GreeApplication.controlledMAC != null) {
						OutPutMessage.outputSystem("kkkkk发码：局域网");
						Control.sendOrder(GreeApplication.baseActivity, GreeApplication.controlledMAC);
					}
				}

			}
		};

		t.start();
	}

	/**
	 * First tap sends at once and opens a timer; each tap while the timer exists cancels it and
	 * schedules a send 500 ms later. Taps at 0, 200 and 400 ms send at 0 ms and again at 900 ms,
	 * and the 900 ms send clears the timer.
	 */
	public void send() {
		final TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's thread, so it hands off to Limithandler, and sendOrderLimit
				// then updates timer on that handler's thread.
				Limithandler.sendEmptyMessage(0);
			}
		};
		if (timer != null) {
			firsttime = false;
			timer.cancel();
			timer = new Timer();
			timer.schedule(task, 500);
			OutPutMessage.outputSystem("发码线程2");
		} else {
			firsttime = true;
			timer = new Timer();
			Limithandler.sendEmptyMessage(0);
			OutPutMessage.outPut(this, "发码线程1",Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
		}
	}

	/**
	 * Created with the activity instance, so it delivers on the thread that built the activity.
	 */
	Handler Limithandler = new Handler() {
		public void handleMessage(Message msg) {
			sendOrderLimit();
			OutPutMessage.outputSystem("发码======");
		}
	};

	/**
	 * Resets the wait and mode-view state, clears the device list through gApp, and pops this
	 * screen unless it is NetWorkActivity or isLock is set.
	 */
	public void inBack() {
		OutPutMessage.outputSystem("BACK ===  inBACK");
		GreeApplication.waitControl = false;
		GreeApplication.backgroundIn = true;
		GreeApplication.visiableModeViewNum = 0;
		gApp.clearAC();

		if (!(this instanceof NetWorkActivity)) {
			OutPutMessage.outputSystem(screenManager.getNum() + "  弹出了界面" + this.getClass().getName());
			if (!GreeApplication.isLock)
				screenManager.popActivity(BaseActivity.this);
		}
	}

	/**
	 * Network and welcome screens stay; every other screen opens NetWorkActivity and clears
	 * HomeIntentNet.
	 */
	public void comeback() {
		OutPutMessage.outPut(this,"BACK ===  COMEBACK", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
		if (!(this instanceof NetWorkActivity || this instanceof WelcomeActivity)){
			screenManager.enterActivity(this, NetWorkActivity.class, null);
			GreeApplication.HomeIntentNet=false;
		}

	}

	/**
	 * Marks the network as disconnected, forgets the device id and MAC and the three LAN key maps,
	 * closes every TCP channel, and only then empties the channel map, so the map is not changed
	 * while it is being iterated.
	 */
	public void closeScerrn() {
		GreeApplication.netWorkIsconn = false;

		GreeApplication.controlledMAC = null;
		GreeApplication.controlledID = null;
		GreeApplication.LANKeymap.clear();
		GreeApplication.LANPriKeymap.clear();
		GreeApplication.LANPubKeymap.clear();

		// 关闭TCP长连接
		Iterator<TCPChannel> its = gApp.getChannels().values().iterator();
		while (its.hasNext()) {
			TCPChannel c = its.next();
			c.close();
		}
		gApp.getChannels().clear();
	}

	/**
	 * For each device whose family id is "lan", opens a TCP channel to its IP on port 6000 on its
	 * own thread, registering it under the MAC before connecting; then reloads the home screen.
	 */
	public void openScerrn() {
		Iterator<Controlled> it = gApp.getControlleds().values().iterator();

		while (it.hasNext()) {
			final Controlled c = it.next();

			OutPutMessage.outputSystem("Controlled is " + c);

			if ("lan".equals(c.getFamily_id())) {
				Thread t = new Thread() {
					public void run() {
						try {
							if (c.getIp().split("\\.").length == 4) {
								TCPChannel tcp = new TCPChannel(SocketChannel.open(), new InetSocketAddress(c.getIp(), 6000), 2, c.getMac(), gApp);
								gApp.getChannels().put(c.getMac(), tcp);
								tcp.connect();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}catch (NullPointerException e) {
							OutPutMessage.outputSystem("----->", "抛出空指针异22");
						}
					}
				};
				t.start();
			}
		}
		// Away from home, the current screen is popped and HomeActivity opens with isOpenScerrn
		// true; on the home screen the extra goes on its own intent and onResume is run directly.
		if(!(GreeApplication.baseActivity instanceof HomeActivity)){
			screenManager.popActivity(GreeApplication.baseActivity);
			screenManager.enterActivity(this, HomeActivity.class, true, "isOpenScerrn");
		}else{
			getIntent().putExtra("isOpenScerrn", true);
			onResume();
		}

	}


}
