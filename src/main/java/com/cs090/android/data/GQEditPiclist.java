/*
 * Holds one picture entry from JSON: "number", plus "path" stored as the small picture URL and
 * "bpic" stored as the big one.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class GQEditPiclist {
	private String number;
	private String smallpicurl;
	private String bigpicurl;
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSmallpicurl() {
		return smallpicurl;
	}
	public void setSmallpicurl(String smallpicurl) {
		this.smallpicurl = smallpicurl;
	}
	public String getBigpicurl() {
		return bigpicurl;
	}
	public void setBigpicurl(String bigpicurl) {
		this.bigpicurl = bigpicurl;
	}
	/**
	 * Each key is optional, and a JSONException is caught, so a partly filled object is still
	 * returned. fill never returns null, but o must not be null.
	 */
	public static GQEditPiclist fill(JSONObject o) {
		GQEditPiclist gqEditPiclist = new GQEditPiclist();
		try {
			if (o.has("number")) {
				gqEditPiclist.setNumber(o.getString("number"));
			}
			if (o.has("path")) {
				gqEditPiclist.setSmallpicurl(o.getString("path"));
			}
			if (o.has("bpic")) {
				gqEditPiclist.setBigpicurl(o.getString("bpic"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gqEditPiclist;
	}
	
}
