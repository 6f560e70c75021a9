/*
 * Broadcasts encrypted search requests for LAN air conditioners and collects their replies through
 * one shared instance. startSend replaces the socket and starts a receiver thread that loops on
 * RecvFoundAC while isSearching is set. It sends the request times times, interval ms apart, then
 * clears isSearching, which ends the receiver after its current 500 ms wait. Each reply has its
 * Base64 name decoded and is passed to Control.haveFndAC. AcceptACMsg reuses that parsing only
 * while no search is running.
 */
package com.talveren.smart.net;

import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.lan.CSearchAC;
import com.talveren.smart.bean.lan.RSearchAC;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.utils.Base64;
import com.talveren.smart.utils.ByteUtil;
import com.talveren.smart.utils.Des;
import com.talveren.smart.utils.HeadUtil;
import com.talveren.smart.utils.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * 查找房间内已经连接到路由器的格力空调
 * 
 */
public class UDPBroadcast {

	private DatagramSocket udpSocket = null;
	private DatagramPacket dataPacket;

	private final static int PORT = Constant.LAN_UDP_PORT;
	/** 广播地址 */
	private String Broadcast = GreeApplication.broadcastAdd;
	/** 是否正在搜索局域网内空调 */
	private boolean isSearching = false;
	
	private static UDPBroadcast udpBroadcast = null;

	/**
	 * Created lazily without synchronization.
	 */
	public static UDPBroadcast getShareUDP(){
		if(udpBroadcast != null){
			return udpBroadcast;
		}
		udpBroadcast = new UDPBroadcast();
		return udpBroadcast;
	}
	/**
	 * 开启新线程接收回应，并多次发送UDP搜索请求，每次间隔interval毫秒
	 */
	public synchronized void startSend(final BaseActivity activity, final int times,
			final int interval, CSearchAC bean) {
		isSearching = true;
		// Closing the previous socket makes any receive still pending on it fail.
		if (udpSocket != null) {
			udpSocket.close();
		}
		try {
			udpSocket = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		final GreeApplication gApp = (GreeApplication) activity.getApplication();
		new Thread(){
			@Override
			public void run(){
				while(isSearching){
				// 等待回应
				RecvFoundAC(udpSocket, gApp);
				}
			}
		}.start();
		for (int i = 0; i < times; i++) {
			try {
				send(JsonUtil.toJsonString(bean));
				Thread.sleep(interval);
			} catch (InterruptedException e) {
				// An interruption or encoding error stops the receiver thread, but the loop still
				// sends the remaining requests.
				isSearching = false;
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				isSearching = false;
				e.printStackTrace();
			}
		}

		isSearching = false;
	}

	/**
	 * 回应其他局域网搜索请求
	 * 
	 * @param socket
	 */
	public void AcceptACMsg(DatagramSocket socket, GreeApplication gApp) {
		if (!isSearching) {
			RecvFoundAC(socket, gApp);
		}
	}

	/**
	 * 接收空调回应，分割出其中的一个或多个json数据，解析后将Base64编码的名称解码
	 */
	private void RecvFoundAC(DatagramSocket socket, GreeApplication gApp) {
		byte pktPtr[] = new byte[512];
		DatagramPacket packet = new DatagramPacket(pktPtr, pktPtr.length);
		try {
			// The 500 ms timeout lets the receiver loop re-check isSearching; datagrams longer
			// than the 512-byte buffer are truncated.
			socket.setSoTimeout(500);
			socket.receive(packet);
			List<String> strs = HeadUtil.splitPackets(null, packet.getData());
			for (String str : strs) {
				RSearchAC rSAC = JsonUtil.fromJsonString(str, RSearchAC.class);
				try {
					// A runtime failure while decoding the name substitutes a placeholder name,
					// and the device is still reported.
					rSAC.setName(new String(Base64.decode(rSAC.getName()),
							"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (RuntimeException e){
					rSAC.setName("异常名称");
				}
				Control.haveFndAC(gApp, rSAC);
				OutPutMessage.outputSystem("局域网收到 完");
			}
		} catch (Exception e) {
			// Timeouts are the normal case when no device answers and are not printed.
			if (!(e instanceof SocketTimeoutException)) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送UDP搜索广播，数据用DES加密并加上包头
	 */
	private void send(String str) throws UnsupportedEncodingException {
		OutPutMessage.outputSystem("UDP局域网加密前数据："+str + "         长度："+str.getBytes().length);
		try {
			str = Des.encryptDES(str, "Tlv4Lan8",false);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		OutPutMessage.outputSystem("UDP局域网加密后数据："+str+ "         长度："+str.getBytes().length);
		byte[] bytes = HeadUtil.addHead(str);
        StringBuffer hexContent = new StringBuffer();
        for (byte b : bytes) {
            hexContent.append(ByteUtil.byteToHex(b));
        }
		OutPutMessage.outputSystem("UDP局域网加密后数据含包头："+hexContent.toString() + "         长度："+str.getBytes().length);
		dataPacket = new DatagramPacket(bytes, bytes.length);
		dataPacket.setPort(PORT);
		try {
			InetAddress broadcastAddr = InetAddress.getByName(Broadcast);
			dataPacket.setAddress(broadcastAddr);
			udpSocket.send(dataPacket);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
