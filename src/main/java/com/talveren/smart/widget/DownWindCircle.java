/*
 * Draws a fan-shaped airflow indicator: two rotated line bitmaps meet at a head bitmap, and a
 * background bitmap is clipped to the triangle between them. setIamges must run before the view is
 * measured, because onMeasure and onDraw read the bitmaps without checks. setLeftX and setRightX
 * then move the two edges and redraw, and onDraw turns each position into one of five fixed
 * angles. recycleBitmap frees all four images together.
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

public class DownWindCircle extends View {

	private float winCircleRadius;  //画布的半径

	/**
	 * Edge positions measured from the background's left side; onDraw compares each one with five
	 * exact values to choose a rotation angle.
	 */
	private float leftX;
	private float rightX;

	/**
	 * Rotation in degrees for each line; an angle keeps its previous value when its position
	 * matches none of the five cases.
	 */
	private float leftangle; //左风扫过的角度
	private float rightangle;//右风扫过的角度

	private Bitmap bitmap = null;     //画风的背景图
	private Bitmap windpoint = null;  //画风点
	private Bitmap rightline = null;  //右风线
	private Bitmap leftline = null;   //左风线

	private Context context;

	public DownWindCircle(Context context) {

		super(context, null);

		this.context = context;
	}

	public DownWindCircle(Context context, AttributeSet attris) {

		super(context, attris);

		this.context = context;
	}
	/**
	 * 获取左风的位置
	 */
	public float getLeftX() {
		return leftX;
	}

	/**
	 * 设置左风的位置
	 */
	public void setLeftX(float leftLineX) {
		this.leftX = leftLineX;
		invalidate();
	}

	/**
	 * 获取右风的位置
	 */
	public float getRightX() {
		return rightX;
	}

	/**
	 * 设置右风的位置
	 */
	public void setRightX(float rightLineX) {
		this.rightX = rightLineX;
		invalidate();
	}
	/**
	 * get the radius of the air_blow
	 */
	public float getWinCircleRadius() {
		// Integer division happens before widening, so odd widths round down; a width of 101 gives
		// 50.0.
		return bitmap.getWidth()/2;
	}

	/*
	 * set the radius of the air_blow
	 */
	public void setWinCircleRadius(float winCircleRadius) {
		this.winCircleRadius = winCircleRadius;
	}

	/*
	 * set images of left air and right air
	 */
	public void setIamges(Context pcontext, int windPointId, int leftAirLineId,
			int rightAirLineId,int airBlowBgId) {

		// A non-null background means a set was loaded earlier, so all four bitmaps are recycled
		// first; recycleBitmap expects all four to be present.
		if(bitmap!=null){
			recycleBitmap();
		}
		bitmap = BitmapFactory.decodeResource(getResources(), airBlowBgId);
		windpoint =BitmapFactory.decodeResource(getResources(), windPointId);
		rightline=BitmapFactory.decodeResource(getResources(), rightAirLineId);
		leftline=BitmapFactory.decodeResource(getResources(), leftAirLineId);
		setWinCircleRadius(bitmap.getWidth()/2);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The size from super is replaced. The width is twice a line bitmap's width, which puts
		// the pivot in the middle, and the height is one line width plus the head height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 设置该控件的大小
		setMeasuredDimension(leftline.getWidth()*2,leftline.getWidth()+windpoint.getHeight());

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint bitmapPaint=new Paint();

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));		
		super.onDraw(canvas);

		// 确定左风扇的角度的对象（1.3962634015954636 为 80°，0.6981317007977318 为 40° 的弧度）
		if(leftX==-(float) (getWinCircleRadius()*Math.tan(1.3962634015954636))+getWinCircleRadius()) {
			leftangle=170;
		}
		else if(leftX==getWinCircleRadius()-(float) (getWinCircleRadius()*Math.tan(0.6981317007977318))){
			leftangle=130;
		}
		else if(leftX==getWinCircleRadius()){
			leftangle=90;
		}
		else if(leftX==getWinCircleRadius()+(float) (getWinCircleRadius()*Math.tan(0.6981317007977318))){
			leftangle=50;
		}
		else if(leftX==getWinCircleRadius()+(float) (getWinCircleRadius()*Math.tan(1.3962634015954636))){
			leftangle=10;
		}

		// 确定右风扇的角度的对象
		if(rightX==-(float) (getWinCircleRadius()*Math.tan(1.3962634015954636))+getWinCircleRadius()) {
			rightangle=170;
		}
		else if(rightX==getWinCircleRadius()-(float) (getWinCircleRadius()*Math.tan(0.6981317007977318))){
			rightangle=130;
		}
		else if(rightX==getWinCircleRadius()){
			rightangle=90;
		}
		else if(rightX==getWinCircleRadius()+(float) (getWinCircleRadius()*Math.tan(0.6981317007977318))){
			rightangle=50;
		}
		else if(rightX==getWinCircleRadius()+(float) (getWinCircleRadius()*Math.tan(1.3962634015954636))){
			rightangle=10;
		}
		
		//画出两条风线,还有风扇点
		
		//右滑动条
		canvas.rotate(rightangle,rightline.getWidth(),windpoint.getHeight()/2+rightline.getHeight()/2);
		// Each line is drawn between a rotate and its inverse about the same pivot. The pivot is
		// at x = line width, y = half the head height plus half the line height. This turns only
		// that bitmap and leaves the canvas unrotated for the next step.
		canvas.drawBitmap(rightline, rightline.getWidth(), windpoint.getHeight()/2, bitmapPaint);
		canvas.rotate(-rightangle,rightline.getWidth(),windpoint.getHeight()/2+rightline.getHeight()/2);
		//左滑动条
		canvas.rotate(leftangle,rightline.getWidth(),windpoint.getHeight()/2+rightline.getHeight()/2);
		canvas.drawBitmap(leftline, rightline.getWidth() , windpoint.getHeight()/2, bitmapPaint);
		canvas.rotate(-leftangle,rightline.getWidth(),windpoint.getHeight()/2+rightline.getHeight()/2);
		//风扇头
		canvas.drawBitmap(windpoint, rightline.getWidth()-windpoint.getHeight()/2, rightline.getHeight()/2, bitmapPaint);

		//画出风扇的背景
		Path path= new Path();
		// The triangle runs from the pivot to leftX and rightX along the background's bottom edge,
		// offset to where the background is drawn. Clipping to it shows only the wedge between the
		// two lines.
		path.moveTo(rightline.getWidth() , windpoint.getHeight()/2+rightline.getHeight()/2);
		path.lineTo(fix(leftX+rightline.getWidth()-bitmap.getWidth()/2),
				bitmap.getHeight()+windpoint.getHeight()/2-bitmap.getWidth()/2+rightline.getHeight()/2);
		path.lineTo(fix(rightX+rightline.getWidth()-bitmap.getWidth()/2),
				bitmap.getHeight()+windpoint.getHeight()/2-bitmap.getWidth()/2+rightline.getHeight()/2);
		path.lineTo(rightline.getWidth() , windpoint.getHeight()/2+rightline.getHeight()/2);
		path.close();
		// The clip is never restored, so drawing the background must stay the last step.
		canvas.clipPath(path);
		// The background is centred on the pivot x, and its top sits half its width above the
		// pivot y.
		canvas.drawBitmap(bitmap, rightline.getWidth()-bitmap.getWidth()/2, windpoint.getHeight()/2-bitmap.getWidth()/2+rightline.getHeight()/2, bitmapPaint);  
	}

	private float fix(float num){
		((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		return num;
	}
	
	/**
	 * Recycles and nulls all four bitmaps; all four must be non-null, and the view must not be
	 * measured or drawn again until setIamges reloads them.
	 */
	public void recycleBitmap(){
		
		bitmap.recycle();
		windpoint.recycle();
		rightline.recycle();
		leftline.recycle();
		bitmap=null;
		windpoint = null;
		rightline=null;
		leftline=null;
	}
}
