/*
 * Splits a JSON object into two lists of GQEditDetailItemData, "features" and "common", with each
 * entry built by GQEditDetailItemData.toBean.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQEditDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<GQEditDetailItemData> features;
	private ArrayList<GQEditDetailItemData> common;
	
	public ArrayList<GQEditDetailItemData> getFeatures() {
		return features;
	}
	public void setFeatures(ArrayList<GQEditDetailItemData> features) {
		this.features = features;
	}
	public ArrayList<GQEditDetailItemData> getCommon() {
		return common;
	}
	public void setCommon(ArrayList<GQEditDetailItemData> common) {
		this.common = common;
	}
	
	/**
	 * jObj must be non-null because has is called on it at once. An absent key leaves its list
	 * null, and a JSON null or an empty array gives an empty list. A non-object element throws and
	 * is caught, and the object is returned without that list; if the failure was in "features",
	 * "common" is skipped as well.
	 */
	public static GQEditDetailData toBean(JSONObject jObj) {
		GQEditDetailData dto = new GQEditDetailData();
		try {
			if(jObj.has("features")) {
				ArrayList<GQEditDetailItemData> list = new ArrayList<GQEditDetailItemData>();
				if (!jObj.isNull("features")){
					JSONArray jsonArray = jObj.getJSONArray("features");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(GQEditDetailItemData.toBean(jsonArray.getJSONObject(i)));
						}
					}
				}
				dto.setFeatures(list);
			}
			if(jObj.has("common")) {
				ArrayList<GQEditDetailItemData> list = new ArrayList<GQEditDetailItemData>();
				if (!jObj.isNull("common")){
					JSONArray jsonArray = jObj.getJSONArray("common");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(GQEditDetailItemData.toBean(jsonArray.getJSONObject(i)));
						}
					}
				}
				dto.setCommon(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
