/*
 * A five-cell strip for choosing the air-control mode: a constructor inflates the layout and binds
 * the cells, and initData paints each cell from the static mode and skin in AirCtrlDB. A click
 * stops the running mode's animation and then either switches the mode or, if that mode is already
 * active, closes all sub-tabs. For cool and heat it also rewrites shared sleep and customer data.
 * It then hides the strip, adjusts the up-down and right-left positions kept in mModeRepository,
 * refreshes the info text and calls send on the hosting activity. All state is AirCtrlDB statics,
 * and the casts mean context must be a HomeActivity for clicks to work.
 */
package com.talveren.smart.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.activity.CustomerActivity;
import com.talveren.smart.activity.HomeActivity;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.utils.ShowInfo;

import java.util.ArrayList;

public class SubTabModeView extends LinearLayout implements View.OnClickListener {
	private LinearLayout linear;
	/**
	 * Slots 0 to 4 follow one order everywhere: auto, cool, dehumidification, wind, heating,
	 * matching the alphs table in initData.
	 */
	private LinearLayout[] modelayouts = new LinearLayout[5];
	private ImageView[] imageViews = new ImageView[5];
	private TextView[] textViews = new TextView[5];

	/**
	 * White-skin icons for an unselected cell; imageDrawableids_w2 holds the selected versions,
	 * chosen in initData by whether the cell's alpha is 255.
	 */
	private int[] imageDrawableids_w;
	private int[] imageDrawableids_w2;
	/**
	 * Index of the clicked cell, or 9 when the clicked mode was already active; clearOption reads
	 * it to decide whether open sleep modes are closed.
	 */
	private int modeNum;
	private Context context;
	private AirCtrlDB db;
	private View rootParent;
	public SubTabModeView(Context context) {
		super(context, null);
		this.context = context;
		initData(context);
	}
	/**
	 * Reloaded on each click from mModeRepository index 0, a list indexed by mode ordinal; it must
	 * be set before setClearUpDownPosByOnOff runs, which onClick does first.
	 */
	private ArrayList upDownClear;
	public SubTabModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		db = AirCtrlDB.getInstance(context);
		imageDrawableids_w = new int[]{
				R.drawable.sub_tab_auto_w,
				R.drawable.sub_tab_zhileng_w,
				R.drawable.sub_tab_chushi_w,
				R.drawable.sub_tab_songfeng_w,
				R.drawable.sub_tab_zhire_w
		};
		imageDrawableids_w2 = new int[]{
				R.drawable.sub_tab_auto_w2,
				R.drawable.sub_tab_zhileng_w2,
				R.drawable.sub_tab_chushi_w2,
				R.drawable.sub_tab_songfeng_w2,
				R.drawable.sub_tab_zhire_w2
		};
		int[] layoutIds = {
				R.id.Direction_subtab_first,
				R.id.Direction_subtab_second,
				R.id.Direction_subtab_third,
				R.id.Direction_subtab_fourth,
				R.id.Direction_subtab_fifth
		};
		int[] imagViewIds = {
				R.id.sub_imv_first,
				R.id.sub_imv_second,
				R.id.sub_imv_third,
				R.id.sub_imv_fourth,
				R.id.sub_imv_fifth
		};
		int[] TextViewIds = {
				R.id.sub_tv_first,
				R.id.sub_tv_second,
				R.id.sub_tv_third,
				R.id.sub_tv_fourth,
				R.id.sub_tv_fifth
		};
		
