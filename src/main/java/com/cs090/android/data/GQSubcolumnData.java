/*
 * Holds a sub-column id and title, both as strings, that are read from a serializable JSON record.
 */
package com.cs090.android.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GQSubcolumnData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String subid;
	private String subtitle;
	
	public String getSubid() {
		return subid;
	}
	public void setSubid(String subid) {
		this.subid = subid;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	/**
	 * The caller must pass a non-null object, because unlike the list parsers there is no null
	 * check here. Absent keys leave their fields null.
	 */
	public static GQSubcolumnData toBean(JSONObject jObj) {
		GQSubcolumnData dto = new GQSubcolumnData();
		try {
			if (jObj.has("subid")) {
				dto.setSubid(jObj.getString("subid"));
			}
			if (jObj.has("subtitle")) {
				dto.setSubtitle(jObj.getString("subtitle"));
			}
		} catch (JSONException e) {
			// If "subid" fails to read, "subtitle" is never tried, and the partly filled object is
			// returned.
			e.printStackTrace();
		}
		return dto;
	}
	
}
