/*
 * A read-only item filled only by toBean, which copies ten keys into fields of the same names.
 * When a key is missing, its text field stays null and its int field stays 0.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item of the old supply/demand lists. displayorder above 0 pins it; mtype 1 marks a merchant.
 */
public class GQItemData {
	private String id;
	private String title;
	private String content;
	private String litpic;
	private String price;
	private String salary;
	private String click;
	/**
	 * Named after its JSON key "_pubdate", leading underscore included.
	 */
	private String _pubdate;
	/**
	 * Stays 0 when the key is missing, so such an item counts as not pinned.
	 */
	private int displayorder;
	/**
	 * Stays 0 when the key is missing, so such an item is not marked as a merchant.
	 */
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

	public String get_pubdate() {
		return _pubdate;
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
	public static GQItemData toBean(JSONObject jObj) {
		if (jObj == null) {
			return null;
		}
		GQItemData dto = new GQItemData();
		try {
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
			if (jObj.has("_pubdate")) {
				dto._pubdate = jObj.getString("_pubdate");
			}
			if (jObj.has("displayorder")) {
				// getInt accepts a numeric string, so "3" gives 3. A non-numeric value throws, and
				// because keys are read in order, mtype is then never read and stays 0 even if its
				// own value is valid.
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
