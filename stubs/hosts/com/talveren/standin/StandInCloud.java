/*
 * 替身（stand-in），不属于应用：云服务器的替身。真正的云服务器拿不到，这里用一个只监听 127.0.0.1 的小服务，
 * 让应用自己的云端代码（MessageControl、Control、HTTPChannel、WebSocketChannel、HeadUtil）完整地跑一遍。
 * 它自己保存用户、控制设备（controller）、家庭和云端空调，按 rollkey 表和应用同样的算法加解密、验签并应答：
 *   HTTP  http://127.0.0.1:<httpPort>/service/controller/<Name>（表单 contents/flag1/flag2/flag3），
 *         回复 "明文&&0&&0" 或 "Base64(DES_rollkey[i](明文))&&i&&1"；
 *   WS    ws://127.0.0.1:<wsPort>/ws，文本帧 "0|key"/"1|key" 登录（回 1 字节），二进制帧为 HeadUtil.WSAddHead 的格式。
 * 测试在同一进程里调用 start/stop、add*、push* 等方法；main 在命令行上启动它（见 main 的说明）。
 */
package com.talveren.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.framing.Framedata;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StandInCloud {

	/** 与 GreeUtils.SIGN_KEY 相同 */
	private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
	/** 接口名 -> service_id */
	private static final Map<String, String> SERVICES = new HashMap<String, String>();
	static {
		String[] s = { "UserRegister", "10", "UserLogin", "11", "FindFamily", "13", "UserInfo", "16",
				"UserLogout", "17", "Register", "20", "Auth", "21", "SendControl", "22", "GetStatus", "23",
				"ControlledRegister", "24", "pub", "39", "CollectionControl", "41" };
		for (int i = 0; i < s.length; i += 2) {
			SERVICES.put(s[i], s[i + 1]);
		}
	}

	public static class User {
		public String id, name, pass;
		public final List<String> families = new ArrayList<String>();
	}

	public static class Family {
		public String id, name, pass;
	}

	public static class Ac {
		public String mac, id, name, version, familyId, pub, type = "1";
		public boolean online = true;
		/** 最近的 40 字节控制帧与 21 字节设置帧（状态由它们拼出） */
		public byte[] control = defaultControl(), setting = defaultSetting();
		/** 最近一次控制请求的明文 JSON，以及它走的通道 "http" 或 "ws" */
		public String lastControl, lastVia;
		public int cid = 1;
		public long stateTime = now();
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, Family> families = new LinkedHashMap<String, Family>();
	public final Map<String, Ac> acs = new LinkedHashMap<String, Ac>();
	/** controller_id -> 注册时的 mac */
	public final Map<String, String> controllers = new LinkedHashMap<String, String>();
	/** 收到的请求依次记下：HTTP 接口名（如 "Auth"），WS 登录 "ws0"/"ws1"，WS 二进制帧 "ws22"/"ws6" */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** 收到的采集数据（service 41 的 list 各项） */
	public final List<String> collections = new ArrayList<String>();
	/** HTTP 回复是否用 rollkey 加密（flag "1"），否则明文（flag "0"） */
	public boolean encryptReplies = true;
	/** Auth 回复里的 heart_time（秒） */
	public String heartTime = "30";
	/** true：WebSocket 的 ping 不回 pong（连接开着，服务器却不应答） */
	public volatile boolean silentPings;

	private final Map<String, String> authKeys = new HashMap<String, String>(); // key -> controller_id
	private final Map<String, String> sessions = new HashMap<String, String>(); // session_id -> 用户名
	private final Map<String, String> pubs = new HashMap<String, String>(); // kid -> WAN 公钥
	private final List<String> rk;
	private int next = 1000;
	private HttpServer http;
	private Ws ws;

	public StandInCloud() throws Exception {
		rk = StandInCrypto.rollkeys();
		if (rk.size() < 64) {
			throw new IllegalStateException("rollkey 表不全：要在项目根目录运行，且 src/main/res/values/arrays.xml 已写好");
		}
	}

	/** 在 127.0.0.1 上启动；端口给 0 时由系统挑选，用 httpPort()/wsPort() 取得 */
	public static StandInCloud start(int httpPort, int wsPort) throws Exception {
		StandInCloud c = new StandInCloud();
		c.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		c.http.createContext("/service/controller/", c::serve);
		c.http.start();
		c.ws = c.new Ws(wsPort);
		c.ws.setReuseAddr(true);
		// Zero switches off the WebSocket library's own lost-connection check, which by default
		// pings idle clients and drops those that stay silent; here a dead client is never dropped
		// by the server side, so any pings come only from the app.
		c.ws.setConnectionLostTimeout(0);
		c.ws.start();
		if (!c.ws.started.await(10, TimeUnit.SECONDS)) {
			c.stop();
			throw new IllegalStateException("WebSocket 未能启动");
		}
		return c;
	}

	public void stop() throws Exception {
		if (http != null) {
			http.stop(0);
		}
		if (ws != null) {
			ws.stop(1000);
		}
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int wsPort() {
		return ws.getPort();
	}

	/** GreeApplication.netAdd 的值 */
	public String address() {
		return "127.0.0.1:" + httpPort();
	}

	/* ******************************* 测试用的数据 ******************************* */

	public synchronized User addUser(String name, String pass) {
		User u = new User();
		u.id = "" + (++next);
		u.name = name;
		u.pass = pass;
		users.put(name, u);
		return u;
	}

	/** 新建家庭并让已有的用户加入，返回 family_id */
	public synchronized String addFamily(String name, String pass, String... userNames) {
		Family f = new Family();
		f.id = "" + (++next);
		f.name = name;
		f.pass = pass;
		families.put(f.id, f);
		for (String n : userNames) {
			users.get(n).families.add(f.id);
		}
		return f.id;
	}

	public synchronized Ac addAc(String mac, String id, String name, String version, String familyId) throws Exception {
		Ac ac = new Ac();
		ac.mac = mac;
		ac.id = id;
		ac.name = name;
		ac.version = version;
		ac.familyId = familyId;
		ac.pub = StandInCrypto.md5(mac.getBytes(StandardCharsets.UTF_8)).substring(0, 8);
		acs.put(id, ac);
		return ac;
	}

	public synchronized Ac ac(String id) {
		return acs.get(id);
	}

	/** 让所有 session 过期：之后带旧 session 的请求回 1007 */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** 让已发出的 WAN 公钥全部过期：之后用它们加密的请求回 1008 */
	public synchronized void expireKeys() {
		pubs.clear();
	}

	/* ******************************* WS 推送 ******************************* */

	public synchronized void pushStatus(String id) throws Exception {
		Ac ac = acs.get(id);
		for (WebSocket conn : ws.getConnections()) {
			String controller = conn.getAttachment();
			if (controller != null) {
				JsonObject j = status(ac, controller);
				send(conn, frame(controller, 23, ac.id, desKey(ac.pub), j.toString()));
			}
		}
	}

	/** 空调在别处（遥控器、别的手机）开关机：改它的状态并推送 23 */
	public synchronized void pushPower(String id, boolean on) throws Exception {
		Ac ac = acs.get(id);
		ac.control[5] = (byte) (on ? ac.control[5] | 0x80 : ac.control[5] & 0x7f);
		ac.cid++;
		ac.stateTime = now();
		pushStatus(id);
	}

	/** 断开所有 WebSocket 连接（如服务器重启） */
	public void closeWs() {
		for (WebSocket conn : ws.getConnections()) {
			conn.close();
		}
	}

	/** 45 空调下线 */
	public synchronized void pushOffline(String id) {
		acs.get(id).online = false;
		pushEmpty(45, id);
	}

	/** 46 空调上线 */
	public synchronized void pushOnline(String id) {
		acs.get(id).online = true;
		pushEmpty(46, id);
	}

	/** 47 远程绑定：空调进入家庭 */
	public synchronized void bindAc(String id, String familyId) {
		acs.get(id).familyId = familyId;
		pushEmpty(47, id);
	}

	/** 48 远程解绑：空调离开家庭 */
	public synchronized void unbindAc(String id) {
		acs.get(id).familyId = null;
		pushEmpty(48, id);
	}

	/** 49 空调换了公钥：推送 RChangePubKey，之后 WS 帧用新公钥 */
	public synchronized void changePub(String id, String newPub) throws Exception {
		Ac ac = acs.get(id);
		ac.pub = newPub;
		int time = (int) now();
		JsonObject j = new JsonObject();
		j.addProperty("controlled_id", ac.id);
		j.addProperty("mac", ac.mac);
		j.addProperty("pubKey", b64(StandInCrypto.des(bytes(newPub), rk.get(time % 64), true)));
		j.addProperty("time", "" + time);
		j.addProperty("send_time", "" + time);
		for (WebSocket conn : ws.getConnections()) {
			if (conn.getAttachment() != null) {
				send(conn, frame(conn.getAttachment(), 49, ac.id, rk0Key(), j.toString()));
			}
		}
	}

	private void pushEmpty(int sid, String id) {
		for (WebSocket conn : ws.getConnections()) {
			if (conn.getAttachment() != null) {
				send(conn, frame(conn.<String>getAttachment(), sid, id, null, null));
			}
		}
	}

	/* ******************************* HTTP ******************************* */

	private void serve(HttpExchange ex) {
		try {
			String name = ex.getRequestURI().getPath().substring("/service/controller/".length());
			String body;
			if (name.equals("ping")) {
				body = "ok";
			} else if (SERVICES.get(name) == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			} else {
				body = answer(name, form(read(ex.getRequestBody())));
			}
			byte[] out = bytes(body);
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private synchronized String answer(String name, Map<String, String> form) throws Exception {
		String sid = SERVICES.get(name);
		requests.add(name);
		JsonObject r = reply(sid, 0, "OK");
		String text = decrypt(form.get("contents"), form.get("flag1"), form.get("flag3"));
		if (text == null) {
			r = reply(sid, 1008, "密钥已过期或校验失败");
		} else {
			JsonObject q = JsonParser.parseString(text).getAsJsonObject();
			if (!sign(q).equals(str(q, "sign"))) {
				r = reply(sid, 1009, "签名错误");
			} else {
				r = handle(name, q, r);
			}
		}
		System.out.println("[云端替身] " + name + " -> " + r.get("code"));
		String json = r.toString();
		if (!encryptReplies) {
			return json + "&&0&&0";
		}
		int i = (int) (now() % 64);
		return b64(StandInCrypto.des(bytes(json), rk.get(i), true)) + "&&" + i + "&&1";
	}

	private JsonObject handle(String name, JsonObject q, JsonObject r) throws Exception {
		User u = sessions.containsKey(str(q, "session_id")) ? users.get(sessions.get(str(q, "session_id"))) : null;
		if (name.equals("Register")) {
			String id = "" + (++next);
			controllers.put(id, str(q, "mac"));
			r.addProperty("controller_id", id);
		} else if (name.equals("Auth")) {
			if (!controllers.containsKey(str(q, "controller_id"))) {
				return reply(r, 4033, "控制设备没有注册");
			}
			String key = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			authKeys.put(key, str(q, "controller_id"));
			r.addProperty("key", key);
			r.addProperty("session_id", "");
			r.addProperty("heart_time", heartTime);
			r.addProperty("wsip", "127.0.0.1");
			r.addProperty("wsport", "" + wsPort());
		} else if (name.equals("pub")) {
			if (!controllers.containsKey(str(q, "controller_id"))) {
				return reply(r, 4033, "控制设备没有注册");
			}
			int time = (int) now();
			String kid = "" + (++next);
			String pub = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
			pubs.put(kid, pub);
			r.addProperty("pubKey", b64(StandInCrypto.des(bytes(pub), rk.get(time % 64), true)));
			r.addProperty("time", "" + time);
			r.addProperty("kid", kid);
		} else if (name.equals("UserLogin")) {
			User l = users.get(str(q, "username"));
			if (!controllers.containsKey(str(q, "controller_id"))) {
				return reply(r, 4033, "控制设备没有注册");
			}
			if (l == null || !l.pass.equals(str(q, "userpassword"))) {
				return reply(r, 4031, "用户名或密码错误");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, l.name);
			r.addProperty("session_id", session);
			r.addProperty("user_id", l.id);
		} else if (name.equals("UserRegister")) {
			return register(q, r);
		} else if (name.equals("FindFamily")) {
			JsonArray list = new JsonArray();
			for (Family f : families.values()) {
				if (f.name.contains(str(q, "family_name"))) {
					JsonObject o = new JsonObject();
					o.addProperty("family_id", f.id);
					o.addProperty("family_name", f.name);
					list.add(o);
				}
			}
			r.add("list", list);
		} else if (name.equals("CollectionControl")) {
			for (JsonElement e : q.getAsJsonArray("list")) {
				collections.add(e.toString());
			}
		} else if (name.equals("ControlledRegister")) {
			Ac ac = null;
			for (Ac a : acs.values()) {
				if (a.mac.equals(str(q, "mac"))) {
					ac = a;
				}
			}
			if (ac == null) {
				User owner = null;
				for (User x : users.values()) {
					if (x.id.equals(str(q, "user_id"))) {
						owner = x;
					}
				}
				String fam = owner != null && !owner.families.isEmpty() ? owner.families.get(0) : null;
				String id = "" + (++next);
				while (acs.containsKey(id)) {
					id = "" + (++next);
				}
				ac = addAc(str(q, "mac"), id, str(q, "mac"), q.has("client_ver") ? str(q, "client_ver") : "3.0.0", fam);
			}
			r.addProperty("controlled_id", ac.id);
			r.addProperty("mac", ac.mac);
		} else if (name.equals("UserLogout")) {
			sessions.remove(str(q, "session_id"));
		} else if (u == null) {
			// 其余接口都要有效的 session
			return reply(r, 1007, "session已过期");
		} else if (name.equals("UserInfo")) {
			r.add("list", userInfo(u));
		} else {
			Ac ac = acs.get(str(q, "controlled_id"));
			if (ac == null || ac.familyId == null || !u.families.contains(ac.familyId)) {
				return reply(r, 4041, "没有这台空调");
			}
			if (!ac.online) {
				return reply(r, 4040, "空调不在线");
			}
			if (name.equals("GetStatus")) {
				return status(ac, str(q, "controller_id") != null ? str(q, "controller_id") : "");
			}
			return control(ac, q, r, "http", false);
		}
		return r;
	}

	/** 10：is_regfamily 为 "1"/"true" 时新建家庭和它的第一个用户；否则新建用户，给了家庭名就按家庭密码加入 */
	private JsonObject register(JsonObject q, JsonObject r) {
		String userName = str(q, "username");
		String familyName = str(q, "family_name") == null ? "" : str(q, "family_name");
		boolean newFamily = "1".equals(str(q, "is_regfamily")) || "true".equals(str(q, "is_regfamily"));
		if (userName == null || userName.equals("") || users.containsKey(userName)) {
			return reply(r, 4001, "用户名已存在");
		}
		Family join = null;
		for (Family f : families.values()) {
			if (f.name.equals(familyName)) {
				join = f;
			}
		}
		if (newFamily && join != null) {
			return reply(r, 4002, "家庭名已存在");
		}
		if (!newFamily && !familyName.equals("")
				&& (join == null || !join.pass.equals(str(q, "family_password")))) {
			return reply(r, 4003, "家庭不存在或家庭密码错误");
		}
		addUser(userName, str(q, "userpassword"));
		if (newFamily) {
			addFamily(familyName, str(q, "family_password"), userName);
		} else if (join != null) {
			users.get(userName).families.add(join.id);
		}
		return r;
	}

	private JsonArray userInfo(User u) {
		JsonArray list = new JsonArray();
		for (String fid : u.families) {
			JsonObject f = new JsonObject();
			f.addProperty("family_name", families.get(fid).name);
			f.addProperty("family_id", fid);
			JsonArray cl = new JsonArray();
			for (Ac ac : acs.values()) {
				if (fid.equals(ac.familyId)) {
					JsonObject c = new JsonObject();
					c.addProperty("controlled_type", ac.type);
					c.addProperty("controlled_id", ac.id);
					c.addProperty("name", ac.name);
					c.addProperty("ip", "");
					c.addProperty("mac", ac.mac);
					c.addProperty("isBind", true);
					c.addProperty("family_id", fid);
					c.addProperty("client_ver", ac.version);
					c.addProperty("pub", ac.pub);
					cl.add(c);
				}
			}
			f.add("controlledlist", cl);
			list.add(f);
		}
		return list;
	}

	/** 22（HTTP 或 WS）与 6（WS）：存下控制帧或设置帧，回复后向各 WS 推送 23 */
	private JsonObject control(Ac ac, JsonObject q, JsonObject r, String via, boolean setting) throws Exception {
		byte[] content = StandInCrypto.unhex(str(q, "content") == null ? "" : str(q, "content"));
		if (content.length != (setting ? 21 : 40)) {
			return reply(r, 4000, "内容错误");
		}
		if (setting) {
			ac.setting = content;
		} else {
			ac.control = content;
			ac.lastControl = q.toString();
			ac.lastVia = via;
		}
		ac.cid++;
		ac.stateTime = now();
		final String id = ac.id;
		new Thread() {
			public void run() {
				try {
					pushStatus(id);// 要等本次请求处理完、放开锁后才推送
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return r;
	}

	/** RGetStatus：content 为状态帧 hex（控制帧 0..4 + 00 00 00 + 控制帧 5..38 + 设置字节 + 补位，共 51 字节） */
	private JsonObject status(Ac ac, String controller) {
		byte[] s = new byte[51];
		System.arraycopy(ac.control, 0, s, 0, 5);
		System.arraycopy(ac.control, 5, s, 8, 34);
		s[42] = ac.setting[4];
		s[43] = ac.setting[11];
		System.arraycopy(ac.setting, 12, s, 44, 6);
		JsonObject r = reply("23", 0, "OK");
		r.addProperty("content", StandInCrypto.hex(s));
		r.addProperty("controlled_id", ac.id);
		r.addProperty("controller_id", controller);
		r.addProperty("cid", "" + ac.cid);
		r.addProperty("create_time", "" + ac.stateTime);
		r.addProperty("send_time", "" + now());
		return r;
	}

	/* ******************************* WebSocket ******************************* */

	private class Ws extends WebSocketServer {
		final CountDownLatch started = new CountDownLatch(1);

		Ws(int port) {
			super(new InetSocketAddress("127.0.0.1", port));
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
		}

		/**
		 * The WebSocket library's default answers every ping with a pong; this override keeps that
		 * only while silentPings is false, and otherwise drops the ping without a reply, leaving
		 * the connection open.
		 */
		@Override
		public void onWebsocketPing(WebSocket conn, Framedata f) {
			if (!silentPings) {
				super.onWebsocketPing(conn, f);
			}
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		/** "0|key" 或 "1|key"：key 是 Auth 发出的就回 1（已登录），否则回 0 */
		@Override
		public void onMessage(WebSocket conn, String message) {
			synchronized (StandInCloud.this) {
				requests.add("ws" + message.substring(0, Math.max(0, message.indexOf('|'))));
				String controller = authKeys.get(message.substring(message.indexOf('|') + 1));
				conn.setAttachment(controller);
				conn.send(new byte[] { (byte) (controller != null ? 1 : 0) });
			}
		}

		@Override
		public void onMessage(WebSocket conn, ByteBuffer message) {
			byte[] b = new byte[message.remaining()];
			message.get(b);
			try {
				receive(conn, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			ex.printStackTrace();
		}

		@Override
		public void onStart() {
			started.countDown();
		}
	}

	/** 应用发来的二进制帧：0..3 controlled_id 大端，4 service_id，8/9 校验，12..15 controller_id 小端，16.. 密文 */
	private synchronized void receive(WebSocket conn, byte[] b) throws Exception {
		String controller = conn.getAttachment();
		if (controller == null || b.length < 16) {
			return;
		}
		String id = "" + ByteBuffer.wrap(b, 0, 4).getInt();
		int sid = b[4] & 0xFF;
		byte[] cipher = Arrays.copyOfRange(b, 16, b.length);
		Ac ac = acs.get(id);
		requests.add("ws" + sid);
		if (ac == null || b[8] != xor(cipher, 0) || b[9] != xor(cipher, 1)) {
			System.out.println("[云端替身] WS 帧被丢弃：空调 " + id + " 未知或校验和不对");
			return;
		}
		String text = new String(strip(StandInCrypto.des(cipher, desKey(ac.pub), false)), StandardCharsets.UTF_8);
		JsonObject q = JsonParser.parseString(text).getAsJsonObject();
		JsonObject r = reply("" + sid, 0, "OK");
		if (!sign(q).equals(str(q, "sign"))) {
			r = reply(r, 1009, "签名错误");
		} else if (!ac.online) {
			r = reply(r, 4040, "空调不在线");
		} else if (sid == 22 || sid == 6) {
			r = control(ac, q, r, "ws", sid == 6);
		}
		System.out.println("[云端替身] WS " + sid + " -> " + r.get("code"));
		send(conn, frame(controller, sid, ac.id, desKey(ac.pub), r.toString()));
	}

	/** 发给应用的帧：0..3 controller_id 小端，4 service_id，5 标志 2，8/9 校验，12..15 controlled_id 小端，16.. 密文 */
	private byte[] frame(String controller, int sid, String id, String key, String json) {
		try {
			byte[] content = json == null ? new byte[0] : StandInCrypto.des(bytes(json), key, true);
			ByteBuffer buf = ByteBuffer.allocate(16 + content.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
			buf.putInt(Integer.parseInt(controller)).put((byte) sid).put((byte) 2).putShort((short) 0);
			buf.put(xor(content, 0)).put(xor(content, 1)).putShort((short) 0);
			buf.putInt(Integer.parseInt(id)).put(content);
			return buf.array();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void send(WebSocket conn, byte[] frame) {
		if (conn.isOpen()) {
			conn.send(frame);
		}
	}

	private static byte xor(byte[] b, int start) {
		byte x = 0;
		for (int i = start; i < b.length; i += 2) {
			x ^= b[i];
		}
		return x;
	}

	/* ******************************* 密钥与签名 ******************************* */

	/** 请求解密：kid "0" 用 rk0/rk0，否则用 kid 对应公钥配 rk0 或某个用户的私钥；明文 MD5 前 8 位须等于 flag3 */
	private String decrypt(String contents, String kid, String md5) throws Exception {
		List<String> keys = new ArrayList<String>();
		if ("0".equals(kid)) {
			keys.add(rk0Key());
		} else if (pubs.containsKey(kid)) {
			keys.add(StandInCrypto.md5(bytes(pubs.get(kid) + rk.get(0))).substring(0, 8));
			for (User u : users.values()) {
				keys.add(StandInCrypto.md5(bytes(pubs.get(kid) + privateKey(u.name, u.pass))).substring(0, 8));
			}
		}
		byte[] cipher = Base64.getDecoder().decode(contents);
		for (String key : keys) {
			byte[] plain = strip(StandInCrypto.des(cipher, key, false));
			if (StandInCrypto.md5(plain).substring(0, 8).equalsIgnoreCase(md5)) {
				return new String(plain, StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** Control.buildWANPrivateScret */
	static String privateKey(String name, String pass) throws Exception {
		String p = StandInCrypto.md5(bytes(StandInCrypto.md5(bytes(pass))));
		return StandInCrypto.md5(bytes(StandInCrypto.md5(bytes(name + p))));
	}

	/** WS 密钥：DesSecretKey(pub, P("admin","admin")) */
	private static String desKey(String pub) throws Exception {
		return StandInCrypto.md5(bytes(pub + privateKey("admin", "admin"))).substring(0, 8);
	}

	private String rk0Key() throws Exception {
		return StandInCrypto.md5(bytes(rk.get(0) + rk.get(0))).substring(0, 8);
	}

	/** GreeUtils.getSign：除 sign 外的字段按名排序，跳过数组，拼 key=value */
	static String sign(JsonObject q) throws Exception {
		StringBuilder a = new StringBuilder();
		for (Map.Entry<String, JsonElement> e : new TreeMap<String, JsonElement>(q.asMap()).entrySet()) {
			if (!e.getKey().equals("sign") && !e.getValue().isJsonArray()) {
				a.append(e.getKey()).append('=')
						.append(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		}
		String m = StandInCrypto.md5(bytes(a + SIGN_KEY)).substring(20, 32);
		return StandInCrypto.md5(bytes(m)).substring(12, 28);
	}

	/* ******************************* 小工具 ******************************* */

	private static JsonObject reply(String sid, int code, String message) {
		JsonObject r = new JsonObject();
		r.addProperty("service_id", sid);
		return reply(r, code, message);
	}

	private static JsonObject reply(JsonObject r, int code, String message) {
		r.addProperty("code", code);
		r.addProperty("message", message);
		r.addProperty("send_time", (int) now());
		return r;
	}

	private static String str(JsonObject q, String name) {
		JsonElement e = q.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** 去掉 DES 补位的 0 字节 */
	private static byte[] strip(byte[] b) {
		int n = b.length;
		while (n > 0 && b[n - 1] == 0) {
			n--;
		}
		return Arrays.copyOf(b, n);
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** 默认控制帧：关机、制冷、26℃ */
	static byte[] defaultControl() {
		byte[] b = new byte[40];
		byte[] head = { 0x7E, 0x7E, 0x25, 0x01, (byte) 0xAF, 0x10, (byte) 0xA0 };
		System.arraycopy(head, 0, b, 0, head.length);
		b[14] = (byte) 0x80;
		b[39] = sum(b, 2, 39);
		return b;
	}

	/** 默认设置帧：房间 3×3、高 2.8、噪声 22/29 */
	static byte[] defaultSetting() {
		byte[] b = { 0x7E, 0x7E, 0x12, 0x03, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0x28, 0x16, 0x1D, 0, 0, 0, 0 };
		b[20] = sum(b, 2, 20);
		return b;
	}

	private static byte sum(byte[] b, int from, int to) {
		int s = 0;
		for (int i = from; i < to; i++) {
			s += b[i] & 0xFF;
		}
		return (byte) s;
	}

	/**
	 * 命令行：httpPort wsPort 用户名 密码 [mac,controlled_id,名称,版本]...
	 * 例：18000 1234 demo 123456 a0b1c2d3e4f5,1001,客厅,3.0.0 a0b1c2d3e4f6,1002,卧室,2.1.0
	 * 要在项目根目录运行（rollkey 取自 src/main/res/values/arrays.xml）。
	 */
	public static void main(String[] args) throws Exception {
		StandInCloud c = start(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
		c.addUser(args[2], args[3]);
		String family = c.addFamily("我的家", "", args[2]);
		for (int i = 4; i < args.length; i++) {
			String[] a = args[i].split(",");
			c.addAc(a[0], a[1], a[2], a[3], family);
		}
		System.out.println("[云端替身] HTTP " + c.address() + "，WS 127.0.0.1:" + c.wsPort() + "/ws");
	}
}
