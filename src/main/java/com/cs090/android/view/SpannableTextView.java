/*
 * A TextView that, just before drawing, shortens text running past MAXLINE laid-out lines and ends
 * it with a run of dots. The shortened text replaces the view's own text through setText.
 */
package com.cs090.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpannableTextView extends TextView {

    public SpannableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannableTextView(Context context) {
        super(context);
    }

    private final static int[] ATTRS = new int[] {
            android.R.attr.textSize,
            android.R.attr.textColor
    };
    private final static int MAXLINE = 8;

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        Layout layout = getLayout();

        // Cut the text after MAXLINE lines and end it with an ellipsis
        if (layout.getLineCount() > MAXLINE) {

            // Index MAXLINE - 1 is the eighth line, so offset is where the visible part of that
            // line ends.
            int offset = getLayout().getLineVisibleEnd(MAXLINE - 1);

            // The text is cut only if characters remain past that point.
            if (text.length() > offset) {
                // MAXLINE - 1 further characters are dropped to make room for the appended dots.
                // For example, an offset of 200 keeps the first 193 characters.
                text = text.subSequence(0, offset - MAXLINE + 1);
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                sp.append("......");
                this.setText(sp);
            }
        }
        super.onDraw(canvas);
    }

}
