/*
 * A ScrollView that takes over a touch gesture only when its own interception logic and a gesture
 * detector both agree. The detector keeps a flag that drops to false as soon as a drag is more
 * horizontal than vertical. A separate switch can make the view ignore its own touch events.
 */
package com.cs090.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ScrollViewForMainMenu extends ScrollView {
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    View.OnTouchListener mGestureListener;

    private boolean canScroll = true;

    public ScrollViewForMainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // A lifted finger ends the gesture, so the flag is reset and the next gesture is judged
        // afresh.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            canScroll = true;
        }


        // Interception needs both results to be true; any horizontal gesture makes the detector
        // return false.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    // Lets the scroll view intercept only gestures that are at least as vertical as horizontal
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // The flag latches for the rest of a gesture. For example, distanceX 10 and distanceY
            // 4 set it to false, and later vertical moves cannot turn it back on before ACTION_UP.
            // Equal distances count as vertical.
            if (canScroll) {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                } else {
                    canScroll = false;
                }
            }
            return canScroll;
        }
    }


    private boolean isMenuScroll;

    public void setIsMenuScroll(boolean isMenuScroll) {
        this.isMenuScroll = isMenuScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the menu-scroll switch is on, every touch event is refused here, so the view never
        // scrolls itself from touch.
        return isMenuScroll ? false : super.onTouchEvent(ev);
    }
}
