/*
 * 替身（stand-in）：本项目自写的时间滚轮控件库 com.widget.time 的滚动监听接口（原库无处可取）。
 */
package com.widget.time;

public interface OnWheelScrollListener {
	/** 手指开始拖动滚轮 */
	void onScrollingStarted(WheelView wheel);

	/** 拖动结束，当前项已定 */
	void onScrollingFinished(WheelView wheel);
}
