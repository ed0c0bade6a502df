/*
 * Holds the full detail of one order: item, partner, delivery, coupon, comment and status values,
 * built from a JSON object in fill. Unlike OrderData, every value is kept as text whatever its
 * JSON type, and the class is not Serializable. fill checks each key with has and copies it
 * through the matching setter, so a key that is absent leaves its field null.
 */
package com.cs090.android.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only the implicit no-argument constructor; fill uses it and then sets fields one at a time,
 * and no setter checks its argument.
 */
public class OrderDetail {

	/**
	 * Item values of the purchase; prices and counts are text, so arithmetic on them needs parsing
	 * first, for example "12.5" to 12.5.
	 */
	private String summary;
	private String title;
	private String market_price;
	private String team_price;
	private String max_number;
	private String per_number;
	private String farefree;
	private String condbuy;
	/**
	 * Filled from the image array; unlike OrderData.toBean, an empty array gives a zero-length
	 * array here, not null.
	 */
	private String[] images;
	
	/**
	 * Partner values, all text; lng_lat is kept as one unsplit string.
	 */
	private String partner_name;
	private String partner_title;
	private String partner_address;
	private String partner_phone;
	private String partner_mobile;
	private String lng_lat;
	private String partner_id;
	private String fare;
	private String remark;
	private String realname;
	private String mobile;
	private String zipcode;
	private String express;
	private String address;
	/**
	 * create_time stays text here, while OrderData reads the same key as an int; quantity, price
	 * and origin likewise stay text.
	 */
	private String pay_id;
	private String create_time;
	private String quantity;
	private String price;
	private String origin;
	private String team_id;
	private String id;
	/**
	 * Kept as raw text, whereas OrderData parses the same key into an int.
	 */
	private String statcode;
	private String statname;
	private String allowrefund;
	/**
	 * Each score is the text as sent; comment_score_all is stored on its own and is not computed
	 * from the other three here.
	 */
	private String comment_score_1;
	private String comment_score_2;
	private String comment_score_3;
	private String comment_score_all;
	private String comment_content;
	private String account;
	/**
	 * Counts held as text; no relation between total, unused and used is enforced here.
	 */
	private String coupon_total;
	private String coupon_unuse;
	private String coupon_used;
	private String expire_time;

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}
	public String getTeam_id(){
		return team_id;
	}		
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle(){
		return title;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getSummary(){
		return summary;
	}	
	public void setTeam_price(String team_price) {
		this.team_price = team_price;
	}
	public String getTeam_price(){
		return team_price;
	}	
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getMarket_price(){
		return market_price;
	}
	public void setMax_number(String max_number) {
		this.max_number = max_number;
	}
	public String getMax_number(){
		return max_number;
	}
	public void setPer_number(String per_number) {
		this.per_number = per_number;
	}
	public String getPer_number(){
		return per_number;
	}
	public void setCondbuy(String condbuy) {
		this.condbuy = condbuy;
	}
	public String getCondbuy(){
		return condbuy;
	}
	public void setFarefree(String farefree) {
		this.farefree = farefree;
	}
	public String getFarefree(){
		return farefree;
	}
	/**
	 * Returns the stored array itself, so changes the caller makes to it show in this object.
	 */
	public String[] getImages() {
		return images;
	}
	public void setImages(String[] images) {
		this.images = images;
	}	
	public void setPartner_id(String partner_id) {
		this.partner_id = partner_id;
	}
	public String getPartner_id(){
		return partner_id;
	}
	public void setPartner_name(String partner_name) {
		this.partner_name = partner_name;
	}
	public String getPartner_name(){
		return partner_name;
	}
	public void setPartner_title(String partner_title) {
		this.partner_title = partner_title;
	}
	public String getPartner_title(){
		return partner_title;
	}
	public void setPartner_address(String partner_address) {
		this.partner_address = partner_address;
	}
	public String getPartner_address(){
		return partner_address;
	}
	public void setPartner_phone(String partner_phone) {
		this.partner_phone = partner_phone;
	}
	public String getPartner_phone(){
		return partner_phone;
	}
	public void setPartner_mobile(String partner_mobile) {
		this.partner_mobile = partner_mobile;
	}
	public String getPartner_mobile(){
		return partner_mobile;
	}
	public void setLng_lat(String lng_lat) {
		this.lng_lat = lng_lat;
	}
	public String getLng_lat(){
		return lng_lat;
	}	
	public void setId(String id) {
		this.id = id;
	}
	public String getId(){
		return id;
	}
	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}
	public String getPay_id(){
		return pay_id;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getCreate_time(){
		return create_time;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile(){
		return mobile;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getQuantity(){
		return quantity;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPrice(){
		return price;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getOrigin(){
		return origin;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getZipcode(){
		return zipcode;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress(){
		return address;
	}
	public void setExpress(String express) {
		this.express = express;
	}
	public String getExpress(){
		return express;
	}
	public void setFare(String fare) {
		this.fare = fare;
	}
	public String getFare(){
		return fare;
	}		
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getRealname(){
		return realname;
	}	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRemark(){
		return remark;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAccount(){
		return account;
	}
	public void setCoupon_total(String coupon_total) {
		this.coupon_total = coupon_total;
	}
	public String getCoupon_total(){
		return coupon_total;
	}
	public void setCoupon_unuse(String coupon_unuse) {
		this.coupon_unuse = coupon_unuse;
	}
	public String getCoupon_unuse(){
		return coupon_unuse;
	}
	public void setCoupon_used(String coupon_used) {
		this.coupon_used = coupon_used;
	}
	public String getCoupon_used(){
		return coupon_used;
	}
	public void setExpire_time(String expire_time) {
		this.expire_time = expire_time;
	}
	public String getExpire_time(){
		return expire_time;
	}	
	public void setComment_score_1(String comment_score_1) {
		this.comment_score_1 = comment_score_1;
	}
	public String getComment_score_1(){
		return comment_score_1;
	}
	public void setComment_score_2(String comment_score_2) {
		this.comment_score_2 = comment_score_2;
	}
	public String getComment_score_2(){
		return comment_score_2;
	}
	public void setComment_score_3(String comment_score_3) {
		this.comment_score_3 = comment_score_3;
	}
	public String getComment_score_3(){
		return comment_score_3;
	}
	public void setComment_score_all(String comment_score_all) {
		this.comment_score_all = comment_score_all;
	}
	public String getComment_score_all(){
		return comment_score_all;
	}	
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_content(){
		return comment_content;
	}
	public void setStatname(String statname) {
		this.statname = statname;
	}
	public String getStatname(){
		return statname;
	}
	public void setStatcode(String statcode) {
		this.statcode = statcode;
	}
	public String getStatcode(){
		return statcode;
	}
	public void setAllowrefund(String allowrefund) {
		this.allowrefund = allowrefund;
	}
	public String getAllowrefund(){
		return allowrefund;
	}
	
	/**
	 * jo must not be null, since the first has call dereferences it; the result itself is never
	 * null. All reads sit in one try block in the order of the sections below, so the first
	 * JSONException, such as image not being an array, stops filling there and the partly filled
	 * object is returned.
	 */
	public static OrderDetail fill(JSONObject jo) {
		OrderDetail o = new OrderDetail();
		try {
			// team
			if (jo.has("team_id")) {
				// getString returns numbers as their text, so a numeric team_id such as 42 is
				// stored as "42".
				o.setTeam_id(jo.getString("team_id"));
			}
			if (jo.has("title")) {
				o.setTitle(jo.getString("title"));
			}
			if (jo.has("summary")) {
				o.setSummary(jo.getString("summary"));
			}
			if (jo.has("team_price")) {
				o.setTeam_price(jo.getString("team_price"));
			}
			if (jo.has("market_price")) {
				o.setMarket_price(jo.getString("market_price"));
			}
			if (jo.has("max_number")) {
				o.setMax_number(jo.getString("max_number"));
			}
			// max_number, per_number and condbuy stay text here; OrderData stores per_number in
			// mPrePeople.
			if (jo.has("per_number")) {
				o.setPer_number(jo.getString("per_number"));
			}
			if (jo.has("condbuy")) {
				o.setCondbuy(jo.getString("condbuy"));
			}
			if (jo.has("farefree")) {
				o.setFarefree(jo.getString("farefree"));
			}
			// The array is sized from length(), so [] gives an empty array, and each element is
			// read with getString, which turns 7 into "7".
			if (jo.has("image")) {
				JSONArray array = jo.getJSONArray("image");
				String[] temp = new String[array.length()];
				for (int i = 0; i < array.length(); i++) {
					temp[i] = array.getString(i);
				}
				o.setImages(temp);
			}
			// supplier
			if (jo.has("partner_id")) {
				o.setPartner_id(jo.getString("partner_id"));
			}
			if (jo.has("partner_name")) {
				o.setPartner_name(jo.getString("partner_name"));
			}
			if (jo.has("partner_title")) {
				o.setPartner_title(jo.getString("partner_title"));
			}
			if (jo.has("partner_address")) {
				o.setPartner_address(jo.getString("partner_address"));
			}
			if (jo.has("partner_phone")) {
				o.setPartner_phone(jo.getString("partner_phone"));
			}
			if (jo.has("partner_mobile")) {
				o.setPartner_mobile(jo.getString("partner_mobile"));
			}
			// Taken as a single string with no parsing.
			if (jo.has("lng_lat")) {
				o.setLng_lat(jo.getString("lng_lat"));
			}
			// order
			if (jo.has("id")) {
				// Read as text, so this id is a String here while OrderData stores it as an int.
				o.setId(jo.getString("id"));
			}
			if (jo.has("pay_id")) {
				o.setPay_id(jo.getString("pay_id"));
			}
			if (jo.has("create_time")) {
				// The timestamp stays in whatever form the JSON holds; it is not converted here.
				o.setCreate_time(jo.getString("create_time"));
			}
			if (jo.has("mobile")) {
				o.setMobile(jo.getString("mobile"));
			}
			if (jo.has("quantity")) {
				o.setQuantity(jo.getString("quantity"));
			}
			// price and origin are copied as text; OrderData reads the same keys as doubles.
			if (jo.has("price")) {
				o.setPrice(jo.getString("price"));
			}
			if (jo.has("origin")) {
				o.setOrigin(jo.getString("origin"));
			}
			if (jo.has("zipcode")) {
				o.setZipcode(jo.getString("zipcode"));
			}
			if (jo.has("address")) {
				o.setAddress(jo.getString("address"));
			}
			if (jo.has("express")) {
				o.setExpress(jo.getString("express"));
			}
			if (jo.has("fare")) {
				o.setFare(jo.getString("fare"));
			}
			if (jo.has("realname")) {
				o.setRealname(jo.getString("realname"));
			}
			if (jo.has("remark")) {
				o.setRemark(jo.getString("remark"));
			}
			// coupon
			if (jo.has("account")) {
				o.setAccount(jo.getString("account"));
			}
			if (jo.has("coupon_total")) {
				o.setCoupon_total(jo.getString("coupon_total"));
			}
			if (jo.has("coupon_unuse")) {
				o.setCoupon_unuse(jo.getString("coupon_unuse"));
			}
			if (jo.has("coupon_used")) {
				o.setCoupon_used(jo.getString("coupon_used"));
			}
			// expire_time has no counterpart in OrderData.
			if (jo.has("expire_time")) {
				o.setExpire_time(jo.getString("expire_time"));
			}
			// comment
			if (jo.has("comment_score_1")) {
				o.setComment_score_1(jo.getString("comment_score_1"));
			}
			if (jo.has("comment_score_2")) {
				o.setComment_score_2(jo.getString("comment_score_2"));
			}
			if (jo.has("comment_score_3")) {
				o.setComment_score_3(jo.getString("comment_score_3"));
			}
			if (jo.has("comment_score_all")) {
				o.setComment_score_all(jo.getString("comment_score_all"));
			}
			if (jo.has("comment_content")) {
				o.setComment_content(jo.getString("comment_content"));
			}
			// status
			if (jo.has("statname")) {
				o.setStatname(jo.getString("statname"));
			}
			// Stored unparsed, so a non-numeric statcode is accepted here, unlike in
			// OrderData.toBean.
			if (jo.has("statcode")) {
				o.setStatcode(jo.getString("statcode"));
			}
			// Copied as text; it is not converted to a boolean here.
			if (jo.has("allowrefund")) {
				o.setAllowrefund(jo.getString("allowrefund"));
			}
		} catch (JSONException e) {
			// Only printed, so a JSON type error yields a partial object with no signal to the
			// caller.
			e.printStackTrace();
		}
		return o;
	}
}
