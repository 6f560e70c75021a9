/*
 * Holds app-wide state shared by screens and network threads: device, scene, preview and login
 * maps behind synchronized accessors, plus static flags and key maps that other classes read and
 * write directly. onCreate starts a thread that polls every TCPChannel in the channel map. It also
 * registers ScreenStatusBroadcastReceiver, which sets the static lock and control fields declared
 * here. clearAC tears down channels, keys and device lists together, while cancelLogin only resets
 * two flags and deletes stored login files.
 */
package com.talveren.smart.application;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.Toast;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.bean.lan.RGetNetSetting;
import com.talveren.smart.bean.other.Controlled;
import com.talveren.smart.bean.other.Family;
import com.talveren.smart.common.CombineManage;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.net.TCPChannel;
import com.talveren.smart.utils.FileIO;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * GreeApplication 主要功能以及作用：存储一些需要经常调用的数据<br>
 * 1.存储空调设备信息 2.存储各种标志位 3.临时存储用户当前的场景的名称
 * 
 */
public class GreeApplication extends Application {

	// 存储空调设备
	private ConcurrentHashMap<String, Controlled> controlleds = new ConcurrentHashMap<String, Controlled>();
	// 存储场景
	private ConcurrentHashMap<String, Family> familys = new ConcurrentHashMap<String, Family>();
	// 存储用户登录信息
	private TreeMap<String, String> userlogininfo = new TreeMap<String, String>();
	/**
	 * Local-network devices are kept as their own scene, outside familys; clearAC empties its list
	 * in place, so references held elsewhere stay valid.
	 */
	private Family lanFamily = new Family("局域网", new ArrayList<>(), "lan");
	// 存储空调的图形
	private ConcurrentHashMap<String, String> previews = new ConcurrentHashMap<String, String>();

	// 各连接线程同时放入通道，接收线程同时遍历：用并发的有序表
	private ConcurrentSkipListMap<String, TCPChannel> channels = new ConcurrentSkipListMap<String, TCPChannel>();
	/**
	 * Obtained during construction with the application itself as context; cancelLogin instead
	 * looks FileIO up through getApplicationContext.
	 */
	private FileIO fileIO = FileIO.getShareFielIo(this);

	public AlertDialog pushDialog;
	public Handler pushHandler;
	/**
	 * Set true on screen off and false on unlock by ScreenStatusBroadcastReceiver.
	 */
	public static boolean isLock = false;

	// 在控制过程中按home处理
	public static boolean isLockBack = false;

	// 存储查询的空调，这个空调是个临时存储
	public static RGetNetSetting rGetNetSetting;
	// 判断出登录界面后是否要重新搜索
	public static boolean HomeIntentNet;

	// 用于控制，如果正在增加smartCell的话，不让弹出提示
	public static boolean isTestList = false;

	// 显示进度条
	public static boolean showUpdateProgress = true;

	// 记录可见模式需要设置到哪里，0-4
	public static int visiableModeViewNum = 0;
	// 记录修改定时器
	public static String cid;

	public static String privateKey;

	// 搜索到的欲绑定的设备列表，注意：当搜索和绑定不在一个步骤的时候记得清空list
	public static List<Controlled> listAll = new ArrayList<Controlled>();
	// 局域网设备的密钥
	public static HashMap<String, String> LANKeymap = new HashMap<String, String>();
	public static HashMap<String, String> LANPubKeymap = new HashMap<String, String>();
	public static HashMap<String, String> LANPriKeymap = new HashMap<String, String>();
	public static String nowUpdateAir = null;

	// 判断用户使用的网络（wifi或者3g）情况
	public static boolean usefulNet = false;

	// 判断当前网络是否已经连接上
	public static boolean netWorkIsconn = false;

	// 备份控制数据
	public static String content = null;

	// 广域网地址
	public static String netAdd = "server.example:8000";
	// 局域网搜索的广播地址
	public static String broadcastAdd = "255.255.255.255";

	// websocket默认地址以及端口
	public static String websocketIP = "203.0.113.51";
	public static String websocketport = "1234";
	public static String rKey = "";

