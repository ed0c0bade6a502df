/*
 * Read-only record of a resale listing: title, picture and link plus five descriptive strings. All
 * values stay as the text the JSON gives, so sizes and prices need parsing before any arithmetic.
 */
package com.cs090.android.activity.local_new.newsearch.info;

/**
 * A second-hand house of the search results. Filled by Gson.
 */
public class EsfInfo {
	private String title;
	private String pic;
	private String url;
	private String building;
	private String buildingArea;
	private String room;
	private String area;
	/**
	 * Price kept as text; a missing key leaves it null.
	 */
	private String salePrice;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getBuilding() {
		return building;
	}

	public String getBuildingArea() {
		return buildingArea;
	}

	public String getRoom() {
		return room;
	}

	public String getArea() {
		return area;
	}

	public String getSalePrice() {
		return salePrice;
	}
}
