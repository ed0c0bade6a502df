/*
 * A pair of strings, orderid and content, set only by toBean and read through getters.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sort order of the old supply/demand list.
 */
public class GQOrderData {
	/**
	 * Kept as text; a numeric orderid in the JSON becomes its string form.
	 */
	private String orderid;
	private String content;

	public String getOrderid() {
		return orderid;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Returns null for a null object. A key that is absent leaves its field unset; a failed read
	 * stops the parse and returns what was read before it.
	 */
	public static GQOrderData toBean(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		GQOrderData dto = new GQOrderData();
		try {
			if (jObj.has("orderid")) {
				dto.orderid = jObj.getString("orderid");
			}
			if (jObj.has("content")) {
				dto.content = jObj.getString("content");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
