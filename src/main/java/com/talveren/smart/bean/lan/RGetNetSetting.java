/*
 * Holds the network setup read back from an air conditioner, filled by Gson from keys that match
 * the field names. net_type and net_mode arrive as integers. name is still Base64 text when read,
 * and user_name and user_passwd are the device's login pair.
 */
package com.talveren.smart.bean.lan;

/**
 * 获取空调配网信息的返回结果
 */
public class RGetNetSetting {
    private int code;//返回码
    private int net_type;//网络类型
    private String net_name;//路由器名称
    private int net_mode;//加密方式
    private String net_key;//配网密码
    private String name;//空调名称（Base64）
    private String user_name;//登录用户名
    private String user_passwd;//登录密码

    public int getCode() {
        return code;
    }

    public int getNet_type() {
        return net_type;
    }

    public String getNet_name() {
        return net_name;
    }

    public int getNet_mode() {
        return net_mode;
    }

    public String getNet_key() {
        return net_key;
    }

    public String getName() {
        return name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_passwd() {
        return user_passwd;
    }
}
