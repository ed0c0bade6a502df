/*
 * Handles files under SDPATH on external storage. It saves bitmaps as JPEG, copies files, checks
 * whether a file exists, and reads a UTF-8 text asset. All copying goes through one buffered loop.
 * IO failures are logged and turned into null, false or "".
 */
package com.cs090.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用在存储卡上的文件：图片保存、复制与读取
 */
public class FileUtils {

	/**
	 * SDPATH is worked out once when the class loads and ends with a slash, so names are added
	 * straight onto it.
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/cs090/";

	/** 保存为 SDPATH/name.jpg，返回其路径；失败时返回 null */
	public static String saveBitmap(Bitmap bm, String name) {
		// getImagePath adds ".jpg", so name is given without an extension.
		File f = new File(getImagePath(name));
		f.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(f);
			// JPEG quality 90 is fixed. Transparency in the bitmap is lost in JPEG.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return f.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getImagePath(String name) {
		return SDPATH + name + ".jpg";
	}

	public static boolean isFileExist(String fileName) {
		// fileName is relative to SDPATH. isFile returns false for a directory of that name.
		return new File(SDPATH + fileName).isFile();
	}

	/** 复制文件；目标已存在且 overlay 为 false 时不复制 */
	public static boolean copyFile(File src, String destFileName, boolean overlay) {
		File dest = new File(destFileName);
		// The method returns false both when it skips an existing target and when an IO error
		// occurs, so callers can't tell the two apart.
		if (dest.exists() && !overlay) {
			return false;
		}
		// Missing parent directories are created first, so a fresh target path works.
		dest.getParentFile().mkdirs();
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			copy(in, out);
			in.close();
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 读 assets 中的文本文件，失败时返回空串 */
	public static String readAssest(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			// The content is decoded as UTF-8 only after the whole asset has been read.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// An 8 KB buffer. Only the n bytes actually read are written, so a short final read is
		// handled.
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
