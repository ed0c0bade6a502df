/*
 * Holds one coupon record: ids, account, title, product name, image URL, counts of total, unused
 * and used codes kept as strings, and an expiry value kept as a long. toBean copies each optional
 * key in a fixed order; the three counts are not checked against each other.
 */
package com.cs090.android.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponCodeData {
	
	private String id;
	private String account;
	private String team_id;
	private String order_id;
	private String coupon_total;
	private String coupon_unuse;
	private String coupon_used;
	private String title;
	/**
	 * Stays 0 when "expire_time" is absent; the unit of the value is not fixed by this class.
	 */
	private long expire_time;
	private String product_name;
	private String imgUrl;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTeam_id() {
		return team_id;
	}
	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getCoupon_total() {
		return coupon_total;
	}
	public void setCoupon_total(String coupon_total) {
		this.coupon_total = coupon_total;
	}
	public String getCoupon_unuse() {
		return coupon_unuse;
	}
	public void setCoupon_unuse(String coupon_unuse) {
		this.coupon_unuse = coupon_unuse;
	}
	public String getCoupon_used() {
		return coupon_used;
	}
	public void setCoupon_used(String coupon_used) {
		this.coupon_used = coupon_used;
	}
	public long getExpire_time() {
		return expire_time;
	}
	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	
	public String getImgUrl() {
        return imgUrl;
    }
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
    /**
     * Null input yields null. Two keys differ from their fields: "product" fills product_name and
     * "image" fills imgUrl. A JSONException is printed and swallowed, and every field after the
     * failing key stays unset; e.g. a non-numeric "expire_time" leaves expire_time at 0 and
     * product_name and imgUrl null, while the fields from id through title are kept.
     */
    public static CouponCodeData toBean(JSONObject jObj) {
        CouponCodeData dto = new CouponCodeData();
        if (jObj == null) {
            dto = null;
        } else {
            try {
                if (jObj.has("id")) {
                    dto.setId(jObj.getString("id"));
                }
                if (jObj.has("account")) {
                    dto.setAccount(jObj.getString("account"));
                }
                if (jObj.has("team_id")) {
                	dto.setTeam_id(jObj.getString("team_id"));
                }
                if (jObj.has("order_id")) {
                	dto.setOrder_id(jObj.getString("order_id"));
                }
                if (jObj.has("coupon_total")) {
                	dto.setCoupon_total(jObj.getString("coupon_total"));
                }
                if (jObj.has("coupon_unuse")) {
                	dto.setCoupon_unuse(jObj.getString("coupon_unuse"));
                }
                if (jObj.has("coupon_used")) {
                	dto.setCoupon_used(jObj.getString("coupon_used"));
                }
                if (jObj.has("title")) {
                	dto.setTitle(jObj.getString("title"));
                }
                if (jObj.has("expire_time")) {
                	dto.setExpire_time(jObj.getLong("expire_time"));
                }
                if (jObj.has("product")) {
                	dto.setProduct_name(jObj.getString("product"));
                }
                if (jObj.has("image")) {
                    dto.setImgUrl(jObj.getString("image"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dto;
    }

}
