/*
 * Builds a serializable holder of GQColumnData entries from a JSON object's "list" array, each
 * made by GQColumnData.toBean; a null object gives null.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQColumnListData implements Serializable{

	private static final long serialVersionUID = 1L;
	private ArrayList<GQColumnData> mDatas;

	public ArrayList<GQColumnData> getmDatas() {
		return mDatas;
	}

	public void setmDatas(ArrayList<GQColumnData> mDatas) {
		this.mDatas = mDatas;
	}

	public static GQColumnListData toBean(JSONObject jObj) {
		GQColumnListData dto = new GQColumnListData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				// An absent "list" leaves mDatas null, while a JSON null or an empty array gives
				// an empty list. A non-object element throws and is caught, which also leaves
				// mDatas null.
				if(jObj.has("list")){
					ArrayList<GQColumnData> list = new ArrayList<GQColumnData>();
					if (!jObj.isNull("list")){
						JSONArray jsonArray = jObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++)
								list.add(GQColumnData.toBean(jsonArray.getJSONObject(i)));
						}
					}
					dto.setmDatas(list);
				}
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return dto;

	}
	
}
