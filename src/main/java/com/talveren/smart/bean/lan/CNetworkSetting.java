/*
 * Holds the network setup sent to one device. The caller gives the user id, controlled device id,
 * network type, router name, encryption mode, key and send time, and the constructor fixes the
 * service number as "014". The two numeric settings are plain ints with no range check, so any
 * value the caller passes is kept as is. The key is stored exactly as given, and nothing in this
 * class transforms it.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 *  AC配网
 */
public class CNetworkSetting extends Bean {
    private String service_id;//服务编号
    private String user_id;//用户id
    private String controlled_id;//被控设备ID
    private int net_type;//网络类型
    private String net_name;//路由器名称
    private int net_mode;//加密方式
    private String net_key;//加密的配网密码
    private String send_time;//发送时间

    public CNetworkSetting(String user_id, String controlled_id, int net_type, String net_name, int net_mode, String net_key,String send_time) {
        super();
        // The value is a string, so its three characters, leading zero included, are what the
        // object holds; it does not equal the string "14".
        this.service_id = "014";
        this.user_id = user_id;
        this.controlled_id = controlled_id;
        this.net_type = net_type;
        this.net_name = net_name;
        this.net_mode = net_mode;
        this.net_key = net_key;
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

    public int getNet_type() {
        return net_type;
    }

    public void setNet_type(int net_type) {
        this.net_type = net_type;
    }

    public String getNet_name() {
        return net_name;
    }

    public void setNet_name(String net_name) {
        this.net_name = net_name;
    }

    public int getNet_mode() {
        return net_mode;
    }

    public void setNet_mode(int net_mode) {
        this.net_mode = net_mode;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public String getNet_key() {
        return net_key;
    }

    public void setNet_key(String net_key) {
        this.net_key = net_key;
    }

}
