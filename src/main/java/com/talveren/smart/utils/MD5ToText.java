/*
 * Computes MD5 digests as 32-character lowercase hex, either of a string's UTF-8 bytes or of
 * everything left in a stream. Both paths take a fresh digest from getDigest and format it through
 * toHex.
 */
package com.talveren.smart.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5：32 位小写十六进制
 */
public class MD5ToText {

	public static String MD5Encode(String str) {
		MessageDigest md = getDigest();
		return toHex(md.digest(str.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * 流的 MD5，读取出错返回 null
	 */
	public static String md5sum(InputStream in) {
		// Reads 1024-byte chunks until end of stream; the stream is left open for the caller.
		MessageDigest md = getDigest();
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return toHex(md.digest());
	}

	private static MessageDigest getDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking gives 0 to 255, and OR-ing 0x100 forces three hex digits, so dropping the
			// first keeps a leading zero: 0x0a becomes "10a", then "0a".
			sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return sb.toString();
	}
}
