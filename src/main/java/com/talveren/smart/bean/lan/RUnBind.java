/*
 * Mutable holder for an unbind message: ten String fields plus an int code, each exposed through a
 * getter and setter that pass values through unchanged.
 */
package com.talveren.smart.bean.lan;

public class RUnBind {
	/**
	 * Fields have no access modifier, so any class in com.talveren.smart.bean.lan can read or
	 * write them directly without going through the setters.
	 */
	String service_id;
	String controlled_id;
	String name;
	String client_ver;
	String protocol_ver;
	String controlled_type;
	String family_id;
	String controller_id;
	/**
	 * isbind is a String here, unlike the boolean isBind on Controlled, so converting between the
	 * two is left to callers.
	 */
	String isbind;
	String send_time;
	/**
	 * code is a primitive int, so it reads as 0 when never set rather than null.
	 */
	int code;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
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
	public String getControlled_type() {
		return controlled_type;
	}
	public void setControlled_type(String controlled_type) {
		this.controlled_type = controlled_type;
	}
	public String getControlled_id() {
		return controlled_id;
	}
	public void setControlled_id(String controlled_id) {
		this.controlled_id = controlled_id;
	}
	public String getFamily_id() {
		return family_id;
	}
	public void setFamily_id(String family_id) {
		this.family_id = family_id;
	}
	public String getController_id() {
		return controller_id;
	}
	public void setController_id(String controller_id) {
		this.controller_id = controller_id;
	}
	public String getIsbind() {
		return isbind;
	}
	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}
	public String getSend_time() {
		return send_time;
	}
	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}

	
}
