/*
 * Holds the air-conditioner settings as static fields on one shared class, and turns them into and
 * back from a list whose positions act as storage keys. LoadFromDB calls readObject. When
 * mDBRepository is non-null, it casts each index back into its field and passes the sleep, PMV and
 * timer sub-lists to matching Load helpers. Otherwise LoadFromDefaultValue sets defaults and calls
 * UpdataDB, which rebuilds mDBRepository in the same index order through the Updata helpers and
 * then calls writeObjectTORam. Loading relies only on position, so the add order in UpdataDB and
 * the indices in LoadFromDB must change together.
 */
package com.talveren.smart.AirCtrlDB;

import android.content.Context;
import android.content.SharedPreferences;

import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * The settings are static, so every instance and caller shares one set of values; the instance
 * itself holds only the Context used to look up string resources.
 */
public class AirCtrlDB implements Serializable {
	
	public static AirCtrlDB _self;

	public static String mFilePath = "datebase2.txt";
	
	public static String mFileName;

	public static ArrayList airconditions;

	public static ArrayList<Object> mDBRepository;

	public static boolean bPowerOn;
	public static MODE mMode;
	public static ArrayList<Object> mModeRepository;							//保存0-4模式相应温湿度
	public static Humidification mHumidification;
	public static Ventilation mVentilation;
	public static boolean bPurify;
	public static boolean bDrying;
	public static boolean bHeating;
	public static boolean bLight;
	public static boolean YawpOn = true;
	
	public static boolean superstrong; // 超强型
	
	public static Silence mSilence;
	public static boolean bFastCool;
	public static boolean bFastHeat;
	public static boolean bAutoOnOff;
	
    /**
     * Every slot starts at 99. The array is saved whole at index 32, and loading replaces it with
     * the stored array, so its length becomes whatever was saved.
     */
    public static int[] funStations = { 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99};

	public static CycleMode mTimerCycMode;
	public static boolean mFirstInThree;
	
	public static TimerData mPowerOnTimer;
	public static TimerData mPowerOffTimer;
	
	public static String mUserName;													//登录的用户名
	public static String mUserPassword;												//登录的密码
	
	public static boolean bTempUnitC;
	public static String mSerAddr;
	public static String mSerPort;
	public static boolean bFirstConnect;
	
	public static int mEnvCtrlPos;
	public static int mEnvPerPos;
	public static boolean bOpenEnvFun;
	public static boolean bBlowPer;
	
	public static boolean bOpenPMV;
	public static SkinColour mSkinColour;
	
	public static ArrayList<SleepModeCell> mSleepDBs;
	public static int mDay;
	
	public static PMVMode mPMVMode;
	
	public static roomLayout rlayout;
	
	private Context context;
	
	/******************************/
	public static ArrayList mCustomers;
	
	public static boolean jieNengisOn = false ;
	
	/**
	 * Default room dimensions and a position index, held inside customerBaseInfo and saved with
	 * the customer list at index 27.
	 */
	public static class roomLayout implements Serializable{
		
		
		public int roomlenth = 4;
		public int roomwidth = 3;
		public float roomheight = 2.5f;
		
		public int roomariposition= 2;
		
	}
	
	public static class Digtalyawp implements Serializable{
		
		public int roominHeatRange = 10;
		public int roominCoolRange = 16;
		public int outRange =0;
		 				
		public String Yawpabout = null;
		
	}
	
	public static class SaveComfortClass implements Serializable{
		public int saveComfort =2;
		public String about = null;
	}
	
    public static enum AirQuality {
    AirQuality_Goodness,									//	优
    AirQuality_Default,										//	良
	}
	
	public static class AirQualityClass implements Serializable{
		public int airQuality = 0;
		public String about = null; 
	}	
	
	public static class customerBaseInfo implements Serializable{ 
		
