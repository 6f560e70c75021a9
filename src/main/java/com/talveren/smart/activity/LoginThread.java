/*
 * Runs one cloud login attempt off the UI thread. It checks the trimmed inputs, stores them in
 * Control and tells the login handler to show progress. It then reads the saved user and
 * controller ids and asks for the public key, which sets off the rest of the exchange.
 */
package com.talveren.smart.activity;

import com.talveren.smart.R;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;

import java.io.IOException;

/**
 * 云端登录线程，与 NetWorkActivity 登录对话框同一流程：先取广域网公钥（Control.WANPublicKey，
 * 回复 39 → rHandler 30），再由 LoginHandler 发送 Control.UserLogin（回复 11 → rHandler 8/9）。
 * @class LoginThread
 */
class LoginThread extends Thread {

	private final LoginActivity activity;
	private final String name;
	private final String password;

	/** 在界面线程中创建，输入框在这里读取 */
	LoginThread(LoginActivity activity) {
		this.activity = activity;
		name = activity.usernameEdit.getText().toString().trim();
		password = activity.passwordEdit.getText().toString().trim();
	}

	@Override
	public void run() {
		// An empty name or password after trimming stops here with a hint; nothing is stored and
		// no request is sent.
		if (name.equals("") || password.equals("")) {
			OutPutMessage.outPut(activity, activity.getResources().getString(R.string.show_userlogin_limit), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
			return;
		}
		Control.name = name;
		Control.password = password;
		activity.rHandler.sendEmptyMessage(LoginHandler.LOGIN_START);

		String userID = "";
		try {
			// readFile gives "" for a missing file, and a read error also leaves "", so
			// WANPublicKey always gets non-null ids.
			userID = activity.gApp.getFileIO().readFile("user_id");
		} catch (IOException e) {
			e.printStackTrace();
		}
		String controllerID = "";
		try {
			controllerID = activity.gApp.getFileIO().readFile("controller_id");
		} catch (IOException e) {
			e.printStackTrace();
		}
		Control.WANPublicKey(activity, userID, controllerID);
	}
}
