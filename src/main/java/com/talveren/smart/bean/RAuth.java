/*
 * Holds nine fields: service id, key, session id, an int code, message, an int send time,
 * heart_time as a string, and wsip and wsport as strings, all set by one constructor.
 */
package com.talveren.smart.bean;

public class RAuth extends Bean{
	private String service_id;
	private String key;
	private String session_id;
	/**
	 * code and send_time are ints while heart_time and wsport are strings, so callers convert
	 * between the two as needed.
	 */
	private int code;
	private String message;
	private int send_time;
	private String heart_time;
	
	private String wsip;
	private String wsport;
	
	/**
	 * No field has a preset, so any string passed as null stays null.
	 */
	public RAuth(String service_id, String key, String session_id, int code,
			String message, int send_time, String heart_time,String wsip,String wsport) {
		super();
		this.service_id = service_id;
		this.key = key;
		this.session_id = session_id;
		this.code = code;
		this.message = message;
		this.send_time = send_time;
		this.heart_time = heart_time;
		this.wsip=wsip;
		this.wsport=wsport;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getSession_id() {
		return session_id;
	}
	public void setSession_id(String session_id) {
		this.session_id = session_id;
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
	public int getSend_time() {
		return send_time;
	}
	public void setSend_time(int send_time) {
		this.send_time = send_time;
	}
	public String getHeart_time() {
		return heart_time;
	}
	public void setHeart_time(String heart_time) {
		this.heart_time = heart_time;
	}
	public String getWsip() {
		return wsip;
	}
	public void setWsip(String wsip) {
		this.wsip = wsip;
	}
	public String getWsport() {
		return wsport;
	}
	public void setWsport(String wsport) {
		this.wsport = wsport;
	}
	
	
}
