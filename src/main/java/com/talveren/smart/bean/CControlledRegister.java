/*
 * Carries a record of controller, user, mac, controlled type, sn, send time and session id from
 * the constructor, plus a preset service id and two fixed version strings, each with a getter and
 * setter.
 */
package com.talveren.smart.bean;

public class CControlledRegister extends Bean {
	/**
	 * Starts at this preset value in every instance.
	 */
	private String service_id = "24";
	/**
	 * Named with a capital letter, unlike the other fields, so the constructor and setter assign
	 * it without this.
	 */
	private String Controller_id;
	private String user_id;
	private String mac;
	private String controlled_type;
	private String sn;
	private String client_ver;
	private String protocol_ver;
	private String send_time;
	private String session_id;

	/**
	 * Argument order is controller, user, mac, type, sn, send time, session id; all are strings,
	 * so a swap compiles unnoticed.
	 */
	public CControlledRegister(String controller_id, String user_id,
			String mac, String controlled_type, String sn, String send_time,
			String session_id) {
		super();
		Controller_id = controller_id;
		this.user_id = user_id;
		this.mac = mac;
		this.controlled_type = controlled_type;
		this.sn = sn;
		// Version strings are fixed here rather than taken from the caller.
		this.client_ver = "0.0.1";
		this.protocol_ver = "0.01";
		this.send_time = send_time;
		this.session_id = session_id;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getController_id() {
		return Controller_id;
	}

	public void setController_id(String controller_id) {
		Controller_id = controller_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getControlled_type() {
		return controlled_type;
	}

	public void setControlled_type(String controlled_type) {
		this.controlled_type = controlled_type;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getClient_ver() {
		return client_ver;
	}

	public void setClient_ver(String client_ver) {
		this.client_ver = client_ver;
	}

	public String getProtocol_ver() {
		return protocol_ver;
	}

	public void setProtocol_ver(String protocol_ver) {
		this.protocol_ver = protocol_ver;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
}
