/*
 * Converts the "list" array of a JSON object into an ArrayList of GQItemData, which this
 * serializable holder carries.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQItemListData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private ArrayList<GQItemData> mDatas;

	public ArrayList<GQItemData> getmDatas() {
		return mDatas;
	}
	public void setmDatas(ArrayList<GQItemData> mDatas) {
		this.mDatas = mDatas;
	}
	
	/**
	 * For a null input the result is null. A missing "list" key leaves mDatas null, while an
	 * explicit JSON null or an empty array yields an empty list.
	 */
	public static GQItemListData toBean(JSONObject jObj){
		GQItemListData dto = new GQItemListData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("list")) {
					ArrayList<GQItemData> list = new ArrayList<GQItemData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(GQItemData.toBean(jsonArray.getJSONObject(i)));
							}
						}
					}
					// This runs after the loop, so an element that throws discards every element
					// already parsed.
					dto.setmDatas(list);
				}
			} catch (JSONException e) {
				// A JSONException is printed and swallowed, and the caller still gets the holder.
				e.printStackTrace();
			}
		}
		return dto;
	}

}
