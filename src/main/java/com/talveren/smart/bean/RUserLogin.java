/*
 * Login reply filled by Gson; session_id and user_id are null if the server omits them.
 */
package com.talveren.smart.bean;

public class RUserLogin extends Bean {
	private int code;
	private String message;
	private String session_id;
	private String user_id;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getUser_id() {
		return user_id;
	}
}
