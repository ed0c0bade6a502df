/*
 * Adds one text field to what FindIndexItem holds, with a plain getter and setter and no other
 * behaviour.
 */
package com.cs090.android.entity;

/**
 * An ad item kept in its own table, with the share text of the ad (diyshare).
 */
public class Advertisement extends FindIndexItem {
	private String diyshare;

	public String getDiyshare() {
		return diyshare;
	}

	public void setDiyshare(String diyshare) {
		this.diyshare = diyshare;
	}
}
