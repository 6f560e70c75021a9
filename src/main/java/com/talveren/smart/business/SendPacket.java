/*
 * Turns outgoing data into header-framed LAN packets written to a TCPChannel. sendLANPacket
 * serializes a bean to JSON, picks a DES key by device MAC, encrypts and frames it, while
 * sendLANUpdatePacket frames raw bytes with a sequence number.
 */
package com.talveren.smart.business;

import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.net.TCPChannel;
import com.talveren.smart.utils.Des;
import com.talveren.smart.utils.HeadUtil;
import com.talveren.smart.utils.JsonUtil;
import com.talveren.smart.utils.MD5ToText;

import java.io.UnsupportedEncodingException;

public class SendPacket {

	/**
	 * Derives a key from the MD5 text of puk followed by prk, keeping only its first 8 characters;
	 * returns null if either part is null.
	 */
	public static String DesSecretKey(String puk, String prk) {
		if (puk != null && prk != null) {
			return MD5ToText.MD5Encode(puk + prk).substring(0, 8);
		}
		return null;
	}

	public static int sendLANUpdatePacket(TCPChannel channel,byte[] data, int sequeNum) {
		// Stays -1 when channel is null, so callers can tell nothing was sent; otherwise it is
		// whatever sendUpdateDate returns.
		int result = -1;
		if(channel != null){
			byte[] sendData = HeadUtil.addUpdateHead(data,sequeNum);
			result = channel.sendUpdateDate(sendData);
		}else{
		OutPutMessage.outputSystem("channel "+" 空了");
		}
		return result;
	}

	public static String get(byte[] b) {  
		StringBuffer sb = new StringBuffer();  
		for (int i = 0; i < b.length; i++) {  
			// Integer.toBinaryString drops leading zeros and sees a negative byte sign-extended to
			// int, so byte 5 adds "101" while byte -1 adds 32 ones.
			sb.append(Integer.toBinaryString(b[i]));  
		}  
		return sb.toString();  
	}                      
	public static void sendLANPacket(TCPChannel channel, Object bean){
		if(channel!=null){
			byte[] sendData = null;
			String json = JsonUtil.toJsonString(bean);
			OutPutMessage.outputSystem(channel.getMac()+"TCP局域网加密前数据：（加密类:"+bean.getClass().getSimpleName()+"）");
			
			// The key is chosen in this order: a stored key for this MAC, else one derived from
			// the stored public key for this MAC, else a fixed default.
			String key = GreeApplication.LANKeymap.get(channel.getMac());
			OutPutMessage.outputSystem(channel.getMac()+"局域网从数据库中读取des密钥为："+(key == null ? "null" : "***"));
			
			if(key  == null){					
				String pukey = GreeApplication.LANPubKeymap.get(channel.getMac());
				if(pukey == null){
					key = "changeme";						
				}else{
					key = SendPacket.DesSecretKey(pukey,"DES_SEED_PLACEHOLDER");
				}
			}			
			OutPutMessage.outputSystem("TCP局域网加密最终des key："+"（加密类:"+bean.getClass().getSimpleName()+"）"+"***");
			//DES加密
			try {
				json = Des.encryptDES(json,key,false);
			} catch (Exception e) {
				e.printStackTrace();
				// If encryption throws, the method returns here and nothing is sent.
				return;
			}	
			//发送报文
			OutPutMessage.outputSystem("TCP局域网加密后数据："+"（加密类:"+bean.getClass().getSimpleName()+"）"+json);
			if(channel != null){
				try {
					sendData = HeadUtil.addHead(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				channel.send(sendData);
			}else{
				OutPutMessage.outputSystem("channel "+" 空了");
			}
		}	
	}

}
