/*
 * Public-key reply set by Gson from matching keys; kid, pubKey and time come back as strings and
 * stay null when absent.
 */
package com.talveren.smart.bean;

/**
 * 获取服务器公钥的返回。pubKey 用 rollkey[time%64] 加密。
 */
public class Rpub extends Bean {
	private int code;
	private String kid;
	private String pubKey;
	private String time;

	public int getCode() {
		return code;
	}

	public String getKid() {
		return kid;
	}

	public String getPubKey() {
		return pubKey;
	}

	public String getTime() {
		return time;
	}
}
