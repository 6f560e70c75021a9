/*
 * Single-thumb horizontal slider built from four bitmaps: a left cap, a middle track stretched to
 * the width, a right cap and a thumb. setImages must run before measuring, since onMeasure reads
 * the left cap's height. A touch places the thumb under the finger and clamps it inside the view.
 * getPercent reports the position as a fraction of getMax. Lifting the finger calls setPermissions
 * on the application's base activity, and setting flag_H to false turns off touch handling.
 */
package com.talveren.smart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.talveren.smart.application.GreeApplication;

import java.io.InputStream;

public class HorizantalSeekBar extends ImageView
{
	private Paint paint = new Paint();
	private int width; /** view的宽度**/
	private float ThumbX;
	private float preX;
	/**
	 * Set to 1 on touch down, and moves drag the thumb only while it is 1; nothing here resets it.
	 */
	public int selection;
	public Boolean flag_H = true;


	private Bitmap leftbg = null;
	private Bitmap rightbg = null;
	private Bitmap thumb = null;
	private Bitmap progressbg = null;

	/**
	 * Checked only on SDK levels below 8, where scaling happens on the first draw instead of
	 * during measure; it is cleared after a draw with all four bitmaps present.
	 */
	private boolean needsInit = true;
	
	public HorizantalSeekBar(Context context, AttributeSet attris)
	{
		super(context, attris);
	}

	public Boolean getFlag_H()
	{
		return flag_H;
	}

	public void setFlag_H(Boolean flag_H)
	{
		this.flag_H = flag_H;
	}

	public int getWidths()
	{
		invalidate();
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;

	}

	public float getThumbX()
	{
		return ThumbX;
	}

	public void setThumbX(float thumbX)
	{
		this.ThumbX = thumbX;
		invalidate();
	}

	@Override  
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
		// The height is forced to the left cap's height plus 10, which leaves room around the
		// images drawn at y 5 and the thumb at y 6.
		super.onMeasure(widthMeasureSpec, leftbg.getHeight() + 10);   
		setMeasuredDimension(getMeasuredWidth(), leftbg.getHeight() + 10); 
		if(Build.VERSION.SDK_INT>=8){
			iniData();
		}
	} 

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(Build.VERSION.SDK_INT<8 && needsInit){
			iniData();
		}
		width = getWidth();
		if (leftbg != null && progressbg != null && rightbg != null && thumb != null)
		{

			canvas.drawBitmap(leftbg, 0, 5, paint);
			canvas.drawBitmap(progressbg, leftbg.getWidth(), 5, paint);
			canvas.drawBitmap(rightbg, leftbg.getWidth() + progressbg.getWidth(), 5, paint);
			canvas.drawBitmap(thumb, ThumbX, 6, paint);
			needsInit = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (flag_H== false)
			return false;
		float x = (int) event.getX();
		switch (event.getAction())

		{
		case MotionEvent.ACTION_DOWN:

			selection = 1;

			// Centres the thumb on the finger: a touch at 100 with a 30-pixel thumb puts its left
			// edge at 85, before the clamp below.
			ThumbX = event.getX() - thumb.getWidth() / 2;
			preX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (selection == 1)
			{
				preX = event.getX();
				// Follows the finger only while touch x lies between 0 and thumb width plus
				// getMax, which equals the recorded width.
				if (preX > 0.0f && preX < thumb.getWidth() + this.getMax())
					ThumbX = event.getX() - thumb.getWidth() / 2;
			}
			break;
		case MotionEvent.ACTION_UP:
			preX = 0.0f;
			GreeApplication.baseActivity.setPermissions();
			break;
		}

		// Keeps the whole thumb inside the view, with its left edge between 0 and the view width
		// minus the thumb width.
		if (ThumbX < 0)
			ThumbX = 0f;
		if (ThumbX > getWidth() - thumb.getWidth())
			ThumbX = getWidth() - thumb.getWidth();

		invalidate();

		return true;
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		width = this.getWidth();
	}
	
	private void iniData() {
		if (this.getMeasuredWidth() > 0) {
			width = this.getWidth();
			// Stretches the middle to the measured width minus both caps: 300 wide with 20-pixel
			// caps gives 260. The result replaces the loaded bitmap, so each later measure
			// rescales the already scaled copy.
			progressbg = Bitmap.createScaledBitmap(progressbg, this.getMeasuredWidth()-leftbg.getWidth()-rightbg.getWidth(), leftbg.getHeight(),
					true);
		}
	}

	public void setImages(Context pcontext, int leftbgimage, int rightbgimage,
			int progressbgimage,int thumbimages) {
		if(leftbg!=null){
			recycleBitmap();
		}
		leftbg=readBitMap(pcontext,leftbgimage);
		progressbg=readBitMap(pcontext,progressbgimage);
		rightbg=readBitMap(pcontext,rightbgimage);
		thumb=readBitMap(pcontext,thumbimages);
		invalidate();
	}
	public int getMax()
	{
		// Largest left-edge position for the thumb, based on the width field set in onDraw,
		// onSizeChanged and iniData.
		return width - thumb.getWidth();
	}
	public void setThumbImage(Context context, int thumbid) {
		if(thumb!=null){
			thumb.recycle();
			thumb=null;
		}
		thumb = readBitMap(context, thumbid);
		invalidate();
	}
	
	public float getPercent()
	{
		// Gives 0 at the left end and 1 at getMax; ThumbX 130 with a max of 260 gives 0.5.
		return ThumbX / this.getMax();
	}
	/**
	 * 清除已经加载的图片
	 */
	public void recycleBitmap(){
		leftbg.recycle();
		rightbg.recycle();
		thumb.recycle();
		progressbg.recycle();  
		leftbg = null;
		rightbg= null;
		thumb= null;
		progressbg= null;
	}
	/**
	 * Decodes as RGB_565, which keeps no alpha channel, and marks the pixels purgeable so the
	 * system may drop them and decode them again later.
	 */
	public static Bitmap readBitMap(Context context, int resId){

		BitmapFactory.Options opt=new BitmapFactory.Options();

		opt.inPreferredConfig=Bitmap.Config.RGB_565;

		opt.inPurgeable=true;

		opt.inInputShareable=true;

		InputStream is=context.getResources().openRawResource(resId);

		return BitmapFactory.decodeStream(is,null,opt);

		}
}
