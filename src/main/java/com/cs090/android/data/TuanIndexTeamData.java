/*
 * Maps one JSON object into a flat holder of text fields for a team listing, and maps a JSON array
 * into a list of such holders. toBeans calls toBean for each array element. toBean copies each key
 * that is present into the matching field through its setter and leaves absent keys null. All
 * values, prices and counts included, are kept as strings without parsing.
 */
package com.cs090.android.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanIndexTeamData {
	// id
	private String id;

	// 标题
	private String title;

	// 简介
	private String summary;

	// 图片
	private String image;

	// 团购价格
	private String team_price;

	// 市场价格
	private String market_price;

	// 当前数量
	private String now_number;

	// 经纬度
	private String lng_lat;

	// 商铺名称
	private String shopname;

	private String bizname;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTeamPrice() {
		return team_price;
	}

	public void setTeamPrice(String price) {
		this.team_price = price;
	}

	public String getMarketPrice() {
		return market_price;
	}

	public void setMarketPrice(String price) {
		this.market_price = price;
	}

	public String getNowNumber() {
		return now_number;
	}

	public void setNowNumber(String count) {
		this.now_number = count;
	}

	public String getLngLat() {
		return lng_lat;
	}

	public void setLngLat(String lng_lat) {
		this.lng_lat = lng_lat;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getBizname() {
		return bizname;
	}

	public void setBizname(String bizname) {
		this.bizname = bizname;
	}

	/**
	 * Requires a non-null object: a null jObj fails at the first has() call, which is outside the
	 * catch. Keys are read in the order below inside one try. So if a getString throws
	 * JSONException, the fields after it stay null, and the partly filled object is still returned
	 * rather than null.
	 */
	public static TuanIndexTeamData toBean(JSONObject jObj) {
		TuanIndexTeamData dto = new TuanIndexTeamData();
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if (jObj.has("summary")) {
				dto.setSummary(jObj.getString("summary"));
			}
			if (jObj.has("image")) {
				dto.setImage(jObj.getString("image"));
			}
			if (jObj.has("team_price")) {
				dto.setTeamPrice(jObj.getString("team_price"));
			}
			if (jObj.has("market_price")) {
				dto.setMarketPrice(jObj.getString("market_price"));
			}
			if (jObj.has("now_number")) {
				dto.setNowNumber(jObj.getString("now_number"));
			}
			if (jObj.has("lng_lat")) {
				dto.setLngLat(jObj.getString("lng_lat"));
			}
			if (jObj.has("shopname")) {
				dto.setShopname(jObj.getString("shopname"));
			}
			if (jObj.has("bizname")) {
				dto.setBizname(jObj.getString("bizname"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dto;
	}

	/**
	 * Builds the list in array order. An element that getJSONObject cannot return as an object is
	 * skipped after its stack trace is printed, so the list may be shorter than the array: for
	 * [obj, 5, obj] it holds two entries. An empty array gives an empty list, never null.
	 */
	public static List<TuanIndexTeamData> toBeans(JSONArray array) {
		List<TuanIndexTeamData> list = new ArrayList<TuanIndexTeamData>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			try {
				TuanIndexTeamData t = TuanIndexTeamData.toBean(array
						.getJSONObject(i));
				list.add(t);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
