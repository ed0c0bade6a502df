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
        // If either direction is locked, every touch is refused and returns false, so the pager
        // never scrolls, not even in the allowed direction.
        if(!canScrollDown || !canScrollUp) {
            return canScrollDown && canScrollUp;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
       // Returns false while locked, so child views keep receiving the touch events.
       if(!canScrollDown || !canScrollUp) {
            return canScrollDown && canScrollUp;
       }
       return super.onInterceptTouchEvent(ev);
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
