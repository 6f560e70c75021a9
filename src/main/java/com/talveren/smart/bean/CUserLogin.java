/*
 * Cloud login request with service_id "11"; Gson sends the private fields under these exact names,
 * so renaming a field changes its JSON key.
 */
package com.talveren.smart.bean;

/**
 * 用户登录，HTTP /UserLogin
 */
public class CUserLogin extends Bean {
	private String service_id = "11";
	private String username;
	private String userpassword;
	private String controller_id;
	private String send_time;

	public CUserLogin(String username, String userpassword,
			String controller_id, String send_time) {
		super();
		this.username = username;
		this.userpassword = userpassword;
		this.controller_id = controller_id;
		this.send_time = send_time;
	}
}
