/*
 * Lenient readers over org.json objects, each wrapping one lookup in try/catch and returning a
 * default (empty string, 0, false or null) when the key is missing or has the wrong type. A Gson
 * helper also parses a JSON array string into a List.
 */
package com.cs090.android.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static String getString(JSONObject jo, String key){
		String str = "";
		try {
			str = jo.getString(key);
		} catch (JSONException e) {
		}
		return str;
	}
	
	public static int getInt(JSONObject jo, String key){
		int tempInt = 0;
		try {
			// org.json coerces here, so a numeric string such as "12" gives 12, while "abc" or a
			// missing key gives 0.
			tempInt = jo.getInt(key);
		} catch (JSONException e) {
		}
		return tempInt;
	}
	
	/**
	 * Reads as a string so numbers and numeric strings both parse; a non-numeric string gives 0.
	 */
	public static float getFloat(JSONObject jo, String key){
		float f = 0;
		try {
			String s = jo.getString(key);
			if (s != null && !"".equals(s)) {
				f = Float.parseFloat(s);
			}
		} catch (Exception e) {
		}
		return f;
	}

	public static double getDouble(JSONObject jo, String key){
		double f = 0;
		try {
			String s = jo.getString(key);
			// TextUtils.isEmpty covers both null and "", so an empty value returns 0 without
			// parsing.
			if (!TextUtils.isEmpty(s)) {
				f = Double.parseDouble(s);
			}
		} catch (Exception e) {
		}
		return f;
	}

	public static long getLong(JSONObject jo, String key){
		long tempLong = 0l;
		try {
			tempLong = jo.getLong(key);
		} catch (Exception e) {
		}

		return tempLong;
	}


	public static Long getLongObject(JSONObject jo, String key){
		// Starts as null so callers can tell a missing or non-numeric key from a real 0, which
		// getLong cannot.
		Long tempLong = null;
		try {
			tempLong = jo.getLong(key);
		} catch (Exception e) {
		}

		return tempLong;
	}

	public static JSONArray getArray(JSONObject jo, String key){
		JSONArray jsonArray = null;
		try {
			jsonArray = jo.getJSONArray(key);
		} catch (JSONException e) {
		}
		return jsonArray;
	}
	/**
	 * 读取布尔值，失败时返回false
	 * @param jo
	 * @param key
	 * @return
	 */
	public static boolean getBoolean(JSONObject jo, String key){
		boolean collect = false;
		try {
			collect = jo.getBoolean(key);
		} catch (Exception e) {
		}
		return collect;
	}

	/**
	 * 内容json转换为List集合
	 * @param json
	 * @return
	 */
	public static List<?> jsonToList(String json) {
		Gson gson = new Gson();
		// With List<?>, Gson chooses element types itself, turning JSON objects into maps and
		// numbers into Double.
		Type type = new TypeToken<List<?>>() {}.getType();
		List<?> list = gson.fromJson(json, type);
		return list;
	}
}
