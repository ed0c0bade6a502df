/*
 * TextView that draws a filled triangle on top of its text when isDraw(true) is set. The triangle
 * points upward, centred at the bottom edge, and its size follows the view's height.
 */
package com.cs090.android.activity.gq.fragment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 供求首页分类名：展开该分类的二级栏目时，isDraw(true) 在文字底部画一个向上的小三角，指向展开的面板。
 */
public class MyTextView extends TextView {
	private boolean isDraw;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public MyTextView(Context context) {
		super(context);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The triangle colour is fixed; only its visibility changes.
		paint.setColor(Color.parseColor("#EEEEEE"));
		paint.setStyle(Paint.Style.FILL);
	}

	public void isDraw(boolean isDraw) {
		this.isDraw = isDraw;
		// Forces onDraw to run again so the change shows at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn after the text, so the triangle sits over it.
		super.onDraw(canvas);
		if (isDraw) {
			// Half-width and height are both a quarter of the view's height. For a 100x40 view the
			// points are (40,40), (50,30) and (60,40).
			float half = getHeight() / 4f;
			float cx = getWidth() / 2f;
			float bottom = getHeight();
			path.reset();
			path.moveTo(cx - half, bottom);
			path.lineTo(cx, bottom - half);
			path.lineTo(cx + half, bottom);
			path.close();
			canvas.drawPath(path, paint);
		}
	}
}
