/*
 * toBean ignores every key of the object, so each non-null result is the same empty instance with
 * no data.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group-buy type of a TuanTypeAndBizData list. No caller reads a field of it.
 */
public class TuanTypeData {

	/**
	 * Returns null for a null object.
	 */
	public static TuanTypeData toBean(JSONObject jObj) {
		return jObj == null ? null : new TuanTypeData();
	}
}
