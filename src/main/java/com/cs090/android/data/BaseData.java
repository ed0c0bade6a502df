/*
 * A class with no fields: toBean only tells a present JSON object from a missing one.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An element of a BaseDatas list. No caller reads a field of it.
 */
public class BaseData {

	/**
	 * Returns null for a null object.
	 */
	public static BaseData toBean(JSONObject jObj) {
		return jObj == null ? null : new BaseData();
	}
}
