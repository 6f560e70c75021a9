/*
 * Keeps one non-blocking socket connection to a LAN device identified by mac and drives its whole
 * lifecycle. connect registers the channel with a selector, waits through checkConnect, then
 * either asks Control for the LAN public key or drops the device. The caller polls receive to read
 * available bytes, split them with HeadUtil.splitPackets, route JSON replies and check the local
 * power timers. A separate heartbeat thread sends an encrypted heartbeat every 10 seconds and
 * calls reConnect after repeated missed replies. The volatile isConnected/isConnecting pair gates
 * send, receive and the heartbeat loop; reConnect and close change it from other threads.
 */
package com.talveren.smart.net;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.lan.Heartbeat;
import com.talveren.smart.business.ByteOrder;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.utils.Des;
import com.talveren.smart.utils.GreeTime;
import com.talveren.smart.utils.HeadUtil;
import com.talveren.smart.utils.JsonUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 *  TCP通道类
 *
 */
public class TCPChannel {
	private SocketChannel myChannel = null;
	private SocketAddress address;
	/**
	 * Starts true so send, receive and the heartbeat loop do nothing until checkConnect clears it.
	 */
	private volatile boolean isConnecting = true;
	private volatile boolean isConnected = false;
	/**
	 * Set by the heartbeat thread when it catches an exception; reConnect reads it to decide
	 * whether to start a new heartbeat thread, and sendHeartbeat clears it.
	 */
	private boolean isSendHeartBreak = false;
	/** 网络标志 */
	private Selector selector = null;
	/**
	 * Kept as fields and overwritten on every receive call; they hold no state between calls.
	 */
	private SelectionKey key;
	private Iterator<SelectionKey> iterator;
	/** socket 超时时间 */
	private int timeOut;
	private String mac = "";
	private GreeApplication gApp;
	/** 心跳线程 */
	private Thread heartbeat;
	/** 心跳包丢失计数 */
	private int heartCunt = 0;
	/**
	 * Set after each heartbeat is sent and cleared by ProcessReply when a heartbeat reply arrives;
	 * if it is still set after the 10 second sleep, the heartbeat counts a miss.
	 */
	private boolean isWaitHeart = false;
	/** 上次读到的不完整包尾 */
	private byte[] rest = null;
	/**
	 * The selector is opened here; if that fails it stays null and connect throws a
	 * NullPointerException carrying mac.
	 */
	public TCPChannel(SocketChannel myChannel, SocketAddress address,
			int timeOut, String mac, GreeApplication gApp) {
		this.myChannel = myChannel;
		this.address = address;
		this.timeOut = timeOut;// 超时时间;
		this.mac = mac;
		this.gApp = gApp;
		try {
			selector = Selector.open();
		} catch (IOException e) {
			OutPutMessage.outputSystem("----->", "Selector.open()错误1");
			e.printStackTrace();
		}
	}

