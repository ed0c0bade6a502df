/*
 * Callback that receives a wheel and the index of the clicked item.
 */
package com.cs090.android.view.wheelview;

public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}
