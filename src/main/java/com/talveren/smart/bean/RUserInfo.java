/*
 * User information reply; list holds the families and is null, not empty, when the reply has no
 * list key.
 */
package com.talveren.smart.bean;

import com.talveren.smart.bean.other.Family;

import java.util.List;

public class RUserInfo extends Bean {
	private int code;
	private String message;
	private List<Family> list;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<Family> getList() {
		return list;
	}
}
