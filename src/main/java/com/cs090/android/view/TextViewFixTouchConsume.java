/*
 * onTouchEvent returns only what the link movement reported: super.onTouchEvent runs the movement
 * method, and linkHit is set only by LocalLinkMovementMethod when a ClickableSpan is under the
 * finger. A false return lets the touch go on to the list row.
 */
package com.cs090.android.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text with clickable parts inside a list row: a touch on a link is handled by the link, any
 * other touch is left to the row, so the row stays clickable.
 */
public class TextViewFixTouchConsume extends TextView {
	private boolean linkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cleared before each event, so the event counts as consumed only when this very event hit
		// a link.
		linkHit = false;
		super.onTouchEvent(event);
		return linkHit;
	}

	/**
	 * Link movement that tells a TextViewFixTouchConsume when a link was touched.
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		private static LocalLinkMovementMethod sInstance;

		/**
		 * One shared instance, made lazily on first use, serves every text view.
		 */
		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			Layout layout = widget.getLayout();
			if (layout != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)) {
				// Touch coordinates become layout coordinates by removing the padding and adding
				// the view's own scroll; the line under y and the x within it then give a
				// character offset.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
				ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
				if (links.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						links[0].onClick(widget);
					} else {
						// On down the link's text is selected; onClick fires only on up, for the
						// span found under the finger at that moment.
						Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkHit = true;
					}
					return true;
				}
				Selection.removeSelection(buffer);
			}
			// Touches off a link clear any selection and go to plain Touch handling, which leaves
			// linkHit false.
			return Touch.onTouchEvent(widget, buffer, event);
		}
	}
}
