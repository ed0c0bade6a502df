/*
 * Turns the "list" array of a JSON object into GQSearchItemData entries, each built by
 * GQSearchItemData.toBean, and holds them in a serializable wrapper.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQSearchItemListData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private ArrayList<GQSearchItemData> mDatas;

	public ArrayList<GQSearchItemData> getmDatas() {
		return mDatas;
	}

	public void setmDatas(ArrayList<GQSearchItemData> mDatas) {
		this.mDatas = mDatas;
	}
	
	/**
	 * Null in gives null out. With no "list" key mDatas stays null, and a JSON-null or empty
	 * "list" produces an empty list rather than null.
	 */
	public static GQSearchItemListData toBean(JSONObject jObj){
		GQSearchItemListData dto = new GQSearchItemListData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("list")) {
					ArrayList<GQSearchItemData> list = new ArrayList<GQSearchItemData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(GQSearchItemData.toBean(jsonArray.getJSONObject(i)));
							}
						}
					}
					// Assignment follows the loop, so if any element fails to parse, none of the
					// elements are kept.
					dto.setmDatas(list);
				}
			} catch (JSONException e) {
				// The error is printed, not propagated, and the wrapper is returned with mDatas
				// possibly null.
				e.printStackTrace();
			}
		}
		return dto;
	}

}
