/*
 * Reorders a GridView by long-press drag. The long press snapshots the pressed cell and hands its
 * position to the DragAdapter. While the drag lasts, onTouchEvent consumes every event and has the
 * adapter exchange the held item with the cell under the finger, and dispatchDraw paints the
 * snapshot there. Cells below fixedPostionLength can neither be lifted nor displaced.
 */
package com.cs090.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cs090.android.activity.adapter.DragAdapter;

/**
 * Grid of the user's forums that is reordered by dragging: a long press on a forum past the
 * fixed ones lifts it, it follows the finger, and each cell it passes over takes it in, the
 * others shifting. Works with a DragAdapter.
 */
public class DragGrid extends GridView implements AdapterView.OnItemLongClickListener {
	private int fixedPostionLength;
	private IDragListenner iDragListenner;
	/**
	 * INVALID_POSITION when no drag is in progress; otherwise the cell the held item now occupies.
	 */
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragBitmap;
	/**
	 * The last finger position and the point within the lifted cell where it was grabbed, so the
	 * snapshot keeps the same grab point as it moves.
	 */
	private int offsetX, offsetY, touchX, touchY;
	private final Paint paint = new Paint();

	public DragGrid(Context context) {
		super(context);
		setOnItemLongClickListener(this);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	public void setFixedPostionLength(int fixedPostionLength) {
		this.fixedPostionLength = fixedPostionLength;
	}

	public void setiDragListenner(IDragListenner iDragListenner) {
		this.iDragListenner = iDragListenner;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The long-press callback receives no coordinates, so the down position is recorded here
		// and in onTouchEvent for onItemLongClick to use.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < fixedPostionLength) {
			return false;
		}
		dragPosition = position;
		view.setDrawingCacheEnabled(true);
		Bitmap cache = view.getDrawingCache();
		// The drawing cache is freed when it is disabled on the next line, so it is copied first.
		// A cell that gives no cache is dragged without a picture.
		dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
		view.setDrawingCacheEnabled(false);
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		// Stops a scrolling parent from taking over the gesture while the item is dragged.
		getParent().requestDisallowInterceptTouchEvent(true);
		((DragAdapter) getAdapter()).setHoldPosition(position);
		if (iDragListenner != null) {
			iDragListenner.onDragStart();
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = (int) ev.getX();
			touchY = (int) ev.getY();
		}
		// Outside a drag the grid handles events normally. During a drag, events never reach
		// GridView, so the grid does not scroll under the finger.
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition(touchX, touchY);
			// With two fixed cells and the hold at 4, moving over cell 3 exchanges 4 and 3 and
			// moves the hold to 3. Over cell 1 or a gap, nothing changes.
			if (position != INVALID_POSITION && position >= fixedPostionLength && position != dragPosition) {
				((DragAdapter) getAdapter()).exchange(dragPosition, position);
				dragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			dragBitmap = null;
			((DragAdapter) getAdapter()).setHoldPosition(INVALID_POSITION);
			// Ends the grid's own pending press, so the drop is not taken for a click.
			super.onTouchEvent(MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(),
					MotionEvent.ACTION_CANCEL, ev.getX(), ev.getY(), 0));
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			// Drawn after the children, so the snapshot floats above the grid.
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, paint);
		}
	}

	public interface IDragListenner {
		void onDragStart();
	}
}
