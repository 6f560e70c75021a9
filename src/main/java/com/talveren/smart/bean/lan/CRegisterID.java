/*
 * Holds a request that registers an id on a device. The caller passes the controlled device id and
 * the send time, and the constructor sets the service number to "1". It has no base class and does
 * no validation, so null values are kept.
 */
package com.talveren.smart.bean.lan;

/**
 * 手机给设备注册id
 *
 */
public class CRegisterID {
    private String service_id;// 服务编号
    private String controlled_id;// 被控设备ID
    private String send_time;// 发送时间

    public CRegisterID(String controlled_id,String send_time) {
        super();
        this.service_id = "1";
        this.controlled_id = controlled_id;
        this.send_time = send_time;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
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
