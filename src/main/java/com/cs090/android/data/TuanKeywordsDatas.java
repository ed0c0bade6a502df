/*
 * Wraps the keyword entries held under a JSON object's "list" key, building each one through
 * TuanKeywordsData.toBean.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanKeywordsDatas implements Serializable {
	private static final long serialVersionUID = 1L;

	// 热门关键词搜索
	private ArrayList<TuanKeywordsData> mDatas;

	public ArrayList<TuanKeywordsData> getDatas() {
		return mDatas;
	}

	/**
	 * A null argument is stored as an empty list, so after this setter runs getDatas does not
	 * return null.
	 */
	public void setDatas(ArrayList<TuanKeywordsData> datas) {
		if (datas == null) {
			mDatas = new ArrayList<TuanKeywordsData>();
		} else {
			mDatas = datas;
		}
	}

	public static TuanKeywordsDatas toBean(JSONObject jObj) {
		TuanKeywordsDatas dto = new TuanKeywordsDatas();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				// Without a "list" key, mDatas stays null; a JSON null there gives an empty list.
				// If any element is not an object, the exception skips setDatas, so mDatas also
				// stays null.
				if (jObj.has("list")) {
					ArrayList<TuanKeywordsData> list = new ArrayList<TuanKeywordsData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(TuanKeywordsData
										.toBean(jsonArray.getJSONObject(i)));
							}
						}
					}
					dto.setDatas(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dto;
	}

}
