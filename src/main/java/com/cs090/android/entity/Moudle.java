/*
 * toBean parses a jump description into a key and a flat string map, creating the map before any
 * read, so getMap never returns null for an object built by toBean.
 */
package com.cs090.android.entity;

import org.json.JSONException;
import org.json.JSONObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An in-app jump: a module key and its parameters, given as the JSON text
 * {"modulekey": ..., "params": {name: value, ...}}.
 */
public class Moudle {
	private String modulekey;
	private Map<String, String> map;

	public String getModulekey() {
		return modulekey;
	}

	public Map<String, String> getMap() {
		return map;
	}

	/**
	 * A missing "params" gives an empty map; a missing "modulekey" leaves the key null.
	 */
	public static Moudle toBean(JSONObject obj) {
		// obj.has is called with no null check, so a null obj throws NullPointerException instead
		// of returning null.
		Moudle m = new Moudle();
		m.map = new HashMap<String, String>();
		try {
			if (obj.has("modulekey")) {
				m.modulekey = obj.getString("modulekey");
			}
			JSONObject params = obj.optJSONObject("params");
			if (params != null) {
				Iterator<String> keys = params.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// getString turns a numeric value into text, so 5 is stored as "5"; a failure
					// partway through the loop keeps the entries already put.
					m.map.put(key, params.getString(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return m;
	}
}
