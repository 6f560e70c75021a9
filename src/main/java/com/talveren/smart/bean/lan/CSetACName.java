/*
 * Carries a rename request for one device, built from the user id, controlled device id, new
 * device name and send time, with the service number fixed at "11". The name is stored exactly as
 * passed, with no trimming, length limit or null check. Every field, the service number included,
 * can be changed through its setter.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 设置空调的名称
 *
 */
public class CSetACName extends Bean {
    private String service_id;// 服务编号
    private String user_id;// 用户id
    private String controlled_id;// 被控设备ID
    private String device_name;// 名称
    private String send_time;// 发送时间

    public CSetACName(String user_id, String controlled_id,String device_name,
                      String send_time) {
        super();
        this.service_id = "11";
        this.user_id = user_id;
        this.controlled_id = controlled_id;
        // An empty string or null is accepted here just like any other name.
        this.device_name = device_name;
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

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

}