		public roomLayout roomlayout = new roomLayout();
		public String roomabout = null;		
	}
	
	
	/**
	 * Creates the shared instance lazily; only the first caller's Context is kept, and the
	 * argument of any later call is ignored.
	 */
	public static AirCtrlDB getInstance(Context context) {
		if (_self == null) {
			_self = new AirCtrlDB(context);
		}
		return _self;
	}
	
	public AirCtrlDB(Context context) {
		this.context = context;
	}
	
	/**
	 * Needs a non-null context, because the sleep-mode names come from string resources. It ends
	 * with UpdataDB, so mDBRepository reflects the defaults at once.
	 */
	public void LoadFromDefaultValue() {
		bPowerOn = true;
		mMode = MODE.Mode_AUTO;
		mModeRepository = new ArrayList();
		// mModeRepository gets five rows, each a five-entry list with one entry per mode index
		// 0-4; the position of a row is the only thing that tells what it holds.
		ArrayList curModeRepository = new ArrayList();
		for (int idx=0; idx<5; idx++) {
			curModeRepository.add(2);
		}
		mModeRepository.add(curModeRepository);
		curModeRepository = new ArrayList();
		for (int idx=0; idx<5; idx++) {
			curModeRepository.add(4);
		}
		mModeRepository.add(curModeRepository);

		curModeRepository = new ArrayList();
		curModeRepository.add(0);
		curModeRepository.add(0);
		curModeRepository.add(1);
		curModeRepository.add(0);
		curModeRepository.add(0);
		mModeRepository.add(curModeRepository);
		curModeRepository = new ArrayList();
		curModeRepository.add(250);
		curModeRepository.add(250);
		curModeRepository.add(250);
		curModeRepository.add(250);
		curModeRepository.add(280);
		mModeRepository.add(curModeRepository);
		curModeRepository = new ArrayList();
		for (int idx=0; idx<5; idx++) {
			// Saves Humidification ordinals rather than enum values, so H_Shut is stored as 0.
			curModeRepository.add(Humidification.H_Shut.ordinal());
		}
		mModeRepository.add(curModeRepository);

		mHumidification = Humidification.H_Shut;
		mVentilation = Ventilation.V_Shut;
		bPurify = false;
		bDrying = false;
		bHeating = true;
		bLight = true;
		mSilence = Silence.S_Shut;
		bFastCool = false;
		bFastHeat = false;
		bAutoOnOff = false;
		bBlowPer = true;					//吋头风设置为有吋头风
		
		// The cells go in a fixed order: tradition, expert, diy, nap. LoadSleepDB and
		// UpdataSleepDB walk only indices 0-3, so there must be at least four cells, and only the
		// first four are saved.
		mSleepDBs = new ArrayList();
		SleepModeCell tradition = new SleepModeCell();
		tradition.bOpen = false;
		tradition.mName = context.getResources().getString(R.string.sleep_mode_tradition);
		tradition.mIntCnt = 8;
		// Overwrites the eight entries the SleepModeCell constructor added, so the list keeps its
		// length of eight.
		tradition.mTemList.set(0,290);
		tradition.mTemList.set(1,290);
		tradition.mTemList.set(2,290);
		tradition.mTemList.set(3,290);
		tradition.mTemList.set(4,250);
		tradition.mTemList.set(5,250);
		tradition.mTemList.set(6,250);
		tradition.mTemList.set(7,250);
		mSleepDBs.add(tradition);
		SleepModeCell expert = new SleepModeCell();
		expert.bOpen = false;
		expert.mName = context.getResources().getString(R.string.sleep_mode_expert);
		expert.mIntCnt = 8;
		mSleepDBs.add(expert);
		SleepModeCell diy = new SleepModeCell();
		diy.bOpen = false;
		diy.mName = context.getResources().getString(R.string.sleep_mode_diy);
		diy.mIntCnt = 8;
		// Minutes since local midnight; for example, 13:45 gives 13*60+45 = 825.
		diy.mBeginTime = (new Date().getHours() * 60 + new Date().getMinutes());
		mSleepDBs.add(diy);
		SleepModeCell nap = new SleepModeCell();
		nap.bOpen = false;
		nap.mName = context.getResources().getString(R.string.sleep_mode_nap);
		nap.mIntCnt = 8;
		mSleepDBs.add(nap);
		
		//客户自定义的选项
		mCustomers = new ArrayList();
		// Each entry is a new object holding its class defaults; the whole list is saved at index
		// 27 and read back by position.
		customerBaseInfo customerbaseinfo = new customerBaseInfo();
		Digtalyawp digtalyawp = new Digtalyawp();
		SaveComfortClass saveComfortClass = new SaveComfortClass();
		AirQualityClass airQualityClass = new AirQualityClass();
		mCustomers.add(customerbaseinfo);//0
		mCustomers.add(digtalyawp);//1
		mCustomers.add(saveComfortClass);//2
		mCustomers.add(airQualityClass);//3
		

		// PMVMode's fields are static, so these lines reset shared state rather than a PMVMode
		// object.
		PMVMode.mActivity = 0;
		PMVMode.mFeeling = 0;
		PMVMode.mLoading = 0;
		
		// remainTime is not part of the saved timer list, so after a reload it holds the int
		// default, 0.
		mPowerOnTimer = new TimerData();
		mPowerOnTimer.bTimerOn = false;
		mPowerOnTimer.mfireMode = TimerMode.Timer_Mode_WorkDay;
		mPowerOnTimer.remainTime = 0;
		mPowerOnTimer.mHours = 0;
		mPowerOnTimer.mMin = 0;
		mPowerOffTimer = new TimerData();
		mPowerOffTimer.bTimerOn = false;
		mPowerOffTimer.mfireMode = TimerMode.Timer_Mode_NONE;
		mPowerOnTimer.remainTime = 0;
		mPowerOffTimer.mHours = 0;
		mPowerOffTimer.mMin = 0;
		
		mSerAddr = "";
		mSerPort = "988";
		mUserName = "";
		mUserPassword = "";
		bTempUnitC = true;
		mEnvCtrlPos = 2;
		mEnvPerPos = 4;
		bBlowPer = false;
		bOpenEnvFun = true;
		bOpenPMV = false;
		
		superstrong = false;
		
		UpdataDB();
	}
	
