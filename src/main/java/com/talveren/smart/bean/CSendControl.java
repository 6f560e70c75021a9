/*
 * Carries user, controller, controlled device, controller type, content, send time, expiry time
 * and session id. It adds a preset service id, and each field has a getter and setter.
 */
package com.talveren.smart.bean;

public class CSendControl extends Bean {
	/**
	 * Preset on each instance and not taken by the constructor.
	 */
	private String service_id = "22";
	private String user_id;
	private String controller_id;
	private String controlled_id;
	private String controller_type;
	private String content;

	private String send_time;
	private String expir_time;
	private String session_id;

	/**
	 * controller_type is the fourth argument but is assigned last, and exoirTime fills expir_time.
	 * All eight are strings, so the order user, controller, controlled, type, content, send time,
	 * expiry, session must be kept.
	 */
	public CSendControl(String user_id, String controller_id,
			String controlled_id, String controller_type, String content,
			String send_time, String exoirTime, String session_id) {
		super();
		this.user_id = user_id;
		this.controller_id = controller_id;
		this.controlled_id = controlled_id;
		// content is stored as given; nothing here encodes or checks it.
		this.content = content;
		this.send_time = send_time;
		this.expir_time = exoirTime;
		this.session_id = session_id;
		this.controller_type = controller_type;
	}

	
	public String getController_type() {
		return controller_type;
	}


	public void setController_type(String controller_type) {
		this.controller_type = controller_type;
	}


	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getController_id() {
		return controller_id;
	}

	public void setController_id(String controller_id) {
		this.controller_id = controller_id;
	}

	public String getControlled_id() {
		return controlled_id;
	}

	public void setControlled_id(String controlled_id) {
		this.controlled_id = controlled_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getExpir_time() {
		return expir_time;
	}

	public void setExpir_time(String expir_time) {
		this.expir_time = expir_time;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
