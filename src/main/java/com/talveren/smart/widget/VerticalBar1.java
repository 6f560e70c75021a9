/*
 * Shows a vertical range bar built from a top cap, a bottom cap and a middle track stretched
 * between them, with two thumbs dragged up and down. setImages loads the five bitmaps and must run
 * before the view is measured or touched, since both paths read them. The middle track is scaled
 * once the height is known, in onMeasure or later in onDraw, and recycleBitmap clears it so it is
 * rebuilt. Dragging moves a thumb by the finger's change in Y, keeping the upper thumb below the
 * top, the lower thumb above the bottom and the two apart.
 */
package com.talveren.smart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.InputStream;

import com.talveren.smart.common.OutPutMessage;

public class VerticalBar1 extends ImageView
{
	/**
	 * Set to the lower thumb's height whenever images are loaded.
	 */
	private int thumbLenth;
	
	public int getThumbLenth() {
		return thumbLenth;
	}
	public void setThumbLenth(int thumbLenth) {
		this.thumbLenth = thumbLenth;
	}

	private Bitmap 	scaledProgress;//画SeeBar的Bitmap-
	private Bitmap		bgprogress =null;//SeekBar的Bitmap-
	private Bitmap 	upThumb =null;//上标签的Bitmap-
	private Bitmap		downthumb =null;//下标签的Bitmap-
	
	private float 		preY;
	private float 		thumb1y;
	private float 		thumb2y;
	
	private Bitmap 	bgupend =null;
	private Bitmap 	bgdownend =null;
	/**
	 * Which thumb the current gesture drags: 1 for the upper, 2 for the lower, 0 for none.
	 */
	private float 		selectModel;
	private Paint   	paint = new Paint();
	private Context 	context;
	private boolean dataLoaded;
	
	
	public float getSelectModel() {
		return selectModel;
	}
	public void setSelectModel(float selectModel) {
		this.selectModel = selectModel;
	}
	public float getThumb1y() {
		return thumb1y;
	}
	public void setThumb1y(float thumb1y) {
		this.thumb1y = thumb1y;
		invalidate();
	}
	public float getThumb2y() {
		return thumb2y;
	}
	public void setThumb2y(float thumb2y) {
		this.thumb2y = thumb2y;
		invalidate();
	}
	
	//	外部调用方法
	public void recycleBitmap()
	{
		// Requires loaded bitmaps; afterwards onDraw draws nothing until setImages loads a new
		// set.
		bgprogress.recycle();
		upThumb.recycle();
		downthumb.recycle();
		bgupend.recycle();
		bgdownend.recycle();
		
		bgprogress = null;
		upThumb = null;
		downthumb = null;
		bgupend = null;
		bgdownend = null;
		// 中间的缩放图随之重建（它可能就是已回收的原图）
		scaledProgress = null;
		dataLoaded = false;
	}
	
	
	
	
	
