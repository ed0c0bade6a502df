/*
 * Gson-filled record whose fields all stay strings, read-only through getters. A missing key
 * leaves its field null.
 */
package com.cs090.android.activity.jiajv;

/**
 * A decoration case or article, or an ad among them (ad, ad_id, showtype, jumptype, module).
 * Filled by Gson.
 */
public class AnLiInfo {
	private String title;
	private String pic;
	private String url;
	private String style;
	private String layout;
	private String area;
	private String budget;
	private String typename;
	/**
	 * The shown code gives these ad fields no meaning or format.
	 */
	private String ad;
	private String ad_id;
	private String showtype;
	private String jumptype;
	private String module;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getStyle() {
		return style;
	}

	public String getLayout() {
		return layout;
	}

	public String getArea() {
		return area;
	}

	public String getBudget() {
		return budget;
	}

	public String getTypename() {
		return typename;
	}

	public String getAd() {
		return ad;
	}

	public String getAd_id() {
		return ad_id;
	}

	public String getShowtype() {
		return showtype;
	}

	public String getJumptype() {
		return jumptype;
	}

	public String getModule() {
		return module;
	}
}
