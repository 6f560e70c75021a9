/*
 * Mutable holder for one status-sync message: ten String fields, each read and written through a
 * getter and setter pair that stores or returns the value unchanged, with no validation, defaults
 * or null checks.
 */
package com.talveren.smart.bean.lan;

public class RStatusSynchronous {
	private String service_id;
	private String controlled_id;
	private String controlled_type;
	private String controller_id;
	private String controller_type;
	/**
	 * content is kept as one opaque String; any structure inside it is neither parsed nor checked
	 * here, so callers must encode and decode it themselves.
	 */
	private String content;
	private String client_ver;
	private String protocol_ver;
	/**
	 * send_time and the version fields are Strings too, so no date or number format is enforced
	 * when they are set.
	 */
	private String send_time;
	private String sign;
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public String getControlled_id() {
		return controlled_id;
	}
	public void setControlled_id(String controlled_id) {
		this.controlled_id = controlled_id;
	}
	public String getControlled_type() {
		return controlled_type;
	}
	public void setControlled_type(String controlled_type) {
		this.controlled_type = controlled_type;
	}
	public String getController_id() {
		return controller_id;
	}
	public void setController_id(String controller_id) {
		this.controller_id = controller_id;
	}
	public String getController_type() {
		return controller_type;
	}
	public void setController_type(String controller_type) {
		this.controller_type = controller_type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	
	
}
