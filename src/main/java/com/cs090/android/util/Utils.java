/*
 * Unrelated static helpers: resource lookup by name, bitmap conversion, saving to the download
 * folder, and parsing of a=1&b=2 strings. String maps are converted to and from JSON text;
 * transMapToString and transStringToMap round-trip a map. isLogin checks the application's current
 * user.
 */
package com.cs090.android.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.cs090.android.Cs090Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 杂项工具：参数表的打包与解析、资源与图片
 */
public class Utils {

	/** 按名字取 drawable 资源 id，不存在时为 0 */
	public static int getResource(String name, Context context) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	public static Bitmap getBitMap(int resId, Context context) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	public static Drawable bitmapToDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	/** 把图片存进相册目录 SDPATH/download 并通知媒体库 */
	public static void downloadImg(Bitmap bmp, Context context) throws IOException {
		// The millisecond timestamp in the name keeps successive saves from overwriting each
		// other. mkdirs creates the download folder when it is missing.
		File file = new File(FileUtils.SDPATH + "download/cs090_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
		// The scan broadcast makes the new file appear in gallery apps without waiting for a full
		// media scan.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

	/** 解析 a=1&b=2 形式的参数串 */
	public static Map<String, String> getUrlParams(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null) {
			return map;
		}
		// A later duplicate key overwrites the value but keeps the first key's place. "a=1&b&c="
		// gives a=1, with b and c empty. Values are not URL-decoded, and a pair that starts with
		// '=' is kept whole as a key with an empty value.
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), pair.substring(i + 1));
			} else if (pair.length() > 0) {
				map.put(pair, "");
			}
		}
		return map;
	}

	public static String hashMapToJson(HashMap<String, String> map) {
		return new JSONObject(map).toString();
	}

	/** 参数表转成字符串（JSON 对象），与 transStringToMap 互逆 */
	public static String transMapToString(Map<String, String> map) {
		return new JSONObject(map).toString();
	}

	public static Map<String, String> transStringToMap(String mapString) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (mapString == null) {
			return map;
		}
		// On malformed text the stack trace is printed and whatever was read before the error is
		// returned, which is often an empty map.
		try {
			JSONObject obj = new JSONObject(mapString);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.getString(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	public static boolean isLogin() {
		return Cs090Application.getInstance().getUser_2() != null;
	}
}
