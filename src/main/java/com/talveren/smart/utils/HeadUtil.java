/*
 * Frames and unframes packets for two wire formats. addHead and addUpdateHead put a header in
 * front of a payload and store a 16-bit additive checksum, which packetCheckSum computes while the
 * marker and checksum bytes are still zero; only then is the 0x3e 0x3e marker set. splitPackets
 * cuts received TCP bytes into such frames, keeps an incomplete tail on the channel, and passes
 * each frame to checkHead, which reverses that order to verify the frame before the payload is
 * decrypted. WSAddHead and WSCheckHead build and verify a different 16-byte header that an XOR
 * checksum guards. str2HexStr and convert render text as hex.
 */
package com.talveren.smart.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.business.MessageControl;
import com.talveren.smart.business.SendPacket;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.net.TCPChannel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HeadUtil {

	/**
	 * 添加数据头
	 * 
	 * @param bytes
	 * @return
	 */
	public static byte[] addUpdateHead(byte[] bytes, int sequeNum) {
		// Two-byte fields are stored low byte first: 0-1 marker, 2-3 payload length plus 8, 4-5
		// checksum, 6-9 fixed values, 12-13 sequeNum and 14-15 payload length. Only the low 16
		// bits are kept. A 100-byte payload gives 116 bytes, with 0x6C 0x00 at 2-3 and 0x64 0x00
		// at 14-15.
		byte[] headByte = new byte[16];
		// 数据类型
		headByte[0] = 0x00;
		headByte[1] = 0x00;
		// 包长度...
		headByte[2] |= (bytes.length + 8) & 0xff;
		headByte[3] |= ((bytes.length + 8) >> 8) & 0xff;

		// 保留..
		headByte[4] = (byte) 0x00;
		headByte[5] = (byte) 0x00;

		// 加密类型
		headByte[6] = (byte) 0x01;
		headByte[7] = (byte) 0x00;

		headByte[8] = (byte) 0x01;
		headByte[9] = (byte) 0x00;

		headByte[10] = (byte) 0x00;
		headByte[11] = (byte) 0x00;
		headByte[12] |= (sequeNum) & 0xff;
		headByte[13] |= (sequeNum >> 8) & 0xff;

		headByte[14] |= (bytes.length) & 0xff;
		headByte[15] |= (bytes.length >> 8) & 0xff;

		byte[] retBytes = new byte[headByte.length + bytes.length];
		System.arraycopy(headByte, 0, retBytes, 0, headByte.length);
		System.arraycopy(bytes, 0, retBytes, headByte.length, bytes.length);
		// 计算校验和
		int check = packetCheckSum(retBytes) & 0xffff;
		retBytes[0] |= 0x3e;
		retBytes[1] |= 0x3e;

		retBytes[4] |= (check) & 0xff;
		retBytes[5] |= (check >> 8) & 0xff;

		return retBytes;
	}

	/**
	 * 添加数据头
	 * 
	 * @param str
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static byte[] addHead(String str) throws UnsupportedEncodingException {
		// Unlike addUpdateHead, the header is 8 bytes and bytes 2-3 hold the payload length alone,
		// which is the form splitPackets and checkHead expect. Bytes 6-7 are the 0x00 0x01 that
		// checkHead restores.
		byte[] headByte = new byte[8];
		byte[] bytes = ByteUtil.stringToByte(str);

		OutPutMessage.outputSystem("局域网最终发出去的长度：" + bytes.length);
		// 数据类型
		headByte[0] = 0x0;
		headByte[1] = 0x0;
		// 包长度
		headByte[2] |= (bytes.length) & 0xff;
		headByte[3] |= (bytes.length >> 8) & 0xff;

		// 保留...
		headByte[4] = (byte) 0x00;
		headByte[5] = (byte) 0x00;

		// 加密类型
		headByte[6] = (byte) 0x00;
		headByte[7] = (byte) 0x01;

		byte[] retBytes = new byte[headByte.length + bytes.length];
		System.arraycopy(headByte, 0, retBytes, 0, headByte.length);
		System.arraycopy(bytes, 0, retBytes, headByte.length, bytes.length);

		int check = packetCheckSum(retBytes) & 0xffff;
		retBytes[0] |= 0x3e;
		retBytes[1] |= 0x3e;

		retBytes[4] |= (check) & 0xff;
		retBytes[5] |= (check >> 8) & 0xff;

		return retBytes;
	}

	/**
	 * 添加数据头
	 * 
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public static byte[] WSAddHead(BaseActivity context, Object obj, int flag) throws UnsupportedEncodingException {

		JsonObject HTTPjsonObj = JsonUtil.toJsonObject(obj);

		String controlled_id_temp = "";
		String service_id_temp = "";

		// sign is computed from obj itself and ends up inside the encrypted JSON text.
		HTTPjsonObj.addProperty("sign", GreeUtils.getSign(obj));

		JsonElement je = HTTPjsonObj.get("service_id");
		if (je != null) {
			service_id_temp = je.getAsString();
		}

		je = HTTPjsonObj.get("controlled_id");
		if (je != null) {
			controlled_id_temp = je.getAsString();
		}

		// A missing controlled_id looks up the empty key; with no entry the method returns null,
		// so callers must check the result.
		Controlled controlled = GreeApplication.baseActivity.gApp.getControlleds().get(controlled_id_temp);
		if(controlled != null){
			
			String publicKey = controlled.getPub();

			byte[] strByte = MessageControl.WSencryption(HTTPjsonObj.toString(), publicKey);

			int controlled_id = Integer.parseInt(controlled_id_temp);

			// service_id keeps only its low 8 bits, so 300 becomes 44.
			byte service_id = (byte) Integer.parseInt(service_id_temp);

			byte IsEncrypted = 2;

			byte[] byte4 = new byte[2];
			for (int i = 0; i < byte4.length; i++) {
				byte4[i] = 0;
			}

			StringBuffer buffer = new StringBuffer();

			for (byte b : strByte) {
				buffer.append(Integer.toHexString(b));
				buffer.append(" ");
			}
			OutPutMessage.outputSystem("byte数组为：" + buffer);

			// An odd-length payload is padded with one zero byte, then even-indexed bytes are
			// XORed into checkLow and odd-indexed bytes into checkHigh. For example, 01 02 03
			// becomes 01 02 03 00, giving low 02 and high 02.
			byte[] byte5 = new byte[2];
			byte checkLow = 0;
			byte checkHigh = 0;
			byte[] strByteTemp;
			if(strByte.length % 2 != 0){
				strByteTemp = new byte[strByte.length + 1];
				System.arraycopy(strByte, 0, strByteTemp, 0, strByte.length);
				strByteTemp[strByteTemp.length - 1] = 0;
			}else{
				strByteTemp = strByte;
			}
			for(int c = 0; c < strByteTemp.length;){
				checkLow = (byte) (strByteTemp[c] ^ checkLow);
				checkHigh = (byte) (strByteTemp[c+1] ^ checkHigh);
				c = c+2;
			}
			byte5[0] = checkLow;
			byte5[1] = checkHigh;
			byte[] byte6 = new byte[2];
			for (int i = 0; i < byte6.length; i++) {
				byte6[i] = 0;
			}

			String controllerID = "";
			try {
				controllerID = GreeApplication.baseActivity.gApp.getFileIO().readFile("controller_id");
			} catch (IOException e) {
				e.printStackTrace();
			}
			int controller_id = Integer.parseInt(controllerID);

			// Swaps the byte order so that the big-endian putInt below writes the id low byte
			// first: 0x12345678 goes out as 78 56 34 12.
			controller_id = (controller_id >> 24) & 0xff | // byte 3 to byte 0
					(controller_id >> 8) & 0xff00 | // byte 2 to byte 1
					(controller_id << 8) & 0xff0000 | // byte 1 to byte 2
					(controller_id << 24) & 0xff000000; // byte 0 to byte 3

			OutPutMessage.outputSystem(new String(strByte, "utf-8") + "fadsfasdfjkasdfasdfasdfasdfasdf");

			// ByteBuffer writes big-endian: 0-3 controlled_id, 4 service_id, 5 flag 2, 6-7 zero,
			// 8-9 checksum, 10-11 zero, 12-15 controller_id, then the encrypted payload.
			ByteBuffer buff = ByteBuffer.allocate(strByte.length + 16).putInt(controlled_id).put(service_id).put(IsEncrypted)
					.put(byte4).put(byte5).put(byte6).putInt(controller_id).put(strByte);

			return buff.array();
		}
		return null;
	}

	/**
	 * 拆包
	 * 
	 * @param readBytes
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static List<String> splitPackets(TCPChannel localTCPChannel, byte[] readBytes) throws UnsupportedEncodingException {

		List<byte[]> deleteHeadList = new ArrayList<byte[]>();

		List<String> retData = new ArrayList<String>();
		int i = 0;
		byte[] bytes = null;
		
		for (byte b : readBytes) {
			
		}
		
		bytes = readBytes;
		// 上次读到的不完整包尾接在本次数据前面
		byte[] rest = localTCPChannel == null ? null : localTCPChannel.getRest();
		// A tail saved by the previous read is joined in front, so a frame split across reads is
		// parsed whole. The tail is then cleared so it is used only once.
		if (rest != null) {
			bytes = new byte[rest.length + readBytes.length];
			System.arraycopy(rest, 0, bytes, 0, rest.length);
			System.arraycopy(readBytes, 0, bytes, rest.length, readBytes.length);
			localTCPChannel.setRest(null);
		}

		while (i < bytes.length) {

			// 包头或包体不完整：留到下次读到的数据前面
			if (i + 4 > bytes.length) {
				if (localTCPChannel != null) {
					localTCPChannel.setRest(Arrays.copyOfRange(bytes, i, bytes.length));
				}
				break;
			}

			OutPutMessage.outputSystem(Integer.toHexString(bytes[i]) + "tcp" + Integer.toHexString(bytes[i + 1]));

			if (bytes[i] == 0x3e && bytes[i + 1] == 0x3e) {
				
				int dataLen = bytes[i + 2] & 0xff;
				// The length counts only the payload, so a frame spans dataLen + 8 bytes. For
				// example, 3e 3e 0a 00 starts an 18-byte frame, and if only 15 bytes remain they
				// become the tail.
				dataLen += (bytes[i + 3] << 8) & 0xffff;
				
				OutPutMessage.outputSystem((i + dataLen + 8) + "sdfsdfasdf" + bytes.length);
				
				if (i + dataLen + 8 > bytes.length) {
					if (localTCPChannel != null) {
						localTCPChannel.setRest(Arrays.copyOfRange(bytes, i, bytes.length));
					}
					break;
				}

				byte[] packet = new byte[dataLen + 8];
				System.arraycopy(bytes, i, packet, 0, dataLen + 8);
				
				deleteHeadList.add(packet);
				
				i = i + dataLen + 8 + 1 - 1;
				
			} else {
				// Bytes without the marker stop parsing; the rest of the buffer is dropped, not
				// saved as a tail.
				break;
			}

		}
		
		for (byte[] packet : deleteHeadList) {
			String decodeStr = checkHead(packet);
			
			String des = null;
			String pubKey = null;
			// Keys are tried in this order: a default key when there is no channel; else
			// LANKeymap's key for the channel's MAC; else a key that SendPacket.DesSecretKey
			// derives from LANPubKeymap's public key and a fixed seed; else the default key.
			if(localTCPChannel == null){
				des = "Tlv4Lan8";
			}else{
				des = GreeApplication.LANKeymap.get(localTCPChannel.getMac());
				
				if(des == null){
					des = GreeApplication.LANPubKeymap.get(localTCPChannel.getMac());
					
					if(des == null){
						des = "Tlv4Lan8";
					}else{
						pubKey = des;
						des = SendPacket.DesSecretKey(des, "DES_SEED_PLACEHOLDER");
					}
				}
				
			}

			OutPutMessage.outputSystem("TCP局域网解密最终public key："+pubKey);
			
			// If decryption throws, the hex text is added anyway, as is the empty string from a
			// failed check, so each complete frame yields one entry.
			try {
				decodeStr = Des.decryptDES(decodeStr, des,false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			OutPutMessage.outputSystem("局域网解密之后：" + decodeStr);
			retData.add(decodeStr);
		}

		return retData;
	}

	/**
	 * Compares the checksum stored low byte first at bytes 8-9 with the XOR checksum recomputed
	 * over everything after the 16-byte header, as WSAddHead builds it. The array must hold at
	 * least 16 bytes.
	 */
	public static Boolean WSCheckHead(byte[] bytes) throws UnsupportedEncodingException {

		Boolean retCheck = false;

		StringBuffer buffer = new StringBuffer();
		for (byte b : bytes) {
			buffer.append(Integer.toHexString(b));
			buffer.append(" ");
		}
		OutPutMessage.outputSystem("校验时WS收到状态：" + buffer);
		// 收到的校验和
		short controlledCheck = 0;
		controlledCheck = (short) ((bytes[8]) & 0x00ff);
		controlledCheck |= ((bytes[9] << 8) & 0xff00);

		byte[] contentByte = new byte[bytes.length - 16];
		System.arraycopy(bytes, 16, contentByte, 0, bytes.length - 16);
		
		byte[] contentByteTemp;
		
		if(contentByte.length % 2 != 0){
			contentByteTemp = new byte[contentByte.length + 1];
			System.arraycopy(contentByte, 0, contentByteTemp, 0, contentByte.length);
			contentByteTemp[contentByteTemp.length - 1] = 0;
		}else{
			contentByteTemp = contentByte;
		}
		
		byte checkLow = 0;
		byte checkHigh = 0;
		for(int c = 0; c < contentByteTemp.length;){
			checkLow = (byte) (contentByteTemp[c] ^ checkLow);
			checkHigh = (byte) (contentByteTemp[c+1] ^ checkHigh);
			c = c+2;
		}
		// 按内容计算的校验和
		short contentCheck = (short) (checkLow&0x00ff);
		contentCheck |= (((checkHigh)<<8)&0xff00);
		
		if (contentCheck != controlledCheck) {
			OutPutMessage.outputSystem("新协议校验和不对！" + contentCheck + "       " + controlledCheck);
			retCheck = false;
		} else {
			OutPutMessage.outputSystem("新协议校验和对！");
			retCheck = true;
		}

		return retCheck;
	}

	/**
	 * Returns the frame's payload as hex text, or an empty string when the checksum does not
	 * match. It overwrites bytes 0, 1 and 4-7 of the caller's array.
	 */
	public static String checkHead(byte[] packet) throws UnsupportedEncodingException {

		StringBuffer sb = new StringBuffer();
		for (byte bs : packet) {

			sb.append(ByteUtil.byteToHex(bs));
			sb.append(" ");
		}

		int dataLen = packet[2] & 0xff;
		// Here dataLen is the whole frame length, so the payload is the dataLen - 8 bytes from
		// offset 8.
		dataLen = dataLen + ((packet[3] << 8) & 0xffff) + 8;

		int check = packet[4] & 0xff;
		check += (packet[5] << 8) & 0xffff;

		OutPutMessage.outputSystem("校验和：" + check + ":" + sb.toString() + "check");

		// Restores the state that addHead summed; without zeroing, the marker alone would add 0x7C
		// to the sum.
		packet[0] = 0x00;
		packet[1] = 0x00;
		packet[4] = 0x00;
		packet[5] = 0x00;
		packet[6] = 0x00;
		packet[7] = 0x01;

		StringBuffer sb2 = new StringBuffer();
		for (byte bs : packet) {

			sb2.append(ByteUtil.byteToHex(bs));
			sb2.append(" ");
		}

		OutPutMessage.outputSystem("校验和：" + String.format("%x", packetCheckSum(packet)) + "        ");
		// 校验失败
		if (check != (packetCheckSum(packet) & 0xffff)) {

			OutPutMessage.outputSystem(sb2.toString() + "校验和    不对 " + packetCheckSum(packet) + "check");
			byte[] payload = new byte[dataLen - 8];
			System.arraycopy(packet, 8, payload, 0, dataLen - 8);
			String payloadText = new String(payload, "gbk");

			StringBuffer hexBuffer = new StringBuffer();

			for (byte b : payload) {
				hexBuffer.append(ByteUtil.byteToHex(b));
			}
			String payloadHex = hexBuffer.toString();

			OutPutMessage.outputSystem("===============================出错时，局域网收到：" + payloadHex);
			OutPutMessage.outputSystem("===============================出错时，局域网收到：" + payloadText);
			return "";
		} else {
			// 校验成功

			byte[] payload = new byte[dataLen - 8];
			System.arraycopy(packet, 8, payload, 0, dataLen - 8);

			StringBuffer hexBuffer = new StringBuffer();

			for (byte b : payload) {
				hexBuffer.append(ByteUtil.byteToHex(b));
			}

			String payloadHex = hexBuffer.toString();

			OutPutMessage.outputSystem("局域网收到：" + payloadHex);

			return payloadHex;

		}
	}

	/**
	 * Adds each byte as unsigned into a short, which wraps modulo 65536; this is why callers mask
	 * with 0xffff before comparing. FF 02 sums to 0x0101.
	 */
	private static short packetCheckSum(byte[] buf) {
		short sum = 0;
		for (int i = 0; i < buf.length; i++) {
			sum += buf[i] & 0xFF;
		}

		return sum;
	}

	/**
	 * Encodes with the platform default charset and writes each byte as two uppercase hex digits
	 * separated by spaces, so "A1" gives "41 31".
	 */
	public static String str2HexStr(String str) {

		char[] chars = "0123456789ABCDEF".toCharArray();
		StringBuilder sb = new StringBuilder("");
		byte[] bs = str.getBytes();
		int bit;
		for (int i = 0; i < bs.length; i++) {
			bit = (bs[i] & 0x0f0) >> 4;
			sb.append(chars[bit]);
			bit = bs[i] & 0x0f;
			sb.append(chars[bit]);
			sb.append(' ');
		}
		return sb.toString().trim();
	}

	public static String convert(String utfString) {

		if (utfString == null) {
			utfString = "";
		}
		StringBuffer sb = new StringBuffer(1000);
		sb.setLength(0);
		for (int i = 0; i < utfString.length(); i++) {

			char c = utfString.charAt(i);
			sb.append("\\u");
			int j = (c >>> 8);
			String tmp = Integer.toHexString(j);
			if (tmp.length() == 1) {
				sb.append("0");
			}

			sb.append(tmp);
			tmp = Integer.toHexString(c & 0xFF);
			if (tmp.length() == 1) {
				sb.append("0");
			}
			sb.append(tmp);
		}

		OutPutMessage.outputSystem("--------------------->" + new String(sb));
		return new String(sb);
	}

}
