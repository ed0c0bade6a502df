/*
 * toBean reads nothing from the object, so a non-null result is an empty instance whatever the
 * page held.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the group-buy list. No caller reads a field of it.
 */
public class TuanListData {

	/**
	 * Returns null for a null object.
	 */
	public static TuanListData toBean(JSONObject jObj) {
		return jObj == null ? null : new TuanListData();
	}
}
