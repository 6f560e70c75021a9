/*
 * Carries a preset service id and a proxy key passed to the constructor; both have getters and
 * setters.
 */
package com.talveren.smart.bean;

public class CWSAuth extends Bean {
	private String service_id = "44";
	private String proxy_key;

	public CWSAuth(String proxy_key) {
		super();
		this.proxy_key = proxy_key;
	}

	public String getService_id() {
		return service_id;
	}

	public void setService_id(String service_id) {
		this.service_id = service_id;
	}

	public String getProxy_key() {
		return proxy_key;
	}

	public void setProxy_key(String proxy_key) {
		this.proxy_key = proxy_key;
	}
}
