/*
 * Holds a device's public-key reply: return code, message, the service number being answered, the
 * key data and a send time. The service number field is spelled reponse_type and typed String,
 * unlike the int response_type in the other replies. Its getter and setter follow that spelling,
 * getReponse_type and setReponse_type.
 */
package com.talveren.smart.bean.lan;

/**
 * 获取公钥加密返回信息
 *
 */
public class RLANpub {
    private int code;// 返回码
    private String message;// 错误信息
    private String reponse_type;// 请求的服务编号
    private String pubKey;// 公钥数据
    private String send_time;// 发送时间

    public RLANpub(int code, String message, String reponse_type, String pubKey, String send_time) {
        super();
        this.code = code;
        this.message = message;
        this.reponse_type = reponse_type;
        this.pubKey = pubKey;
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

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getReponse_type() {
        return reponse_type;
    }

    public void setReponse_type(String reponse_type) {
        this.reponse_type = reponse_type;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

}
