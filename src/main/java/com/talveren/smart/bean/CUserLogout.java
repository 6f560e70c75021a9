/*
 * Carries a preset service id with the user id, controller id, session id and send time, each with
 * a getter and setter.
 */
package com.talveren.smart.bean;

public class CUserLogout  extends Bean{
	 /**
	  * Set on every instance and never a constructor argument.
	  */
	 private String service_id="17";
	 private String user_id;
	 private String controller_id;
	 private String send_time;
	 private String session_id;
	 /**
	  * session_id comes before send_time in the arguments but not in the fields; both are strings,
	  * so swapping them compiles.
	  */
	 public CUserLogout(String user_id, String controller_id,
			String session_id, String send_time) {
		super();
		this.user_id = user_id;
		this.controller_id = controller_id;
		this.send_time = send_time;
		this.session_id=session_id;
	}
	 
	 
	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getUser_id() {
		return user_id;
	}


	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}


	public String getController_id() {
		return controller_id;
	}


	public void setController_id(String controller_id) {
		this.controller_id = controller_id;
	}


	public String getSession_id() {
		return session_id;
	}


	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
}
