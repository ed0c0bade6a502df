/*
 * Builds a serializable holder from a JSON object by reading its "list" array and converting each
 * element with GQHotData.toBean.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQHotListData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private ArrayList<GQHotData> mDatas;

	public ArrayList<GQHotData> getmDatas() {
		return mDatas;
	}

	public void setmDatas(ArrayList<GQHotData> mDatas) {
		this.mDatas = mDatas;
	}
	
	/**
	 * A null input returns null. If the "list" key is absent, mDatas stays null. If "list" is
	 * present but JSON null, or has no elements, mDatas becomes an empty list.
	 */
	public static GQHotListData toBean(JSONObject jObj){
		GQHotListData dto = new GQHotListData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("list")) {
					ArrayList<GQHotData> list = new ArrayList<GQHotData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(GQHotData.toBean(jsonArray.getJSONObject(i)));
							}
						}
					}
					// The list is stored only after every element has parsed, so a failure partway
					// through stores nothing.
					dto.setmDatas(list);
				}
			} catch (JSONException e) {
				// Any parse error is only printed, and the holder is still returned.
				e.printStackTrace();
			}
		}
		return dto;
	}

}
