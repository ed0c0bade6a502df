/*
 * Gives share code the bytes for a WeChat thumbnail by passing the bitmap and the recycle flag
 * straight to Util.bmpToByteArray.
 */
package com.cs090.android;

import android.graphics.Bitmap;

import com.cs090.android.util.Util;

/**
 * 微信分享的图片数据
 */
public class WxUtil {

	/** 同 Util.bmpToByteArray：图片压成分享缩略图的字节 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return Util.bmpToByteArray(bmp, needRecycle);
	}
}
