/*
 * 替身（stand-in）：本项目自写的时间滚轮控件库 com.widget.time 的滚轮（原库无处可取）。
 * 只画当前项（带标签）和上下相邻项，竖直拖动一行换一项，循环时首尾相接；无惯性滑动。
 */
package com.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
	/** 文字大小（像素） */
	public int TEXT_SIZE = 24;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float dragged;// 未满一行的拖动距离
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 选中第 index 项；循环时越界会首尾相接，否则越界不变 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	private int getRowHeight() {
		return TEXT_SIZE * 3 / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = resolveSize(TEXT_SIZE * 4, widthMeasureSpec);
		int height = resolveSize(getRowHeight() * 3, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TEXT_SIZE);
		for (int i = -1; i <= 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (i == 0) {
				paint.setColor(Color.BLACK);
				if (label != null) {
					text = text + " " + label;
				}
			} else {
				paint.setColor(Color.GRAY);
			}
			float y = centerY + i * getRowHeight() + TEXT_SIZE / 3f + dragged;
			canvas.drawText(text, centerX, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragged += event.getY() - lastY;
			lastY = event.getY();
			if (!scrolling && Math.abs(dragged) >= getRowHeight() / 2f) {
				scrolling = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			// 向下拖出一行 = 上一项，向上 = 下一项
			int rows = (int) (dragged / getRowHeight());
			if (rows != 0) {
				int before = currentItem;
				setCurrentItem(currentItem - rows);
				dragged = currentItem != before ? dragged - rows * getRowHeight() : 0;
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手时拖过半行就再走一项
			if (Math.abs(dragged) >= getRowHeight() / 2f) {
				setCurrentItem(currentItem - (dragged > 0 ? 1 : -1));
			}
			dragged = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					l.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
