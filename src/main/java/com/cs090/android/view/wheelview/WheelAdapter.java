/*
 * Supplies wheel items as strings by index, with their count and maximum length.
 */
package com.cs090.android.view.wheelview;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
