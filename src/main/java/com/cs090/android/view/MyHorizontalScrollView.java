/*
 * Declares a HorizontalScrollView subclass with only the two standard constructors and a callback
 * type that takes a view and an int position.
 */
package com.cs090.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip of items; a tapped item is reported with its position through
 * OnItemClickListener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public MyHorizontalScrollView(Context context) {
		super(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnItemClickListener {
		void onClick(View view, int pos);
	}
}
