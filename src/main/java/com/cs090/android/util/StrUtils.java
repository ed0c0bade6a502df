package com.cs090.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串与图标字体工具
 */
public class StrUtils {

	/**
	 * Shared by every caller once set; created on the first getIconTypeface call and then kept for
	 * the life of the process.
	 */
	private static Typeface iconTypeface;

	public static boolean areNotEmpty(String str) {
		// Whitespace-only text counts as empty, so " " gives false.
		return !TextUtils.isEmpty(str) && str.trim().length() > 0;
	}

	/** 图标字体 assets/fonts/iconfont.ttf，只加载一次 */
	public static Typeface getIconTypeface(Context context) {
		if (iconTypeface == null) {
			iconTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/iconfont.ttf");
		}
		return iconTypeface;
	}

	/** 版块图标：图标名到字体编码 */
	public static Map<String, String> getFormIcons(Context context) {
		return new HashMap<String, String>();
	}

	/** 本地图片路径转成图片加载用的地址 */
	public static String getLocalUrl(String path) {
		if (path == null || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	/** 把文本中的 \\uXXXX 转义换成对应字符（图标字体编码） */
	public static String unicodeToGB(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < str.length()) {
			if (str.startsWith("\\u", i) && i + 6 <= str.length()) {
				try {
					sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// 不是编码，原样保留
				}
			}
			sb.append(str.charAt(i));
			i++;
		}
		return sb.toString();
	}
}
