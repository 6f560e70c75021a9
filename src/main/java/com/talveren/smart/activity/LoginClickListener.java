/*
 * Routes the login screen's clicks by view id: back pops the screen, signup opens SignupActivity
 * for a result with request code 0, and confirm hands off to LoginActivity.startLogin.
 */
package com.talveren.smart.activity;

import android.content.Intent;
import android.view.View;

import com.talveren.smart.R;

/**
 * 登录界面的按钮监听：返回、注册、登录
 * @class LoginClickListener
 */
class LoginClickListener implements View.OnClickListener {

	private final LoginActivity activity;

	LoginClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commonback:// 返回
			activity.screenManager.popActivity(activity);
			break;
		case R.id.Common_signup:// 注册，结果（用户名和密码）由 onActivityResult 填回
			activity.startActivityForResult(new Intent(activity, SignupActivity.class), 0);
			break;
		case R.id.confirmId:// 登录
			activity.startLogin();
			break;
		default:
			break;
		}
	}
}
