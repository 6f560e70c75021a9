/*
 * Holds the seven strings of an update reply, code included, and the constructor takes them in the
 * order the fields are declared.
 */
package com.talveren.smart.bean;

public class RUpdate extends Bean{
	/**
	 * Unlike the int codes of the other replies here, this code is a string, so callers compare it
	 * as text.
	 */
	private String code;
	private String message;
	private String service_id;
	private String flag;
	private String info;
	private String url;
	private String ACver;
	public RUpdate(String code, String message, String service_id,
			String flag, String info, String url, String aCver) {
		super();
		this.code = code;
		this.message = message;
		this.service_id = service_id;
		this.flag = flag;
		this.info = info;
		this.url = url;
		// The parameter aCver and the field ACver differ only in case, so this line and setACver
		// need no this to tell them apart.
		this.ACver = aCver;
	}
	public String getACver() {
		return ACver;
	}
	public String getCode() {
		return code;
	}
	public String getFlag() {
		return flag;
	}
	public String getInfo() {
		return info;
	}
	public String getMessage() {
		return message;
	}
	public String getService_id() {
		return service_id;
	}
	public String getUrl() {
		return url;
	}
	public void setACver(String aCver) {
		ACver = aCver;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	public void setUrl(String url) {
		this.url = url;
	} 
	
}
