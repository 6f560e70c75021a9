/*
 * Thin wrapper over the basic encoder and decoder of java.util.Base64; for example the bytes 1, 2,
 * 3 encode to "AQID".
 */
package com.talveren.smart.utils;

/**
 * 标准 Base64（带填充）；非法输入抛 IllegalArgumentException
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		return java.util.Base64.getDecoder().decode(str);
	}
}
