/*
 * Writes a string as UTF-8 into a named file in the app cache directory, replacing any earlier
 * content.
 */
package com.cs090.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存文件读写
 */
public class IOUtils {

	/** 把内容写入应用缓存目录下名为 name 的文件，覆盖旧内容 */
	public static void writeToCache(Context context, String name, String content) {
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getCacheDir(), name));
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			// Failures are only logged, and the caller is not told.
			e.printStackTrace();
		}
	}
}
