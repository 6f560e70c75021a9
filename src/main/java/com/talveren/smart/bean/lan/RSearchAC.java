/*
 * Holds one device's answer to a search: return code and message, the answering service id as a
 * string, the device's IP, MAC, name and id, the bind and isconnect flags, the HW value, time
 * zone, system, release time, client version and send time. All fifteen values are set at once by
 * the constructor and are not checked. Yes-or-no values such as isbind and isconnect are ints
 * rather than booleans, so callers compare them against numbers.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 空调信息的返回结果
 */
public class RSearchAC extends Bean {
    private int code;//设备的返回码
    private String message;//设备的返回信息
    private String response_type;// 服务ID
    private String ip;// 设备的IP地址
    private int isbind;// 当前设备是否绑定
    private String mac;// 当前设备的mac地址
    private String name;// 名称
    private String send_time;// 发送时间
    private String controlled_id;// 当前设备ID
    /**
     * The field name is uppercase, while the constructor and setter take the value as hW and the
     * getter is getHW.
     */
    private int HW;//当前设备是否支持该功能
    /**
     * A plain int with no range check, so any value passed in, negative included, is stored.
     */
    private int zone;// 当前设备的时区
    private String system;// 系统
    private String release_time;// 当前发布的时间
    private String client_ver;// 当前客户端版本号	
    private int isconnect;// 是否处于配网状态
    

	/**
	 * Fifteen positional arguments in field order, mixing ints and strings. Swapping two of the
	 * same type compiles unnoticed, for example ip and mac, or zone and isconnect.
	 */
	public RSearchAC(int code, String message, String response_type,
                     String ip, int isbind, String mac, String name,
                     String send_time, String controlled_id, int hW, int zone,
                     String system, String release_time, String client_ver,int isconnect) {
        super();
        this.code = code;
        this.message = message;
        this.response_type = response_type;
        this.ip = ip;
        this.isbind = isbind;
        this.mac = mac;
        this.name = name;
        this.send_time = send_time;
        this.controlled_id = controlled_id;
        this.HW = hW;
        this.zone = zone;
        this.system = system;
        this.release_time = release_time;
        this.client_ver = client_ver;
        this.isconnect = isconnect;
    }

    public String getControlled_id() {
        return controlled_id;
    }

    public void setControlled_id(String controlled_id) {
        this.controlled_id = controlled_id;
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

    public String getResponse_type() {
        return response_type;
    }

    public void setResponse_type(String response_type) {
        this.response_type = response_type;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public int getIsbind() {
        return isbind;
    }

    public void setIsbind(int isbind) {
        this.isbind = isbind;
    }

    public int getHW() {
		return HW;
	}

	public void setHW(int hW) {
		// Assigns without this., which works because the parameter is spelled hW and so does not
		// shadow the field HW.
		HW = hW;
	}

	public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getClient_ver() {
        return client_ver;
    }

    public void setClient_ver(String client_ver) {
        this.client_ver = client_ver;
    }

	public int getIsconnect() {
		return isconnect;
	}

	public void setIsconnect(int isconnect) {
		this.isconnect = isconnect;
	}

}
