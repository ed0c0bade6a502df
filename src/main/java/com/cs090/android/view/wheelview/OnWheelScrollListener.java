/*
 * Callback pair reporting when a wheel starts and stops scrolling.
 */
package com.cs090.android.view.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
