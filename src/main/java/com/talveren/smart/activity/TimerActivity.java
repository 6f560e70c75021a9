/*
 * Edits two air-conditioner timers kept in AirCtrlDB, the power-on timer (selectNum 0) and the
 * power-off timer (selectNum 1), each with a repeat mode, an hour and minute, and an enabled flag.
 * Within the chosen timer, itemisPress picks which editor is shown: the repeat-mode radio group
 * (0) or the hour/minute wheel picker (1). Both indexes are read from the "aircondtion"
 * preferences when the screen is created and written back whenever the user switches tab or
 * sub-tab, so the screen reopens where it was left. Mode and time edits write straight into the
 * AirCtrlDB timer and call send() only while that timer is enabled, while the enable and disable
 * buttons change bTimerOn and always call send(). notifiyUIchange reposts getData to redraw the
 * current editor and switch from AirCtrlDB.
 */
package com.talveren.smart.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.utils.BgImageUtils;
import com.widget.time.NumericWheelAdapter;
import com.widget.time.OnWheelScrollListener;
import com.widget.time.ScreenInfo;
import com.widget.time.WheelView;

public class TimerActivity extends BaseActivity{
	
	/**
	 * All three buttons share checkListner, which maps the checked button's position in radioGroup
	 * to a TimerMode ordinal.
	 */
	private RadioButton timer_radio_one,timer_radio_daily,timer_radio_working_day;// 单选框按钮
	/**
	 * timerontext1/timerofftext1 act as the power-on/power-off tabs, cycleText/timersetText as the
	 * mode/time sub-tabs, and timerontext/timerofftext as the enable/disable buttons for the
	 * current timer.
	 */
	private TextView timerofftext1,timerontext1,timersetText,cycleText,timeronofftext,timerofftext,timerontext;
	/**
	 * Its background alone shows whether the selected timer is enabled; which drawable is used
	 * depends on both the skin and bTimerOn.
	 */
	private LinearLayout btlagyout;
	private RadioGroup radioGroup;
	/**
	 * mPreferences is the "aircondtion" file holding selectNum and itemisPress; mEditor writes
	 * them back.
	 */
	private SharedPreferences mPreferences,mPreferences1;
	private SharedPreferences.Editor mEditor,mEditor2;
	private GreeApplication gApp;
	/**
	 * Created while the activity is constructed, so posted work runs on that thread's looper,
	 * where views may be touched.
	 */
	private Handler handler = new Handler();
    /**
     * selectNum: 0 edits the power-on timer, 1 the power-off timer; itemisPress: 0 shows the mode
     * radio group, 1 the time wheels. Any other stored value matches none of the branches below,
     * so no timer data is shown.
     */
    private int itemisPress, selectNum;

	LinearLayout timerpicker;
	WheelView hours;  //小时选择控件
	WheelView mins;   //分钟选择控件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// selectNum and itemisPress must be loaded before iniViews and getData read them; both
    	// default to 0, so a first launch opens the power-on timer on its mode sub-tab.
    	iniDatas();
        super.onCreate(savedInstanceState);
       	setContentView(R.layout.activity_timer);

       	screenManager.addActivityToStack(this);
	
