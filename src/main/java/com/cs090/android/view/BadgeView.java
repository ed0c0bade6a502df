/*
 * Styles a TextView as a badge at construction, with white centred text on a red rounded shape,
 * and builds a new shape whenever the background colour changes.
 */
package com.cs090.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small count label on a rounded background; show and hide toggle its visibility.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBadgeBackgroundColor(Color.RED);
	}

	public void setBadgeBackgroundColor(int color) {
		GradientDrawable bg = new GradientDrawable();
		// The corner radius is 8dp, which is 16 pixels at density 2.
		bg.setCornerRadius(getResources().getDisplayMetrics().density * 8);
		bg.setColor(color);
		setBackgroundDrawable(bg);
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// GONE rather than INVISIBLE, so a hidden badge takes no space in its parent's layout.
		setVisibility(GONE);
	}
}
