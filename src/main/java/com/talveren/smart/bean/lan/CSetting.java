/*
 * Settings request with service_id "6"; content is the hex-encoded setting data, passed through
 * unchanged from the constructor.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 设置空调保存的温度等（局域网TCP或WS发送）
 */
public class CSetting extends Bean {
    private String service_id;//服务编号
    private String controlled_id;//被控设备ID
    private String user_id;//用户id
    private String content;//设置数据（十六进制）

    public CSetting(String controlled_id, String user_id, String content) {
        super();
        this.service_id = "6";
        this.controlled_id = controlled_id;
        this.user_id = user_id;
        this.content = content;
    }
}
