/*
 * Holds a user's delivery and account details parsed from a JSON object: the name, postal code,
 * address, phone and money, all kept as strings.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTuanData {

	private String realname;
	private String zipcode;
	private String address;
	private String mPhone;
	/**
	 * This is taken from the JSON "money" key by getString, so it is kept as text and never parsed
	 * as a number here.
	 */
	private String mMoney;

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getmMoney() {
		return mMoney;
	}

	public void setmMoney(String mMoney) {
		this.mMoney = mMoney;
	}

	/**
	 * The argument must not be null, as there is no null guard. "mobile" maps to mPhone and
	 * "money" maps to mMoney, and the other keys keep their own names. Any key that is absent
	 * leaves its field null.
	 */
	public static MyTuanData toBean(JSONObject jObj) {
		MyTuanData user = new MyTuanData();
		try {
			if (jObj.has("mobile")) {
				user.setmPhone(jObj.getString("mobile"));
			}
			if (jObj.has("money")) {
				user.setmMoney(jObj.getString("money"));
			}
			if (jObj.has("realname")) {
				user.setRealname(jObj.getString("realname"));
			}
			if (jObj.has("zipcode")) {
				user.setZipcode(jObj.getString("zipcode"));
			}
			if (jObj.has("address")) {
				user.setAddress(jObj.getString("address"));
			}
		} catch (JSONException e) {
			// An exception stops the remaining keys from being read. It is printed, and the partly
			// filled object is still returned.
			e.printStackTrace();
		}
		return user;
	}

}
