/*
 * Turns ViewPager's horizontal paging into vertical paging in two halves: the page transformer
 * moves each page from its horizontal slot to a vertical one, and each touch event has its
 * coordinates swapped before ViewPager sees it. canScroll is replaced so that a page which can
 * still scroll vertically keeps the drag.
 */
package com.cs090.android.view.vertical;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that pages up and down: pages are laid on top of each other by a page transformer,
 * and touches reach the pager with x and y swapped, so a vertical swipe turns the page. The up
 * and down arrow keys page with pageUp and pageDown.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOverScrollMode(OVER_SCROLL_NEVER);
		// Drawing order is reversed (true); the transformer gets position -1 for the page above, 0
		// for the current page and 1 for the page below.
		setPageTransformer(true, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				// Cancels the horizontal slide and moves the page by the same share of its height.
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		});
	}

	/**
	 * The event with x mapped onto y and y onto x, scaled to this view's sides.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			// The new x is the old y's share of the height spread over the width: on a 1080 x 1920
			// view, a touch at (0, 480) becomes (270, 0).
			ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// A second swap restores the original coordinates, so children that get this event after
		// interception see it unchanged.
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	/**
	 * The pager checks whether the page in sight, or a view in it, can scroll along the drag
	 * before taking the drag; the drag here is vertical.
	 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View page = getChildAt(i);
			// Only the page whose left edge equals the pager's scroll is the page in sight. dx
			// comes from the swapped event, so a finger moving down gives a positive dx, and the
			// check is whether the page can scroll up (-1).
			if (page.getLeft() == getScrollX() && canScrollVertically(page, -dx)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Depth-first search: true if the view or any descendant can scroll that way, so a scrollable
	 * view nested deep inside a page also keeps the drag.
	 */
	private static boolean canScrollVertically(View v, int direction) {
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (canScrollVertically(group.getChildAt(i), direction)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
				return pageUp();
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				return pageDown();
			}
		}
		return super.executeKeyEvent(event);
	}

	boolean pageUp() {
		int current = getCurrentItem();
		if (current > 0) {
			setCurrentItem(current - 1, true);
			return true;
		}
		return false;
	}

	boolean pageDown() {
		int current = getCurrentItem();
		// With no adapter, or on the last page, there is nothing below, and false leaves the key
		// unhandled.
		if (getAdapter() != null && current < getAdapter().getCount() - 1) {
			setCurrentItem(current + 1, true);
			return true;
		}
		return false;
	}

	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}
}
