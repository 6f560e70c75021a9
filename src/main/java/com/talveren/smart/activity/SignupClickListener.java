package com.talveren.smart.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.talveren.smart.R;
import com.talveren.smart.bean.CFindFamily;
import com.talveren.smart.bean.CUserRegister;
import com.talveren.smart.business.MessageControl;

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
		// 家庭注册填新家庭名和家庭密码；个人注册只填要加入的家庭名（家庭密码的输入项此时隐藏）
		String familyName = text(family ? activity.familyNameEdit : activity.searchFamilyEdit);
		String familyPass = family ? text(activity.familyPasswordEdit) : "";
		String userName = text(activity.userNameEdit);
		String userPass = text(activity.userPasswordEdit);
		String userPassAgain = text(activity.userPasswordAgainEdit);
		// 个人注册时 validateInput 检查第1、3、4、5、6个参数非空并比较第5、6个，
		// 所以第3、4位放用户名，第5、6位放两次输入的密码
		boolean valid = family
				? activity.validateInput(familyName, userName, familyPass, userPass, userPassAgain,
						text(activity.familyPasswordAgainEdit))
				: activity.validateInput(familyName, userName, userName, userName, userPass, userPassAgain);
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
		send(new CUserRegister(family ? "1" : "0", familyName, familyPass, userName, userPass));
	}

	/** 广域网发送（HTTP 阻塞），放到线程中 */
	private void send(final Object bean) {
		new Thread() {
			public void run() {
				MessageControl.send(activity, bean, 0);
			}
		}.start();
	}

	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}
}
