/*
 * Groups the program's fixed values into nested static classes by role: server command IDs,
 * channel numbers, result codes, message IDs, and the output target and type values passed to
 * OutPutMessage.outPut. Every field is static final, so there is no state; callers only read these
 * values.
 */
package com.talveren.smart.constant;

public class Constant {
	/**
	 * Kept as a string holding a decimal number, so any caller needing a number must parse it.
	 */
	public static final String EXOIR_TIME = "300";
	
	// 协议版本号
	public static final String PROTOCOL_VER = "0.01";
	/**
	 * Both versions are strings, so comparing them as text misorders them: "0.0.10" sorts before
	 * "0.0.9".
	 */
	public static final String CLIENT_VER = "0.0.1";
	
	public static final int LAN_UDP_PORT = 988;

	// 服务器ID
	public static class SeverID {
		// 应用显示屏内的服务器ID（用户的控制行为）
		public static final int USER_LOGIN = 11;// 登陆，验证密码
		/**
		 * All SeverID values differ from one another. A new ID should take an unused number so
		 * that an incoming int still names one command.
		 */
		public static final int URER_REGISTER = 10;// 用户注册
		public static final int FAMILY_REGISTER = 12;// 添加家庭信息
		public static final int FIND_FAMILY = 13;// 查找家庭成员信息
		public static final int USER_BIND = 14;// 添加设备信息（绑定）
		public static final int USER_UNBIND = 15;// 解绑设备信息
		public static final int USER_INFO = 16;// 用户信息
		public static final int USER_LOGOUT = 17;// 退出登陆
		public static final int CONTROLLED_REGISTER = 24;

		// 应用显示屏外的服务器ID（综合信息）
		public static final int GET_STATUS = 23;// 取回面板信息
		public static final int SEND_CONTROL = 22;// 空调控制
		/**
		 * 6 is the only single-digit ID. The rest run from 10 to 49 with gaps, and 18, 19, 25, 28
		 * to 38, 42 and 43 are free.
		 */
		public static final int SEND_SETTING = 6;
		public static final int REGISTER = 20;
		public static final int AUTH = 21;

		public static final int UPDATE = 27;
		public static final int UPLOAD = 26;
		public static final int DATA_COLLECTION = 41;
		public static final int PUBLIC_KEY = 39;
		public static final int PUBLIC_KEY_LAN = 40;
		// 重连时
		public static final int WSAUTH = 44;
		/**
		 * 连接状态发送
		 */
		public static final int CONN_NOTIFICATION_DOWN = 45;

		/**
		 * 45 and 46 reappear under the same names in Message, so the int alone does not say which
		 * class it came from.
		 */
		public static final int CONN_NOTIFICATION_UP = 46;
		/**
		 * 远程绑定
		 */
		public static final int CONTROLLED_BIND = 47;
		/**
		 * 取消远程绑定
		 */
		public static final int CONTROLLED_UNBIND = 48;
		/**
		 * 加密混淆密码
		 */
		public static final int CHANGE_PUB_KEY = 49;

	}

	public static class Channel {
		public static final int HTTPCHANNEL = 0;
		public static final int TCPCHANNEL = 1;// 应用显示屏内接口（双向TCP）
		public static final int WSCHANNEL = 2;// 应用显示屏外接口（双向TCP）
		public static final int UDPCHANNEL = 3;// 应用显示屏外接口（单向UDP）

	}

	public static class Code {
		/**
		 * NORMAL is 0 and the other four codes are non-zero, so a check against 0 separates the
		 * normal outcome from all of them.
		 */
		public static final int MD5ERROR = 1008;
		public static final int NOCID = 4033;
		public static final int CONN_DOWN = 4040;
		public static final int NORMAL = 0;

		public static final int SESSIONED = 1007;
	}

	public static class Message {
		/**
		 * 40 and 45 to 49 equal SeverID numbers 40 and 45 to 49. Values are distinct within
		 * Message but not across the two classes.
		 */
		public static final int AIR_UPDATE_FAIL = 40 ;
		public static final int DES_ERROR = 49;
		public static final int UNBINDING_FAIL = 48 ;
		public static final int AIR_REOOT_SUCCEED = 47;
		public static final int CONN_NOTIFICATION_UP = 46;
		public static final int CONN_NOTIFICATION_DOWN = 45;
		public static final int ERROR = 0;
		public static final int AUTH_SUCCEED = 1;
		public static final int AUTH_FAIL = 2;
		public static final int REGISTER_SUCCEED = 3;
		public static final int REGISTER_FAIL = 4;
		public static final int GETUSERINFO_SUCCEED = 5;
		public static final int GETUSERINFO_FAIL = 6;
		public static final int GETUSERINFO_SESSION_DUE = 7;
		public static final int USERLOGIN_SUCCEED = 8;
		public static final int USERLOGIN_FAIL = 9;
		public static final int CONTROLLEDREGISTER_SESSION = 10;
		public static final int CONTROLLEDREGISTER_FAIL = 11;
		public static final int GETSTATUS_SUCCEED = 12;
		public static final int GETSTATUS_FAIL = 13;
		/**
		 * The run from 0 to 41 skips 15 (here) and 33.
		 */
		public static final int GETLANINFO_SUCCEED = 14;

		public static final int GET_NET_SETTING_SUCCEED = 16;
		public static final int GET_NET_SETTING_FAIL = 17;

		public static final int GET_PREVIEW = 18;// 从面板取

		public static final int SEND_NET_SETTING_SUCCEED = 19;
		public static final int OUTERNET_SUCCEED = 20;
		public static final int OUTERNET_FAIL = 21;
		public static final int FIND_LAN_AC = 22;
		public static final int GET_AC_UPDATE = 23;
		public static final int AC_OFFLINE = 24;
		public static final int AIR_NAME_CHANGE_SUCCEED = 25;
		public static final int LAN_USERLOGIN_SUCCEE = 26;
		public static final int LAN_USERLOGIN_FAIL = 27;
		public static final int BINDING = 28;
		public static final int UNBINDING = 29;
		public static final int PUBKEY_SUCCEE = 30;
		public static final int PUBKEY_FAIL = 31;
		public static final int AIRCONNECT_FAIL = 32;
		public static final int NETCHANGE = 34;
		public static final int USERLOGOUT_SUCCEED = 35;
		public static final int USERLOGOUT_FAIL = 36;
		public static final int AIR_UPDATE = 37;
		public static final int AIR_UPDATE_FINISH = 38;
		public static final int AIR_UPDATE_ING = 39;

		public static final int AIR_UPDATE_INFROM = 41;

		/**
		 * 100 and 101 lie well above every other value in this class, so they cannot collide with
		 * it.
		 */
		public static final int CLOSE_DIALOG = 100;

		public static final int WAIT_CONTROL = 101;
	}

	public static class OUT_TARGET {
		/**
		 * Each target is paired with an OUT_TYPE value in a call to OutPutMessage.outPut, as
		 * HTTPChannel does with Type_Toast and Target_Tester. Both classes number from 0.
		 */
		public static final int Target_User = 0;
		public static final int Target_Tester = 1;
		public static final int Target_Developer = 2;
	}

	public static class OUT_TYPE {
		public static final int Type_Log = 0;
		public static final int Type_Toast = 1;
		public static final int Type_Alert = 2;
		public static final int Type_File = 3;
	}
}