	/**
	 * Casts by position. A stored list with fewer than 33 entries, or with another type at any
	 * index, throws, and nothing here catches it.
	 */
	public void LoadFromDB() {
		
		readObject();
		// A null repository means nothing was restored, so defaults are built and written back
		// instead.
		if (mDBRepository == null) {
			LoadFromDefaultValue();
		} else {
			bPowerOn = (boolean) mDBRepository.get(0);
			mMode = (MODE) mDBRepository.get(1);
			mModeRepository = (ArrayList) mDBRepository.get(2);
			mVentilation = (Ventilation) mDBRepository.get(3);
			bPurify = (boolean) mDBRepository.get(4);
			bDrying = (boolean) mDBRepository.get(5);
			bHeating = (boolean) mDBRepository.get(6);
			bLight = (boolean) mDBRepository.get(7);
			mSilence = (Silence) mDBRepository.get(8);
			bFastCool = (boolean) mDBRepository.get(9);
			bFastHeat = (boolean) mDBRepository.get(10);
			bAutoOnOff = (boolean) mDBRepository.get(11);
			// The sub-lists at indices 12-15 have the shapes built by UpdataSleepDB, UpdataPMVDB,
			// UpdataTimerOnDB and UpdataTimerOffDB.
			LoadSleepDB((ArrayList) mDBRepository.get(12));
			LoadPMVDB((ArrayList) mDBRepository.get(13));
			LoadTimerOnDB((ArrayList) mDBRepository.get(14));
			LoadTimerOffDB((ArrayList) mDBRepository.get(15));
			mSerAddr = (String) mDBRepository.get(16);
			mSerPort = (String) mDBRepository.get(17);
			bTempUnitC = (boolean) mDBRepository.get(18);
			mEnvCtrlPos = (int) mDBRepository.get(19);
			mEnvPerPos = (int) mDBRepository.get(20);
			bBlowPer = (boolean) mDBRepository.get(21);
			mUserName = (String) mDBRepository.get(22);
			mUserPassword = (String) mDBRepository.get(23);
			bOpenPMV = (boolean) mDBRepository.get(24);
			bOpenEnvFun = (boolean) mDBRepository.get(25);
			mSkinColour = (SkinColour) mDBRepository.get(26);
			mCustomers = (ArrayList) mDBRepository.get(27); //客户信息
			// Index 28 is read but assigned to nothing; only index 26 sets mSkinColour.
			mDBRepository.get(28);
			mHumidification = (Humidification) mDBRepository.get(29);
			jieNengisOn = (boolean) mDBRepository.get(30);
			superstrong = (boolean) mDBRepository.get(31);
			funStations = (int[]) mDBRepository.get(32);
			// The preferences override the skin colour read from index 26: the stored int picks a
			// SkinColour by ordinal, and the default of 1 gives Skin_Black. Any exception, such as
			// a null baseActivity or an index outside 0-1, is swallowed and leaves the value from
			// index 26 in place.
			try{
				
				SharedPreferences ownUrlShared = GreeApplication.baseActivity.getSharedPreferences("aircondtion",
						Context.MODE_PRIVATE);
					mSkinColour = SkinColour.values()[ownUrlShared.getInt("skin_color", 1)];
			}catch(Exception e){}
						
		}
	}
	
