/*
 * Draws a sleep-mode temperature chart: a 9-column by 15-row grid with time labels along the
 * bottom and temperature labels down the left, plus eight draggable points joined by a line. The
 * curve comes from the static cells field, which must be set before construction because the
 * constructor reads it through setData, and the static height must be set before getData runs.
 * getData turns the grid size and each stored temperature into pixel positions, onDraw paints from
 * those arrays, and onTouchEvent selects a point, snaps it to a row while dragging and, on
 * release, writes it back to cells when changeable is true.
 */
package com.talveren.smart.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;
import com.talveren.smart.activity.BaseActivity;
import com.talveren.smart.application.GreeApplication;
import com.talveren.smart.common.OutPutMessage;
import com.widget.time.ScreenInfo;

public class SleepLine extends View {
	private Context context;
	/**
	 * When false, points can still be selected and their popup shown, but dragging and saving are
	 * ignored.
	 */
	public static boolean changeable;
	
	private Bitmap uppopu = null;
	private Bitmap downpopu = null;
	private Bitmap point = null;
	private Bitmap showInfoBg;
	ScreenInfo info;
	private Paint Bgpaint = new Paint();
	private Paint Linepaint = new Paint();
	private Paint textPaint = new Paint();
	
	private int showTemNnum;
	private int startHour;
	private int startMinute;
	private int nowTime;
	
	private float firstX;//横坐标的第一个点的X值
	private float drawlenth;
	private float addlenth;
	public static int height;//画布的高度
	private float addHeight;//点与点之间Y轴的距离
	
	/**
	 * One-based index of the selected point; 0 means none and hides the popup. Starting at 1 shows
	 * the first point's popup on the first draw.
	 */
	private int selectednum = 1;
	
	/**
	 * Fahrenheit labels for the Celsius rows 16 to 30, indexed by Celsius minus 16, so 16 maps to
	 * 61 and 30 to 86.
	 */
	private int[] unitfnum = new int[]{61,62,64,66,68,69,71,73,75,77,78,80,82,84,86};
	
	private static final int horizontalnum = 15;
	private static final int verticalmum = 9;
	private float[] verticalPos = new float[horizontalnum];//所有水平线的Y坐标 
	private float[] horizontalPos = new float[verticalmum];//所有垂直线的X坐标
	
	public static AirCtrlDB.SleepModeCell cells;//睡眠曲线数据
	
	private float[] bitmYCollection = new float[8]; //储存坐标点bitmap的Y坐标集合
	private float[] bitmXCollection = new float[8]; //储存坐标点bitmap的X坐标集合
	
	private boolean dataLoaded = false;

	private int width;
	private DisplayMetrics metrics;
	public SleepLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		info= new ScreenInfo(GreeApplication.baseActivity);
		width=info.getWidth();
		
		this.context=context;
		
		setData();
		
		// Extra margin around each point, used for touch hit tests and for snapping while
		// dragging.
		addlenth = context.getResources().getDimension(R.dimen.lineaddtouchlenth);
		
		//取得Density
		metrics = getResources().getDisplayMetrics();
		
