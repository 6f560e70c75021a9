/*
 * Lists air conditioners grouped by family, merging those found by a LAN broadcast with those from
 * a wide-area query. From that list the screen drives user login and logout, joining a unit's
 * Wi-Fi from a scanned QR code, network settings, reboot and firmware upgrade. Work runs on
 * background threads or Timer tasks, and results come back as messages to rHandler (or rDESHandler
 * for DES expiry), which update dialogs, static flags on the application class and the list
 * adapter. searchAC is the central refresh: it sets canSeach false, and the CLOSE_DIALOG posted
 * six seconds later requests wide-area previews and sets canSeach true again.
 */
package com.talveren.smart.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.application.NetworkchangeBroadcastReceiver;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.bean.other.Family;
import com.talveren.smart.business.Control;
import com.talveren.smart.common.NetListAdapter;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.net.TCPChannel;
import com.talveren.smart.utils.GreeUtils;
import com.talveren.smart.utils.NetworkControl;
import com.talveren.smart.view.ExitAppDialog;
import com.talveren.smart.widget.AirUpdateDialogWidget;
import com.talveren.smart.widget.LoginDialogWidget;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 空调网络
 */
public class NetWorkActivity extends BaseActivity {

    /** 广域网局域网ExpandableListView */
    private ExpandableListView netListView;
    /** 底部布局 */
    private LinearLayout bottomlayout;
    /** 刷新按钮  */
    private Button netMobileBtn;
    /** 用户登入按钮 */
    private Button newUser;
    /** 用户登入flag */
    boolean isSesssionExist = false;
    /** 广域网局域网列表适配器 */
    private NetListAdapter wanAdapter;
    /** 用户登录对话框 */
    private LoginDialogWidget dialog;
    /** 扫一扫按钮  */
    private Button scanlifeBT;
    /** 扫一扫 登入提示对话框  */
    private ProgressDialog QRDialog;
    /** 重启按钮  */
    private Button rebootBT;

    /**
     * Firmware upgrade progress dialog, created once in getViews and scaled 0..255. Whether it is
     * showing also decides if BINDING, UNBINDING and CONN_NOTIFICATION_UP may start a new search.
     */
    private ProgressDialog updateDialog;

    /**
     * Spinner shown by searchAC. It is closed by CLOSE_DIALOG, by the GET_NET_SETTING_* messages,
     * by DES_ERROR or in onStop.
     */
    private ProgressDialog searchDialog;

    /**
     * Six-second one-shot timer from searchAC that posts CLOSE_DIALOG. It is cancelled and nulled
     * wherever searchDialog is closed early, so no late CLOSE_DIALOG fires.
     */
    private Timer myTimer;

    /**
     * Fifteen-second login timeout that posts USERLOGIN_FAIL with obj "loginTimer". Each login
     * result handler cancels and nulls it.
     */
    private Timer loginTimer;

    /**
     * Exit dialog created in onBackPressed; kept here so onStop and searchAC can close it.
     */
    private AlertDialog backDialog;

    /**
     * Spinner shown while the two-step login (public key, then login) is in progress.
     */
    private ProgressDialog userLoginDialog;

    /**
     * "Connecting" spinner opened by WAIT_CONTROL and guarded by a five-second timeout.
     */
    private ProgressDialog waitDialog;

    /**
     * False while a search is in progress (set in searchAC). It becomes true again on
     * CLOSE_DIALOG, OUTERNET_FAIL or onPause, and the refresh button, startSearch and several
     * handlers check it before searching.
     */
    private boolean canSeach = true;

    /**
     * Set when onResume has just started a search, so the next focus gain in onWindowFocusChanged
     * does not search a second time; that method clears it.
     */
    private boolean seachStart = false;

    /** 空调升级提示对话框 */
    private AirUpdateDialogWidget quitUpdateDialog;

    private Button FactoryBt;

    private Button okBt;

    /** 注册监听网络改变广播 */
    NetworkchangeBroadcastReceiver mNetworkStateReceiver;
    /** 监听网络状态是否改变 */
    private boolean isNetChange = false;
    /**
     * The "msg" intent extra read in onResume. The value "removeLan" makes startSearch return true
     * whatever the other flags say.
     */
    String isRemoveLanAC;
    /**
     * True after a QR scan has joined the unit's Wi-Fi. In that state searchAC shows a different
     * message and starts no six-second timer, and LAN_USERLOGIN_SUCCEE requests the unit's network
     * settings and then clears it.
     */
    private boolean twoDimensionCode = false;

    public static final int REFRESH = 2432;

    public static final int REFRESH_POWER = 2433;

    /**
     * Application object assigned in getViews. It holds the channel and controlled maps, the
     * families and the file IO used for session and user ids.
     */
    private GreeApplication gApp;

