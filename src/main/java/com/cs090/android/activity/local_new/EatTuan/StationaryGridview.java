/*
 * Grid measured with an almost unbounded height, so it reports the full height of all its rows and
 * never scrolls by itself.
 */
package com.cs090.android.activity.local_new.EatTuan;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that shows all its rows at full height instead of scrolling, for grids placed
 * inside a scroll view.
 */
public class StationaryGridview extends GridView {

    public StationaryGridview(Context context) {
        super(context);
    }

    public StationaryGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationaryGridview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec can hold, since its
     * top two bits carry the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size AT_MOST can carry lets the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec changes; the parent's width spec passes through, so the columns
        // still fit the given width.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
