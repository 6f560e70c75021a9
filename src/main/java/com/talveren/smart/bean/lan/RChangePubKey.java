/*
 * Holds a device's public-key change: device id, MAC address, the key, the key's generation time
 * and the send time, all passed to the constructor. Unlike RBind and RLANRegister it has no
 * service number field, and it keeps every value as an unparsed string.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 设备修改公钥
 *
 */
public class RChangePubKey extends Bean {
    private String controlled_id;// 被控设备ID
    private String mac;// Mac地址
    private String pubKey;//公钥
    private String time;// 公钥生成时间
    private String send_time;// 发送时间

    public RChangePubKey(String controlled_id, String mac,String pubKey,
                         String time,String send_time) {
        super();
        this.controlled_id = controlled_id;
        this.mac = mac;
        this.pubKey = pubKey;
        // Two timestamps are kept side by side and nothing compares them, so a key time later than
        // the send time is accepted.
        this.time = time;
        this.send_time = send_time;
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

    public String getPubKey() {
        return pubKey;
    }

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }


}
