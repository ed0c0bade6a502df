/*
 * Sees every touch before the view tree does. A press within 20 dp of the left edge arms a swipe.
 * A release more than a third of the screen width to the right of the press finishes the activity
 * and consumes that event. Every other event, and every event while the swipe is disabled, passes
 * on unchanged.
 */
package com.cs090.android.baseactivities;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

/**
 * 所有界面的基类：右滑返回。从屏幕左边缘开始、向右滑过屏宽三分之一的手势关闭当前界面；
 * 不需要的界面用 setSwipeBackEnable(false) 关掉。
 */
public class UIActivity extends FragmentActivity {

	private boolean swipeBackEnable = true;
	private boolean swiping;
	private float downX;

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeBackEnable) {
			// 20 dp converted to pixels: at a density of 3 the edge zone is 60 px wide.
			float edge = 20 * getResources().getDisplayMetrics().density;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				swiping = downX <= edge;
				break;
			case MotionEvent.ACTION_UP:
				// Example: with a width of 1080 the threshold is 360 px; a press at x 30 and a
				// release at x 400 move 370 px, so the activity closes.
				if (swiping && ev.getX() - downX > getResources().getDisplayMetrics().widthPixels / 3f) {
					swiping = false;
					finish();
					return true;
				}
				swiping = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				swiping = false;
				break;
			default:
				break;
			}
		}
		// Move events are never consumed here, so content still scrolls while the finger is
		// swiping.
		return super.dispatchTouchEvent(ev);
	}
}
