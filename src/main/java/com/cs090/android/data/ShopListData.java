/*
 * Wraps a list of ShopData entries that toBean builds from the "list" array of a JSON object, one
 * per element in array order.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListData implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<ShopData> mDatas;
	
	public ArrayList<ShopData> getmDatas() {
		return mDatas;
	}

	public void setmDatas(ArrayList<ShopData> mDatas) {
		this.mDatas = mDatas;
	}

	/**
	 * Null input returns null. When "list" is absent, mDatas is left null. When "list" is JSON
	 * null, mDatas gets an empty list.
	 */
	public static ShopListData toBean(JSONObject jObj) {
		ShopListData dto = new ShopListData();
		
		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("list")) {
					ArrayList<ShopData> list = new ArrayList<ShopData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");
						
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(ShopData.toBean(jsonArray.getJSONObject(i)));
							}
						}
					}
					// The list is set only after every element has parsed, so a JSONException
					// mid-array leaves mDatas null while the object is still returned.
					dto.setmDatas(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return dto;
	}
	
}
