/*
 * Tells whether the current page's scrollable view sits at its top. The view is fetched from the
 * registered container on every isTop call, so switching pages needs only a new
 * setCurrentScrollableContainer call.
 */
package com.cs090.android.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Knows the scrollable view of the page now shown under a ScrollableLayout, and whether that view
 * is at its top.
 */
public class ScrollableHelper {
	private ScrollableContainer mCurrentScrollableContainer;

	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		this.mCurrentScrollableContainer = scrollableContainer;
	}

	/**
	 * True when there is no scrollable view, or when its first row (or its content) is fully in
	 * sight.
	 */
	public boolean isTop() {
		View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
		if (view == null) {
			return true;
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			if (list.getFirstVisiblePosition() != 0) {
				return false;
			}
			View first = list.getChildAt(0);
			// With position 0 in sight, the list counts as at its top only when its first child
			// starts at or below the top padding; no child at all means an empty list, which
			// counts as the top.
			return first == null || first.getTop() >= list.getPaddingTop();
		}
		return !view.canScrollVertically(-1);
	}

	public interface ScrollableContainer {
		View getScrollableView();
	}
}
