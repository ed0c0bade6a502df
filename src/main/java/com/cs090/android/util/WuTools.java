/*
 * Picks a cache folder, preferring the app's external cache while storage is mounted, and prepares
 * folders that the media scanner should skip.
 */
package com.cs090.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 拍照目录工具
 */
public class WuTools {

	/** 应用在存储卡上的缓存目录，存储卡不可用时为内部缓存目录 */
	public static String getCacheDirectory(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		// getExternalCacheDir can return null even while storage is mounted, so the internal cache
		// is the fallback.
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/** 建好目录并放入 .nomedia，使其中的图片不进相册 */
	public static void createFileNomedia(String path) {
		File dir = new File(path);
		dir.mkdirs();
		try {
			// createNewFile simply returns false when the marker already exists, so calling this
			// again on the same folder has no effect.
			new File(dir, ".nomedia").createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
