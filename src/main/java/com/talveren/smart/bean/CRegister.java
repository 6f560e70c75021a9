/*
 * Phone registration request with service_id "20". The constructor fixes client_ver at "0.0.1" and
 * protocol_ver at "0.01", and Gson writes the private fields under their own names.
 */
package com.talveren.smart.bean;

/**
 * 控制设备（手机）注册，HTTP /Register
 */
public class CRegister extends Bean {
	private String service_id = "20";
	private String mac;
	private String sn;
	private String model;// 手机型号
	private String controller_type;
	private String client_ver;
	private String protocol_ver;
	private String send_time;

	public CRegister(String mac, String sn, String model,
			String controller_type, String send_time) {
		super();
		this.mac = mac;
		this.sn = sn;
		this.model = model;
		this.controller_type = controller_type;
		this.client_ver = "0.0.1";
		this.protocol_ver = "0.01";
		this.send_time = send_time;
	}
}
