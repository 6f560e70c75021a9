/*
 * Holds the result of a user-info change: a numeric return code, a message, a numeric response
 * type and a send time, all set together by the constructor. It extends no base class and does not
 * interpret the code, so callers decide what a given code means.
 */
package com.talveren.smart.bean.lan;

/**
 * 手机修改用户信息的返回结果
 */
public class RAlertUserInfo {
    private int code;//返回码
    private String message;//返回错误信息
    private int response_type;// 类型
    private String send_time;//发送时间

    public RAlertUserInfo(int code, String message, int response_type,String send_time) {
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
