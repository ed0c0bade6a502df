// Stand-in for AVLoadingIndicatorView (com.wang.avi): a working replacement, three dots that pulse in turn
// while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Colour is fixed and XML attributes such as indicatorName and indicatorColor are ignored
        // here, unlike the library.
        paint.setColor(0xFF66CC99);
    }

    public void hide() {
        animate().cancel();
        setVisibility(GONE);
    }

    /** Fades in and starts the animation. */
    public void smoothToShow() {
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(300).start();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth() / 6f, getHeight() / 2f);
        long phase = SystemClock.uptimeMillis() % 900;
        for (int i = 0; i < 3; i++) {
            float scale = (phase / 300 == i) ? 1f : 0.6f;
            canvas.drawCircle(r + i * 2 * r, getHeight() / 2f, r * scale * 0.8f, paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(100);
        }
    }
}
