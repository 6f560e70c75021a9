/*
 * Carries a format request for one device. The caller supplies the user id, the controlled device
 * id and the send time, and the constructor pins the service number to "15". Getters and setters
 * expose each field with no checks, so null or empty ids pass through unchanged.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 手机发送数据：格式化空调
 */
public class CFormatAC extends Bean {
    private String service_id;//服务编号
    private String user_id;//用户id
    private String controlled_id;//被控设备ID
    private String send_time;//发送时间
    
    

    public CFormatAC(String user_id, String controlled_id,String send_time) {
		super();
		// Fixed for this request type, though setService_id can still overwrite it later.
		this.service_id = "15";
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
