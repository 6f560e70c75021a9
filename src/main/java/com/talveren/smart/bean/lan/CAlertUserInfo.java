/*
 * Request to change the login name and password stored on an air conditioner. service_id is always
 * "10", and the other fields are copied from the constructor arguments, with null fields dropped
 * when Gson writes the JSON.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 修改空调的登录用户名和密码
 */
public class CAlertUserInfo extends Bean {
    private String service_id;//服务编号
    private String user_id;//用户id
    private String controlled_id;//被控设备ID
    private String user_name;//用户名
    private String user_passwd;//密码
    private String send_time;//发送时间

    public CAlertUserInfo(String user_id, String controlled_id, String user_name,
                          String user_passwd, String send_time) {
        super();
        this.service_id = "10";
        this.user_id = user_id;
        this.controlled_id = controlled_id;
        this.user_name = user_name;
        this.user_passwd = user_passwd;
        this.send_time = send_time;
    }
}
