/*
 * Range slider with two thumbs over a track made of a left cap, a right cap and a middle bitmap
 * stretched to fill the space between them. setImages loads all five bitmaps and records the left
 * thumb's width. The stretched middle is built in iniData during measure, or on the first draw if
 * it is still missing. Touch down picks the thumb under the finger, and moves shift it by the
 * finger's change in x. After every event both positions are clamped, so the left thumb stays at
 * least one left-thumb width before the right one.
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

import com.talveren.smart.common.OutPutMessage;

import java.io.InputStream;

public class SeekBarWithTwoThumb1 extends ImageView
{
	/** 实例化画笔*/
	private Paint paint = new Paint();
	/** thumb*/
	private Bitmap leftThumb = null;
	private Bitmap rightThumb = null;
	private Bitmap bgprogress = null;
	private Bitmap bgRight = null;
	private Bitmap bgleft = null;

	/**
	 * The middle bitmap stretched between the caps; onDraw rebuilds it whenever it is null, so
	 * clearing it forces a rescale on the next draw.
	 */
	private Bitmap scaledProgress;

	/** thumb的滑动值*/
	private float thumb1X;
	private float thumb2X;
	private float preX;
	/** 是否选中滑块1,2的标志*/
	private float selectedThumb;
	/** 滑块的长度*/
	private int thumbLenth;
	/**
	 * Starts false, and it only gates the draw-time iniData call on SDK levels below 8; onDraw
	 * also rebuilds scaledProgress on its own when it is null.
	 */
	private boolean needsInit;

	public float getSelectedThumb()
	{
		return selectedThumb;
	}

	public void setSelectedThumb(float selectedThumb)
	{
		this.selectedThumb = selectedThumb;
	}

	public int getThumbLenth()
	{
		return thumbLenth;
	}

	public void setThumbLenth(int thumbLenth)
	{
		this.thumbLenth = thumbLenth;
	}

	public float getThumb1X()
	{
		return thumb1X;
	}

	public void setThumb1X(float thumb1x)
	{
		thumb1X = thumb1x;
		invalidate();
	}

	public float getThumb2X()
	{
		return thumb2X;
	}

	public void setThumb2X(float thumb2x)
	{
		thumb2X = thumb2x;
		invalidate();
	}
	/**
	 * 清除已经加载的图片
	 */
	public void recycleBitmap(){
		bgprogress.recycle();
		leftThumb.recycle();
		rightThumb.recycle();
		bgleft.recycle();
		bgRight.recycle();
		bgprogress = null;
		leftThumb = null;
		rightThumb = null;
		bgleft = null;
		bgRight = null;
		// 中间的缩放图随之重建（它可能就是已回收的原图）
		scaledProgress = null;
	}

	public SeekBarWithTwoThumb1(Context context, AttributeSet attris, int defultstyle)
	{
		super(context, attris, defultstyle);
	}

	public SeekBarWithTwoThumb1(Context context, AttributeSet attris)
	{

		this(context, attris, 0);
	}

	public SeekBarWithTwoThumb1(Context context)
	{
		this(context, null);
	}

	@Override  
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
		if(Build.VERSION.SDK_INT>=8){
			iniData();
		}
	} 
	/**
	 * 加载滑块与背景图片
	 * */
	public void setImages(Context pcontext, int leftThumbId, int rightThumbId,
			int progressbgimageId, int leftbgId,int rightbgId) {
		if(leftThumb!=null){
			recycleBitmap();
		}
		leftThumb = readBitMap(pcontext, leftThumbId);
		rightThumb = readBitMap(pcontext, rightThumbId);
		bgprogress = readBitMap(pcontext, progressbgimageId);
		bgRight = readBitMap(pcontext, rightbgId);
		bgleft = readBitMap(pcontext, leftbgId);
		// The thumb length comes from the left thumb only, and the clamping in onTouchEvent also
		// uses the left thumb's width as the right thumb's size.
		setThumbLenth(leftThumb.getWidth());
		invalidate();
	}
	private void iniData() {
		// The single & evaluates both operands; scaling needs a laid-out height and a loaded
		// middle bitmap. The width is the measured width minus both caps, so 400 wide with
		// 24-pixel caps gives 352, and the height is the left cap's height.
		if (this.getHeight() > 0 & bgprogress != null ) {
			scaledProgress = Bitmap.createScaledBitmap(bgprogress,
					this.getMeasuredWidth()-bgleft.getWidth()-bgRight.getWidth(), bgleft.getHeight(),
					false);
		}
	}


	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(Build.VERSION.SDK_INT<8 && needsInit){
			iniData();
		}
		if (bgleft!= null && bgRight!= null && leftThumb != null && rightThumb != null)
		{
			// Covers measures that ran before the images loaded, and the scaled copy that
			// recycleBitmap clears.
			if (scaledProgress == null & this.getHeight() > 0 & bgprogress != null ) {
				scaledProgress = Bitmap.createScaledBitmap(bgprogress,
						this.getMeasuredWidth()-bgleft.getWidth()-bgRight.getWidth(), bgleft.getHeight(),
						false);
			}
			if(bgleft != null && bgRight != null && scaledProgress != null 
					&& leftThumb != null && rightThumb != null){
				
				canvas.drawBitmap(bgleft,0.0f, 0.0f, paint);
				// The right cap is anchored to the view's actual right edge, while the middle was
				// sized from the measured width.
				canvas.drawBitmap(bgRight, this.getWidth()-bgRight.getWidth(), 0.0f, paint);
				canvas.drawBitmap(scaledProgress, bgleft.getWidth(),0.0f, paint);
				canvas.drawBitmap(leftThumb, thumb1X, 2.0f, paint);
				canvas.drawBitmap(rightThumb, thumb2X, 2.0f, paint);
				needsInit = false;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float mx = event.getX();
		switch (event.getAction())

		{
		case MotionEvent.ACTION_DOWN:
			// The left thumb is tested first, so where the thumbs overlap a touch selects the left
			// one; a touch on neither thumb moves nothing.
			if (mx >= thumb1X && mx <= thumb1X + leftThumb.getWidth())
				selectedThumb = 1.0f;
			else if (mx >= thumb2X && mx <= thumb2X + rightThumb.getWidth())
				selectedThumb = 2.0f;
			else
				selectedThumb = 0.0f;
			preX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb == 1.0f)
			{
				// Moves by the change since the last event rather than jumping to the finger:
				// thumb at 50, preX 120 and the finger now at 135 give 65.
				thumb1X = thumb1X + event.getX() - preX;
				preX = event.getX();
			} else if (selectedThumb == 2.0f)
			{
				thumb2X = thumb2X + event.getX() - preX;
				preX = event.getX();
			}
			break;

		}

		if (thumb1X < 0)
			thumb1X = 0.0f;
		// The left thumb's upper limit leaves room for one more thumb; the right thumb is kept
		// inside the view using the left thumb's width.
		if (thumb1X > this.getWidth() - leftThumb.getWidth() - rightThumb.getWidth())
			thumb1X = this.getWidth() - leftThumb.getWidth() - rightThumb.getWidth();

		if (thumb2X > this.getWidth() - leftThumb.getWidth())
			thumb2X = this.getWidth() - leftThumb.getWidth();

		// When the thumbs meet, the dragged one is set exactly one left-thumb width from the
		// other, so it stops instead of pushing. With thumb2X 200, width 30 and the left thumb
		// dragged to 185, it becomes 170.
		if ((thumb1X + leftThumb.getWidth()) >= thumb2X)
		{
			if (selectedThumb == 1.0f)
				thumb1X = thumb2X - leftThumb.getWidth();
			else if (selectedThumb == 2.0f)
				thumb2X = thumb1X + leftThumb.getWidth();
		}
		invalidate();

		return true;
	}
	/**
	 * 读取图片
	 */
	public static Bitmap readBitMap(Context context, int resId){

		// Uses the same options as HorizantalSeekBar's decoder, RGB_565 and purgeable pixels, and
		// also logs the context and resource id before opening the stream.
		BitmapFactory.Options opt=new BitmapFactory.Options();

		opt.inPreferredConfig=Bitmap.Config.RGB_565;

		opt.inPurgeable=true;

		opt.inInputShareable=true;
		OutPutMessage.outputSystem("Context:"+context+"   Res:"+resId);
		InputStream is=context.getResources().openRawResource(resId);

		return BitmapFactory.decodeStream(is,null,opt);

	}
}
