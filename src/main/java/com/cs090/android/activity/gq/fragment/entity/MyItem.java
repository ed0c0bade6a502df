/*
 * Plain holder that Gson fills from the server's JSON. All values stay strings as sent, and a
 * field missing from the JSON stays null.
 */
package com.cs090.android.activity.gq.fragment.entity;

/**
 * A supply/demand item of a user list or a search, filled by Gson. isqiu is "1" for a demand.
 */
public class MyItem {
	/**
	 * No setters exist, so only deserialization sets these fields; callers get read-only access.
	 */
	private String id;
	private String title;
	private String content;
	private String litpic;
	private String price;
	private String click;
	private String isqiu;
	private String ischeck;
	private String redirecturl;
	private String recommendDay;
	private String recommendedDay;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getPrice() {
		return price;
	}

	public String getClick() {
		return click;
	}

	public String getIsqiu() {
		return isqiu;
	}

	public String getIscheck() {
		return ischeck;
	}

	public String getRedirecturl() {
		return redirecturl;
	}

	public String getRecommendDay() {
		return recommendDay;
	}

	public String getRecommendedDay() {
		return recommendedDay;
	}
}
