/*
 * Read-only record of title, picture address and page link, the three values JiaJvAdapter shows
 * and opens.
 */
package com.cs090.android.activity.local_new.newsearch.info;

/**
 * A home furnishing result of the search. Filled by Gson.
 */
public class JiajvInfo {
	private String title;
	private String pic;
	private String url;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
