package com.cs090.android.util;

import android.graphics.drawable.Drawable;

import com.cs090.android.Cs090Application;

//Drawable工具
public class DrawableTool {
	
	public static int sEmojiNormal = 30;
	public static int sEmojiMonkey = 70;

	/**
	 * The isMonkey flag is ignored; every drawable becomes a square whose side is
	 * Cs090Application.emoji_text_size.
	 */
	public static void zoomDrwable(Drawable drawable, boolean isMonkey) {
		int width = Cs090Application.emoji_text_size;
		drawable.setBounds(0, 0, width, width); //这里设置图片的大小
	}
}
