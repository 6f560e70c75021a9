/*
 * Builds and sends the app's requests to a cloud server over HTTP or a WS channel through
 * MessageControl, and to air conditioners on the local network over per-MAC TCPChannel objects
 * through SendPacket and Drvice. It also handles the replies that come back from those local
 * units. Local units are found by a UDP search and connected on port 6000. Each then goes through
 * a key handshake: a public key request, decryption of that key, a login with fixed credentials,
 * and derivation of a DES key kept per MAC. receivedPackets updates the application's shared maps
 * and previews and notifies the current screen through its rHandler. Static fields carry state
 * between calls: pending-confirmation bits that gate a reboot, and the firmware blocks and resend
 * timer of a running upgrade.
 */
package com.talveren.smart.business;

import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talveren.smart.R;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.activity.NetWorkActivity;
import com.talveren.smart.activity.SettingAirconditionActivity;
import com.talveren.smart.activity.WelcomeActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.bean.CAuth;
import com.talveren.smart.bean.CCollectionControl;
import com.talveren.smart.bean.CControlledRegister;
import com.talveren.smart.bean.CGetStatus;
import com.talveren.smart.bean.CRegister;
import com.talveren.smart.bean.CSendControl;
import com.talveren.smart.bean.CUserInfo;
import com.talveren.smart.bean.CUserLogin;
import com.talveren.smart.bean.CUserLogout;
import com.talveren.smart.bean.CWSAuth;
import com.talveren.smart.bean.Cpub;
import com.talveren.smart.bean.Rpub;
import com.talveren.smart.bean.lan.CAlertUserInfo;
import com.talveren.smart.bean.lan.CBind;
import com.talveren.smart.bean.lan.CFormatAC;
import com.talveren.smart.bean.lan.CGetNetSetting;
import com.talveren.smart.bean.lan.CLANUpgrade;
import com.talveren.smart.bean.lan.CLANUserLogin;
import com.talveren.smart.bean.lan.CLANUserLogout;
import com.talveren.smart.bean.lan.CLANpub;
import com.talveren.smart.bean.lan.CReboot;
import com.talveren.smart.bean.lan.CRegisterID;
import com.talveren.smart.bean.lan.CSearchAC;
import com.talveren.smart.bean.lan.CSetACName;
import com.talveren.smart.bean.lan.CSetting;
import com.talveren.smart.bean.lan.CUnBind;
import com.talveren.smart.bean.lan.RALLResponse;
import com.talveren.smart.bean.lan.RBind;
import com.talveren.smart.bean.lan.RChangePubKey;
import com.talveren.smart.bean.lan.RGetNetSetting;
import com.talveren.smart.bean.lan.RLANGetStatus;
import com.talveren.smart.bean.lan.RLANRegister;
import com.talveren.smart.bean.lan.RLANUpgrade;
import com.talveren.smart.bean.lan.RLANpub;
import com.talveren.smart.bean.lan.RSearchAC;
import com.talveren.smart.bean.lan.RStatusSynchronous;
import com.talveren.smart.bean.lan.RUnBind;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.bean.other.Family;
import com.talveren.smart.bean.other.UserCollection;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.net.TCPChannel;
import com.talveren.smart.net.UDPBroadcast;
import com.talveren.smart.utils.AirUpdateUtil;
import com.talveren.smart.utils.Base64;
import com.talveren.smart.utils.ByteUtil;
import com.talveren.smart.utils.Des;
import com.talveren.smart.utils.DeviceInfo;
import com.talveren.smart.utils.GreeTime;
import com.talveren.smart.utils.HeadUtil;
import com.talveren.smart.utils.JsonUtil;
import com.talveren.smart.utils.MD5ToText;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类作用 控制操作
 */
public class Control {

    public static String kid;
    /**
     * Set by sendNetworkSetting (OR 1) and setACName (OR 2), cleared by reply types 14 (AND 254)
     * and 11 (AND 253), and reset to 0 by sendGetNetSetting; e.g. sending both gives 3, reply 14
     * leaves 2, and reply 11 leaves 0, which triggers sendReboot.
     */
    private static int setNumFlag = 0;//位1 修改网络设置待确认  位2 修改名称待确认  全部确认后(为0)才重启
    /**
     * name and password are read by UserLogin instead of being passed in, so they must be filled
     * before it is called; an empty value stops the login with a toast.
     */
    public static String name;
    public static String password;
    /**
     * 固件升级前暂时存储升级文件信息用
     */
    public static byte[][] updateDate;
    /**
     * 空调升级各节点间通讯时候的定时器  用来定时重新发送失败指令
     * 每次重发定时器重置
     * 升级完成,升级失败,升级关闭,连接失败,认证失败,以上情况执行清除操作
     */
    private static Timer upDateTimer = null;

    /**
     * 广域网直联获取公钥命令
     *
     * @param baseActivity
     * @param user_id
     * @param controller_id
     */
    public static void WANPublicKey(BaseActivity baseActivity, String user_id, String controller_id) {
        // The request only carries the ids and the current timestamp; decodePublicKey later uses
        // the time field of an Rpub reply to choose the decryption key.
        Cpub cpub = new Cpub(user_id, controller_id, GreeTime.getTimestamp());
        MessageControl.send(baseActivity, cpub, Constant.Channel.HTTPCHANNEL);
    }

