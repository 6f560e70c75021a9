/*
 * Spins a fan bitmap chosen by the current skin, using a thread started in the constructor. Each
 * step adds the shared static temp to the angle and posts a redraw. The loop runs with no pause
 * until startRotate sets 50 ms.
 */
package com.talveren.smart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;

public class windview2 extends ImageView implements Runnable{
	private Bitmap panpic;
	private Matrix panRotate = new Matrix();// 矩阵
	private int x = 0;//角度变化
	private int sleepMillis = 0;
	/**
	 * ifRotate is static, so each new instance sets it for all instances. Each instance has its own
	 * thread, ended when the view leaves its window.
	 */
	private Thread threads;
	public static boolean ifRotate;
	public static int temp=0;
	public static int getTemp() {
		return temp;
	}
	public void setTemp(int temp) {
		windview2.temp = temp;
		invalidate();
	}
	public Bitmap getPanpic() {
		return panpic;
	}
	public void setPanpic(Bitmap panpic) {
		this.panpic = panpic;
		invalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size equals the fan bitmap, so a black or white skin must be set before the view is
		// measured.
		int width = panpic.getWidth();
		int height = panpic.getHeight();
		setMeasuredDimension(width, height);
	}
	
	public windview2(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_Black) {
			panpic = BitmapFactory.decodeResource(getResources(), R.drawable.windy_fan);
		} else if(AirCtrlDB.mSkinColour == AirCtrlDB.SkinColour.Skin_White) {
			panpic = BitmapFactory.decodeResource(getResources(), R.drawable.windy_fan_w);
		}
		ifRotate=true;
		threads = new Thread(this);
		threads.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		threads.interrupt();// 离开窗口后结束转动线程
	}
	@Override
	protected void onDraw(Canvas canvas) {
		if (panpic != null) {
			// Rotating by -x about the bitmap centre turns the fan counterclockwise when temp is
			// positive.
			panRotate.setRotate(-x,
					panpic.getWidth() / 2,
					panpic.getHeight() / 2);
			canvas.drawBitmap(panpic, panRotate, null);// 画出仪表盘的指针
		}
	}

	@Override
	public void run() {
		try {
			// Stops when ifRotate becomes false or an interrupt reaches sleep. For example, temp
			// 30 from x 350 gives 380, which wraps to 20.
			while (ifRotate) {
				x += temp;// 角度递增
				if (x >= 360)
					x -= 360;
				postInvalidate();
				Thread.sleep(sleepMillis);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	public void startRotate(){
		sleepMillis=50;
	}
	
	public void BitmapRecycle() {
		// After recycling, panpic is null, so onDraw draws nothing.
		if (panpic != null) {
			panpic.recycle();
			panpic = null;
		}
	}
}
