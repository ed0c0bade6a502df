/*
 * The header is hidden by scrolling this whole layout by up to the header's height, which
 * onMeasure stores in maxY, while the pages get that much extra height beneath it.
 * dispatchTouchEvent splits each drag between that scroll and the children. It sends the children
 * a cancel when the layout takes a move, and a new down when it hands the drag back.
 */
package com.cs090.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the page below it
 * scrolls. A drag up first hides the header, then hands the rest of the drag to the current
 * page's scrollable view; a drag down scrolls that view back to its top first, then shows the
 * header again. The pages below the header fill the layout's own height.
 */
public class ScrollableLayout extends LinearLayout {
	private final ScrollableHelper mHelper = new ScrollableHelper();
	private OnScrollListener onScrollListener;
	/**
	 * Header height from the last measure; scrollTo keeps the layout's scroll within 0..maxY.
	 */
	private int maxY;
	private float lastY;
	/**
	 * True while the children have been sent a cancel for the current gesture, so they get none of
	 * its later events.
	 */
	private boolean childCancelled;

	public ScrollableLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * Pull-to-refresh may start only with the header fully shown and the page at its top.
	 */
	public boolean canPtr() {
		return getScrollY() == 0 && mHelper.isTop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View head = getChildCount() > 0 ? getChildAt(0) : null;
		if (head != null) {
			// An UNSPECIFIED height lets the header take its full natural height, whatever space
			// the parent offers.
			measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
			maxY = head.getMeasuredHeight();
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Example: 800 px given and a 200 px header make the layout 1000 px tall, so after
		// scrolling 200 px the pages below still have the full 800 visible px.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			childCancelled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger goes up, i.e. the content should move up.
			int dy = (int) (lastY - y);
			lastY = y;
			int scrollY = getScrollY();
			// Example: at scrollY 150 of 200, a 30 px upward move goes to the layout and scrollTo
			// clamps it to 180; a downward move while the page is not at its top falls through to
			// the page.
			if ((dy > 0 && scrollY < maxY) || (dy < 0 && scrollY > 0 && mHelper.isTop())) {
				scrollBy(0, dy);
				if (!childCancelled) {
					// The page stops following this drag while the header moves.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					childCancelled = true;
				}
				return true;
			}
			if (childCancelled) {
				// The header is done: the page takes the drag over from here.
				MotionEvent down = MotionEvent.obtain(ev);
				down.setAction(MotionEvent.ACTION_DOWN);
				super.dispatchTouchEvent(down);
				down.recycle();
				childCancelled = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The end of a gesture whose children stand cancelled is swallowed, so a drag that
			// moved the header never reaches the page as a tap.
			if (childCancelled) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		// scrollBy also ends up here, so even a large dy cannot push past fully hidden or fully
		// shown; the listener gets the clamped value with maxY.
		int target = Math.max(0, Math.min(y, maxY));
		super.scrollTo(x, target);
		if (onScrollListener != null) {
			onScrollListener.onScroll(target, maxY);
		}
	}

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}
}
