/*
 * Converts dp to pixels and reads the display size in pixels from the context's resources.
 */
package com.cs090.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel. At density 2.75, 10 dp → 27.5 +
		// 0.5 → 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int GetScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The values follow the current orientation, so width and height swap when the screen
		// rotates.
		return dm.widthPixels;
	}

	public static int GetScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