    /**
     * Static reference to the device the user last picked. It is set by onChildClick and, in the
     * QR flow, by LAN_USERLOGIN_SUCCEE.
     */
    public static Controlled now_controlled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net);
        screenManager.addActivityToStack(this);
        // getViews assigns gApp and creates the four reused ProgressDialogs; everything below,
        // including the handlers, assumes they are non-null.
        getViews();
        setListeners();

        // The adapter is created here but only bound to the list in iniViews at the end of
        // onCreate.
        wanAdapter = new NetListAdapter(this);

        // Created on the main thread, so handleMessage runs on the UI thread; worker threads and
        // Timer tasks post their results here instead of touching views.
        rHandler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constant.Message.ERROR:
                        OutPutMessage.outPut(GreeApplication.baseActivity, "网络异常", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        break;
                    case Constant.Message.GETUSERINFO_FAIL:// 获取用户失败
                        OutPutMessage.outputSystem("获取用户失败");
                        break;
                    // An expired session is treated as a logout: login state is dropped, the
                    // button shows the login text and the list is rebuilt, since its content
                    // depends on the session.
                    case Constant.Message.GETUSERINFO_SESSION_DUE:// SESSION过期测试
                        OutPutMessage.outputSystem("SESSION过期测试==");
                        gApp.cancelLogin();
                        newUser.setText(R.string.network_user_in);
                        isSesssionExist = false;
                        searchAC();// 登出的时候重新搜索一下
                        break;
                    // Closes the login spinner and its timeout, then sets the button state from
                    // the session file rather than from this message alone.
                    case Constant.Message.USERLOGIN_SUCCEED: {
                        if (userLoginDialog != null && userLoginDialog.isShowing()) {
                            userLoginDialog.cancel();
                            if (loginTimer != null) {
                                loginTimer.cancel();
                                loginTimer = null;
                            }
                        }
                        OutPutMessage.outPut(GreeApplication.baseActivity,
                                getResources().getString(R.string.show_userLogin_success), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        // An empty session file still counts as logged out, even though the
                        // success toast has already been shown.
                        if (isSessionIdExist().equals("")) {
                            newUser.setText(R.string.network_user_in);
                            isSesssionExist = false;
                        } else {
                            newUser.setText(R.string.network_user_out);
                            isSesssionExist = true;
                        }
                        // The credentials kept in Control's static fields are cleared once the
                        // login round trip ends, whether it succeeded or failed.
                        Control.name = "";
                        Control.password = "";

                        searchAC();// 登入的时候重新搜索一下
                    }
                        break;
                    // The public-key step failed, so UserLogin is never called; the cleanup
                    // matches a normal login failure.
                    case Constant.Message.PUBKEY_FAIL: {
                        if (userLoginDialog != null && userLoginDialog.isShowing()) {
                            userLoginDialog.cancel();
                            if (loginTimer != null) {
                                loginTimer.cancel();
                                loginTimer = null;
                            }
                        }
                        Control.name = "";
                        Control.password = "";
                        OutPutMessage.outPut(GreeApplication.baseActivity,
                                getResources().getString(R.string.show_userLogin_faild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                    }
                        break;
                    case Constant.Message.USERLOGIN_FAIL: {// 是否是超时登入失败
                        // The obj "loginTimer" marks the timeout posted by loginTimer. That
                        // timeout only acts if the spinner is still showing, so one arriving after
                        // a success or a real failure is ignored.
                        String isTimer = (String) msg.obj;
                        if (isTimer != null && isTimer.equals("loginTimer")) {
                            if (userLoginDialog != null && userLoginDialog.isShowing()) {
                                userLoginDialog.cancel();
                                if (loginTimer != null) {
                                    loginTimer.cancel();
                                    loginTimer = null;
                                }
                                OutPutMessage.outPut(GreeApplication.baseActivity,
                                        getResources().getString(R.string.show_userLogin_faild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                                OutPutMessage.outputSystem("用户登录失败");
                            }
                        } else {
                            // A failure reported by the login call itself: the spinner and the
                            // timer are closed independently, even if the spinner was already
                            // gone.
                            if (userLoginDialog != null && userLoginDialog.isShowing()) {
                                userLoginDialog.cancel();
                            }
                            if (loginTimer != null) {
                                loginTimer.cancel();
                                loginTimer = null;
                            }
                            OutPutMessage.outPut(GreeApplication.baseActivity,
                                    getResources().getString(R.string.show_userLogin_faild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                            OutPutMessage.outputSystem("用户登录失败");
                        }
                    }
                        break;
                    case Constant.Message.OUTERNET_SUCCEED:// 重新获取用户信息
                        // User info is fetched again on a worker thread only while a session
                        // exists.
                        if (isSesssionExist) {
                            new Thread() {
                                public void run() {
                                    super.run();
                                    Control.getUserInfo(NetWorkActivity.this);
                                }
                            }.start();
                        }
                        break;
                    // Second login step. The login click calls WANPublicKey, and on its success
                    // this case calls Control.UserLogin off the main thread, which later yields
                    // USERLOGIN_SUCCEED or USERLOGIN_FAIL.
                    case Constant.Message.PUBKEY_SUCCEE: {
                        new Thread() {
                            public void run() {
                                Control.UserLogin(NetWorkActivity.this);
                            }
                        }.start();
                    }
                        break;
                    case Constant.Message.BINDING: {
                        if (canSeach) {
                            // Skips the search while an upgrade dialog is showing, but still
                            // clears bindchange so startSearch does not trigger another search for
                            // the same change.
                            if (updateDialog != null && !updateDialog.isShowing()) {
                                OutPutMessage.outputSystem("----->1.23", "收缩绑定信息");
                                searchAC();
                            }
                            GreeApplication.bindchange = false;
                        }
                    }
                        break;
                    case Constant.Message.UNBINDING: {
                        if (canSeach) {
                            if (updateDialog != null && !updateDialog.isShowing()) {
                                OutPutMessage.outputSystem("----->1.23", "收缩解绑信息");
                                searchAC();
                            }
                            GreeApplication.bindchange = false;
                        }
                    }
                        break;
                    case Constant.Message.GET_NET_SETTING_SUCCEED:// 跳转网络设置页面
                        // The net-setting request has been answered, so the QR-mode spinner (which
                        // has no timer of its own) is closed here.
                        if (searchDialog != null && searchDialog.isShowing()) {
                            searchDialog.cancel();
                            if (myTimer != null) {
                                myTimer.cancel();
                                myTimer = null;
                            }
                        }
                        // The settings screen is opened only when the response was stored in
                        // rGetNetSetting.
                        if (GreeApplication.rGetNetSetting != null ) {
                            screenManager.enterActivityPutHashMap(NetWorkActivity.this,
                                    SettingAirconditionActivity.class, null);
                        } else {
                            OutPutMessage.outPut(GreeApplication.baseActivity, "不能进入网络设置页面", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        }
                        if (QRDialog != null && QRDialog.isShowing()) {
                            QRDialog.cancel();
                        }
                        break;
                    case Constant.Message.GET_NET_SETTING_FAIL:// 跳转网络设置页面登录到空调失败
                        if (searchDialog != null && searchDialog.isShowing()) {
                            searchDialog.cancel();
                            if (myTimer != null) {
                                myTimer.cancel();
                                myTimer = null;
                            }
                        }
                        OutPutMessage.outPut(GreeApplication.baseActivity, "登录到空调设置失败", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        break;
                    case Constant.Message.GET_PREVIEW:
                        wanAdapter.notifyDataSetChanged();
                        break;
                    // Only acts inside the QR flow. After a LAN login it targets a unit and
                    // requests its network settings.
                    case Constant.Message.LAN_USERLOGIN_SUCCEE:
                        OutPutMessage.outputSystem("==网络         二维码：" + twoDimensionCode);
                        if (twoDimensionCode) {
                            // Takes the first key of the channel map as the unit just joined. With
                            // no channel, the request below uses whatever controlledMAC already
                            // holds.
                            if (gApp.getChannels().values().size() > 0) {
                                String key = gApp.getChannels().firstKey();
                                TCPChannel tcpChannel = gApp.getChannels().get(key);
                                GreeApplication.controlledMAC = tcpChannel.getMac();
                                now_controlled = gApp.getControlleds().get(key);
                            }
                            new Thread() {
                                public void run() {
                                    Control.sendGetNetSetting(gApp, GreeApplication.controlledMAC);
                                }
                            }.start();
                            // Cleared so later LAN logins do not open the settings screen again.
                            twoDimensionCode = false;
                        }
                        break;
                    case Constant.Message.NETCHANGE:// 网络改变了!重新搜索一下
                        OutPutMessage.outPut(GreeApplication.baseActivity, "网络改变了", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        searchAC();
                        break;
                    // After logout the shared login state is dropped and the list is rebuilt
                    // through a new search.
                    case Constant.Message.USERLOGOUT_SUCCEED:// 注销用户成功
                        gApp.cancelLogin();
                        wanAdapter.notifyDataSetChanged();
                        newUser.setText(R.string.network_user_in);
                        isSesssionExist = false;
                        OutPutMessage.outputSystem("----->12.4", "\u548bu772\u884c");
                        searchAC();// 登出的时候重新搜索一下
                        break;
                    case Constant.Message.USERLOGOUT_FAIL:// 注销用户失败
                        OutPutMessage.outPut(GreeApplication.baseActivity, "用户注销失败", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        OutPutMessage.outputSystem("用户注销失败");
                        break;
                    case Constant.Message.LAN_USERLOGIN_FAIL:
                        OutPutMessage.outPut(NetWorkActivity.this, "局域网用户名密码校验失败", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        // A failed LAN check ends the QR flow.
                        if (twoDimensionCode) {
                            twoDimensionCode = false;
                        }
                        break;
                    case Constant.Message.FIND_LAN_AC:
                        OutPutMessage.outputSystem("最后更新！！！！！！！！！！！！！！");
                        wanAdapter.notifyDataSetChanged();
                        break;
                    case Constant.Message.AIR_UPDATE: {// 空调升级 更新信息，显示进度条
                        // Only shown when the application flag allows progress display. msg.obj is
                        // the unit's name, used as a prefix of the title.
                        if (GreeApplication.showUpdateProgress) {
                            updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            updateDialog.setTitle(msg.obj.toString()
                                    + getResources().getString(R.string.dialog_upgrading_title));
                            updateDialog.setMessage(getResources().getString(R.string.dialog_upgrading_info));
                            // Max 255 matches the arg1 progress values delivered by
                            // AIR_UPDATE_ING.
                            updateDialog.setMax(255);
                            updateDialog.setProgress(0);// 上次升级的进度不留
                            updateDialog.setCancelable(false);
                            updateDialog.show();
                            // 3秒后进度仍为0则标志升级失败
                            Timer timer = new Timer();
                                // One-shot check after 3000 ms: if progress is still 0 it posts
                                // AIR_UPDATE_FAIL; otherwise it cancels the timer.
                                timer.schedule(new TimerTask() {
    
                                            @Override
                                            public void run() {
                                                if (null != updateDialog && updateDialog.getProgress() == 0) {
                                                    rHandler.sendEmptyMessage(Constant.Message.AIR_UPDATE_FAIL);
                                                }
                                                else {
                                                    timer.cancel();
                                                }
                                            }
                                }, 3000);
                        }
                    }
                        break;
                    case Constant.Message.AIR_UPDATE_FINISH:
                        if (updateDialog != null) {
                            updateDialog.cancel();
                        }
                        // After an upgrade finishes the list is refreshed, but only when no search
                        // is already running.
                        if (canSeach) {
                            searchAC();
                        }
                        break;
                    case Constant.Message.AIR_UPDATE_ING: {
                        // arg1 carries the current progress in the 0..255 range set by AIR_UPDATE.
                        int progress = msg.arg1;
                        if (updateDialog != null) {
                            updateDialog.setProgress(progress);
                        }
                    }
                        break;
                    case Constant.Message.AIR_UPDATE_FAIL:// 空调升级失败
                        OutPutMessage.outputSystem("----->1.23", "空调升级失败");
                        // Clears the unit marked as upgrading. The toast appears only if the
                        // dialog was still visible, and the search runs in every case.
                        GreeApplication.nowUpdateAir = null;
                        if (updateDialog != null && updateDialog.isShowing()) {
                            updateDialog.cancel();
                            OutPutMessage.outPut(GreeApplication.baseActivity,
                                    getResources().getString(R.string.show_ac_updataFaild), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        }
                        searchAC();
                        break;
                    case Constant.Message.CONN_NOTIFICATION_DOWN: {
                        wanAdapter.notifyDataSetChanged();
                    }
                        break;
                    // A restored connection triggers a search only when no upgrade dialog is
                    // showing.
                    case Constant.Message.CONN_NOTIFICATION_UP: {
                        if (updateDialog != null && !updateDialog.isShowing()) {
                            searchAC();
                        }
                    }
                        break;
                    case Constant.Message.GETUSERINFO_SUCCEED:
                        wanAdapter.notifyDataSetChanged();
                        break;
                    case Constant.Message.AIR_NAME_CHANGE_SUCCEED: // 修改空调名称成功
                        OutPutMessage.outPut(GreeApplication.baseActivity, "修改空调名称成功", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        searchAC();
                        break;
                    case Constant.Message.SEND_NET_SETTING_SUCCEED: // 修改网络成功
                        OutPutMessage.outPut(GreeApplication.baseActivity, "修改网络成功", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        searchAC();
                        break;
                    // Posted by the WAIT_CONTROL timeout. It drops the pending connection and
                    // redraws the list so the "connecting" mark goes away.
                    case Constant.Message.GETSTATUS_FAIL:// 取消连接空调
                        GreeApplication.waitControl = false;
                        GreeApplication.controlledID = null;
                        wanAdapter.notifyDataSetChanged();
                        if (waitDialog != null) {
                            waitDialog.cancel();
                        }
                        break;
                    case Constant.Message.GETSTATUS_SUCCEED:
                        // Acts only while a connection is pending and arg1 is 1; any other status
                        // reply just redraws the list.
                        if (GreeApplication.waitControl && msg.arg1 == 1) {
                            GreeApplication.endControl = false;
                            GreeApplication.waitControl = false;
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.cancel();
                            }
                            OutPutMessage.outputSystem("====获取空调状态信息成功" + GreeApplication.HomeIntentNet);
                            // When this screen was reached from the home screen and HomeActivity
                            // is still on the stack, popping is enough; otherwise HomeActivity is
                            // entered first and this screen is then popped.
                            if (GreeApplication.HomeIntentNet) {
                                if (screenManager.inActivityStack(HomeActivity.class)) {
                                    screenManager.popActivity(NetWorkActivity.this);
                                } else {
                                    screenManager.enterActivity(NetWorkActivity.this, HomeActivity.class, null);
                                    screenManager.popActivity(NetWorkActivity.this);
                                }
                            } else {
                                screenManager.enterActivity(NetWorkActivity.this, HomeActivity.class, null);
                                screenManager.popActivity(NetWorkActivity.this);
                            }
                        }
                        wanAdapter.notifyDataSetChanged();
                        break;
                    case Constant.Message.GETLANINFO_SUCCEED:// 获取局域网设备成功-刷新列表数据
                        // Same hand-off as GETSTATUS_SUCCEED, but with no arg1 check; the list is
                        // redrawn only when a connection was pending.
                        if (GreeApplication.waitControl) {
                            GreeApplication.endControl = false;
                            GreeApplication.waitControl = false;
                            if (waitDialog != null && waitDialog.isShowing()) {
                                waitDialog.cancel();
                            }
                            OutPutMessage.outputSystem("====获取局域网空调状态信息成功" + GreeApplication.HomeIntentNet);
                            if (GreeApplication.HomeIntentNet) {
                                if (screenManager.inActivityStack(HomeActivity.class)) {
                                    screenManager.popActivity(NetWorkActivity.this);
                                } else {
                                    screenManager.enterActivity(NetWorkActivity.this, HomeActivity.class, null);
                                    screenManager.popActivity(NetWorkActivity.this);
                                }
                            } else {
                                screenManager.enterActivity(NetWorkActivity.this, HomeActivity.class, null);
                                screenManager.popActivity(NetWorkActivity.this);
                            }
                            wanAdapter.notifyDataSetChanged();
                        }
                        break;
                    case Constant.Message.AIR_REOOT_SUCCEED: // 重启空调
                        OutPutMessage.outPut(GreeApplication.baseActivity, "空调重启", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        searchAC();
                        break;
                    // msg.obj is a map read by the keys mac, FileType, FileSize, MD5, name, nowVer
                    // and isBind. The dialog lets the user upgrade now or skip and connect.
                    case Constant.Message.AIR_UPDATE_INFROM:
                        @SuppressWarnings("unchecked")
                        final Map<String, String> map = (Map<String, String>) msg.obj;
                        quitUpdateDialog = new AirUpdateDialogWidget(NetWorkActivity.this);
                        quitUpdateDialog.setUpdateInterface(new AirUpdateDialogWidget.UpdateDialogInterface() {

                            @Override
                            public void setOnUpdate() {
                                // The upgrade is sent off the main thread. nowUpdateAir records
                                // the unit, and AIR_UPDATE is posted with the name so the progress
                                // dialog opens at once.
                                new Thread() {
                                    public void run() {
                                        Control.sendACUpgradeWithMac(NetWorkActivity.this, map.get("mac"),
                                                map.get("FileType"), map.get("FileSize"), map.get("MD5"));
                                    }
                                }.start();
                                GreeApplication.nowUpdateAir = map.get("mac");
                                Message tempMsg = new Message();
                                tempMsg.what = Constant.Message.AIR_UPDATE;
                                tempMsg.obj = map.get("name");
                                rHandler.sendMessage(tempMsg);
                            }

                            @Override
                            public void setOnNoUpdate(boolean isAway) {
                                // With isAway set, writes "true" through the file IO together with
                                // the nowVer value. An IO error is only logged, and connecting
                                // goes ahead.
                                if (isAway) {
                                    try {
                                        gApp.getFileIO().writeFile("true", map.get("nowVer"), 0);
                                    } catch (IOException e) {
                                        OutPutMessage.outputSystem("----->1.23", "存储数据出错了");
                                        e.printStackTrace();
                                    }
                                }
                                // Starts a normal connection: shows the WAIT_CONTROL spinner,
                                // resets cid and content, marks the connection as pending and
                                // fetches the unit's status off the main thread.
                                GreeApplication.netWorkIsconn = false;
                                rHandler.sendEmptyMessage(Constant.Message.WAIT_CONTROL);
                                GreeApplication.cid = null;
                                GreeApplication.content = null;
                                GreeApplication.waitControl = true;
                                GreeApplication.visiableModeViewNum = 0;
                                GreeApplication.controlledMAC = map.get("mac");
                                // controlledIsbind becomes true only when the isBind value is
                                // exactly "true".
                                GreeApplication.controlledIsbind = map.get("isBind").equals("true");
                                new Thread() {
                                    public void run() {
                                        GreeApplication.controlledMAC = map.get("mac");
                                        Control.getStatus(NetWorkActivity.this, GreeApplication.controlledMAC);
                                    }
                                }.start();
                            }
                        });
                        quitUpdateDialog.show();
                        break;
                    case Constant.Message.WAIT_CONTROL: {// 提示连接空调
                        // waitDialog is reused, so style, message and cancelability are set again
                        // on each show.
                        waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        OutPutMessage.outputSystem("----->1.23", getResources().getString(R.string.dialog_connecting));
                        waitDialog.setMessage(gApp.getResources().getString(R.string.dialog_connecting));
                        waitDialog.setCancelable(false);
                        waitDialog.show();
                        //如果5秒之后没有任何执行则通知空调列表
                        Timer mTimer = new Timer();
                        // If no success handler has closed the spinner within 5 seconds, this task
                        // resets the pending and connected state and the unit ids, then posts
                        // GETSTATUS_FAIL so the list drops the "connecting" state.
                        mTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (waitDialog != null && waitDialog.isShowing()) {
                                    waitDialog.cancel();
                                    //之前设置的正在连接空调无效了
                                    GreeApplication.waitControl = false;
                                    //连接状态是未连接也就是未连接任何网络
                                    GreeApplication.netWorkIsconn = false;
                                    //清除空调连接标志
                                    GreeApplication.controlledID = null;
                                    GreeApplication.controlledMAC = null;
                                    GreeApplication.getControlThreadID = 0;
                                    OutPutMessage.outPut(GreeApplication.baseActivity,"连接空调失败", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                                    //通知刷新列表取消正在连接空调
                                    NetWorkActivity.this.rHandler.sendEmptyMessage(Constant.Message.GETSTATUS_FAIL);
                                }
                            }
                        }, 5 * 1000);
                    }
                        break;
                    case Constant.Message.CLOSE_DIALOG: {
                        // Posted by myTimer six seconds after searchAC, by which time the LAN
                        // broadcast has had time to fill the device maps.
                        if (searchDialog.isShowing()) {
                            searchDialog.cancel();
                            if (myTimer != null) {
                                myTimer.cancel();
                                myTimer = null;
                            }
                        }
                        wanAdapter.notifyDataSetChanged();
                        // 先获取广域网的空调
                        final String[] controlledKeys = gApp.getControlleds().keySet().toArray(new String[gApp.getChannels().size()]);
                        new Thread() {
                            public void run() {
                                OutPutMessage.outputSystem(controlledKeys.length + "");
                                Control.getWANPreview(NetWorkActivity.this, controlledKeys);
                            }
                        }.start();
                        // The search counts as finished here, so refresh and event-driven searches
                        // are allowed again.
                        canSeach = true;
                    }
                        break;
                    // A failed wide-area query only makes searching possible again; the spinner
                    // still closes when CLOSE_DIALOG arrives.
                    case Constant.Message.OUTERNET_FAIL:
                        canSeach = true;
                        break;
                    default:
                        break;
                }
            };
        };
        // DES_ERROR closes all three spinners, tells the user the stored credentials have expired,
        // drops the login and searches again.
        rDESHandler = new Handler(){
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constant.Message.DES_ERROR: {// DES过期测试
                        OutPutMessage.outputSystem("DES过期测试==");
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.cancel();
                        }
                        if (searchDialog != null && searchDialog.isShowing()) {
                            searchDialog.cancel();
                        }
                        if (userLoginDialog != null && userLoginDialog.isShowing()) {
                            userLoginDialog.cancel();
                        }
                        OutPutMessage.outPut(GreeApplication.baseActivity,
                                getResources().getString(R.string.show_userpass_due), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                        gApp.cancelLogin();
                        newUser.setText(R.string.network_user_in);
                        isSesssionExist = false;
                        searchAC();// 在DES过期的时候重新搜索一下
                    }
                        break;
                    default:
                        break;
                }
            };
        };
        setCommImageColorAndListener(this, getResources().getString(R.string.title_net), 0);
        iniViewColor();
        iniViews();
        OutPutMessage.outputSystem("NetOnCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        OutPutMessage.outputSystem("Net子类的onResume");
        // A pending connection never survives returning to this screen.
        GreeApplication.waitControl = false;

        Intent myIntent = getIntent();
        // The QR result and the DES error arrive as intent extras. Both are blanked after reading,
        // so a later onResume with the same intent does not act on them again.
        String scanResults = myIntent.getStringExtra("scanResults");
        isRemoveLanAC = myIntent.getStringExtra("msg");

        String desError = myIntent.getStringExtra("DESErrorMsg");
        myIntent.putExtra("scanResults", "");
        // With no scan result this is a normal return: handle a DES error, then search if
        // startSearch allows it; otherwise the QR flow runs instead of a search.
        if (scanResults == null || "".equals(scanResults)) {
            OutPutMessage.outputSystem("DES测试：" + desError);
            myIntent.putExtra("DESErrorMsg", "");
            if (desError != null && desError.endsWith("desError")) {
                rDESHandler.sendEmptyMessage(Constant.Message.DES_ERROR);
            }
            // seachStart tells onWindowFocusChanged that this resume has already searched.
            if (startSearch()) {
                seachStart = true;
                searchAC();
            }
            wanAdapter.notifyDataSetChanged();
        } else {
            QRScan(scanResults);
        }
    }

    /**
     * Decides whether onResume should search. "removeLan" always searches; otherwise a pending
     * network change is consumed and searches. Coming from home (HomeIntentNet true, backgroundIn
     * false) searches only if bindchange is set and canSeach is true, which also clears
     * bindchange. A running search (canSeach false) blocks. Any other case clears backgroundIn and
     * searches.
     */
    public boolean startSearch() {
        boolean start = true;
        if (isRemoveLanAC == null || !isRemoveLanAC.equals("removeLan")) {
            if (GreeApplication.isNetChange) {
                GreeApplication.isNetChange = false;
            } else if ((GreeApplication.HomeIntentNet && !GreeApplication.backgroundIn) || !canSeach) {
                if (GreeApplication.HomeIntentNet && GreeApplication.bindchange && canSeach) {
                    GreeApplication.bindchange = false;
                } else {
                    start = false;
                }
            } else {
                GreeApplication.backgroundIn = false;
            }
        }
        return start;
    }

    /**
     * On gaining focus, a resume that already searched only clears its flags. Otherwise, after a
     * return from the lock screen with no last-controlled unit, it searches if no search is
     * running.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            OutPutMessage.outputSystem("是否搜索==  Start有没有搜索过：" + seachStart);
            if (!seachStart) {
                OutPutMessage.outputSystem("是否搜索==  锁屏：" + GreeApplication.isLockBack);
                if (GreeApplication.isLockBack) {// 锁屏回来的时候
                    if (GreeApplication.lastControlledID == null && GreeApplication.lastControlledMAC == null) {
                        GreeApplication.isLockBack = false;
                        OutPutMessage.outputSystem("是否搜索==  能不能搜索：" + canSeach);
                        if (canSeach) {
                            searchAC();
                        }
                    }
                }
            } else {
                GreeApplication.isLockBack = false;
                seachStart = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the search guard so a search cut short by leaving the screen does not block later
        // ones.
        canSeach = true;
    }

    /**
     * Closes every dialog this screen owns and cancels the pending CLOSE_DIALOG timer, so none
     * stays attached to a stopped activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.cancel();
        }
        if (searchDialog != null) {
            searchDialog.cancel();
            if (myTimer != null) {
                myTimer.cancel();
                myTimer = null;
            }
        }
        if (waitDialog != null) {
            waitDialog.cancel();
        }
        if (updateDialog != null) {
            updateDialog.cancel();
        }
        if (backDialog != null) {
            backDialog.cancel();
        }
    }

    /**
     * 实例化布局
     */
    @Override
    public void getViews() {
        // gApp is assigned here first because later setup and the handlers rely on it.
        gApp = (GreeApplication) getApplication();
        netListView = (ExpandableListView) findViewById(R.id.networkListView);
        bottomlayout = (LinearLayout) findViewById(R.id.RelativeLayout_bottom);
        netMobileBtn = (Button) findViewById(R.id.network_MobileButton);
        newUser = (Button) findViewById(R.id.newUser);
        scanlifeBT = (Button) findViewById(R.id.scanlifeBT);
        rebootBT = (Button) findViewById(R.id.rebootBT);
        // The four ProgressDialogs are created once and reused; the handlers call show and cancel
        // on them without null checks in several places.
        searchDialog = new ProgressDialog(this);
        waitDialog = new ProgressDialog(this);
        updateDialog = new ProgressDialog(this);
        userLoginDialog = new ProgressDialog(this);
    }

    private void iniViewColor() {
        // The white skin uses the light backgrounds; any other skin uses the dark ones.
        if (AirCtrlDB.SkinColour.Skin_White == AirCtrlDB.mSkinColour) {
            bottomlayout.setBackgroundResource(R.drawable.mainview_down);
            netMobileBtn.setBackgroundResource(R.drawable.pback_selector_w);

            scanlifeBT.setBackgroundResource(R.drawable.pback_selector_w);
            rebootBT.setBackgroundResource(R.drawable.pback_selector_w);
            newUser.setBackgroundResource(R.drawable.pback_selector_w);
        } else {
            bottomlayout.setBackgroundResource(R.drawable.pbg_direction);
            netMobileBtn.setBackgroundResource(R.drawable.pback_selector);

            scanlifeBT.setBackgroundResource(R.drawable.pback_selector);
            newUser.setBackgroundResource(R.drawable.pback_selector);
        }
    }

    @Override
    public void iniViews() {
        netListView.setAdapter(wanAdapter);
    }

    @Override
    public void setListeners() {
        netListView.setOnChildClickListener(new MyChildClickListener());
        netMobileBtn.setOnClickListener(new MyOnClickListener());
        newUser.setOnClickListener(new MyOnClickListener());
        scanlifeBT.setOnClickListener(new MyOnClickListener());
        rebootBT.setOnClickListener(new MyOnClickListener());
    }

    /**
     * Maps a tap to a device: groupPosition indexes the adapter's sorted list of family ids, and
     * childPosition indexes that family's controlled list.
     */
    public class MyChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Positions beyond the sorted list are ignored.
            if (groupPosition < wanAdapter.getSortList().size()) {
                String familyId = wanAdapter.getSortList().get(groupPosition);

                OutPutMessage.outputSystem("----->1.23", "" + wanAdapter.getSortList());
                Family f = gApp.getFamilys().get(familyId);
                Controlled controlled = f.getControlledlist().get(childPosition);

                OutPutMessage.outputSystem("----->10.26", "点击了子项的Controlled is " + controlled);
                // Only LAN devices have network settings. A device listed under a family other
                // than "lan" is swapped for its matching LAN entry, which is then marked as bound.
                if (GreeUtils.isLan(controlled)) {
                    if (!controlled.getFamily_id().equals("lan")) {
                        controlled = GreeUtils.getSameLanControlled(controlled);
                        controlled.setBind(true);
                    }
                    // Settings are requested only for the unit whose MAC matches the connected
                    // controlledMAC; any other unit gets the "connect first" toast.
                    if (GreeApplication.controlledMAC == null) {
                        OutPutMessage.outPut(GreeApplication.baseActivity, "请先连接空调", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                    } else if (GreeApplication.controlledMAC.equals(controlled.getMac())) {
                          new Thread() {
                              public void run() {
                                  Control.sendGetNetSetting(gApp, GreeApplication.controlledMAC);
                              }
                          }.start();
                    } else {
                          OutPutMessage.outPut(GreeApplication.baseActivity, "请先连接空调", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                    }
                } else {
                      OutPutMessage.outPut(GreeApplication.baseActivity,
                              getResources().getString(R.string.show_ac_justLan), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                }
                // Recorded for every in-range tap, even a non-LAN one that only showed a toast.
                now_controlled = controlled;
                OutPutMessage.outputSystem("点击了" + groupPosition + "行第" + childPosition + "列");
            }
            // Returning false leaves the click unconsumed, so the list's default child handling
            // still runs.
            return false;
        }
    }

    public class MyOnClickListener implements View.OnClickListener {

        /**
         * One listener class serves the login/logout, refresh, scan and reboot buttons, telling
         * them apart by view id.
         */
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.newUser:
                {
                    // While a session exists, the button logs out: the list is emptied before the
                    // reply arrives, and the logout runs on a worker thread.
                    if (isSesssionExist) {// 注销
                        // 响应之前将局域网和广域网设备列表置空
                        wanAdapter.getSortList().clear();
                        wanAdapter.notifyDataSetChanged();
                        new Thread() {
                            public void run() {
                                Control.UserLogout(NetWorkActivity.this);
                            }
                        }.start();
                        // Disables the button for one second to block repeat taps. The Timer
                        // thread re-enables it through a Handler made here on the main thread,
                        // because it cannot touch the view itself.
                        newUser.setClickable(false);
                        Handler enableHandler = new Handler() {
                            public void handleMessage(Message msg) {
                                newUser.setClickable(true);
                            }
                        };
                        TimerTask enableTask = new TimerTask() {
                            public void run() {
                                enableHandler.sendEmptyMessage(0);
                            }
                        };
                        new Timer().schedule(enableTask, 1000);
                    } else {// 登录
                        // A second tap while the login dialog is open does nothing.
                        if (dialog != null && dialog.isShowing()) {
                            return;
                        }
                        dialog = new LoginDialogWidget(NetWorkActivity.this, R.style.logindialog,
                                getResources().getString(R.string.dialog_user_title));
                        dialog.setLoginDialogLis(new LoginDialogWidget.LoginDialogInterface() {
    
                            @Override
                            public void setOnLogin(String name, String password) {
                                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                                           0, InputMethodManager.HIDE_NOT_ALWAYS);
                                // Empty name or password only shows a hint; nothing is sent.
                                if (name.equals("") || password.equals("")) {
                                      OutPutMessage.outPut(GreeApplication.baseActivity,
                                               getResources().getString(R.string.show_userlogin_limit), Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_User);
                                } else {
                                    // Trimmed credentials are kept in Control's static fields for
                                    // the UserLogin step and cleared again by the result handlers.
                                    Control.name = name.trim();
                                    Control.password = password.trim();
                                    userLoginDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    userLoginDialog.setMessage(getResources().getString(R.string.dialog_userlogining));
                                    userLoginDialog.setCancelable(false);
                                    userLoginDialog.show();
                                    // 设置超时登入
                                    loginTimer = new Timer();
                                    // The timeout message is built once here and posted by the
                                    // timer after 15000 ms.
                                    Message msg = new Message();
                                    msg.what = Constant.Message.USERLOGIN_FAIL;
                                    msg.obj = "loginTimer";
                                    loginTimer.schedule(new TimerTask() {
                                        public void run() {
                                            rHandler.sendMessage(msg);
                                        }
                                    }, 15000);
                                    new Thread() {
                                        public void run() {
                                            // user_id and controller_id default to empty when
                                            // reading them fails, and WANPublicKey is called with
                                            // whatever was read.
                                            String userID = "";
                                            try {
                                                userID = gApp.getFileIO().readFile("user_id");
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            String controllerID = "";
                                            try {
                                                controllerID = gApp.getFileIO().readFile("controller_id");
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            Control.WANPublicKey(NetWorkActivity.this, userID, controllerID);
                                        }
                                    }.start();
                                }
                            }
    
                            @Override
                            public void setOnCancel() {
    
                            }
                        });
                        dialog.show();
                    }
                }
                    break;
                case R.id.network_MobileButton:// 刷新网络
                {
                    // A refresh tap is ignored while a search is already running.
                    if (canSeach) {
                        searchAC();
                    }
                }
                    break;
                case R.id.scanlifeBT:
                {
                    // The scan result is picked up later in onResume from the scanResults intent
                    // extra.
                    screenManager.enterActivity(NetWorkActivity.this, MipcaActivityCapture.class, null);// 二维码 扫描
                }
                    break;
                case R.id.rebootBT: {// 重启按钮
                    // Reboot needs a connected unit's MAC; the command is sent off the main
                    // thread.
                    if (GreeApplication.controlledMAC != null) {
                        new Thread() {
                            public void run() {
                                Control.sendReboot(gApp, GreeApplication.controlledMAC);
                            }
                        }.start();
                    } else {
                        OutPutMessage.outPut(GreeApplication.baseActivity, "请先连接局域网空调", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                    }
                }
                    break;
            }
        }

    }

    /**
     * 搜索空调
     */
    private void searchAC() {
        // Marks a search as running before anything else, so handlers and buttons checking
        // canSeach do not start a second one.
        canSeach = false;
        // Clears the devices held by the application; the adapter's sorted list is cleared below
        // as well, so the list starts empty.
        gApp.clearAC();
        // The login dialog is dismissed and dropped so the next login tap builds a new one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (waitDialog != null) {
            waitDialog.cancel();
        }
        if (updateDialog != null) {
            updateDialog.cancel();
        }
        if (backDialog != null) {
            backDialog.cancel();
            backDialog = null;
        }

        wanAdapter.getSortList().clear();
        wanAdapter.notifyDataSetChanged();
        // In QR mode no six-second timer is started, so the spinner stays until a
        // GET_NET_SETTING_* message, DES_ERROR or onStop closes it.
        if (twoDimensionCode) {
            searchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            searchDialog.setMessage("正在登录到空调请稍后");
            searchDialog.setCancelable(false);
            searchDialog.show();
        } else {
            searchDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            searchDialog.setMessage(getResources().getString(R.string.dialog_searching));
            searchDialog.setCancelable(false);
            searchDialog.show();
            // Posts CLOSE_DIALOG after 6000 ms to end the search phase.
            myTimer = new Timer();
            myTimer.schedule(new TimerTask() {
                public void run() {
                    NetWorkActivity.this.rHandler.sendEmptyMessage(Constant.Message.CLOSE_DIALOG);
                }
            }, 6000);
        }
        Control.sendBroadcast(this, gApp, 5, 1000);// 局域网广播搜索
        // The wide-area search runs on its own thread while the LAN broadcast is in progress.
        new Thread() {
            public void run() {
                outerNet();// 搜索广域网空调
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OutPutMessage.outputSystem("network destroy");
    }

    @Override
    public void onBackPressed() {
        OutPutMessage.outputSystem("intent==== " + GreeApplication.HomeIntentNet + "  " + GreeApplication.netWorkIsconn);
        // Coming from home with a live connection, back simply pops this screen; otherwise an exit
        // dialog asks first.
        if (GreeApplication.HomeIntentNet && GreeApplication.netWorkIsconn) {
            screenManager.popActivity(this);
        } else {
            backDialog = ExitAppDialog.createDialog(this);
            backDialog.show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The button label and login flag are set from the session file each time the screen
        // becomes visible.
        if (isSessionIdExist().equals("")) {
            newUser.setText(R.string.network_user_in);
            isSesssionExist = false;
        } else {
            newUser.setText(R.string.network_user_out);
            isSesssionExist = true;
        }
    }

    /**
     * Returns the stored session id, or "" if it cannot be read; callers treat "" as logged out.
     */
    protected String isSessionIdExist() {
        String session = "";
        try {
            session = gApp.getFileIO().readFile("session_id");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return session;
    }

    /** 扫描二维码跳转过来的数据 */
    public static String[] QRParameterList;

    /**
     * Static handler for the QR flow. Message 0 means the new network came up, and 1 means the
     * 15-second wait ran out.
     */
    public static Handler QRStatusHandler;

    private void QRScan(String scanResults) {
        // Parts are separated by ":::". At least five are required, and the first two are used as
        // SSID and key; for example "a:::b:::c:::d:::e" gives five parts.
        QRParameterList = scanResults.split(":::");
        if (QRParameterList.length < 5) {
            OutPutMessage.outPut(GreeApplication.baseActivity, "二维码格式不正确", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
        } else {
            OutPutMessage.outPut(GreeApplication.baseActivity, scanResults, Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Developer);
            QRDialog = new ProgressDialog(this);
            QRDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            QRDialog.setMessage("正在连接到空调网络");
            QRDialog.setCancelable(false);
            QRDialog.show();
            // Reset for each scan so the timeout task judges only this attempt.
            isNetChange = false;// 每次扫描重新等网络改变

            // Scheduled before QRStatusHandler is assigned; this works because the task runs 15
            // seconds later, after the handler exists.
            final TimerTask task = new TimerTask() {
                public void run() {
                    // 15秒后网络仍未改变，则提示连接失败
                    if (!isNetChange) {
                        QRStatusHandler.sendEmptyMessage(1);
                    }
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 15000);

            QRStatusHandler = new Handler() {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        // Stops listening, marks the change so the timeout does nothing, closes
                        // the spinner and searches in QR mode.
                        case 0:
                            NetWorkActivity.this.unregisterReceiver(mNetworkStateReceiver);
                            isNetChange = true;
                            OutPutMessage.outPut(GreeApplication.baseActivity, "连上了", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                            QRDialog.cancel();
                            twoDimensionCode = true;
                            searchAC();
                            break;
                        // Timeout path: clears the device data, redraws the list and closes the
                        // spinner if it is still up.
                        case 1:
                            gApp.clearAC();
                            wanAdapter.notifyDataSetChanged();
                            OutPutMessage.outPut(GreeApplication.baseActivity, "连接空调网络失败请检查WIFI设置或手动连接", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                            if (QRDialog != null && QRDialog.isShowing()) {
                                QRDialog.cancel();
                            }
                            break;
                    }
                }
            };

            // Runs off the main thread because it sleeps while waiting for Wi-Fi.
            new Thread() {
                public void run() {
                    super.run();
                    NetworkControl control = NetworkControl.getNetworkControl(NetWorkActivity.this);
                    int i = 0;
                    // Checks the Wi-Fi state up to three times, 2 seconds apart, and turns Wi-Fi
                    // on when it is off.
                    for (; i < 3; i++) {
                        switch (control.checkState()) {
                            case 0://现在网络是开启的，但是没有连接到WiFi网络
                            case 2://WiFi网络连接上了，但是WiFi没有IP地址
                            case 4:
                                try {
                                    sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1://现在网络是关闭的
                                control.openWifi();
                                try {
                                    sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 3://WiFi网络连接上了，并且WiFi也拿到IP地址
                                // State 3 sets i to 3 and falls into default's break; the loop's
                                // i++ then makes it 4. For example, state 3 on the second check
                                // goes 1 to 3 to 4. If state 3 is never seen, the loop ends with i
                                // equal to 3.
                                i = 3;
                            default:
                                break;
                        }
                    }
                    // Only i == 4, meaning Wi-Fi was up with an address, goes on to join the
                    // unit's network.
                    if (i == 4) {
                        // Joins with the first two QR parts as SSID and key in WEP_64 mode. On
                        // success a connectivity-change receiver is registered, and the 15-second
                        // timer covers the case where no change arrives.
                        if (!control.connectWifiToSSID(QRParameterList[0], QRParameterList[1],
                                NetworkControl.SafeMode.WEP_64)) {
                            OutPutMessage.outPut(GreeApplication.baseActivity, "连接空调网络失败请检查WIFI设置或手动连接11", Constant.OUT_TYPE.Type_Toast,
                                    Constant.OUT_TARGET.Target_Tester);
                            QRDialog.cancel();
                        } else {
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                            mNetworkStateReceiver = new NetworkchangeBroadcastReceiver();
                            NetWorkActivity.this.registerReceiver(mNetworkStateReceiver, filter);
                        }
                    } else {
                        OutPutMessage.outPut(GreeApplication.baseActivity, "连接空调网络失败请检查WIFI设置或手动连接", Constant.OUT_TYPE.Type_Toast, Constant.OUT_TARGET.Target_Tester);
                        QRDialog.cancel();
                    }
                }
            }.start();
        }
    }

}
