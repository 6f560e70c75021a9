/*
 * Holds a reply made of an int code, a message and a send time; the constructor sets all three,
 * and the setters can change each one later.
 */
package com.talveren.smart.bean;

public class RUserRegister extends Bean{
	private int code;
	private String message;
	private String send_time;
	public RUserRegister(int code,String message,String send_time ) {
		this.code = code;
		this.message = message;
		this.send_time = send_time;
	}
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	
}
