/*
 * Carries a request record: a preset service id, the controller's id and type, two version strings
 * fixed by the constructor, and a send time, each with a plain getter and setter.
 */
package com.talveren.smart.bean;

public class CAuth  extends Bean{
	 /**
	  * Every new instance starts with this service id; setService_id can change it afterwards.
	  */
	 private String service_id="21";
	 private String controller_id;
	 private String controller_type;
	 private String client_ver;
	 private String protocol_ver;
	 private String send_time;
	 public CAuth(String controller_id, String controller_type,
				String send_time) {
			super();
			this.controller_id = controller_id;
			this.controller_type = controller_type;
			// Callers cannot pass versions in; the constructor fixes both, and only the setters
			// change them.
			this.client_ver="0.0.1";
			this.protocol_ver="0.01";
			this.send_time = send_time;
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
	public String getController_type() {
		return controller_type;
	}
	public void setController_type(String controller_type) {
		this.controller_type = controller_type;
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
	
	  
}
