/*
 * Holds one page of orders: a list of OrderData parsed from the JSON list array and the num count,
 * both filled by toBean.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDatas implements Serializable {
	private static final long serialVersionUID = 4857245908835054496L;

	private List<OrderData> mDatas;
	private int mNum;

	public int getNum() {
		return mNum;
	}

	public void setNum(int num) {
		this.mNum = num;
	}

	public List<OrderData> getDatas() {
		return mDatas;
	}

	/**
	 * A null argument becomes a new empty list, so getDatas returns null only when setDatas was
	 * never called.
	 */
	public void setDatas(List<OrderData> datas) {
		if (datas == null) {
			mDatas = new ArrayList<OrderData>();
		} else {
			mDatas = datas;
		}
	}

	/**
	 * Returns null for null input. An element of list that is not a JSON object throws inside the
	 * loop, so both setDatas and the num read are skipped.
	 */
	public static OrderDatas toBean(JSONObject jObj) {

		OrderDatas dto = new OrderDatas();
		if (null == jObj) {
			dto = null;
		} else {
			try {
				if (jObj.has("list")) {
					List<OrderData> list = new ArrayList<OrderData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(OrderData.toBean(jsonArray
										.getJSONObject(i)));
							}
						}
					}
					dto.setDatas(list);
				}
				if (jObj.has("num")) {
					dto.setNum(jObj.getInt("num"));
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dto;
	}

}
