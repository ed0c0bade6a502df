/*
 * Each addFavor call adds a new circle view, picks its colour and sideways drift from the shared
 * Random, and animates it. The view removes itself when its animation ends, so only hearts still
 * in flight remain as children.
 */
package com.cs090.android.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Random;

/**
 * Layer over the live video where each like floats a small coloured heart from the bottom
 * up; it drifts sideways, fades out and is removed.
 */
public class TCHeartLayout extends RelativeLayout {
	private static final int[] COLORS = { 0xFFFF5A5F, 0xFFFFB400, 0xFF00A699, 0xFF7B0099, 0xFF3399FF };
	private final Random random = new Random();

	public TCHeartLayout(Context context) {
		super(context);
	}

	public TCHeartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addFavor() {
		// A heart is 24 dp square, e.g. 72 px at density 3.
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(COLORS[random.nextInt(COLORS.length)]);
		final View heart = new View(getContext());
		heart.setBackgroundDrawable(shape);
		LayoutParams lp = new LayoutParams(size, size);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		addView(heart, lp);
		// The climb is the layout's height less one heart, but at least one heart: 1000 px and 72
		// px give 928 px.
		int rise = Math.max(getHeight() - size, size);
		// The sideways drift is up to two heart sizes either way, since nextFloat() - 0.5 lies in
		// -0.5..0.5.
		heart.animate().translationY(-rise).translationX((random.nextFloat() - 0.5f) * size * 4)
				.alpha(0f).setDuration(2500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// Posting defers the removal to a later pass of the main loop, after the
						// animation callback has returned.
						post(new Runnable() {
							@Override
							public void run() {
								removeView(heart);
							}
						});
					}
				}).start();
	}
}
