/*
 * Holds a device's reply to removing a user's binding: a numeric return code, a message to show,
 * the service number as an int and a send time. Its fields match the login and reboot replies, but
 * it is a separate class with no shared base, so a change to one is not carried to the others.
 */
package com.talveren.smart.bean.lan;

/**
 * 空调取消用户的绑定关系
 *
 */
public class RLANUserLogout {
    private int code;// 返回码
    private String message;// 返回信息，用于提示
    private int response_type;// 服务编号
    private String send_time;// 发送时间

    public RLANUserLogout(int code, String message, int response_type, String send_time) {
        super();
        this.code = code;
        this.message = message;
        this.response_type = response_type;
        this.send_time = send_time;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getResponse_type() {
		return response_type;
	}

	public void setResponse_type(int response_type) {
		this.response_type = response_type;
	}

	public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

}
