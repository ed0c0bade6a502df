/*
 * Wraps a list of ShopImageData entries that toBean builds from the "list" array of a JSON object,
 * one entry per element in array order.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopImageListData implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<ShopImageData> mDatas;

	public ArrayList<ShopImageData> getmDatas() {
		return mDatas;
	}

	public void setmDatas(ArrayList<ShopImageData> mDatas) {
		this.mDatas = mDatas;
	}

	/**
	 * Null input returns null. When "list" is absent, mDatas stays null. When "list" is JSON null,
	 * mDatas becomes an empty list.
	 */
	public static ShopImageListData toBean(JSONObject jObj) {
		ShopImageListData dto = new ShopImageListData();

		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("list")) {
					ArrayList<ShopImageData> list = new ArrayList<ShopImageData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");

						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(ShopImageData.toBean(jsonArray
										.getJSONObject(i)));
							}
						}
					}
					// This runs only after the loop ends, so a JSONException on any element leaves
					// mDatas null instead of half filled. The trace is printed and the object is
					// still returned.
					dto.setmDatas(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return dto;
	}

}
