/*
 * Encrypts and decrypts with a JCE Cipher in ECB mode with zero-byte padding. The String variants
 * carry the ciphertext as hex text on the LAN and as Base64 on the WAN. The WS variants take or
 * return raw bytes, which are sent as binary WebSocket frames.
 */
package com.talveren.smart.utils;

import com.talveren.smart.common.OutPutMessage;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Des {
	public static String encryptDES(String encryptString, String encryptKey,boolean IsWAN)
	        throws Exception {
	    // The key bytes come from the platform default charset, and init throws if their length
	    // does not suit the cipher.
	    SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "DESede");
	    Cipher cipher = Cipher.getInstance("DES/ECB/ZeroBytePadding");
	    cipher.init(Cipher.ENCRYPT_MODE, key);
	    byte[] encryptedData = cipher.doFinal(encryptString.getBytes("utf-8"));
		
		OutPutMessage.outputSystem("局域网new String之前："+encryptedData.length);
		
		// On the LAN, ByteUtil.byteToHex converts each byte in turn and the results are joined.
		if(!IsWAN){
		// LAN：转为十六进制字符串
		
		StringBuffer sb =new StringBuffer();
		
        for (byte b : encryptedData)
        {
            sb.append(ByteUtil.byteToHex(b));
        }
		return sb.toString();
		}
		// WAN：Base64编码
		else{
	    // Spaces are removed and the result is trimmed, so the text has no padding whitespace.
	    return  Base64.encode(encryptedData).replace(" ", "").trim();
		}
	}
	
	public static byte[] WSencryptDES(String encryptString, String encryptKey)throws Exception {
	    SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "DESede");
	    Cipher cipher = Cipher.getInstance("DES/ECB/ZeroBytePadding");
	    cipher.init(Cipher.ENCRYPT_MODE, key);
	    byte[] encryptedData = cipher.doFinal(encryptString.getBytes("utf-8"));
		
	
		return encryptedData;
	}
	
	public static String decryptDES(String decryptString, String decryptKey ,Boolean IsWAN) throws Exception {
	    byte[] byteMi;
		
		// The decoding mirrors encryptDES: Base64 when IsWAN is true, hex through
		// ByteUtil.stringToByte otherwise. A null IsWAN throws during unboxing.
		if(IsWAN){
            byteMi = Base64.decode(decryptString);
        }else{
            byteMi = ByteUtil.stringToByte(decryptString);
        }
		
	    SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes("utf-8"), "DES");
	    Cipher cipher = Cipher.getInstance("DES/ECB/ZeroBytePadding");
	    cipher.init(Cipher.DECRYPT_MODE, key);
	    byte[] decryptedData = cipher.doFinal(byteMi);
	    // Zero-byte padding leaves trailing \0 characters, and String.trim removes them because
	    // they are at or below U+0020.
	    return new String(decryptedData).trim();
	}
	
	public static String WSdecryptDES(byte[] decryptBytes, String decryptKey) throws Exception {
	    
		SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes("utf-8"), "DES");
	    Cipher cipher = Cipher.getInstance("DES/ECB/ZeroBytePadding");
	    cipher.init(Cipher.DECRYPT_MODE, key);
	    byte[] decryptedData = cipher.doFinal(decryptBytes);
	    return new String(decryptedData).trim();
	}
}
