/*
 * Holds a device's registration data: service number, device id, MAC address, serial number,
 * device type, client and protocol versions, batch, model and send time. Every value is a string
 * supplied to the constructor, so none is parsed or checked. Even the service number comes from
 * the data rather than being fixed.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 设备注册数据
 */
public class RLANRegister extends Bean {
    private String service_id;//服务编号
    private String controlled_id;//被控设备ID
    private String mac;//被控设备的mac地址
    private String sn;//被控设备的sn号
    private String controlled_type;//被控设备的类型
    /**
     * Versions are kept as text, so ordering them needs parsing by the caller; plain string
     * comparison would put "1.10" before "1.9".
     */
    private String client_ver;//client版本
    private String protocol_ver;//协议版本
    private String batch;//批号
    private String model;//型号
    private String send_time;//发送时间

    /**
     * The ten string parameters are assigned in order to the fields of the same name. Because they
     * share one type, arguments passed in the wrong order still compile, so callers must follow
     * this exact sequence.
     */
    public RLANRegister(String service_id, String controlled_id, String mac, String sn, String controlled_type, String client_ver, String protocol_ver, String batch, String model,String send_time) {
        super();
        this.service_id = service_id;
        this.controlled_id = controlled_id;
        this.mac = mac;
        this.sn = sn;
        this.controlled_type = controlled_type;
        this.client_ver = client_ver;
        this.protocol_ver = protocol_ver;
        this.batch = batch;
        this.model = model;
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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getControlled_type() {
        return controlled_type;
    }

    public void setControlled_type(String controlled_type) {
        this.controlled_type = controlled_type;
    }

    public String getClient_ver() {
        return client_ver;
    }

    public void setClient_ver(String client_ver) {
        this.client_ver = client_ver;
    }

    public String getProtocol_ver() {
        return protocol_ver;
    }

    public void setProtocol_ver(String protocol_ver) {
        this.protocol_ver = protocol_ver;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

}