		// With a non-null root and attachToRoot true, inflate returns the root, so linear is this
		// view and the cells are found on this.
		linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.sub_direction, this, true);
		for(int i = 0; i<5;i++){
			modelayouts[i] = (LinearLayout) this.findViewById(layoutIds[i]);
			imageViews[i] = (ImageView) this.findViewById(imagViewIds[i]);
			textViews[i] = (TextView) this.findViewById(TextViewIds[i]);
		}
		// Runs last because it styles the arrays filled by the loop above.
		initData(context);
	}
	private void initData(Context context) {
		OutPutMessage.outputSystem("UI:"+AirCtrlDB.mMode);
		
		int[] imageDrawableids_b = {
				R.drawable.sub_tab_auto,
				R.drawable.sub_tab_zhileng,
				R.drawable.sub_tab_chushi,
				R.drawable.sub_tab_songfeng_w,
				R.drawable.sub_tab_zhire
		};
		String[] subTabModeTexts = context.getResources().getStringArray(R.array.sub_tab_mode);
		// 255 marks the cell of the current mode, 150 the rest; in cool mode this is
		// {150,255,150,150,150}.
		int[] alphs = {
				AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_AUTO? 255:150,
				AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Cool? 255:150,
				AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Dehumidification? 255:150,
				AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Wind? 255:150,
				AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Heating? 255:150
		};
		for(int i = 0 ; i< 5 ; i++){
			textViews[i].setText(subTabModeTexts[i]);
			modelayouts[i].setOnClickListener(this);
			// Black skin keeps one icon and dims it by alpha; white skin keeps alpha 255 and swaps
			// to the w2 icon when selected. With neither skin only text and listener are set.
			if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
				imageViews[i].setImageResource(imageDrawableids_b[i]);
				imageViews[i].setAlpha(alphs[i]);
				if(alphs[i]==255){
					textViews[i].setTextColor(Color.WHITE);
				}else{
					textViews[i].setTextColor(Color.GRAY);
				}
			}else if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
				imageViews[i].setAlpha(255);
				if(alphs[i]==255){
					imageViews[i].setImageResource(imageDrawableids_w2[i]);
					textViews[i].setTextColor(Color.BLACK);
				}else{
					imageViews[i].setImageResource(imageDrawableids_w[i]);
					textViews[i].setTextColor(Color.GRAY);
				}
				
			}
		}
		
		// onClick unboxes this Boolean, so it must be assigned before any click; since initData
		// also runs from setBackgroundResource, that call re-enables clicks as well.
		key = false;
	}
	/**
	 * Black skin changes alpha and uses blackColor, ignoring drId; white skin swaps the drawable
	 * to drId and uses color, ignoring alpha.
	 */
	private void setViewItems(int i,int alpha,int drId,int blackColor,int color){
		if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
			imageViews[i].setAlpha(alpha);
			textViews[i].setTextColor(blackColor);
		} else if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
			imageViews[i].setImageResource(drId);
			textViews[i].setTextColor(color);
		}
	}
	/**
	 * Stores offset+1 in the current mode's slot, choosing the on or off offset by bBlowPer.
	 * Example: off offset 1 stores 2, and an offset of -1 stores 0.
	 */
	private void setClearUpDownPosByOnOff(int posonnum,int posoffnum){
		if(!AirCtrlDB.bBlowPer){
			upDownClear.set(AirCtrlDB.mMode.ordinal(), posoffnum+1);
		}else{
			upDownClear.set(AirCtrlDB.mMode.ordinal(), posonnum+1);
		}
	}
	/**
	 * Groups sel into 1-3, 4-6 and 7-9; any other value leaves the list unchanged. Cool mode with
	 * sel 2 and bBlowPer true stores 6.
	 */
	private void setPosBySelection1(int sel){
		if(sel==1 || sel==2 || sel==3){
			setClearUpDownPosByOnOff(5,1);
		}else if(sel==4 ||sel==5 || sel==6){
			setClearUpDownPosByOnOff(3,-1);
		}else if(sel ==7 || sel==8 || sel==9){
			setClearUpDownPosByOnOff(-1,1);
		}
	}
	/**
	 * Heating table: sel 4 with bBlowPer false stores 6, and with bBlowPer true stores 0.
	 */
	private void setPosBySelection2(int sel){
		if(sel==1 || sel==2 || sel==3){
			setClearUpDownPosByOnOff(5,3);
		}else if(sel ==4 ||sel==5 || sel==6){
			setClearUpDownPosByOnOff(-1,5);
		}else if(sel ==7 || sel==8 || sel==9){
			setClearUpDownPosByOnOff(3,-1);
		}
	}
	/**
	 * Only cool, heating and auto write anything; auto stores 0 whatever selectNum is.
	 */
	private void setClearUpDownPosByMode(int selectNum){
		//制冷的时候，分三种情况
		if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool){
			setPosBySelection1(selectNum);
		}
		//制热的时候，分三种情况
		else if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating){
			setPosBySelection2(selectNum);
		}
		//自动模式，也有需要
		else if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_AUTO){
			upDownClear.set(AirCtrlDB.mMode.ordinal(),0);
		}
	}
	/**定义开关变量*/
	private Boolean key;
	@Override
	public void onClick(View arg0) {
		// Set true while the click is handled and back to false at the end; a click arriving while
		// it is true does nothing.
		if(key==false){
			key = true;
			//停止当前模式的动画
			if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool){
				((ModeZhilengView) ((HomeActivity) context).findViewById(R.id.modeZhilengView))
						.stopZhilengAnimation();
			}else if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating){
				((ModeZhireView) ((HomeActivity) context).findViewById(R.id.modeZhireView))
						.stopZhireAnimation();
			}else if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Wind){
				((ModeSongfengView) ((HomeActivity) context).findViewById(R.id.modeSongfengView))
						.stopSongfengAnimation();
			}else if(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Dehumidification){
				((ModeChushiView) ((HomeActivity) context).findViewById(R.id.modeChushiView))
						.stopChuShiAnimation();
			}
			// Each case follows the same pattern: a new mode is stored, silence is shut and the
			// mode views are reset. A repeat click closes all sub-tabs and sets modeNum to 9, so
			// clearOption keeps sleep modes open.
			switch(arg0.getId()){
			case R.id.Direction_subtab_first:
				modeNum=0;
				if(AirCtrlDB.mMode!= AirCtrlDB.MODE.Mode_AUTO){
					AirCtrlDB.mMode = AirCtrlDB.MODE.Mode_AUTO;
					//声音为关
					AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
					((HomeActivity) context).resetModeViews();
				}else{
					((HomeActivity) context).onCloseAllSubTabs();
					modeNum=9;
				}
				// Highlights only the clicked cell; the other cells are not dimmed here.
				setViewItems(0, 255,imageDrawableids_w2[0],Color.WHITE, Color.BLACK);
				AirCtrlDB.bHeating = false;
				//越强风有特殊处理
				if(AirCtrlDB.YawpOn)
					AirCtrlDB.superstrong = false;
				restAllView();
				break;
			case R.id.Direction_subtab_second:
				modeNum=1;
				if(AirCtrlDB.mMode!= AirCtrlDB.MODE.Mode_Cool){
					AirCtrlDB.mMode = AirCtrlDB.MODE.Mode_Cool;
					//声音为关
					AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
					((HomeActivity) context).resetModeViews();
				}else{
					((HomeActivity) context).onCloseAllSubTabs();
					modeNum=9;
				}
				setViewItems(1, 255,imageDrawableids_w2[1], Color.WHITE, Color.BLACK);
				AirCtrlDB.bHeating = false;
				// Cool rewrites sleep entry 2 to 250, 260, five times 270, then 260. The list is
				// changed in place, and set(2, ...) stores the same object back.
				AirCtrlDB.SleepModeCell sleepModeCell = AirCtrlDB.mSleepDBs.get(2);
				sleepModeCell.mTemList.set(0, 250);
				sleepModeCell.mTemList.set(1, 260);
				sleepModeCell.mTemList.set(2, 270);
				sleepModeCell.mTemList.set(3, 270);
				sleepModeCell.mTemList.set(4, 270);
				sleepModeCell.mTemList.set(5, 270);
				sleepModeCell.mTemList.set(6, 270);
				sleepModeCell.mTemList.set(7, 260);
				AirCtrlDB.mSleepDBs.set(2, sleepModeCell);
				// Passes customer entry 1's cool and heat ranges, with mModeRepository list 2, to
				// CustomerActivity.setYawp; the heat case repeats this.
				customerArray = AirCtrlDB.mCustomers;
				digtalyawp = (AirCtrlDB.Digtalyawp) customerArray.get(1);
				speedArray = (ArrayList) AirCtrlDB.mModeRepository.get(2);
				coolnum = digtalyawp.roominCoolRange;
				heatnum = digtalyawp.roominHeatRange;
				CustomerActivity.setYawp(coolnum, heatnum, speedArray);
				restAllView();
				break;
			case R.id.Direction_subtab_third:
				modeNum=2;
				if(AirCtrlDB.mMode!= AirCtrlDB.MODE.Mode_Dehumidification){
					AirCtrlDB.mMode = AirCtrlDB.MODE.Mode_Dehumidification;
					//声音为关
					AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
					((HomeActivity) context).resetModeViews();
				}else{
					((HomeActivity) context).onCloseAllSubTabs();
					modeNum=9;
				}
				setViewItems(2, 255,imageDrawableids_w2[2], Color.WHITE, Color.BLACK);
				AirCtrlDB.bHeating = false;
				//越强风有特殊处理
				if(AirCtrlDB.YawpOn==true)
					AirCtrlDB.superstrong = false;
				restAllView();
				break;
			case R.id.Direction_subtab_fourth:
				modeNum=3;
				if(AirCtrlDB.mMode!= AirCtrlDB.MODE.Mode_Wind){
					AirCtrlDB.mMode = AirCtrlDB.MODE.Mode_Wind;
					//声音为关
					AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
					OutPutMessage.outputSystem("UI调用之前送风："+AirCtrlDB.mMode);
					((HomeActivity) context).resetModeViews();
				}else{
					((HomeActivity) context).onCloseAllSubTabs();
					modeNum=9;
				}
				setViewItems(3, 255,imageDrawableids_w2[3], Color.WHITE, Color.BLACK);
				AirCtrlDB.bHeating = false;
				//越强风有特殊处理
				if(AirCtrlDB.YawpOn)
					AirCtrlDB.superstrong = false;
				restAllView();
				break;
			case R.id.Direction_subtab_fifth:
				modeNum=4;
				if(AirCtrlDB.mMode!= AirCtrlDB.MODE.Mode_Heating){
					AirCtrlDB.mMode = AirCtrlDB.MODE.Mode_Heating;
					//声音为关
					AirCtrlDB.mSilence = AirCtrlDB.Silence.S_Shut;
					OutPutMessage.outputSystem("UI调用之前制热："+AirCtrlDB.mMode);
					((HomeActivity) context).resetModeViews();
				}else{
					((HomeActivity) context).onCloseAllSubTabs();
					modeNum=9;
				}
				setViewItems(4, 255,imageDrawableids_w2[4],Color.WHITE, Color.BLACK);
				// Heating is the only case that sets bHeating true.
				AirCtrlDB.bHeating = true;
				// Heat rewrites the same sleep entry to 250, 240, then six times 230.
				AirCtrlDB.SleepModeCell sleepModeCell2 = AirCtrlDB.mSleepDBs.get(2);
				sleepModeCell2.mTemList.set(0, 250);
				sleepModeCell2.mTemList.set(1, 240);
				sleepModeCell2.mTemList.set(2, 230);
				sleepModeCell2.mTemList.set(3, 230);
				sleepModeCell2.mTemList.set(4, 230);
				sleepModeCell2.mTemList.set(5, 230);
				sleepModeCell2.mTemList.set(6, 230);
				sleepModeCell2.mTemList.set(7, 230);
				AirCtrlDB.mSleepDBs.set(2, sleepModeCell2);
				customerArray = AirCtrlDB.mCustomers;
				digtalyawp = (AirCtrlDB.Digtalyawp) customerArray.get(1);
				speedArray = (ArrayList) AirCtrlDB.mModeRepository.get(2);
				coolnum = digtalyawp.roominCoolRange;
				heatnum = digtalyawp.roominHeatRange;
				CustomerActivity.setYawp(coolnum, heatnum, speedArray);
				restAllView();
				break;
			}
			// No default case exists, so a click whose id matches no case still runs everything
			// below.
			this.setVisibility(View.GONE);

			// With the environment function on in auto, cool or heat, the slot comes from the
			// mEnvPerPos+1 table. Otherwise a stored 0 becomes 2 and any other value is kept.
			upDownClear = (ArrayList) AirCtrlDB.mModeRepository.get(0);
			if (AirCtrlDB.bOpenEnvFun&&(AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_AUTO
					|| AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Cool || AirCtrlDB.mMode == AirCtrlDB.MODE.Mode_Heating)) {
				setClearUpDownPosByMode(AirCtrlDB.mEnvPerPos+1);
			}else{
				if(((Integer)upDownClear.get(AirCtrlDB.mMode.ordinal())).intValue() ==0){
					upDownClear.set(AirCtrlDB.mMode.ordinal(),2);
				}
			}
			ArrayList rightLeftClear = (ArrayList) AirCtrlDB.mModeRepository.get(1);
			// The mode's right-left value is clamped by setRLClear against mEnvCtrlPos and written
			// back.
			setRLClear(AirCtrlDB.mEnvCtrlPos, (Integer)rightLeftClear.get(AirCtrlDB.mMode.ordinal()));
			// The info text refresh and send come after all the state changes above.
			ShowInfo.showInfos((TextView) ((HomeActivity) context).findViewById(R.id.showInfosText),
					context, db);
			((BaseActivity) context).send();
			// The shadow image is hidden only when powered on; the tab background is cleared and
			// Touchbt re-enabled either way.
			if(AirCtrlDB.bPowerOn){
				((HomeActivity) context).findViewById(R.id.shadowImageView).setVisibility(View.GONE);
			}
			((HomeActivity) context).findViewById(R.id.Direction_tab_mode).setBackgroundResource(0);
			((HomeActivity) context).findViewById(R.id.Touchbt).setClickable(true);
			key=false;
		}

	}
	/**
	 * First maps 0 to 4, then clamps by arg: arg 1 turns 2 or 3 into 4, arg 2 turns 2 into 3, arg
	 * 4 turns 6 into 5, and arg 3 turns 5 or 6 into 4. For example, arg 1 with 3 stores 4.
	 */
	private void setRLClear(int arg,int rightnum) {
		if(rightnum==0){
			rightnum=4;
		}
		if(arg==1){
			if(rightnum==2 || rightnum==3){
				rightnum=4;
			}
		}else if(arg==2){
			if(rightnum==2){
				rightnum=3;
			}
		}else if(arg==4){
			if(rightnum==6){
				rightnum=5;
			}
		}else if(arg==3){
			if(rightnum==5 || rightnum==6){
				rightnum=4;
			}
		}
		ArrayList rightLeftClear = (ArrayList) AirCtrlDB.mModeRepository.get(1);
		rightLeftClear.set(AirCtrlDB.mMode.ordinal(),rightnum);
	}
	/**
	 * Called in every case after the mode state changes, so speed, temperature and open alpha are
	 * refreshed from the new mode.
	 */
	private void restAllView(){
		clearOption();
		((HomeActivity)context).setSpeed();
		((HomeActivity)context).setTemperature();
		((HomeActivity)context).setOpenAlph();
	}
	/**切换到其他模式时关闭已打开的睡眠模式*/
	private void clearOption(){
		// Only open cells are touched; with modeNum 9 they stay open and the same cell is written
		// back.
		int s = AirCtrlDB.mSleepDBs.size();
		int i;
		for(i=0;i<s;i++){
			AirCtrlDB.SleepModeCell sleepModeCell = AirCtrlDB.mSleepDBs.get(i);
			if(sleepModeCell.bOpen){
				if(modeNum!=9){
					sleepModeCell.bOpen =false;
				}
				AirCtrlDB.mSleepDBs.set(i, sleepModeCell);
			}
			
		}
	}
	private void resetSubTabStatus(){
		for(int i= 0;i<5;i++){
			// Dims all five to 155, slightly brighter than the 150 used in initData.
			imageViews[i].setAlpha(155);
		}
	}
	/**
	 * The checks read the static AirCtrlDB.mMode, not this parameter; at most one cell returns to
	 * 255.
	 */
	public void setFocusedMode(AirCtrlDB.MODE mMode) {
		resetSubTabStatus();
		if(AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_AUTO){
			imageViews[0].setAlpha(255);
		}
		if(AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Cool){
			imageViews[1].setAlpha(255);
		}
		if(AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Dehumidification){
			imageViews[2].setAlpha(255);
		}
		if(AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Wind){
			imageViews[3].setAlpha(255);
		}
		if(AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Heating){
			imageViews[4].setAlpha(255);
		}
	}
	public void setRootParent(View rootView) {
		this.rootParent= rootView;
	}
	
	/**
	 * Any background change repaints the cells through initData and resets key.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		initData(context);
	}
	/**
	 * Used only as scratch values within the cool and heat cases of onClick.
	 */
	private ArrayList customerArray;
	private AirCtrlDB.Digtalyawp digtalyawp;
	private ArrayList speedArray;
	private int coolnum;
	private int heatnum;

}
