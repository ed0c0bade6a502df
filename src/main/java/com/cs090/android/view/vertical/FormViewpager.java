package com.cs090.android.view.vertical;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Vertical pager whose paging can be switched off for each direction.
 */
public class FormViewpager extends VerticalViewPager {
    private float mInitialMotionY;
    private boolean canScrollUp = true;

    public boolean isCanScrollUp() {
        return canScrollUp;
    }

    public void setCanScrollUp(boolean canScrollUp) {
        Log.i("TAG","setCanScrollUp" + canScrollUp);
        this.canScrollUp = canScrollUp;
    }

    public boolean isCanScrollDown() {
        return canScrollDown;
    }

    public void setCanScrollDown(boolean canScrollDown) {
        Log.i("TAG","setCanScrollDown" + canScrollDown);
        this.canScrollDown = canScrollDown;
    }

    private float mLastMotionY;
    private boolean canScrollDown = true;

    public FormViewpager(Context context) {
        super(context);
    }

    public FormViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.i("TAG","onTouchEvent");
        // A move towards a locked direction is refused and returns false; lifting the finger
        // after such a move cancels the drag, so the pager stays on its page.
        if(!isDirectionAllowed(ev)) {
            if(ev.getActionMasked() == MotionEvent.ACTION_UP) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                return super.onTouchEvent(ev);
            }
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
       // Returns false for a locked direction, so child views keep receiving the touch events.
       if(!isDirectionAllowed(ev)) {
            return false;
       }
       return super.onInterceptTouchEvent(ev);
    }

    /**
     * Finger moving up goes to the next page, which canScrollUp allows; finger moving down goes
     * to the previous page, which canScrollDown allows.
     */
    private boolean isDirectionAllowed(MotionEvent ev) {
        int action = ev.getActionMasked();
        if(action == MotionEvent.ACTION_DOWN) {
            mInitialMotionY = ev.getY();
        }
        if(canScrollDown && canScrollUp) {
            return true;
        }
        if(!canScrollDown && !canScrollUp) {
            return false;
        }
        if(action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mInitialMotionY;
            return !(dy < 0 && !canScrollUp) && !(dy > 0 && !canScrollDown);
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    boolean pageUp() {
        // Page-up through the keyboard or arrow keys is refused while upward scrolling is locked.
        return canScrollUp && super.pageUp();
    }

    @Override
    boolean pageDown() {
        // Page-down is refused while downward scrolling is locked.
        return canScrollDown && super.pageDown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sets both directions at once; false locks all paging.
     */
    public void setCanScroll(boolean canScoll) {
        this.canScrollDown = canScoll;
        this.canScrollUp = canScoll;
    }
}
