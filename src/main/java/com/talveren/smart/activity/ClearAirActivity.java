/*
 * Lets the user set an air conditioner's vertical and horizontal swing ranges with two dual-thumb
 * sliders, and animates the chosen range with a cycling frame image for each axis. The stored
 * setting is one integer code per mode in two lists from AirCtrlDB.mModeRepository. iniHSeekBar
 * and iniVSeekBar decode that code into thumb slots 0 to 8 and place the thumbs. MyOnTouchListener
 * turns the dragged thumb positions back into slots, then into a code, stores it and calls send().
 * The sliders can only be placed after layout, so setup runs in onWindowFocusChanged rather than
 * onCreate.
 */
package com.talveren.smart.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.common.OutPutMessage;
import com.talveren.smart.widget.DownWindCircle;
import com.talveren.smart.widget.GreeDialogWithBt;
import com.talveren.smart.widget.SeekBarWithTwoThumb1;
import com.talveren.smart.widget.VerticalBar1;
import com.talveren.smart.widget.WindCircle;

import java.util.ArrayList;

public class ClearAirActivity extends BaseActivity {
	/**
	 * Lists from mModeRepository entries 0 and 1, indexed by the current mode's ordinal, each
	 * holding that mode's swing code.
	 */
	private ArrayList<Object> upDownClear;
	private ArrayList<Object>rightLeftClear;
	
	/**
	 * Slot of each vertical thumb, one of 0, 2, 4, 6 or 8; left unchanged when a position falls in
	 * no band.
	 */
	private int upnum, downnum;
	private int leftnum,rightnum;
	/**
	 * Thumb offsets along the vertical bar; the second thumb's offsets include one thumb length.
	 */
	private float vertical1Y;
	private float vertical2Y;
	
	private SeekBarWithTwoThumb1 seekBarWithTwoThumb1;
	
	private VerticalBar1 verticalBar;
	
	private WindCircle windCircle;
	
	private DownWindCircle downwindCircle;
	
	private String WTAG ="WindCircle:";
	/**
	 * Radius read from downwindCircle and used for both circle widgets; the indicator positions
	 * are offsets from this centre.
	 */
	private float winCirlceRadius;
	
	private ImageView downbgImage,upbgImage;
	private ImageView updownImageCollect,leftRightImageCollect;
	
	private Bitmap downbm,rightbm;
	
	private MyOnTouchListener onTouchListener;
	
	/**
	 * Last code applied to each axis; notifiyUIchange compares against these.
	 */
	private int oldupdown, oldrightleft;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * realLenth is the band width the *argument methods classify against; Lenth and thumb are what
	 * setRLSeekBar and setUdSeekBar place thumbs with.
	 */
	private float realLenth,thumb;
	
	/**
	 * Horizontal thumb offsets; thumbLenth here is the field the touch listener writes, shadowed
	 * by locals in the *argument methods.
	 */
	private float horizontalLeftX,horizontalRightX,Lenth,thumbLenth;
	private float rlbarlen,udBarlen;
	
	/**
	 * Cleared in onDestroy so a runnable still queued stops instead of drawing into a destroyed
	 * activity.
	 */
	private boolean runOpen;
	
	/**
	 * Nine frames indexed directly by the current animation step, so every index the runnables use
	 * must stay within 0 to 8.
	 */
	int mBlackundownDrawableId [] = {
			R.drawable.wind_up_down9,
			R.drawable.wind_up_down8,
			R.drawable.wind_up_down7,
			R.drawable.wind_up_down6,
			R.drawable.wind_up_down5,
			R.drawable.wind_up_down4,
			R.drawable.wind_up_down3,
			R.drawable.wind_up_down2,
			R.drawable.wind_up_down1
			};
	
	int mBlackrightleftDrawableId [] = {
			R.drawable.wind_left_right9,
			R.drawable.wind_left_right8,
			R.drawable.wind_left_right7,
			R.drawable.wind_left_right6,
			R.drawable.wind_left_right5,
			R.drawable.wind_left_right4,
			R.drawable.wind_left_right3,
			R.drawable.wind_left_right2,
			R.drawable.wind_left_right1
		};
	
	int mWhiteundownDrawableId [] = {
			R.drawable.wind_up_down9_w,
			R.drawable.wind_up_down8_w,
			R.drawable.wind_up_down7_w,
			R.drawable.wind_up_down6_w,
			R.drawable.wind_up_down5_w,
			R.drawable.wind_up_down4_w,
			R.drawable.wind_up_down3_w,
			R.drawable.wind_up_down2_w,
			R.drawable.wind_up_down1_w
			};
	
