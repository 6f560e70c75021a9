/*
 * Reply holding a code and a message, filled by Gson; absent fields stay 0 or null.
 */
package com.talveren.smart.bean;

public class RCollectionControl extends Bean {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
