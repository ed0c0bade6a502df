/*
 * Maps a JSON object to three string fields, id, title and pic, which are set only by toBean and
 * read through getters.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A hot column of the old supply/demand module.
 */
public class GQHotData {
	private String id;
	private String title;
	private String pic;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The pic value is kept exactly as it appears in the JSON.
	 */
	public String getPic() {
		return pic;
	}

	/**
	 * Returns null for a null object. A key that is absent leaves its field unset; a failed read
	 * stops the parse and returns what was read before it.
	 */
	public static GQHotData toBean(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		GQHotData dto = new GQHotData();
		try {
			if (jObj.has("id")) {
				dto.id = jObj.getString("id");
			}
			if (jObj.has("title")) {
				dto.title = jObj.getString("title");
			}
			if (jObj.has("pic")) {
				dto.pic = jObj.getString("pic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