	int mWhiterightleftDrawableId [] = {
			R.drawable.wind_left_right9_w,
			R.drawable.wind_left_right8_w,
			R.drawable.wind_left_right7_w,
			R.drawable.wind_left_right6_w,
			R.drawable.wind_left_right5_w,
			R.drawable.wind_left_right4_w,
			R.drawable.wind_left_right3_w,
			R.drawable.wind_left_right2_w,
			R.drawable.wind_left_right1_w
	};
	
	/**
	 * Step direction (+1 or -1) and current frame of the horizontal animation.
	 */
	private int minusOrplus,leftrigthbegin;
	
	/**
	 * Bounces the frame between leftnum and rightnum every 500 ms. With leftnum 2 and rightnum 6
	 * it shows 2,3,4,5,6,5,4,3,2,3 and so on. When both are equal it keeps showing one frame.
	 */
	private Runnable rightleftRunable=new Runnable()
	{
		public void run()
		{
			// Checked before any drawing, so a queued run after onDestroy returns without
			// reposting.
			if(!runOpen)return;
			OutPutMessage.outputSystem("rightleftRunable:"+leftrigthbegin +"        "+leftnum);
			if(leftrigthbegin<=leftnum)
			{
				leftrigthbegin=leftnum;
				minusOrplus=1;
			}
			if(AirCtrlDB.SkinColour.Skin_Black==AirCtrlDB.mSkinColour)
			{
				rightbm=BitmapFactory.decodeResource(getResources(), mBlackrightleftDrawableId[leftrigthbegin]);
				leftRightImageCollect.setImageBitmap(rightbm);
			}
			else
			{
				rightbm=BitmapFactory.decodeResource(getResources(), mWhiterightleftDrawableId[leftrigthbegin]);
				leftRightImageCollect.setImageBitmap(rightbm);
			}
			leftrigthbegin=leftrigthbegin+minusOrplus;
			if(leftrigthbegin>=rightnum)
			{
				leftrigthbegin=rightnum;
				minusOrplus=-1;
			}
			// Reposts itself, so the loop runs until runOpen is false or the callbacks are
			// removed.
			mhandler.postDelayed(rightleftRunable, 500);
		}
	};
	
	private int updownminusOrplus,updownbegin;
	
	
	/**
	 * Same bounce as rightleftRunable, between upnum and downnum, using the vertical frame arrays.
	 */
	Runnable updownRunable=new Runnable()
	{
		public void run()
		{
			if(!runOpen)return;
			if(updownbegin<=upnum)
			{
				updownbegin=upnum;
				updownminusOrplus=1;
			}
			if(AirCtrlDB.SkinColour.Skin_Black==AirCtrlDB.mSkinColour)
			{
				downbm=BitmapFactory.decodeResource(getResources(), mBlackundownDrawableId[updownbegin]);
				updownImageCollect.setImageBitmap(downbm);
			}
			else
			{
				downbm=BitmapFactory.decodeResource(getResources(), mWhiteundownDrawableId[updownbegin]);
				updownImageCollect.setImageBitmap(downbm);
			}
			updownbegin=updownbegin+updownminusOrplus;
			if(updownbegin>=downnum)
			{
				updownbegin=downnum;
				updownminusOrplus=-1;
			}
				mhandler.postDelayed(updownRunable, 500);
		}
	};
	
	

	/**
	 * Created with the activity on the main thread, so the posted runnables touch views on the UI
	 * thread.
	 */
	Handler mhandler=new Handler();
	
	
	/**
	 * Decodes the mode's vertical code into two thumb slots: 2 to 6 give equal slots 0 to 8, 7 to
	 * 11 give ranges such as 9 giving 2 to 6, and 1 gives 0 to 8. Any other code leaves both slots
	 * at 0.
	 */
	private void iniVSeekBar()
	{
		int udnum = (Integer)upDownClear.get(AirCtrlDB.mMode.ordinal());
		int num1=0,num2=0;
		if(udnum==6)
		{
			num1=8;
			num2=8;
		}
		else if(udnum==5)
		{
			num1=6;
			num2=6;
		}
		else if(udnum==4)
		{
			num1=4;
			num2=4;
		}
		else if(udnum==3)
		{
			num1=2;
			num2=2;
		}
		else if(udnum==2)
		{
			num1=0;
			num2=0;
		}
		else if(udnum==0)
		{
			// Code 0 means both thumbs at the bottom slot 8 when heating, otherwise at the top
			// slot 0.
			if(AirCtrlDB.MODE.Mode_Heating==AirCtrlDB.mMode)
			{
				num1=8;
				num2=8;
			}
			else
			{
				num1=0;
				num2=0;
			}
		}
		else if(udnum==7)
		{
			num1=0;
			num2=4;
		}
		else if(udnum==8)
		{
			num1=0;
			num2=6;
		}
		else if(udnum==9)
		{
			num1=2;
			num2=6;
		}
		else if(udnum==10)
		{
			num1=2;
			num2=8;
		}
		else if(udnum==11)
		{
			num1=4;
			num2=8;
		}else if(udnum==1)
		{
			num1=0;
			num2=8;
		}
		// Four equal bands fill the bar minus two thumbs. A 500 px bar with 50 px thumbs gives
		// bands of 100 px.
		thumb=verticalBar.getThumbLenth();
		Lenth=(verticalBar.getHeight()-thumb*2)/4;
		realLenth=Lenth;
		setUdSeekBar(num1, num2);
		// Restarts the animation from the lower thumb's frame; removing first avoids two loops
		// running at once.
		updownbegin=downnum;
		mhandler.removeCallbacks(updownRunable);
		mhandler.post(updownRunable);
	}
	
