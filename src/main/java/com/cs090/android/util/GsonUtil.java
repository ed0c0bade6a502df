/*
 * Wraps one shared Gson instance to turn JSON text into a typed list, either element by element or
 * through an array class. It also turns JSON object text into a key-order map of raw JsonElement
 * values.
 */
package com.cs090.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson 解析工具
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	/** JSON 数组转成对象列表 */
	public static <T> List<T> parseJsonArrayWithGson(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		// Each element is mapped to cls on its own. Text that is not an array throws from
		// getAsJsonArray.
		for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
			list.add(gson.fromJson(e, cls));
		}
		return list;
	}

	public static <T> List<T> stringToArray(String json, Class<T[]> cls) {
		T[] array = gson.fromJson(json, cls);
		// It is copied into an ArrayList because Arrays.asList is fixed-size, and callers can then
		// add or remove items.
		return new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * JSON 对象（宽松格式）转成 键 -> JsonElement 的表；不是对象时得到空表。
	 */
	public static Map<String, Object> toMap(String json) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// A null json is parsed as empty text instead of being handed to the parser.
		JsonElement root = new JsonParser().parse(json == null ? "" : json);
		if (root.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
				// Values stay JsonElement and are not converted to Java types. LinkedHashMap keeps
				// the JSON key order.
				map.put(entry.getKey(), entry.getValue());
			}
		}
		return map;
	}
}