	/**
	 * 连接通道，连接成功后获取局域网公钥
	 * 
	 * @throws IOException
	 * @throws NullPointerException
	 */
	public void connect() throws IOException, NullPointerException {
		// Flags are reset first so send, receive and the heartbeat loop stop while the connection
		// is being set up.
		isConnecting = true;
		isConnected = false;
		OutPutMessage.outputSystem(myChannel.toString());
		myChannel.configureBlocking(false);
		if (selector != null) {
			// The channel is non-blocking, so connect returns at once and checkConnect does the
			// waiting.
			myChannel.register(selector, SelectionKey.OP_READ
					| SelectionKey.OP_WRITE | SelectionKey.OP_CONNECT);
			myChannel.connect(address);
			OutPutMessage.outputSystem("检查TCP连接：" + this.checkConnect()
					+ "                   " + this.mac);
			// checkConnect runs again here with its own timeOut sleep; this second result decides
			// the branch.
			if (this.checkConnect() && mac != null) {
				OutPutMessage.outputSystem("局域网"+mac+"获取公钥开始");
				Control.getLanPublicKey(gApp, mac);
			} else {
				// On failure the device is removed through Control when the application is known;
				// otherwise the channel is only closed.
				if(gApp != null && mac != null){
					Control.removeLanAC(gApp, mac);
				} else {
					close();
					OutPutMessage.outputSystem("----->", "------------------------>出错了");
				}
			}
		} else {
			throw new NullPointerException(mac);
		}
	}
	/** 重连*/
	private synchronized void reConnect() {
		Log.w("重练空调", "准备开始");
		if (isConnected) {
			isConnecting = true;
			isConnected = false;
			if (heartbeat != null) {
				// 心跳线程自己来重连时不打断自己，否则下面检查连接前的等待会立刻结束
				if (heartbeat != Thread.currentThread())
					heartbeat.interrupt();
			} else {
				OutPutMessage.outputSystem("重连接时候心跳为空");
				sendHeartbeat();
			}
			try {
				Log.w("重练空调", "关闭连接");
				// Cached LAN keys for mac are dropped so connect starts the key exchange again,
				// and rest is cleared so a partial packet from the old connection is not joined to
				// new data.
				myChannel.socket().close();
				myChannel.close();
				selector.close();
				GreeApplication.LANKeymap.remove(mac);
				GreeApplication.LANPriKeymap.remove(mac);
				GreeApplication.LANPubKeymap.remove(mac);
				rest = null;
				// Closed channels and selectors can't be reopened, so fresh ones are created;
				// connect registers the new channel with the new selector.
				myChannel = SocketChannel.open();
				try {
					selector = Selector.open();
				} catch (IOException e) {
					OutPutMessage.outputSystem("----->", "Selector.open()错误2");
					e.printStackTrace();
				}

				Log.w("重练空调", "正在重连");
				try {
					this.connect();
				} catch (NullPointerException e) {
					isConnected = false;
					OutPutMessage.outputSystem("----->", e
							+ "抛出空指针异常33");
				}
				// isConnected here is whatever checkConnect set inside connect.
				if (!isConnected) {
					Log.w("重练空调", "没有连上");
					OutPutMessage.outPut(GreeApplication.baseActivity,
							"空调断开连接", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
					Control.removeLanAC(gApp, mac);
					this.close();
				} else {
					Log.w("重练空调", "重连成功");
					// A new heartbeat thread is started only if the previous one has ended on an
					// exception, which isSendHeartBreak records.
					heartCunt = 0;
					// 重连时候重发心跳包
					OutPutMessage.outputSystem("----->12.4", "重连成功？" + heartCunt
							+ " " + isSendHeartBreak);
					if (heartCunt < 3) {
						if (isSendHeartBreak) {
							sendHeartbeat();
						}
					} else {
						OutPutMessage.outPut(GreeApplication.baseActivity,
								"空调断开连接", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						Control.removeLanAC(gApp, mac);
						this.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				OutPutMessage.outPut(GreeApplication.baseActivity,
						"空调断开连接", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
				Control.removeLanAC(gApp, mac);
				this.close();
			} catch (ConcurrentModificationException e) {
				e.printStackTrace();
				this.close();
			}
		}
	}

	/**
	 * 连接异常检查
	 * 
	 * @return
	 */
	public boolean checkConnect() {

		// Sleeps timeOut seconds (timeOut 3 gives 3000 ms) so the non-blocking connect has time to
		// finish. Any exception from finishConnect leaves isConnected false. isConnecting is
		// cleared in every case, which lets send and receive run once isConnected is true.
		isConnected = false;
		try {
			// 重连异常时候，有延迟
			Thread.sleep(timeOut * 1000);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		try {
			if (myChannel != null && myChannel.finishConnect()) {
				if (myChannel.isConnected()) {
					OutPutMessage.outputSystem("重连的时候");
					isConnected = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isConnecting = false;
		return isConnected;
	}

	/**
	 * 发送数据
	 * 
	 * @param bytes
	 */
	public void send(byte[] bytes) {
		// Bytes are silently dropped unless connected and not connecting. The loop repeats write
		// because a non-blocking write may take only part of the buffer.
		if (isConnected && !isConnecting)
			try {
				OutPutMessage.outputSystem("bytes  " + bytes + "myChannel  "
						+ myChannel);
				ByteBuffer buf = ByteBuffer.wrap(bytes);
				while (buf.hasRemaining()) {
					myChannel.write(buf);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 发送升级数据
	 * 
	 * @param bytes
	 * @return 0--发送成功 -1--发送失敗 -2--出现异常
	 */
	public int sendUpdateDate(byte[] bytes){
		// Same writing as send, but it reports the outcome: -1 when the state check refuses, -2 on
		// IOException, and 0 once all bytes are written.
		if (isConnected && !isConnecting) {
			try {
				OutPutMessage.outputSystem("bytes  " + bytes + "myChannel  "
						+ myChannel);
				ByteBuffer buf = ByteBuffer.wrap(bytes);
				while (buf.hasRemaining()) {
					myChannel.write(buf);
				}
				return 0;
			} catch (IOException e) {
				e.printStackTrace();
				return -2;
			}
		}
		return -1;
	}
	
	/**
	 * 接收数据
	 * 
	 * @param channel
	 * @throws ParseException
	 */
	public void receive(TCPChannel channel) throws ParseException {
		if (isConnected && !isConnecting) {
			try {
				// Waits at most 70 ms; keys are removed from the selected set as they are handled
				// so the next select does not return them again.
				selector.select(70);
				if (selector != null && selector.isOpen()) {
					iterator = selector.selectedKeys().iterator();
					while (iterator.hasNext()) {
						key = iterator.next();
						iterator.remove();
						if (key.isReadable()) {
							OutPutMessage.outputSystem("tcp3");
							SocketChannel sc = (SocketChannel) key.channel();
							// Each read fills at most 2048 bytes and exactly i bytes are copied
							// on. For example, 3000 waiting bytes arrive as reads of 2048 and 952,
							// each split and processed separately, so one packet can span two
							// reads.
							ByteBuffer buff = ByteBuffer.allocate(2048);
							int i = 0;
							while ((i = sc.read(buff)) > 0) {
								buff.flip();
								byte[] bytes = new byte[i];
								buff.get(bytes);
								List<String> strs = HeadUtil.splitPackets(
										channel, bytes);
								// 处理返回
								ProcessReply(channel.getMac(), strs);
								// 处理定时
								checkTiming();
								buff.clear();
							}
							key.interestOps(SelectionKey.OP_READ);
							// 如果读到没有数据，触发异常，重新连接
							if (i == -1) {
								OutPutMessage.outputSystem("需要重启！！！！！！！！！！！！！！！！！！！！！！！！");
								reConnect();
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 关闭通道
	 */
	public void close() {
		// The flags stop the heartbeat loop and make send and receive do nothing. mac is nulled,
		// so getMac returns null afterwards. A NullPointerException from an already-nulled channel
		// is caught.
		isConnecting = true;
		isConnected = false;
		selector = null;
		mac = null;
		try {
			myChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			Log.w("TCP关闭", "空指针");
		}
		myChannel = null;
	}

	public String getMac() {
		return mac;
	}

	public byte[] getRest() {
		return rest;
	}

	public void setRest(byte[] rest) {
		this.rest = rest;
	}

	/**
	 * 返回当前连接状态
	 * 
	 * @return
	 */
	public boolean isConnected() {
		return isConnected;
	}

	/** 解析回码 */
	private void ProcessReply(String id, List<String> strs) {
		// Only strings that are a single brace-delimited object (matches must cover the whole
		// string) are parsed. response_type 2 marks a heartbeat reply and resets the miss counter;
		// anything else goes to Control.receivedPackets with this channel. Other strings are only
		// logged and shown.
		JsonParser parser = new JsonParser();
		for (String str : strs) {
			OutPutMessage.outputSystem("str====:" + str);
			// 验证数据格式是否正确
			if (str.matches("\\{.*\\}")) {
				OutPutMessage.outputSystem("没有问题啊！！！！！！！！！！！！！！！！");
				JsonObject jsonObj = parser.parse(str).getAsJsonObject();
				JsonElement je = jsonObj.get("response_type");
				// 是心跳包
				if (je != null && je.getAsInt() == 2) {
					heartCunt = 0;
					isWaitHeart = false;
				}
				// 是其他
				else {
					Control.receivedPackets(gApp, jsonObj, this);
				}
			} else {
				OutPutMessage.outputSystem(id + "回码有问题啊！！！！！！！！！！！！！！！！"
						+ str);
				OutPutMessage.outPut(GreeApplication.baseActivity, id
						+ "局域网回码错误", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
			}
		}
	}

	/***
	 * 循环发送心跳包
	 */
	public void sendHeartbeat() {
		isSendHeartBreak = false;
		// Each call starts a new thread. Each round builds a timestamped heartbeat, encrypts it
		// with the cached LAN key for mac or a fixed key when none is cached, frames it and sends
		// it. If encryption throws, the unencrypted JSON is sent.
		heartbeat = new Thread(mac + "心跳") {
			@Override
			public void run() {
				while (isConnected && !isConnecting) {
					try {
						OutPutMessage.outputSystem("心跳包", "心跳包发送" + mac + "       "
								+ JsonUtil.toJsonString(new Heartbeat(GreeTime.getTimestamp())));
						String heartPacket = JsonUtil.toJsonString(new Heartbeat(GreeTime.getTimestamp()));
						String key = GreeApplication.LANKeymap.get(mac);
						if(key == null)
							key = "Tlv4Lan8";
						try {
							heartPacket = Des.encryptDES(heartPacket, key, false);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					OutPutMessage.outputSystem("=================心跳des加密");
						send(HeadUtil.addHead(heartPacket));
						isWaitHeart = true;
						sleep(10000L);
						// 如果没有回应
						if (isWaitHeart) {
							// The compare happens before the increment, so misses with counts 0
							// and 1 pass and the third consecutive miss calls reConnect.
							if (heartCunt++ > 1) {
								OutPutMessage.outputSystem("心跳包","心跳包检测到网络断开" + mac);
								reConnect();
							}
						}
					} catch (UnsupportedEncodingException e) {
						OutPutMessage.outputSystem("----->12.4", "1:heart  error "
										+ e.toString());
						isSendHeartBreak = true;
						e.printStackTrace();
					} catch (InterruptedException e) {
						OutPutMessage.outputSystem(
								"----->12.4",
								"2:heart  error num is "
										+ heartCunt
										+ "   " + e.toString());
						isSendHeartBreak = true;
						e.printStackTrace();
					}
				}
			}
		};
		heartbeat.start();
	}

	/** 检查定时开关机 */
	private void checkTiming() throws ParseException {
		// Each timer's target is today's date plus the timer's hour and minute, compared with now
		// through GreeTime. The timer fires when the absolute interval is under 4000. It runs only
		// after received data, so timers fire only while packets arrive. Once mode disables the
		// timer after firing; WorkDay mode skips when ByteOrder.getDay(now) is 6 or more.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale
				.getDefault());// 设置日期格式
		Date now = new Date(); // new Date()为获取当前系统时间
		String time_str = df.format(now);
		long timeInterval = 0;
		OutPutMessage.outputSystem("定时现在时间："+time_str);
		boolean execute;
		// 开机换算
		if (AirCtrlDB.mPowerOnTimer != null
				&& AirCtrlDB.mPowerOnTimer.bTimerOn) {
			// substring(0, 11) keeps the "yyyy-MM-dd " prefix including the space.
			time_str = time_str.substring(0, 11)
					+ AirCtrlDB.mPowerOnTimer.mHours + ":"
					+ AirCtrlDB.mPowerOnTimer.mMin + ":00";
            timeInterval=GreeTime.getInstance().timeIntervalNow(time_str);
			if (Math.abs(timeInterval) < 4000L) {
				OutPutMessage.outputSystem("//on < 36 ");
				execute = true;
				switch (AirCtrlDB.mPowerOnTimer.mfireMode) {
				case Timer_Mode_Once:
					AirCtrlDB.mPowerOnTimer.bTimerOn = false;
					break;
				case Timer_Mode_WorkDay:
					if (ByteOrder.getDay(now) >= 6) {
						execute = false;
					}
					break;
				default:
					break;
				}
				if (execute) {
					OutPutMessage.outputSystem("----->12.4", "开机");
					OutPutMessage.outputSystem("//on //开机 ");
					ByteOrder.setpoweronView();
				}


			}

		}


		// 关机换算
		if (AirCtrlDB.mPowerOffTimer != null
				&& AirCtrlDB.mPowerOffTimer.bTimerOn) {
			// time_str may already hold the power-on target, but both forms start with the same
			// 11-character date prefix.
			time_str = time_str.substring(0, 11)
					+ AirCtrlDB.mPowerOffTimer.mHours + ":"
					+ AirCtrlDB.mPowerOffTimer.mMin + ":00";

			timeInterval=GreeTime.getInstance().timeIntervalNow(time_str);

			if (Math.abs(timeInterval) < 4000L) {
				OutPutMessage.outputSystem("//off < 36 ");

				execute = true;
				switch (AirCtrlDB.mPowerOffTimer.mfireMode) {
				case Timer_Mode_Once:
					AirCtrlDB.mPowerOffTimer.bTimerOn = false;
					break;
				case Timer_Mode_WorkDay:
					if (ByteOrder.getDay(now) >= 6) {
						execute = false;
					}
					break;
				default:
					break;
				}
				if (execute) {
					OutPutMessage.outputSystem("//off //关机 ");
					ByteOrder.setpowerOffView();
				}
			}

		}

	}

}
