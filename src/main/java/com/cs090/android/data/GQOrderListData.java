/*
 * Reads a JSON object holding a "default" string and an "option" array, and turns each option into
 * a GQOrderData via GQOrderData.toBean. Both are kept in a serializable holder.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQOrderListData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String mDefaultString;
	private ArrayList<GQOrderData> mDatas;
	
	public String getDefaultString() {
		return mDefaultString;
	}
	public void setDefaultString(String mDefaultString) {
		this.mDefaultString = mDefaultString;
	}
	
	public ArrayList<GQOrderData> getmDatas() {
		return mDatas;
	}
	public void setmDatas(ArrayList<GQOrderData> mOrderDatas) {
		this.mDatas = mOrderDatas;
	}
	
	/**
	 * A null input yields null. Each key is read only when present, so an object with neither key
	 * returns a holder whose two fields are both null.
	 */
	public static GQOrderListData toBean(JSONObject jObj){
		GQOrderListData dto = new GQOrderListData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				// "default" is read before "option", so an error here also skips the options.
				if (jObj.has("default")) {
					dto.setDefaultString(jObj.getString("default"));
				}

				if (jObj.has("option")) {
					ArrayList<GQOrderData> list = new ArrayList<GQOrderData>();
					if (!jObj.isNull("option")) {
						JSONArray jsonArray = jObj.getJSONArray("option");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(GQOrderData.toBean(jsonArray.getJSONObject(i)));
							}
						}
					}
					// The option list is assigned only after all options parse, so a bad element
					// leaves mDatas null. A JSON-null "option" gives an empty list.
					dto.setmDatas(list);
				}
			} catch (JSONException e) {
				// The exception is printed only, and whatever was set before it is returned.
				e.printStackTrace();
			}
		}
		return dto;
	}

}
