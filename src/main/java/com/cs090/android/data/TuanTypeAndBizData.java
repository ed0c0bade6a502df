/*
 * Parses one JSON object that holds two arrays: "list" for type entries and "shop" for business
 * entries. Each element is handed to TuanTypeData.toBean or TuanBizData.toBean. The setters swap a
 * null list for an empty one.
 */
package com.cs090.android.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanTypeAndBizData {
	// 类型
	private List<TuanTypeData> mTypeDatas;

	// 商家
	private List<TuanBizData> mBizDatas;

	public List<TuanTypeData> getTypeDatas() {
		return mTypeDatas;
	}

	public void setTypeDatas(List<TuanTypeData> datas) {
		if (datas == null) {
			mTypeDatas = new ArrayList<TuanTypeData>();
		} else {
			mTypeDatas = datas;
		}
	}

	public List<TuanBizData> getBizDatas() {
		return mBizDatas;
	}

	public void setBizDatas(List<TuanBizData> datas) {
		if (datas == null) {
			mBizDatas = new ArrayList<TuanBizData>();
		} else {
			mBizDatas = datas;
		}
	}

	/**
	 * Returns null for a null object. A missing key leaves its list null, while a key holding JSON
	 * null gives an empty list. Both arrays are read in one try, so a bad element in "list" also
	 * stops "shop" from being read, leaving both lists null.
	 */
	public static TuanTypeAndBizData toBean(JSONObject jObj) {
		TuanTypeAndBizData dto = new TuanTypeAndBizData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("list")) {
					List<TuanTypeData> list = new ArrayList<TuanTypeData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(TuanTypeData.toBean(jsonArray
										.getJSONObject(i)));
							}
						}
					}
					dto.setTypeDatas(list);
				}

				if (jObj.has("shop")) {
					List<TuanBizData> list = new ArrayList<TuanBizData>();
					if (!jObj.isNull("shop")) {
						JSONArray jsonArray = jObj.getJSONArray("shop");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(TuanBizData.toBean(jsonArray
										.getJSONObject(i)));
							}
						}
					}
					dto.setBizDatas(list);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dto;
	}

}
