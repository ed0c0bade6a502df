/*
 * Immutable pair set only by the constructor, so an entry changes only by being replaced.
 */
package com.cs090.android.data;

/**
 * An item the user viewed, by id and title.
 */
public class GQViewHistory {
	private String id;
	private String title;

	public GQViewHistory(String id, String title) {
		this.id = id;
		this.title = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
