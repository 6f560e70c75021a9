/*
 * Holds a device's login reply: a numeric return code, a message, the number of the service being
 * answered and a send time. It extends no base class. The response type is an int here, while
 * RLANpub and RSearchAC keep theirs as a string, so comparisons must use the matching type.
 */
package com.talveren.smart.bean.lan;

/**
 * 空调反馈信息，表示该用户是否已经绑定了这台AC。
 */
public class RLANUserLogin {
    private int code;//返回码
    private String message;//错误信息
    private int response_type;//请求的服务编号
    private String send_time;//发送时间

    public RLANUserLogin(int code, String message, int response_type,String send_time) {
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
