package com.talveren.smart.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.talveren.smart.AirCtrlDB.AirCtrlDB;
import com.talveren.smart.R;

import java.io.Serializable;

/**
 * Rotates panpic about its centre by -x degrees, with a background thread started in the
 * constructor and ended when the view leaves its window.
 */
public class windview extends View implements Runnable,Serializable {
	private Bitmap panpic;
	private Matrix panRotate = new Matrix();// 矩阵
	private int x = 0;//角度变化
	private int sleepMillis = 0;
	private boolean ifRotate = false;
	private Thread rotateThread;
	public static int temp=0;
	public Bitmap getPanpic() {
		return panpic;
	}

	public void setPanpic() {
		if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_Black) {
			panpic = ((BitmapDrawable) getResources().getDrawable(R.drawable.tab_speed)).getBitmap();
		}else if (AirCtrlDB.mSkinColour==AirCtrlDB.SkinColour.Skin_White) {
			panpic = ((BitmapDrawable) getResources().getDrawable(R.drawable.tab_speed_w)).getBitmap();
		}
		
		invalidate();
	}

	public windview(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateThread = new Thread(this);
		rotateThread.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		rotateThread.interrupt();// 离开窗口后结束转动线程
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// panpic stays null until setPanpic runs, and also when the skin is neither black nor
		// white.
		panRotate.setRotate(-x,
				panpic.getWidth() / 2,
				panpic.getHeight() / 2);
		canvas.drawBitmap(panpic, panRotate, null);// 画出仪表盘的指针
	}

	@Override
	public void run() {
		try {
			while (true) {
				if(ifRotate){
				// temp is static and shared by all instances. At temp 10 and a 50 ms sleep, x
				// moves 200 degrees per second.
				x += temp;// 角度递增
				if (x >= 360)
					x -= 360;
				postInvalidate();}
				// sleepMillis is 0 until startRotate sets 50, and the loop keeps running while
				// ifRotate is false.
				Thread.sleep(sleepMillis);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
	public void startRotate(){
		ifRotate=true;
		sleepMillis=50;
	}
	public void stopRotate(){
		ifRotate=false;
		
	}
}
