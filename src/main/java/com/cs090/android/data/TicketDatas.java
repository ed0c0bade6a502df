/*
 * Holds a page of TicketData parsed from the "list" array of a JSON object, together with that
 * object's "num" integer.
 */
package com.cs090.android.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketDatas  {
	
	private int mNum;
	private ArrayList<TicketData> mDatas;
	
	public int getNum() {
		return mNum;
	}

	public void setNum(int num) {
		this.mNum = num;
	}

	public ArrayList<TicketData> getDatas() {
		return mDatas;
	}

	/**
	 * Null is replaced with a new empty list, so after any call getDatas does not return null.
	 * Before the first call, or when toBean finds no "list" key, mDatas is still null.
	 */
	public void setDatas(ArrayList<TicketData> datas) {
		if(datas == null) {
			mDatas = new ArrayList<TicketData>();
		}else{
			mDatas = datas;
		}
	}


	public static TicketDatas toBean(JSONObject jObj) {
		TicketDatas dto = new TicketDatas();

		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("list")) {
					ArrayList<TicketData> list = new ArrayList<TicketData>();
					if (!jObj.isNull("list")) {
						JSONArray jsonArray = jObj.getJSONArray("list");
						
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(TicketData.toBean(jsonArray.getJSONObject(i)));
							}
						}
					}
					dto.setDatas(list);
				}
				
				// num is read after the list, so a JSONException inside the list loop also leaves
				// num at 0.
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
