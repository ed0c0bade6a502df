/*
 * Wraps both ViewPager touch entry points in a catch for IllegalArgumentException, so a failed
 * gesture is dropped instead of crashing the app.
 */
package com.cs090.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager for zoomable pictures: a pinch that ends with a stray pointer makes ViewPager throw
 * IllegalArgumentException, which is swallowed here so the gesture is just not intercepted.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false lets the child, such as a zooming image, keep receiving the gesture.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// The failed event is reported as not handled.
			return false;
		}
	}
}
