/*
 * Represents a node with an id, a name and a count. toBean parses the node's "subcat" array
 * recursively into child nodes of the same type, held in list2.
 */
package com.cs090.android.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanBizData  {
	private String mName;
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	public int getId() {
		return mBizid;
	}

	public void setId(int id) {
		this.mBizid = id;
	}
	public int getCount() {
		return mCount;
	}

	public void setCount(int count) {
		this.mCount = count;
	}
	private int mBizid;
	private int mCount;

	private List<TuanBizData> list2;
	
	public List<TuanBizData> getList2() {
		return list2;
	}
	public void setList2(List<TuanBizData> list2) {
		this.list2 = list2;
	}

	/**
	 * jObj must be non-null, since nothing checks for null. Recursion follows the nesting of
	 * subcat arrays. A subcat that is JSON null gives an empty child list, while a missing subcat
	 * leaves list2 null.
	 */
	public static TuanBizData toBean(JSONObject jObj) {
		TuanBizData dto = new TuanBizData();

		try {
			if(jObj.has("bizid")) {
				dto.setId(jObj.getInt("bizid"));
			}
			if(jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if(jObj.has("count")) {
				dto.setCount(jObj.getInt("count"));
			}
			
			if (jObj.has("subcat")) {
				List<TuanBizData> list2 = new ArrayList<TuanBizData>();
				if (!jObj.isNull("subcat")) {
					JSONArray jsonArray = jObj.getJSONArray("subcat");

					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							list2.add(TuanBizData.toBean(jsonArray.getJSONObject(i)));
						}
					}
				}
				// Set after the loop, so a failure on any child drops the whole child list for
				// this node.
				dto.setList2(list2);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dto;
	}
	
}
