/*
 * Holds the attachment id and address of one attached picture, exposed read-only through its two
 * getters.
 */
package com.cs090.android.activity.local_new.entiy;

/**
 * A picture already attached to a thread being edited. Filled by Gson.
 */
public class EditImageInfo {
	private String aid;
	private String url;

	public String getAid() {
		return aid;
	}

	public String getUrl() {
		return url;
	}
}
