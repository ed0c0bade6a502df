/*
 * An abstract touch listener for a TextView. When a finger lifts over the right compound drawable,
 * it passes the event to onDrawableTouch, which subclasses implement. It only looks at the x
 * coordinate.
 */
package com.cs090.android.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 点中输入框右侧图标（如清除按钮）时回调 onDrawableTouch；其它位置的触摸照常交给输入框。
 */
public abstract class RightDrawableOnTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP is checked, so the callback runs once per tap and not on press or move.
		if (v instanceof TextView && event.getAction() == MotionEvent.ACTION_UP) {
			TextView tv = (TextView) v;
			// Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right,
			// bottom).
			Drawable right = tv.getCompoundDrawables()[2];
			// The hit zone starts at width − paddingRight − icon width. With width 400, padding 10
			// and a 40 px icon, x ≥ 350 counts.
			if (right != null && event.getX() >= tv.getWidth() - tv.getPaddingRight() - right.getBounds().width()) {
				return onDrawableTouch(event);
			}
		}
		// Returning false lets the TextView handle the touch normally, for example to move the
		// cursor.
		return false;
	}

	public abstract boolean onDrawableTouch(MotionEvent event);
}
