/*
 * Positions are kept as fractions of the view's size and scaled on each draw. Every onDraw
 * advances each dot by its speed and asks for the next animation frame, so the dots keep falling
 * as long as the view is drawn.
 */
package com.cs090.android.view.flake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Random;

/**
 * Falling coins for the check-in popup: gold dots that drop from the top, each at its own speed,
 * and start again from the top when they leave the bottom.
 */
public class FlakeView extends View {
	private static final int COUNT = 20;
	private final float[] xs = new float[COUNT];
	private final float[] ys = new float[COUNT];
	private final float[] speeds = new float[COUNT];
	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlakeView(Context context) {
		super(context);
		paint.setColor(0xFFFFC107);
		for (int i = 0; i < COUNT; i++) {
			xs[i] = random.nextFloat();
			// The starting y lies in -1..0, above the view, so the dots come in at different
			// times.
			ys[i] = -random.nextFloat();
			// Speeds are 0.005 to 0.015 of the height per frame, so a dot crosses the view in
			// about 67 to 200 frames.
			speeds[i] = 0.005f + random.nextFloat() * 0.01f;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = 6 * getResources().getDisplayMetrics().density;
		for (int i = 0; i < COUNT; i++) {
			ys[i] += speeds[i];
			if (ys[i] > 1f) {
				ys[i] = 0f;
				xs[i] = random.nextFloat();
			}
			canvas.drawCircle(xs[i] * getWidth(), ys[i] * getHeight(), radius, paint);
		}
		postInvalidateOnAnimation();
	}
}
