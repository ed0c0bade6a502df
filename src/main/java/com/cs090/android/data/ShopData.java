/*
 * toBean reads no key of the object, so every non-null result is an identical object with no data.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shop of a ShopListData list. No caller reads a field of it.
 */
public class ShopData {

	/**
	 * Returns null for a null object.
	 */
	public static ShopData toBean(JSONObject jObj) {
		return jObj == null ? null : new ShopData();
	}
}
