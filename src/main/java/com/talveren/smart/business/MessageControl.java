/*
 * Builds, encrypts and sends request beans over HTTP or WebSocket, and decrypts and routes the
 * replies that come back. On the way out, send turns a bean into JSON, signs it and either
 * DES-encrypts it for an HTTP POST or hands it to HeadUtil for a binary WebSocket frame. On the
 * way in, receiveHttp and receiveWS unwrap their transport format and decrypt with keys chosen by
 * key index or by the target device's public key. Both then pass the JSON to changeRBean, which
 * switches on service_id. changeRBean updates shared state in GreeApplication and its gApp maps
 * and files, and signals the current activity's handlers. Keys written here (wan_pub_key,
 * wan_k_id, wan_private_key, controller_id, per-device pub) are read back by later calls, so
 * registration, login and public-key replies must arrive before encrypted traffic can use them.
 */
package com.talveren.smart.business;

import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talveren.smart.R;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.CWSAuth;
import com.talveren.smart.bean.RAuth;
import com.talveren.smart.bean.RCollectionControl;
import com.talveren.smart.bean.RControlledRegister;
import com.talveren.smart.bean.RGetStatus;
import com.talveren.smart.bean.RRegister;
import com.talveren.smart.bean.RSendControl;
import com.talveren.smart.bean.RSetting;
import com.talveren.smart.bean.RUserInfo;
import com.talveren.smart.bean.RUserLogin;
import com.talveren.smart.bean.RUserLogout;
import com.talveren.smart.bean.Rpub;
import com.talveren.smart.bean.lan.RChangePubKey;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.bean.other.Family;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.net.HTTPChannel;
import com.talveren.smart.net.WebSocketChannel;
import com.talveren.smart.utils.ByteUtil;
import com.talveren.smart.utils.Des;
import com.talveren.smart.utils.GreeUtils;
import com.talveren.smart.utils.HeadUtil;
import com.talveren.smart.utils.JsonUtil;
import com.talveren.smart.utils.MD5ToText;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageControl {

	/**
	 * ************************** 加密解密 *************************
	 */
	/**
	 * HTTP加密
	 * 
	 * @param content
	 * @param pubKey
	 * @return
	 */
	public static String HTTPencryption(String content, String pubKey,
			boolean isWan) {
		// Returns "" if encryption throws. Also sets the shared Control.kid, which send passes to
		// HTTPSendMessage right after this call, so this must run before that send.
		String message = "";
		// 拿到私钥
		String rollKey1 = GreeApplication.baseActivity.getResources()
				.getStringArray(R.array.rollkey)[0];
		String priKey = "";
		// A read failure leaves priKey as "", which the fallback below replaces with the first
		// rollkey entry.
		try {
			priKey = GreeApplication.baseActivity.gApp
					.getFileIO().readFile("wan_private_key");
			Control.kid = GreeApplication.baseActivity.gApp
					.getFileIO().readFile("wan_k_id");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (priKey.equals("")) {
			priKey = rollKey1;
		}
		// 拿到公钥
		if (pubKey.equals("")) {
			// An empty public key means no negotiated key yet: both halves become the first
			// rollkey entry and kid is forced to "0", so the server can tell the built-in key was
			// used.
			priKey = rollKey1;
			pubKey = rollKey1;
			Control.kid = "0";
		}
		// SendPacket.DesSecretKey derives the DES key from the public/private pair. The receiver
		// needs the same pair to decrypt.
		String desKey = SendPacket.DesSecretKey(pubKey, priKey);
		OutPutMessage.outPut(GreeApplication.baseActivity, "HTTP协议加密："
				+ "公钥：" + pubKey + "  kid:" + Control.kid
				+ "  Content:" + content, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
		try {
			// 加密
			message = Des.encryptDES(content,desKey,isWan);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * ws加密
	 * 
	 * @param content
	 * @param pubKey
	 * @return
	 */
	public static byte[] WSencryption(String content, String pubKey) {
		// The private half always comes from Control.buildWANPrivateScret with fixed arguments.
		// Unlike HTTPencryption, there is no rollkey fallback, so pubKey must be the real device
		// key. Returns null if encryption throws.
		String priKey = Control.buildWANPrivateScret(GreeApplication.baseActivity,"admin","admin");
			String desKey = SendPacket.DesSecretKey(pubKey, priKey);
			OutPutMessage.outPut(GreeApplication.baseActivity,
					"ws加密：公钥：" + pubKey
							+ "  传输内容：" + content, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);

			// 加密
			byte[] message = null;
			try {
				message = Des.WSencryptDES(content, desKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return message;
	}

	/**
	 * http解密
	 * 
	 * @param cMessage
	 *            密文
	 * @return 明文
	 */
	public static String HTTPdecryption(String cMessage, String indexkey) {
		// The key index comes from the second "&&" field of an HTTP reply. A non-numeric index or
		// one outside the rollkey array yields "", which receiveHttp then fails to parse as JSON
		// and drops.
		String content = "";
		int keyindex;
		try {
			keyindex = Integer.parseInt(indexkey);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return content;
		}
		String[] rollkeys = GreeApplication.baseActivity.getResources()
				.getStringArray(R.array.rollkey);
		if (keyindex < 0 || keyindex >= rollkeys.length) {
			return content;
		}
		String key = rollkeys[keyindex];
		try {
			content = Des.decryptDES(cMessage, key,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * ws解密
	 * 
	 * @param cMessage
	 *            密文
	 * @return 明文
	 */
	public static String WSdecryption(byte[] cMessage, String pubKey) {
		// 拿到私钥
		String rollKey1 = GreeApplication.baseActivity.getResources()
				.getStringArray(R.array.rollkey)[0];
		String priKey = "";
		// Mirrors WSencryption, except that an empty pubKey (unknown device key, or a
		// CHANGE_PUB_KEY frame) makes both halves the first rollkey entry.
		if (pubKey.equals("")) {
			pubKey = rollKey1;
			priKey = rollKey1;
		} else {
			priKey = Control.buildWANPrivateScret(GreeApplication.baseActivity,"admin","admin");
		}

		String desKey = SendPacket.DesSecretKey(pubKey, priKey);

		// 解密
		String content = "";
		try {
			content = Des.WSdecryptDES(cMessage, desKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * ************************** 加密解密 *************************
	 */

	/*********************************************************************
	 ******************************* 发送 *********************************
	 *********************************************************************/

	/**
	 * 发送信息统一接口
	 */
	public static void send(BaseActivity activity, Object bean, int channel) {
		// Channel values other than HTTP and WS are ignored without sending anything.
		switch (channel) {
		case Constant.Channel.HTTPCHANNEL:
			JsonObject HTTPjsonObj = JsonUtil.toJsonObject(bean);
			HTTPjsonObj.addProperty("sign", GreeUtils.getSign(bean));
			// The MD5 is taken over the signed plaintext JSON, and its first 8 characters travel
			// with the request as a digest. A mismatch comes back as Code.MD5ERROR in receiveHttp.
			String MD5_8 = MD5ToText.MD5Encode(HTTPjsonObj.toString())
					.substring(0, 8);

			String pubKey = "";
			try {
				pubKey = GreeApplication.baseActivity.gApp
						.getFileIO().readFile("wan_pub_key");
			} catch (IOException e) {
				e.printStackTrace();
			}
			// For these service ids the stored public key is discarded, so HTTPencryption takes
			// the built-in rollkey path with kid "0". This lets them work before any public key
			// has been fetched.
			JsonElement js = HTTPjsonObj.get("service_id");
			if (js != null) {
				String serviceid = js.getAsString();
				if (serviceid.equals("24") || serviceid.equals("21")
						|| serviceid.equals("39") || serviceid.equals("20")) {
					pubKey = "";
				}
			}
			String httpMessage = MessageControl.HTTPencryption(
					HTTPjsonObj.toString(), pubKey, true);

			// The endpoint name is derived from the bean class. For example, class
			// p.CUserLoginBean in package p becomes "UserLoginBean" after stripping "p.C", then
			// "UserLogin" after removing "Bean", giving /service/controller/UserLogin. Every
			// "Bean" occurrence is removed, not only the suffix.
			String beanName = bean.getClass().getName();
			String beanPackageName = bean.getClass().getPackage().getName();
			String interfaceName = beanName.replace(
					beanPackageName + ".C", "");
			interfaceName = interfaceName.replace("Bean", "");

			HTTPChannel.HTTPSendMessage(Control.kid,
					"http://" + GreeApplication.netAdd + "/service/controller/"
							+ interfaceName, httpMessage, MD5_8);
			break;
		case Constant.Channel.WSCHANNEL:

			JsonObject WSjsonObj = JsonUtil.toJsonObject(bean);
			// A service_id of -1 means the field is absent, and the bean is then sent as a binary
			// frame.
			int service_id = -1;
			JsonElement je = WSjsonObj.get("service_id");
			if (je != null) {
				service_id = Integer.parseInt(je.getAsString());
			}

			// WS authentication is sent as a plain text frame carrying only the proxy key. The
			// reply is the single-byte frame handled at the top of receiveWS.
			if (service_id == Constant.SeverID.WSAUTH) {
				CWSAuth awsAuth = (CWSAuth) bean;

				OutPutMessage.outputSystem("新协议：WS登录");
				WebSocketChannel.WSSendMessage(awsAuth.getProxy_key());
			} else {
				// HeadUtil.WSAddHead builds the binary header plus payload. If the encoding is
				// unsupported, sendBytes stays null and is still passed to WSSendBinaryMessage.
				byte[] sendBytes = null;
				try {
					sendBytes = HeadUtil.WSAddHead(activity, bean, 2);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				WebSocketChannel.WSSendBinaryMessage(sendBytes);
			}
			break;
		default:
			break;
		}
	}

	/*********************************************************************
	 ***************************** 响应报文 *******************************
	 *********************************************************************/
	/**
	 * 来自HTTP的socket消息接收模块
	 */
	public static void receiveHttp(String message) {
		// An HTTP reply is "payload&&keyIndex&&flag". A message with any other number of fields is
		// ignored.
		String[] messages = message.split("&&");
		if (messages.length == 3) {
			String content = "";
			// Flag "1" means the payload is encrypted with the rollkey at keyIndex, and "0" means
			// plaintext. Any other flag leaves content "", so new JSONObject throws and the reply
			// is dropped.
			if (messages[2].equals("1")) {
				content = MessageControl.HTTPdecryption(messages[0], messages[1]);
			} else if (messages[2].equals("0")) {
				content = messages[0];
			}
			OutPutMessage.outputSystem("新协议：HTTP广域网收到的值：" + content);
			try {
				JSONObject json = new JSONObject(content);
				// 获取service_id
				int service_id = Integer.parseInt(json.get("service_id")
						.toString());
				// An MD5 mismatch is not routed by service id. It raises DES_ERROR on the
				// activity's rDESHandler instead.
				if (Integer.parseInt(json.get("code").toString()) == Constant.Code.MD5ERROR) {
					if (GreeApplication.baseActivity != null)
						GreeApplication.baseActivity.rDESHandler
								.sendEmptyMessage(Constant.Message.DES_ERROR);
				} else {
					MessageControl.changeRBean(Constant.Channel.HTTPCHANNEL,
							service_id, content, 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 来自WS的socket消息接收模块
	 * 
	 * @param message
	 */
	public static void receiveWS(byte[] message) {
		// A single-byte frame is the reply to the WS auth text frame. Any non-zero byte, including
		// negative ones, marks the channel as authenticated.
		if (message.length == 1) {
			int code = message[0];
			if (code != 0)
				WebSocketChannel.isAuth = true;// 代理登录
			if (GreeApplication.baseActivity != null) {
				String[] codeMessage = GreeApplication.baseActivity
						.getResources().getStringArray(R.array.wscode);
				// The byte is read unsigned for the lookup: byte 0xFF gives code -1 but index 255.
				// An index beyond the wscode array is logged instead of shown.
				if ((code & 0xFF) < codeMessage.length) {
					OutPutMessage.outPut(GreeApplication.baseActivity,
							"Websocket" + codeMessage[code & 0xFF],
							Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
				} else {
					OutPutMessage.outputSystem("新协议：WS登录收到信息错误：" + (code & 0xFF));
				}
			}
			OutPutMessage.outputSystem("新协议：WS登录收到信息：" + code);
		} else {
			boolean checkResult = false;
			try {
				checkResult = HeadUtil.WSCheckHead(message);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			OutPutMessage.outputSystem("ws校验通过：" + checkResult);
			// Frame layout: bytes 0-3 controller id (little-endian), byte 4 service id, byte 5 a
			// flag, bytes 12-15 controlled device id (little-endian), payload from byte 16. Frames
			// shorter than 16 bytes, or failing the header check, are dropped.
			if (checkResult && message.length >= 16) {
				// Each byte is masked so sign extension cannot leak into higher bits. For example,
				// bytes 01 02 00 00 give 0x0201 = 513. The last mask, ~0xFFFFFF, equals 0xFF000000
				// and keeps only the top byte.
				int controller_id = message[0] & 0xFF;// 操作者id
				// byte[1]在高八位，byte[0]在低八位
				controller_id |= ((message[1] << 8) & 0xFF00);
				controller_id |= ((message[2] << 16) & 0xFF0000);
				controller_id |= ((message[3] << 24) & ~0xFFFFFF);
				int service_id = message[4] & 0xFF;
				OutPutMessage.outputSystem("ws校验通过的service_id：" + service_id);
				int flag = (message[5] & 0xFF);
				int controlled_id = message[12] & 0xFF; // 空调id
				// byte[1]在高八位，byte[0]在低八位
				controlled_id |= ((message[13] << 8) & 0xFF00);
				controlled_id |= ((message[14] << 16) & 0xFF0000);
				controlled_id |= ((message[15] << 24) & ~0xFFFFFF);
				String content = "";

				// Online/offline and bind/unbind notifications carry no payload and go straight to
				// changeRBean with empty content. All other services need their payload decrypted.
				if (service_id != Constant.SeverID.CONN_NOTIFICATION_DOWN
						&& service_id != Constant.SeverID.CONN_NOTIFICATION_UP
						&& service_id != Constant.SeverID.CONTROLLED_BIND
						&& service_id != Constant.SeverID.CONTROLLED_UNBIND) {
					byte[] contentByte = new byte[message.length - 16];
					System.arraycopy(message, 16, contentByte, 0,
							message.length - 16); // 数组复制
					String publicKey = "";
					// The payload key is the device's public key from the controlleds map, keyed
					// by the decimal id string. Frames for a device not in the map are logged and
					// discarded.
					Controlled controlled = GreeApplication.baseActivity.gApp
							.getControlleds().get(controlled_id + "");
					if (controlled == null) {
						publicKey = "";
						OutPutMessage.outputSystem("获取当前" + service_id + "       "
								+ "无此空调 " + controlled_id);
					} else {
						publicKey = controlled.getPub();
						// A key-change frame is encrypted with the built-in rollkey, not the
						// device's old key, so the public key is blanked to make WSdecryption take
						// that path.
						if (service_id == Constant.SeverID.CHANGE_PUB_KEY)
							publicKey = "";
						content = MessageControl.WSdecryption(contentByte,
								publicKey);
						OutPutMessage.outputSystem("新协议：WS校验之后收到content信息：" + content);
						// Only decrypted text longer than one character that starts with "{" is
						// treated as JSON. Anything else, including the "" from a failed
						// decryption, is silently dropped.
						if ((content.length() > 1)) {
							OutPutMessage.outputSystem("WS收到有问题！！！！");
							if ((content.substring(0, 1)).equals("{")) {
								OutPutMessage.outputSystem("WS收到没有问题！！！！");
								MessageControl.changeRBean(
										Constant.Channel.WSCHANNEL, service_id,
										content, controlled_id);
							}
						}
					}
				} else {
					MessageControl.changeRBean(Constant.Channel.WSCHANNEL,
							service_id, content, controlled_id);
				}
			}
		}
	}

	/*********************************************************************
	 * *********************** 来自HTTP和T的信息 ***********************
	 * *********************************************************************/
	private static void changeRBean(int channel, int service_id, String content,
			int controlled_id) {
		// Each case parses content into its reply bean and branches on its code. Most cases do
		// nothing when parsing yields null or when no activity is current, since all results are
		// reported through GreeApplication.baseActivity handlers. controlled_id is only meaningful
		// for WS frames, and HTTP always passes 0.
		switch (service_id) {
		case Constant.SeverID.SEND_SETTING:
			RSetting rSetting = JsonUtil.fromJsonString(content,
					RSetting.class);
			if (rSetting != null) {
				if (GreeApplication.baseActivity != null)
					switch (rSetting.getCode()) {
					case Constant.Code.NORMAL:
						OutPutMessage.outputSystem("WS收到设置帧");
						break;
					default:
						OutPutMessage.outPut(GreeApplication.baseActivity,
								rSetting.getMessage() + "错误",
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						break;
					}
			}
			break;
		case Constant.SeverID.REGISTER:
			RRegister rRegister = JsonUtil.fromJsonString(content,
					RRegister.class);
			if (rRegister != null) {
				if (GreeApplication.baseActivity != null)
					switch (rRegister.getCode()) {
					case Constant.Code.NORMAL:
						/** 把注册数据放到文件中 */
						String controller_id = rRegister.getController_id();
						// The stored controller id is what the WS GET_STATUS branch compares
						// against, so status pushes are ignored until registration has succeeded.
						try {
							GreeApplication.baseActivity.gApp
									.getFileIO().writeFile(controller_id,
											"controller_id",
											0);// 集中器id存入sp

						} catch (IOException e) {
							e.printStackTrace();
						}
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.REGISTER_SUCCEED);
						break;
					default:
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.REGISTER_FAIL);
						OutPutMessage.outPut(GreeApplication.baseActivity,
								rRegister.getMessage() + "错误",
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						break;
					}
			}
			break;
		case Constant.SeverID.AUTH:
			OutPutMessage.outputSystem("认证返回值");
			RAuth rAuth = JsonUtil.fromJsonString(content, RAuth.class);
			if (rAuth != null) {
				if (GreeApplication.baseActivity != null)
					switch (rAuth.getCode()) {
					case Constant.Code.NORMAL:
						GreeApplication.rKey = rAuth.getKey();
						// The WebSocket address is replaced only when both ip and port are
						// present. Otherwise the previous values stay.
						if (rAuth.getWsip() != null
								&& rAuth.getWsport() != null) {
							GreeApplication.websocketIP = rAuth.getWsip();
							GreeApplication.websocketport = rAuth.getWsport();
						}
						Message msg = new Message();
						msg.what = Constant.Message.AUTH_SUCCEED;
						// The heartbeat interval goes to rAuthHandler as arg1. A non-numeric
						// heart_time throws NumberFormatException here.
						msg.arg1 = Integer.parseInt(rAuth.getHeart_time());
						GreeApplication.baseActivity.rAuthHandler
								.sendMessage(msg);
						break;
					default:
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.AUTH_FAIL);

						OutPutMessage.outPut(GreeApplication.baseActivity,
								rAuth.getMessage() + "错误", Constant.OUT_TYPE.Type_Toast,
								Constant.OUT_TARGET.Target_Tester);
						break;
					}
			}
			break;
		case Constant.SeverID.SEND_CONTROL:
			RSendControl rSendControl = JsonUtil.fromJsonString(content,
					RSendControl.class);
			if (rSendControl != null) {
				if (GreeApplication.baseActivity != null) {
					switch (rSendControl.getCode()) {
					case Constant.Code.NORMAL:
						break;
					case Constant.Code.CONN_DOWN:
						OutPutMessage.outPut(GreeApplication.baseActivity,
								"控制空调已掉线", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						// Previews are looked up by MAC here, while the GET_STATUS branches store
						// them by controlled id, so this removes only an entry stored under the
						// MAC.
						if(GreeApplication.controlledID != null){
							String mac=GreeApplication.baseActivity.gApp.getControlleds()
									.get(GreeApplication.controlledID).getMac();
							// After dropping the preview, the user is sent back to the device list
							// unless already there, and the selection is cleared before
							// CONN_NOTIFICATION_DOWN is raised.
							GreeApplication.baseActivity.gApp.getPreviews()
									.remove(mac);
							if(!(GreeApplication.baseActivity instanceof NetWorkActivity)){
								GreeApplication.baseActivity.screenManager.enterActivity(
										GreeApplication.baseActivity, NetWorkActivity.class,
										null);
							}
							GreeApplication.controlledID = null;
							GreeApplication.baseActivity.rHandler
									.sendEmptyMessage(Constant.Message.CONN_NOTIFICATION_DOWN);
						}
						break;
					default:
						OutPutMessage.outPut(GreeApplication.baseActivity,
								rSendControl.getMessage() + "错误",
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						break;
					}
				}
			}
			break;
		case Constant.SeverID.GET_STATUS:
			RGetStatus rGetStatus = JsonUtil.fromJsonString(content,
					RGetStatus.class);
			// A null status bean is treated as the device having lost its server connection. This
			// is the else-if branch further down.
			if (rGetStatus != null && GreeApplication.baseActivity != null) {
					switch (rGetStatus.getCode()) {
					case Constant.Code.NORMAL:
						byte[] b = ByteUtil.stringToByte(rGetStatus
								.getContent());
						if (channel == Constant.Channel.HTTPCHANNEL) {
							OutPutMessage.outputSystem("getstatus:HTTP接收到值:"
									+ GreeApplication.controlledID + "       "
									+ rGetStatus.getControlled_id());
							// HTTP with no device selected: this is a list-screen refresh, so only
							// that device's preview text is replaced and the list is told to
							// redraw.
							if (GreeApplication.controlledID == null) {
								if (rGetStatus.getControlled_id() != null) {
									OutPutMessage.outputSystem("http更新广域网Previews");
									GreeApplication.baseActivity.gApp
											.getPreviews().remove(
													rGetStatus
															.getControlled_id());
									GreeApplication.baseActivity.gApp
											.getPreviews().put(
													rGetStatus
															.getControlled_id(),
													MessageControl
															.partialParse(b));
									if (GreeApplication.baseActivity instanceof NetWorkActivity) {
										GreeApplication.baseActivity.rHandler
												.sendEmptyMessage(Constant.Message.GET_PREVIEW);
									}
								}
							} else if (GreeApplication.controlledID
									.equals(rGetStatus.getControlled_id())) {
								// cid acts as a sequence number for the selected device. The first
								// reply always applies. Later replies apply only if their cid is
								// numerically larger: with "12" stored, "11" is ignored and "13"
								// is applied and stored.
								if (GreeApplication.cid == null) {
									ByteOrder
											.RecvACFuncPack2(
													b,
													-1,
													4,
													rGetStatus.getCreate_time(),
													rGetStatus.getSend_time());
									GreeApplication.cid = rGetStatus.getCid();
									OutPutMessage.outputSystem("更新广域网Previews");
									GreeApplication.baseActivity.gApp
											.getPreviews().remove(
													GreeApplication.controlledID);
									GreeApplication.baseActivity.gApp
											.getPreviews().put(
													GreeApplication.controlledID,
													MessageControl
															.partialParse(b));
								} else {
									if (Integer.parseInt(GreeApplication.cid) < Integer
											.parseInt(rGetStatus.getCid())) {
										ByteOrder
												.RecvACFuncPack2(
														b,
														-1,
														4,
														rGetStatus
																.getCreate_time(),
														rGetStatus
																.getSend_time());
										GreeApplication.cid = rGetStatus
												.getCid();
										OutPutMessage.outputSystem("更新广域网Previews");
										GreeApplication.baseActivity.gApp
												.getPreviews()
												.remove(GreeApplication.controlledID);
										GreeApplication.baseActivity.gApp
												.getPreviews()
												.put(GreeApplication.controlledID,
														MessageControl
																.partialParse(b));
									}
								}
							} else {
								// A reply for a device other than the selected one only refreshes
								// its preview, the same as in the no-selection case.
								if (rGetStatus.getControlled_id() != null) {
									OutPutMessage.outputSystem("http更新广域网Previews");
									GreeApplication.baseActivity.gApp
											.getPreviews().remove(
													rGetStatus
															.getControlled_id());
									GreeApplication.baseActivity.gApp
											.getPreviews().put(
													rGetStatus
															.getControlled_id(),
													MessageControl
															.partialParse(b));
									if (GreeApplication.baseActivity instanceof NetWorkActivity) {
										GreeApplication.baseActivity.rHandler
												.sendEmptyMessage(Constant.Message.GET_PREVIEW);
									}
								}
							}
						} else if (channel == Constant.Channel.WSCHANNEL) {
							OutPutMessage.outputSystem("WS收到更新界面的值去更新界面！");
							// WS status pushes are honoured only when they name this phone's
							// controller id, as saved by the REGISTER reply. A failed read leaves
							// null and the push is ignored.
							String controler_id = null;
							try {
								controler_id = GreeApplication.baseActivity.gApp
										.getFileIO().readFile(
												"controller_id");
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (rGetStatus.getController_id().equals(
									controler_id)) {
								if (GreeApplication.controlledID != null
										&& GreeApplication.controlledID
												.equals(rGetStatus
														.getControlled_id())) {
									// A push for the selected device also triggers
									// Control.sendCollection on a separate thread, so the send
									// does not block this receive path.
									new Thread() {
										@Override
										public void run() {
											Control.sendCollection(
													GreeApplication.baseActivity,
													GreeApplication.controlledID);
										}
									}.start();
									// Unlike the HTTP path, WS pushes are applied without a cid
									// check and with null create/send times.
									ByteOrder.RecvACFuncPack2(b,
											-1,
											4,
											null, null);
									GreeApplication.baseActivity.gApp
											.getPreviews().remove(
													GreeApplication.controlledID);
									GreeApplication.baseActivity.gApp
											.getPreviews().put(
													GreeApplication.controlledID,
													MessageControl
															.partialParse(b));
								} else {
									if (rGetStatus.getControlled_id() != null) {
										OutPutMessage
												.outputSystem("WS更新广域网Previews");
										GreeApplication.baseActivity.gApp
												.getPreviews().remove(
														rGetStatus
																.getControlled_id());
										GreeApplication.baseActivity.gApp
												.getPreviews()
												.put(rGetStatus
														.getControlled_id(),
														MessageControl
																.partialParse(b));
										if (GreeApplication.baseActivity instanceof NetWorkActivity) {
											GreeApplication.baseActivity.rHandler
													.sendEmptyMessage(Constant.Message.GET_PREVIEW);
										}
									}
								}
							}
						}
						Message msg = new Message();
						msg.what = Constant.Message.GETSTATUS_SUCCEED;
						// arg1 is 1 only when this reply is handled on the thread recorded in
						// getControlThreadID. That thread id is then reset to 0 and the network is
						// marked connected, so only the first such reply gets arg1 = 1.
						if (GreeApplication.getControlThreadID == Thread
								.currentThread().getId()) {
							GreeApplication.getControlThreadID = 0L;
							GreeApplication.netWorkIsconn = true;
							msg.arg1 = 1;
						} else {
							msg.arg1 = 0;
						}
						GreeApplication.baseActivity.rHandler.sendMessage(msg);
						break;
					default:
						// Error codes are reported only while a device is selected, so failed list
						// refreshes stay silent.
						if (GreeApplication.controlledID != null) {
							GreeApplication.baseActivity.rHandler
									.sendEmptyMessage(Constant.Message.GETSTATUS_FAIL);
							OutPutMessage.outPut(GreeApplication.baseActivity,
									rGetStatus.getMessage() + "错误",
									Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						}
						break;
					}
			} else if (GreeApplication.baseActivity != null) {
				// A null bean, meaning unparsable or empty content, is reported as the device
				// being disconnected from the server.
				OutPutMessage.outPut(GreeApplication.baseActivity, "空调与服务器断开连接",
						Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
				GreeApplication.baseActivity.rHandler
						.sendEmptyMessage(Constant.Message.GETSTATUS_FAIL);
			}

			break;
		case Constant.SeverID.USER_LOGOUT:
			RUserLogout rUserLogout = JsonUtil.fromJsonString(content,
					RUserLogout.class);
			if (rUserLogout != null) {
				if (GreeApplication.baseActivity != null)
					switch (rUserLogout.getCode()) {
					case Constant.Code.NORMAL:
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.USERLOGOUT_SUCCEED);
						break;
					default:
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.USERLOGOUT_FAIL);
						OutPutMessage.outPut(GreeApplication.baseActivity,
								rUserLogout.getMessage() + "错误",
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						break;
					}
			}
			break;
		case Constant.SeverID.USER_INFO:
			RUserInfo rUserInof = JsonUtil.fromJsonString(content,
					RUserInfo.class);
			if (rUserInof != null) {
				if (GreeApplication.baseActivity != null)
					switch (rUserInof.getCode()) {
					case Constant.Code.NORMAL:
						// 把信息放到controll类中

						for (Family family : rUserInof.getList()
								) {
							// Families and devices are added to the existing maps by id and not
							// cleared first. Each device is tagged with its family id so it can be
							// traced back.
							GreeApplication.baseActivity.gApp
									.getFamilys()
									.put(family.getFamily_id(), family);
							for (Controlled controlled : family
									.getControlledlist()) {
								controlled.setFamily_id(family.getFamily_id());
								GreeApplication.baseActivity.gApp
										.getControlleds().put(
												controlled.getControlled_id(),
												controlled);
							}
						}
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.GETUSERINFO_SUCCEED);
						break;
					case Constant.Code.SESSIONED:// session过期
						OutPutMessage.outPut(GreeApplication.baseActivity,
								GreeApplication.baseActivity.getResources()
										.getString(R.string.show_usersession_due),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.GETUSERINFO_SESSION_DUE);
						break;
					default:
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.GETUSERINFO_FAIL);
						OutPutMessage.outPut(GreeApplication.baseActivity,
								rUserInof.getMessage() + "错误",
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						break;
					}
			}
			break;
		case Constant.SeverID.USER_LOGIN:
			RUserLogin rUserLogin = JsonUtil.fromJsonString(content,
					RUserLogin.class);
			if (rUserLogin != null) {
				if (GreeApplication.baseActivity != null)
					switch (rUserLogin.getCode()) {
					case Constant.Code.NORMAL:
						// The three writes share one try block, so a failure on an earlier write
						// skips the later ones. The private key saved here is the one
						// HTTPencryption reads for later requests.
						try {
							GreeApplication.baseActivity.gApp
									.getFileIO().writeFile(
											rUserLogin.getSession_id(),
											"session_id",
											0);
							GreeApplication.baseActivity.gApp
									.getFileIO().writeFile(
											rUserLogin.getUser_id(),
											"user_id",
											0);
							GreeApplication.baseActivity.gApp
									.getFileIO().writeFile(GreeApplication.privateKey, "wan_private_key",
											0);
						} catch (IOException e) {
							e.printStackTrace();
						}

						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.USERLOGIN_SUCCEED);
						break;
					case Constant.Code.NOCID:
						// This branch only shows a message and raises no handler event, so any
						// screen waiting on USERLOGIN_SUCCEED or USERLOGIN_FAIL gets neither.
						OutPutMessage
								.outPut(GreeApplication.baseActivity,
										"控制设备没有注册，建议退出软件重新启动",
										1, 1);
						break;
					default:
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.USERLOGIN_FAIL);
						OutPutMessage.outPut(GreeApplication.baseActivity,
								rUserLogin.getMessage() + "错误",
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						break;
					}
			}
			break;
		case Constant.SeverID.CONTROLLED_BIND:
			// A controlled id of 0 means the frame named no device, and it is ignored.
			if (controlled_id != 0) {
				// When a device is currently open on the list screen, success is announced only if
				// it now reports as bound. With none open, every bind notification is announced.
				if (NetWorkActivity.now_controlled != null) {
					if(NetWorkActivity.now_controlled.isBind()){
						OutPutMessage.outPut(GreeApplication.baseActivity,
								GreeApplication.baseActivity.getResources()
										.getString(R.string.show_bind_success),
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.BINDING);
						GreeApplication.bindchange = true;
					}
				}else {
					OutPutMessage.outPut(GreeApplication.baseActivity,
							GreeApplication.baseActivity.getResources()
									.getString(R.string.show_bind_success),
							Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
					GreeApplication.baseActivity.rHandler
							.sendEmptyMessage(Constant.Message.BINDING);
					GreeApplication.bindchange = true;
				}
			}
			break;
		case Constant.SeverID.CONTROLLED_UNBIND:
			if (controlled_id != 0) {
				OutPutMessage.outPut(GreeApplication.baseActivity,
						GreeApplication.baseActivity.getResources()
								.getString(R.string.show_unbind_success),
						Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
				GreeApplication.baseActivity.rHandler
						.sendEmptyMessage(Constant.Message.UNBINDING);
				GreeApplication.bindchange = true;
				
				// Leaves the detail screen only if the unbound device is the selected one and the
				// user is not already on the device list.
				if (GreeApplication.controlledID != null) {
					if(!(GreeApplication.baseActivity instanceof NetWorkActivity)){
						if(GreeApplication.controlledID.equals(controlled_id+"")){
							GreeApplication.baseActivity.screenManager.enterActivity(
									GreeApplication.baseActivity, NetWorkActivity.class,
									null);
						}
					}
				}
			}
			break;
		case Constant.SeverID.CONN_NOTIFICATION_DOWN:
			if (GreeApplication.baseActivity != null
					&& controlled_id != 0) {
				OutPutMessage.outputSystem("WS:" + controlled_id + "号空调下线通知");
				OutPutMessage.outPut(GreeApplication.baseActivity,
						controlled_id + "号空调下线通知", Constant.OUT_TYPE.Type_Toast,
						Constant.OUT_TARGET.Target_Tester);
				Controlled controlled_del=GreeApplication.baseActivity.gApp.getControlleds().get(controlled_id+"");
				// Acts only on devices known with a MAC. The preview is removed under both the MAC
				// and the id string, because entries are stored under either key elsewhere in this
				// class.
				if(controlled_del != null && controlled_del.getMac() != null){
					GreeApplication.baseActivity.gApp.getPreviews().remove(controlled_del.getMac());
					GreeApplication.baseActivity.gApp.getPreviews().remove(controlled_id + "");
					if (GreeApplication.controlledID != null) {
						if(GreeApplication.controlledID.equals(controlled_id+"") && !(GreeApplication.baseActivity instanceof NetWorkActivity)){
							GreeApplication.baseActivity.screenManager.enterActivity(
									GreeApplication.baseActivity, NetWorkActivity.class,
									null);
						}
					}
					if ((controlled_id + "").equals(GreeApplication.controlledID)) {
						GreeApplication.controlledID = null;
					}
					GreeApplication.baseActivity.rHandler
							.sendEmptyMessage(Constant.Message.CONN_NOTIFICATION_DOWN);
				}
			}
			break;
		case Constant.SeverID.CONN_NOTIFICATION_UP:
			if (GreeApplication.baseActivity != null
					&& controlled_id != 0) {
				OutPutMessage.outputSystem("WS:" + controlled_id + "号空调上线通知");
				OutPutMessage.outPut(GreeApplication.baseActivity,
						controlled_id + "号空调上线通知", Constant.OUT_TYPE.Type_Toast,
						Constant.OUT_TARGET.Target_Tester);
				GreeApplication.baseActivity.rHandler
						.sendEmptyMessage(Constant.Message.CONN_NOTIFICATION_UP);
			}
			break;
		case Constant.SeverID.CONTROLLED_REGISTER:
			RControlledRegister rCR = JsonUtil.fromJsonString(content,
					RControlledRegister.class);
			if (rCR != null) {
				if (GreeApplication.baseActivity != null)
					switch (rCR.getCode()) {
					case Constant.Code.NORMAL:
						/** 把代理注册数据放到文件 */
						try {
							// The argument order matches the (value, name, mode) writeFile calls
							// above, so the controlled id is stored under the MAC as the name. The
							// pending agent-registration record is then deleted.
							GreeApplication.baseActivity.gApp
									.getFileIO().writeFile(
											rCR.getControlled_id() + "",
											rCR.getMac(),
											0);
							GreeApplication.baseActivity.gApp
									.getFileIO().delFile(
											"AgentRegistration");// 删除代理注册信息

						} catch (IOException e) {
							e.printStackTrace();
						}
						break;
					default:
						break;
					}
			}
			break;
		case Constant.SeverID.PUBLIC_KEY:
			Rpub rPublicKey = JsonUtil.fromJsonString(content, Rpub.class);
			if (rPublicKey != null) {
				if (GreeApplication.baseActivity != null)
					switch (rPublicKey.getCode()) {
					case Constant.Code.NORMAL:
						// The decoded key and its kid are persisted as wan_pub_key and wan_k_id.
						// send and HTTPencryption read these on every later HTTP request.
						String publicKey = Control.decodePublicKey(
								rPublicKey, true,false);
						String kid = rPublicKey.getKid();
						try {
							GreeApplication.baseActivity.gApp
									.getFileIO().writeFile(publicKey,
											"wan_pub_key",0);
							GreeApplication.baseActivity.gApp
									.getFileIO().writeFile(kid,
											"wan_k_id",0);
						} catch (IOException e) {
							e.printStackTrace();
						}
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.PUBKEY_SUCCEE);
						break;
					default:
						GreeApplication.baseActivity.rHandler
								.sendEmptyMessage(Constant.Message.PUBKEY_FAIL);
						break;
					}
			}
			break;
		case Constant.SeverID.DATA_COLLECTION:
			RCollectionControl rCollectionControl = JsonUtil.fromJsonString(
					content, RCollectionControl.class);
			if (rCollectionControl != null) {
				if (GreeApplication.baseActivity != null)
					switch (rCollectionControl.getCode()) {
					case Constant.Code.NORMAL:
						OutPutMessage.outputSystem("----->10.29",
								"该数据已经上传之服务器");
						break;
					default:
						OutPutMessage.outPut(GreeApplication.baseActivity,
								rCollectionControl.getMessage() + "错误",
								Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
						break;
					}
			}
			break;
		case Constant.SeverID.CHANGE_PUB_KEY:
			RChangePubKey rkey = JsonUtil.fromJsonString(content,
					RChangePubKey.class);
			if (GreeApplication.baseActivity != null) {
				// Replaces the stored public key of the named device. receiveWS uses this key to
				// decrypt that device's subsequent frames. The reply is not null-checked before
				// use.
				String pub=Control.decodePublicKey(rkey, false, true);
				GreeApplication.baseActivity.gApp
						.getControlleds().get(rkey.getControlled_id()).setPub(pub);
			}
			break;
		case Constant.SeverID.URER_REGISTER:// 用户注册、查找家庭的回复（JSON）交给注册界面的 SignupHandler
		case Constant.SeverID.FIND_FAMILY:
			// These replies are not parsed here. The raw JSON is forwarded with what = service_id
			// through the static BaseActivity.handler.
			BaseActivity.handler.obtainMessage(service_id, content).sendToTarget();
			break;
		default:
			break;
		}
	}

	/*********************************************************************
	 * *********************** 来自HTTP和T的信息(空调商自定义字段)
	 * ****************************
	 * *********************************************************************/
	public static String partialParse(byte[] bs) {
		// Frames shorter than 23 bytes, or a missing activity, yield "", because bytes up to index
		// 22 are read below.
		if (GreeApplication.baseActivity == null || bs == null
				|| bs.length < 23) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			String[] modes = GreeApplication.baseActivity.getResources()
					.getStringArray(R.array.sub_tab_mode);
			String[] seeps = GreeApplication.baseActivity.getResources()
					.getStringArray(R.array.sub_tab_windspeed);
			// Fahrenheit lookup: a 4-bit value n selects index 2n, or 2n+1 when the half-degree
			// bit is set. For example, n = 3 gives 66 or 67.
			int[] unitfnum = { 61, 61, 62, 63, 64, 65, 66, 67, 68, 68, 69, 70,
					71, 72, 73, 74, 75, 76, 77, 77, 78, 79, 80, 81, 82, 83, 84,
					85, 86, 86 };
			// Bit 7 of byte 8 is the power bit. When it is clear, only the power-off text is
			// returned.
			if ((bs[8] & 0x80) != 0) {
				sb.append(GreeApplication.baseActivity.getResources().getString(
						R.string.network_hint_mode));
				// Bits 4-6 of byte 8 select one of up to 8 mode names. Mode index 0 shows the
				// automatic-temperature text instead of a number.
				int temp = bs[8] >> 4 & 0x7;
				sb.append(modes[temp]);
				sb.append("   "
						+ GreeApplication.baseActivity.getResources().getString(
								R.string.network_hint_temperature));
				if (temp == 0) {
					sb.append(GreeApplication.baseActivity.getResources()
							.getString(R.string.network_hint_temperature_auto));
				} else {
					int dataTempreture = 0;
					boolean isC = false;
					// The high nibble of byte 9 is the set temperature offset, 0-15.
					dataTempreture = (bs[9] >> 4) & 0x0f;
					byte b = bs[11];
					// bs[11] >> 7 is 0 only when bit 7 is clear. A set bit makes the signed shift
					// -1, so that case is Fahrenheit.
					if (b >> 7 == 0) {
						isC = true;
					}
					if (isC) {
						// Celsius is offset plus 16, so nibble 9 gives 25. Bit 3 of byte 14 adds a
						// half degree, producing "25.5℃".
						dataTempreture += 16;
						b = bs[14];
						sb.append(dataTempreture);
						if ((b >> 3 & 1) == 1)
							sb.append(".5");
						sb.append("℃");
					} else {
						// Bit 6 of byte 11 chooses the odd, upper entry of each pair in unitfnum.
						if ((b >> 6 & 1) == 1) {
							dataTempreture = unitfnum[dataTempreture * 2 + 1];
						} else {
							dataTempreture = unitfnum[dataTempreture * 2];
						}
						sb.append(dataTempreture);
						sb.append("℉");
					}

				}
				sb.append("   "
						+ GreeApplication.baseActivity.getResources().getString(
								R.string.network_hint_windspeed));
				// The low 3 bits of byte 22 index the wind-speed names, 0-7.
				byte b = bs[22];// 风速
				int num = b & 0x07;
				sb.append(seeps[num]);
				StringBuffer sb2 = new StringBuffer();
				for (byte bb : bs) {
					sb2.append(ByteUtil.byteToHex(bb) + " ");
				}
				return sb.toString();
			} else {
				sb.append(GreeApplication.baseActivity.getResources().getString(
						R.string.network_hint_poweroff));
				return sb.toString();
			}
		}
	}

}
