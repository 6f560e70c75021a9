/*
 * Handles the signup screen's clicks. A search sends a family lookup, and submit validates the
 * form, shows a spinner, arms a 15-second timeout and sends the registration. Both requests go out
 * on their own worker thread. Replies and the timeout are handled by SignupHandler, which closes
 * the spinner and cancels the timer kept in the activity.
 */
package com.talveren.smart.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.talveren.smart.R;
import com.talveren.smart.bean.CFindFamily;
import com.talveren.smart.bean.CUserRegister;
import com.talveren.smart.business.MessageControl;
import com.talveren.smart.constant.Constant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面的点击：返回、提交注册（CUserRegister，10）、查找家庭（CFindFamily，13）。
 * 回复由 MessageControl 交给 SignupHandler。
 * @class SignupClickListener
 */
class SignupClickListener implements View.OnClickListener {

	private final SignupActivity activity;

	SignupClickListener(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonback:// 返回
			activity.screenManager.popActivity(activity);
			break;
		case R.id.signup_submit:// 提交注册
			submit();
			break;
		case R.id.signup_search_family:// 查找家庭
			String familyName = text(activity.searchFamilyEdit);
			// A blank search box sends nothing and shows nothing.
			if (!familyName.equals("")) {
				send(new CFindFamily(familyName));
			}
			break;
		default:
			break;
		}
	}

	private void submit() {
		boolean family = activity.isFamilyRegister;
		// 家庭注册填新家庭的名称和两次密码；个人注册填要加入的家庭（查找家庭的输入项）和它的密码
		String familyName = text(family ? activity.familyNameEdit : activity.searchFamilyEdit);
		String familyPass = text(activity.familyPasswordEdit);
		String userName = text(activity.userNameEdit);
		String userPass = text(activity.userPasswordEdit);
		// validateInput 按位置检查，参数名与位置不符：第2、3位是两次输入的家庭密码（个人注册不查第2位），
		// 第4位是用户名，第5、6位是两次输入的用户密码
		boolean valid = activity.validateInput(familyName, text(activity.familyPasswordAgainEdit), familyPass, userName,
				userPass, text(activity.userPasswordAgainEdit));
		if (!valid) {
			return;
		}
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.setMessage("正在注册...");
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.show();
		// 15秒无回复则提示注册失败
		final Handler handler = BaseActivity.handler;
		activity.timer = new Timer();
		activity.timer.schedule(new TimerTask() {
			public void run() {
				handler.sendEmptyMessage(SignupHandler.TIMEOUT);
			}
		}, 15000);
		// The first argument marks the type: "1" for a family registration, "0" for a personal
		// one.
		send(new CUserRegister(family ? "1" : "0", familyName, familyPass, userName, userPass));
	}

	/** 广域网发送（HTTP 阻塞），放到线程中 */
	private void send(final Object bean) {
		// A new thread per request, so a click never waits on the network.
		new Thread() {
			public void run() {
				MessageControl.send(activity, bean, Constant.Channel.HTTPCHANNEL);
			}
		}.start();
	}

	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}
}
