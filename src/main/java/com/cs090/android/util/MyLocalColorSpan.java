package com.cs090.android.util;

import android.text.style.ForegroundColorSpan;

/**
 * A MyLocalColorSpan changes the color of the text to which it is attached to a
 * given color.
 */


public class MyLocalColorSpan extends ForegroundColorSpan {
	/**
	 * 默认值
	 */
	public static int DEFAULTCOLOR = 0xff6087c4;

	/**
	 * Plain colour span with no keyword attached; keyWords() then returns null.
	 */
	public MyLocalColorSpan(int color) {
		super(color);
	}

	public String mKeyWords;

	/**
	 * Keeps the matched keyword with the span so code can read it back later.
	 */
	public MyLocalColorSpan(int color, String keyWords) {
		super(color);
		mKeyWords = keyWords;
	}
	
	public String keyWords(){
		return mKeyWords;
	}

	protected String toCode() {
		return mKeyWords;
	}

}