    /**
     * 解密广域网公钥或者局域网上来的公钥或者改变公钥的私钥
     *
     * @param rPublic
     * @param IsWAN
     * @param isChanged 是否为改变公钥的回复
     * @return
     */
    public static String decodePublicKey(Object rPublic, Boolean IsWAN, Boolean isChanged) {
        String publickey;
        if (isChanged) {
            RChangePubKey rPublicKey = (RChangePubKey) rPublic;
            // The reply's time picks one of 64 rolling keys from the rollkey resource array; e.g.
            // a time of "1000" gives 1000 % 64 = 40, so entry 40 is used. The time must parse as
            // an int, otherwise parseInt throws.
            int nowTime = Integer.parseInt(rPublicKey.getTime());
            // 时间戳对64取模
            nowTime %= 64;
            // 根据时间戳得到密钥
            String key = GreeApplication.baseActivity.getResources().getStringArray(R.array.rollkey)[nowTime];
            publickey = rPublicKey.getPubKey();
            // 用得到的密钥解密得到公钥
            try {
                // Only the first eight characters of the decrypted text are kept as the key; if
                // decryption throws, the trace is printed and the string that was not decrypted is
                // cut instead.
                publickey = Des.decryptDES(publickey, key, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OutPutMessage.outputSystem("改变公钥截取之前:" + publickey);
            publickey = publickey.substring(0, 8);
            OutPutMessage.outputSystem("改变公钥解密之后:" + publickey);
        } else if (IsWAN) {
            // Works like the other two branches, but reads the time from Rpub.getTime and passes
            // IsWAN, which is true here, as the decrypt flag.
            Rpub rPublicKey = (Rpub) rPublic;
            int nowTime = Integer.parseInt(rPublicKey.getTime());
            // 时间戳对64取模
            nowTime %= 64;
            // 根据时间戳得到密钥
            String key = GreeApplication.baseActivity.getResources().getStringArray(R.array.rollkey)[nowTime];
            publickey = rPublicKey.getPubKey();
            // 用得到的密钥解密得到公钥
            try {
                publickey = Des.decryptDES(publickey, key, IsWAN);
            } catch (Exception e) {
                e.printStackTrace();
            }
            publickey = publickey.substring(0, 8);
            OutPutMessage.outputSystem("解密之后:" + publickey);
        } else {
            // The LAN branch reads the time from send_time; receivedPackets reaches it with a
            // PUBLIC_KEY_LAN reply and stores the result in LANPubKeymap under the channel's MAC.
            RLANpub rPublicKey = (RLANpub) rPublic;
            int nowTime = Integer.parseInt(rPublicKey.getSend_time());
            // 时间戳对64取模
            nowTime %= 64;
            // 根据时间戳得到密钥
            String key = GreeApplication.baseActivity.getResources().getStringArray(R.array.rollkey)[nowTime];
            publickey = rPublicKey.getPubKey();
            // 用得到的密钥解密得到公钥
            try {
                publickey = Des.decryptDES(publickey, key, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OutPutMessage.outputSystem("公钥截取之前:" + publickey);
            publickey = publickey.substring(0, 8);
            OutPutMessage.outputSystem("解密之后:" + publickey);
        }
        return publickey;
    }

    /**
     * 类作用 发送给服务器信息登陆账号
     */
    public static void UserLogin(BaseActivity baseActivity) {

        if (name.equals("") || password.equals("")) {
            OutPutMessage.outPut(GreeApplication.baseActivity,
                    baseActivity.getResources().getString(R.string.show_userlogin_limit), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
            return;
        }
        // If the controller_id file cannot be read, the id stays empty after the trace is printed,
        // and the login is still sent.
        GreeApplication gApp = (GreeApplication) baseActivity.getApplication();

        String controller_id = "";

        try {
            controller_id = gApp.getFileIO().readFile("controller_id");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The WAN private key is derived from the same name and password and stored in the shared
        // privateKey field before the request goes out.
        GreeApplication.privateKey = buildWANPrivateScret(GreeApplication.baseActivity, name, password);
        CUserLogin cUserLogin = new CUserLogin(name, password, controller_id, GreeTime.getTimestamp());

        MessageControl.send(baseActivity, cUserLogin, Constant.Channel.HTTPCHANNEL);
    }

    /**
     * 登出账号 发送给服务器
     */
    public static void UserLogout(BaseActivity bActivity) {
        // Each id that cannot be read stays empty, and the logout is still sent with it.
        GreeApplication gApp = (GreeApplication) bActivity.getApplication();

        String controller_id = "";
        String session_id = "";
        String user_id = "";

        try {
            controller_id = gApp.getFileIO().readFile("controller_id");
            session_id = gApp.getFileIO().readFile("session_id");
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        CUserLogout userlogout = new CUserLogout(user_id, controller_id, session_id, GreeTime.getTimestamp());
        MessageControl.send(bActivity, userlogout, Constant.Channel.HTTPCHANNEL);

    }

    /**
     * md5 加密生成广域网秘钥
     */
    public static String buildWANPrivateScret(BaseActivity baseActivity, String name, String pass) {
        String PrivateScret = null;
        GreeApplication gApp = (GreeApplication) baseActivity.getApplication();

        // The key takes four MD5 passes, MD5(MD5(name + MD5(MD5(pass)))). The password is hashed
        // twice, appended to the user name, and the result is hashed twice more, so the same
        // credentials always rebuild the same key.
        String passwordBS = MD5ToText.MD5Encode(MD5ToText.MD5Encode(pass));
        String nameAndPass = name + passwordBS;
        PrivateScret = MD5ToText.MD5Encode(nameAndPass);
        return MD5ToText.MD5Encode(PrivateScret);
    }

    /**
     * md5 加密生成局域网秘钥
     *
     * @param mac
     * @param name
     * @param pass
     */
    public static void buildLANPrivateScret(String mac, String name, String pass) {
        // Uses the same derivation as buildWANPrivateScret, but stores the result in LANPriKeymap
        // keyed by MAC instead of returning it. receivedPackets calls it with fixed credentials
        // after a LAN login succeeds, then combines the value with the unit's public key into a
        // DES key.
        String PrivateScret;
        GreeApplication gApp = (GreeApplication) GreeApplication.baseActivity.getApplication();
        String passwordBS = MD5ToText.MD5Encode(MD5ToText.MD5Encode(pass));
        String nameAndPass = name + passwordBS;
        PrivateScret = MD5ToText.MD5Encode(nameAndPass);
        String privateKey = MD5ToText.MD5Encode(PrivateScret);
        GreeApplication.LANPriKeymap.put(mac, privateKey);
        OutPutMessage.outputSystem(mac + "局域网私钥成功" + "        并写入内存");

    }

    /**
     * 注册服务器
     **/
    public static void register(BaseActivity baseActivity) {
        OutPutMessage.outputSystem("新协议：控制设备注册请求");
        // Registration identifies this phone by its MAC address, serial number and model, with
        // controller type "1".
        CRegister cRegister = new CRegister(DeviceInfo.getMacAddress(baseActivity), DeviceInfo.getSerialNumber(), Build.MODEL, "1", GreeTime.getTimestamp());
        MessageControl.send(baseActivity, cRegister, Constant.Channel.HTTPCHANNEL);

    }

    /**
     * 认证服务器
     */
    public static void auth(BaseActivity baseActivity) {

        GreeApplication gApp = (GreeApplication) baseActivity.getApplication();
        String controller_id = "";
        try {
            controller_id = gApp.getFileIO().readFile("controller_id");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // An empty controller_id means this phone has not registered yet, so a registration is
        // sent instead of an authentication. A failed read also ends up here, because the id
        // starts empty.
        if (controller_id.equals("")) {
            register(baseActivity);
        } else {
            OutPutMessage.outPut(GreeApplication.baseActivity, "新协议：控制设备认证请求", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
            CAuth cAuth = new CAuth(controller_id, "1", GreeTime.getTimestamp());
            MessageControl.send(baseActivity, cAuth, Constant.Channel.HTTPCHANNEL);
        }

    }

    /**
     * WS认证或者重新认证
     *
     * @param baseActivity
     * @param HTTPRuturnKey
     * @param authOrReAuth  认证类型，作为proxy_key的前缀
     */
    public static void WSAuth(BaseActivity baseActivity, String HTTPRuturnKey, int authOrReAuth) {
        // The proxy key is the type, a bar, then the key from the HTTP reply; e.g. type 1 and key
        // "abc" give "1|abc". Unlike the other requests, this one goes over the WS channel.
        String proxy_key = authOrReAuth + "|" + HTTPRuturnKey;
        OutPutMessage.outputSystem("新协议：WS:" + authOrReAuth);
        CWSAuth cwsAuth = new CWSAuth(proxy_key);
        MessageControl.send(baseActivity, cwsAuth, Constant.Channel.WSCHANNEL);

    }

    /**
     * 获取用户名称
     */
    public static void getUserInfo(BaseActivity baseActivity) {

        GreeApplication gApp = (GreeApplication) baseActivity.getApplication();
        String session_id = "";
        String user_id = "";
        try {
            session_id = gApp.getFileIO().readFile("session_id");
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        CUserInfo cUserInfo = new CUserInfo(user_id, session_id, GreeTime.getTimestamp());
        MessageControl.send(baseActivity, cUserInfo, Constant.Channel.HTTPCHANNEL);
    }

    /**
     * 控制设备代理注册给被控制设备发送
     */
    public static void controlledRegister(GreeApplication gApp) {

        // receivedPackets writes the AgentRegistration file when a unit asks for agent
        // registration (service 30) and no id is stored for it yet; this method replays that saved
        // request to the server. If the file cannot be read, register stays null and nothing is
        // sent.
        RLANRegister register = null;
        try {
            register = JsonUtil.fromJsonString(gApp.getFileIO().readFile("AgentRegistration"), RLANRegister.class);
        } catch (IOException e) {
            //文件不存在或者其他
            e.printStackTrace();
        }
        if (register != null) {
            OutPutMessage.outputSystem("新协议   需要代理注册 开始代理注册");
            String session_id = "";
            String controller_id = "";
            String user_id = "";
            String mac = register.getMac();
            String controlled_type = register.getControlled_type();
            String sn = register.getSn();
            try {
                session_id = gApp.getFileIO().readFile("session_id");
                controller_id = gApp.getFileIO().readFile("controller_id");
                user_id = gApp.getFileIO().readFile("user_id");
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // The session, controller and user ids come from stored files, while the mac, type and
            // serial number come from the unit's own saved request.
            CControlledRegister cControlledRegister
                    = new CControlledRegister(controller_id, user_id, mac, controlled_type, sn, GreeTime.getTimestamp(),
                    session_id);
            MessageControl.send(GreeApplication.baseActivity, cControlledRegister, Constant.Channel.HTTPCHANNEL);
        }

    }


    /**
     * 发送指令
     */
    public static void sendOrder(BaseActivity baseActivity, String macORid) {

        // The unit must already be in the controlleds map under macORid. Its family id decides the
        // route, and "lan" means a direct TCP connection.
        GreeApplication gApp = (GreeApplication) baseActivity.getApplication();
        Controlled controlled = gApp.getControlleds().get(macORid);
        String family_id = controlled.getFamily_id();
        String controlled_id = controlled.getControlled_id();
        int channel;
        String controller_type = "1";
        String controller_id = "";
        String session_id = "";
        String user_id = "";
        try {
            controller_id = gApp.getFileIO().readFile("controller_id");
            session_id = gApp.getFileIO().readFile("session_id");
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        StringBuffer content = new StringBuffer();
        // The command bytes come from ByteOrder's current data and are sent as a hex string, two
        // characters per byte.
        byte[] temp = ByteOrder.getData();
        for (int i = 0; i < temp.length; i++) {
            content.append(ByteUtil.byteToHex(temp[i]));
        }
        StringBuffer previewHex = new StringBuffer(content.toString());
        // Inserting "000000" at character 10 places three zero bytes after the first five bytes.
        // The preview is parsed from this padded copy and replaced at once, while the unpadded
        // content is what gets sent.
        previewHex.insert(10, "000000");
        // 增加发送指令以后就更新预览值
        if (controlled.getMac() != null) {
            gApp.getPreviews().remove(controlled.getMac());
            gApp.getPreviews().put(controlled.getMac(), MessageControl.partialParse(ByteUtil.stringToByte(previewHex.toString())));
        }
        if (!controlled.getFamily_id().equals("lan")) {
            CSendControl cSendControl = new CSendControl(user_id, controller_id, controlled_id, controller_type, content.toString(),
                    GreeTime.getTimestamp(), Constant.EXOIR_TIME, session_id);

            // The cloud route depends on client_ver: a major part below 3 uses HTTP and 3 or above
            // uses WS, so "2.5.1" goes by HTTP and "3.0.0" by WS. A version without exactly three
            // dot-separated parts sends nothing, and a null version shows a tester toast.
            String c_ver = controlled.getClient_ver();
            if (c_ver != null) {
                String[] vers = c_ver.split("\\.");
                if (vers.length == 3) {
                    int ver1 = Integer.parseInt(vers[0]);
                    // 主版本号小于3走通道0，否则走通道2
                    if (ver1 < 3) {
                        channel = Constant.Channel.HTTPCHANNEL;
                    } else {
                        channel = Constant.Channel.WSCHANNEL;
                    }
                    MessageControl.send(baseActivity, cSendControl, channel);
                }
            } else {
                OutPutMessage.outPut(GreeApplication.baseActivity, "发送异常", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
            }
        } else {
            // LAN units are reached through the stored TCP channel under the same macORid.
            TCPChannel channel1 = gApp.getChannels().get(macORid);
            Drvice.sendLanOrder(channel1, user_id, controller_id, controlled_id, controller_type, content.toString()
                    , Constant.EXOIR_TIME, session_id);
        }
    }


    /**
     * 发送升级请求
     *
     * @param baseActivity
     */
    public static void sendACUpgradeWithMac(BaseActivity baseActivity, String mac, String target_ver, String size, String md5) {
        // The firmware file is read into updateDate before the upgrade request, because type 38
        // replies later index that array by block number. If the read fails, the request is not
        // sent.
        TCPChannel channel = (baseActivity.gApp.getChannels().get(mac));
        AirUpdateUtil airUpdateUtil = AirUpdateUtil.getInstanse(baseActivity);
        try {

            updateDate = airUpdateUtil.readContextFile();
        } catch (IOException e) {
            //文件读取异常：不发升级请求
            e.printStackTrace();
            return;
        }
        SendPacket.sendLANPacket(channel, new CLANUpgrade(target_ver, size, md5));

    }

    /**
     * 发送升级内容
     *
     * @param gapp
     * @param mac
     * @param by
     * @param receiver_pack_seq
     */
    public static void sendUpgradeDate(GreeApplication gapp, String mac, byte[] by, int receiver_pack_seq) {
        // Sends one firmware block over the unit's TCP channel; nothing happens if the channel map
        // or the unit's channel is missing.
        if (gapp.getChannels() == null) {
            return;
        }
        if (gapp.getChannels().get(mac) != null) {
            TCPChannel channel = gapp.getChannels().get(mac);
            int type = SendPacket.sendLANUpdatePacket(channel, by, receiver_pack_seq);
            if (GreeApplication.baseActivity != null) {
                // A result of -1 or -2 from sendLANUpdatePacket is handled the same way: a failure
                // toast, then AIR_UPDATE_FAIL to the screen so it stops the upgrade exchange.
                if (type == -1) {
                    OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.getResources().getString(R.string.show_ac_updataFaild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                    //关闭升级页面的通信
                    GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.AIR_UPDATE_FAIL);
                } else if (type == -2) {
                    OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.getResources().getString(R.string.show_ac_updataFaild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                    //关闭升级页面的通信
                    GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.AIR_UPDATE_FAIL);
                }
            }
        }
    }

    /**
     * 获取空调状态
     */
    public static void getStatus(BaseActivity baseActivity, String macORid) {
        // The route is cloud or LAN depending on the unit's family id; status for LAN units comes
        // back through receivedPackets and rStatus.
        GreeApplication gApp = (GreeApplication) baseActivity.getApplication();
        Controlled controlled = gApp.getControlleds().get(macORid);
        OutPutMessage.outputSystem(macORid + controlled);
        String user_id = "";
        String session_id = "";
        try {
            session_id = gApp.getFileIO().readFile("session_id");
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An unknown macORid is only logged.
        if (controlled == null) {
            OutPutMessage.outputSystem("----->10.30", "controlled is null   macORid  is  " + macORid);
        } else if (!controlled.getFamily_id().equals("lan")) {
            // For cloud units macORid itself is sent as the controlled id, whereas the LAN branch
            // looks up the unit's controlled_id.
            CGetStatus cGetStatus = new CGetStatus(user_id, macORid, "1", GreeTime.getTimestamp(), session_id);
            MessageControl.send(baseActivity, cGetStatus, Constant.Channel.HTTPCHANNEL);
        }
        //属于局域网
        else {
            OutPutMessage.outputSystem("----->10.14",
                    "是在Control的局域网中，macORid is " + macORid);
            String controlled_id = gApp.getControlleds().get(macORid).getControlled_id();

            OutPutMessage.outputSystem("----->11.19",
                    "gApp.getControlleds().get(macORid) is " + gApp.getControlleds().get(macORid));
            TCPChannel channel = gApp.getChannels().get(macORid);
            // A LAN unit without an open channel is only logged.
            if (channel != null) {
                SendPacket.sendLANPacket(channel, new CGetStatus(user_id, controlled_id, "1", GreeTime.getTimestamp(),
                        session_id));
            } else {
                OutPutMessage.outputSystem("12.11", "在获取局域网空调状态时channel空了");
            }
        }

    }

    /**
     * 发送采集汇总数据，
     *
     * @param baseActivity
     * @param macORid
     */
    public static void sendCollection(BaseActivity baseActivity, String macORid) {
        GreeApplication gApp = (GreeApplication) baseActivity.getApplication();
        Controlled controlled = gApp.getControlleds().get(macORid);
        String controller_id = "";
        try {
            controller_id = gApp.getFileIO().readFile("controller_id");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // As in sendOrder, the current ByteOrder data is hex-encoded. Here it goes into a one-item
        // collection list with the unit's MAC and a timestamp, and the controlled type falls back
        // to "1" when the unit has none.
        StringBuffer content = new StringBuffer();
        byte[] temp = ByteOrder.getData();
        for (int i = 0; i < temp.length; i++) {
            content.append(ByteUtil.byteToHex(temp[i]));
        }

        List<UserCollection> list = new ArrayList<UserCollection>();
        String controlledType = "1";
        if (controlled.getControlled_type() != null) {
            controlledType = controlled.getControlled_type();
        }

        list.add(new UserCollection(controlledType, controlled.getMac(), content.toString(),
                GreeTime.getTimestamp()));
        CCollectionControl cCollectionControl = new CCollectionControl(
                controller_id, list, GreeTime.getTimestamp());
        MessageControl.send(baseActivity, cCollectionControl, Constant.Channel.HTTPCHANNEL);

    }

    /**
     * Only keys that map to a known non-LAN unit get a status request, so every request here goes
     * over HTTP; LAN units and unknown keys are skipped.
     */
    public static void getWANPreview(NetWorkActivity networkActivity, String[] hasNetControleds) {
        OutPutMessage.outputSystem("----->9.17", "巡行到了getWANPreview（）");
        GreeApplication gApp = (GreeApplication) networkActivity.getApplication();
        Controlled controlled;
        for (String key : hasNetControleds) {
            controlled = gApp.getControlleds().get(key);
            if (controlled != null && !"lan".equals(controlled.getFamily_id())) {
                Control.getStatus(networkActivity, key);
            }
        }
    }

    /**
     * 发送广播udp
     */
    public static void sendBroadcast(final BaseActivity baseActivity, final GreeApplication gApp, final int times, final int interval) {
        // Runs on a new thread so that reading the user id and starting the UDP sends do not block
        // the caller; times and interval are passed to UDPBroadcast unchanged.
        new Thread() {
            public void run() {
                String user_id = "";
                try {
                    user_id = gApp.getFileIO().readFile("user_id");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                UDPBroadcast.getShareUDP().startSend(baseActivity, times, interval, new CSearchAC(user_id, GreeTime.getTimestamp()));
            }
        }.start();
    }

    /**
     * 发送网络设置给空调
     */
    public static void sendNetworkSetting(BaseActivity baseActivity, String mac, int net_type, String net_name, int net_mode,
                                          String net_key) {
        GreeApplication gApp = (GreeApplication) baseActivity.getApplication();
        String user_id = "";
        // Without an open channel nothing is sent and the flag is left as it was. A send sets bit
        // 1, so a later type 14 reply must clear it before the reboot.
        TCPChannel channel = gApp.getChannels().get(mac);
        if (channel != null) {
            String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
            try {
                user_id = gApp.getFileIO().readFile("user_id");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Drvice.sendNetworkSetting(channel, user_id, controlled_id, net_type, net_name, net_mode, net_key,
                    GreeTime.getTimestamp());
            setNumFlag = setNumFlag | 1;
        }
    }


    /**
     * 发送局域网登陆
     *
     * @param gApp
     * @param mac
     * @param user_name
     * @param passwd
     */
    public static void sendLANUserLogin(GreeApplication gApp, String mac, String user_name, String passwd) {
        // IP and sysname are always sent as null. The type 8 reply to this login is what triggers
        // the DES key derivation in receivedPackets.
        String IP = null;
        String sysname = null;
        String user_id = "";
        String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
        TCPChannel channel = gApp.getChannels().get(mac);
        try {
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendPacket.sendLANPacket(channel, new CLANUserLogin(user_id, controlled_id,
                user_name, passwd, IP, sysname, GreeTime.getTimestamp()));
    }

    /**
     * 获取局域网公钥
     *
     * @param gApp
     * @param mac
     */

    public static void getLanPublicKey(GreeApplication gApp, String mac) {
        // The public key request uses user id "0" instead of the stored one, and is only sent for
        // a known MAC. Its PUBLIC_KEY_LAN reply starts the login step.
        String user_id = "0";
        if (gApp.getControlleds().get(mac) != null) {
            String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
            TCPChannel channel = gApp.getChannels().get(mac);
            SendPacket.sendLANPacket(channel, new CLANpub(user_id, controlled_id, GreeTime.getTimestamp()));
            OutPutMessage.outputSystem("局域网发出去回去公钥结束===================");
        }
    }

    /**
     * 发送局域网登出
     *
     * @param gApp
     * @param mac
     * @param user_name
     * @param passwd
     */
    public static void sendLANUserLogout(GreeApplication gApp, String mac, String user_name, String passwd) {
        String IP = null;
        String sysname = null;
        // The user id stays null if the file cannot be read, as in sendAlertUserInfo,
        // sendFormatAC, sendGetNetSetting and setACName.
        String user_id = null;
        String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
        TCPChannel channel = gApp.getChannels().get(mac);
        try {
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendPacket.sendLANPacket(channel, new CLANUserLogout(user_id, controlled_id,
                user_name, passwd, IP, sysname, GreeTime.getTimestamp()));
    }


    /**
     * 修改用户名密码
     *
     * @param gApp
     * @param mac
     * @param user_name
     * @param passwd
     */
    public static void sendAlertUserInfo(GreeApplication gApp, String mac, String user_name, String passwd) {
        String user_id = null;
        String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
        TCPChannel channel = gApp.getChannels().get(mac);
        try {
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendPacket.sendLANPacket(channel, new CAlertUserInfo(user_id, controlled_id,
                user_name, passwd, GreeTime.getTimestamp()));
    }


    /**
     * 设置局域网保存温度
     *
     * @param baseActivity
     * @param macOrId
     * @param sendChannel  1 局域网TCP发送  2 经MessageControl通道2发送
     */
    public static void sendSetting(BaseActivity baseActivity, String macOrId, int sendChannel) {

        String userid = null;
        try {
            userid = baseActivity.gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The settings bytes come from ByteOrder.sendcoustomer and are hex-encoded. The TCP route
        // sends the unit's controlled_id, while the WS route sends macOrId as given; any other
        // sendChannel value sends nothing.
        StringBuffer content = new StringBuffer();
        byte[] temp = ByteOrder.sendcoustomer(baseActivity.gApp);
        for (int i = 0; i < temp.length; i++) {
            content.append(ByteUtil.byteToHex(temp[i]));
        }
        if (sendChannel == Constant.Channel.TCPCHANNEL) {
            String controlled_id = baseActivity.gApp.getControlleds().get(macOrId).getControlled_id();
            TCPChannel channel = baseActivity.gApp.getChannels().get(macOrId);
            SendPacket.sendLANPacket(channel, new CSetting(controlled_id, userid, content.toString()));
        } else if (sendChannel == Constant.Channel.WSCHANNEL) {
            MessageControl.send(baseActivity, new CSetting(macOrId, userid, content.toString()), sendChannel);
        }
    }


    /**
     * 重启空调
     **/
    public static void sendReboot(GreeApplication gApp, String mac) {
        // receivedPackets calls this once both pending bits of setNumFlag are cleared; a type 0
        // reply with message "OK" then reports a successful reboot to the screen.
        TCPChannel channel = gApp.getChannels().get(mac);
        SendPacket.sendLANPacket(channel, new CReboot(GreeTime.getTimestamp()));
    }

    /**
     * 绑定
     *
     * @param family_id 家庭ID
     */
    public static void sendBind(GreeApplication gApp, String mac, String family_id) {
        TCPChannel channel = gApp.getChannels().get(mac);
        String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
        // The bind result comes back as service id "03" in receivedPackets.
        SendPacket.sendLANPacket(channel, new CBind(controlled_id, family_id, GreeTime.getTimestamp()));
    }

    /**
     * 解绑
     */
    public static void sendUnBind(GreeApplication gApp, String mac) {
        TCPChannel channel = gApp.getChannels().get(mac);
        String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
        OutPutMessage.outputSystem("发送解绑请求");
        // The unbind result comes back as service id "33", and a failure code 101 as response type
        // 33.
        SendPacket.sendLANPacket(channel, new CUnBind(controlled_id, GreeTime.getTimestamp()));
    }

    /***
     * 恢复出厂设置
     */
    public static void sendFormatAC(GreeApplication gApp, String mac) {
        TCPChannel channel = gApp.getChannels().get(mac);
        String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
        String user_id = null;
        try {
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendPacket.sendLANPacket(channel, new CFormatAC(user_id, controlled_id, GreeTime.getTimestamp()));
    }

    /**
     * 获取空调设置的网络信息
     *
     * @param gApp
     * @param mac
     */
    public static void sendGetNetSetting(GreeApplication gApp, String mac) {
        TCPChannel channel = gApp.getChannels().get(mac);
        String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
        String user_id = null;
        try {
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        SendPacket.sendLANPacket(channel, new CGetNetSetting(user_id, controlled_id,
                GreeTime.getTimestamp()));
        // Fetching the network settings starts a new settings round, so both pending bits are
        // cleared here.
        setNumFlag = 0;
    }


    /**
     * 修改空调名称
     *
     * @param gApp
     * @param mac
     * @param newName
     */
    public static void setACName(GreeApplication gApp, String mac, String newName) {
        TCPChannel channel = gApp.getChannels().get(mac);
        String controlled_id = (gApp.getControlleds().get(mac)).getControlled_id();
        String user_id = null;
        try {
            user_id = gApp.getFileIO().readFile("user_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        OutPutMessage.outputSystem("修改空调名称开始");
        SendPacket.sendLANPacket(channel, new CSetACName(user_id, controlled_id,
                newName, GreeTime.getTimestamp()));
        // Sets bit 2 of setNumFlag, which a type 11 reply clears.
        setNumFlag = setNumFlag | 2;
    }


    /**
     * 发现空调，广播后收到的数据开始连接
     *
     * @param gApp
     * @param rSAC
     */
    public synchronized static void haveFndAC(final GreeApplication gApp, RSearchAC rSAC) {
        // Synchronized so that two replies for the same unit cannot both pass the duplicate check.
        // The search reply becomes a Controlled through a JSON round trip, so fields with matching
        // names carry over.
        String json = JsonUtil.toJsonString(rSAC);
        OutPutMessage.outputSystem("----->11.19", "In hanveFndAC " + json);
        final Controlled newControlled = JsonUtil.fromJsonString(json, Controlled.class);

        // A MAC already in the LAN family ends the method, so repeated broadcast replies never
        // open a second connection.
        for (int i = 0; i < gApp.getLanFamily().getControlledlist().size(); i++) {

            if (gApp.getLanFamily().getControlledlist().get(i).getMac().equals(newControlled.getMac())) {
                return;
            }
        }
        newControlled.setFamily_id("lan");
        newControlled.setBind(rSAC.getIsbind() == 1 ? true : false);
        (gApp.getLanFamily().getControlledlist()).add(newControlled);

        // The LAN family is put back into the family map after its list changes. The unit is added
        // to controlleds by MAC, which the send methods use for their lookups.
        gApp.getFamilys().remove("lan");
        gApp.getFamilys().put("lan", (gApp.getLanFamily()));
        gApp.getControlleds().put(newControlled.getMac(), newControlled);

        // An isconnect of 1 shows a toast naming the unit, but the connection is still attempted.
        if (rSAC.getIsconnect() == 1) {
            OutPutMessage.outPut(GreeApplication.baseActivity,
                    rSAC.getName() + GreeApplication.baseActivity.getResources().getString(R.string.show_ac_connBeyond),
                    Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
        }

        new Thread() {
            public void run() {
                try {
                    String ip = newControlled.getIp();
                    // The TCP connection is only opened for an address with four dot-separated
                    // parts, on port 6000. The channel is stored under the MAC before connect, so
                    // lookups by MAC find it; a null address raises the NullPointerException
                    // caught below.
                    String[] ips = ip.split("\\.");
                    if (ips.length == 4) {
                        TCPChannel tcp = new TCPChannel(SocketChannel.open(),
                                new InetSocketAddress(newControlled.getIp(), 6000),
                                2, newControlled.getMac(), gApp);
                        gApp.getChannels().put(newControlled.getMac(), tcp);
                        tcp.connect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    OutPutMessage.outputSystem("----->", e + "抛出空指针异常11");
                }
                // FIND_LAN_AC is posted whether or not the connection succeeded.
                GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.FIND_LAN_AC);
            }
        }.start();

    }

    /**
     * 局域网接受到回复信息
     * @param gApp
     * @param jsonObj
     * @param tcpChannel
     * @return
     */
    public static String receivedPackets(GreeApplication gApp, JsonObject jsonObj, TCPChannel tcpChannel) {
        // Each packet goes through two independent dispatches: first on its service_id, then on
        // response_type after the same JSON is parsed as RALLResponse, so one packet can be
        // handled by both. The method always returns null.
        OutPutMessage.outputSystem("局域网接收到：" + jsonObj.toString());
        String service_id = "";
        JsonElement service_ide = jsonObj.get("service_id");
        if (service_ide != null) {
            service_id = service_ide.getAsString();
        }
        // Service 30 is an agent registration request. A file named after the MAC holds the unit's
        // controlled id once it has been registered. The MAC is only used as a file name when
        // isPlainFileName accepts it; otherwise controlled_id stays null.
        if (service_id.equals("30")) {
            String controlled_id = null;
            String mac = jsonObj.get("mac").getAsString();
            if (isPlainFileName(mac)) {
                try {
                    controlled_id = gApp.getFileIO().readFile(mac);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            OutPutMessage.outputSystem("收到代理注册请求");
            OutPutMessage.outPut(GreeApplication.baseActivity, "收到代理注册请求", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
            // Without a stored id, the whole request is saved as AgentRegistration for
            // controlledRegister. With one, the id is sent back to the unit and the MAC file is
            // deleted, so it is not sent again.
            if (controlled_id == null || controlled_id.equals("")) {
                //不是用户添加的设备信息
                try {
                    gApp.getFileIO().writeFile(jsonObj.toString(), "AgentRegistration", 0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                OutPutMessage.outputSystem("有需要代理注册的设置已经注册成功发送给受控设备====================================");
                OutPutMessage.outPut(GreeApplication.baseActivity,
                        "有需要代理注册的设置已经注册成功发送给受控设备", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                TCPChannel channel = gApp.getChannels().get(mac);
                SendPacket.sendLANPacket(channel, new CRegisterID(controlled_id, GreeTime.getTimestamp()));
                try {
                    gApp.getFileIO().delFile(mac);
                } catch (IOException e) {
                    //删除文件失败或者不存在
                    e.printStackTrace();
                }
            }
        } else if (service_id.equals("35")) {
            OutPutMessage.outputSystem("收到：==" + jsonObj);
            OutPutMessage.outputSystem("----->10.14", "运行到了35中" + "  " + "RStatusSynchronous is" + jsonObj);
            // Service 35 pushes status without a request. Its content is wrapped in an
            // RLANGetStatus with a normal code, so it takes the same rStatus path as a requested
            // status, keyed by the channel's MAC.
            RStatusSynchronous rss = JsonUtil.fromJsonObject(jsonObj, RStatusSynchronous.class);

            String controller_id = "";
            try {
                controller_id = gApp.getFileIO().readFile("controller_id");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            rStatus(gApp, new RLANGetStatus(Constant.Code.NORMAL, "", rss.getContent(),null,Constant.SeverID.GET_STATUS,rss.getSend_time()), tcpChannel.getMac());
        } else if ("03".equals(service_id)) {

            RBind rb = JsonUtil.fromJsonObject(jsonObj, RBind.class);
            try {
                // The unit's name arrives Base64-encoded; invalid input throws a RuntimeException
                // and the name is replaced by a fixed placeholder.
                rb.setName(new String(Base64.decode(rb
                        .getName()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                rb.setName("异常名称");
            }
            //一起绑定的情况，到最后都给绑定成功的信号
            if (rb.getIsbind().equals("1")) {
                OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.getResources().getString(R.string.show_bind_success), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                OutPutMessage.outputSystem("发送绑定命令:" + GreeApplication.baseActivity);
                if (GreeApplication.baseActivity instanceof SettingAirconditionActivity) {
                    if (NetWorkActivity.now_controlled != null) {
                        if (rb.getControlled_id().equals(NetWorkActivity.now_controlled.getControlled_id())) {
                            GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.BINDING);
                        }
                    }
                } else {
                    GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.BINDING);
                }
                GreeApplication.bindchange = true;
            }
            if (rb.getIsbind().equals("0")) {
                OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.getResources().getString(R.string.show_bind_fail), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
            }
        } else if ("33".equals(service_id)) {
            OutPutMessage.outputSystem("收到解绑数据：" + jsonObj);
            RUnBind rub = JsonUtil.fromJsonObject(jsonObj, RUnBind.class);
            try {
                rub.setName(new String(Base64.decode(rub
                        .getName()), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                rub.setName("异常名称");
            }
            // Follows the same screen rule as binding, but here isbind "0" means success and "1"
            // failure.
            if (rub.getIsbind().equals("0")) {//0表示解绑成功
                OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.getResources().getString(R.string.show_unbind_success), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                OutPutMessage.outputSystem("发送解绑命令" + GreeApplication.baseActivity);
                if (GreeApplication.baseActivity instanceof SettingAirconditionActivity) {
                    if (NetWorkActivity.now_controlled != null) {
                        OutPutMessage.outputSystem(
                                "SettingAirconditionActivity页面" + "     "
                                        + rub.getControlled_id() + "   " + NetWorkActivity.now_controlled.toString()
                        );
                        if (rub.getControlled_id().equals(NetWorkActivity.now_controlled.getControlled_id())) {
                            GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.UNBINDING);
                        }
                    }
                } else {
                    GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.UNBINDING);
                }
                GreeApplication.bindchange = true;
            } else if (rub.getIsbind().equals("1")) {
                OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.getResources().getString(R.string.show_unbind_fail), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
            }
        }

        RALLResponse rAll = JsonUtil.fromJsonObject(jsonObj, RALLResponse.class);
        // A packet that does not parse as RALLResponse ends the method before the switch.
        if (rAll == null) {
            return null;
        }
        switch (rAll.getResponse_type()) {
            // Type 0 with message "OK" is the reboot acknowledgement.
            case 0:
                OutPutMessage.outputSystem("----->1.23", rAll.toString());
                if (rAll.getMessage().equals("OK")) {
                    OutPutMessage.outPut(GreeApplication.baseActivity, "收到了重启指令", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                    GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.AIR_REOOT_SUCCEED);
                }
                break;
            case 11: {
                if (rAll.getCode() == Constant.Code.NORMAL) {

                    // AND 253 clears bit 2, the pending name change. The unit in NetChangeMAC is
                    // only rebooted when no bit is left: a flag of 2 becomes 0 and triggers
                    // sendReboot, while 3 becomes 1 and waits for the network reply.
                    setNumFlag = setNumFlag & 253;
                    OutPutMessage.outputSystem("----->1.23", "收到了修改名字成功的指令" + setNumFlag + "  " + GreeApplication.NetChangeMAC);
                    if (setNumFlag == 0 && GreeApplication.NetChangeMAC != null) {
                        OutPutMessage.outputSystem("----->1.23", "收到11，准备重启");
                        sendReboot(gApp, GreeApplication.NetChangeMAC);
                    }
                    OutPutMessage.outputSystem("修改空调名称成功");
                }
            }
            break;
            case 14: {
                if (rAll.getCode() == Constant.Code.NORMAL) {
                    // AND 254 clears bit 1, the pending network change: 3 becomes 2 and waits for
                    // the name reply, while 1 becomes 0 and triggers the reboot.
                    setNumFlag = setNumFlag & 254;
                    OutPutMessage.outputSystem("----->1.23", "收到了修改网络设置成功的指令" + setNumFlag + "  " + GreeApplication.NetChangeMAC);
                    if (setNumFlag == 0 && GreeApplication.NetChangeMAC != null) {
                        OutPutMessage.outputSystem("----->1.23", "收到14，准备重启");
                        sendReboot(gApp, GreeApplication.NetChangeMAC);
                    }
                }
            }
            break;
            case 19: {
                String strUTF8 = null;
                String strGB2312 = null;
                String strGBK = null;
                try {
                    // The three decoded strings, and the name's length and hex form, are only
                    // logged; rGetNetSetting gets the settings parsed again from the original
                    // JSON.
                    strUTF8 = URLDecoder.decode(jsonObj.toString(), "UTF-8");
                    strGB2312 = URLDecoder.decode(jsonObj.toString(), "GB2312");
                    strGBK = URLDecoder.decode(jsonObj.toString(), "GBK");
                } catch (UnsupportedEncodingException e) {
                    OutPutMessage.outputSystem("----->", "转码出错了");
                    e.printStackTrace();
                }
                OutPutMessage.outputSystem("转换utf8后" + strUTF8);
                OutPutMessage.outputSystem("转换GB2312后" + strGB2312);
                OutPutMessage.outputSystem("转换GBK后" + strGBK);
                RGetNetSetting bean = JsonUtil.fromJsonObject(jsonObj, RGetNetSetting.class);
                OutPutMessage.outputSystem("----------------------------> 收到长度" + bean.getName().getBytes().length);
                OutPutMessage.outputSystem("---------------------------->收到  转换16进制后" + HeadUtil.str2HexStr(bean.getName()));
                rGetNetSetting(gApp, JsonUtil.fromJsonObject(jsonObj, RGetNetSetting.class));

            }
            break;
            case Constant.SeverID.GET_STATUS: {
                // The MAC is taken from the channel the reply arrived on, not from the reply
                // itself.
                rStatus(gApp, JsonUtil.fromJsonObject(jsonObj, RLANGetStatus.class), tcpChannel.getMac());
            }
            break;
            case 33:
                OutPutMessage.outputSystem("局域网接收到33" + rAll);
                // Type 33 with code 101 reports a failed unbind to the screen.
                if (rAll.getCode() == 101) {
                    OutPutMessage.outputSystem("局域网接收到33000000000000" + GreeApplication.baseActivity.getClass().getName());
                    GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.UNBINDING_FAIL);
                }
                break;
            case 38: {
                OutPutMessage.outputSystem("----->1.23", "收到38回复" + rAll);
                //每次重发定时器重置
                /**
                 * 升级完成,升级失败,升级关闭,连接失败,认证失败,以上情况执行清除操作
                 * */
                if (upDateTimer != null) {
                    // Every type 38 reply cancels the pending resend and failure timers first.
                    // Timely replies therefore keep the upgrade going, and only 4 seconds without
                    // a reply after a block mark it as failed.
                    upDateTimer.cancel();
                    upDateTimer = null;
                }
                if (rAll.getCode() == Constant.Code.NORMAL) {
                    RLANUpgrade rgrade = JsonUtil.fromJsonObject(jsonObj, RLANUpgrade.class);
                    OutPutMessage.outputSystem("----->1.23", rgrade.toString());
                    // The reply's block number indexes updateDate, so sendACUpgradeWithMac must
                    // have filled it; e.g. block 5 sends updateDate[5]. When showUpdateProgress is
                    // set, the block number goes to the screen in arg1 as progress.
                    final byte[] blockData = updateDate[rgrade.getBlock()];
                    if (rgrade.getMessage().equals("OK")) {
                        if (GreeApplication.showUpdateProgress) {
                            Message msg = new Message();
                            msg.arg1 = rgrade.getBlock();
                            msg.what = Constant.Message.AIR_UPDATE_ING;
                            GreeApplication.baseActivity.rHandler.sendMessage(msg);
                        }
                        if (tcpChannel != null) {
                            sendUpgradeDate(gApp, tcpChannel.getMac(), blockData, rgrade.getBlock());
                        }
                        // For blocks below 254, a new timer resends the same block after 2 seconds
                        // (only while controlledMAC is set) and posts AIR_UPDATE_FAIL after 4
                        // seconds. The next type 38 reply cancels both, and block 254 and above
                        // get no timer.
                        if (rgrade.getBlock() < 254) {
                            // 2秒后重发当前块，4秒后仍未收到回复则判定升级失败
                            upDateTimer = new Timer();
                            // The tasks capture blockData and rgrade from this reply, so the
                            // resend repeats exactly the block this reply named.
                            upDateTimer.schedule(new TimerTask() {
                                public void run() {
                                    OutPutMessage.outputSystem("----->1.23", "升级中，执行了重发" + rgrade.getBlock());
                                    if (GreeApplication.controlledMAC != null) {
                                        sendUpgradeDate(gApp, tcpChannel.getMac(), blockData, rgrade.getBlock());
                                    }
                                }
                            }, 2000);
                            upDateTimer.schedule(new TimerTask() {
                                public void run() {
                                    OutPutMessage.outputSystem("----->1.23", "升级中，执行了重发也失败了~~判定升级失败" + rgrade.getBlock());
                                    GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.AIR_UPDATE_FAIL);
                                }
                            }, 4000);
                        }

                    } else if (rgrade.getMessage().equals("Upgrade End")) {
                        // "Upgrade End" reports success and closes the upgrade screen's exchange
                        // with AIR_UPDATE_FINISH.
                        OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.
                                getResources().getString(R.string.show_ac_updataSuccess), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.AIR_UPDATE_FINISH);
                    } else if (rgrade.getMessage().equals("Upgrade Init Fault!")) {
                        OutPutMessage.outputSystem("----->1.23", "空调升级失败");
                        OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.
                                getResources().getString(R.string.show_ac_updataFaild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.AIR_UPDATE_FAIL);
                    }
                } else if (rAll.getCode() == 1001) {
                    // Code 1001 with "Upgrade Init Fault!" is treated as a failed upgrade, the
                    // same as under a normal code.
                    RLANUpgrade rgrade = JsonUtil.fromJsonObject(jsonObj, RLANUpgrade.class);
                    if (rgrade.getMessage().equals("Upgrade Init Fault!")) {
                        OutPutMessage.outputSystem("----->1.23", "空调升级失败");
                        OutPutMessage.outPut(GreeApplication.baseActivity, GreeApplication.baseActivity.
                                getResources().getString(R.string.show_ac_updataFaild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.AIR_UPDATE_FAIL);
                    }
                }

            }
            break;


        case 8:
            {
                // A successful LAN login derives the private key from the fixed credentials
                // "admin"/"admin", then combines it with the public key stored earlier under the
                // same MAC into a DES key in LANKeymap. Only when both keys exist does it start
                // the heartbeat, request status and report success; otherwise nothing further
                // happens.
                if (rAll.getCode() == Constant.Code.NORMAL) {   //登陆成功---->创建des key
                    OutPutMessage.outputSystem(tcpChannel.getMac() + "局域网登录成功         开始创建私钥");
                    buildLANPrivateScret(tcpChannel.getMac(), "admin", "admin");//创建局域网私钥   默认账号密码
                    String pub = GreeApplication.LANPubKeymap.get(tcpChannel.getMac());
                    String pri = GreeApplication.LANPriKeymap.get(tcpChannel.getMac());
                    OutPutMessage.outputSystem("局域网用户登录成功  开始创建DES key");

                    if (pri != null && pub != null) {
                        String des = SendPacket.DesSecretKey(pub, pri);

                        GreeApplication.LANKeymap.put(tcpChannel.getMac(), des);
                        OutPutMessage.outPut(GreeApplication.baseActivity, "局域网" + tcpChannel.getMac()
                                + "DES成功 开始获取状态", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
                        tcpChannel.sendHeartbeat();//开启心跳保活
                        getStatus(GreeApplication.baseActivity, tcpChannel.getMac());
                        GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.LAN_USERLOGIN_SUCCEE);
                    }
                    // 登陆失败
                } else {
                    // A failed login only notifies the screen, and no keys change.
                    GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.LAN_USERLOGIN_FAIL);
                }
            }
            break;
            case Constant.SeverID.PUBLIC_KEY_LAN: {
                OutPutMessage.outputSystem("局域网获取公钥结束");
                //根据mac，获取公钥
                if (rAll.getCode() == Constant.Code.NORMAL) {   //获取成功
                    // A successful reply's key is decrypted by the LAN branch of decodePublicKey
                    // (time-chosen rolling key, first eight characters) and stored in
                    // LANPubKeymap. The login with fixed credentials is sent next, and its type 8
                    // reply completes the handshake.
                    RLANpub rpub = JsonUtil.fromJsonObject(jsonObj, RLANpub.class);
                    String pub = rpub.getPubKey();
                    OutPutMessage.outputSystem("局域网获取公钥成功解密之前：" + pub);
                    Base64.decode(pub);
                    pub = decodePublicKey(rpub, false, false);
                    OutPutMessage.outputSystem(tcpChannel.getMac() + "局域网获取公钥成功" + pub + "   并写入内存中");
                    // mac   pub
                    GreeApplication.LANPubKeymap.put(tcpChannel.getMac(), pub);
                    // 公钥存好后开始登陆，登陆成功后再生成DES key

                    OutPutMessage.outputSystem("局域网" + tcpChannel.getMac() + "开始登陆   ");
                    sendLANUserLogin(gApp, tcpChannel.getMac(), "admin", "admin");
                }
            }
            break;

            default:
                break;
        }// end switch

        return null;

    }

    /**
     * Accepts only a non-empty single file name, rejecting ".", "..", names with / or \, and
     * anything File.getName would shorten; e.g. "c8f742" passes while "../x" and "a/b" do not.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && name.length() > 0
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && new File(name).getName().equals(name);
    }

    /**
     * A normal code stores the reply in the application's shared rGetNetSetting field before
     * posting success, so the screen can read it from there. Any other code posts failure, and a
     * null or wrong-type response is ignored.
     */
    private static void rGetNetSetting(GreeApplication gApp, Object response) {
        if (response != null && (response instanceof RGetNetSetting)) {
            RGetNetSetting rGetNetSetting = (RGetNetSetting) response;
            if (rGetNetSetting.getCode() == Constant.Code.NORMAL) {
                GreeApplication.rGetNetSetting = rGetNetSetting;
                GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.GET_NET_SETTING_SUCCEED);
            } else {
                GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.GET_NET_SETTING_FAIL);
            }
        }

    }

    /**
     * Empty content only shows a tester toast. Otherwise the hex content becomes bytes, and if the
     * currently controlled MAC ends with this MAC the bytes also go to ByteOrder.RecvACFuncPack2.
     */
    private static void rStatus(GreeApplication gApp, Object response, String mac) {
        if (response != null
                && (response instanceof RLANGetStatus)) {
            RLANGetStatus rGetStatus = (RLANGetStatus) response;
            if (rGetStatus.getContent().equals("")) {
                OutPutMessage.outPut(GreeApplication.baseActivity, "状态码为空", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
            } else {
                byte[] b = ByteUtil.stringToByte(rGetStatus.getContent());
                if (GreeApplication.controlledMAC != null && GreeApplication.controlledMAC.endsWith(mac)) {
                    OutPutMessage.outputSystem("==========================mac");
                    ByteOrder.RecvACFuncPack2(b, -1, 4, null, null);
                }

                // Both branches replace the MAC's preview with partialParse of the bytes. With
                // waitControl off, the list screen is told to refresh; with it on, only the
                // currently controlled unit marks the connection up and posts GETLANINFO_SUCCEED.
                if (!GreeApplication.waitControl) {
                    //没有点on更新局域网Previews
                    OutPutMessage.outputSystem("没有点on更新局域网Previews");
                    if (mac != null) {
                        gApp.getPreviews().remove(mac);
                        gApp.getPreviews().put(mac, MessageControl.partialParse(b));
                        GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.GET_PREVIEW);
                    }
                } else {
                    //点on更新局域网Previews
                    OutPutMessage.outputSystem("点on更新局域网Previews");
                    gApp.getPreviews().remove(mac);
                    gApp.getPreviews().put(mac, MessageControl.partialParse(b));
                    if (GreeApplication.controlledMAC != null && GreeApplication.controlledMAC.endsWith(mac)) {
                        GreeApplication.netWorkIsconn = true;
                        GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.GETLANINFO_SUCCEED);
                    }
                }

            }
        }
    }

    /**
     * 局域网空调异常断开函数
     */
    public synchronized static void removeLanAC(GreeApplication gApp, String mac) {
        OutPutMessage.outputSystem("=======:"+Thread.currentThread().getName());
        Log.w("网络异常断开", "清除异常断开空调信息-开始");
        // Synchronized like haveFndAC, so discovery and removal never change the shared maps at
        // the same time. Nothing is cleared while inBlack is set or when the MAC is null.
        if (GreeApplication.inBlack || mac == null) {
            Log.w("网络异常断开", "清除异常断开空调信息-在后台终止");
            return;
        }
        // If the lost unit is the one being controlled, the user is sent back to NetWorkActivity
        // unless already there or on WelcomeActivity. The control MAC and connection flag are then
        // cleared.
        if (mac.equals(GreeApplication.controlledMAC)) //该空调有可能没有点on
        {
            if (!((GreeApplication.baseActivity instanceof NetWorkActivity) || (GreeApplication.baseActivity instanceof WelcomeActivity))) {
                GreeApplication.endControl = true;
                GreeApplication.baseActivity.screenManager.enterActivity(GreeApplication.baseActivity, NetWorkActivity.class, "removeLan");
            }
            GreeApplication.controlledMAC = null;
            GreeApplication.netWorkIsconn = false;
        }

        // The unit leaves controlleds, then every family is searched by MAC. In cloud families,
        // matching entries leave listAll and their preview keyed by controlled id; in the LAN
        // family, the entry itself is removed from the list.
        gApp.getControlleds().remove(mac);
        //移除相关的state
        for (int j = 0; j < gApp.getFamilys().keySet().toArray().length; j++) {
            Family faily = gApp.getFamilys().get(gApp.getFamilys().keySet().toArray()[j]);

            for (int i = 0; i < faily.getControlledlist().size(); i++) {
                Controlled c = faily.getControlledlist().get(i);
                if (c.getMac().equals(mac)) {
                    if (!c.getFamily_id().equals("lan")) {
                        for (int k = 0; k < GreeApplication.listAll.size(); k++) {
                            Controlled c2 = GreeApplication.listAll.get(k);
                            if (c2.getControlled_id().equals(c.getControlled_id())) {
                                GreeApplication.listAll.remove(c2);
                            }
                        }
                        gApp.getPreviews().remove(c.getControlled_id());
                    } else {
                        gApp.getFamilys().get(gApp.getFamilys().keySet().toArray()[j]).getControlledlist().remove(i);
                    }
                }
            }
        }
        Log.w("网络异常断开", "清除异常断开空调信息-完成");
        GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.GET_PREVIEW);
        // The channel is removed after the screen is told to refresh. If this unit was being
        // upgraded, the resend timer is cancelled and the upgrade is reported as failed, as when a
        // type 38 reply never arrives.
        gApp.getChannels().remove(mac);
        //当前正在升级的空调断开连接,升级释放
        if (mac.equals(GreeApplication.nowUpdateAir)) {
            /**升级完成,升级失败,升级关闭,连接失败,认证失败,以上情况执行清除操作*/
            if (upDateTimer != null) {
                upDateTimer.cancel();
                upDateTimer = null;
            }
            GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.AIR_UPDATE_FAIL);
        }
    }

    /**
     * 广域网空调异常断开函数
     */
    public synchronized static void removeWanAC(GreeApplication gApp, String id) {
        // Cloud counterpart of removeLanAC: nothing is done while inBlack is set. Otherwise,
        // unless the screen is NetWorkActivity or WelcomeActivity, control ends, a log line is
        // written to external storage and the user returns to NetWorkActivity. controlledID and
        // the connection flag are cleared in both cases.
        Log.w("广域网网络异常断开", "清除异常断开空调信息 -开始");
        if (GreeApplication.inBlack) {
            Log.w("广域网网络异常断开", "清除异常断开空调信息-在后台终止");
            return;
        }
        if (!((GreeApplication.baseActivity instanceof NetWorkActivity) || (GreeApplication.baseActivity instanceof WelcomeActivity))) {
            GreeApplication.endControl = true;
            try {
                gApp.getFileIO().writeSDFile("广域网");
            } catch (IOException e) {
                //写入日志异常
                e.printStackTrace();
            }
            GreeApplication.baseActivity.screenManager.enterActivity(GreeApplication.baseActivity, NetWorkActivity.class, null);
        }
        GreeApplication.controlledID = null;
        GreeApplication.netWorkIsconn = false;
        GreeApplication.baseActivity.rHandler.sendEmptyMessage(Constant.Message.GET_PREVIEW);
    }
}