	public static boolean KEEPALIVE = false;
	public static boolean ENCRYPT = true;

	// 保存正在控制的设备ID
	public static String controlledID = null;
	/**
	 * On screen off the receiver saves this MAC to lastControlledMAC in preference to
	 * controlledID; clearAC nulls both.
	 */
	public static String controlledMAC = null;

	// 网络是否发生变化
	public static Boolean isNetChange = false;
	public static String NetChangeMAC = null;

	// 锁屏时保存正在控制的MAC，解锁后用于恢复控制
	public static String lastControlledMAC = null;

	// 锁屏时保存正在控制的ID，解锁后用于恢复控制
	public static String lastControlledID = null;
	// 判断空调是否绑定
	public static boolean controlledIsbind = true;
	public static Toast mToast;

	// 判断信息是否解绑
	public static boolean bindchange = false;

	// 闪屏标志位
	public static boolean backgroundIn = false;

	public static boolean waitControl = false;

	/**
	 * The receiver reaches screen-lock and network-switch handling through this activity and
	 * checks it for null first.
	 */
	public static BaseActivity baseActivity;

	// 继续控制的线程
	public static long getControlThreadID = 0;

	// 如果正在联网控制空调的某一个界面需要重新登录并且重新控制，我把它叫做继续控制，此变量用来停止
	public static boolean endControl = false;

	// 登录黑屏标志位
	public static boolean inBlack = false;

	// 是否是退出登录
	public static boolean isExit = false;

	// 是否已登录
	public static boolean isAuth = false;

	// 是否是登陆用户
	public static boolean isLogin = false;

	// 获取控制状态是否压后台
	public static boolean isBack = false;

	// 标志位检验此时集合是否已经合并
	public static boolean isCombine = true;

	// 数据库
	public static AirCtrlDB airCtrlDB;

	/**
	 * Returns the live map, not a copy, so callers change the shared instance; the lock only
	 * orders this read against setChannels.
	 */
	public synchronized ConcurrentSkipListMap<String, TCPChannel> getChannels() {
		return channels;
	}

	public synchronized void setChannels(ConcurrentSkipListMap<String, TCPChannel> channels) {
		this.channels = channels;
	}

	public synchronized Family getLanFamily() {
		return lanFamily;
	}

	public synchronized void setLanFamily(Family lanFamily) {
		this.lanFamily = lanFamily;
	}

	public synchronized FileIO getFileIO() {
		return fileIO;
	}

	public synchronized ConcurrentHashMap<String, Controlled> getControlleds() {
		return controlleds;
	}

	public synchronized void setControlleds(
			ConcurrentHashMap<String, Controlled> controlleds) {
		this.controlleds = controlleds;
	}

	public synchronized ConcurrentHashMap<String, Family> getFamilys() {
		return familys;
	}

	public synchronized void setFamilys(
			ConcurrentHashMap<String, Family> familys) {
		this.familys = familys;
	}

	public synchronized ConcurrentHashMap<String, String> getPreviews() {
		return previews;
	}

	public synchronized void setPreviews(
			ConcurrentHashMap<String, String> previews) {
		this.previews = previews;
	}

	public synchronized TreeMap<String, String> getUserlogininfo() {
		return userlogininfo;
	}

	public synchronized void setUserlogininfo(
			TreeMap<String, String> userlogininfo) {
		this.userlogininfo = userlogininfo;
	}

	/**
	 * Calls AirCtrlDB.getInstance every time and also stores the result in the static airCtrlDB
	 * field.
	 */
	public AirCtrlDB getAirCtrlDB(Context context) {
		airCtrlDB = AirCtrlDB.getInstance(context);
		return airCtrlDB;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Started before the receiver is registered; its loop never ends, so channels put in the
		// map later are read with no further setup.
		new jieshou("TCP循环检测接收").start();

		if (mReceiver == null) {
			mReceiver = new ScreenStatusBroadcastReceiver();
		}

		IntentFilter mScreenStatusFilter = new IntentFilter(
				Intent.ACTION_SCREEN_ON);
		mScreenStatusFilter.addAction(Intent.ACTION_SCREEN_OFF);
		mScreenStatusFilter.addAction(Intent.ACTION_USER_PRESENT);
		mScreenStatusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Screen on and off broadcasts reach only receivers registered at run time, so the filter
		// is registered here; CONNECTIVITY_ACTION feeds the receiver's Wi-Fi and mobile switch
		// check.
		this.registerReceiver(mReceiver, mScreenStatusFilter);
	}
	
