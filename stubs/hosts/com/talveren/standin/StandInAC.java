/*
 * Stand-in, not part of the app: plain stand-ins for the air conditioners this machine lacks, for the
 * app's own LAN code to run against (tests, and the start command). Each AC has a name, MAC, controlled
 * id, version (client_ver) and its own 127.0.0.x address. The search listener (UDP 988 on
 * searchAddress) answers every search for every AC from a socket bound to that AC's address; each AC
 * keeps one session per TCP connection on port 6000 of its address: public key (40), LAN login (8),
 * heartbeat (2), status (23), control frame (22, answered by a status push 35), settings frame (6),
 * net settings (19), network settings (014), rename (11), admin user/password, bind (03), unbind (33),
 * reboot (0), factory reset (15), firmware upgrade (38) and the AC-initiated agent registration (30).
 * Its state starts from its own defaults and changes only through what the app sends, or through the
 * push methods a test calls.
 *
 * Run on its own: java com.talveren.standin.StandInAC name,mac,id,version,address ...
 * (from the project root, so that src/main/res/values/arrays.xml gives the rollkey table).
 */
package com.talveren.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInAC {

	/** Where the search listener is bound (GreeApplication.broadcastAdd in runs and tests). */
	public static String searchAddress = "127.0.0.1";
	/** The private half of the key between the public key and the LAN login (SendPacket, HeadUtil). */
	public static String loginSeed = "DES_SEED_PLACEHOLDER";
	/** How long a reboot or a factory reset keeps an AC away. */
	public static long rebootMillis = 1500;

	static final int SEARCH_PORT = 988;
	static final int TCP_PORT = 6000;
	/** The pre-public-key key of the app's sends (SendPacket.sendLANPacket). */
	static final String FIRST_KEY = "changeme";

	private static final List<Ac> acs = new CopyOnWriteArrayList<Ac>();
	private static DatagramSocket search;
	private static List<String> rollkeys;
	private static final Random random = new Random();

	private StandInAC() {
	}

	/** Starts the search listener and the given ACs. */
	public static synchronized void start(List<Ac> list) throws Exception {
		if (rollkeys == null) {
			rollkeys = StandInCrypto.rollkeys();
			if (rollkeys.size() < 64) {
				rollkeys = null;
				throw new IllegalStateException("rollkey table (src/main/res/values/arrays.xml) not found");
			}
		}
		if (search == null) {
			search = new DatagramSocket(null);
			search.setReuseAddress(true);
			search.bind(new InetSocketAddress(searchAddress, SEARCH_PORT));
			final DatagramSocket s = search;
			daemon("StandInAC search", new Runnable() {
				public void run() {
					searchLoop(s);
				}
			});
		}
		for (Ac ac : list) {
			ac.open();
			acs.add(ac);
		}
	}

	/** Stops every AC and the search listener. */
	public static synchronized void stop() {
		for (Ac ac : acs) {
			ac.close();
		}
		acs.clear();
		if (search != null) {
			search.close();
			search = null;
		}
	}

	/** The running AC with this MAC, or null. */
	public static Ac get(String mac) {
		for (Ac ac : acs) {
			if (ac.mac.equals(mac)) {
				return ac;
			}
		}
		return null;
	}

	public static void main(String[] args) throws Exception {
		List<Ac> list = new ArrayList<Ac>();
		for (String arg : args) {
			String[] p = arg.split(",");
			list.add(new Ac(p[0], p[1], p[2], p[3], p[4]));
		}
		if (list.isEmpty()) {
			System.err.println("usage: StandInAC name,mac,id,version,address ...");
			return;
		}
		start(list);
		for (Ac ac : list) {
			System.out.println("StandInAC " + ac.name + " " + ac.mac + " id " + ac.id + " ver " + ac.version
					+ " at " + ac.address + ":" + TCP_PORT);
		}
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- search

	private static void searchLoop(DatagramSocket s) {
		byte[] buf = new byte[2048];
		while (!s.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				s.receive(p);
				byte[] data = Arrays.copyOf(p.getData(), p.getLength());
				if (data.length < 8 || (data[0] & 0xff) != 0x3e || (data[1] & 0xff) != 0x3e) {
					continue;
				}
				int len = (data[2] & 0xff) | (data[3] & 0xff) << 8;
				String text = decrypt(Arrays.copyOfRange(data, 8, Math.min(data.length, 8 + len)),
						StandInCrypto.LAN_KEY);
				if (text == null) {
					continue;
				}
				for (Ac ac : acs) {
					ac.answerSearch(p.getAddress(), p.getPort());
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	// ---------------------------------------------------------------- framing and keys

	/** HeadUtil.addHead: 3E 3E, length LE, checksum LE, 00 01, payload. */
	static byte[] frame(byte[] payload) {
		byte[] p = new byte[payload.length + 8];
		p[2] = (byte) payload.length;
		p[3] = (byte) (payload.length >> 8);
		p[7] = 1;
		System.arraycopy(payload, 0, p, 8, payload.length);
		int sum = 0;
		for (byte b : p) {
			sum += b & 0xff;
		}
		p[0] = 0x3e;
		p[1] = 0x3e;
		p[4] = (byte) sum;
		p[5] = (byte) (sum >> 8);
		return p;
	}

	/** DES text of a JSON object, or null. */
	static String decrypt(byte[] cipher, String key) {
		if (key == null || cipher.length == 0 || cipher.length % 8 != 0) {
			return null;
		}
		try {
			String text = new String(StandInCrypto.des(cipher, key, false), StandardCharsets.UTF_8).trim();
			if (text.startsWith("{") && text.endsWith("}")) {
				JsonParser.parseString(text).getAsJsonObject();
				return text;
			}
		} catch (Exception e) {
			// not this key
		}
		return null;
	}

	/** SendPacket.DesSecretKey: the first 8 chars of MD5(pub + pri). */
	static String desKey(String pub, String pri) {
		try {
			return StandInCrypto.md5((pub + pri).getBytes(StandardCharsets.UTF_8)).substring(0, 8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Control.buildLANPrivateScret: MD5(MD5(name + MD5(MD5(pass)))). */
	static String lanPrivate(String name, String pass) {
		try {
			String p = md5(md5(pass));
			return md5(md5(name + p));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(String s) throws Exception {
		return StandInCrypto.md5(s.getBytes(StandardCharsets.UTF_8));
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static String str(JsonObject j, String name) {
		JsonElement e = j.get(name);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	/** The frames' last byte: the sum of bytes 2 .. length-2. */
	static void checksum(byte[] f) {
		int sum = 0;
		for (int i = 2; i < f.length - 1; i++) {
			sum += f[i] & 0xff;
		}
		f[f.length - 1] = (byte) sum;
	}

	// ---------------------------------------------------------------- one AC

	public static final class Ac {
		private final String mac;
		private final String address;
		private final String[] defaults;
		private String name;
		private String id;
		private String version;

		// 状态：最后一个控制帧（ByteOrder.getData 的 40 字节）和设置帧（sendcoustomer 的 21 字节）
		private byte[] control;
		private byte[] setting;
		private int netType;
		private String netName;
		private int netMode;
		private String netKey;
		private String userName;
		private String userPasswd;
		private boolean bound;
		private String familyId;
		private String controllerId;
		private int reboots;
		private volatile int logins, mutedHeartbeats;
		private int resets;
		private boolean badMd5;
		private volatile boolean badChecksum;
		private volatile boolean splitWrites;
		private String upgradeVersion;
		private int lostBlock = -1;
		private int lostTimes;

		// 升级中
		private int upSize;
		private String upMd5;
		private int upNext = -1;
		private ByteArrayOutputStream upData;

		private ServerSocket server;
		private DatagramSocket udp;
		private volatile boolean open;
		private final List<Session> sessions = new CopyOnWriteArrayList<Session>();

		public Ac(String name, String mac, String id, String version, String address) {
			this.mac = mac;
			this.address = address;
			this.defaults = new String[] { name, id };
			reset();
			this.version = version;
		}

		/** 恢复出厂：名称、id、网络、管理员、绑定和状态回到默认。 */
		private synchronized void reset() {
			name = defaults[0];
			id = defaults[1];
			control = new byte[] { 0x7e, 0x7e, 0x25, 0x01, (byte) 0xaf, 0x10, (byte) 0xa0, 0, 0, 0, 0, 0, 0, 0,
					(byte) 0x80, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			checksum(control);
			setting = new byte[] { 0x7e, 0x7e, 0x12, 0x03, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 0x28, 0x16, 0x1d, 0, 0,
					0, 0 };
			checksum(setting);
			// 连接路由器（net_type 0），WPA2-PSK AES（net_mode 9）
			netType = 0;
			netName = "Home-WiFi";
			netMode = 9;
			netKey = "12345678";
			userName = "admin";
			userPasswd = "admin";
			bound = false;
			familyId = "";
			controllerId = "";
		}

		// ------------------------------------------------ state for tests

		public String getName() {
			return name;
		}

		public String getMac() {
			return mac;
		}

		public String getId() {
			return id;
		}

		public String getVersion() {
			return version;
		}

		public String getAddress() {
			return address;
		}

		public synchronized boolean isPower() {
			return (control[5] & 0x80) != 0;
		}

		/** 0 AUTO, 1 COOL, 2 DRY, 3 FAN, 4 HEAT. */
		public synchronized int getMode() {
			return (control[5] >> 4) & 7;
		}

		/** Set temperature in whole °C (16 + step). */
		public synchronized int getTemperature() {
			return 16 + ((control[6] >> 4) & 0x0f);
		}

		public synchronized int getFan() {
			return control[19];
		}

		/** The last control frame, hex. */
		public synchronized String getControl() {
			return StandInCrypto.hex(control);
		}

		/** The last settings frame, hex. */
		public synchronized String getSetting() {
			return StandInCrypto.hex(setting);
		}

		public int getNetType() {
			return netType;
		}

		public String getNetName() {
			return netName;
		}

		public int getNetMode() {
			return netMode;
		}

		public String getNetKey() {
			return netKey;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserPasswd() {
			return userPasswd;
		}

		public boolean isBound() {
			return bound;
		}

		public String getFamilyId() {
			return familyId;
		}

		public String getControllerId() {
			return controllerId;
		}

		public int getReboots() {
			return reboots;
		}

		/** LAN logins so far, over all connections. */
		public int getLogins() {
			return logins;
		}

		/** The next `count` heartbeats go unanswered (the link is up but the AC is silent). */
		public void muteHeartbeats(int count) {
			mutedHeartbeats = count;
		}

		public int getResets() {
			return resets;
		}

		/** True while some connection has passed the LAN login. */
		public boolean isLoggedIn() {
			for (Session s : sessions) {
				if (s.loggedIn) {
					return true;
				}
			}
			return false;
		}

		/** The next upgrade reports a bad MD5 ("Upgrade Init Fault!"). */
		public void setBadMd5(boolean badMd5) {
			this.badMd5 = badMd5;
		}

		/** Frames sent from now on carry a wrong checksum (the app must refuse them). */
		public void setBadChecksum(boolean badChecksum) {
			this.badChecksum = badChecksum;
		}

		/** Frames sent from now on go out in two writes, 100 ms apart (a packet split across two reads). */
		public void setSplitWrites(boolean splitWrites) {
			this.splitWrites = splitWrites;
		}

		/** The next `times` packets of upgrade block `block` are lost: neither taken nor answered. */
		public synchronized void loseBlock(int block, int times) {
			lostBlock = block;
			lostTimes = times;
		}

		/** The version a good upgrade leaves; null keeps the version. */
		public void setUpgradeVersion(String upgradeVersion) {
			this.upgradeVersion = upgradeVersion;
		}

		// ------------------------------------------------ changes made at the AC (remote control, panel)

		public void pushPower(boolean on) {
			synchronized (this) {
				control[5] = (byte) (on ? control[5] | 0x80 : control[5] & 0x7f);
			}
			pushStatus();
		}

		public void pushMode(int mode) {
			synchronized (this) {
				control[5] = (byte) ((control[5] & 0x8f) | (mode & 7) << 4);
			}
			pushStatus();
		}

		public void pushTemperature(int celsius) {
			synchronized (this) {
				control[6] = (byte) ((control[6] & 0x0f) | ((celsius - 16) & 0x0f) << 4);
				control[11] = (byte) (control[11] & ~0x08);
			}
			pushStatus();
		}

		public void pushFan(int fan) {
			synchronized (this) {
				control[5] = (byte) ((control[5] & ~3) | Math.min(fan, 3));
				control[19] = (byte) Math.min(fan, 5);
			}
			pushStatus();
		}

		/** Sets the masked bits of one control-frame byte (a change at the AC's panel) and pushes the status. */
		public void pushControl(int index, int mask, int bits) {
			synchronized (this) {
				control[index] = (byte) ((control[index] & ~mask) | (bits & mask));
			}
			pushStatus();
		}

		/** Sets one settings-frame byte at the AC and pushes the status. */
		public void pushSetting(int index, int value) {
			synchronized (this) {
				setting[index] = (byte) value;
			}
			pushStatus();
		}

		/** Service 30: the AC asks the app to register it with the cloud (agent registration). */
		public void pushAgentRegistration() {
			JsonObject j = new JsonObject();
			j.addProperty("service_id", "30");
			j.addProperty("controlled_id", id);
			j.addProperty("mac", mac);
			j.addProperty("sn", "SN" + mac);
			j.addProperty("controlled_type", "1");
			j.addProperty("client_ver", version);
			j.addProperty("protocol_ver", "0.01");
			j.addProperty("batch", "1");
			j.addProperty("model", "standin");
			j.addProperty("send_time", now());
			j.addProperty("response_type", 30);
			j.addProperty("message", "");
			pushAll(j);
		}

		/** Pushes the status (service 35) to every logged-in connection. */
		public void pushStatus() {
			JsonObject j = new JsonObject();
			j.addProperty("service_id", "35");
			j.addProperty("controlled_id", id);
			j.addProperty("controlled_type", "1");
			j.addProperty("controller_id", controllerId);
			j.addProperty("controller_type", "1");
			j.addProperty("content", status());
			j.addProperty("client_ver", version);
			j.addProperty("protocol_ver", "0.01");
			j.addProperty("send_time", now());
			j.addProperty("response_type", 35);
			j.addProperty("code", 0);
			j.addProperty("message", "");
			pushAll(j);
		}

		private void pushAll(JsonObject j) {
			for (Session s : sessions) {
				if (s.loggedIn) {
					s.send(j);
				}
			}
		}

		/**
		 * Status as RecvACFuncPack2 reads it: control[0..4], 00 00 00, control[5..38] (index 8..41),
		 * settings bytes 4, 11..17 (index 42..49), checksum: 51 bytes.
		 */
		synchronized String status() {
			byte[] s = new byte[51];
			System.arraycopy(control, 0, s, 0, 5);
			System.arraycopy(control, 5, s, 8, 34);
			s[42] = setting[4];
			System.arraycopy(setting, 11, s, 43, 7);
			checksum(s);
			return StandInCrypto.hex(s);
		}

		// ------------------------------------------------ sockets

		private synchronized void open() throws IOException {
			if (open) {
				return; // a second reboot's wake-up finds the port already back
			}
			if (udp == null) {
				udp = new DatagramSocket(new InetSocketAddress(address, 0));
			}
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(address, TCP_PORT));
			open = true;
			final ServerSocket ss = server;
			daemon("StandInAC " + mac, new Runnable() {
				public void run() {
					while (!ss.isClosed()) {
						try {
							Socket socket = ss.accept();
							Session s = new Session(Ac.this, socket);
							sessions.add(s);
							daemon("StandInAC " + mac + " " + socket.getPort(), s);
						} catch (IOException e) {
							// closed
						}
					}
				}
			});
		}

		private void drop() {
			open = false;
			try {
				server.close();
			} catch (IOException e) {
				// ignore
			}
			for (Session s : sessions) {
				s.close();
			}
		}

		/** Unplugs this AC: drops its connections, closes its port and no longer answers searches. */
		public void close() {
			drop();
			if (udp != null) {
				udp.close();
			}
		}

		/** Drops every connection, stays away rebootMillis, comes back. */
		private void restart() {
			daemon("StandInAC reboot " + mac, new Runnable() {
				public void run() {
					try {
						Thread.sleep(300);
						drop();
						Thread.sleep(rebootMillis);
						synchronized (StandInAC.class) {
							if (acs.contains(Ac.this)) {
								open();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

		void answerSearch(InetAddress to, int port) throws IOException {
			if (!open) {
				return;
			}
			JsonObject j = new JsonObject();
			j.addProperty("code", 0);
			j.addProperty("message", "OK");
			j.addProperty("response_type", "1");
			j.addProperty("ip", address);
			j.addProperty("isbind", bound ? 1 : 0);
			j.addProperty("mac", mac);
			j.addProperty("name", Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8)));
			j.addProperty("send_time", now());
			j.addProperty("controlled_id", id);
			j.addProperty("HW", 0);
			j.addProperty("zone", 8);
			j.addProperty("system", "standin");
			j.addProperty("release_time", "2015-01-01");
			j.addProperty("client_ver", version);
			j.addProperty("isconnect", 0);
			try {
				byte[] p = frame(StandInCrypto.des(j.toString().getBytes(StandardCharsets.UTF_8),
						StandInCrypto.LAN_KEY, true));
				udp.send(new DatagramPacket(p, p.length, to, port));
			} catch (Exception e) {
				throw new IOException(e);
			}
		}

		// ------------------------------------------------ requests

		void handle(Session s, JsonObject j) {
			String sid = str(j, "service_id");
			String content = str(j, "content");
			if ("40".equals(sid)) {
				s.pub = randomPub();
				int t = (int) (System.currentTimeMillis() / 1000);
				JsonObject r = reply(40, 0);
				try {
					r.addProperty("pubKey", Base64.getEncoder().encodeToString(StandInCrypto.des(
							s.pub.getBytes(StandardCharsets.UTF_8), rollkeys.get(t % 64), true)));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				r.addProperty("send_time", String.valueOf(t));
				s.send(r);
				s.pubSent = true;
			} else if (j.has("md5") || "38".equals(sid)) {
				upgradeStart(s, j);
			} else if (!s.loggedIn && s.pubSent && (j.has("user_name") || j.has("passwd") || "8".equals(sid)
					|| "08".equals(sid))) {
				// 局域网登录：应用固定用 admin/admin
				s.send(reply(8, 0));
				s.key = desKey(s.pub, lanPrivate("admin", "admin"));
				s.loggedIn = true;
				logins++;
			} else if (j.has("user_name")) {
				userName = unescape(str(j, "user_name"));
				String pass = j.has("passwd") ? str(j, "passwd") : str(j, "user_passwd");
				if (pass != null) {
					userPasswd = pass;
				}
			} else if (content != null && content.toUpperCase().startsWith("7E7E2501")) {
				synchronized (this) {
					control = StandInCrypto.unhex(content);
				}
				pushStatus();
			} else if (content != null && content.toUpperCase().startsWith("7E7E1203")) {
				synchronized (this) {
					setting = StandInCrypto.unhex(content);
				}
				pushStatus();
			} else if ("02".equals(sid) || "2".equals(sid)) {
				if (mutedHeartbeats > 0) {
					mutedHeartbeats--;
				} else {
					s.send(reply(2, 0));
				}
			} else if ("23".equals(sid)) {
				JsonObject r = reply(23, 0);
				r.addProperty("content", status());
				s.send(r);
			} else if ("19".equals(sid)) {
				JsonObject r = reply(19, 0);
				r.addProperty("name", Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8)));
				r.addProperty("net_type", netType);
				r.addProperty("net_name", netName);
				r.addProperty("net_mode", netMode);
				r.addProperty("net_key", netKey);
				r.addProperty("user_name", userName);
				r.addProperty("user_passwd", userPasswd);
				s.send(r);
			} else if ("11".equals(sid)) {
				name = new String(Base64.getMimeDecoder().decode(str(j, "device_name")), StandardCharsets.UTF_8);
				s.send(reply(11, 0));
			} else if ("014".equals(sid) || "14".equals(sid)) {
				netType = j.get("net_type").getAsInt();
				netName = str(j, "net_name");
				netMode = j.get("net_mode").getAsInt();
				netKey = str(j, "net_key");
				s.send(reply(14, 0));
			} else if ("0".equals(sid)) {
				reboots++;
				s.send(reply(0, 0));
				restart();
			} else if ("15".equals(sid)) {
				resets++;
				reset();
				restart();
			} else if ("03".equals(sid) || "3".equals(sid)) {
				bound = true;
				familyId = str(j, "family_id");
				controllerId = str(j, "controller_id");
				s.send(bindResult("03", 3, "1"));
			} else if ("33".equals(sid)) {
				bound = false;
				familyId = "";
				s.send(bindResult("33", 33, "0"));
			} else if ("1".equals(sid)) {
				// 云端注册后的受控设备 id
				id = str(j, "controlled_id");
			}
		}

		private JsonObject bindResult(String sid, int type, String isbind) {
			JsonObject r = reply(type, 0);
			r.addProperty("service_id", sid);
			r.addProperty("client_ver", version);
			r.addProperty("protocol_ver", "0.01");
			r.addProperty("controlled_type", "1");
			r.addProperty("controlled_id", id);
			r.addProperty("name", Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8)));
			r.addProperty("family_id", familyId);
			r.addProperty("controller_id", controllerId);
			r.addProperty("isbind", isbind);
			return r;
		}

		// ------------------------------------------------ firmware upgrade

		private synchronized void upgradeStart(Session s, JsonObject j) {
			upSize = j.has("size") ? j.get("size").getAsInt() : 0;
			upMd5 = str(j, "md5");
			upData = new ByteArrayOutputStream();
			if (upSize <= 0 || upSize > 300 * 1024) {
				upNext = -1;
				s.send(upgradeReply(1001, "Upgrade Init Fault!", 0));
				return;
			}
			upNext = 0;
			s.send(upgradeReply(0, "OK", 0));
		}

		/** One block of HeadUtil.addUpdateHead: body = 01 00 00 00, seq LE, len LE, data. */
		synchronized void upgradeBlock(Session s, byte[] body) {
			int seq = (body[4] & 0xff) | (body[5] & 0xff) << 8;
			int len = (body[6] & 0xff) | (body[7] & 0xff) << 8;
			if (upNext < 0 || seq != upNext) {
				return; // 重发的块，已收过
			}
			if (seq == lostBlock && lostTimes > 0) {
				lostTimes--;
				return;
			}
			int n = Math.min(Math.min(len, body.length - 8), upSize - upData.size());
			upData.write(body, 8, n);
			upNext++;
			if (upData.size() < upSize) {
				s.send(upgradeReply(0, "OK", upNext));
				return;
			}
			upNext = -1;
			String md5;
			try {
				md5 = StandInCrypto.md5(upData.toByteArray());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			if (badMd5 || !md5.equalsIgnoreCase(upMd5)) {
				s.send(upgradeReply(1001, "Upgrade Init Fault!", 0));
			} else {
				if (upgradeVersion != null) {
					version = upgradeVersion;
				}
				s.send(upgradeReply(0, "Upgrade End", 0));
			}
		}

		private JsonObject upgradeReply(int code, String message, int block) {
			JsonObject r = reply(38, code);
			r.addProperty("message", message);
			r.addProperty("block", block);
			r.addProperty("client_ver", version);
			return r;
		}

		private JsonObject reply(int type, int code) {
			JsonObject r = new JsonObject();
			r.addProperty("response_type", type);
			r.addProperty("code", code);
			r.addProperty("message", "OK");
			r.addProperty("send_time", now());
			return r;
		}
	}

	private static String randomPub() {
		String chars = "0123456789abcdefghijklmnopqrstuvwxyz";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** HeadUtil.convert writes each char as \\uXXXX; read them back. */
	static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
				i += 5;
			} else {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- one connection

	static final class Session implements Runnable {
		private final Ac ac;
		private final Socket socket;
		private OutputStream out;
		private long lastWrite;
		volatile String pub;
		volatile boolean pubSent;
		volatile boolean loggedIn;
		/** After the login: DesSecretKey(pub, P("admin","admin")). */
		volatile String key;

		Session(Ac ac, Socket socket) {
			this.ac = ac;
			this.socket = socket;
		}

		public void run() {
			try {
				out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[8];
				while (true) {
					in.readFully(head);
					if ((head[0] & 0xff) != 0x3e || (head[1] & 0xff) != 0x3e) {
						break;
					}
					byte[] body = new byte[(head[2] & 0xff) | (head[3] & 0xff) << 8];
					in.readFully(body);
					if (head[6] == 1) {
						ac.upgradeBlock(this, body);
						continue;
					}
					String text = null;
					for (String k : new String[] { key, pub == null ? null : desKey(pub, loginSeed), FIRST_KEY, StandInCrypto.LAN_KEY }) {
						text = decrypt(body, k);
						if (text != null) {
							break;
						}
					}
					if (text != null) {
						ac.handle(this, JsonParser.parseString(text).getAsJsonObject());
					}
				}
			} catch (IOException e) {
				// connection closed
			} finally {
				close();
			}
		}

		/** One packet per write, at least 60 ms apart, in the key the app reads with now. */
		synchronized void send(JsonObject j) {
			String k = loggedIn ? key : pubSent ? desKey(pub, loginSeed) : StandInCrypto.LAN_KEY;
			try {
				byte[] p = frame(StandInCrypto.des(j.toString().getBytes(StandardCharsets.UTF_8), k, true));
				if (ac.badChecksum) {
					p[4] ^= 1;
				}
				long wait = lastWrite + 60 - System.currentTimeMillis();
				if (wait > 0) {
					Thread.sleep(wait);
				}
				if (ac.splitWrites) {
					out.write(p, 0, p.length / 2);
					out.flush();
					Thread.sleep(100);
					out.write(p, p.length / 2, p.length - p.length / 2);
				} else {
					out.write(p);
				}
				out.flush();
				lastWrite = System.currentTimeMillis();
			} catch (Exception e) {
				close();
			}
		}

		void close() {
			ac.sessions.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
