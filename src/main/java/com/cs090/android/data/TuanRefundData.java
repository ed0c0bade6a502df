/*
 * Holds an account string and three coupon counts, which toBean reads from a JSON object.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class TuanRefundData {
	private String account;

	// 手机团购抵用券
	private int coupon;

	//手机团购抵用券，不可使用
	private int coupon_n;
	//手机团购抵用券，可使用
	private int coupon_y;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int count) {
		this.coupon = count;
	}
	
	public void setCouponN(int count) {
		this.coupon_n = count;
	}
	
	public int getCouponN() {
		return coupon_n;
	}
	
	public int getCouponY() {
		return coupon_y;
	}
	
	public void setCouponY(int count) {
		this.coupon_y = count;
	}

	/**
	 * Returns null for a null object. Each key is optional, and an absent count stays 0. The reads
	 * share one try, so if getInt throws for one count, the counts after it keep 0 and the object
	 * is still returned.
	 */
	public static TuanRefundData toBean(JSONObject jObj) {
		TuanRefundData dto = new TuanRefundData();
		if (jObj == null) {
			dto = null;
		} else {
			try {
				if (jObj.has("account")) {
					dto.setAccount(jObj.getString("account"));
				}
				if (jObj.has("coupon")) {
					dto.setCoupon(jObj.getInt("coupon"));
				}
				if (jObj.has("coupon_n")) {
					dto.setCouponN(jObj.getInt("coupon_n"));
				}
				if (jObj.has("coupon_y")) {
					dto.setCouponY(jObj.getInt("coupon_y"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dto;
	}

}