	public void readObject() {
	}
	
	/**
	 * Builds a new list on every call rather than editing the old one, then passes it to
	 * writeObjectTORam; the index of each add is its storage key.
	 */
	public void UpdataDB() {
		mDBRepository = new ArrayList();
		mDBRepository.add(bPowerOn);
		mDBRepository.add(mMode);
		mDBRepository.add(mModeRepository);
		mDBRepository.add(mVentilation);
		mDBRepository.add(bPurify);
		mDBRepository.add(bDrying);
		mDBRepository.add(bHeating);
		mDBRepository.add(bLight);
		mDBRepository.add(mSilence);
		mDBRepository.add(bFastCool);
		mDBRepository.add(bFastHeat);
		mDBRepository.add(bAutoOnOff);
		mDBRepository.add(UpdataSleepDB());
		mDBRepository.add(UpdataPMVDB());
		mDBRepository.add(UpdataTimerOnDB());
		mDBRepository.add(UpdataTimerOffDB());
		if (mSerAddr == "") {
			mDBRepository.add("");
		} else {
			mDBRepository.add(mSerAddr);
		}
		if (mSerPort == "") {
			mDBRepository.add("");
		} else {
			mDBRepository.add(mSerPort);
		}
		mDBRepository.add(bTempUnitC);
		mDBRepository.add(mEnvCtrlPos);
		mDBRepository.add(mEnvPerPos);
		mDBRepository.add(bBlowPer);
		if (mUserName == "") {
			mDBRepository.add("");
		} else {
			mDBRepository.add(mUserName);
		}
		if (mUserPassword == "") {
			mDBRepository.add("");
		} else {
			mDBRepository.add(mUserPassword);
		}
		mDBRepository.add(bOpenPMV);
		mDBRepository.add(bOpenEnvFun);
		mDBRepository.add(mSkinColour);
		mDBRepository.add(mCustomers);
		// Second copy of mSkinColour, at index 28; LoadFromDB does not use it, but the slot keeps
		// indices 29-32 in their places.
		mDBRepository.add(mSkinColour);
		mDBRepository.add(mHumidification);
		mDBRepository.add(jieNengisOn);
		mDBRepository.add(superstrong);
		mDBRepository.add(funStations);
		
		
		
		writeObjectTORam();
	}
	
	public void writeObjectTORam() {
	  }
	
