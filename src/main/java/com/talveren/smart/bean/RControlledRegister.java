/*
 * Device registration reply filled by Gson from matching keys; a missing key leaves code at 0 or
 * an id as null.
 */
package com.talveren.smart.bean;

public class RControlledRegister extends Bean {
	private int code;
	private String controlled_id;
	private String mac;

	public int getCode() {
		return code;
	}

	public String getControlled_id() {
		return controlled_id;
	}

	public String getMac() {
		return mac;
	}
}
