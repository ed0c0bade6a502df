/*
 * A recursive option tree: toBean fills name, value and cur_value, then calls itself for each
 * element of "suboption", so the nesting is as deep as the JSON.
 */
package com.cs090.android.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;

/**
 * A choice of a form field of the old supply/demand publish form, with its sub choices and the
 * sub value now chosen (cur_value).
 */
public class GQOptionData {
	private String name;
	private String value;
	/**
	 * Read from the JSON key "cur_value".
	 */
	private String curValue;
	/**
	 * Null when the "suboption" key is missing; empty when it holds an empty array or a value that
	 * is not an array.
	 */
	private ArrayList<GQOptionData> suboptions;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getCurValue() {
		return curValue;
	}

	public ArrayList<GQOptionData> getSuboptions() {
		return suboptions;
	}

	/**
	 * Returns null for a null object. A key that is absent leaves its field unset; a failed read
	 * stops the parse and returns what was read before it.
	 */
	public static GQOptionData toBean(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		GQOptionData dto = new GQOptionData();
		try {
			if (jObj.has("name")) {
				dto.name = jObj.getString("name");
			}
			if (jObj.has("value")) {
				dto.value = jObj.getString("value");
			}
			if (jObj.has("cur_value")) {
				dto.curValue = jObj.getString("cur_value");
			}
			if (jObj.has("suboption")) {
				dto.suboptions = new ArrayList<GQOptionData>();
				JSONArray array = jObj.optJSONArray("suboption");
				for (int i = 0; array != null && i < array.length(); i++) {
					// The recursion has no depth limit. A non-object element throws here, ending
					// this level with only the earlier sub-options in the list.
					dto.suboptions.add(toBean(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
