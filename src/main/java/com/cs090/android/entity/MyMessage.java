/*
 * Read-only record except isnew, which has a setter so it can change in place after the object is
 * built; the other five fields only have getters.
 */
package com.cs090.android.entity;

/**
 * One conversation of the private message list, filled by Gson.
 */
public class MyMessage {
	private String touid;
	private String tousername;
	private String touserface;
	private String isnew;
	private String lastsummary;
	private String _lastdateline;

	public String getTouid() {
		return touid;
	}

	public String getTousername() {
		return tousername;
	}

	public String getTouserface() {
		return touserface;
	}

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public String getLastsummary() {
		return lastsummary;
	}

	public String get_lastdateline() {
		return _lastdateline;
	}
}
