/*
 * Returns this builder from its appends so styled text can be chained; the spanned append is a
 * plain append followed by setSpan over the new text.
 */
package com.cs090.android.view;

import android.text.SpannableStringBuilder;

/**
 * SpannableStringBuilder whose append of a text with a span works on every Android version, and
 * whose appends return this builder.
 */
public class SpannableStringBuilderAllVer extends SpannableStringBuilder {

	public SpannableStringBuilderAllVer(CharSequence text) {
		super(text);
	}

	@Override
	public SpannableStringBuilderAllVer append(CharSequence text) {
		super.append(text);
		return this;
	}

	/**
	 * Appends text and marks it with the span what, e.g. a clickable name.
	 */
	@Override
	public SpannableStringBuilderAllVer append(CharSequence text, Object what, int flags) {
		int start = length();
		super.append(text);
		// The span covers exactly the appended text, from the old length to the new: appending
		// "Tom" to 5 characters spans 5..8.
		setSpan(what, start, length(), flags);
		return this;
	}
}
