/*
 * Draws a wind-range dial: two limit-line bitmaps rotated about a shared centre, a pointer bitmap
 * on that centre, and the circle bitmap clipped to the wedge between the lines. setIamges must run
 * before measuring or drawing, because onMeasure and onDraw read the bitmap sizes. setUpy and
 * setDowny move the limits, and onDraw turns each y into an angle and builds the wedge from the
 * same values, so each line and its wedge edge agree.
 */
package com.talveren.smart.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WindCircle extends View {
	private Bitmap bitmap = null;
	private Bitmap windpoint = null;
	private Bitmap upline = null;
	private Bitmap downline = null;
	/**
	 * Limits are y positions in the circle bitmap's own coordinates, with 0 at its top edge.
	 */
	private float upy;
	private float downy;
	private float winCircleRadius;
	private int temp1 = 0;
	private Context context;
	private float upangle = -80;
	private float downangle = 80;
	private int count = 0;

	public float getUpy() {
		return upy;
	}
	public void setUpy(float upy) {
		this.upy = upy;
		invalidate();
	}
	public float getDowny() {
		return downy;
	}
	public void setDowny(float downy) {
		this.downy = downy;
		invalidate();
	}

	/**
	 * Taken from the circle bitmap's width by integer division, not from the stored field, so a
	 * 201-pixel-wide bitmap gives 100.
	 */
	public float getWinCircleRadius() {
		return bitmap.getWidth()/2;
	}
	public void setWinCircleRadius(float winCircleRadius) {
		this.winCircleRadius = winCircleRadius;
	}
	public WindCircle(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The one-argument constructor also reaches here, and fiY later casts this context to
		// Activity.
		this.context = context;
	}

	public WindCircle(Context context) {
		this(context, null);
	}

	public WindCircle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A square twice the up-line width, which puts the rotation centre (upline width, upline
		// width) in the middle.
		setMeasuredDimension(upline.getWidth()*2, upline.getWidth()*2);

	}
	
	/*
	 * 设置风型滑块图片
	 * @param pointId 风型滑块图片
	 * @param upLineId 上限位置图片
	 * @param downLineId 下限位置图片
	 * @param circleId 弹性滑块图片
	 */
	public void setIamges(int pointId,int upLineId, int downLineId, int circleId) {
		if (bitmap!=null) {
			BitmapRecycle();
		}
		bitmap = BitmapFactory.decodeResource(getResources(), circleId);
		windpoint = BitmapFactory.decodeResource(getResources(), pointId);
		upline = BitmapFactory.decodeResource(getResources(), upLineId);
		downline = BitmapFactory.decodeResource(getResources(), downLineId);		
		setWinCircleRadius(bitmap.getWidth()/2);
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		  //抗锯齿
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // Only a y equal to radius ± tan(40° or 80°)·radius, computed in this same float
        // arithmetic, picks an angle, and any other value keeps the previous one. With radius 100,
        // upy 16.1 (100 - 83.9) gives -40.
        if (upy == (getWinCircleRadius() - (float) (Math.tan(80*(Math.PI/180))*getWinCircleRadius()))) {
        	upangle = -80;
		}else if(upy == (getWinCircleRadius() - (float) (Math.tan(40*(Math.PI/180))*getWinCircleRadius()))) {
        	upangle = -40;
		}else if(upy == getWinCircleRadius()){
        	upangle = 0;
		}else if(upy == (getWinCircleRadius() + (float) (Math.tan(40*(Math.PI/180))*getWinCircleRadius()))){
        	upangle = 40;
		}else if (upy == (getWinCircleRadius() + (float) (Math.tan(80*(Math.PI/180))*getWinCircleRadius()))) {
        	upangle = 80;
		}
        
        if (downy == (getWinCircleRadius() - (float) (Math.tan(80*(Math.PI/180))*getWinCircleRadius()))) {
        	downangle = -80;
		}else if(downy == (getWinCircleRadius() - (float) (Math.tan(40*(Math.PI/180))*getWinCircleRadius()))) {
        	downangle = -40;
		}else if(downy == getWinCircleRadius()){
        	downangle = 0;
		}else if(downy == (getWinCircleRadius() + (float) (Math.tan(40*(Math.PI/180))*getWinCircleRadius()))){
        	downangle = 40;
		}else if (downy == (getWinCircleRadius() + (float) (Math.tan(80*(Math.PI/180))*getWinCircleRadius()))) {
        	downangle = 80;
		}
        
    	// The line is drawn rightwards from the centre, then rotated about it, and the opposite
    	// rotate restores the canvas for the next draw.
    	canvas.rotate(upangle, upline.getWidth(), upline.getWidth());
        //将Bitmap绘制出来  
        canvas.drawBitmap(upline, upline.getWidth(), upline.getWidth() - upline.getHeight()/2, paint);  
        canvas.rotate(-upangle, upline.getWidth(), upline.getWidth());
        
        canvas.rotate(downangle, upline.getWidth(), upline.getWidth());
        canvas.drawBitmap(downline, upline.getWidth(), upline.getWidth() - upline.getHeight()/2, paint);  
        canvas.rotate(-downangle, upline.getWidth(), upline.getWidth());
        
        canvas.drawBitmap(windpoint, upline.getWidth() - windpoint.getWidth()/2, upline.getWidth() - windpoint.getHeight()/2, paint);  //x,y是坐标
        Path path = new Path();
        path.moveTo(upline.getWidth(), upline.getWidth());
        // The corner is one radius right of the centre at (radius, upy - radius) relative to it,
        // so upy = radius + tan(40°)·radius points at 40°, matching the rotated line.
        path.lineTo(bitmap.getWidth() + upline.getWidth() - bitmap.getWidth()/2, fiY(upy + upline.getWidth() - bitmap.getWidth()/2));
        path.lineTo(bitmap.getWidth() + upline.getWidth() - bitmap.getWidth()/2, fiY(downy + upline.getWidth() - bitmap.getWidth()/2));
        path.lineTo(upline.getWidth(), upline.getWidth());
        path.close();
        // Clipping comes last, so only the circle bitmap is cut to the wedge.
        canvas.clipPath(path);
		canvas.drawBitmap(bitmap, upline.getWidth() - bitmap.getWidth()/2, upline.getWidth() - bitmap.getWidth()/2, paint); // 圆形的位置
	}
	
	//作图时的纵坐标，所有屏幕高度下都原样返回
	private float fiY(float num){
		((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		return num;
	}
	
	/**
	 * Assumes all four bitmaps are loaded, and measuring or drawing afterwards needs another
	 * setIamges call.
	 */
	public void BitmapRecycle() {
		bitmap.recycle();
		windpoint.recycle();
		upline.recycle();
		downline.recycle();
		bitmap = null;
		windpoint = null;
		upline = null;
		downline = null;
	}
}
