/*
 * LAN upgrade request with service_id "38", carrying the target version, file size and MD5 as
 * strings for Gson.
 */
package com.talveren.smart.bean.lan;

import com.talveren.smart.bean.Bean;

/**
 * 局域网空调升级请求
 */
public class CLANUpgrade extends Bean {
    private String service_id;//服务编号
    private String target_ver;//升级文件类型/版本
    private String size;//文件大小
    private String md5;//文件MD5

    public CLANUpgrade(String target_ver, String size, String md5) {
        super();
        this.service_id = "38";
        this.target_ver = target_ver;
        this.size = size;
        this.md5 = md5;
    }
}
