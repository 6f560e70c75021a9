/*
 * Broadcast search request with service_id "1", carrying only the user id and the send time.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 手机广播搜索局域网空调（UDP）
 */
public class CSearchAC extends Bean {
    private String service_id;//服务编号
    private String user_id;//用户id
    private String send_time;//发送时间

    public CSearchAC(String user_id, String send_time) {
        super();
        this.service_id = "1";
        this.user_id = user_id;
        this.send_time = send_time;
    }
}
