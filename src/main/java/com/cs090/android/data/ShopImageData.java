/*
 * Holds one caption and one image string, read from a JSON object by toBean; each stays null when
 * its key is missing.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture of a shop with its caption.
 */
public class ShopImageData {
	private String title;
	private String image;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Returns null for a null object. A key that is absent leaves its field unset; a failed read
	 * stops the parse and returns what was read before it.
	 */
	public static ShopImageData toBean(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		ShopImageData dto = new ShopImageData();
		try {
			if (jObj.has("title")) {
				// getString also turns a numeric value into text, so a number given as title still
				// parses.
				dto.title = jObj.getString("title");
			}
			if (jObj.has("image")) {
				dto.image = jObj.getString("image");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
