/*
 * Holds a heartbeat message with just a request time and a service number fixed at "02". Unlike
 * the other request classes, its time field is named request_time rather than send_time.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 手机发送心跳包
 */
public class Heartbeat extends Bean {
    private String service_id;//服务编号
    private String request_time ;//发送时间

    public Heartbeat(String request_time) {
        super();
        this.service_id = "02";
        this.request_time = request_time;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getRequest_time() {
        return request_time;
    }

    public void setRequest_time(String request_time) {
        this.request_time = request_time;
    }

}
