/*
 * Read-only record of one project with title, picture, link, price, address and status, each a
 * plain string. A key missing from the JSON leaves its field null.
 */
package com.cs090.android.activity.local_new.newsearch.info;

/**
 * A new-house project of the search results. Filled by Gson.
 */
public class FcInfo {
	private String title;
	private String pic;
	private String url;
	private String price;
	private String address;
	private String status;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}

	public String getPrice() {
		return price;
	}

	public String getAddress() {
		return address;
	}

	public String getStatus() {
		return status;
	}
}
