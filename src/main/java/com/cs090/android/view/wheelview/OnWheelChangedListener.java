/*
 * Callback that receives a wheel with its old and new values.
 */
package com.cs090.android.view.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
