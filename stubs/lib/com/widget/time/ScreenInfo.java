/*
 * 替身（stand-in）：本项目自写的时间滚轮控件库 com.widget.time 的屏幕尺寸工具（原库无处可取）。
 */
package com.widget.time;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenInfo {
	private DisplayMetrics metrics;

	public ScreenInfo(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	/** 屏幕宽度（像素） */
	public int getWidth() {
		return metrics.widthPixels;
	}

	/** 屏幕高度（像素） */
	public int getHeight() {
		return metrics.heightPixels;
	}
}
