/*
 * Provides the photo flow around uploads: one shared camera file on external storage, a square
 * crop request, decoding a content Uri into a Bitmap, and downscaling images to JPEG before
 * upload. compressImage first reads only the size, then picks a power-of-two sample size, decodes,
 * and writes into the app cache dir. Any failure returns the original path, so callers always get
 * something they can upload.
 */
package com.cs090.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cs090.android.Cs090Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、裁剪与上传前的图片压缩
 */
public class CameraUtils {

	/** 裁剪结果回到请求码 3，图片在返回数据的 "data" 中 */
	public static final int REQUEST_CROP = 3;
	/** 压缩后图片的最长边 */
	private static final int MAX_SIDE = 1280;

	/** 拍照与选图共用的临时文件 */
	public static File getCameraFile() {
		// It is always the same file name, so each new capture overwrites the last one.
		File file = new File(FileUtils.SDPATH + "camera/cs090_camera.jpg");
		file.getParentFile().mkdirs();
		return file;
	}

	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The crop is 1:1 and the output 300×300 px. That keeps the returned bitmap small enough
		// to pass back inside the result Intent.
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data true, the cropped bitmap comes back as an Intent extra rather than as a
		// file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try {
			// A missing Uri raises FileNotFoundException, which is an IOException, so the method
			// returns null. Data that can't be decoded also gives null, from decodeStream.
			return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 缩小并以 JPEG 存入缓存目录，返回新路径；图片读不出时返回原路径 */
	public static String compressImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, only outWidth and outHeight are filled in, and no pixels
		// are loaded.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		// Non-positive bounds mean the file could not be read as an image.
		if (side <= 0) {
			return path;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// The loop doubles the sample size while halving again would still leave at least
		// MAX_SIDE. For a 4000 px side: 4000/2=2000 ≥ 1280 gives 2; 4000/4=1000 < 1280 stops, so
		// the result is 2000 px. Output can therefore stay up to just under 2×MAX_SIDE.
		while (side / (opts.inSampleSize * 2) >= MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp == null) {
			return path;
		}
		// nanoTime makes each output name distinct, so several images compressed one after another
		// don't overwrite each other.
		File out = new File(Cs090Application.getInstance().getCacheDir(), "upload_" + System.nanoTime() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(out);
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		} finally {
			// The bitmap is recycled in finally, so it is freed on both success and failure.
			bmp.recycle();
		}
		return out.getAbsolutePath();
	}

	public static String[] compressImages(String[] paths) {
		String[] out = new String[paths.length];
		for (int i = 0; i < paths.length; i++) {
			// Output paths keep the input order, and each one falls back to its original path on
			// its own.
			out[i] = compressImage(paths[i]);
		}
		return out;
	}
}
