/*
 * Routes a debug message either to standard output or to a toast on the given activity, chosen by
 * an output type and a target.
 */
package com.talveren.smart.common;

import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.constant.Constant;

public class OutPutMessage {
	/*
	 * outType=0:在logcat中输出 =1:在页面上以toast的形式输出;
	 * outTarget=0:表示控制状态的LOGCAT =1:表示系统消息的LOGCAT
	 */
	public static void outPut(BaseActivity baseActivity, String Message,
			int outType, int outTarget) {
		// A log prints only for Target_Tester and a toast shows only for Target_User. Every other
		// pairing outputs nothing.
		switch (outType) {
		case Constant.OUT_TYPE.Type_Log:
			if (outTarget == Constant.OUT_TARGET.Target_Tester) {
				System.out.println(Message);
			}
			break;
		case Constant.OUT_TYPE.Type_Toast:
			if (outTarget == Constant.OUT_TARGET.Target_User) {
				baseActivity.showToast(Message);
			}
		}
	}

	/**
	 * Does nothing while no base activity is registered. Otherwise it sends the message as a log
	 * for Target_User.
	 */
	public static void outputSystem(String message) {
		if (GreeApplication.baseActivity != null)
			OutPutMessage.outPut(GreeApplication.baseActivity, message, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_User);
	}
	/**
	 * Behaves like the one-argument form, since only message is passed on.
	 */
	public static void outputSystem(String name,String message) {
		if (GreeApplication.baseActivity != null)
			OutPutMessage.outPut(GreeApplication.baseActivity, message, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_User);
	}
}
