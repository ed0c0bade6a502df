/*
 * Holds one deal record parsed from JSON, plus an optional list of related records of the same
 * type. toBean copies each key present into its field, mapping several keys to fields with other
 * names. It parses the "other" array by calling itself on each element. All reads share one try
 * block in a fixed order, so the first JSONException leaves that key and every later one at its
 * default; the trace is printed and the object is still returned. mOther holds TuanData as well,
 * so serializing a record also serializes its related records.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuanData implements Serializable{
	public static final String COUPON = "coupon";
	public static final String VOUCHER = "voucher";
	public static final String EXPRESS = "express";
	/**
	 * A fixed serialVersionUID; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 3196154235483999457L;
	private int mId;
	private String mTitle;
	private String mImage;
	private String mTeamPrice;
	private String mMarketPrice;
	/**
	 * now_number is kept here as text, not converted to a number.
	 */
	private String mNowNum;
	private long mBeginTime;
	private String mDetail;
	private long mEndTime;
	private String mShopName;
	
	private String mShopAdress;
	private String mSummary;
	private String mTopImage;
	private String mPrePeople;
	private String mDelivery;
	private String mFare;
	private String mFareFree;
	private String mPhone;
	private String comment_num;
	
	private double mLat;
	private double mLng;
	private String bizname;
	private String detail_url;
	
	/**
	 * Stays 0 unless the JSON carries a close_time key.
	 */
	private int close_time = 0;
	private String condbuy;
	private String buyonce;
	/**
	 * toBean never reads this flag, so it starts false and changes only through setSelect.
	 */
	private boolean isSelect;
	/**
	 * Read with getBoolean, so the JSON value must be a boolean or the text true or false.
	 * Otherwise parsing stops at this key.
	 */
	private boolean ispay;
	private int lng_lat;
	
	
	/**
	 * Related records from the "other" array. This is null when the key is absent and empty when
	 * the key is JSON null.
	 */
	private ArrayList<TuanData> mOther;
	
	
	public ArrayList<TuanData> getOther() {
		return mOther;
	}
	public void setOther(ArrayList<TuanData> other) {
		this.mOther = other;
	}
	public int getLng_lat() {
		return lng_lat;
	}
	public void setLng_lat(int lng_lat) {
		this.lng_lat = lng_lat;
	}
	public boolean isIspay() {
		return ispay;
	}
	public void setIspay(boolean ispay) {
		this.ispay = ispay;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public String getCondbuy() {
		return condbuy;
	}
	public void setCondbuy(String condbuy) {
		this.condbuy = condbuy;
	}
	public String getBuyonce() {
		return buyonce;
	}
	public void setBuyonce(String buyonce) {
		this.buyonce = buyonce;
	}
	public int getClose_time() {
		return close_time;
	}
	public void setClose_time(int close_time) {
		this.close_time = close_time;
	}
	public String getmShopAdress() {
		return mShopAdress;
	}
	public void setmShopAdress(String mShopAdress) {
		this.mShopAdress = mShopAdress;
	}
	public String getmTopImage() {
		return mTopImage;
	}
	public void setmTopImage(String mTopImage) {
		this.mTopImage = mTopImage;
	}
	public String getmPrePeople() {
		return mPrePeople;
	}
	public void setmPrePeople(String mPrePeople) {
		this.mPrePeople = mPrePeople;
	}
	public String getmDelivery() {
		return mDelivery;
	}
	public void setmDelivery(String mDelivery) {
		this.mDelivery = mDelivery;
	}
	public long getmEndTime() {
		return mEndTime;
	}
	public void setmEndTime(long mEndTime) {
		this.mEndTime = mEndTime;
	}
	public String getmDetail() {
		return mDetail;
	}
	public void setmDetail(String mDetail) {
		this.mDetail = mDetail;
	}
	public String getmFare() {
		return mFare;
	}
	public void setmFare(String mFare) {
		this.mFare = mFare;
	}
	public String getmFareFree() {
		return mFareFree;
	}
	public void setmFareFree(String mFareFree) {
		this.mFareFree = mFareFree;
	}
	public String getmPhone() {
		return mPhone;
	}
	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
	public double getmLat() {
		return mLat;
	}
	public void setmLat(double mLat) {
		this.mLat = mLat;
	}
	public double getmLng() {
		return mLng;
	}
	public void setmLng(double mLng) {
		this.mLng = mLng;
	}
	public String getSummary() {
		return mSummary;
	}
	public void setSummary(String summary) {
		this.mSummary = summary;
	}
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
	public String getShopName() {
		return mShopName;
	}
	public void setShopName(String shopName) {
		this.mShopName = shopName;
	}
	public String getmImage() {
		return mImage;
	}
	public void setmImage(String mImage) {
		this.mImage = mImage;
	}
	public String getmTeamPrice() {
		return mTeamPrice;
	}
	public void setmTeamPrice(String mTeamPrice) {
		this.mTeamPrice = mTeamPrice;
	}
	public String getmMarketPrice() {
		return mMarketPrice;
	}
	public void setmMarketPrice(String mMarketPrice) {
		this.mMarketPrice = mMarketPrice;
	}
	public String getmNowNum() {
		return mNowNum;
	}
	public void setmNowNum(String mNowNum) {
		this.mNowNum = mNowNum;
	}
	public long getmBeginTime() {
		return mBeginTime;
	}
	public void setmBeginTime(long mBeginTime) {
		this.mBeginTime = mBeginTime;
	}
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public String getDetail_url() {
		return detail_url;
	}
	public void setDetail_url(String detail_url) {
		this.detail_url = detail_url;
	}
	public String getBizname() {
		return bizname;
	}
	public void setBizname(String bizname) {
		this.bizname = bizname;
	}

	/**
	 * Null input returns null. Prices, counts and comment_num are kept as strings. id, close_time
	 * and lng_lat are ints, lat and lng are doubles, and begin_time is a long. Callers must
	 * therefore parse the string fields before doing any arithmetic on them.
	 */
	public static TuanData toBean(JSONObject jObj) {
		TuanData dto = new TuanData();

		if(jObj == null) {
			dto = null;
		}else{
			try {
				if(jObj.has("id")) {
					dto.setmId(jObj.getInt("id"));
				}
				if(jObj.has("title")) {
					dto.setmTitle(jObj.getString("title"));
				}
				// shopname fills mShopName. The other renamed mappings below are image1 to
				// mTopImage, per_number to mPrePeople and address to mShopAdress.
				if(jObj.has("shopname")) {
					dto.setShopName(jObj.getString("shopname"));
				}
				if(jObj.has("image")) {
					dto.setmImage(jObj.getString("image"));
				}
				if(jObj.has("team_price")) {
					dto.setmTeamPrice(jObj.getString("team_price"));
				}
				if(jObj.has("market_price")) {
					dto.setmMarketPrice(jObj.getString("market_price"));
				}
				if(jObj.has("now_number")) {
					dto.setmNowNum(jObj.getString("now_number"));
				}
				if(jObj.has("begin_time")) {
					dto.setmBeginTime(jObj.getLong("begin_time"));
				}
				if(jObj.has("summary")) {
					dto.setSummary(jObj.getString("summary"));
				}
				if(jObj.has("detail_url")) {
					dto.setDetail_url(jObj.getString("detail_url"));
				}
				if(jObj.has("detail")) {
					dto.setmDetail(jObj.getString("detail"));
				}
				if(jObj.has("end_time")) {
					dto.setmEndTime(jObj.getInt("end_time"));
				}
				if(jObj.has("fare")) {
					dto.setmFare(jObj.getString("fare"));
				}
				if(jObj.has("farefree")) {
					dto.setmFareFree(jObj.getString("farefree"));
				}
				if(jObj.has("phone")) {
					dto.setmPhone(jObj.getString("phone"));
				}
				// lat and lng are read independently, so an object with only one of them leaves
				// the other at 0.0.
				if(jObj.has("lat")) {
					dto.setmLat(jObj.getDouble("lat"));
				}
				if(jObj.has("lng")) {
					dto.setmLng(jObj.getDouble("lng"));
				}
				if(jObj.has("image1")) {
					dto.setmTopImage(jObj.getString("image1"));
				}
				if(jObj.has("per_number")) {
					dto.setmPrePeople(jObj.getString("per_number"));
				}
				if(jObj.has("delivery")) {
					dto.setmDelivery(jObj.getString("delivery"));
				}
				if(jObj.has("address")) {
					dto.setmShopAdress(jObj.getString("address"));
				}
				if(jObj.has("close_time")) {
					dto.setClose_time(jObj.getInt("close_time"));
				}
				
				if(jObj.has("buyonce")) {
					dto.setBuyonce(jObj.getString("buyonce"));
				}			
				if(jObj.has("condbuy")) {
					dto.setCondbuy(jObj.getString("condbuy"));
				}
				
				if(jObj.has("ispay")) {
					dto.setIspay(jObj.getBoolean("ispay"));
				}
				
				if(jObj.has("lng_lat")) {
					dto.setLng_lat(jObj.getInt("lng_lat"));
				}
				
				if(jObj.has("comment_num")) {
					dto.setComment_num(jObj.getString("comment_num"));
				}

				// Each element goes through a recursive call, so "other" arrays nested inside
				// related records are parsed too, to whatever depth the JSON carries. The list is
				// set only after the loop, so a failure on any element drops the whole list.
				if (jObj.has("other")) {
					ArrayList<TuanData> list = new ArrayList<TuanData>();
					if (!jObj.isNull("other")) {
						JSONArray jsonArray = jObj.getJSONArray("other");

						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								list.add(TuanData.toBean(jsonArray.getJSONObject(i)));
							}
						}
					}
					dto.setOther(list);
				}
				// bizname is read after "other", so it is lost whenever the related-records array
				// fails to parse.
				if(jObj.has("bizname")) {
					dto.setBizname(jObj.getString("bizname"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return dto;
	}
	
}
