/*
 * Draws the adapter's row views itself instead of holding them as children: each row is measured,
 * laid out and drawn onto the canvas at its slot around the middle band, shifted by offset. Touch
 * moves add to offset, and each time it passes half a row the current item steps by one while
 * offset drops by a row. Rows are fetched once and kept in itemViews until a new adapter is set.
 */
package com.cs090.android.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.cs090.android.view.wheelview.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker wheel: shows visibleItems rows of its adapter with the current item in the middle band.
 * Dragging moves the rows; each time a row passes the middle by more than half a row it becomes
 * the current item and the changing listeners hear of it. Scrolling listeners hear when a drag
 * starts and when it ends, after the rows have settled on the current item.
 */
public class WheelView extends View {
	private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
	private WheelViewAdapter viewAdapter;
	/**
	 * Index of the row drawn in the middle band; setCurrentItem keeps it within the adapter's
	 * items.
	 */
	private int currentItem;
	private int visibleItems = 5;
	/** Pixels the rows are moved up from their rest place, within half a row. */
	private int offset;
	private float lastY;
	/**
	 * True from the first move of a drag until its up or cancel, so start and finish are each
	 * reported once per drag.
	 */
	private boolean isScrollingPerformed;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final SparseArray<View> itemViews = new SparseArray<View>();
	/**
	 * Parent handed to the adapter when rows are inflated; WheelView itself never adds rows to it.
	 */
	private final LinearLayout itemsParent;
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		offset = 0;
		// Re-applies the current index so it is clamped to the new adapter's count; with an empty
		// adapter it stays as it was.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Makes index (kept within the items) the current item, telling the changing listeners when
	 * it differs from the old one.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Example: index 12 with 10 items becomes 9, and -3 becomes 0.
		index = Math.max(0, Math.min(index, count - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemHeight() {
		if (getHeight() > 0) {
			// Before layout, with height 0, the 40 dp default is used; after layout the rows split
			// the height evenly, e.g. 500 px and 5 rows give 100 px.
			return getHeight() / visibleItems;
		}
		return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Without an exact height the wheel asks for visibleItems default rows, e.g. 5 x 40 dp,
		// and an AT_MOST limit then caps that.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density) * visibleItems;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null) {
			return;
		}
		int itemHeight = getItemHeight();
		int width = getWidth();
		int centerTop = (getHeight() - itemHeight) / 2;
		// One extra row beyond half the visible count is drawn on each side, so rows shifted in by
		// offset are already there: 5 visible items draw current-3 through current+3.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= viewAdapter.getItemsCount()) {
				continue;
			}
			View item = itemViews.get(i);
			if (item == null) {
				// Each row is made once, so text sizes set on it later stay.
				item = viewAdapter.getItem(i, null, itemsParent);
				itemViews.put(i, item);
			}
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, itemHeight);
			canvas.save();
			// A row's top is the band's top plus its distance in rows, less offset: 100 px rows in
			// 500 px put the band at 200 and row current+1 at 300 - offset.
			canvas.translate(0, centerTop + (i - currentItem) * itemHeight - offset);
			item.draw(canvas);
			canvas.restore();
		}
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, width, centerTop + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return true;
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			if (getParent() != null) {
				// Keeps parents such as scroll views from taking the drag once it has started on
				// the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			offset += (int) (lastY - y);
			lastY = y;
			int itemHeight = getItemHeight();
			int last = viewAdapter.getItemsCount() - 1;
			// Example with 100 px rows and offset 170: 170 > 50 steps to the next item and leaves
			// 70, a second step leaves -30; each step tells the changing listeners.
			while (offset > itemHeight / 2 && currentItem < last) {
				offset -= itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (offset < -itemHeight / 2 && currentItem > 0) {
				offset += itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// At the first or last item the loops stop stepping, so this clamp caps the overshoot
			// at half a row.
			offset = Math.max(-itemHeight / 2, Math.min(offset, itemHeight / 2));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// offset returns to 0 at once, so the current item sits exactly in the band when
			// onScrollingFinished runs.
			offset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
