/*
 * Represents a selectable topic that can be stored with its string id as key and passed between
 * screens as a Serializable. toBeans turns a JSON array into a list of them.
 */
package com.cs090.android.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A topic a post can be filed under; type is 1 for a hot topic and 0 for the others.
 */
public class Topic implements Serializable {
	@Id
	@NoAutoIncrement
	private String id;
	private String title;
	private int type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Each element {id, title} becomes a Topic of the given type; an element that is not an
	 * object is skipped.
	 */
	public static List<Topic> toBeans(JSONArray array, int type) {
		List<Topic> list = new ArrayList<Topic>();
		// array must not be null; an empty array gives an empty list.
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.optJSONObject(i);
			if (obj == null) {
				continue;
			}
			Topic t = new Topic();
			// optString gives an empty string, not null, when id or title is missing.
			t.id = obj.optString("id");
			t.title = obj.optString("title");
			t.type = type;
			list.add(t);
		}
		return list;
	}
}
