/*
 * Shows the loading drawable and starts the rotate_and_scale animation on it from every
 * constructor, so a spinner runs as soon as the view is created, with no further calls.
 */
package com.cs090.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.cs090.android.R;

public class ProgressView extends ImageView {

	public ProgressView(Context context) {
		super(context);
		this.showImage();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.showImage();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.showImage();
	}
	
	/**
	 * CENTER_INSIDE shrinks the image to fit the bounds but never enlarges it.
	 */
	private void showImage() {
		setScaleType(ScaleType.CENTER_INSIDE);
        setImageResource(R.drawable.dialog_loading);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_and_scale);
        startAnimation(animation);
	}

}
