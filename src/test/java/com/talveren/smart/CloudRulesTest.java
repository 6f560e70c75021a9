/*
 * Checks three cloud paths under Robolectric, on top of CloudFixture. The HTTP test feeds
 * MessageControl.receiveHttp replies of the form body&&index&&flag and reads back the stored
 * controller_id to see which replies were accepted. The WebSocket test builds an upstream frame
 * with HeadUtil.WSAddHead and checks its 16-byte head. It then hand-builds a downstream head plus
 * DES body and passes it through WSCheckHead and receiveWS, watching the device's public key. The
 * reconnect test drives the fixture's cloud through closes and unanswered heartbeats and counts
 * the logins and Auth requests it records.
 */
package com.talveren.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.CSendControl;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.business.MessageControl;
import com.talveren.smart.business.SendPacket;
import com.talveren.smart.net.WebSocketChannel;
import com.talveren.smart.utils.Des;
import com.talveren.smart.utils.FileIO;
import com.talveren.smart.utils.HeadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** The rules the cloud jobs rest on: the HTTP reply forms, the WebSocket frame head both ways, the reconnect. */
@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest extends CloudFixture {

	@Test
	public void httpReplyIsPlainOrRollkeyEncryptedInThreeParts() throws Exception {
		// The activity is created only to reach the app resources that hold the rollkey array; the
		// reply's middle field names the rollkey used to decrypt.
		NetWorkActivity net = Robolectric.buildActivity(NetWorkActivity.class).create().get();
		String[] rollkeys = net.getResources().getStringArray(R.array.rollkey);
		// Middle field 0 and flag 0 mark an unencrypted body, so receiveHttp stores the
		// controller_id it carries, which file() reads back.
		MessageControl.receiveHttp("{\"service_id\":\"20\",\"code\":0,\"controller_id\":\"77\"}&&0&&0");
		assertEquals("77", file("controller_id"));

		String cipher = Des.encryptDES("{\"service_id\":\"20\",\"code\":0,\"controller_id\":\"78\"}", rollkeys[9], true);
		// Encrypted with rollkey 9 and sent with index 9 and flag 1, so the body decrypts and 78
		// replaces 77.
		MessageControl.receiveHttp(cipher + "&&9&&1");
		assertEquals("78", file("controller_id"));

		cipher = Des.encryptDES("{\"service_id\":\"20\",\"code\":0,\"controller_id\":\"79\"}", rollkeys[9], true);
		MessageControl.receiveHttp(cipher + "&&8&&1");// 序号不是加密用的 rollkey：解不开，丢弃
		MessageControl.receiveHttp("{\"service_id\":\"20\",\"code\":0,\"controller_id\":\"80\"}&&0");// 不是三段：丢弃
		// Neither rejected reply changed the stored value, so it is still the one from the last
		// accepted reply.
		assertEquals("78", file("controller_id"));
	}

	@Test
	public void webSocketFrameHeadBothWays() throws Exception {
		NetWorkActivity net = Robolectric.buildActivity(NetWorkActivity.class).create().get();
		String[] rollkeys = net.getResources().getStringArray(R.array.rollkey);
		GreeApplication app = (GreeApplication) net.getApplication();
		// Registers device 1001 with public key "pubKey01"; both the upstream encryption and the
		// downstream key change are checked against this entry.
		app.getControlleds().put("1001", new Controlled("1", "1001", "客厅", "", "a0b1c2d3e4f5", true, "9", "3.0.0", "pubKey01"));
		// The stored controller_id 1003 is what WSAddHead writes into bytes 12..15.
		FileIO.getShareFielIo(app).writeFile("1003", "controller_id", 0);

		// 上行：controlled_id 大端在 0..3，service_id、加密标志 2，8/9 为密文偶/奇位异或，controller_id 小端在 12..15
		byte[] up = HeadUtil.WSAddHead(net, new CSendControl("7", "1003", "1001", "1", "7E7E", "1700000000", "300", "s"), 2);
		// ByteBuffer starts big-endian, so getInt(0) reads controlled_id in that order; the buffer
		// is switched to little-endian before reading bytes 12..15.
		ByteBuffer head = ByteBuffer.wrap(up);
		assertEquals(1001, head.getInt(0));
		assertEquals(22, up[4]);
		assertEquals(2, up[5]);
		assertEquals(1003, head.order(ByteOrder.LITTLE_ENDIAN).getInt(12));
		// The body starts right after the 16-byte head, and head bytes 8 and 9 are checked against
		// it.
		byte[] content = Arrays.copyOfRange(up, 16, up.length);
		assertEquals(xor(content, 0), up[8]);
		assertEquals(xor(content, 1), up[9]);
		// Decrypting with the device's public key must give JSON whose service_id matches head
		// byte 4.
		String json = MessageControl.WSdecryption(content, "pubKey01");
		assertTrue(json, json.startsWith("{\"service_id\":\"22\"") && json.contains("\"controlled_id\":\"1001\"") && json.contains("\"sign\""));

		// 下行：controlled_id 小端在 12..15；49（换公钥）的内容用 rk0/rk0 加密
		String pub = Des.encryptDES("newPub02", rollkeys[1700000001 % 64], true);
		byte[] text = Des.WSencryptDES("{\"controlled_id\":\"1001\",\"mac\":\"a0b1c2d3e4f5\",\"pubKey\":\"" + pub
				+ "\",\"time\":\"1700000001\",\"send_time\":\"1700000001\"}", SendPacket.DesSecretKey(rollkeys[0], rollkeys[0]));
		// The whole buffer is little-endian: 1003 at 0..3, service 49 at 4, flag 2 at 5, two zero
		// bytes, the two xors at 8 and 9, two zero bytes, 1001 at 12..15, then the body.
		byte[] down = ByteBuffer.allocate(16 + text.length).order(ByteOrder.LITTLE_ENDIAN).putInt(1003).put((byte) 49)
				.put((byte) 2).putShort((short) 0).put(xor(text, 0)).put(xor(text, 1)).putShort((short) 0).putInt(1001)
				.put(text).array();
		byte[] broken = down.clone();
		// Byte 20 is body offset 4, an even position, so flipping one bit breaks the byte-8 xor
		// and WSCheckHead rejects the frame.
		broken[20] ^= 1;
		assertFalse(HeadUtil.WSCheckHead(broken));
		// The broken frame is still passed to receiveWS to show that it does not apply the key
		// change.
		MessageControl.receiveWS(broken);
		assertEquals("pubKey01", app.getControlleds().get("1001").getPub());
		assertTrue(HeadUtil.WSCheckHead(down));
		MessageControl.receiveWS(down);
		assertEquals("newPub02", app.getControlleds().get("1001").getPub());
	}

	@Test
	public void webSocketReconnectsAfterAClose() throws Exception {
		cloud.heartTime = "6";
		start();
		assertTrue(AppDriver.waitFor(() -> WebSocketChannel.isAuth, 5000));
		// 登录已被接受（isAuth）：断开后重新 HTTP 认证，再以 "0|新 key" 登录
		String key = GreeApplication.rKey;
		cloud.closeWs();
		// After a close with the login accepted, the client logs in again with "ws0" after a fresh
		// HTTP Auth, so the fixture counts two Auth requests and rKey changes.
		assertTrue(AppDriver.waitFor(() -> count(cloud, "ws0") == 2 && WebSocketChannel.isAuth, 5000));
		assertEquals(2, count(cloud, "Auth"));
		assertFalse(key.equals(GreeApplication.rKey));

		// 登录未被确认：断开后用原 key 以 "1|key" 重连，不再认证
		WebSocketChannel.isAuth = false;
		cloud.closeWs();
		assertTrue(AppDriver.waitFor(() -> count(cloud, "ws1") == 1 && WebSocketChannel.isAuth, 5000));
		assertEquals(2, count(cloud, "Auth"));

		// 连接还开着，服务器却不回心跳：5 秒后断开再重连
		cloud.silentPings = true;
		// With silentPings the cloud stops answering heartbeats; the 20 s wait leaves room for the
		// timeout and a second "ws1" reconnect.
		assertTrue(AppDriver.waitFor(() -> count(cloud, "ws1") == 2, 20000));
	}

	/**
	 * XORs every second byte from start: start 0 covers even positions, start 1 odd ones; for {1,
	 * 2, 3} it gives 1^3 = 2 and 2.
	 */
	private static byte xor(byte[] b, int start) {
		byte x = 0;
		for (int i = start; i < b.length; i += 2) {
			x ^= b[i];
		}
		return x;
	}
}
