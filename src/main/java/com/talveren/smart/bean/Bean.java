package com.talveren.smart.bean;

/**
 * 所有协议数据的基类。不声明任何字段：字段会进入请求 JSON 和签名。
 */
public class Bean {
}
