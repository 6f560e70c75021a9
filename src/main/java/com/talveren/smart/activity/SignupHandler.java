/*
 * Turns signup replies into toasts and into the screen's result. A registration reply or a timeout
 * closes the spinner and stops the timer started by SignupClickListener. A successful registration
 * returns the entered name and password as the activity result and pops the screen. A family
 * search reply only reports the names found.
 */
package com.talveren.smart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.Family;
import com.talveren.smart.bean.RFindFamily;
import com.talveren.smart.bean.RUserRegister;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.utils.JsonUtil;

/**
 * 注册界面的消息处理：注册（10）和查找家庭（13）的回复（MessageControl 转来的 JSON）、超时。
 * 注册成功后把用户名和密码交回 LoginActivity（extras "username"/"password"）并关闭界面。
 * 它替换了 BaseActivity 的全局 handler，所以还做原 handler 的 23（刷新开关机）。
 * @class SignupHandler
 */
class SignupHandler extends Handler {

	/** 注册超时 */
	static final int TIMEOUT = 1000;

	private final SignupActivity activity;

	SignupHandler(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.SeverID.URER_REGISTER:// 用户注册回复
			// Closed before parsing so the spinner goes away even when the reply is empty or not
			// valid JSON.
			closeDialog();
			RUserRegister rUserRegister = JsonUtil.fromJsonString((String) msg.obj, RUserRegister.class);
			// fromJsonString returns null for blank or malformed text, which is treated like a
			// failure code.
			if (rUserRegister != null && rUserRegister.getCode() == Constant.Code.NORMAL) {
				OutPutMessage.outPut(activity, "注册成功", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
				Intent data = new Intent();
				// Read again from the fields, trimmed as at submit, so the login screen gets the
				// same values that were registered.
				data.putExtra("username", activity.userNameEdit.getText().toString().trim());
				data.putExtra("password", activity.userPasswordEdit.getText().toString().trim());
				activity.setResult(Activity.RESULT_OK, data);
				activity.screenManager.popActivity(activity);
			} else {
				// The server message is appended only when the reply parsed; an unreadable reply
				// shows just the bare failure text.
				OutPutMessage.outPut(activity, "注册失败" + (rUserRegister == null ? "" : "：" + rUserRegister.getMessage()), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
			}
			break;
		case Constant.SeverID.FIND_FAMILY:// 查找家庭回复
			RFindFamily rFindFamily = JsonUtil.fromJsonString((String) msg.obj, RFindFamily.class);
			if (rFindFamily != null && rFindFamily.getCode() == Constant.Code.NORMAL && rFindFamily.getList() != null
					&& !rFindFamily.getList().isEmpty()) {
				// Names are joined with spaces and the trailing space is trimmed: families A and B
				// give "找到家庭：A B".
				StringBuilder names = new StringBuilder("找到家庭：");
				for (Family family : rFindFamily.getList()) {
					names.append(family.getFamily_name()).append(' ');
				}
				OutPutMessage.outPut(activity, names.toString().trim(), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
			} else {
				OutPutMessage.outPut(activity, "没有找到该家庭", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
			}
			break;
		case TIMEOUT:
			// A reply that arrived first has already cancelled the dialog, so a late timeout is
			// dropped silently.
			if (activity.progressDialog.isShowing()) {
				closeDialog();
				OutPutMessage.outPut(activity, "注册失败", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
			}
			break;
		case 23:// 开关机
			GreeApplication.baseActivity.notifiyUIchange();
			break;
		default:
			break;
		}
	}

	private void closeDialog() {
		activity.progressDialog.cancel();
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
	}
}