	/**
	 * 循环读取所有TCP通道的数据
	 */
	private class jieshou extends Thread
	{

		public jieshou(String name) {
			super();
			setName(name);
		}

		@Override
		public void run() {
			super.run();
			// Each pass reads every channel once and sleeps 70 ms, about 14 passes a second;
			// caught exceptions are only logged, and a throw from one channel skips the rest of
			// that pass, sleep included.
			while ( true )
			{
				try
				{
					// getChannels is called every pass so a replaced map is picked up; the
					// skip-list values view is weakly consistent, so channels added mid-pass may
					// be missed until the next one.
					Collection<TCPChannel> tcps = getChannels().values();
					for ( TCPChannel tcp : tcps )
					{
						tcp.receive(tcp);
					}
					sleep(70);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				} 
				catch (ConcurrentModificationException e)
				{
					e.printStackTrace();
				}
				catch (ParseException e) 
				{
					e.printStackTrace();
				} 
				catch (NullPointerException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * 开启广播接收器
	 */
	ScreenStatusBroadcastReceiver mReceiver = null;

	/**
	 * 判断MQTT服务是否正在运行
	 * 
	 * @return
	 */
	private boolean serviceIsRunning() {

		// Requests all running services with no limit and matches each class name against a fixed
		// name; returns false when nothing matches.
		final ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		final List<ActivityManager.RunningServiceInfo> services = activityManager
				.getRunningServices(Integer.MAX_VALUE);

		for (final ActivityManager.RunningServiceInfo runningServiceInfo : services) {
			if ("com.talveren.smart.push.MQTTService".equals(
					runningServiceInfo.service.getClassName()))
				return true;
		}
		return false;
	}

	int clearCount = 0;

	public synchronized void clearAC() {
		OutPutMessage.outputSystem("3=======:" + Thread.currentThread().getName());
		// The post-increment compares the old count, so the marker is logged only on the fourth
		// call (counts 0, 1, 2, 3).
		if (clearCount++ == 3) {
			OutPutMessage.outputSystem("oooooooooo");
		}
		controlledID = null;
		controlledMAC = null;
		GreeApplication.netWorkIsconn = false;
		// Channels are closed before the map is cleared, because once cleared they can no longer
		// be reached through it.
		for (TCPChannel tcp : getChannels().values())
		{
			tcp.close();
		}
		GreeApplication.LANKeymap.clear();
		GreeApplication.LANPriKeymap.clear();
		GreeApplication.LANPubKeymap.clear();
		GreeApplication.waitControl = false;

		// Maps are emptied in place, so code already holding one from a getter sees it empty too.
		getChannels().clear();
		getFamilys().clear();
		getControlleds().clear();
		getLanFamily().getControlledlist().clear();
		getPreviews().clear();

		// 清空设备列表
		GreeApplication.listAll.clear();

		if (CombineManage.listConID != null) {
			CombineManage.listConID.clear();
		}
	}

	/**
	 * Unlike clearAC, this touches no maps or channels; the five deletions share one try, so an
	 * IOException stops at the failing file and later ones remain.
	 */
	public synchronized void cancelLogin() {
		GreeApplication.netWorkIsconn = false;
		GreeApplication.waitControl = false;
		try {
			// 删除web登录标志信息
			FileIO.getShareFielIo(getApplicationContext())
					.delFile(
							"session_id");
			FileIO.getShareFielIo(getApplicationContext())
					.delFile("user_id");

			// 删除Mqtt标志位
			FileIO.getShareFielIo(getApplicationContext())
					.delFile("wan_k_id");
			FileIO.getShareFielIo(getApplicationContext())
					.delFile("wan_pub_key");
			FileIO.getShareFielIo(getApplicationContext())
					.delFile("wan_private_key");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
