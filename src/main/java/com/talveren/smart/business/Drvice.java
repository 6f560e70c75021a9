/*
 * Builds LAN request beans from caller-supplied values and hands each to SendPacket.sendLANPacket,
 * which serializes, encrypts and frames it before writing to the given channel. Neither method
 * reports success or failure to its caller.
 */
package com.talveren.smart.business;

import com.talveren.smart.bean.CSendControl;
import com.talveren.smart.bean.lan.CNetworkSetting;
import com.talveren.smart.net.TCPChannel;
import com.talveren.smart.utils.GreeTime;

public class Drvice {
	
	/**
	 * 发送局域网控制命令
	 * @param channel :tcp连接
	 */
	protected static void sendLanOrder(TCPChannel channel,String user_id,String controller_id,String controlled_id,String controller_type,String content,String exoirTime,String session_id) {
		// The send time comes from GreeTime.getTimestamp at the moment of the call, whereas
		// sendNetworkSetting takes its send_time from the caller.
		CSendControl cSendControl=new CSendControl(user_id, controller_id, controlled_id, controller_type, content, GreeTime.getTimestamp(), exoirTime, session_id);
		SendPacket.sendLANPacket(channel, cSendControl);
	}
	/**
	 * 发送局域网网络设置
	 * @param channel :tcp连接
	 * @param net_type :类型
	 * @param net_name :WIFI 名称
	 * @param net_mode :加密模式
	 * @param net_key :密码
	 * @param send_time :发送时间
	 */
	protected static void sendNetworkSetting(TCPChannel channel,String user_id,String controlled_id,int net_type,String net_name,int net_mode,String net_key,String send_time) {
		CNetworkSetting cNetworkSetting=new CNetworkSetting(user_id, controlled_id, net_type, net_name, net_mode, net_key, send_time);
		SendPacket.sendLANPacket(channel, cNetworkSetting);
	}
}
