/*
 * Shows a sleep curve drawn by a SleepLine view under a mode title taken from the launching
 * intent. When the base activity reports a state change, the screen either closes itself and
 * SleepMainActivity (in dehumidification, wind or auto mode) or posts message 1893 to its handler.
 * The handler then reloads the curve and redraws it.
 */
package com.talveren.smart.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.widget.SleepLine;

public class SingleSleepActivity extends BaseActivity{
    private SleepLine sleepLine;
    private String name;
    private TextView tradtionModelText;
    /**
     * Bound to the looper of the thread that builds the activity. Every message ends in getData
     * and a redraw, whatever its what value, but only 1893 calls setData first.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 1893: device state changed, reload the sleep curve before redrawing
            if(msg.what==1893){
                
                sleepLine.setData();
            }
            sleepLine.getData();
            sleepLine.invalidate();
            
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_sleep);
        screenManager.addActivityToStack(this);
        super.setCommImageColorAndListener(this, null, R.string.title_setSleep);
        super.setSecondSleepViewPower(this);
        getViews();
        iniViews();
    }
    @Override
    public void notifiyUIchange(){
        // In these three modes the screen is not refreshed; both it and its parent
        // SleepMainActivity are popped from the stack.
        if(AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Dehumidification||AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_Wind||AirCtrlDB.mMode==AirCtrlDB.MODE.Mode_AUTO){
            screenManager.popActivity(SleepMainActivity.class);
            screenManager.popActivity(this);
        }else{
            super.notifiyUIchange();
            
            // The redraw is posted as a message rather than done directly, so it runs on the
            // handler's thread.
            Message msg = new Message();
            msg.what = 1893;
            handler.sendMessage(msg);
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Height is only known after layout, so it is read once focus arrives. It is stored in
            // a static field of SleepLine that all its instances share.
            SleepLine.height=sleepLine.getHeight();
            sleepLine.invalidate();
        }
    }
    
    @Override
    public void getViews() {
        sleepLine=(SleepLine)findViewById(R.id.drawline2);
        tradtionModelText = (TextView) findViewById(R.id.tradtionModelText);
    }
    @Override
    public void iniViews() {
        // If the extra is missing or reading it throws, name stays null and the title falls back
        // to the DIY mode string.
        try{
            name = getIntent().getStringExtra("msg");
        }catch(Exception e){
        }
        
        if(name!=null){
            tradtionModelText.setText(name);
        }else{
            tradtionModelText.setText(R.string.sleep_mode_diy);
        }
        // The white skin makes both title texts black and swaps the title background.
        if(AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White){
            ((TextView)findViewById(R.id.mingcheng)).setTextColor(Color.BLACK);
            ((TextView)findViewById(R.id.tradtionModelText)).setTextColor(Color.BLACK);
            findViewById(R.id.modenameBg).setBackgroundResource(R.drawable.modetitlebg_w);
        }
    }
    
}
