/*
 * Turns one JSON entry of a sub-column list into an id and title pair; toBean is the only place
 * the fields are set.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sub column to publish in.
 */
public class GQSubcolumn2Data {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns null for a null object. A key that is absent leaves its field unset; a failed read
	 * stops the parse and returns what was read before it.
	 */
	public static GQSubcolumn2Data toBean(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		GQSubcolumn2Data dto = new GQSubcolumn2Data();
		try {
			// The keys read are subid and subtitle, not id and title, so renaming the fields does
			// not change the JSON it accepts.
			if (jObj.has("subid")) {
				dto.id = jObj.getString("subid");
			}
			if (jObj.has("subtitle")) {
				dto.title = jObj.getString("subtitle");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