	/**
	 * Decodes the horizontal code: 2 to 6 give equal slots 0 to 8, 1 gives 0 to 8, and 0 is
	 * treated as 4. The slots are then clamped by the environment-control position before the
	 * thumbs are placed.
	 */
	private void iniHSeekBar()
	{
		int rlnum=(Integer)rightLeftClear.get(AirCtrlDB.mMode.ordinal());
		int num1=0,num2=0;
		// Measured sizes are only meaningful after layout, which is why this runs from
		// onWindowFocusChanged.
		rlbarlen=seekBarWithTwoThumb1.getMeasuredWidth();
		udBarlen=verticalBar.getMeasuredHeight();
		if(rlnum==2)
		{
			num1=0;
			num2=0;
		}
		else if(rlnum==3)
		{
			num1=2;
			num2=2;
		}
		else if(rlnum==4||rlnum==0)
		{
			num1=4;
			num2=4;
			// The 0 code is written back as 4, so the list no longer holds 0 for this mode.
			rlnum=4;
			rightLeftClear.set(AirCtrlDB.mMode.ordinal(), rlnum);
		}
		else if(rlnum==5)
		{
			num1=6;
			num2=6;
		}
		else if(rlnum==6)
		{
			num1=8;
			num2=8;
		}
		else if(rlnum==1)
		{
			num1=0;
			num2=8;
		}
		// Clamp by mEnvCtrlPos: 1 forces both slots to at least 4, 2 to at least 2, 4 to at most
		// 6, 3 to at most 4. Other values leave them alone.
		if(AirCtrlDB.mEnvCtrlPos==1)
		{
			if(num1<4)
			{
				num1=4;
			}
			if(num2<=4)
			{
				num2=4;
			}
		}
		else if(AirCtrlDB.mEnvCtrlPos==2)
		{
			if(num1<2)
			{
				num1=2;
			}
			if(num2<2)
			{
				num2=2;
			}
		}
		else if(AirCtrlDB.mEnvCtrlPos==4)
		{
			if(num1>6)
			{
				num1=6;
			}
			if(num2>6)
			{
				num2=6;
			}
		}
		else if(AirCtrlDB.mEnvCtrlPos==3)
		{
			if(num1>4)
			{
				num1=4;
			}
			if(num2>4)
			{
				num2=4;
			}
		}
		thumb=seekBarWithTwoThumb1.getThumbLenth();
		Lenth=(rlbarlen-thumb*2)/4;
		realLenth=Lenth;
		setRLSeekBar(num1, num2);
		leftrigthbegin=leftnum;
		mhandler.removeCallbacks(rightleftRunable);
		mhandler.post(rightleftRunable);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runOpen=true;
		// The lists must be loaded before the old codes are read from them on the next lines.
		iniDatas();
		oldrightleft=(Integer)rightLeftClear.get(AirCtrlDB.mMode.ordinal());
		oldupdown=(Integer)upDownClear.get(AirCtrlDB.mMode.ordinal());
		setContentView(R.layout.activity_saofeng);
		setCommImageColorAndListener(this, getResources()
				.getString(R.string.title_clear), 0);
		screenManager.addActivityToStack(this);
		 // Makes the first focus gain attach the touch listeners once.
		 listenersUnset =1;
		 // getViews must run before iniViews, which configures the widgets it finds.
		 getViews();
		 iniViews();
		 
		 // The circle indicators are shown only while a slider is being pressed.
		 windCircle.setVisibility(View.INVISIBLE);
		 downwindCircle.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(downbm!=null)
		downbm.recycle();
		if(rightbm!=null)
		rightbm.recycle();
		verticalBar.recycleBitmap();
		windCircle.BitmapRecycle();
		downwindCircle.recycleBitmap();
		seekBarWithTwoThumb1.recycleBitmap();
		// Stops any animation run still in the handler queue from drawing.
		runOpen=false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops both animations; the next focus gain restarts them through iniHSeekBar and
		// iniVSeekBar.
		mhandler.removeCallbacks(rightleftRunable);
		mhandler.removeCallbacks(updownRunable);
	}
	
