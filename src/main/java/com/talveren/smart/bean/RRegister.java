/*
 * Holds an int code, a message, a controller id and an int send time, all set by the constructor;
 * unlike the other beans it has no service id field.
 */
package com.talveren.smart.bean;

public class RRegister extends Bean {
	
	private int code;
	private String message;
	private String controller_id;
	private int send_time;
	
	/**
	 * Argument order follows the field order: code, message, controller id, send time.
	 */
	public RRegister(int code, String message, String controller_id,
			int send_time) {
		super();
		this.code = code;
		this.message = message;
		this.controller_id = controller_id;
		this.send_time = send_time;
	}
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getController_id() {
		return controller_id;
	}
	
	public void setController_id(String controller_id) {
		this.controller_id = controller_id;
	}
	
	public int getSend_time() {
		return send_time;
	}
	
	public void setSend_time(int send_time) {
		this.send_time = send_time;
	}
	
}
