/*
 * Status reply filled by Gson from keys that match the field names, with read-only getters.
 * content carries the status data as hex text. Any key absent from the reply leaves its field
 * null, or code at 0.
 */
package com.talveren.smart.bean;

public class RGetStatus extends Bean {
	private int code;
	private String message;
	private String controller_id;
	private String controlled_id;
	private String content;// 状态数据（十六进制）
	private String cid;
	private String create_time;
	private String send_time;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getController_id() {
		return controller_id;
	}

	public String getControlled_id() {
		return controlled_id;
	}

	public String getContent() {
		return content;
	}

	public String getCid() {
		return cid;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getSend_time() {
		return send_time;
	}
}