	/**
	 * Classifies each vertical thumb into one of five bands and sets the matching slot and
	 * indicator height. With bands of 100 px, thumb 1 at 150 lands in [100, 200) and gives upnum
	 * 2. Thumb 2's bands are shifted by one thumb length.
	 */
	public void verticaltouchargument()
	{
		
		float thumbLenth=verticalBar.getThumbLenth();
		// 1.3962634015954636 rad = 80 degrees, 0.6981317007977318 rad = 40 degrees
		if(vertical1Y>=0 & vertical1Y<(realLenth))
		{
			windCircle.setUpy(winCirlceRadius-(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
			upnum=0;
		}
		else if(vertical1Y>=realLenth & vertical1Y<(realLenth*2))
		{
			 windCircle.setUpy(winCirlceRadius-(float) (winCirlceRadius*Math.tan(0.6981317007977318)));
			 upnum=2;
		}
		else if(vertical1Y>=realLenth*2 & vertical1Y<(realLenth*3))
		{
			 windCircle.setUpy(winCirlceRadius);
			 upnum=4;
		}
		else if(vertical1Y>=realLenth*3 & vertical1Y<(realLenth*4))
		{			
			windCircle.setUpy(winCirlceRadius+(float) (winCirlceRadius*Math.tan(0.6981317007977318)));
			upnum=6;
		}
		else if(vertical1Y>=verticalBar.getHeight()-thumbLenth*2)
		{
			// Top band, from four band widths down, has no upper limit, so an offset past the bar
			// end still gives slot 8.
			windCircle.setUpy(winCirlceRadius+(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
			upnum=8;
		}
			
		// Thumb 2 at 50 px thumbs and 100 px bands: 350 lies in [350, 450) and gives downnum 6.
		if(vertical2Y>=thumbLenth & vertical2Y<(realLenth+thumbLenth))
		{
			windCircle.setDowny(winCirlceRadius-(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
			downnum=0;
		}
		else if(vertical2Y>=realLenth+thumbLenth & vertical2Y<(realLenth*2+thumbLenth))
		{
			 windCircle.setDowny(winCirlceRadius-(float) (winCirlceRadius*Math.tan(0.6981317007977318)));
			 downnum=2;
		}
		else if(vertical2Y>=realLenth*2+thumbLenth & vertical2Y<(realLenth*3+thumbLenth))
		{
			 windCircle.setDowny(winCirlceRadius);
			 downnum=4;
		}
		else if(vertical2Y>=realLenth*3+thumbLenth & vertical2Y<(realLenth*4+thumbLenth))
		{ 
			 windCircle.setDowny(winCirlceRadius+(float) (winCirlceRadius*Math.tan(0.6981317007977318)));
			 downnum=6;
		}
		else if(vertical2Y>=verticalBar.getHeight()-thumbLenth)
		{
			windCircle.setDowny(winCirlceRadius+(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
			downnum=8;
		}
		
		
	}
	
	/**
	 * Horizontal counterpart of verticaltouchargument, setting leftnum, rightnum and the
	 * downwindCircle x positions.
	 */
	public void seekBarWithTwoThumb1argument()
	{
		
		float thumbLenth=seekBarWithTwoThumb1.getThumbLenth();
		// 左边的滑块的响应区域
		if(horizontalLeftX>=0 & horizontalLeftX<(realLenth))
		{
			downwindCircle.setLeftX(winCirlceRadius-(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
			leftnum=0;
		}
		if(horizontalLeftX>=realLenth & horizontalLeftX<(realLenth*2))
		{
			downwindCircle.setLeftX(winCirlceRadius-(float) (winCirlceRadius*Math.tan(0.6981317007977318)));
			leftnum=2;
		}
		if(horizontalLeftX>=realLenth*2 & horizontalLeftX<(realLenth*3))
		{
			downwindCircle.setLeftX(winCirlceRadius);
			leftnum=4;
		}
		if(horizontalLeftX>=realLenth*3 & horizontalLeftX<(realLenth*4))
		{
			downwindCircle.setLeftX(winCirlceRadius+(float) (winCirlceRadius*Math.tan(0.6981317007977318)));
			leftnum=6;
		}
		// Open-ended last band, so any offset past four band widths gives slot 8.
		if(horizontalLeftX>=seekBarWithTwoThumb1.getWidth()-thumbLenth*2)
		{
			downwindCircle.setLeftX(winCirlceRadius+(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
			leftnum=8;
		}
		// 右边的滑块的相应区域
		if(horizontalRightX>=thumbLenth & horizontalRightX<(realLenth+thumbLenth))
		{
			downwindCircle.setRightX(winCirlceRadius-(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
			rightnum=0;
		}
		if(horizontalRightX>=realLenth+thumbLenth & horizontalRightX<(realLenth*2+thumbLenth))
		{
			downwindCircle.setRightX(winCirlceRadius-(float) (winCirlceRadius*Math.tan(0.6981317007977318)));
			rightnum=2;
		}
		if(horizontalRightX>=realLenth*2+thumbLenth & horizontalRightX<(realLenth*3+thumbLenth))
		{
			downwindCircle.setRightX(winCirlceRadius);
			rightnum=4;
			
		}
		if(horizontalRightX>=realLenth*3+thumbLenth & horizontalRightX<(realLenth*4+thumbLenth))
		{ 
			downwindCircle.setRightX(winCirlceRadius+(float) (winCirlceRadius*Math.tan(0.6981317007977318)));
			rightnum=6;
			
		}
		// The right thumb's last band starts one thumb length later than the left thumb's.
		if(horizontalRightX>=seekBarWithTwoThumb1.getWidth()-thumbLenth)
		{
			downwindCircle.setRightX(winCirlceRadius+(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
			rightnum=8;
		}
	}
	/**
	 * @param checkNum
	 * @return float
	 * 说明
	 * 检查在此位置的左右使用滑块
	 * 参数：（0，2，4，6，8）
	 * 返回其偏移量
	 */
	private float setSeekBarThumb(int checkNum,float Lenth)
	{
		// Any value other than 0, 2, 4, 6 or 8 gives offset 0.
		float toSetNum=0;
		if(checkNum==0)
		{
			toSetNum=0;	
		}
		else if(checkNum==2)
		{
			toSetNum=Lenth;
		}
		else if(checkNum==4)
		{
			toSetNum=Lenth*2;
		}
		else if(checkNum==6)
		{
			toSetNum=Lenth*3;
		}
		else if(checkNum==8)
		{
			toSetNum=Lenth*4;
		}
		return toSetNum;
	}
	/**
	 * Offset for the second thumb, placed one thumb length further along; with thumb 50 and Lenth
	 * 100, slot 6 gives 350. Unlisted slots give 0, not thumb.
	 */
	private float setSeekBarThumbWithLen(int checkNum,float thumb,float Lenth)
	{
		float toSetNum=0;
		if(checkNum==0)
		{
			toSetNum=thumb;	
		}
		else if(checkNum==2)
		{
			toSetNum=thumb+Lenth;
		}
		else if(checkNum==4)
		{
			toSetNum=thumb+2*Lenth;
		}
		else if(checkNum==6)
		{
			toSetNum=thumb+3*Lenth;
		}
		else if(checkNum==8)
		{
			toSetNum=thumb+4*Lenth;
		}
		return toSetNum;
	}
	
	private void setUdSeekBar(int num1,int num2)
	{
		// Slots are turned into offsets and reclassified before being pushed to the bar, so the
		// indicator and the slot fields match the snapped thumbs.
		vertical1Y=setSeekBarThumb(num1,Lenth);
		vertical2Y=setSeekBarThumbWithLen(num2,thumb,Lenth);
		verticaltouchargument();
		verticalBar.setThumb1y(vertical1Y);
		verticalBar.setThumb2y(vertical2Y);
	}
	private void setRLSeekBar(int num1,int num2)
	{
		// Same order as setUdSeekBar: compute offsets, derive slots and indicator positions, then
		// move the thumbs.
		horizontalLeftX=setSeekBarThumb(num1,Lenth);
		horizontalRightX=setSeekBarThumbWithLen(num2,thumb,Lenth);
		seekBarWithTwoThumb1argument();
		seekBarWithTwoThumb1.setThumb1X(horizontalLeftX);
		seekBarWithTwoThumb1.setThumb2X(horizontalRightX);
	}
	
    private int listenersUnset; //1 until the touch listeners have been set
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		OutPutMessage.outputSystem("@ClearAirActivity   onWindowFocusChanged");
        // Runs on every focus gain, so the thumbs are re-placed from the stored codes each time
        // the window regains focus.
        if (hasFocus) {
        	iniHSeekBar();
			iniVSeekBar();
        	if(listenersUnset==1)
        	{
				setListeners();
				listenersUnset = 0;
        	}
        }
	}
	
	@Override
	public void notifiyUIchange() {
		super.notifiyUIchange();
		OutPutMessage.outputSystem("扫风更新");
		// Posted to mhandler so the reload runs on the UI thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				iniDatas();
				iniViews();
				// A slider is re-placed unless both the new and the previous code are 1, so a
				// slider already showing code 1 keeps its thumbs.
				if (!((1 == (Integer) rightLeftClear.get(AirCtrlDB.mMode.ordinal())) && (1 == oldrightleft))) {
					iniHSeekBar();
					oldrightleft = (Integer) rightLeftClear.get(AirCtrlDB.mMode.ordinal());
				}
				if (!((1 == (Integer) upDownClear.get(AirCtrlDB.mMode.ordinal())) && (1 == oldupdown))) {
					iniVSeekBar();
					oldupdown = (Integer) upDownClear.get(AirCtrlDB.mMode.ordinal());
				}
			}
		};
		mhandler.post(runnable);
	}

	/**
	 * Returns false only when the environment function is on and the mode is auto, cool or
	 * heating; the vertical slider is blocked in that case.
	 */
	private boolean checkEnvAndMode() {
		if (AirCtrlDB.bOpenEnvFun) {
			return AirCtrlDB.mMode != AirCtrlDB.MODE.Mode_AUTO
					&& AirCtrlDB.mMode != AirCtrlDB.MODE.Mode_Cool
					&& AirCtrlDB.mMode != AirCtrlDB.MODE.Mode_Heating;
		} else {
			return true;
		}
	}

	@Override
	public void getViews() {
		upbgImage = (ImageView) findViewById(R.id.upbgimg);
		downbgImage = (ImageView) findViewById(R.id.downbgimge);

		seekBarWithTwoThumb1 = (SeekBarWithTwoThumb1) findViewById(R.id.downwindseekbar);

		verticalBar = (VerticalBar1) findViewById(R.id.vertcalbar);

		windCircle = (WindCircle) findViewById(R.id.wincircle);
		downwindCircle = (DownWindCircle) findViewById(R.id.downwincircle);
	}

	@Override
	public void iniDatas() {
		// Keeps references to the repository's lists, so set calls on these fields change the
		// stored lists themselves.
		upDownClear = (ArrayList<Object>) AirCtrlDB.mModeRepository.get(0);
		rightLeftClear = (ArrayList<Object>) AirCtrlDB.mModeRepository.get(1);
		
	}

	@Override
	public void iniViews() {
		updownImageCollect = (ImageView) findViewById(R.id.updownimage1);
		leftRightImageCollect = (ImageView) findViewById(R.id.leftrightimage1);
		if (AirCtrlDB.SkinColour.Skin_Black == AirCtrlDB.mSkinColour) {
			upbgImage.setImageResource(R.drawable.wind_bg_up);
			downbgImage.setImageResource(R.drawable.wind_bg_left);
			seekBarWithTwoThumb1.setImages(this, R.drawable.win_leftthumb,
					R.drawable.win_rightthumb, R.drawable.win_progresbg,
					R.drawable.win_leftbg, R.drawable.win_rightbg);
			verticalBar.setImages(this, R.drawable.win_upbg,
					R.drawable.win_downbg, R.drawable.win_updownprogressmid,
					R.drawable.win_upthumb, R.drawable.win_downthumb);
			windCircle.setIamges(R.drawable.wind_point, R.drawable.wind_right,
					R.drawable.wind_left, R.drawable.wind_cycle);
			downwindCircle.setIamges(this, R.drawable.wind_point,
					R.drawable.wind_left, R.drawable.wind_right,
					R.drawable.wind_cycle);
		} else {
			
			seekBarWithTwoThumb1.setImages(this, R.drawable.win_leftthumb_w,
					R.drawable.win_rightthumb_w, R.drawable.win_progresbg_w,
					R.drawable.win_leftbg_w, R.drawable.win_rightbg_w);
			verticalBar.setImages(this, R.drawable.win_upbg_w,
					R.drawable.win_downbg_w, R.drawable.win_updownprogressmid_w,
					R.drawable.win_upthumb_w, R.drawable.win_downthumb_w);
			windCircle.setIamges(R.drawable.wind_point_w,
					R.drawable.wind_right_w, R.drawable.wind_left_w,
					R.drawable.wind_cycle_w);
			downwindCircle.setIamges(this, R.drawable.wind_point_w,
					R.drawable.wind_left_w, R.drawable.wind_right_w,
					R.drawable.wind_cycle_w);
			upbgImage.setImageResource(R.drawable.wind_bg_up_w);
			downbgImage.setImageResource(R.drawable.wind_bg_left_w);
		}
		// Resets both indicators to the outer positions; the *argument methods move them later.
		winCirlceRadius=downwindCircle.getWinCircleRadius();
		windCircle.setDowny(winCirlceRadius+(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
		OutPutMessage.outputSystem(WTAG+"DOWNY:"+windCircle.getDowny());
		windCircle.setUpy(winCirlceRadius-(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
		OutPutMessage.outputSystem(WTAG+"UPY:"+windCircle.getUpy());
		downwindCircle.setLeftX(winCirlceRadius-(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
		downwindCircle.setRightX(winCirlceRadius+(float) (winCirlceRadius*Math.tan(1.3962634015954636)));
	}
	

	@Override
	public void setListeners() {
		// One listener serves both sliders and tells them apart by view id in onTouch.
		onTouchListener=new MyOnTouchListener();
		seekBarWithTwoThumb1.setOnTouchListener(onTouchListener);
		verticalBar.setOnTouchListener(onTouchListener);
	}
	/**
	 * Reads thumb positions from the widgets and turns them into slots. On release it clamps,
	 * snaps, stores the code and calls send().
	 */
	public class MyOnTouchListener implements View.OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.downwindseekbar:
				// The listener runs before the view's own touch handling, so these are the thumb
				// offsets left by the previous event.
				horizontalLeftX=seekBarWithTwoThumb1.getThumb1X();
				horizontalRightX=seekBarWithTwoThumb1.getThumb2X();
				thumbLenth=seekBarWithTwoThumb1.getThumbLenth();
				// Band width is recomputed from the bar's current width on each event, overwriting
				// the value set by iniHSeekBar.
				realLenth=(seekBarWithTwoThumb1.getWidth()-thumbLenth*2)/4;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downwindCircle.setVisibility(View.VISIBLE);
					downbgImage.setAlpha(150);
					seekBarWithTwoThumb1argument();
					break;
				case MotionEvent.ACTION_MOVE:
					seekBarWithTwoThumb1argument();
					// Restarts the horizontal animation from the left slot as the thumbs move.
					leftrigthbegin=leftnum;
					mhandler.removeCallbacks(rightleftRunable);
					mhandler.post(rightleftRunable);
					break;
				case MotionEvent.ACTION_UP:
					downwindCircle.setVisibility(View.INVISIBLE);
					downbgImage.setAlpha(255);
					// Same clamp table as in iniHSeekBar, applied to the slots from the drag.
					if(AirCtrlDB.mEnvCtrlPos==1)
					{
						if(leftnum<4)
						{
							leftnum=4;
						}
						if(rightnum<=4)
						{
							rightnum=4;
						}
					}
					else if(AirCtrlDB.mEnvCtrlPos==2)
					{
						if(leftnum<2)
						{
							leftnum=2;
						}
						if(rightnum<2)
						{
							rightnum=2;
						}
					}
					else if(AirCtrlDB.mEnvCtrlPos==4)
					{
						if(leftnum>6)
						{
							leftnum=6;
						}
						if(rightnum>6)
						{
							rightnum=6;
						}
					}
					else if(AirCtrlDB.mEnvCtrlPos==3)
					{
						if(leftnum>4)
						{
							leftnum=4;
						}
						if(rightnum>4)
						{
							rightnum=4;
						}
					}
					thumb=seekBarWithTwoThumb1.getThumbLenth();
					Lenth=realLenth;
					// Snaps both thumbs to their slot positions before the code is derived.
					setRLSeekBar(leftnum, rightnum);
					OutPutMessage.outputSystem("iniDatas  right:"+rightnum+"iniDatas  left:"+leftnum);
					// Equal slots 0, 2, 4, 6, 8 map to codes 2 to 6. Any other pair is stored as
					// 1, which iniHSeekBar reads back as the range 0 to 8.
					if (rightnum==0&&leftnum==0) {
						rightLeftClear.set(AirCtrlDB.mMode.ordinal(), 2);
					}
					else if(rightnum==2&&leftnum==2){
						rightLeftClear.set(AirCtrlDB.mMode.ordinal(), 3);
					}
					else if(rightnum==4&&leftnum==4)
					{
						rightLeftClear.set(AirCtrlDB.mMode.ordinal(), 4);
					}
					else if(rightnum==6&&leftnum==6)
					{
						rightLeftClear.set(AirCtrlDB.mMode.ordinal(), 5);
					}
					else if(rightnum==8&&leftnum==8)
					{
						rightLeftClear.set(AirCtrlDB.mMode.ordinal(), 6);
					}
					else if(rightnum==8&&leftnum==0)
					{
						rightLeftClear.set(AirCtrlDB.mMode.ordinal(), 1);
					}
					else {
						rightLeftClear.set(AirCtrlDB.mMode.ordinal(), 1);
					}
					
					// Updating oldrightleft here stops the next notifiyUIchange from treating this
					// code as a change.
					AirCtrlDB.mModeRepository.set(1, rightLeftClear);
					oldrightleft=(Integer)rightLeftClear.get(AirCtrlDB.mMode.ordinal());
					send();
					break;
				default:
					break;
				}
				break;
			case R.id.vertcalbar:
					
					thumbLenth=verticalBar.getThumbLenth();
					realLenth=(verticalBar.getHeight()-thumbLenth*2)/4;
					vertical1Y=verticalBar.getThumb1y();
					vertical2Y=verticalBar.getThumb2y();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					{
						// When blocked, a press offers to turn the environment function off
						// instead of moving the thumbs.
						if(!checkEnvAndMode())
						{
							AlertDialog.Builder builder = GreeDialogWithBt
									.createDialog(getResources()
											.getString(
													R.string.dialog_clear_swinglimit),
											ClearAirActivity.this);
							builder.setPositiveButton(
									R.string.dialog_exit_yes,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
												AirCtrlDB.bOpenEnvFun=false;
												// Covers the first five mode entries. Each 0 becomes
												// 6 in the heating entry, otherwise 2.
												for(int i=0;i<5;i++)
												{
													if(0==(Integer)(upDownClear.get(i)))
													{
														
														if(AirCtrlDB.MODE.Mode_Heating.ordinal()==i)
														{
															upDownClear.set(i, 6);
														}
														else
														{
															upDownClear.set(i, 2);
														}
													}
												}
												send();
											}
										});
								builder.setNegativeButton(
										R.string.dialog_exit_no, null);
								builder.create().show();
								// Returning true consumes the press, so the bar does not handle it
								// and its thumbs stay put.
								return true;
							
							}
						windCircle.setVisibility(View.VISIBLE);
						upbgImage.setAlpha(150);
						verticaltouchargument();
						break;
						}
					case MotionEvent.ACTION_MOVE:
						// Moves are swallowed while blocked, so the thumbs and slots do not
						// change.
						if(!checkEnvAndMode())
						{
						 return true;
						}
						verticaltouchargument();
						updownbegin=downnum;
						mhandler.removeCallbacks(updownRunable);
						mhandler.post(updownRunable);
						break;
					case MotionEvent.ACTION_UP:
						windCircle.setVisibility(View.INVISIBLE);
						upbgImage.setAlpha(255);
						// A blocked release still hides the indicator and restores the background
						// but stores nothing.
						if(!checkEnvAndMode())
							return true;
							// Equal slots map to codes 2 to 6 and any other pair to 1. This
							// handler writes only codes 1 to 6, although iniVSeekBar also reads 7
							// to 11.
							if (upnum==0&&downnum==0) {
							
							upDownClear.set(AirCtrlDB.mMode.ordinal(), 2);
						}
						else if(upnum==2&&downnum==2){
							upDownClear.set(AirCtrlDB.mMode.ordinal(), 3);
						}
						else if(upnum==4&&downnum==4)
						{
							upDownClear.set(AirCtrlDB.mMode.ordinal(), 4);
						}
						else if(upnum==6&&downnum==6)
						{
							upDownClear.set(AirCtrlDB.mMode.ordinal(), 5);
						}
						else if(upnum==8&&downnum==8)
						{
							upDownClear.set(AirCtrlDB.mMode.ordinal(), 6);
						}
						else
						{
							upDownClear.set(AirCtrlDB.mMode.ordinal(), 1);
						}
						oldupdown=(Integer)upDownClear.get(AirCtrlDB.mMode.ordinal());
					  send();
					  break;
					default:
						break;
					}
				break;
			default:
				break;
			}
			// Returning false passes the event on to the bar's own touch handling, which moves the
			// thumbs.
			return false;
		}
	}

}