	public VerticalBar1(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	public VerticalBar1(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	public VerticalBar1(Context context){
		this(context, null);
	}
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(Build.VERSION.SDK_INT>=8)
        {
        	OutPutMessage.outputSystem("@ClearAirActivity         VerticalBar: iniData()1");
	      	  iniData();
        }
    }
    
	public void setImages(Context pcontext,int upbgimageId,int downbgimageId,int progressbgimageId,int upthumbimageId,int downthumbImageId)
	{
			// Releases any previous set first, which also clears the scaled track so the next draw
			// rebuilds it.
			if( bgprogress != null )
			{
				recycleBitmap();
			}
			
			
			bgprogress=readBitMap(pcontext,progressbgimageId);
			upThumb=readBitMap(pcontext,upthumbimageId);
			downthumb=readBitMap(pcontext,downthumbImageId);
			bgupend=readBitMap(pcontext,upbgimageId);
			bgdownend=readBitMap(pcontext,downbgimageId);

				setThumbLenth(downthumb.getHeight());
				invalidate();
		}
	private void iniData(){
		
	    OutPutMessage.outputSystem("@ClearAirActivity       seekbar " + (this.getMeasuredHeight() - bgupend.getHeight() - bgdownend.getHeight()));	
		if(getHeight() > 0 & bgprogress != null)
		{
			// The track keeps the top cap's width and fills the height left between both caps, so
			// 300 pixels with 20-pixel caps gives 260.
			scaledProgress = Bitmap.createScaledBitmap(bgprogress, bgupend.getWidth(), 
					this.getMeasuredHeight() - bgupend.getHeight() - bgdownend.getHeight(), 
					false);
		}
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// On older platform levels the track is rescaled on each draw after the first complete
		// one.
		if(Build.VERSION.SDK_INT<8&&dataLoaded)
		{
			  //为,可以得到View的正确的Measure后的高度,而不是0
			  OutPutMessage.outputSystem("@ClearAirActivity         VerticalBar: iniData()2");
		  	  iniData();
		}
		
		if(bgupend!=null&&bgdownend!=null&&upThumb!=null&&downthumb!=null&&scaledProgress==null)
		{
			//防止在<android 2.2> 版本中,没有走onMeasure函数来获得控件width和height
			if(getHeight() > 0 & bgprogress != null)
			{
				scaledProgress = Bitmap.createScaledBitmap(bgprogress, bgupend.getWidth(), 
						this.getMeasuredHeight() - bgupend.getHeight() - bgdownend.getHeight(), 
						false);
			}
		}
		if(bgupend!=null&&bgdownend!=null&&scaledProgress!=null&&upThumb!=null&&downthumb!=null){
			canvas.drawBitmap(bgupend, 0, 0, paint);
			canvas.drawBitmap(bgdownend, 0, getHeight() - bgdownend.getHeight(), paint);
			canvas.drawBitmap(scaledProgress, 0, bgupend.getHeight(), paint);
			
			canvas.drawBitmap(upThumb, 0, thumb1y, paint);
			canvas.drawBitmap(downthumb, 0, thumb2y, paint);
			dataLoaded = true;
		}
	}
	
	public boolean onTouchEvent(MotionEvent event){
		float my = event.getY();
		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// The upper thumb is tested first, so where the two overlap a touch picks it.
				if(my >= thumb1y && my <= thumb1y + upThumb.getHeight()){
					selectModel = 1;
				}else if(my >= thumb2y && my <= thumb2y + downthumb.getHeight()){
					selectModel = 2;
				}else selectModel = 0;
				preY = event.getY();				
				break;
			case MotionEvent.ACTION_MOVE:
				if(selectModel == 1){
					// Moving by the change since the last event keeps the thumb's offset from the
					// finger.
					thumb1y = thumb1y + event.getY() - preY;
					preY = event.getY();
				}
				if(selectModel == 2){
					thumb2y = thumb2y + event.getY() - preY;
					preY = event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
		}
		
		if(thumb1y < 0){
			thumb1y = 0;
    	}
		if(thumb2y > getHeight() - downthumb.getHeight()){
			thumb2y = getHeight() - downthumb.getHeight();
		}
		// When the thumbs overlap, the one being dragged is pushed back against the other: with
		// thumb2y at 200 and a 40-pixel upper thumb, dragging the upper one to 180 sets it to 160.
		// The upper thumb's height is used in both directions.
		if((thumb1y + upThumb.getHeight()) >= thumb2y){
			if(selectModel == 1){
				thumb1y = thumb2y - upThumb.getHeight();
			}else if(selectModel == 2){
				thumb2y = thumb1y + upThumb.getHeight();
			}
		}
		
		invalidate();
		return true;
	}
	private int fiY(int num)
	{
		int height  = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		// Scales a value meant for a 480-pixel-high display, so on an 800-pixel display 60 becomes
		// 100; multiplying before dividing keeps integer precision.
		return height * num / 480;
	}
	
	/* 读取一个资源图片 */
	public static Bitmap readBitMap(Context context, int resId){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//		获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
	
	
	
	
	

}
