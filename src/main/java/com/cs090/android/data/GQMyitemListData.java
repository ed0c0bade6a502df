/*
 * Parses a JSON object's "list" array into GQItemData entries, each via GQItemData.toBean, and
 * keeps them in a serializable holder.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQMyitemListData implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private ArrayList<GQItemData> mDatas;

	public ArrayList<GQItemData> getmDatas() {
		return mDatas;
	}
	public void setmDatas(ArrayList<GQItemData> mDatas) {
		this.mDatas = mDatas;
	}
	
	/**
	 * A null argument gives null. A missing "list" key leaves mDatas null, while a null or
	 * zero-length "list" stores an empty list.
	 */
	public static GQMyitemListData toBean(JSONObject jObj){
		GQMyitemListData dto = new GQMyitemListData();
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
					// This is reached only if no element threw, so a parse failure drops every
					// item read so far.
					dto.setmDatas(list);
				}
			} catch (JSONException e) {
				// A JSON error is printed rather than rethrown, so callers must check mDatas for
				// null.
				e.printStackTrace();
			}
		}
		return dto;
	}

}
