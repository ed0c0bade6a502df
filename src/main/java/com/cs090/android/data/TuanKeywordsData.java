/*
 * Builds a serializable keyword entry from a JSON object, turning the groupid and bizid strings
 * into ints.
 */
package com.cs090.android.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TuanKeywordsData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String name;

	private int groupid;

	private int bizid;

	// 关键词
	private String words;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGroupid() {
		return groupid;
	}

	public void setGroupid(int groupid) {
		this.groupid = groupid;
	}

	public int getBizid() {
		return bizid;
	}

	public void setBizid(int bizid) {
		this.bizid = bizid;
	}

	public String getWords() {
		return words;
	}

	public void setWords(String words) {
		this.words = words;
	}

	/**
	 * Returns null for a null object. Missing keys leave name and words null and the ints at 0. An
	 * empty groupid or bizid string also gives 0, so "" and an absent key read the same, while
	 * "12" becomes 12.
	 */
	public static TuanKeywordsData toBean(JSONObject jObj) {
		TuanKeywordsData dto = new TuanKeywordsData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("name")) {
					dto.setName(jObj.getString("name"));
				}
				if (jObj.has("groupid")) {
					String str = jObj.getString("groupid");
					if (TextUtils.isEmpty(str)) {
						dto.setGroupid(0);
					} else {
						// A non-numeric value such as "abc" throws NumberFormatException, which
						// the JSONException catch does not take, so it leaves this method.
						dto.setGroupid(Integer.parseInt(str));
					}
				}
				if (jObj.has("bizid")) {
					String str = jObj.getString("bizid");
					if (TextUtils.isEmpty(str)) {
						dto.setBizid(0);
					} else {
						dto.setBizid(Integer.parseInt(str));
					}
				}
				if (jObj.has("words")) {
					dto.setWords(jObj.getString("words"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dto;
	}

}
