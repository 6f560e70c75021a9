/*
 * Holds a device's answer to a reboot request: a return code, a message from the device, a numeric
 * response type and a send time. All four are set together by the constructor and exposed through
 * plain getters and setters with no validation.
 */
package com.talveren.smart.bean.lan;

/**
 * 手机要求设备重启返回结果
 */
public class RReboot {
    private int code;//设备的返回码
    private String message;//设备的返回信息
    private int response_type;// 类型
    private String send_time;//发送时间

    public RReboot(int code, String message, int response_type,String send_time) {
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