		if( AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black )
		{
			setBackgroundColor(Color.BLACK);
			uppopu = BitmapFactory.decodeResource(getResources(), R.drawable.popup);
			downpopu = BitmapFactory.decodeResource(getResources(), R.drawable.popdown);
			point = BitmapFactory.decodeResource(getResources(), R.drawable.sleeptemplepoint);
		}else{
			setBackgroundColor(Color.WHITE);
			uppopu = BitmapFactory.decodeResource(getResources(), R.drawable.popup_w);
			downpopu = BitmapFactory.decodeResource(getResources(), R.drawable.popdown_w);
			point = BitmapFactory.decodeResource(getResources(), R.drawable.sleeptemplepoint_w);
		}
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), 
        		measureHeight(heightMeasureSpec));
        
        // On these platform levels the layout is computed here once the measured width is known;
        // older levels compute it on the first draw.
        if(Build.VERSION.SDK_INT>=8)
        {
        	OutPutMessage.outputSystem( "在==：" + getMeasuredWidth() );
        	if(getMeasuredWidth() > 0)
        	{
        		getData();
        	}
        }
    }
 
    private int measureWidth(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }
 
    private int measureHeight(int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }
    
    public void getData(){
    	// Both operands are ints, so the spacing is truncated before being stored: a height of 540
    	// gives 30, with the 15 rows plus three spare bands filling the height.
    	addHeight = height/(horizontalnum+3);
    	OutPutMessage.outputSystem("getHeight():" + getHeight());

    	// Integer arithmetic: with width 720 and a 40-pixel point, (720 - 20) / 9 is 77 and 720 /
    	// 9 / 2 is 40, so column 0 sits at 117 and each later column is (720 - 20 - 117) / 9,
    	// about 64.8, further right.
    	firstX = (width - point.getWidth()/2 )/9 + width/9/2;
    	drawlenth = (width - point.getWidth()/2 - firstX)/9;
    	
    	horizontalPos[0] = firstX;
    	
    	for (int a = 1; a < verticalmum; a++) {//平均每条垂直线的X轴长度
    		horizontalPos[a] = firstX + drawlenth * a;
    		OutPutMessage.outputSystem( "在~~~~"+ horizontalPos[a] );
    	}
    	for(int a = 0; a < horizontalnum; a++){
    		// Row 0 lies two spacings from the top and is the 30-degree line; row 14 is the
    		// 16-degree line.
    		verticalPos[a] = addHeight*(a+2);//height---整个画面的高度
    	}

    	//根据温度设置点的x坐标
    	for(int i = 0; i < bitmXCollection.length; i++)
		{
			// Adding one column width centres point i on column i + 1, so column 0 carries no
			// point and the eight points use columns 1 to 8.
			bitmXCollection[i] = horizontalPos[i] + drawlenth - point.getWidth()/2;
		}
    	
    	//根据温度设置点的y坐标
		for(int i = 0; i < 8; i++)
		{
			// Temperatures are stored in tenths: 260 gives 26, and 30 - 26 + 2 is 6, so the point
			// is centred on addHeight * 6, the 26-degree row.
			bitmYCollection[i] = addHeight * ((30-(cells.mTemList.get(i))/10) + 2) - point.getWidth()/2;
		}
	}


	public void setData()
    {
		// Stored values are tenths of a degree, so 260 gives 26 for the popup; mBeginTime is in
		// minutes, so 1350 gives 22:30.
		int wendu = cells.mTemList.get(0);

		startHour = cells.mBeginTime/60;
		startMinute = cells.mBeginTime%60;
		showTemNnum = wendu/10;
    }
    
    @Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(Build.VERSION.SDK_INT<8 && !dataLoaded)
		{
			getData();
			dataLoaded = true;
		}
		
		textPaint.reset();
		if( AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black )
		{
			textPaint.setColor(Color.WHITE);
			Bgpaint.setColor(Color.WHITE);
			Linepaint.setColor(Color.WHITE);
		}
		else
		{
			textPaint.setColor(Color.BLACK);
			Bgpaint.setColor(Color.BLACK);
			Linepaint.setColor(Color.GRAY);
		}
		Bgpaint.setStrokeWidth(2);
		Bgpaint.setAntiAlias(true);
		Bgpaint.setStyle(Paint.Style.STROKE);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.STROKE);
		Linepaint.setStrokeWidth(6);
		Linepaint.setAntiAlias(true);
		
		for (int a = 0; a < verticalmum; a++) {//画所有的垂直线
			OutPutMessage.outputSystem( "在："+ horizontalPos[a] );
			canvas.drawLine(horizontalPos[a], verticalPos[0], horizontalPos[a],
					verticalPos[horizontalnum - 1], Bgpaint);
			
			// With a 30-minute interval each column adds half an hour to the previous label,
			// carrying into the hour when the minutes wrap, so a 22:00 start gives 22:00, 22:30,
			// 23:00; otherwise each column is one more hour after startHour.
			if(cells.mInterval==30)
			{
				if(a==0)
				{
					nowTime = startHour;
				}else{
					if(startMinute == 30)
					{
						nowTime+=1;//30进一个小时
						startMinute = (startMinute+30)%60;//时间后延
					}else if(startMinute == 0)
					{
						startMinute = (startMinute+30)%60;//时间后延
					}
					else if( (startMinute + 30 )%60 < 30)
					{
						startMinute = (startMinute+30)%60;//时间后延
						nowTime+=1;//30进一个小时
					}else if(startMinute + 30 > 30)
					{
						startMinute = (startMinute+30)%60;//时间后延
					}
				}
			}else{
				nowTime = startHour+a;
			}
			
			if(nowTime >= 24)
				nowTime -= 24;
			canvas.drawText(nowTime + ":"+(startMinute<10?"0"+startMinute:startMinute), 
                    horizontalPos[a]-8, verticalPos[horizontalnum-1]+19*metrics.density, textPaint);
		}
		
		for (int b = 0; b < horizontalnum; b++) {// 画所有的横线
				
				
				canvas.drawLine(horizontalPos[0],
						verticalPos[b], horizontalPos[verticalmum - 1],
						verticalPos[b], Bgpaint);
				
				if(AirCtrlDB.bTempUnitC){
						// Row b is labelled 30 - b in Celsius, or the matching Fahrenheit value
						// taken from the end of unitfnum; the y position is the row line plus 4.
						canvas.drawText( (30-b) + " ", drawlenth / 2, ((addHeight*(b+2))+4)*horizontalnum/horizontalnum, textPaint);
					}else{
						canvas.drawText( (unitfnum[horizontalnum-b-1]) + " ", drawlenth / 2, ((addHeight*(b+2))+4)*horizontalnum/horizontalnum, textPaint);
				}
				
			}
		
    	textPaint.reset();
		textPaint.setTextSize(18);

		if( AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black )
		{
			textPaint.setColor(Color.WHITE);
			
		}
		
		Bgpaint.setAntiAlias(true);
		if( AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black )
		{
			Bgpaint.setColor(Color.WHITE);
		}else{
			Bgpaint.setColor(Color.BLACK);
		}
		if(AirCtrlDB.bTempUnitC){
			canvas.drawText(context.getString(R.string.sleep_unit_C), width / verticalmum /3 , addHeight, textPaint);
		}else{
			canvas.drawText(context.getString(R.string.sleep_unit_F), width / verticalmum /4 , addHeight, textPaint);
		}
			
		for(int i = 0; i < 8; i++)
		{
			
			if(i<7){
				canvas.drawLine(
	    				bitmXCollection[i]+point.getWidth()/2,
	    				bitmYCollection[i]+point.getWidth()/2,
	    				bitmXCollection[i+1]+point.getWidth()/2,
	    				bitmYCollection[i+1]+point.getWidth()/2, 
						Linepaint);
			}
			
			if (i < 8){
				
				// Bitmaps are shifted down by the grid stroke width, 2 here, and the touch hit
				// tests use the same offset.
				canvas.drawBitmap(point,
						bitmXCollection[i], bitmYCollection[i]+Bgpaint.getStrokeWidth(), Bgpaint);
			}
			
		}
		
		if(selectednum != 0)
		{
			float popux1 = bitmXCollection[selectednum - 1] - uppopu.getWidth()/2 + point.getWidth()/2;
			float popuy1 = bitmYCollection[selectednum - 1] - uppopu.getHeight() - uppopu.getHeight()/2 + Bgpaint.getStrokeWidth() + point.getWidth();
			
			textPaint.setTextSize(14*metrics.density);
			textPaint.setColor(Color.BLACK);
			textPaint.setAntiAlias(true);
			float popuy2;
			int shownum = 0;
			if(!AirCtrlDB.bTempUnitC){
				// Fahrenheit shows the table value for the selected Celsius temperature, so
				// showTemNnum must lie between 16 and 30.
				shownum = unitfnum[showTemNnum-16];
			}else{
				shownum = showTemNnum;
			}
			
			// If the upward popup would start above the first band, it is drawn below the point
			// instead.
			if(popuy1 >= addHeight)//选中点的向上popu
			{
				showInfoBg = uppopu;
				canvas.drawBitmap(showInfoBg, popux1, popuy1, textPaint);
				canvas.drawText("" + shownum , showInfoBg.getWidth()/3 + popux1, showInfoBg.getHeight()/3 + popuy1 + 6*metrics.density, textPaint);
			}else{
				showInfoBg = downpopu;//选中点的向下popu
				popuy2 = bitmYCollection[selectednum - 1] + showInfoBg.getHeight()/2 - Bgpaint.getStrokeWidth() - point.getWidth()+addHeight;
				canvas.drawBitmap(showInfoBg, popux1, popuy2, textPaint);
				canvas.drawText("" + shownum, showInfoBg.getWidth()/3 + popux1, showInfoBg.getHeight() * 3/4 + popuy2, textPaint);
			}
		}
			
	}
    public boolean onTouchEvent(MotionEvent event)
    {
    	float mx = event.getX();
    	float my = event.getY();
    	
    	switch (event.getAction())
    	{
    		case MotionEvent.ACTION_DOWN:
    			
    			// The first point whose bitmap, widened by addlenth on every side, contains the
    			// touch becomes selected; a miss keeps the previous selection.
    			for(int i = 0; i < bitmXCollection.length; i++)
    			{
    				float nowbitmapleftX = bitmXCollection[i];
    				float nowbitmapRightX = bitmXCollection[i] + point.getWidth();
    				float nowbitmapupY = bitmYCollection[i] + Bgpaint.getStrokeWidth();
    				float nowbitmapdownY = bitmYCollection[i] + Bgpaint.getStrokeWidth() + point.getHeight()/2;
    				boolean       bX1,bX2,bY1,bY2;
					bX1 = (mx >= nowbitmapleftX - addlenth);
					bX2 = (mx <= nowbitmapRightX + addlenth);
					bY1 = (my >= nowbitmapupY - addlenth);
					bY2 = (my <= nowbitmapdownY + addlenth);
					if(bX1 &  bX2 &  bY1 & bY2 )
					{
        				selectednum = i + 1;
        				OutPutMessage.outputSystem("----->10.10","点击了小圆点");
						break;
					}
    			}
    			
    			if(selectednum!=0){
	    			// Recovers the temperature from the point's Y: the row line addHeight * (a +
	    			// 1) falling within the bitmap's height gives 31 - a, so a point centred on
	    			// addHeight * 6 gives a = 5 and 26 degrees; with no matching row the value
	    			// becomes 16.
	    			for (int a = 1; a < 15; a++) {//根据纵坐标计算小圆点的温度
						if( (addHeight*(a+1)) >= bitmYCollection[selectednum-1] & (addHeight*(a+1)) < bitmYCollection[selectednum-1] + point.getHeight())
						{
							showTemNnum = 30-a+1;
							OutPutMessage.outputSystem("----->10.10", "addHeight * (i + 1) is "+ addHeight * (a + 1)) ;
							OutPutMessage.outputSystem("----->10.10","小圆点的num is " + showTemNnum);
							break;
						}else{
							showTemNnum = 16;
						}
	    			}
    			}
    			
    			invalidate();
    			
    			break;
    		case MotionEvent.ACTION_UP:
    			// Only on release, and only when editing is allowed, is the temperature stored
    			// back in tenths and the curve saved at index 2 of the sleep mode list; when the
    			// mode is on, a change flag is written to preferences and the settings are sent.
    			// Clearing the selection then hides the popup.
    			if(((changeable)&(selectednum>0)))
    			{
    				cells.mTemList.set(selectednum - 1, showTemNnum*10);
    				AirCtrlDB.mSleepDBs.set(2, cells);
    				if(cells.bOpen){
    					SharedPreferences sharedPreferences=GreeApplication.baseActivity.getSharedPreferences("aircondtion", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor=sharedPreferences.edit();
						editor.putBoolean("sleepischange", true);
						editor.commit();
    					((BaseActivity)context).send();
    				}

    				selectednum = 0;
    			}
    			
    			break;
    		case MotionEvent.ACTION_MOVE:
    			
    			if((changeable)&(selectednum!=0))
    			{
					// A finger above the 30-degree row or below the 16-degree row pins the point
					// to that row, matching the positions getData computes for 30 and 16.
					if (my <= addHeight + addHeight) {
						bitmYCollection[selectednum - 1] = addHeight
								+ addHeight - point.getHeight() / 2;
						showTemNnum = 30;
					} //根据纵坐标移动小圆点
					else if (my >= addHeight * 15 + addHeight) {
						bitmYCollection[selectednum - 1] = addHeight * 15
								+ addHeight - point.getWidth() / 2;
						showTemNnum = 16;
					}

					else {
						// Between those limits the point snaps to a row only while the finger is
						// within addlenth / 2 of it, giving 31 - a degrees; between rows it stays
						// where it was.
						for (int a = 0; a < 15; a++) {
							if ((addHeight * (a + 1) - addlenth / 2 < my)
									&(addHeight * (a + 1) + addlenth / 2 > my)) {
								bitmYCollection[selectednum - 1] = addHeight
										* (a + 1) - point.getWidth() / 2;
								showTemNnum = 30 - a + 1;

							}
						}
					}
    					    					
					invalidate();
    			}
    			break;
    		default:
			break;
    	}
    	
    	
    	// Consuming every event keeps the following move and up events coming to this view.
    	return true;
    }
}
