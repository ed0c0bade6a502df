/*
 * Turns a JSON object with an optional "list" array and a "num" count into a holder of
 * CouponCodeData items, each built by CouponCodeData.toBean; a null object gives null.
 */
package com.cs090.android.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponCodeDatas {
private int mNum;//总数
private ArrayList<CouponCodeData> mDatas;


public int getNum() {
	return mNum;
}
public void setNum(int num) {
	this.mNum = num;
}

public ArrayList<CouponCodeData> getDatas() {
	return mDatas;
}

/**
 * A null argument is replaced by a new empty list, so after this call getDatas does not return
 * null.
 */
public void setDatas(ArrayList<CouponCodeData> datas) {
	if (datas == null) {
		mDatas = new ArrayList<CouponCodeData>();
	} else {
		mDatas = datas;
	}
}
public static CouponCodeDatas toBean(JSONObject jObj) {
	CouponCodeDatas dto = new CouponCodeDatas();
	if (jObj == null) {
		dto = null;
	} else {
		try {
			if(jObj.has("list")){
				ArrayList<CouponCodeData> list = new ArrayList<CouponCodeData>();
				if (!jObj.isNull("list")){
					JSONArray jsonArray = jObj.getJSONArray("list");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++)
							list.add(CouponCodeData.toBean(jsonArray.getJSONObject(i)));
					}
				}
				dto.setDatas(list);
			}
			// This key is read after the list, so if a list element is not an object the exception
			// skips this step: num keeps its default of 0 and datas stays null.
			if (jObj.has("num")) {
				dto.setNum(jObj.getInt("num"));
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
		}

	}
	return dto;

}
}
