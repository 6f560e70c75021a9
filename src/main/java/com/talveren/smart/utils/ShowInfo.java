/*
 * Builds the home screen's status text from the static air-conditioner state in AirCtrlDB. Each
 * active feature adds one localized line; the lines are ordered by byte length and shown longest
 * first. The result goes to HomeActivity only when it is the current activity, and the text colour
 * follows the current skin. Swing, silence, sleep, wind and heating lines appear only while the
 * unit is powered on.
 */
package com.talveren.smart.utils;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.common.OutPutMessage;

import java.util.ArrayList;

public class ShowInfo {

	public static void showInfos(TextView showInfoTextView, Context context,AirCtrlDB mAirCtrlDB) {

		
		String[] exchange = context.getResources().getStringArray(R.array.sub_tab_update);
		String[] humidify = context.getResources().getStringArray(R.array.home_show_HumidifyInfo);
		String[] windspeed = context.getResources().getStringArray(R.array.home_show_windspeedInfo);
		String[] assistant = context.getResources().getStringArray(R.array.sub_tab_auxiliary);

		if(showInfoTextView!= null){
			if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
				showInfoTextView.setTextColor(Color.BLACK);
			}else if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
				showInfoTextView.setTextColor(Color.WHITE);
			}
		}
		

		ArrayList<Object> modeInfoarraylist = AirCtrlDB.mModeRepository;// 模式存储

		String showStr = "";
		ArrayList<String> strArray = new ArrayList<String>();

		// Clears the old text and refreshes the network state before the new text is pushed at the
		// end.
		if (GreeApplication.baseActivity instanceof HomeActivity) {
			((HomeActivity) GreeApplication.baseActivity).changeNetState();
			((HomeActivity) GreeApplication.baseActivity).changeShowInfo("");
		}
		// 如果开机的情况下
		if (AirCtrlDB.bPowerOn) {
			// ------删除上下送风信息
			int clearRlnum = (Integer) (((ArrayList<Object>) (AirCtrlDB.mModeRepository.get(1))).get(AirCtrlDB.mMode.ordinal()));
			// mModeRepository holds per-mode lists indexed by mode ordinal: 1 for left-right
			// swing, 0 for up-down swing and 2 for wind speed. A swing value of 0 or 2..6 adds
			// nothing; any other value, such as 1 or 7, adds the clear text.
			if (((clearRlnum > 1) && (clearRlnum <= 6)) || (clearRlnum == 0)) {
			} else {

				strArray.add(context.getResources().getString(R.string.home_clear_leftright));
			}

			int clearUdnum = (Integer) (((ArrayList<Object>) (AirCtrlDB.mModeRepository.get(0))).get(AirCtrlDB.mMode.ordinal()));
			if (((clearUdnum > 1) && (clearUdnum <= 6)) || (clearUdnum== 0)) {

			} else {
				strArray.add(context.getResources().getString(R.string.home_clear_updown));
			}
			// ---------静音模式
			if (AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Silence) {
				strArray.add(context.getResources().getString(R.string.home_silence));
			}else if(AirCtrlDB.mSilence == AirCtrlDB.Silence.S_Auto){
				strArray.add(context.getResources().getString(R.string.home_silence_auto));
			}
			// ---------睡眠模式
			for (int i = 0; i < 4; i++) {
				// Only the first four sleep cells are read, so mSleepDBs must hold at least four.
				// Built-in names in either language are replaced by the localized string on the
				// shared cell itself, so the change outlasts this call.
				AirCtrlDB.SleepModeCell sleepdb = AirCtrlDB.mSleepDBs.get(i);
				if (sleepdb.bOpen) {
					if(sleepdb.mName.equals("传统睡眠模式") || sleepdb.mName.equals("Traditional")){
						sleepdb.mName = context.getResources().getString(R.string.sleep_mode_tradition);
					}
					if(sleepdb.mName.equals("专家睡眠模式") || sleepdb.mName.equals("Expert"))
					{
						sleepdb.mName = context.getResources().getString(R.string.sleep_mode_expert);
						
					}
					if(sleepdb.mName.equals("DIY睡眠模式") || sleepdb.mName.equals("DIY"))
					{
						sleepdb.mName = context.getResources().getString(R.string.sleep_mode_diy);
					}
					if(sleepdb.mName.equals("午睡模式") || sleepdb.mName.equals("Siesta"))
					{
						sleepdb.mName = context.getResources().getString(R.string.sleep_mode_nap);
					}
					strArray.add(sleepdb.mName);
				}
			}
			// ------显示风速
			for (int i = 0; i < 8; i++) {
				// Matches the stored wind speed value for the current mode against 0..7. A value
				// of 0 shows auto, n shows windspeed[n-1], and a value outside 0..7 adds nothing.
				// The super-strong text replaces it when superstrong and YawpOn are set in heating
				// or cooling mode.
				if ((Integer) (((ArrayList<?>) (modeInfoarraylist.get(2))).get(AirCtrlDB.mMode.ordinal())) == i) {
					// 制热状态强劲
					if (AirCtrlDB.superstrong && AirCtrlDB.YawpOn && (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool)) {
						strArray.add(context.getResources().getString(R.string.home_windspeed_super));

					} else {
						if (i == 0) {
							strArray.add(context.getResources().getString(R.string.home_windspeed_auto));
						} else
							strArray.add(windspeed[i-1]);
						}
					break;

				}
			}

			if (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating && AirCtrlDB.bHeating) {
				strArray.add(assistant[3]);
			}
		}
		// ---------辅助功能

		if (((AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool) || (AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification)) && AirCtrlDB.bDrying) {

			strArray.add(assistant[1]);
		}

		if (AirCtrlDB.bLight) {

			strArray.add(assistant[2]);
		}
		if (AirCtrlDB.bPurify) {

			strArray.add(assistant[0]);
		}
		// --------换气(新风)
		// 新风显示
		for (int i = 0; i < 2; i++) {

			// Only ventilation ordinals 0 and 1 add a line, taken from exchange at the same index.
			if (AirCtrlDB.mVentilation.ordinal() == i) {
				strArray.add(exchange[i]);
				break;

			}
		}
		// ---------加湿模式(除湿模式不显示加湿)
		// 加湿显示
		OutPutMessage.outputSystem("AirCtrlDB.mHumidification:"+AirCtrlDB.mHumidification);
		// humidify is indexed by the humidification ordinal minus one; the line is skipped in
		// dehumidification mode while powered on.
		if (AirCtrlDB.mHumidification != AirCtrlDB.Humidification.H_Shut) {
			if ((AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification ) && (AirCtrlDB.bPowerOn)) {
			} else {

				strArray.add(humidify[AirCtrlDB.mHumidification.ordinal() - 1]);
			}
		}
		// ---------定时信息(定时开，定时关)
		if (AirCtrlDB.mPowerOnTimer.bTimerOn) {

			strArray.add(context.getResources().getString(R.string.timer_item_title_powerOn));
		}
		if (AirCtrlDB.mPowerOffTimer.bTimerOn) {

			strArray.add(context.getResources().getString(R.string.timer_item_title_powerOff));
		}

		// Shown only while powered on, with the close or open text chosen by bBlowPer.
		if (AirCtrlDB.bOpenEnvFun && AirCtrlDB.bPowerOn) {
			if (AirCtrlDB.bBlowPer) {
				strArray.add(context.getResources().getString(R.string.supply_closeforbbl));
			} else {
				strArray.add(context.getResources().getString(R.string.supply_openforbbl));
			}
		}

		if (AirCtrlDB.bOpenPMV) {

			strArray.add("pmv");
		}

		if(strArray != null){
			// 按字节长度排序
			for(int i = 1; i < strArray.size(); i++){
				// A bubble sort by byte length in the platform charset. It swaps only on a strict
				// increase, so lines of equal length keep their insertion order.
				for(int y = 0; y < strArray.size()-i; y++){
					
					OutPutMessage.outputSystem("i:"+i+"        "+y);
					if(strArray.get(y).getBytes().length > strArray.get(y+1).getBytes().length){
						String temp = strArray.get(y);
						strArray.set(y, strArray.get(y+1));
						strArray.set(y+1, temp);
					}
				}
			}
			
			// Appends from the end, longest first, each followed by a newline: a, ab and abcd give
			// "abcd\nab\na\n".
			for (int m = strArray.size() - 1; m >= 0; m--) {
				
				showStr += strArray.get(m) + "\n";
			}
			OutPutMessage.outputSystem("空调属性:" + showStr);

			// If another activity is current, the text is built but not shown anywhere.
			if (GreeApplication.baseActivity instanceof HomeActivity) {

				((HomeActivity) GreeApplication.baseActivity).changeShowInfo(showStr);
			}
		}
	}
}
