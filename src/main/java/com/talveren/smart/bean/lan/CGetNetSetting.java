/*
 * Holds a request for a device's network settings. It is built from a user id, a controlled device
 * id and a send time, and the constructor sets the service number to "19". Unlike several sibling
 * request classes it has no Bean superclass, and its setters accept any value, null included.
 */
package com.talveren.smart.bean.lan;

/**
 * 获取空调的配网信息
 *
 */
public class CGetNetSetting {
    private String service_id;// 服务编号
    private String user_id;// 用户id
    private String controlled_id;// 被控设备ID
    private String send_time;// 发送时间

    public CGetNetSetting(String user_id, String controlled_id,String send_time) {
        super();
        // Set here rather than passed in, so every new instance starts with "19".
        this.service_id = "19";
        this.user_id = user_id;
        this.controlled_id = controlled_id;
        this.send_time = send_time;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getControlled_id() {
        return controlled_id;
    }

    public void setControlled_id(String controlled_id) {
        this.controlled_id = controlled_id;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }



}
