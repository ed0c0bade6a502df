/*
 * Parses each element of a JSON object's "list" array twice: once with TuanIndexTeamData.toBean
 * and once with TuanData.toBean. The result is two parallel lists whose entries at the same index
 * come from the same JSON object. toBean never fills num, so it stays null unless set.
 */
package com.cs090.android.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanIndexData {
	private List<TuanIndexTeamData> mTeamDatas;
	private List<TuanData> mTuanData;
	
	private String num;
	
	

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public List<TuanIndexTeamData> getTeamDatas() {
		return mTeamDatas;
	}

	public void setTeamDatas(List<TuanIndexTeamData> teamDatas) {
		this.mTeamDatas = teamDatas;
	}

	public List<TuanData> getmTuanData() {
		return mTuanData;
	}

	public void setmTuanData(List<TuanData> mTuanData) {
		this.mTuanData = mTuanData;
	}

	/**
	 * jObj must be non-null. If "list" is JSON null or not an array, a JSONException is thrown and
	 * caught, which leaves both lists null.
	 */
	public static TuanIndexData toBean(JSONObject jObj) {
		TuanIndexData dto = new TuanIndexData();

		try {
			if (jObj.has("list")) {
				JSONArray array = jObj.getJSONArray("list");
				List<TuanIndexTeamData> list = new ArrayList<TuanIndexTeamData>();
				List<TuanData> tuandatalist = new ArrayList<TuanData>();
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						list.add(TuanIndexTeamData.toBean(array
								.getJSONObject(i)));
						tuandatalist
								.add(TuanData.toBean(array.getJSONObject(i)));
					}
				}
				// Both lists are set together after the loop, so toBean leaves them either both
				// null or both the same length.
				dto.setTeamDatas(list);
				dto.setmTuanData(tuandatalist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return dto;
	}

}
