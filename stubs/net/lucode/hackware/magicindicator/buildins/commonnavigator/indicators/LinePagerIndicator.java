// Stand-in for MagicIndicator's LinePagerIndicator: a working replacement, a line under the current title that
// slides with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final float lineHeight;
    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colors;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, List<View> titleViews) {
        // An empty list throws at get(0) in this stub, while MagicIndicator's indicator returns
        // without drawing.
        int i = Math.max(0, Math.min(position, titleViews.size() - 1));
        int next = Math.min(i + 1, titleViews.size() - 1);
        float[] a = span(titleViews.get(i));
        float[] b = span(titleViews.get(next));
        line.set(a[0] + (b[0] - a[0]) * positionOffset, getHeight() - lineHeight,
                a[1] + (b[1] - a[1]) * positionOffset, getHeight());
        // Colour jumps per page here; MagicIndicator blends the current and next colours by
        // positionOffset.
        if (colors != null && !colors.isEmpty()) {
            paint.setColor(colors.get(i % colors.size()));
        }
        invalidate();
    }

    private float[] span(View title) {
        float left = title.getLeft();
        float right = title.getRight();
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            float width = text.getPaint().measureText(text.getText().toString());
            float center = (left + right) / 2;
            left = center - width / 2;
            right = center + width / 2;
        }
        return new float[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(line, paint);
    }
}
