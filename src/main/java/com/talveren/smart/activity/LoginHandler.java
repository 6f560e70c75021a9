/*
 * Drives one login attempt on the handler's thread. LOGIN_START shows a spinner that cannot be
 * cancelled and arms a 15-second timer. A public-key success starts the login request on a worker
 * thread. Success or failure closes the dialog, stops the timer and clears the credentials held in
 * Control. The timer shares the activity's timer field with closeDialog, which is how a late
 * timeout is told apart from a live one.
 */
package com.talveren.smart.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面的消息处理：进度框、登录结果，登录成功后关闭界面。
 * 它既是 LoginActivity 的 rHandler（MessageControl 发来的 30/31/8/9），也是 BaseActivity 的全局 handler，
 * 所以还做原 handler 的 23（刷新开关机）；其余消息交给 BaseActivity 建的 rHandler。
 * @class LoginHandler
 */
class LoginHandler extends Handler {

	/** LoginThread 开始登录，显示进度框 */
	static final int LOGIN_START = 1000;

	private final LoginActivity activity;

	private final Handler baseHandler;

	LoginHandler(LoginActivity activity) {
		this.activity = activity;
		// Captured once when constructed, before this handler is installed, so unhandled messages
		// go to the handler rHandler held at that moment rather than back into this one.
		this.baseHandler = activity.rHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case LOGIN_START:
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setMessage(activity.getResources().getString(R.string.dialog_userlogining));
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.show();
			// 设置超时登入
			activity.timer = new Timer();
			// The timeout reuses the failure path: after 15000 ms it posts USERLOGIN_FAIL to this
			// same handler, with obj set to "loginTimer".
			activity.timer.schedule(new TimerTask() {
				public void run() {
					obtainMessage(Constant.Message.USERLOGIN_FAIL, "loginTimer").sendToTarget();
				}
			}, 15000);
			break;
		case Constant.Message.PUBKEY_SUCCEE:// 公钥获取成功，发送登录
			// The login request runs on its own thread so this handler's thread is not held up
			// while it waits.
			new Thread() {
				public void run() {
					Control.UserLogin(activity);
				}
			}.start();
			break;
		case Constant.Message.USERLOGIN_SUCCEED:// 登录成功
			closeDialog();
			OutPutMessage.outPut(activity, activity.getResources().getString(R.string.show_userLogin_success), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
			activity.screenManager.popActivity(activity);
			break;
		case Constant.Message.USERLOGIN_FAIL:// 登录失败或超时
		case Constant.Message.PUBKEY_FAIL:// 公钥获取失败
			// 超时时已有结果（进度框已关）则不再提示
			if ("loginTimer".equals(msg.obj) && !activity.progressDialog.isShowing()) {
				break;
			}
			closeDialog();
			OutPutMessage.outPut(activity, activity.getResources().getString(R.string.show_userLogin_faild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
			break;
		case 23:// 开关机
			GreeApplication.baseActivity.notifiyUIchange();
			break;
		default:
			// Anything not handled above is passed straight to the earlier handler's
			// handleMessage, on this same thread.
			baseHandler.handleMessage(msg);
			break;
		}
	}

	/** 关闭进度框和超时计时，清除本次登录的用户名密码 */
	private void closeDialog() {
		activity.progressDialog.cancel();
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
		// Cleared after every outcome, so the name and password that LoginThread set stay in
		// Control only for the length of one attempt.
		Control.name = "";
		Control.password = "";
	}
}
