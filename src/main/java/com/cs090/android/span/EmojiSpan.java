/*
 * Draws an emoji image in place of the emoji's name text, so the text under the image stays the
 * resource name that gets sent. The three-argument constructor first runs load, which fetches the
 * drawable by resId, scales it through DrawableTool and stores it in EmojiUtil.emojicache under
 * resName. Only then is the span built around that drawable. The four-argument constructor skips
 * load, so nothing is put into the cache.
 */
package com.cs090.android.span;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.style.ImageSpan;

import com.cs090.android.util.DrawableTool;
import com.cs090.android.util.EmojiUtil;

/**
 * 表情：覆盖表情名文字的图片，文字本身（资源名）就是发送出去的内容
 */
public class EmojiSpan extends ImageSpan {

	private int resId;
	private String resName;

	public EmojiSpan(Context context, int resId, String resName) {
		// load must run before the span exists, because the superclass constructor needs the
		// finished drawable.
		this(context, resId, resName, load(context, resId, resName));
	}

	public EmojiSpan(Context context, int resId, String resName, Drawable drawable) {
		// ALIGN_BOTTOM lines the image up with the bottom of the line rather than the text
		// baseline.
		super(drawable, ImageSpan.ALIGN_BOTTOM);
		this.resId = resId;
		this.resName = resName;
	}

	/** 取图并缩放到表情大小，放入表情缓存 */
	private static Drawable load(Context context, int resId, String resName) {
		Drawable drawable = ContextCompat.getDrawable(context, resId);
		DrawableTool.zoomDrwable(drawable, false);
		// The cache is keyed by name, so loading the same name again replaces the earlier
		// drawable.
		EmojiUtil.emojicache.put(resName, drawable);
		return drawable;
	}

	public int getResId() {
		return resId;
	}

	public String getResName() {
		return resName;
	}
}
