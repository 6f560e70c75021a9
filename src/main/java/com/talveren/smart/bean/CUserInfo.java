/*
 * User information request with service_id "16", carrying the user id, session id and send time as
 * Gson fields.
 */
package com.talveren.smart.bean;

/**
 * 获取用户信息（家庭及设备列表），HTTP /UserInfo
 */
public class CUserInfo extends Bean {
	private String service_id = "16";
	private String user_id;
	private String session_id;
	private String send_time;

	public CUserInfo(String user_id, String session_id, String send_time) {
		super();
		this.user_id = user_id;
		this.session_id = session_id;
		this.send_time = send_time;
	}
}
