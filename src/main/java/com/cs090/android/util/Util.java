/*
 * Turns a bitmap into JPEG bytes at quality 85 and can recycle it afterwards. Compression must
 * come first, because a recycled bitmap can no longer be compressed.
 */
package com.cs090.android.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的图片数据
 */
public class Util {

	/** 图片压成 JPEG 字节（分享缩略图）；needRecycle 为 true 时随后回收图片 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
