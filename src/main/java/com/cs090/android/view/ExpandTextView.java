/*
 * Folding is done only with setMaxLines: the constructor sets three lines, and expandOrColl flips
 * a flag to switch between that limit and no limit.
 */
package com.cs090.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text that starts folded to a few lines; expandOrColl switches between folded and full.
 */
public class ExpandTextView extends TextView {
	private static final int COLLAPSED_LINES = 3;
	private boolean expanded;

	public ExpandTextView(Context context) {
		this(context, null);
	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMaxLines(COLLAPSED_LINES);
	}

	public void expandOrColl() {
		expanded = !expanded;
		// Integer.MAX_VALUE lifts the line limit entirely.
		setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
	}
}
