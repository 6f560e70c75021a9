/*
 * One control record in a collection summary; the constructor copies its four strings, and Gson
 * writes the non-null ones under these field names.
 */
package com.talveren.smart.bean.other;

import com.talveren.smart.bean.Bean;

/**
 * 采集汇总的一条控制数据
 */
public class UserCollection extends Bean {
	private String controlled_type;
	private String mac;
	private String content;
	private String send_time;

	public UserCollection(String controlled_type, String mac, String content,
			String send_time) {
		super();
		this.controlled_type = controlled_type;
		this.mac = mac;
		this.content = content;
		this.send_time = send_time;
	}
}
