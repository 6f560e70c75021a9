/*
 * Common reply fields that Gson reads from every LAN reply before the reply is routed by
 * response_type.
 */
package com.talveren.smart.bean.lan;

/**
 * 局域网所有返回的公共部分
 */
public class RALLResponse {
    private int code;//返回码
    private String message;//返回信息
    private int response_type;//请求的服务编号

    /**
     * 空调主动发来的数据（30、35、03、33）没有 response_type，默认 -1，不进入任何处理分支。
     * Gson 只有在有无参构造时才保留这个默认值。
     */
    public RALLResponse() {
        this.response_type = -1;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getResponse_type() {
        return response_type;
    }
}
