/*
 * Converts between bytes and hex text and reads big-endian ints, all by fixed arithmetic with no
 * range checks.
 */
package com.talveren.smart.utils;

/**
 * 字节与十六进制字符串转换
 */
public class ByteUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 一个字节转两位大写十六进制
	 */
	public static String byteToHex(byte b) {
		// The mask after the shift drops the sign extension: (byte)0xAF gives 0xA and 0xF, so the
		// result is "AF".
		return new String(new char[] { HEX[(b >> 4) & 0x0f], HEX[b & 0x0f] });
	}

	/**
	 * 十六进制字符串（大小写均可）转字节数组
	 */
	public static byte[] stringToByte(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Each pair is parsed as 0 to 255 and then cast, so "0aFF" gives 10 and -1; an odd
			// last character is ignored, and a non-hex pair throws NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * 4 个字节（高位在前）转 int
	 */
	public static int bytesToInt(byte[] b) {
		// Each byte is masked to 0 to 255 before shifting so negative bytes do not set the upper
		// bits: 00 00 01 02 gives 258, and FF FF FF FE gives -2.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}
}
