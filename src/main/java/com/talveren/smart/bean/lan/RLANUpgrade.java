/*
 * Upgrade reply naming the data block the device asks for, plus a message.
 */
package com.talveren.smart.bean.lan;

/**
 * 局域网升级的返回结果
 */
public class RLANUpgrade {
    private String message;//返回信息
    private int block;//请求的数据块号

    public String getMessage() {
        return message;
    }

    public int getBlock() {
        return block;
    }
}
