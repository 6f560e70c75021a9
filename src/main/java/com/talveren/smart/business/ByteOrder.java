/*
 * Converts an air-conditioning unit's settings to and from binary packets, using the static state
 * held in AirCtrlDB as the single shared model. getData packs the current settings into a 40-byte
 * status packet, and sendcoustomer packs room size, noise and energy-saving settings into a
 * 21-byte packet; both finish with FillPacketCheckSum. RecvACFuncPack2 walks a received 46-byte
 * field block, where offset k carries the field getData writes in byte k+1, and overwrites
 * AirCtrlDB. It also turns remaining timer minutes into clock times and posts message 23 to
 * BaseActivity.handler when the received state differs from the local one. setpoweronView and
 * setpowerOffView apply a fired timer and refresh the current activity.
 */
package com.talveren.smart.business;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.Digtalyawp;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.Humidification;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.Silence;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.SleepModeCell;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.TimerMode;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.customerBaseInfo;
import com.talveren.smart.R;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.activity.SettingAirconditionActivity;
import com.talveren.smart.activity.TimerActivity;
import com.talveren.smart.activity.WettingActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.constant.Constant;
import com.talveren.smart.utils.ByteUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ByteOrder {
	/**
	 * Remaining minutes of the power-on and power-off timers. RecvACFuncPack2 decodes them from
	 * three packet bytes, 11 bits each (0 to 2047), then reduces them by the transit delay.
	 */
	private static int remainOpenTime,remainOffTime;
	private static CountDownTimer countDownTimerOn, countDownTimerOff;
	/**
	 * Fahrenheit set points, two entries per Celsius step from 16. Entry i goes with Celsius index
	 * i/2, and an odd i adds the half-degree flag. Example: entry 21 (79) pairs with index 10,
	 * which is 26, plus the half flag. The duplicated values 61, 68, 77 and 86 give the same index
	 * at either of their two positions.
	 */
	private static int[] unitfnum = {61,61,62,63,64,65,66,67,68,68,69,70,71,72,73,74,75,76,77,77,78,79,80,81,82,83,84,85,86,86};
	/**
	 * Whole Celsius degrees 16 to 30; getData looks a Celsius set point up here to reach the even
	 * unitfnum entry i*2-2.
	 */
	private static int[] unitcnum = {16,17,18,19,20,21,22,23,24,25,26,27,28,29,30};
	
	/**
	 * 组主动发送机器的包
	 * @return
	 */
	public static byte[] getData() {
		// Bytes 0 and 1 are the 0x7e marker, byte 2 is 0x25 and byte 3 is 0x01. Byte 4 is filled
		// last and byte 39 holds the checksum.
		byte[] buf = new byte[40];
		int num;
		byte data = 0;
		buf[0] = (byte) 0x7e;
		buf[1] = (byte) 0x7e;
		buf[2] = (byte) 0x25;
		buf[3] = (byte) 0x01;
		buf[4] = (byte) 0x00;
		data = 0;
		
		// If the repository was cleared, it is reloaded through the current activity's db before
		// any list is read. Each list below is indexed by the mode's ordinal: 0 up/down swing, 1
		// right/left swing, 2 fan speed, 3 set point times ten.
		if(AirCtrlDB.mModeRepository==null){
			OutPutMessage.outputSystem("----->1.23", "类AirCtrlDB被系统清理掉了");
			GreeApplication.baseActivity.db.LoadFromDB();
		}
		// Bits 0-1 of byte 5 carry the fan speed capped at 3, while byte 19 later carries the same
		// value capped at 5.
		ArrayList<Integer> speedList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(2);
		num=speedList.get(AirCtrlDB.mMode.ordinal());
		if (num > 3){
			num = 3;
		}
		data = (byte) (data | num);

		ArrayList<Integer> upDownList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(0);
		ArrayList<Integer> rightLeftList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(1);
		num = upDownList.get(AirCtrlDB.mMode.ordinal());
		int rightLeft = rightLeftList.get(AirCtrlDB.mMode.ordinal());
		// Bit 2 stays clear only when both swing values are 0 or within 2..6; a 1 or a value above
		// 6 on either axis sets it. Example: up/down 3 with right/left 1 gives 0x04.
		if (((num > 1 && num <= 6) || num == 0) && ((rightLeft > 1 && rightLeft <= 6) || rightLeft == 0)){
			data = (byte) (data | 0x00);
		}
		else{
			data = (byte) (data | 0x04);
		}

		// Bit 3 is set when sleep cell 0 or 2 is open, or, with both closed, when cell 1 is closed
		// and cell 3 is open. Cell 1 open on its own leaves it clear.
		if (AirCtrlDB.mSleepDBs.get(2).bOpen
				|| AirCtrlDB.mSleepDBs.get(0).bOpen) {// 自动  垂直  水平互斥状态下
			data = (byte) (data | 0x08);
		} else if (AirCtrlDB.mSleepDBs.get(1).bOpen) {// 自动 水平部分控制
			data = (byte) (data | 0x00);
		} else {
			if (AirCtrlDB.mSleepDBs.get(2).bOpen) {//  垂直部分控制
				data = (byte) (data | 0x08);
			} else if (AirCtrlDB.mSleepDBs.get(3).bOpen) {// 自定义
				data = (byte) (data | 0x08);
			}
		}
		// The mode ordinal fills bits 4-6 and power fills bit 7, the same bits RecvACFuncPack2
		// decodes at its offset 4.
		data = (byte) (data | (AirCtrlDB.mMode.ordinal() << 4));// 模式设定
		if (AirCtrlDB.bPowerOn)
			data = (byte) (data | 0x80);
		else
			data = (byte) (data | 0x00);
		buf[5] = data;
		data = 0;
		ArrayList<Integer> modeList;
		
		//华氏度需要转换
		switch (AirCtrlDB.mMode) {
		case Mode_AUTO:
		case Mode_Cool:
		case Mode_Dehumidification:
		case Mode_Wind:
		case Mode_Heating:
			modeList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(3);
			num = modeList.get(AirCtrlDB.mMode.ordinal());
			int items = 0;
			if (AirCtrlDB.bTempUnitC) {
				if (num <= 300) {
					items = num / 10 - 16;
				} else if (num >= 610) {
					for (int i = 0; i < unitfnum.length; i++) {
						if (num / 10 ==unitfnum[i]) {
							if (i % 2 != 0) {
								items = (i - 1) / 2;
							} else
								items = i / 2;
							break;
						}
					}
				}
			} else {
				// The Fahrenheit branch has no break, so the last matching entry decides, and each
				// duplicated value gives the same index at both entries.
				if (num >= 610) {
					for (int i = 0; i < unitfnum.length; i++) {
						if (num / 10 ==unitfnum[i]) {
							if (i % 2 != 0) {
								items = (i - 1) / 2;
							} else
								items = i / 2;
						}
					}
				} else if (num <= 300) {
					items = num / 10 - 16;
				}
			}
			data = (byte) (data | (items << 4));
			break;
		}
		// Bit 3 of byte 6 flags that at least one of the two timers is on.
		if (AirCtrlDB.mPowerOffTimer.bTimerOn|| AirCtrlDB.mPowerOnTimer.bTimerOn) {
			data = (byte) (data | 0x08);
		}
		int hoursStart = new Date().getHours();
		int hoursMIN = new Date().getMinutes();
		buf[6] = data;
		data = 0;
		// Byte 7 sets bit 1 for light and bit 2 for purify. Bit 3 means drying in cool or
		// dehumidify, and in heating it is set when bHeating is false or the unit is off. Bit 0
		// marks superstrong in cool or heat.
		if (AirCtrlDB.bLight) {
			data = 2;
		}
		if (AirCtrlDB.bPurify) {
			data = (byte) (data | 0x04);
		}

		switch (AirCtrlDB.mMode) {
		case Mode_Cool:
		case Mode_Dehumidification:
			if (AirCtrlDB.bDrying)
				data = (byte) (data | 0x08);
			
			break;
		case Mode_Heating:
			if (!AirCtrlDB.bHeating || !AirCtrlDB.bPowerOn)
				data = (byte) (data | 0x08);
			break;
		}
		
		// 超强功能标志
		if (AirCtrlDB.mMode == MODE.Mode_Heating || AirCtrlDB.mMode == MODE.Mode_Cool){
			if (AirCtrlDB.superstrong){
				data = (byte) (data | 0x01);
			}
		}
		
		buf[7] = data;
		data = 0;
		// For Fahrenheit, byte 8 sets bit 7 as the unit flag and bit 6 when the set point sits at
		// an odd unitfnum index. Example: 790 is entry 21, giving 0xC0, while 770 is entry 18,
		// giving 0x80. Bits 4 and 5 carry the ventilation direction.
		modeList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(3);
		num = modeList.get(AirCtrlDB.mMode.ordinal());
		if (!AirCtrlDB.bTempUnitC) {
			data = (byte) 0x80;
			if (num > 300) {
				for (int i = 0; i < unitfnum.length; i++) {
					if (unitfnum[i] == num / 10) {
						if (i % 2 != 0) {
							data = (byte) (data | 0x40);
						} else
							data = (byte) (data | 0x00);
						break;
					}

				}
			} else if (num <= 300) {
				for(int i=1;i<=unitcnum.length;i++){
					if (num / 10 == unitcnum[i-1]) {
						num = unitfnum[i*2-2] * 10;
					}
				}
				
			}
			
		}
		
		if (AirCtrlDB.mVentilation == AirCtrlDB.Ventilation.V_Inspiration) {
			data = (byte) (data | 0x10);
		}
		if (AirCtrlDB.mVentilation == AirCtrlDB.Ventilation.V_Exhaust) {
			data = (byte) (data | 0x20);
		}
		buf[8] = data;
		data = 0;

		// Byte 9 carries the up/down swing in the high nibble and the right/left swing in the low
		// nibble.
		modeList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(0);
		data= (byte) (data|(modeList.get(AirCtrlDB.mMode.ordinal()) << 4));

		modeList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(1);
		data= (byte) (data|(modeList.get(AirCtrlDB.mMode.ordinal()) & 0x0f));
		buf[9] = data;
		data = 0;
		buf[10] = data;

		data = 0;
		// In byte 11, the humidification ordinal goes in bits 4-6 with bit 7 as its enable flag.
		// Both are left 0 when humidification is shut, or when the unit is on in dehumidify mode.
		num = AirCtrlDB.mHumidification.ordinal();
		if (num == Humidification.H_Shut.ordinal()
				|| (AirCtrlDB.bPowerOn && AirCtrlDB.mMode == MODE.Mode_Dehumidification))
			;
		else {
			data = (byte) 0x80;
			data = (byte) (data | (num << 4));
		}

		// Bit 3 of byte 11 is the Celsius half-degree flag. A set point of 255 has a tenths digit,
		// so the flag is set, and with index 9 in byte 6 the receiver rebuilds 255.
		modeList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(3);
		num = modeList.get(AirCtrlDB.mMode.ordinal());
		if (AirCtrlDB.bTempUnitC && num % 10 != 0)
			data = (byte) (data | 0x08);

		buf[11] = data;
		data = 0;
		buf[12] = data;

		// Minutes until the power-on timer fires: the target time in seconds minus the current
		// time, rounded up to a whole minute. Example: target 08:00 at 07:59:30 leaves 30 s,
		// raised to 90, giving 1. A target already passed gets a day added and exactly 1440
		// becomes 1439, so an armed timer yields 1..1439. Example: 08:00 at 08:00:10 gives -10 s,
		// then 0, then 1440, then 1439.
		int retime = 0;
		if(AirCtrlDB.mPowerOnTimer.bTimerOn){
			int end_time_min = AirCtrlDB.mPowerOnTimer.mHours * 60
					+ AirCtrlDB.mPowerOnTimer.mMin;
			int time = end_time_min * 60
					- (new Date().getHours() * 60 * 60
							+ new Date().getMinutes() * 60 + new Date()
							.getSeconds());
			if (time % 60 > 0)
				time += 60;
			retime = time / 60;
			if(retime<=0)
				retime=retime+24*60;
			if(retime==24*60)
				retime--;
			
		}
		
		// The on count's low 8 bits go in byte 13, and its bits 8-10 go in bits 4-6 of byte 14,
		// whose bit 7 is always set.
		data = (byte) (retime & 0xff);
		
		buf[13] = data;
		data = (byte)0x80;
		if(AirCtrlDB.mPowerOnTimer.bTimerOn)
		data = (byte) (data| ((retime >> 8 & 0x7) << 4));
		retime=0;
		// The power-off count is computed the same way, with its low 4 bits in byte 14 and bits
		// 4-10 in byte 15. Example: 300 minutes is 0x12C, so byte 14 gets 0xC and byte 15 gets
		// 0x12.
		if(AirCtrlDB.mPowerOffTimer.bTimerOn){
			int end_time_min = AirCtrlDB.mPowerOffTimer.mHours * 60
					+ AirCtrlDB.mPowerOffTimer.mMin;
			int time = end_time_min * 60
					- (new Date().getHours() * 60 * 60
							+ new Date().getMinutes() * 60 + new Date()
							.getSeconds());
			if (time % 60 > 0)
				time += 60;
			retime = time / 60;
			if(retime<=0)
				retime=retime+24*60;
			if(retime==24*60)
				retime--;
			
		}
		
		data = (byte) (data| (retime  & 0xf));
		buf[14] = data;
		data = (byte) ((retime >> 4) & 0x7F);
		buf[15] = data;
		data = 0;
		if(AirCtrlDB.mPowerOnTimer.bTimerOn)
		data=0x20;
		if(AirCtrlDB.mPowerOffTimer.bTimerOn)
			data=(byte)(data|0x10);
		buf[16] = data;
		data = 0;
		// Byte 17 sets bit 7 for sleep cell 3 and bit 4 when cell 1 or 2 is open. Bit 3 marks
		// silence and bit 2 automatic silence.
		SleepModeCell sleepCell = AirCtrlDB.mSleepDBs.get(3);
		if (sleepCell.bOpen)
			data = (byte) 0x80;// 自定义0x80,
		for (int i = 1; i < 3; ++i)
		{
			SleepModeCell cell = AirCtrlDB.mSleepDBs.get(i);
			if (cell.bOpen && (i == 1 || i == 2))
				data = (byte) (data | 0x10);// 睡眠3;
		}
		if (AirCtrlDB.mSilence == Silence.S_Silence){
			data = (byte) (data | 0x08);
		}
		if (AirCtrlDB.mSilence == Silence.S_Auto){
			data = (byte) (data | 0x04);
		}
		buf[17] = data;
		data = 0;
		// Bytes 18 and 21 to 23 hold the eight entries of sleep cell 2's list, two per byte. Each
		// entry divided by ten is cut to four bits, which for 16..31 equals the value minus 16.
		// Example: 260 gives 26 (0x1A), so the nibble reads 0xA (10), and the receiver rebuilds
		// (10+16)*10 = 260.
		sleepCell = AirCtrlDB.mSleepDBs.get(2);
		data = (byte) (sleepCell.mTemList.get(0) / 10);
		data = (byte) (data << 4);
		data= (byte) (data | ((sleepCell.mTemList.get(1) / 10) & 0x0F));
		buf[18] = data;
		speedList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(2);
		num = speedList.get(AirCtrlDB.mMode.ordinal());
		if (num > 5) {
			num = 5;
		}
		data = (byte) num;
		buf[19] = data;
		data = 0;
		buf[20] = data;
		data = 0;
		sleepCell = AirCtrlDB.mSleepDBs.get(2);
		data = (byte) (sleepCell.mTemList.get(2) / 10);
		data = (byte) (data << 4);
		data = (byte) (data | ((sleepCell.mTemList.get(3) / 10) & 0x0F));
		buf[21] = (byte) (data & 0xff);
		data = 0;
		sleepCell = AirCtrlDB.mSleepDBs.get(2);
		data = (byte) (sleepCell.mTemList.get(4) / 10);
		data = (byte) (data << 4);
		data = (byte) (data | ((sleepCell.mTemList.get(5) / 10) & 0x0F));
		buf[22] = (byte) (data & 0xff);
		data = 0;
		sleepCell = AirCtrlDB.mSleepDBs.get(2);
		data = (byte) (sleepCell.mTemList.get(6) / 10);
		data = (byte) (data << 4);
		data = (byte) (data | ((sleepCell.mTemList.get(7) / 10) & 0x0F));
		buf[23] = (byte) (data & 0xff);
		data = 0;
		buf[24] = data;
		data = 0;
		buf[25] = data;

		data = 0;
		// Bytes 26 and 27 carry the phone's current minute of the day, three high bits and then
		// eight low bits. Example: 14:35 is 875 (0x36B), giving 0x03 and 0x6B.
		Date d = new Date();
		int time = d.getHours() * 60 + d.getMinutes();
		data = (byte) (data | ((time >> 8) & 0x07));
		buf[26] = data;
		OutPutMessage.outputSystem("-->time:" + time + "   buf[26]:"+ data);
		data = 0;
		data = (byte) (data | (time & 0xff));
		buf[27] = data;

		OutPutMessage.outputSystem("-->buf[27]:" + data);

		data = 0;
		// Bytes 28 and 29 carry the begin time of the first open sleep cell, checked in order 0 to
		// 3; with none open both stay 0.
		for (int i = 0; i < 4; ++i) {
			SleepModeCell cell = AirCtrlDB.mSleepDBs.get(i);
			if (!cell.bOpen){
				if(i == 3){
					buf[28] = (byte) 0x00;
					buf[29] = (byte) 0x00;
				}
				continue;
			}
			data = (byte) (data | ((cell.mBeginTime >> 8) & 0x07));
			buf[28] = data;
			data = 0;
			data = (byte) (data | (cell.mBeginTime & 0xff));
			buf[29] = data;
			break;
		}
		data = 0;
		// In byte 30, bits 7 and 6 mark an every-day or workday repeat for the on timer, and bits
		// 5 and 4 do the same for the off timer. Bits 0-2 hold the top of the off timer's minute
		// of day, and byte 31 holds its low 8 bits.
		if (AirCtrlDB.mPowerOnTimer.mfireMode == TimerMode.Timer_Mode_EveryDay){
			data = (byte) 0x80;
		}
		else if (AirCtrlDB.mPowerOnTimer.mfireMode == TimerMode.Timer_Mode_WorkDay){
			data = (byte) 0x40;
		}
		if (AirCtrlDB.mPowerOffTimer.mfireMode == TimerMode.Timer_Mode_EveryDay){
			data = (byte) (data | 0x20);
		}
		else if (AirCtrlDB.mPowerOffTimer.mfireMode == TimerMode.Timer_Mode_WorkDay){
			data = (byte) (data | 0x10);
		}
		else if (AirCtrlDB.mPowerOffTimer.mfireMode == TimerMode.Timer_Mode_Once){
			data = (byte) (data | 0x00);
		}
		int offTimerMinute = AirCtrlDB.mPowerOffTimer.mHours * 60
				+ AirCtrlDB.mPowerOffTimer.mMin;
		data = (byte) (data | ((offTimerMinute >> 8) & 0x07));
		buf[30] = data;
		data = 0;
		data = (byte) (data | (offTimerMinute & 0xff));
		buf[31] = data;

		data = 0;
		// Byte 32 puts getWeekDay (1 to 7) in bits 5-7 above the top 3 bits of the on timer's
		// minute of day, and byte 33 holds its low 8 bits.
		data = (byte) (data | (getWeekDay(new Date()) << 5));
		int onTimerMinute = AirCtrlDB.mPowerOnTimer.mHours * 60
				+ AirCtrlDB.mPowerOnTimer.mMin;
		data = (byte) (data | ((onTimerMinute >> 8) & 0x07));
		buf[32] = data;
		data = (byte) (onTimerMinute & 0xff);
		buf[33] = data;
		data = 0;
		// Bytes 34 and 35 carry 62 for a workday repeat of the on and off timer respectively, and
		// 0 otherwise.
		if (AirCtrlDB.mPowerOnTimer.mfireMode == TimerMode.Timer_Mode_WorkDay){
			data = 62;
		}
		buf[34] = data;
		data = 0;
		if (AirCtrlDB.mPowerOffTimer.mfireMode == TimerMode.Timer_Mode_EveryDay)
			data = 0;
		else if (AirCtrlDB.mPowerOffTimer.mfireMode == TimerMode.Timer_Mode_WorkDay){
			data = 62;
		}
		buf[35] = data;
		data = 0;
		// The environment fields are sent only while bOpenEnvFun is set. Position 8 is bit 0 of
		// byte 36, and positions 0 to 7 each set one bit of byte 37, position n at bit n.
		if (!AirCtrlDB.bBlowPer && AirCtrlDB.bOpenEnvFun){
			data = (byte) (data | 0x02);//传感器防直吹
		}
		if (AirCtrlDB.mEnvPerPos == 8 && AirCtrlDB.bOpenEnvFun){
			data = (byte) (data | 0x01);
		}
		buf[36] = data;
		data = 0;
		if(AirCtrlDB.bOpenEnvFun){
		if (AirCtrlDB.mEnvPerPos == 7)
			data = (byte) (data | 0x80);
		if (AirCtrlDB.mEnvPerPos == 6)
			data = (byte) (data | 0x40);
		if (AirCtrlDB.mEnvPerPos == 5)
			data = (byte) (data | 0x20);
		if (AirCtrlDB.mEnvPerPos == 4)
			data = (byte) (data | 0x10);
		if (AirCtrlDB.mEnvPerPos == 3)
			data = (byte) (data | 0x08);
		if (AirCtrlDB.mEnvPerPos == 2)
			data = (byte) (data | 0x04);
		if (AirCtrlDB.mEnvPerPos == 1)
			data = (byte) (data | 0x02);
		if (AirCtrlDB.mEnvPerPos == 0)
			data = (byte) (data | 0x01);
		}
		buf[37] = data;
		data = 0;

		buf[38] = data;
		// Byte 4 always ends up as 0xAF.
		data = (byte) 0x80;
		data = (byte) (data | 0x00);
		data = (byte) (data | 0x20);
		data = (byte) (data | 0x00);
		
		data = (byte) (data | 0x08);
		data = (byte) (data | 0x04);
		data = (byte) (data | 0x02);
		data = (byte) (data | 0x01);

		buf[4] = data;

		// The checksum covers bytes 2 to 38 and is written into byte 39, the last of the 40.
		FillPacketCheckSum(buf, 39);
		return buf;
	}

	/**
	 * 处理收到的包
	 * 
	 * @param content
	 */
	public static void RecvACFuncPack2(byte content[], int length, int fromip,String create_time,String send_time) {
		// The packet needs at least 51 bytes, and the block starting at fromip needs 46 bytes
		// (offsets 0 to 45). Shorter input is logged and ignored, with no state changed.
		int plength = 39;
		if (content.length < plength + 12) {
			OutPutMessage.outputSystem("获取到的状态值不对");
			return;
		}
		int fieldLength = 46;
		if (fromip < 0 || content.length - fromip < fieldLength) {
			OutPutMessage.outputSystem("获取到的状态值不对");
			return;
		}
		// The local packet is built before parsing, so the stored hex describes the state held
		// before this packet. At two hex characters per byte, characters 10 to 77 are bytes 5 to
		// 38, and the end of this method compares this snapshot with the received copy.
		byte[] buf = getData();
		StringBuffer localHex = new StringBuffer();
		for(int i=0;i < buf.length;i++){
			String str = ByteUtil.byteToHex(buf[i]);
			localHex.append(str);
		}
		GreeApplication.content = localHex.substring(10, 78);
		int position = fromip;
		byte[] buf2 = content;
		OutPutMessage.outputSystem("接受到的："+content);
		byte vter, archor, sver, works;
		int data = 0;
		int temp = 0;
		// Offsets 0 to 3 are stepped over, and decoding proper starts at offset 4.
		vter = buf2[position++];
		archor = buf2[position++];
		sver = buf2[position++];
		works = buf2[position++];

		data = buf2[position++];
		temp = data;

		// The byte is sign-extended, so with bit 7 set temp>>7 is -1, which is still non-zero.
		if ((temp >> 7) != 0)
			AirCtrlDB.bPowerOn = true;
		else
			AirCtrlDB.bPowerOn = false;
		temp = data;
		temp = (temp >> 4) & 0x7;
		OutPutMessage.outputSystem("UI== "+"改变之前："+AirCtrlDB.mMode+"          "+temp);
		// The mode comes from bits 4-6 and is left unchanged if no MODE constant has that ordinal.
		// Every mode-indexed write below uses the mode just decoded.
		if (temp < MODE.values().length) {
			AirCtrlDB.mMode = MODE.values()[temp];
		}
		
		OutPutMessage.outputSystem("UI== "+"改变之后："+AirCtrlDB.mMode);


		temp = data;
		// Bit 3 is kept as mButWou and later decides which sleep cell is open.
		int mButWou = (temp & 0x08) >> 3;// 自动运行第四位表示功能的是否打开，即为功能的开关

		temp = data;
		int mUpDown = (temp & 0x04) >> 2;
		temp = data;
		int mRightLeft = (temp & 0x03);

		// The high nibble is the set-point index from 16, completed by the unit and half flags in
		// the next bytes.
		data = buf2[position++];
		temp = data;
		temp = temp & 0xF0;
		temp = temp >> 4;
		int dataTempreture = temp;

		data = buf2[position++];
		temp = data;
		temp = temp & 0x08;
		// A set bit 3 means drying on in cool or dehumidify and bHeating off in heating, the
		// inverse of getData's encoding. Other modes keep both flags.
		if ((temp >> 3) == 1) {// 显示点为1的情况
			if (AirCtrlDB.mMode == MODE.Mode_Cool || AirCtrlDB.mMode == MODE.Mode_Dehumidification) {
				AirCtrlDB.bDrying = true;
			} else if (AirCtrlDB.mMode == MODE.Mode_Heating) {
				AirCtrlDB.bHeating = false;
			}
		} else {
			if (temp == 0)
			{
				if (AirCtrlDB.mMode == MODE.Mode_Cool || AirCtrlDB.mMode == MODE.Mode_Dehumidification)
				{
					AirCtrlDB.bDrying = false;
				} 
				
				else if (AirCtrlDB.mMode == MODE.Mode_Heating)
				{
					AirCtrlDB.bHeating = true;
				}

			}

		}

		temp = data;
		if ((temp & 0x04) != 0)
		{
			AirCtrlDB.bPurify = true;
		}
		else{
			AirCtrlDB.bPurify = false;
		}

		temp = data;
		if ((temp & 0x02) != 0)
			AirCtrlDB.bLight = true;
		else
			AirCtrlDB.bLight = false;
		//超强功能
		temp = data;
		temp = temp & 0x01;
		if(temp == 1){
			AirCtrlDB.superstrong = true;
		}else{
			AirCtrlDB.superstrong = false;
		}
		

		ArrayList<Integer> list = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(3);

		// Bit 7 selects Fahrenheit, and the set point then becomes unitfnum[2*index + half] times
		// ten. Example: index 10 with bit 6 set gives entry 21, stored as 790. An index past the
		// table leaves the stored value, and Celsius values are set at offset 10.
		data = buf2[position++];
		temp = data;
		temp = temp & 0x80;
		if ((temp) != 0) {

			AirCtrlDB.bTempUnitC = false;// 华氏度的标志

		}
		else{
			AirCtrlDB.bTempUnitC = true;// 摄氏度的标志

		}
		temp = data;
		int tmpUnfSign = (temp & 0x40) >> 6;// 判断在0.5度的基础上是否放大了10倍的标志，用于显示四舍五入值的时候
		if (tmpUnfSign == 0) {
			if (!AirCtrlDB.bTempUnitC && dataTempreture * 2 < unitfnum.length)
				list.set(AirCtrlDB.mMode.ordinal(), unitfnum[dataTempreture * 2] * 10);

		} else if (tmpUnfSign == 1) {
			if (!AirCtrlDB.bTempUnitC && dataTempreture * 2 + 1 < unitfnum.length)
				list.set(AirCtrlDB.mMode.ordinal(), unitfnum[dataTempreture * 2 + 1]
						* 10);

		}

		// Bits 4-5 give 1 for inspiration and 2 for exhaust; 0 or 3 shuts ventilation.
		temp = data;
		temp = (temp & 0x30) >> 4;
		if (temp == 1)
			AirCtrlDB.mVentilation = AirCtrlDB.Ventilation.V_Inspiration;
		else if (temp == 2)
			AirCtrlDB.mVentilation = AirCtrlDB.Ventilation.V_Exhaust;
		else
			AirCtrlDB.mVentilation = AirCtrlDB.Ventilation.V_Shut;

		// The up/down swing is stored raw from the high nibble. The right/left swing comes from
		// the low nibble, with 0 stored as 4.
		data = buf2[position++];
		temp = data;
		temp = temp & 0xf0;
		temp = temp >> 4;
		ArrayList<Integer> modeList;
		modeList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(0);
		modeList.set(AirCtrlDB.mMode.ordinal(), temp);

		temp = data;
		temp = temp & 0x0f;
		modeList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(1);
		if (temp == 0)
			temp = 4;
		modeList.set(AirCtrlDB.mMode.ordinal(), temp);
		
		data = buf2[position++];

		temp = data;
		temp = temp >> 6;

		temp = data;
		temp = temp & 0x30;

		temp = data;
		temp = temp & 0x08;

		temp = data;
		temp = temp & 0x04;
		temp = data;
		temp = temp & 0x02;
		temp = data;
		temp = temp & 0x01;
		data = buf2[position++];

		temp = data;
		temp = temp & 0x80;

		// Non-zero bits 4-6 pick the humidification ordinal when it exists. Zero means shut,
		// except in dehumidify mode, where the previous value stays, matching getData sending zero
		// there.
		temp = data;
		temp = temp & 0x70;
		if ((temp) != 0) {
			temp = temp >> 4;
			if (temp < AirCtrlDB.Humidification.values().length) {
				AirCtrlDB.mHumidification = AirCtrlDB.Humidification
						.values()[temp];
			}
		}
		else  if((temp) == 0 && AirCtrlDB.mMode != MODE.Mode_Dehumidification){
			AirCtrlDB.mHumidification = AirCtrlDB.Humidification.H_Shut;
		}

		// 对于显示数据得先转换一下下
		temp = data;
		// A Celsius set point is (index + 16) * 10, plus 5 when bit 3 is set, so index 9 with the
		// flag gives 255. Fahrenheit values were already set at offset 7 and are left alone here.
		int tempre = (temp & 0x08) >> 3; // 表示有效位
		temp = (dataTempreture + 16) * 10;
		if (tempre == 1) {
			if (AirCtrlDB.bTempUnitC) {
				temp = temp + 5;
				list = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(3);
				list.set(AirCtrlDB.mMode.ordinal(), temp);

			}

		} else {
			if (AirCtrlDB.bTempUnitC) {

				list = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(3);
				list.set(AirCtrlDB.mMode.ordinal(), temp);
			}
		}

		temp = data;
		temp = temp & 0x04;
		temp = data;
		temp = temp & 0x02;
		temp = data;
		temp = temp & 0x01;

		data = buf2[position++];

		// 定时开机、定时关机的剩余分钟数
		byte openTime1 = buf2[position++];
		byte openTime2 = buf2[position++];
		remainOpenTime = ((openTime2 & 0x70) << 4) | (openTime1 & 0xff);
		byte offTime2 = buf2[position++];
		remainOffTime = ((offTime2 & 0x7f) << 4) | (openTime2 & 0x0f);

		data = buf2[position++];

		// Bits 5 and 4 of offset 15 switch the on and off timers.
		temp = data;
		temp = (temp) & 0x20;
		temp = temp >> 5;
		if (temp == 1) {
			AirCtrlDB.mPowerOnTimer.bTimerOn = true;
		}
		else {
			AirCtrlDB.mPowerOnTimer.bTimerOn = false;
		}
		OutPutMessage.outputSystem("定时开开关："+AirCtrlDB.mPowerOnTimer.bTimerOn);
		temp = data;
		temp = (temp) & 0x10;
		temp = temp >> 4;
		if (temp == 1) {
			AirCtrlDB.mPowerOffTimer.bTimerOn = true;
		}
		else {
			AirCtrlDB.mPowerOffTimer.bTimerOn = false;
		}
		OutPutMessage.outputSystem("定时关开关："+AirCtrlDB.mPowerOffTimer.bTimerOn);
		//全局属性
		int globalsopen = mButWou;

		SleepModeCell cell = AirCtrlDB.mSleepDBs.get(3);
		data = buf2[position++];
		temp = data;
		temp = temp & 0x80;
		if ((temp >> 7) == 1) {
			cell.bOpen = true;
			globalsopen = 0;
		}

		else {
			cell.bOpen = false;
		}

		temp = data;
		temp = temp & 0x10;
		if (temp == 0) {
			if (globalsopen == 0) {// 全局关
				for (int i = 0; i < 3; ++i) {
					cell = AirCtrlDB.mSleepDBs.get(i);
					cell.bOpen = false;
					AirCtrlDB.mSleepDBs.set(i, cell);
				}
			}
			else if (globalsopen == 1) {// 全局开
				for (int i = 1; i < 4; ++i) {
					cell = AirCtrlDB.mSleepDBs.get(i);
					cell.bOpen = false;
					AirCtrlDB.mSleepDBs.set(i, cell);
				}
				cell = AirCtrlDB.mSleepDBs.get(0);
				cell.bOpen = true;
				AirCtrlDB.mSleepDBs.set(0, cell);
			}
		}

		if ((temp >> 4) == 1) {
			if (globalsopen == 0) {
				cell = AirCtrlDB.mSleepDBs.get(0);
				cell.bOpen = false;
				AirCtrlDB.mSleepDBs.set(0, cell);

				cell = AirCtrlDB.mSleepDBs.get(2);
				cell.bOpen = false;
				AirCtrlDB.mSleepDBs.set(2, cell);

				cell = AirCtrlDB.mSleepDBs.get(3);
				cell.bOpen = false;
				AirCtrlDB.mSleepDBs.set(3, cell);

				cell = AirCtrlDB.mSleepDBs.get(1);
				cell.bOpen = true;
				AirCtrlDB.mSleepDBs.set(1, cell);
			} else if (globalsopen == 1) {
				cell = AirCtrlDB.mSleepDBs.get(1);
				cell.bOpen = false;
				AirCtrlDB.mSleepDBs.set(1, cell);

				cell = AirCtrlDB.mSleepDBs.get(0);
				cell.bOpen = false;
				AirCtrlDB.mSleepDBs.set(0, cell);

				cell = AirCtrlDB.mSleepDBs.get(3);
				cell.bOpen = false;
				AirCtrlDB.mSleepDBs.set(3, cell);

				cell = AirCtrlDB.mSleepDBs.get(2);
				cell.bOpen = true;
				AirCtrlDB.mSleepDBs.set(2, cell);
			}
		}
		// Bits 2-3 give 0x04 for automatic silence, 0 for off and 0x08 for silence; with both bits
		// set the previous value stays.
		temp = data;
		temp = temp & 0x0C;
		if (temp == 0x04)
			AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Auto;
		else if (temp == 0)
			AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
		else if (temp == 8)
			AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Silence;
		temp = data;
		temp = temp & 0x03;

		// Each nibble of offsets 17, 20, 21 and 22, plus 16 and times ten, fills one of the eight
		// entries of sleep cell 2's list. This undoes getData's packing, so nibble 10 becomes 260.
		data = buf2[position++];
		
		tempre = (data&0xf0) >> 4;
		temp = tempre+16;
		cell = AirCtrlDB.mSleepDBs.get(2);
		cell.mTemList.set(0, temp * 10);
		
		tempre = data&0x7ff;
		tempre = tempre&0xf;
		temp = tempre+16;
		cell.mTemList.set(1, temp * 10);
		
		// Bits 0-2 give a fan speed of 0..7 for the current mode.
		data = buf2[position++];

		temp = data;
		temp = temp & 0x07;

		if (temp < 8) {// 0-7
			modeList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(2);
			modeList.set(AirCtrlDB.mMode.ordinal(), temp);
		}
		temp = 0;
		data = buf2[position++];

		data = buf2[position++];
		
		tempre = data&0x7ff;
		tempre = tempre&0xf0;
		temp = (tempre >> 4) + 16;
		cell.mTemList.set(2, temp * 10);// 睡眠第三项时间对应的温度

		tempre = data&0x7ff;
		tempre = tempre&0xf;
		temp = tempre + 16;
		cell.mTemList.set(3, temp * 10);// 睡眠时第四项时间对应的温度
		
		data = buf2[position++];
		tempre = data&0x7ff;
		tempre = tempre&0xf0;
		temp = (tempre >> 4) + 16;
		cell.mTemList.set(4, temp * 10);// 睡眠第五项时间对应的温度

		tempre = data&0x7ff;
		tempre = tempre&0xf;
		temp = tempre + 16;
		cell.mTemList.set(5, temp * 10);// 睡眠时第六项时间对应的温度
		
		data = buf2[position++];

		tempre = data&0x7ff;
		tempre = tempre&0xf0;
		temp = (tempre >> 4)  + 16;
		cell.mTemList.set(6, temp * 10);// 睡眠第七项时间对应的温度

		tempre = data&0x7ff;
		tempre = tempre&0xf;
		temp = tempre + 16;
		cell.mTemList.set(7, temp * 10);// 睡眠时第八项时间对应的温度

		data = buf2[position++];
		data = buf2[position++];
		data = buf2[position++];
		data = buf2[position++];
		// 睡眠开始时间（分钟）：高3位 + 低8位
		data = buf2[position++];
		int hour = data & 0x7;
		data = buf2[position++];
		int min = data & 0xff;
		int curtime = (hour << 8) | (min);
		
		for (int i = 0; i < 4; ++i) {
			cell = AirCtrlDB.mSleepDBs.get(i);
			if (!cell.bOpen)
				continue;
			cell.mBeginTime = curtime;
		}

		// Bits 6-7 set the on timer's repeat and bits 4-5 the off timer's: 2 every day, 1 workday,
		// 0 once, and 3 leaves the old value.
		data = buf2[position++];
		temp = data;
		temp = (temp & 0xc0) >> 6;
		if (temp == 2)
			AirCtrlDB.mPowerOnTimer.mfireMode = TimerMode.Timer_Mode_EveryDay;
		else if (temp == 1)
			AirCtrlDB.mPowerOnTimer.mfireMode = TimerMode.Timer_Mode_WorkDay;
		else if (temp == 0)
			AirCtrlDB.mPowerOnTimer.mfireMode = TimerMode.Timer_Mode_Once;
		temp = data;
		temp = (temp & 0x30) >> 4;
		if (temp == 2)
			AirCtrlDB.mPowerOffTimer.mfireMode = TimerMode.Timer_Mode_EveryDay;
		else if (temp == 1)
			AirCtrlDB.mPowerOffTimer.mfireMode = TimerMode.Timer_Mode_WorkDay;
		else if (temp == 0)
			AirCtrlDB.mPowerOffTimer.mfireMode = TimerMode.Timer_Mode_Once;
		OutPutMessage.outputSystem("定时监测：定时开机的周期"+AirCtrlDB.mPowerOnTimer.mfireMode);
		OutPutMessage.outputSystem("定时监测：定时关机的周期"+AirCtrlDB.mPowerOffTimer.mfireMode);
		data = buf2[position++];

		// When non-zero, bits 5-7 of offset 31 are stored in mDay; comparing them with the phone's
		// weekday only produces log output.
		data = buf2[position++];
		temp = data;
		temp = temp & 0xe0;
		if (temp != 0) {
			AirCtrlDB.mDay = temp >> 5;
			OutPutMessage.outPut(GreeApplication.baseActivity, "temp:"+AirCtrlDB.mDay, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
			int day = getWeekDay(new Date());
			OutPutMessage.outPut(GreeApplication.baseActivity, "定时监测：定时关机的日期："+AirCtrlDB.mDay+" 手机日期： "+day, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
			if (day == AirCtrlDB.mDay) {
				OutPutMessage.outPut(GreeApplication.baseActivity, "定时监测：定时关机是同一天", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
				OutPutMessage.outPut(GreeApplication.baseActivity, "temp 相同", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
			} else {
				OutPutMessage.outPut(GreeApplication.baseActivity, "定时监测：定时关机不是同一天", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
				OutPutMessage.outPut(GreeApplication.baseActivity, "temp 超时", Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
			}
		}
		data = buf2[position++];
		data = buf2[position++];
		data = buf2[position++];

		// A clear bit 1 of offset 35 sets bBlowPer. Bit 0 selects environment position 8 and turns
		// the function on; otherwise the function starts off at position 4 before the next byte is
		// read.
		data = buf2[position++];
		if((data & 0x02)>>1==0)
			AirCtrlDB.bBlowPer = true;
		else
			AirCtrlDB.bBlowPer = false;
		
		temp = data;
		temp = temp & 0x01;
		AirCtrlDB.bOpenEnvFun = false;
		AirCtrlDB.mEnvPerPos = 4;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 8;
			AirCtrlDB.bOpenEnvFun = true;
		}
		// Any set bit of offset 36 turns the environment function on. Bits are checked from 7 down
		// to 0, so the lowest set bit wins: 0x28 gives 5 and then 3, leaving 3. A zero byte keeps
		// the result from offset 35.
		data = buf2[position++];

		if (data != 0)
			AirCtrlDB.bOpenEnvFun = true;
		temp = data;
		temp = (temp & 0x80) >> 7;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 7;
		}
		temp = data;
		temp = (temp & 0x7F) >> 6;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 6;
		}
		temp = data;
		temp = (temp & 0x3F) >> 5;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 5;
		}
		temp = data;
		temp = (temp & 0x1F) >> 4;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 4;
		}
		temp = data;
		temp = (temp & 0x0F) >> 3;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 3;
		}
		temp = data;
		temp = (temp & 0x07) >> 2;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 2;
		}
		temp = data;
		temp = (temp & 0x03) >> 1;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 1;
		}
		temp = data;
		temp = (temp & 0x01) >> 0;
		if (temp == 1) {
			AirCtrlDB.mEnvPerPos = 0;
		}
		data = buf2[position++];
		
		// Bit 0 of offset 38 is YawpOn. The high nibble of offset 39 becomes mEnvCtrlPos and
		// adjusts every mode's right/left swing: position 1 turns 2 or 3 into 4, and 2 turns 2
		// into 3. Position 3 turns 5 or 6 into 4, and 4 turns 6 into 5.
		data = buf2[position++];
		AirCtrlDB.YawpOn = ((data &0x01)==0x01);
		data = buf2[position++];
		temp = data;
		temp = temp >> 4;
		AirCtrlDB.mEnvCtrlPos = temp;

		for (int j = 0; j < AirCtrlDB.MODE.values().length; j++) {
			ArrayList<Integer> rightLeftClear = ((ArrayList<Integer>) AirCtrlDB.mModeRepository.get(1));
			int clearnum = rightLeftClear.get(j);
			if (temp == 1) {
				if (clearnum == 2)
					clearnum = 4;
				else if (clearnum == 3)
					clearnum = 4;
			}
			else if (temp == 2) {
				if (clearnum == 2)
					clearnum = 3;
			}
			else if (temp == 4) {
				if (clearnum == 6)
					clearnum = 5;
			}
			else if (temp == 3) {
				if (clearnum == 5)
					clearnum = 4;
				else if (clearnum == 6)
					clearnum = 4;
			}
			rightLeftClear = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(1);
			rightLeftClear.set(j, clearnum);
		}
		
		data = buf2[position++];
		/**
		 * 房间尺寸及添加的用户默认温度范围
		 */
		
		ArrayList customers = AirCtrlDB.mCustomers;
		customerBaseInfo baseInfo = (customerBaseInfo) customers.get(0);
		 temp=data;
			
			// Room length and width must be 1..10, or are stored as 1.
			if(temp <1||temp>10){
				temp=1;
			}
			baseInfo.roomlayout.roomlenth=temp;
			OutPutMessage.outputSystem("房间长："+baseInfo.roomlayout.roomlenth+"    "+data);
			data = buf2[position++];
			temp=data;
			temp = data;
			if(temp <1||temp>10){
				temp=1;
			}
			baseInfo.roomlayout.roomwidth=temp;
			OutPutMessage.outputSystem("房间宽："+baseInfo.roomlayout.roomwidth+"    "+data);
			data = buf2[position++];
			temp=data;
			temp = data;
			// Height outside 32..96 becomes 32, and each nibble is then read as a decimal digit in
			// tenths. Example: 40 is 0x28, giving 28 and so 2.8, while 32 is 0x20, giving 2.0.
			if(temp < 32||temp>96){
				temp=32;
			}
			temp=((temp>>4)&0xf)*10+(temp&0xf);
			
			baseInfo.roomlayout.roomheight=(float)temp/10;
			OutPutMessage.outputSystem("房间高："+baseInfo.roomlayout.roomheight+"    "+data);
			data = buf2[position++];
			Digtalyawp zaosheng = (Digtalyawp) customers.get(1);
			
			// A cool decibel value of 22..38 (else 22) is stored as an offset from 22, and a heat
			// value of 29..39 (else 29) as an offset from 29. sendcoustomer uses these offsets,
			// 0..16 and 0..10, to index its string arrays.
			if(data <22||data>38){
				data=22;
			}
			zaosheng.roominCoolRange=data-22;
			OutPutMessage.outPut(GreeApplication.baseActivity, "制冷分贝"+zaosheng.roominCoolRange+"data:"+data, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
			data=buf2[position++];
			if(data <29||data>39){
				data=29;
			}
			zaosheng.roominHeatRange=data-29;
			OutPutMessage.outPut(GreeApplication.baseActivity, "制热分贝"+zaosheng.roominHeatRange+"data:"+data, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
			
			data = buf2[position++];
			
			// Energy saving turns on only when offset 45 equals 1.
			if (data ==1) {
				AirCtrlDB.jieNengisOn= true;
			}else {
				AirCtrlDB.jieNengisOn= false;
			}

		OutPutMessage.outputSystem("定时开机剩余时间："+remainOpenTime);
		OutPutMessage.outputSystem("定时关机剩余时间："+remainOffTime);
		// Both times must parse as longs, or parseLong throws. Their difference, divided by 60, is
		// taken off both remaining counts, which stop at 0.
		if(create_time != null && send_time != null) {
			long c_time = Long.parseLong(create_time);
			long s_time = Long.parseLong(send_time);
			remainOffTime = Math.max(0, remainOffTime - (int)(s_time - c_time)/60);
			remainOpenTime = Math.max(0, remainOpenTime - (int)(s_time - c_time)/60);
		}
		OutPutMessage.outputSystem("计算后定时开机剩余时间："+remainOpenTime);
		OutPutMessage.outputSystem("计算后定时关机剩余时间："+remainOffTime);
		int ductime = remainOffTime;
		int hours = new Date().getHours();
		int mins = new Date().getMinutes() ;
		
		int dur_times = ductime;
		
		// Remaining minutes added to the current clock time give the timer's hour and minute.
		// Hours from 24 drop by 24, and then a minute overflow carries into the hour, past 23 to 0.
		int off_H = dur_times/60+hours;
		int off_M = dur_times%60+mins ;
		if(off_H>=24){
			off_H=off_H-24;
		}
		if(off_M>=60){
			off_M=off_M-60;
			off_H=(off_H+1)%24;
		}
		AirCtrlDB.mPowerOffTimer.mHours = off_H;
		AirCtrlDB.mPowerOffTimer.mMin = off_M;
		
		// The power-on clock time is computed the same way. Example: 125 minutes left at 22:50
		// gives hour 24, cut to 0, with minute 55, so 00:55. Example: 30 minutes at 23:45 gives
		// minute 75, so 15, and hour (23+1)%24 = 0.
		ductime = remainOpenTime;
		hours = new Date().getHours();
		 mins = new Date().getMinutes() ;
		
		dur_times = ductime;
		
		off_H = dur_times/60+hours;
		off_M = dur_times%60+mins ;
		if(off_H>=24){
			off_H=off_H-24;
		}
		if(off_M>=60){
			off_M=off_M-60;
			off_H=(off_H+1)%24;
		}
		AirCtrlDB.mPowerOnTimer.mHours = off_H;
		AirCtrlDB.mPowerOnTimer.mMin = off_M;
		
		OutPutMessage.outputSystem("定时关机时间："+AirCtrlDB.mPowerOffTimer.mHours+"时"+AirCtrlDB.mPowerOffTimer.mMin+"分");
		OutPutMessage.outputSystem("定时开机时间："+AirCtrlDB.mPowerOnTimer.mHours+"时"+AirCtrlDB.mPowerOnTimer.mMin+"分");
		
		// At two hex characters per byte, characters 16 to 83 are bytes 8 to 41, compared with the
		// pre-parse local snapshot. A difference or a missing snapshot sends message 23 to
		// BaseActivity.handler, and the received text then becomes the snapshot.
		StringBuffer receivedHex = new StringBuffer();
		for(int i=0;i < content.length;i++){
			String str = ByteUtil.byteToHex(content[i]);
			receivedHex.append(str);
		}
		
		if(null == GreeApplication.content || !GreeApplication.content.equals(receivedHex.substring(16, 84))){
			BaseActivity.handler.sendEmptyMessage(23);
			
		}
		

		GreeApplication.content = receivedHex.substring(16, 84);
		
		
		OutPutMessage.outputSystem("同步测试：接收到"+GreeApplication.content);
	}

	/**
	 * 组自定义协议包发送出去(自定义的 东西在这个包添加)
	 * 
	 * @param context
	 * @return
	 */
	public static byte[] sendcoustomer(Context context) {
		// The 21-byte packet starts with the 0x7e marker twice, then 0x12 and 0x03. Byte 4 is the
		// noise flag, bytes 5-9 are zero and byte 20 holds the checksum.
		byte[] buf;
		int speed;
		buf = new byte[21];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = 0;
		}
		byte data = 0;//0
		byte items = 0;

		buf[0] = (byte) 0x7e;//1
		buf[1] = (byte) 0x7e;//2
		buf[2] = 0x12;//3
		buf[3] = 0x03;//4
		if (AirCtrlDB.YawpOn)
			items = 0x01;
		else
			items = 0x00;
		buf[4] = items;
		
		buf[5] = 0x00;
		buf[6] = 0x00;
		buf[7] = 0;//8
		buf[8] = 0;//9
		buf[9] = 0x00;//10
		// Byte 10 puts silence (2) or automatic silence (1) in bits 6-7, but only while powered
		// on. Fan speed capped at 3 goes in bits 4-5, superstrong in cool or heat sets bit 3, and
		// speed capped at 5 fills bits 0-2. Example: powered silence, speed 4, cool with
		// superstrong gives 0x80|0x30|0x08|0x04 = 0xBC.
		items = 0;
		if (AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Silence && AirCtrlDB.bPowerOn) {
			items = 0x02;
		} 
		else if (AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Auto && AirCtrlDB.bPowerOn) {
			items = 0x01;
		}
		data = (byte) (data | (items << 6));	
		ArrayList<Integer> speedList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(2);
		speed = speedList.get(AirCtrlDB.mMode.ordinal());
		if (speed > 3){
			speed = 3;
		}
		data = (byte) (data | (speed << 4));
		if (AirCtrlDB.superstrong && (AirCtrlDB.mMode == MODE.Mode_Cool || AirCtrlDB.mMode == MODE.Mode_Heating)) {
			data = (byte) (data | 0x08);
		}
		speedList = (ArrayList<Integer>) AirCtrlDB.mModeRepository.get(2);
		speed = speedList.get(AirCtrlDB.mMode.ordinal());
		if (speed > 5) {
			speed = 5;
		}
		data = (byte) (data | speed);
		buf[10] = data;
		items = 0;
		// Byte 11 carries environment control position 0..4 in its high nibble, and any other
		// position is sent as 0xF. RecvACFuncPack2 reads this nibble at its offset 39.
		if (AirCtrlDB.mEnvCtrlPos == 0)
			items = (byte) (items | 0x0);
		else if (AirCtrlDB.mEnvCtrlPos == 1)
			items = (byte) (items | 0x10);
		else if (AirCtrlDB.mEnvCtrlPos == 2)
			items = (byte) (items | 0x20);
		else if (AirCtrlDB.mEnvCtrlPos == 3)
			items = (byte) (items | 0x30);
		else if (AirCtrlDB.mEnvCtrlPos == 4)
			items = (byte) (items | 0x40);
		else
			items = (byte) (items | 0xf0);
		data = (byte) ((items | 0x00) & 0xff);
		buf[11] = data;//12
		data = 0;
		items = 0;
		// Bytes 12 and 13 carry room length and width as stored. Byte 14 puts the whole part of
		// the height in its high nibble and the tenths digit in its low nibble, the inverse of the
		// receiver's decode, so 2.5 gives 0x25.
		ArrayList customers = AirCtrlDB.mCustomers;
		customerBaseInfo cusinfo = (customerBaseInfo) customers.get(0);
		items=(byte)(cusinfo.roomlayout.roomlenth);
		data= (byte) ((items | 0x00) & 0xff);
		buf[12] = data;
		data = 0;
		items = 0;
		items=(byte)(cusinfo.roomlayout.roomwidth);
		data= (byte) ((items | 0x00) & 0xff);
		buf[13] = data;
		data = 0;
		items = 0;
		data = (byte)(((int)(cusinfo.roomlayout.roomheight)&0xff)<<4 |(int)(cusinfo.roomlayout.roomheight*10%10)&0xff);
		buf[14] = (byte) (data & 0xff);
		items = 0;
		Digtalyawp zaosheng = (Digtalyawp) customers.get(1);
		OutPutMessage.outPut(GreeApplication.baseActivity, "---------------------"+zaosheng.roominCoolRange, Constant.OUT_TYPE.Type_Log, Constant.OUT_TARGET.Target_Developer);
		// Bytes 15 and 16 are string-array entries parsed as integers, chosen by the stored
		// decibel offsets. Integer.parseInt throws on a non-numeric entry, and an offset past an
		// array's end throws too.
		Resources res = context.getResources();
		String[] incoolyawp = res.getStringArray(R.array.incoolyawp);
		data= (byte) Integer.parseInt(incoolyawp[zaosheng.roominCoolRange]);
		buf[15] = (byte) (data&0xff);
		
		String[] inheatyawp = res.getStringArray(R.array.inheatyawp);
		data=(byte) Integer.parseInt(inheatyawp[zaosheng.roominHeatRange]);
		buf[16] = (byte) (data&0xff);
		
		// Byte 17 is 1 when energy saving is on, and 0 otherwise.
		if(AirCtrlDB.jieNengisOn){
			data =(byte) (1&0xff);
		}else{
			
			data =(byte) (0&0xff);
		}
		buf[17] = (byte) (data&0xff);
		
		data = 0;
		buf[18] = (byte) (data&0xff);
		buf[19] = (byte) (data&0xff);
		buf[20] = (byte) (data&0xff);
		// The checksum covers bytes 2 to 19 and overwrites the zero just written to byte 20.
		FillPacketCheckSum(buf, buf.length - 1);
		
		return buf;
	}

	/**
	 * 获取星期 返回：1-7的值
	 * 
	 * @param date
	 *            日期
	 * @return 返回星期
	 */
	public static int getWeekDay(Date date) {
		// Calendar counts Sunday as 1 through Saturday as 7; this shifts the result to Monday 1
		// through Sunday 7. getData sends this value in byte 32, and RecvACFuncPack2 compares it
		// with mDay.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		if (w > 1)
			w = w - 1;
		else if (w == 1)
			w = 7;
		return w;
	}

	/*
	 * 计算校验和
	 */
	private static void FillPacketCheckSum(byte[] buf, int len) {
		// Sums bytes 2 to len-1 as unsigned values and writes the low 8 bits to buf[len], so the
		// buffer needs len + 1 bytes. Example: a sum of 0x1F3 stores 0xF3.
		int sum = 0;
		// A len below 2 gives a negative array size, and the allocation throws
		// NegativeArraySizeException.
		byte[] checkBytes = new byte[len - 2]; // 从下标2开始参与校验的字节
		for (int i = 0; i < len - 2; i++) {
			checkBytes[i] = buf[i + 2];
		}
		for (int i = 0; i < len - 2; i++) {
			sum += checkBytes[i] & 0xff;
		}
		buf[len] = (byte) (sum & 0xff);
	}

	/**
	 * 定时开机的时候执行开机并更新界面
	 */
	public static void setpoweronView() {
		OutPutMessage.outputSystem("定时监测   "+"执行开机并更新界面");
		// Once-only timers are disarmed after firing, while repeating ones stay armed.
		// HomeActivity gets its own power-view refresh and other activities get notifiyUIchange.
		// In heating mode, bHeating is set true after the refresh.
		AirCtrlDB.bPowerOn = true;
		if(AirCtrlDB.mPowerOnTimer.mfireMode == TimerMode.Timer_Mode_Once){//如果模式是一次执行 那么改了状态
			AirCtrlDB.mPowerOnTimer.bTimerOn = false;
		}
		if(GreeApplication.baseActivity instanceof HomeActivity){
			((HomeActivity)GreeApplication.baseActivity).changePowerViewsFromTimer();
		}else{
			GreeApplication.baseActivity.notifiyUIchange();
		}
		if(AirCtrlDB.mMode == MODE.Mode_Heating)
			AirCtrlDB.bHeating = true;
	}
	
	/**
	 * 定时关机的时候执行，并更新界面
	 */
	public static void setpowerOffView() {
		AirCtrlDB.bPowerOn = false;
		if(AirCtrlDB.mPowerOffTimer.mfireMode == TimerMode.Timer_Mode_Once){//如果模式是一次执行 那么改了状态
			AirCtrlDB.mPowerOffTimer.bTimerOn = false;
		}
		// Outside HomeActivity the screen is refreshed and its functions cleared. Unless the
		// settings, timer or wetting activity is showing, HomeActivity is then entered and the
		// current activity popped.
		if(GreeApplication.baseActivity instanceof HomeActivity){
			((HomeActivity)GreeApplication.baseActivity).clearFunOnOff();
			((HomeActivity)GreeApplication.baseActivity).changePowerViewsFromTimer();
		}else{
			GreeApplication.baseActivity.notifiyUIchange();
			GreeApplication.baseActivity.clearFunOnOff();
			if(!(GreeApplication.baseActivity instanceof SettingAirconditionActivity)){
				if(!(GreeApplication.baseActivity instanceof TimerActivity)){
					if(!(GreeApplication.baseActivity instanceof WettingActivity)){
						GreeApplication.baseActivity.screenManager.enterActivity(GreeApplication.baseActivity, HomeActivity.class, null);
						GreeApplication.baseActivity.screenManager.popActivity(GreeApplication.baseActivity);
					}
				}
			}
			
		}
	}

	public static int getDay(Date date) {
		// Uses the same mapping as getWeekDay, so Monday is 1 and Sunday is 7.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		if (w > 1)
			w = w - 1;
		else if (w == 1)
			w = 7;
		return w;
	}
}
