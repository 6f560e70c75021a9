/*
 * Request body for reading an air conditioner's status, written by Gson field by field; service_id
 * is always "23", and any null argument is left out of the JSON.
 */
package com.talveren.smart.bean;

/**
 * 获取空调状态（HTTP /GetStatus，局域网同样使用）
 */
public class CGetStatus extends Bean {
	private String service_id = "23";
	private String user_id;
	private String controlled_id;
	private String controller_type;
	private String send_time;
	private String session_id;

	public CGetStatus(String user_id, String controlled_id,
			String controller_type, String send_time, String session_id) {
		super();
		this.user_id = user_id;
		this.controlled_id = controlled_id;
		this.controller_type = controller_type;
		this.send_time = send_time;
		this.session_id = session_id;
	}
}
