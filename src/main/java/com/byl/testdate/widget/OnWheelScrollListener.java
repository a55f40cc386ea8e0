/*
 * Callbacks WheelView fires once when a drag begins and once when it ends.
 */
package com.byl.testdate.widget;

/**
 * 滚轮开始和停止滚动的通知
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
