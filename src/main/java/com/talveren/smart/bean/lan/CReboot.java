/*
 * Holds a reboot request that carries only a send time, with the service number fixed at "0" by
 * the constructor; both fields have plain getters and setters.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 手机要求设备重启
 */
public class CReboot extends Bean {
    private String service_id;// 服务编号
    private String send_time;// 发送时间
    

    public CReboot(String send_time) {
        super();
        this.service_id = "0";
        this.send_time = send_time;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }


    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

}
