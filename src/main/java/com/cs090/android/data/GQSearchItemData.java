/*
 * Holds one search result as plain strings and ints, and toBean is the only way it is filled,
 * since there are no setters. toBean copies each present key in a fixed order from id to mtype,
 * and callers then read the values through the getters.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the old supply/demand search; senddate is in seconds.
 */
public class GQSearchItemData {
	private String id;
	private String title;
	private String content;
	private String litpic;
	private String price;
	private String salary;
	private String click;
	/**
	 * Seconds, so a caller building a millisecond time must multiply by 1000L; as an int it cannot
	 * go past 2147483647 seconds.
	 */
	private int senddate;
	private int displayorder;
	private int mtype;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getPrice() {
		return price;
	}

	public String getSalary() {
		return salary;
	}

	public String getClick() {
		return click;
	}

	public int getSenddate() {
		return senddate;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public int getMtype() {
		return mtype;
	}

	/**
	 * Returns null for a null object. A key that is absent leaves its field unset; a failed read
	 * stops the parse and returns what was read before it.
	 */
	public static GQSearchItemData toBean(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		GQSearchItemData dto = new GQSearchItemData();
		try {
			// Each read is guarded by has(), so an absent key leaves a String field null and an
			// int field 0 instead of throwing.
			if (jObj.has("id")) {
				dto.id = jObj.getString("id");
			}
			if (jObj.has("title")) {
				dto.title = jObj.getString("title");
			}
			if (jObj.has("content")) {
				dto.content = jObj.getString("content");
			}
			if (jObj.has("litpic")) {
				dto.litpic = jObj.getString("litpic");
			}
			if (jObj.has("price")) {
				dto.price = jObj.getString("price");
			}
			if (jObj.has("salary")) {
				dto.salary = jObj.getString("salary");
			}
			if (jObj.has("click")) {
				dto.click = jObj.getString("click");
			}
			if (jObj.has("senddate")) {
				// getInt also accepts a numeric string such as "12"; a non-numeric value throws,
				// and displayorder and mtype are then left at 0 as well.
				dto.senddate = jObj.getInt("senddate");
			}
			if (jObj.has("displayorder")) {
				dto.displayorder = jObj.getInt("displayorder");
			}
			if (jObj.has("mtype")) {
				dto.mtype = jObj.getInt("mtype");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
