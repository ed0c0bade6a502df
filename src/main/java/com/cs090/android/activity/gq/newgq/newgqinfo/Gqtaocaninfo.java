/*
 * Gson-filled promotion package values, all kept as strings, read-only through getters.
 */
package com.cs090.android.activity.gq.newgq.newgqinfo;

/**
 * A promotion package: its kind, price, days and the original price (scprice). Filled by Gson.
 */
public class Gqtaocaninfo {
	/**
	 * Null when the JSON has no such key.
	 */
	private String types;
	private String price;
	private String day;
	private String scprice;

	public String getTypes() {
		return types;
	}

	public String getPrice() {
		return price;
	}

	public String getDay() {
		return day;
	}

	public String getScprice() {
		return scprice;
	}
}
