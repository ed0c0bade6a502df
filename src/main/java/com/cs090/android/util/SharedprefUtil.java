/*
 * Every method opens the same private preferences file by NAME and writes with commit, so each
 * save is finished when it returns. String arrays are stored as JSON array text under one string
 * key. getStringArray falls back to the default when the key is missing or the text can't be
 * parsed.
 */
package com.cs090.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 应用设置的存取：所有键都在同一个 SharedPreferences 文件中，save/get 与 saveString/getString 读写同一项。
 */
public class SharedprefUtil {

	private static final String NAME = "cs090_settings";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, String value) {
		// commit writes to disk on the calling thread before returning.
		sp(context).edit().putString(key, value).commit();
	}

	public static String get(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		save(context, key, value);
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context, key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * The defValue is used only when the key is missing.
	 */
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return sp(context).getInt(key, defValue);
	}

	public static void saveLong(Context context, String key, long value) {
		sp(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return sp(context).getLong(key, defValue);
	}

	/** 数组以 JSON 数组文本保存 */
	public static void saveStringArray(Context context, String key, String[] values) {
		// Stored as one JSON string, so the array's order and length survive.
		JSONArray array = new JSONArray();
		for (String v : values) {
			array.put(v);
		}
		save(context, key, array.toString());
	}

	public static String[] getStringArray(Context context, String key, String[] defValue) {
		// A null default tells a missing key apart from a stored value.
		String s = get(context, key, null);
		if (s == null) {
			return defValue;
		}
		try {
			JSONArray array = new JSONArray(s);
			String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++) {
				// getString turns non-string elements into their text form.
				values[i] = array.getString(i);
			}
			return values;
		} catch (JSONException e) {
			// Text that isn't a JSON array also ends up here and returns defValue.
			return defValue;
		}
	}

	public static void resetByKey(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}

	/** 清除所有缓存的设置 */
	public static void clearCache(Context context) {
		// clear removes every key in the file, not only cached data, and that includes the
		// login-related settings stored here.
		sp(context).edit().clear().commit();
	}
}