	/**
	 * Reads four cells, each a seven-entry list in the order UpdataSleepDB writes: open flag,
	 * begin time, interval, end time, count, mTemList, name. Fewer cells or entries throw.
	 */
	public void LoadSleepDB(ArrayList array) {
		mSleepDBs = new ArrayList();
		for (int idx=0; idx<4; idx++) {
			SleepModeCell sleepCell = new SleepModeCell();
			ArrayList dbCell = (ArrayList) array.get(idx);
			sleepCell.bOpen = (boolean) dbCell.get(0);
			sleepCell.mBeginTime = (int) dbCell.get(1);
			sleepCell.mInterval = (int) dbCell.get(2);
			sleepCell.mEndTime = (int) dbCell.get(3);
			sleepCell.mIntCnt = (int) dbCell.get(4);
			sleepCell.mTemList = (ArrayList) dbCell.get(5);
			sleepCell.mName = (String) dbCell.get(6);
			mSleepDBs.add(sleepCell);
		}
	}
	
	/**
	 * Static, and reads mSleepDBs directly, so it throws unless at least four cells exist.
	 * mTemList is added by reference, so later edits to a cell's list also appear in this
	 * snapshot.
	 */
	public static ArrayList UpdataSleepDB() {
		ArrayList sleepModeDB = new ArrayList();
		for (int idx=0; idx<4; idx++) {
			ArrayList dbCell = new ArrayList();
			SleepModeCell sleepCell = mSleepDBs.get(idx);
			dbCell.add(sleepCell.bOpen);
			dbCell.add(sleepCell.mBeginTime);
			dbCell.add(sleepCell.mInterval);
			dbCell.add(sleepCell.mEndTime);
			dbCell.add(sleepCell.mIntCnt);
			dbCell.add(sleepCell.mTemList);
			dbCell.add(sleepCell.mName);
			sleepModeDB.add(dbCell);
		}
		return sleepModeDB;
	}
	
	/**
	 * The order is loading, activity, feeling, matching UpdataPMVDB; the values go into PMVMode's
	 * static fields.
	 */
	public void LoadPMVDB(ArrayList array) {
		PMVMode.mLoading = (int) array.get(0);
		PMVMode.mActivity = (int) array.get(1);
		PMVMode.mFeeling = (int) array.get(2);
	}
	
	public ArrayList UpdataPMVDB() {
		ArrayList pmvModeDB = new ArrayList();
		pmvModeDB.add(PMVMode.mLoading);
		pmvModeDB.add(PMVMode.mActivity);
		pmvModeDB.add(PMVMode.mFeeling);
		return pmvModeDB;
	}
	
	/**
	 * Expects the four-entry list from UpdataTimerOnDB: fire mode, hours, minutes, on flag. A new
	 * TimerData replaces the previous one, and its remainTime stays 0.
	 */
	public void LoadTimerOnDB(ArrayList array) {
		mPowerOnTimer = new TimerData();
		mPowerOnTimer.mfireMode = (TimerMode) array.get(0);
		mPowerOnTimer.mHours = (int) array.get(1);
		mPowerOnTimer.mMin = (int) array.get(2);
		mPowerOnTimer.bTimerOn = (boolean) array.get(3);
	}
	
	public ArrayList UpdataTimerOnDB() {
		ArrayList timerOnDB = new ArrayList();
		timerOnDB.add(mPowerOnTimer.mfireMode);
		timerOnDB.add(mPowerOnTimer.mHours);
		timerOnDB.add(mPowerOnTimer.mMin);
		timerOnDB.add(mPowerOnTimer.bTimerOn);
		return timerOnDB;
	}
	
	/**
	 * Uses the same four-entry layout as the power-on timer, read from index 15.
	 */
	public void LoadTimerOffDB(ArrayList array) {
		mPowerOffTimer = new TimerData();
		mPowerOffTimer.mfireMode = (TimerMode) array.get(0);
		mPowerOffTimer.mHours = (int) array.get(1);
		mPowerOffTimer.mMin = (int) array.get(2);
		mPowerOffTimer.bTimerOn = (boolean) array.get(3);
	}
	
