/*
 * A ViewFlipper that advances every four seconds; callers add the item views as children and then
 * call onItemsChanged to start or stop the cycling.
 */
package com.cs090.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Banner that shows one item view at a time and moves on to the next every few seconds, back to
 * the first after the last; the item views come from a CycleScrollAdapter.
 */
public class CycleScrollView<T> extends ViewFlipper {
	private static final int INTERVAL = 4000;

	public CycleScrollView(Context context) {
		super(context);
		setFlipInterval(INTERVAL);
	}

	public CycleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
	}

	/**
	 * Cycles only when there is more than one item to show.
	 */
	public void onItemsChanged() {
		// With one item or none there is nothing to cycle, so flipping stops; after the last child
		// the flipper goes back to the first.
		if (getChildCount() > 1) {
			startFlipping();
		} else {
			stopFlipping();
		}
	}
}
