/*
 * Read-only record with only getters, so its six strings are set from outside, and any of them
 * stays null when no value is supplied.
 */
package com.cs090.android.entity;

/**
 * A tile of the home furnishing page, filled by Gson.
 */
public class HomeInfo {
	private String title;
	private String description;
	private String designstyle;
	private String layout;
	private String litpic;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getDesignstyle() {
		return designstyle;
	}

	public String getLayout() {
		return layout;
	}

	public String getLitpic() {
		return litpic;
	}

	public String getUrl() {
		return url;
	}
}
