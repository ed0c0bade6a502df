/*
 * Tracks one drag at a time. ACTION_DOWN records the start point, and the first move past the
 * touch slop along an enabled axis locks that axis. Each later move translates every child, and
 * release snaps them to shown, hidden or back to the start position. Each axis keeps its own
 * offset, so a horizontal hide and a vertical hide are remembered separately. Both slides stay off
 * until their setters turn them on.
 */
package com.cs090.android.activity.live.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The gesture layer over the live video that holds the controls. With horizontal sliding open, a
 * swipe to the right moves the controls off the screen (completeRight) and a swipe to the left
 * brings them back (completeLeft); vertical sliding does the same downwards (completeBottom) and
 * upwards (completeTop). A swipe shorter than a quarter of the layer springs back. Taps still
 * reach the controls, since only a drag is taken over.
 */
public class ScrollMenu extends RelativeLayout {
	private static final int NONE = 0;
	private static final int HORIZONTAL = 1;
	private static final int VERTICAL = 2;
	private static final int SETTLE_TIME = 200;

	private boolean openHorizontalSlide;
	private boolean openVerticalSlide;
	private OnScrollCompleteListener onScrollCompleteListener;
	/**
	 * The system touch slop in pixels. Movement up to this distance still counts as a tap for the
	 * children.
	 */
	private final int touchSlop;
	private float downX;
	private float downY;
	/**
	 * The axis value also indexes offsets, so slot 0 (NONE) is never written.
	 */
	private int dragAxis = NONE;
	/** How far the controls are moved along each axis: 0 shown, the layer's width or height hidden. */
	private final float[] offsets = new float[3];
	/**
	 * The offset of the locked axis when the drag began. Both the live position and the
	 * quarter-size test are measured from it.
	 */
	private float startOffset;

	public ScrollMenu(Context context) {
		this(context, null);
	}

	public ScrollMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOpenHorizontalSlide(boolean openHorizontalSlide) {
		this.openHorizontalSlide = openHorizontalSlide;
	}

	public void setOpenVerticalSlide(boolean openVerticalSlide) {
		this.openVerticalSlide = openVerticalSlide;
	}

	public void setOnScrollCompleteListener(OnScrollCompleteListener onScrollCompleteListener) {
		this.onScrollCompleteListener = onScrollCompleteListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				down(ev);
				// The layer never intercepts on down, so a tap still reaches the child under the
				// finger.
				return false;
			case MotionEvent.ACTION_MOVE:
				// Once a drag is locked this returns true, which takes the rest of the gesture
				// away from the child and routes it to onTouchEvent.
				return startDrag(ev);
			default:
				return dragAxis != NONE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				down(ev);
				// Claims the gesture when no child did, so the following moves arrive here.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (startDrag(ev)) {
					float delta = dragAxis == HORIZONTAL ? ev.getX() - downX : ev.getY() - downY;
					// The offset is clamped to 0..size. For example, with a width of 1080 and a
					// start offset of 0, a finger 1200 px to the right gives 1080 and one 50 px to
					// the left gives 0.
					moveTo(Math.max(0, Math.min(size(), startOffset + delta)));
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragAxis != NONE) {
					settle();
				}
				// Cleared after every up or cancel, so a later release without a locked drag never
				// settles again.
				dragAxis = NONE;
				return true;
			default:
				return true;
		}
	}

	private void down(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragAxis = NONE;
	}

	/** Takes the gesture over once it moves past the touch slop along an open direction. */
	private boolean startDrag(MotionEvent ev) {
		if (dragAxis != NONE) {
			return true;
		}
		float dx = Math.abs(ev.getX() - downX);
		float dy = Math.abs(ev.getY() - downY);
		// Equal movement on both axes locks neither axis, and the test runs again on the next
		// move.
		if (openHorizontalSlide && dx > touchSlop && dx > dy) {
			dragAxis = HORIZONTAL;
		} else if (openVerticalSlide && dy > touchSlop && dy > dx) {
			dragAxis = VERTICAL;
		} else {
			return false;
		}
		startOffset = offsets[dragAxis];
		return true;
	}

	private int size() {
		return dragAxis == VERTICAL ? getHeight() : getWidth();
	}

	private void moveTo(float offset) {
		offsets[dragAxis] = offset;
		for (int i = 0; i < getChildCount(); i++) {
			if (dragAxis == VERTICAL) {
				getChildAt(i).setTranslationY(offset);
			} else {
				getChildAt(i).setTranslationX(offset);
			}
		}
	}

	private void settle() {
		float delta = offsets[dragAxis] - startOffset;
		// Example with a width of 1080: the limit is 270. A drag from 0 to 300 hides (target 1080,
		// completeRight). A drag from 0 to 200 springs back to 0 with no callback. A drag from
		// 1080 back to 700 shows (target 0, completeLeft).
		float limit = size() / 4f;
		boolean hide = delta > limit;
		boolean show = delta < -limit;
		float target = hide ? size() : show ? 0 : startOffset;
		// Stored immediately rather than when the animation ends, so a drag that starts
		// mid-animation measures from the target.
		offsets[dragAxis] = target;
		for (int i = 0; i < getChildCount(); i++) {
			if (dragAxis == VERTICAL) {
				getChildAt(i).animate().translationY(target).setDuration(SETTLE_TIME).start();
			} else {
				getChildAt(i).animate().translationX(target).setDuration(SETTLE_TIME).start();
			}
		}
		// A spring-back notifies nobody.
		if (onScrollCompleteListener == null || !(hide || show)) {
			return;
		}
		if (dragAxis == HORIZONTAL) {
			if (hide) {
				onScrollCompleteListener.completeRight();
			} else {
				onScrollCompleteListener.completeLeft();
			}
		} else {
			if (hide) {
				onScrollCompleteListener.completeBottom();
			} else {
				onScrollCompleteListener.completeTop();
			}
		}
	}

	public interface OnScrollCompleteListener {
		void completeTop();

		void completeBottom();

		void completeRight();

		void completeLeft();
	}
}