	public ArrayList UpdataTimerOffDB() {
		ArrayList timerOffDB = new ArrayList();
		timerOffDB.add(mPowerOffTimer.mfireMode);
		timerOffDB.add(mPowerOffTimer.mHours);
		timerOffDB.add(mPowerOffTimer.mMin);
		timerOffDB.add(mPowerOffTimer.bTimerOn);
		return timerOffDB;
	}
	
	/**
	 * Stored as the enum value itself at index 1 of mDBRepository.
	 */
	public static enum MODE {
		Mode_AUTO,							//自动
		Mode_Cool,						//制冷
		Mode_Dehumidification,			//除湿
		Mode_Wind,						//送风
		Mode_Heating,					//制热
	};
	
	public static enum Ventilation {
		V_Inspiration,							//新风吸入
		V_Exhaust,								//新风排出
		V_AP_Inspiration,						//自动新风吸入
		V_AP_Exhaust,							//自动新风排出
		V_Shut,									//新风关闭
	};
	
	/**
	 * Ordinals are saved in the fifth row of mModeRepository, so inserting or reordering constants
	 * changes how saved rows decode.
	 */
	public static enum Humidification {
		H_Shut,
		H_Continue,		//连续加湿
		H_Aptitude,		//适度加湿
		H_40,
		H_50,
		H_60,
		H_70,
	};
	
	public static enum Silence {
		S_Auto,									//自动静音
		S_Silence,								//静音
		S_Shut,									//静音关闭
	};
	
	public static enum TimerMode {
		Timer_Mode_Once,						//只进行一次
		Timer_Mode_EveryDay,					//每天执行
		Timer_Mode_WorkDay,						//每工作日执行
		Timer_Mode_NONE,
	};
	
	public static enum TimerWeekDay {
		Timer_Mon,
		Timer_Tue,
		Timer_Wed,
		Timer_Thu,
		Timer_Fri,
		Timer_Sat,
		Timer_Sun,
	};
	
	public static enum CycleMode {
		C_None,									//None
		C_OneTime,								//单次
		C_WorkDay,								//只工作日
		C_EveryDay,								//每天
	};
	
	public static enum EnvCtrlPos {
		EnvCtrl_Pos_0,							//湿帘变频,持续低速
		EnvCtrl_Pos_1,							//湿帘智能
		EnvCtrl_Pos_2,							//自动智能（默认）
		EnvCtrl_Pos_3,							//加湿变频，湿帘变频，持续低速
		EnvCtrl_Pos_4,							//加湿变频，湿帘智能（推荐）
	};
	
	/**
	 * Picked by ordinal from the skin_color preference, so the order of the constants matters.
	 */
	public static enum SkinColour {
		Skin_White,								//白色皮肤
		Skin_Black,								//黑色皮肤
	}
	
	/**
	 * Non-static inner class, so instances can only be made through an AirCtrlDB instance, as
	 * LoadFromDefaultValue and the Load helpers do.
	 */
	public class TimerData implements Serializable {
		public boolean bTimerOn;
		public TimerMode mfireMode;
		public int mHours;
		public int mMin;
		public int remainTime;
	}
	
	/**
	 * Also a non-static inner class; its constructor always gives mTemList eight entries, matching
	 * the default mIntCnt of 8.
	 */
	public class SleepModeCell implements Serializable {
		public boolean bOpen = false;
		public String mName;
		public int mBeginTime = 720;
		public int mInterval = 60;
		public int mEndTime = 1234;
		public int mIntCnt = 8;
		public ArrayList<Integer> mTemList = new ArrayList();
		public SleepModeCell() {
			for (int idx=0; idx<8; idx++) {
				mTemList.add((160));
			}
		}
	}
	
	public boolean CheckSleepModeSetting(int cellIndex) {		//睡眠设置校验
		return true;
	}
	
	/**
	 * Every field is static, so all code shares one set of values and nothing needs a PMVMode
	 * instance.
	 */
	public static class PMVMode implements Serializable {
		public static int mLoading;
		public static int mActivity;
		public static int mFeeling;
	}
}
