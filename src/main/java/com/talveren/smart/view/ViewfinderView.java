/*
 * Draws a square scan frame centred over the camera preview, sized at two thirds of the view's
 * shorter side. The area outside it is dimmed, the frame has a 2-pixel outline, and a thin line
 * crosses its middle. The frame is recomputed from the current size on every draw, and one Paint
 * is reused, with its style and colour reset before each part.
 */
package com.talveren.smart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talveren.smart.R;

/**
 * 扫描框：盖在相机预览上，框外半透明遮罩，框线和中间的红色扫描线（二维码扫描界面）
 */
public class ViewfinderView extends View {

	private final Paint paint = new Paint();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// For a 1080×1920 view the side is 720, giving the frame left 180, top 600, right 900,
		// bottom 1320.
		int side = Math.min(width, height) * 2 / 3;
		Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

		// 框外遮罩
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_mask));
		// Four bands (top, left, right, bottom) cover everything outside the frame without
		// overlapping.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		// 框线
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(getResources().getColor(R.color.viewfinder_frame));
		canvas.drawRect(frame, paint);
		// 扫描线
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(getResources().getColor(R.color.viewfinder_laser));
		// The line is three pixels tall (centerY−1 to centerY+2) and inset 2 pixels on each side
		// to stay inside the outline.
		canvas.drawRect(frame.left + 2, frame.centerY() - 1, frame.right - 2, frame.centerY() + 2, paint);
	}
}
