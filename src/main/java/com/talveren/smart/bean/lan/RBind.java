/*
 * Holds bind or unbind data received from a device. Unlike the request classes, every field comes
 * from the constructor, the service number included, so it reflects whatever the sender provided.
 * All ten values are strings, and none is parsed or checked on the way in.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 空调发给手机数据：绑定和解绑空调
 */
public class RBind extends Bean {
    private String service_id;//服务编号
    private String client_ver;//版本号
    private String protocol_ver;//协议版本
    private String controlled_type;//被控设备的类型
    private String controlled_id;//被控设备ID
    private String name;//设备名称
    private String family_id;//家庭ID
    private String controller_id;//控制者id
    /**
     * Kept as the raw string rather than converted to a boolean or number, so callers must compare
     * it as text, and it is null if null was passed.
     */
    private String isbind;//是否绑定
    private String send_time;//发送时间

    /**
     * The ten arguments are assigned in field order, and because all are strings, swapping two of
     * them, for example controlled_id and controller_id, still compiles without error.
     */
    public RBind(String service_id, String client_ver, String protocol_ver, String controlled_type, String controlled_id, String name, String family_id, String controller_id, String isbind,String send_time) {
        super();
        this.service_id = service_id;
        this.client_ver = client_ver;
        this.protocol_ver = protocol_ver;
        this.controlled_type = controlled_type;
        this.controlled_id = controlled_id;
        this.name = name;
        this.family_id = family_id;
        this.controller_id = controller_id;
        this.isbind = isbind;
        this.send_time = send_time;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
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

    public String getControlled_type() {
        return controlled_type;
    }

    public void setControlled_type(String controlled_type) {
        this.controlled_type = controlled_type;
    }

    public String getControlled_id() {
        return controlled_id;
    }

    public void setControlled_id(String controlled_id) {
        this.controlled_id = controlled_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getController_id() {
        return controller_id;
    }

    public void setController_id(String controller_id) {
        this.controller_id = controller_id;
    }

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

}