		// Order matters: iniViews and setListeners dereference the fields getViews assigns,
		// radioGroup included.
		getViews();// 初始化控件
		iniViews();// 初始化部分控件在获取了相应的资源图标的时候可以更改颜色。
		setListeners();// 初始化事件
		setCommImageColorAndListener(this, getResources().getString(R.string.title_timer), 0);
    }
    /**
     * Pushes the selected timer's stored values into whichever sub-tab is current and redraws the
     * enable switch; it does not change which editor is visible.
     */
    private void getData() {
    	if (selectNum==0) {                                    //定时开
    		if (itemisPress==0) {                  //选择编辑界面
    			// Radio child index equals the mode ordinal, the inverse of checkListner; ordinals
    			// above 2 fall back to child 0, e.g. ordinal 3 checks the first button.
    			radioGroup.check(radioGroup.getChildAt(
    					AirCtrlDB.mPowerOnTimer.mfireMode.ordinal()<=2? AirCtrlDB.mPowerOnTimer.mfireMode.ordinal():0)
    					.getId());   //获取state的状态显示相应的编辑设置
			}
    		else {											//时间设置界面
    			// The listener is detached while the wheels are moved programmatically, so setting
    			// them from AirCtrlDB cannot reach timelistener and write back or call send().
    			hours.removeScrollingListener(timelistener);
        		mins.removeScrollingListener(timelistener);
        		hours.setCurrentItem(AirCtrlDB.mPowerOnTimer.mHours);
        		mins.setCurrentItem(AirCtrlDB.mPowerOnTimer.mMin);
        		hours.addScrollingListener(timelistener);
        		mins.addScrollingListener(timelistener);
			}
    		// Black skin uses swith_on/swith_off; every other skin uses onoff_03 for enabled and
    		// onoff_03_08 for disabled.
    		if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
    			if (AirCtrlDB.mPowerOnTimer.bTimerOn) {
    				btlagyout.setBackgroundResource(R.drawable.swith_on);
    			}
    			else {
    				btlagyout.setBackgroundResource(R.drawable.swith_off);
    			}

    		}
    		else{
    			if (AirCtrlDB.mPowerOnTimer.bTimerOn) {
    				btlagyout.setBackgroundResource(R.drawable.onoff_03);
    			}
    			else {
    				btlagyout.setBackgroundResource(R.drawable.onoff_03_08);
    			}
    		}
		}
    	else if (selectNum==1) {                                 //定时关
			if (selectNum==1) {                //定时关的编辑界面
				if (itemisPress==0) {                  //选择编辑界面
					radioGroup.check(radioGroup.getChildAt(
							AirCtrlDB.mPowerOffTimer.mfireMode.ordinal()<=2? AirCtrlDB.mPowerOffTimer.mfireMode.ordinal():0)
							.getId());   //获取state的状态显示相应的编辑设置
				}
				else {											//时间设置界面
					hours.removeScrollingListener(timelistener);
	        		mins.removeScrollingListener(timelistener);
	        		hours.setCurrentItem(AirCtrlDB.mPowerOffTimer.mHours);
	        		mins.setCurrentItem(AirCtrlDB.mPowerOffTimer.mMin);
	        		hours.addScrollingListener(timelistener);
	        		mins.addScrollingListener(timelistener);
				}
			}
			// Same switch drawing as the power-on branch, but driven by the power-off timer's
			// bTimerOn.
			if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
    			if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
    				btlagyout.setBackgroundResource(R.drawable.swith_on);
    			}
    			else {
    				btlagyout.setBackgroundResource(R.drawable.swith_off);
    			}

    		}
    		else{
    			if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
    				btlagyout.setBackgroundResource(R.drawable.onoff_03);
    			}
    			else {
    				btlagyout.setBackgroundResource(R.drawable.onoff_03_08);
    			}
    		}
		}
	}
    /**
	 * 更新UI数据
	 */

	@Override
	public void notifiyUIchange() {
		super.notifiyUIchange();
		// Posting defers getData to the handler's thread, so callers of notifiyUIchange on other
		// threads never touch views directly.
		handler.post(new Runnable() {
            @Override
            public void run() {
            	getData();
            }
        });
		
	}
    /**
     * Stores the checked button's position as the timer's TimerMode, e.g. the second child gives
     * values()[1]. While the timer is disabled the mode is only stored in AirCtrlDB, not sent.
     */
    View.OnClickListener checkListner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (selectNum==0) {  //编辑定时开的设置
				int radioButtonId = radioGroup.getCheckedRadioButtonId();                                                                                  
				RadioButton checkedButton = (RadioButton) findViewById(radioButtonId);
				int childIndex = radioGroup.indexOfChild(checkedButton);
				// Relies on the radio children being in the same order as TimerMode's constants.
				AirCtrlDB.mPowerOnTimer.mfireMode = AirCtrlDB.TimerMode.values()[childIndex];
				if (AirCtrlDB.mPowerOnTimer.bTimerOn) {
					send();
				}
			}
			else if (selectNum==1) {   //编辑定时关的设置
				int radioButtonId = radioGroup.getCheckedRadioButtonId();                                                                                  
				RadioButton checkedButton = (RadioButton) findViewById(radioButtonId);
				int childIndex = radioGroup.indexOfChild(checkedButton);
				AirCtrlDB.mPowerOffTimer.mfireMode = AirCtrlDB.TimerMode.values()[childIndex];
				if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
					send();
				}
			}
		}
	};
	/**
	 * Only onScrollingFinished acts, so a drag writes once when the wheel settles rather than on
	 * every step.
	 */
	OnWheelScrollListener timelistener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (selectNum==0) {
				// Items and values coincide because both adapters start at 0; hours at item 7 and
				// minutes at item 5 store 07:05.
				AirCtrlDB.mPowerOnTimer.mHours = hours.getCurrentItem();
		        AirCtrlDB.mPowerOnTimer.mMin = mins.getCurrentItem();
		        // Like mode edits, a new time is sent only if this timer is already enabled.
		        if (AirCtrlDB.mPowerOnTimer.bTimerOn) {
		        	send();
				}
			}
			else if (selectNum==1) {
				 AirCtrlDB.mPowerOffTimer.mHours = hours.getCurrentItem();
			     AirCtrlDB.mPowerOffTimer.mMin = mins.getCurrentItem();
			     if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
			    	 send();
			   	  }
			}
		}
		
	};
	@Override
	public void getViews() {
		timer_radio_one = (RadioButton) findViewById(R.id.timer_radio_one);
		timer_radio_daily = (RadioButton) findViewById(R.id.timer_radio_daily);
		timer_radio_working_day = (RadioButton) findViewById(R.id.timer_radio_working_day);
		timerofftext1 = (TextView) findViewById(R.id.timerofftext1);
		timerontext1 = (TextView) findViewById(R.id.timerontext1);
		timersetText = (TextView) findViewById(R.id.timersetText);
		cycleText = (TextView) findViewById(R.id.cycleText);
		timeronofftext = (TextView) findViewById(R.id.timeronofftext);
		btlagyout = (LinearLayout) findViewById(R.id.timeronofflayout);
		timerofftext = (TextView) findViewById(R.id.timerofftext);
		timerontext = (TextView) findViewById(R.id.timerontext);
		timerpicker = (LinearLayout) findViewById(R.id.timepicker);
		
		hours = (WheelView) findViewById(R.id.hours);
		mins = (WheelView) findViewById(R.id.mins);
		
		// Text size is 4 per cent of the screen height, with the division done first: a height of
		// 1920 gives 19 * 4 = 76, and 1280 gives 12 * 4 = 48 rather than 51.
		ScreenInfo screenInfo = new ScreenInfo(TimerActivity.this);
		int referenceHeight = screenInfo.getHeight();
		int TextSize = ((referenceHeight / 100) * 4);
		hours.TEXT_SIZE = TextSize;
		mins.TEXT_SIZE = TextSize;
		// Hours 0 to 23; cyclic, so scrolling past 23 wraps to 0.
		hours.setAdapter(new NumericWheelAdapter(0, 23));
		hours.setLabel(getResources().getString(R.string.timer_times_hour));
		hours.setCyclic(true);

		// Minutes 0 to 59, shown zero-padded by "%02d", e.g. 5 as "05".
		mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
		mins.setLabel(getResources().getString(R.string.timer_times_minute));
		mins.setCyclic(true);

		// Removing before adding keeps timelistener registered once per wheel, even if this runs
		// again.
		hours.removeScrollingListener(timelistener);
		mins.removeScrollingListener(timelistener);
		hours.addScrollingListener(timelistener);
		mins.addScrollingListener(timelistener);
		
		BgImageUtils.setBgImage(timerofftext, 0,  0,getResources().getString(R.string.timer_off));
		BgImageUtils.setBgImage(timerontext, 0,  0,getResources().getString(R.string.timer_on));
		// Looked up last, yet iniViews and getData need it, so getViews must finish before either
		// runs.
		radioGroup = (RadioGroup) findViewById(R.id.timerEditRadioGroup); // 群组
	}

	@Override
	public void iniDatas() {
		gApp = (GreeApplication) getApplication();
		// MODE_PRIVATE limits the file to this app; the same keys are rewritten by the tab
		// listeners in setListeners.
		mPreferences = getSharedPreferences("aircondtion", MODE_PRIVATE);
		mEditor = mPreferences.edit();
		itemisPress = mPreferences.getInt("itemisPress", 0);
		selectNum = mPreferences.getInt("selectNum", 0);
		mEditor.commit();
	}

	@Override
	public void iniViews() {
		// White skin gets the _w drawables and black text; any other skin gets the plain drawables
		// and white text.
		if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
			timerontext1.setBackgroundResource(R.drawable.timertap_w);
			timerofftext1.setBackgroundResource(R.drawable.timertap_w1);
			findViewById(R.id.timerBg).setBackgroundResource(R.drawable.timerbg_w);
			timeronofftext.setTextColor(Color.BLACK);
			((RadioButton) findViewById(R.id.timer_radio_daily)).setTextColor(Color.BLACK);
			((RadioButton) findViewById(R.id.timer_radio_one)).setTextColor(Color.BLACK);
			((RadioButton) findViewById(R.id.timer_radio_working_day)).setTextColor(Color.BLACK);
			radioGroup.setBackgroundResource(R.drawable.timer_edit_form_bg_w);
			
		}
		else{
			timeronofftext.setTextColor(Color.WHITE);
			((RadioButton) findViewById(R.id.timer_radio_daily)).setTextColor(Color.WHITE);
			((RadioButton) findViewById(R.id.timer_radio_one)).setTextColor(Color.WHITE);
			((RadioButton) findViewById(R.id.timer_radio_working_day)).setTextColor(Color.WHITE);
			timerontext1.setBackgroundResource(R.drawable.timertap);
			timerofftext1.setBackgroundResource(R.drawable.timertap1);
			findViewById(R.id.timerBg).setBackgroundResource(R.drawable.timerbg);
		}
		// Restores the saved state: highlights the saved sub-tab, fills its editor from the
		// power-on timer and shows only that editor.
		if (selectNum == 0) { //定时开设置
		   if (itemisPress==0) {
			   if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
				   cycleText.setBackgroundResource(R.drawable.time_cycle_selected_w);
				   timersetText.setBackgroundResource(R.drawable.time_cycle_w);
			   }
			   else{
				   cycleText.setBackgroundResource(R.drawable.time_cycle_selected);
				   timersetText.setBackgroundResource(R.drawable.time_cycle);
			   }
			   radioGroup.check(radioGroup.getChildAt(						
						AirCtrlDB.mPowerOnTimer.mfireMode.ordinal()<=2? AirCtrlDB.mPowerOnTimer.mfireMode.ordinal():0)
						.getId());   //获取state的状态显示相应的编辑设置
			   // INVISIBLE rather than GONE keeps the hidden editor's space, so radioGroup and
			   // timerpicker can swap in place without the layout shifting.
			   radioGroup.setVisibility(View.VISIBLE);
			   timerpicker.setVisibility(View.INVISIBLE);
		   }
		   else {
			   if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
				   timersetText.setBackgroundResource(R.drawable.time_cycle_selected_w);
				   cycleText.setBackgroundResource(R.drawable.time_cycle_w);
			   }
			   else {
				   timersetText.setBackgroundResource(R.drawable.time_cycle_selected);
				   cycleText.setBackgroundResource(R.drawable.time_cycle);
			   }
			   // Detached for the same reason as in getData: loading stored values must not
			   // trigger timelistener.
			   hours.removeScrollingListener(timelistener);
			   mins.removeScrollingListener(timelistener);
			   hours.setCurrentItem(AirCtrlDB.mPowerOnTimer.mHours);
			   mins.setCurrentItem(AirCtrlDB.mPowerOnTimer.mMin);
			   hours.addScrollingListener(timelistener);
			   mins.addScrollingListener(timelistener);
			   radioGroup.setVisibility(View.INVISIBLE);
			   timerpicker.setVisibility(View.VISIBLE);
		   }
		   if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
	   			if (AirCtrlDB.mPowerOnTimer.bTimerOn) {
	   				btlagyout.setBackgroundResource(R.drawable.swith_on);
	   			}
	   			else {
	   				btlagyout.setBackgroundResource(R.drawable.swith_off);
	   			}

	   		}
	   		else{
	   			if (AirCtrlDB.mPowerOnTimer.bTimerOn) {
	   				btlagyout.setBackgroundResource(R.drawable.onoff_03);
	   			}
	   			else {
	   				btlagyout.setBackgroundResource(R.drawable.onoff_03_08);
	   			}
	   		}
		   // The tab not selected gets a fully transparent background; invalidateSelf asks the
		   // drawable to redraw with that alpha.
		   timeronofftext.setText(getResources().getString(R.string.timer_item_title_powerOn));
		   timerofftext1.getBackground().setAlpha(0);
		   timerofftext1.getBackground().invalidateSelf();
		}
		else if (selectNum==1) {   //定时关设置
			// Mirrors the power-on branch but reads the power-off timer.
			if (itemisPress==0) {
				if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
					cycleText.setBackgroundResource(R.drawable.time_cycle_selected_w);
					timersetText.setBackgroundResource(R.drawable.time_cycle_w);
					if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
						btlagyout.setBackgroundResource(R.drawable.onoff_03);
					}
					else {
						btlagyout.setBackgroundResource(R.drawable.onoff_03_08);
					}
				}
				else {
					cycleText.setBackgroundResource(R.drawable.time_cycle_selected);
					timersetText.setBackgroundResource(R.drawable.time_cycle);
					if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
						btlagyout.setBackgroundResource(R.drawable.swith_on);
					}
					else {
						btlagyout.setBackgroundResource(R.drawable.swith_off);
					}
				}
				radioGroup.check(radioGroup.getChildAt(
						AirCtrlDB.mPowerOffTimer.mfireMode.ordinal()<=2? AirCtrlDB.mPowerOffTimer.mfireMode.ordinal():0)
						.getId());   //获取state的状态显示相应的编辑设置
				radioGroup.setVisibility(View.VISIBLE);
				timerpicker.setVisibility(View.INVISIBLE);
			}
			else {
				if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
					timersetText.setBackgroundResource(R.drawable.time_cycle_selected_w);
					cycleText.setBackgroundResource(R.drawable.time_cycle_w);
					if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
						btlagyout.setBackgroundResource(R.drawable.swith_on);
					}
					else {
						btlagyout.setBackgroundResource(R.drawable.swith_off);
					}
				}
				else {
					timersetText.setBackgroundResource(R.drawable.time_cycle_selected);
					cycleText.setBackgroundResource(R.drawable.time_cycle);
					if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
						btlagyout.setBackgroundResource(R.drawable.swith_on);
					}
					else {
						btlagyout.setBackgroundResource(R.drawable.swith_off);
					}
				}
				hours.removeScrollingListener(timelistener);
				mins.removeScrollingListener(timelistener);
				hours.setCurrentItem(AirCtrlDB.mPowerOffTimer.mHours);
				mins.setCurrentItem(AirCtrlDB.mPowerOffTimer.mMin);
				hours.addScrollingListener(timelistener);
				mins.addScrollingListener(timelistener);
				radioGroup.setVisibility(View.INVISIBLE);
				timerpicker.setVisibility(View.VISIBLE);
			}
			// Runs after both sub-tab branches, so this block decides btlagyout's final background
			// whatever those branches set.
			if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
	   			if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
	   				btlagyout.setBackgroundResource(R.drawable.swith_on);
	   			}
	   			else {
	   				btlagyout.setBackgroundResource(R.drawable.swith_off);
	   			}

	   		}
	   		else{
	   			if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
	   				btlagyout.setBackgroundResource(R.drawable.onoff_03);
	   			}
	   			else {
	   				btlagyout.setBackgroundResource(R.drawable.onoff_03_08);
	   			}
	   		}
			timeronofftext.setText(getResources().getString(R.string.timer_item_title_powerOff));
			// Here the power-on tab is the one made transparent.
			timerontext1.getBackground().setAlpha(0);
			timerontext1.getBackground().invalidateSelf();
		}
	}

	@Override
	public void setListeners() {
		// Mode sub-tab: re-checks the radio matching the current timer's mode, swaps the editors
		// and swaps the sub-tab highlights.
		cycleText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (selectNum==0) {
				radioGroup.check(radioGroup.getChildAt(
						AirCtrlDB.mPowerOnTimer.mfireMode.ordinal()<=2? AirCtrlDB.mPowerOnTimer.mfireMode.ordinal():0)
						.getId());   //获取state的状态显示相应的编辑设置
				radioGroup.setVisibility(View.VISIBLE);
				timerpicker.setVisibility(View.INVISIBLE);
			}
			if (selectNum==1) {
				radioGroup.check(radioGroup.getChildAt(
						AirCtrlDB.mPowerOffTimer.mfireMode.ordinal()<=2? AirCtrlDB.mPowerOffTimer.mfireMode.ordinal():0)
						.getId());   //获取state的状态显示相应的编辑设置
				radioGroup.setVisibility(View.VISIBLE);
				timerpicker.setVisibility(View.INVISIBLE);
			}
			if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
				cycleText.setBackgroundResource(R.drawable.time_cycle_selected_w);
				timersetText.setBackgroundResource(R.drawable.time_cycle_w);
			}
			else {
				cycleText.setBackgroundResource(R.drawable.time_cycle_selected);
				timersetText.setBackgroundResource(R.drawable.time_cycle);
			}
			// Saved at once so a later launch reopens on the mode sub-tab.
			itemisPress = 0;
			mEditor.putInt("itemisPress", itemisPress);
			mEditor.commit();
		   	
		}
	});
	// Time sub-tab: loads the current timer's hour and minute into the wheels, with the listener
	// detached, then shows the picker.
	timersetText.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if (selectNum==0) {
				hours.removeScrollingListener(timelistener);
				mins.removeScrollingListener(timelistener);
				hours.setCurrentItem(AirCtrlDB.mPowerOnTimer.mHours);
				mins.setCurrentItem(AirCtrlDB.mPowerOnTimer.mMin);
				hours.addScrollingListener(timelistener);
				mins.addScrollingListener(timelistener);
				radioGroup.setVisibility(View.INVISIBLE);
				timerpicker.setVisibility(View.VISIBLE);
			}
			if (selectNum==1) {
				hours.removeScrollingListener(timelistener);
				mins.removeScrollingListener(timelistener);
				hours.setCurrentItem(AirCtrlDB.mPowerOffTimer.mHours);
				mins.setCurrentItem(AirCtrlDB.mPowerOffTimer.mMin);
				hours.addScrollingListener(timelistener);
				mins.addScrollingListener(timelistener);
				radioGroup.setVisibility(View.INVISIBLE);
				timerpicker.setVisibility(View.VISIBLE);
			}
			if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White){
				timersetText.setBackgroundResource(R.drawable.time_cycle_selected_w);
				cycleText.setBackgroundResource(R.drawable.time_cycle_w);
			}
			else {
				timersetText.setBackgroundResource(R.drawable.time_cycle_selected);
				cycleText.setBackgroundResource(R.drawable.time_cycle);
			}
			// Saved at once so a later launch reopens on the time sub-tab.
			itemisPress = 1;
			mEditor.putInt("itemisPress", itemisPress);
			mEditor.commit();
		}
	});
	// Switches to the power-on timer. Both editors are refreshed, because the visible sub-tab is
	// kept and either may be showing.
	timerontext1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectNum = 0;
			// Alpha 255 shows this tab's background and 0 hides the other's; this pair of alphas
			// is what marks the selected tab.
			timerontext1.getBackground().setAlpha(255);
			timerofftext1.getBackground().setAlpha(0);
			timeronofftext.setText(getResources().getString(R.string.timer_item_title_powerOn));
			timerontext1.getBackground().invalidateSelf();
			timerofftext1.getBackground().invalidateSelf();
			radioGroup.check(radioGroup.getChildAt(
					AirCtrlDB.mPowerOnTimer.mfireMode.ordinal()<=2? AirCtrlDB.mPowerOnTimer.mfireMode.ordinal():0)
					.getId());   //获取state的状态显示相应的编辑设置
			hours.removeScrollingListener(timelistener);
			mins.removeScrollingListener(timelistener);
			hours.setCurrentItem(AirCtrlDB.mPowerOnTimer.mHours);
			mins.setCurrentItem(AirCtrlDB.mPowerOnTimer.mMin);
			hours.addScrollingListener(timelistener);
			mins.addScrollingListener(timelistener);
			if (AirCtrlDB.mPowerOnTimer.bTimerOn) {
				if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
					btlagyout.setBackgroundResource(R.drawable.swith_on);					
				}
				else {
					btlagyout.setBackgroundResource(R.drawable.onoff_03);
				}
			}
			else {
				if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
					btlagyout.setBackgroundResource(R.drawable.swith_off);
				}
				else{
					btlagyout.setBackgroundResource(R.drawable.onoff_03_08);
				}
			}
			// Saved so a later launch reopens on the power-on timer.
			mEditor.putInt("selectNum", selectNum);
			mEditor.commit();
		}
		
	});
	// Switches to the power-off timer in the same way, keeping the current sub-tab.
	timerofftext1.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectNum = 1;
			timeronofftext.setText(getResources().getString(R.string.timer_item_title_powerOff));
			timerofftext1.getBackground().setAlpha(255);
			timerontext1.getBackground().setAlpha(0);
			timerontext1.getBackground().invalidateSelf();
			timerofftext1.getBackground().invalidateSelf();
			radioGroup.check(radioGroup.getChildAt(
					AirCtrlDB.mPowerOffTimer.mfireMode.ordinal()<=2? AirCtrlDB.mPowerOffTimer.mfireMode.ordinal():0)
					.getId());   //获取state的状态显示相应的编辑设置
			hours.removeScrollingListener(timelistener);
			mins.removeScrollingListener(timelistener);
			hours.setCurrentItem(AirCtrlDB.mPowerOffTimer.mHours);
			mins.setCurrentItem(AirCtrlDB.mPowerOffTimer.mMin);
			hours.addScrollingListener(timelistener);
			mins.addScrollingListener(timelistener);
			if (AirCtrlDB.mPowerOffTimer.bTimerOn) {
				if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
					btlagyout.setBackgroundResource(R.drawable.swith_on);
				}
				else{
					btlagyout.setBackgroundResource(R.drawable.onoff_03);
				}
			}
			else {
				if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
					btlagyout.setBackgroundResource(R.drawable.swith_off);
				}
				else {
					btlagyout.setBackgroundResource(R.drawable.onoff_03_08);
				}
			}
			// Saved so a later launch reopens on the power-off timer.
			mEditor.putInt("selectNum", selectNum);
			mEditor.commit();
		}
	});
	// Disables the current timer. Unlike mode or time edits, this always calls send(); the switch
	// is redrawn before the flag changes.
	timerofftext.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
				btlagyout.setBackgroundResource(R.drawable.swith_off);
			}
			else{
				btlagyout.setBackgroundResource(R.drawable.onoff_03_08);
			}
			if (selectNum==0) {
				// The stored mode and time stay as they are, so enabling again sends the same
				// schedule.
				AirCtrlDB.mPowerOnTimer.bTimerOn = false;
				send();
			}
			else if (selectNum==1) {
				AirCtrlDB.mPowerOffTimer.bTimerOn = false;
				send();
			}
		}
	});
	// Enables the current timer and always calls send(), so mode and time edited while it was
	// disabled go out now.
	timerontext.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black){
				btlagyout.setBackgroundResource(R.drawable.swith_on);
			}
			else{
				btlagyout.setBackgroundResource(R.drawable.onoff_03);
			}
			if (selectNum==0) {
				AirCtrlDB.mPowerOnTimer.bTimerOn = true;
				send();
			}
			else if (selectNum==1) {
				AirCtrlDB.mPowerOffTimer.bTimerOn = true;
				send();
			}
		}
	});
	// A RadioButton is checked before its click listener runs, so checkListner reads the new
	// choice.
	timer_radio_one.setOnClickListener(checkListner);
	timer_radio_daily.setOnClickListener(checkListner);
	timer_radio_working_day.setOnClickListener(checkListner);
		
	}
	/**
	 * Only defers to the base class; the preferences were already committed as each selection
	 * changed.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

  
}
