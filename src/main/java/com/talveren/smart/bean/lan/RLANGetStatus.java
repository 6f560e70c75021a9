/*
 * Holds a LAN status reply; the constructor stores all six values, but only content, the status
 * data as hex text, has a getter.
 */
package com.talveren.smart.bean.lan;

/**
 * 局域网获取空调状态的返回结果
 */
public class RLANGetStatus {
    private int code;//返回码
    private String message;//返回信息
    private String content;//状态数据（十六进制）
    private String controlled_id;//被控设备ID
    private int response_type;//请求的服务编号
    private String send_time;//发送时间

    public RLANGetStatus(int code, String message, String content, String controlled_id,
                         int response_type, String send_time) {
        super();
        this.code = code;
        this.message = message;
        this.content = content;
        this.controlled_id = controlled_id;
        this.response_type = response_type;
        this.send_time = send_time;
    }

    public String getContent() {
        return content;
    }
}
