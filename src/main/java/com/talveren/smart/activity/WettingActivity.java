/*
 * Humidification screen that keeps a local mode, humi, in step with the shared mHumidification and
 * shows the level as water drops over a themed background. Three buttons toggle H_Shut, H_Continue
 * and H_Aptitude, and each falls back to H_40 when pressed again. While none of those modes is on,
 * the slider picks one of four levels. iniSeekBar redraws the buttons, thumb and drops from humi.
 * setWaters turns a slider position into a level and a count of visible drops. In H_Aptitude a
 * self-reposting runnable on handler changes the drop count every second until removeCallbacks
 * stops it.
 */
package com.talveren.smart.activity;

import static com.talveren.smart.AirCtrlDB.AirCtrlDB.bPowerOn;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mHumidification;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mMode;
import static com.talveren.smart.AirCtrlDB.AirCtrlDB.mSkinColour;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talveren.smart.AirCtrlDB.AirCtrlDB.Humidification;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.MODE;
import com.talveren.smart.AirCtrlDB.AirCtrlDB.SkinColour;
import com.talveren.smart.R;
import com.talveren.smart.widget.HorizantalSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WettingActivity extends BaseActivity{
	private HorizantalSeekBar seekBar ;
	/**
	 * Thumb position in slider units: 0, 0.3, 0.7 or 1.0 of getMax for H_40 to H_70, and 0 for the
	 * three button modes.
	 */
	private float barPorgress;
	private Humidification humi;
	private RelativeLayout layout;
    private Random random;
    private Button lianxu;
    private Button zhineng;
    private Button tingzhi;
    /**
     * Number of list drops currently shown, from 0 to 60; the runnable continues counting from
     * this value.
     */
    private int num;
    private Handler handler = new Handler();
	/**
	 * Forty drops shown in every mode except H_Shut; list holds the sixty drops that show the
	 * level.
	 */
	private ArrayList<ImageView> baseWater = new ArrayList<ImageView>();
    List<ImageView> list = new ArrayList<ImageView>();
    private Handler mhandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wet);
		super.setCommImageColorAndListener(this,this.getResources().getString(R.string.title_wetting), 0);
		screenManager.addActivityToStack(this);
		getViews();
		iniViewColor();
		iniDatas();
		setListeners();	
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		   super.onWindowFocusChanged(hasFocus);
	        // Runs each time the window gains focus, not only the first time, so returning to this
	        // screen redraws it from humi; onCreate does not call iniViews.
	        if (hasFocus) {
	            iniViews();
	        }
	}

	@Override
	public void getViews() {
		this.layout=(RelativeLayout) findViewById(R.id.padlayout);
		this.lianxu=(Button) findViewById(R.id.lianxu);
		this.tingzhi=(Button) findViewById(R.id.tingzhi);
		this.zhineng=(Button) findViewById(R.id.zhineng);
		this.seekBar = (HorizantalSeekBar)findViewById(R.id.watercontrolbar);
	}
	/**
	 * Black skin only swaps the slider images; White also repaints the drop and slider backgrounds
	 * and gives the three buttons black text.
	 */
	private void iniViewColor( ){
		LinearLayout hsliderbg=(LinearLayout) findViewById(R.id.hsliderbg);
		if(mSkinColour==SkinColour.Skin_Black)
		seekBar.setImages(this, R.drawable.win_leftbg, R.drawable.win_rightbg, R.drawable.win_progresbg, R.drawable.sliderthumb);
		else if(mSkinColour==SkinColour.Skin_White)
		{
			layout.setBackgroundResource(R.drawable.wet_drop_bg_w);
			hsliderbg.setBackgroundResource(R.drawable.wet_slider_bg_w);
			seekBar.setImages(this, R.drawable.win_leftbg_w,R.drawable.win_rightbg_w, R.drawable.win_progresbg_w, R.drawable.sliderthumb_2x);
			zhineng.setBackgroundResource(R.drawable.tab_selected_w);
			tingzhi.setBackgroundResource(R.drawable.tab_selected_w);
			lianxu.setBackgroundResource(R.drawable.tab_selected_w);
			lianxu.setTextColor(Color. BLACK);
			tingzhi.setTextColor(Color. BLACK);
			zhineng.setTextColor(Color. BLACK);
		}
	}
	@Override
	public void iniDatas() {
		// Looks up the constant with the same ordinal as mHumidification; ordinals are unique, so
		// the result is mHumidification itself.
		int humiind=mHumidification.ordinal();
		Humidification[] modes=Humidification.values();
		for(int i=0;i<modes.length;i++)
			if(humiind==modes[i].ordinal())
			{
				humi=modes[i];   //初始化其具体模式
				break;
			}
		
		//得到随机数
	    random=new Random();
	    // Screen size in pixels goes to FitX and FitY, which scale the random spots from a 320 by
	    // 480 reference grid.
	    int width=getWindowManager().getDefaultDisplay().getWidth();
	    int height=getWindowManager().getDefaultDisplay().getHeight();
	    for(int ck=0;ck<40;ck++)
	    {
	    	// x falls in 0..228 and y in 0..229, so with the 15-unit offset the left padding spans
	    	// 15..243 reference units; on a 720-pixel-wide screen x=100 gives FitX(115,720)=258
	    	// pixels.
	    	int x=random.nextInt(229);
	    	int y=random.nextInt(230);
	    	ImageView iv1=addimagView();
	        iv1.setPadding(FitX(x+15,width), FitY(y+15,height), FitX(15,width),FitY(15,height));//左、上、右、下
	        baseWater.add(iv1);
	        layout.addView(iv1);
	        
	    }
	    
	    // These sixty are added after the base drops, so they are drawn on top; setWaters and the
	    // runnable reveal them in order from index 0.
	    for(int ck=0;ck<60;ck++){
	    	int x=random.nextInt(229);
	    	int y=random.nextInt(230);
	    	ImageView iv1=addimagView();
	        iv1.setPadding(FitX(x+15,width), FitY(y+15,height), FitX(15,width), FitY(15,height));//左、上、右、下
	        list.add(iv1);
	        layout.addView(iv1);
	    }
	}

	@Override
	public void iniViews() {
		iniSeekBar();
	}

	@Override
	public void setListeners() {
		seekBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				 barPorgress = seekBar.getThumbX(); 
				 // Returning true for the three button modes consumes the touch, so the slider
				 // cannot be dragged; barPorgress has already taken the thumb position.
				 if(humi==Humidification.H_Shut||humi==Humidification.H_Continue||humi==Humidification.H_Aptitude)
					 return true;//不拖拽
				 // humi is updated from the thumb on every move, so the drop count follows the
				 // finger.
				 setWaters(seekBar.getThumbX());
			    if (event.getAction() == MotionEvent.ACTION_UP) {
			    	mHumidification=humi;
			    	// mHumidification is written on every release, but send runs only when
			    	// seekBar.selection is 1.
			    	if(seekBar.selection==1)
			    		send();
			    	//抬起 按档位重新定位滑块
			    	if(humi==Humidification.H_40)
			    	{
			    		barPorgress=0;
			    	}else if(humi==Humidification.H_50)
			    	{
			    		barPorgress = 0.3f*seekBar.getMax();
			    	}else if(humi==Humidification.H_60)
			    	{
			    		barPorgress = 0.7f*seekBar.getMax(); 
			    	}
			    	else if(humi==Humidification.H_70)
			    	{
			    		barPorgress = seekBar.getMax(); 
			    	}
			    	// Snaps the thumb to the level's notch; for example, a release at 0.4 of max
			    	// gives H_50 and moves the thumb to 0.3 of max.
			    	seekBar.setThumbX(barPorgress);    
			    	
			    }
			    // false lets the seek bar run its own touch handling after this listener.
			    return false;//允许
		}
		});
		lianxu.setOnClickListener(new MyClickListener());
		tingzhi.setOnClickListener(new MyClickListener());
		zhineng.setOnClickListener(new MyClickListener());
	}
	/**
	 * Leaving H_Aptitude through any button removes the drop runnable; after the switch, the new
	 * mode is stored, redrawn and sent.
	 */
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zhineng:
				if(humi!=Humidification.H_Aptitude)
				{humi=Humidification.H_Aptitude;}			
				else{
					humi=Humidification.H_40; //最低档
					handler.removeCallbacks(runnable);
					}
				break;
			case R.id.lianxu:
				if(humi!=Humidification.H_Continue){
					if(humi==Humidification.H_Aptitude)
						handler.removeCallbacks(runnable);
					humi=Humidification.H_Continue;	
				}					
				else
					humi=Humidification.H_40;//最低档
				break;
			case R.id.tingzhi:
				if(humi==Humidification.H_Shut)
					humi=Humidification.H_40;
				else {
					if(humi==Humidification.H_Aptitude)
						handler.removeCallbacks(runnable);
					humi=Humidification.H_Shut;
				}
				break;
			default:
				break;
			}
			mHumidification=humi;//改变当前状态
			iniSeekBar();	
			send();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this the runnable would keep reposting itself every second after the screen is
		// gone.
		handler.removeCallbacks(runnable);//停止间隔加湿动画
	}
	private int FitX(int tiledVal,int screenWidth)
    {
        // Multiplies before dividing so that integer division loses little; FitX(160,1080)=540.
        return (screenWidth*tiledVal)/320;
    }
    private int FitY(int tiledVal,int screenHeight)
    {
        // Same scaling against a 480-high reference; FitY(240,1920)=960.
        return (screenHeight*tiledVal)/480;
    }

	/**
	 * Hides every drop first so each branch shows only what its mode needs: none for H_Shut, all
	 * 100 for H_Continue, the 40 base drops plus the runnable for H_Aptitude, and the base drops
	 * plus the level's count for H_40 to H_70. The active button gets tab_nor and the others get
	 * tab_selected.
	 */
	private void iniSeekBar(){
		int i;
		for(i=0;i<list.size();i++){
			list.get(i).setVisibility(View.INVISIBLE);
		}
		for(i=0;i<baseWater.size();i++){
    		baseWater.get(i).setVisibility(View.INVISIBLE);
    	}
		if(humi==Humidification.H_Shut){
			if(mSkinColour==SkinColour.Skin_Black){
				tingzhi.setBackgroundResource(R.drawable.tab_nor);
				lianxu.setBackgroundResource(R.drawable.tab_selected);
				zhineng.setBackgroundResource(R.drawable.tab_selected);
			}else if(mSkinColour==SkinColour.Skin_White){
				tingzhi.setBackgroundResource(R.drawable.tab_nor_w);
				lianxu.setBackgroundResource(R.drawable.tab_selected_w);
				zhineng.setBackgroundResource(R.drawable.tab_selected_w);
			}
			setUnEnBarThumb(); //设为不可用
			barPorgress=0;
			handler.removeCallbacks(runnable);//停止间隔加湿动画
		}else if(humi==Humidification.H_Continue){
			if(mSkinColour==SkinColour.Skin_Black){
				lianxu.setBackgroundResource(R.drawable.tab_nor);//自身原色
				tingzhi.setBackgroundResource(R.drawable.tab_selected);
				zhineng.setBackgroundResource(R.drawable.tab_selected);
			}else if(mSkinColour==SkinColour.Skin_White){
				lianxu.setBackgroundResource(R.drawable.tab_nor_w);
				tingzhi.setBackgroundResource(R.drawable.tab_selected_w);
				zhineng.setBackgroundResource(R.drawable.tab_selected_w);
			}
			setUnEnBarThumb();
			for(i=0;i<baseWater.size();i++){
	    		baseWater.get(i).setVisibility(View.VISIBLE);
	    	}
			for(i=0;i<list.size();i++){
				list.get(i).setVisibility(View.VISIBLE);
			}
			barPorgress=0;
			handler.removeCallbacks(runnable);//停止间隔加湿动画
		}else if(humi==Humidification.H_Aptitude){
			if(mSkinColour==SkinColour.Skin_Black){
				lianxu.setBackgroundResource(R.drawable.tab_selected);
				tingzhi.setBackgroundResource(R.drawable.tab_selected);
				zhineng.setBackgroundResource(R.drawable.tab_nor);//自身原色
			}else if(mSkinColour==SkinColour.Skin_White){
				lianxu.setBackgroundResource(R.drawable.tab_selected_w);
				tingzhi.setBackgroundResource(R.drawable.tab_selected_w);
				zhineng.setBackgroundResource(R.drawable.tab_nor_w);
			}		
			for(i=0;i<baseWater.size();i++){
	    		baseWater.get(i).setVisibility(View.VISIBLE);
	    	}
			setUnEnBarThumb(); //设置为不可用
			barPorgress=0;
			// Starts the drop cycle now, once: a cycle already running is removed first. The
			// runnable reposts itself every second until removeCallbacks is called.
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}else{
			// Level branch: no button is marked, the thumb gets its usable image and barPorgress
			// moves to the level's notch.
			iniBtBg();
			setBarThumb();//设置为可用
			for(i=0;i<baseWater.size();i++){
	    		baseWater.get(i).setVisibility(View.VISIBLE);
	    	}
			//进行定位，此时状态为设置的某一状态
			if(humi==Humidification.H_40)
			{
				barPorgress=0;
			}else if(humi==Humidification.H_50)
			{
				barPorgress = 0.3f*seekBar.getMax();
			}else if(humi==Humidification.H_60)
			{
				barPorgress = 0.7f*seekBar.getMax(); 
			}
			else if(humi==Humidification.H_70)
			{
				barPorgress=seekBar.getMax();
			}
			// The notch value maps back to the same level (for example, 0.7 of max is in the 0.5
			// to 0.75 band and gives H_60), so humi keeps its value while num and the visible
			// drops follow it.
			setWaters(barPorgress);
			handler.removeCallbacks(runnable);//停止间隔加湿动画
		}
		seekBar.setThumbX(barPorgress);
	}
	public ImageView addimagView()
	{
		
		// Each call scales the wet_drop bitmap by one of five factors, 0.2 to 0.7, picked by its
		// own Random, with filtering on.
		Bitmap srcBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.wet_drop)).getBitmap();
		Matrix matrix = new Matrix();
		float[] random_data={0.2f,0.3f,0.4f,0.5f,0.7f};
	    Random rand =new Random ();
	    float randomNum = random_data [rand .nextInt(random_data .length)];
		matrix.postScale(randomNum, randomNum); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(srcBitmap,0,0, srcBitmap .getWidth(), srcBitmap.getHeight(),matrix,true);
		ImageView iv=new ImageView(this);
		iv.setImageBitmap(resizeBmp);
		return iv;
	}
	private void setBarThumb(){
		if(mSkinColour==SkinColour.Skin_Black)
			seekBar.setThumbImage(this, R.drawable.sliderthumb);
		else if(mSkinColour==SkinColour.Skin_White)
			seekBar.setThumbImage(this, R.drawable.sliderthumb_2x);
	}
	private void setUnEnBarThumb(){
		if(mSkinColour==SkinColour.Skin_Black)
			seekBar.setThumbImage(this, R.drawable.unuse_sliderthumb);
		else if(mSkinColour==SkinColour.Skin_White)
			seekBar.setThumbImage(this, R.drawable.unuse_sliderthumb_2x);
	}
	private void iniBtBg(){
		if(mSkinColour==SkinColour.Skin_Black){
			lianxu.setBackgroundResource(R.drawable.tab_selected);
			zhineng.setBackgroundResource(R.drawable.tab_selected);
			tingzhi.setBackgroundResource(R.drawable.tab_selected);
		}else if(mSkinColour==SkinColour.Skin_White){
			lianxu.setBackgroundResource(R.drawable.tab_selected_w);
			zhineng.setBackgroundResource(R.drawable.tab_selected_w);
			tingzhi.setBackgroundResource(R.drawable.tab_selected_w);
		}
	}
 
	@Override
	public void notifiyUIchange() {
		// A powered-on dehumidification mode closes this screen; otherwise humi is reloaded and
		// the power state and the whole screen are redrawn.
		if((mMode==MODE.Mode_Dehumidification)&&bPowerOn){
			screenManager.popActivity(this);
		} else {
			super.notifiyUIchange();
			int humiind=mHumidification.ordinal();
			Humidification[] modes=Humidification.values();
			for(int i=0;i<modes.length;i++)
				if(humiind==modes[i].ordinal())
				{
					humi=modes[i];   //初始化其具体模式
					break;
				}
			ChangePower();		
			iniSeekBar();				
		}
	}
	private void setWaters(float porgress){
		// The ratio porgress/getMax is split into quarters: below 0.25 gives H_40 with no list
		// drops, then H_50 with 20, H_60 with 40, and 0.75 to 1 gives H_70 with 60. A ratio
		// outside 0..1 leaves all list drops hidden and humi unchanged.
		setAllInVisable(); 
		if(porgress/seekBar.getMax()>=0&&porgress/seekBar.getMax()<0.25){
			num=0;       //半波标志位
			humi=Humidification.H_40;
			}
		else if(porgress/seekBar.getMax()>=0.25 & porgress/seekBar.getMax() < 0.5 ){
			for(int i=0;i<20;i++){
				list.get(i).setVisibility(View.VISIBLE);
			}
			
			num = 20;//半波标志位
			humi=Humidification.H_50;
		}
		else if( porgress/seekBar.getMax() >=0.5 & porgress/seekBar.getMax() < 0.75 ){
   
			for(int i=0;i<40;i++){
				list.get(i).setVisibility(View.VISIBLE);
			}
			
			num = 40;       //半波标志位
			humi=Humidification.H_60;
		}
		else if(  porgress/seekBar.getMax() >=0.75 & porgress/seekBar.getMax() <= 1 ){ 
			for(int i=0;i<60;i++){
				list.get(i).setVisibility(View.VISIBLE);
			}
			num = 60;        
			humi=Humidification.H_70;
		}
	
	}
		private void setAllInVisable(){
			// Expects list to hold at least 60 views; iniDatas builds exactly 60.
			for(int ck=0;ck<60;ck++){
		    	list.get(ck).setVisibility(View.INVISIBLE);
		    }
		}
	
	Runnable runnable=new Runnable() {
        @Override
        public void run() {
        	// Each run adds ten drops; once num reaches list.size() (60) all are hidden and the
        	// count restarts, so from 0 it shows 10, 20, up to 60, then 10 again, one step per
        	// second.
        	if(num>=list.size())
        	{
        		for(int i=0;i<60;i++){
      	    	   list.get(i).setVisibility(View.INVISIBLE);
      	       }
        		num =0;
        	}
        	num=num+10;   //半波增量
        	for(int i=0;i<num;i++){
        		list.get(i).setVisibility(View.VISIBLE);
        	}//遍历修改
            // Reposting from inside run keeps the cycle going; the removeCallbacks calls in
            // iniSeekBar, the click handler and onDestroy stop it.
            handler.postDelayed(runnable, 1000); // 定时循环代码
            
        }   
    };
	
}
