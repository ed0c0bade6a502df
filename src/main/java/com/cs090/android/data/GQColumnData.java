/*
 * Maps JSON to a column: toBean reads id and title, then turns each element of the subcolumn array
 * into a GQSubcolumnData through that class's own toBean. All fields are set only by toBean and
 * read through getters.
 */
package com.cs090.android.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;

/**
 * A column of the old supply/demand module with its sub columns.
 */
public class GQColumnData {
	private String id;
	private String title;
	/**
	 * Null when the "subcolumn" key is missing; an empty list when the key holds a non-array value
	 * or an empty array.
	 */
	private ArrayList<GQSubcolumnData> subcolumns;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public ArrayList<GQSubcolumnData> getSubcolumns() {
		return subcolumns;
	}

	/**
	 * Returns null for a null object. A key that is absent leaves its field unset; a failed read
	 * stops the parse and returns what was read before it.
	 */
	public static GQColumnData toBean(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		GQColumnData dto = new GQColumnData();
		try {
			if (jObj.has("id")) {
				// getString turns a numeric value into text; for example, an id of 5 becomes "5".
				dto.id = jObj.getString("id");
			}
			if (jObj.has("title")) {
				dto.title = jObj.getString("title");
			}
			if (jObj.has("subcolumn")) {
				dto.subcolumns = new ArrayList<GQSubcolumnData>();
				JSONArray array = jObj.optJSONArray("subcolumn");
				// The array != null test in the loop condition covers a "subcolumn" value that is
				// not an array. A non-object element makes getJSONObject throw, which leaves a
				// partial list.
				for (int i = 0; array != null && i < array.length(); i++) {
					dto.subcolumns.add(GQSubcolumnData.toBean(array.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
