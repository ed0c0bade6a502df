/*
 * InputFilter that keeps an edit only when the full resulting text parses as a float within [min,
 * max].
 */
package com.cs090.android.activity.gq.newgq;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only if the whole text after it is a number within [min, max]; the price field
 * of the publish form uses it. Clearing the field is allowed; other text that is not a number,
 * such as ".", is refused.
 */
public class InputFilterMinMax implements InputFilter {
	private float min, max;

	public InputFilterMinMax(float min, float max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Builds the text as it would be after the edit. With dest "12" and "3" typed at the end,
		// result is "123", which a max of 100 refuses.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length()).toString();
		// deleting everything is always allowed
		if (result.length() == 0) {
			return null;
		}
		try {
			float input = Float.parseFloat(result);
			if (input >= min && input <= max) {
				return null;
			}
		} catch (NumberFormatException e) {
			// not a number
		}
		// Returning "" drops the typed text and keeps the field as it was; null keeps the edit.
		// Every intermediate text must be in range, so with min 5 the first "1" of "15" is
		// refused.
		return "";
	}
}
