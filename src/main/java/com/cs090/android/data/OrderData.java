/*
 * Holds one order as a Serializable bean and builds it from a server JSON object in toBean. toBean
 * copies each known key that is present into its field through the matching setter, so absent keys
 * leave Java defaults (null, 0, false). The fields cover delivery and purchase-limit text, order
 * and item values, and coupon counts. All of them are read and written only through plain getters
 * and setters, with no checks between them.
 */
package com.cs090.android.data;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderData implements Serializable {

		/**
		 * Fixed so that serialized instances stay readable after compatible class changes;
		 * changing it makes earlier streams fail to deserialize.
		 */
		private static final long serialVersionUID = -2524920247221423679L;
		private String condbuy;
		private String mPrePeople;
		private String mFareFree;
		private String remark;
		private String realname;
		private String mobile;
		private String zipcode;
		private String address;
		private String express;
		private String fare;
		/**
		 * toBean fills this with the cp strings of the cplist array, in array order; it is an
		 * empty list when the key is present but null or the array is empty.
		 */
		private ArrayList<String> cplist;
		public String getCondbuy() {
			return condbuy;
		}
		public void setCondbuy(String condbuy) {
			this.condbuy = condbuy;
		}
		public String getmPrePeople() {
			return mPrePeople;
		}
		public void setmPrePeople(String mPrePeople) {
			this.mPrePeople = mPrePeople;
		}
		public String getmFareFree() {
			return mFareFree;
		}
		public void setmFareFree(String mFareFree) {
			this.mFareFree = mFareFree;
		}
		public String getRemark() {
			return remark;
		}
		public void setRemark(String remark) {
			this.remark = remark;
		}
		public String getRealname() {
			return realname;
		}
		public void setRealname(String realname) {
			this.realname = realname;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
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
		public String getExpress() {
			return express;
		}
		public void setExpress(String express) {
			this.express = express;
		}
		public String getFare() {
			return fare;
		}
		public void setFare(String fare) {
			this.fare = fare;
		}
		public ArrayList<String> getCplist() {
			return cplist;
		}
		public void setCplist(ArrayList<String> cplist) {
			this.cplist = cplist;
		}

		//order
		private String title;
		/**
		 * Holds the JSON state key; rstate has its own field below.
		 */
		private String statue;
		private String rstate;
		private int id;//id
		private boolean isconsume;//是否消费
		private String pay_id;
		private int quantity;//数量
		private String team_id;//团购id
		private double price;
		private double origin;
		private long creat_time;
		private int statuecode;
		//add
		private String account;
		private int coupon_total;
		private int coupon_unuse;
		private int coupon_used;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getPay_id() {
			return pay_id;
		}
		public void setPay_id(String pay_id) {
			this.pay_id = pay_id;
		}
		public String getStatue() {
			return statue;
		}
		public void setStatue(String statue) {
			this.statue = statue;
		}
		public String getRState() {
			return rstate;
		}
		/**
		 * Stores into rstate despite the parameter name.
		 */
		public void setRState(String statue) {
			this.rstate = statue;
		}
		public boolean getIsConsume() {
			return isconsume;
		}
		public void setIsConsume(boolean isconsume) {
			this.isconsume = isconsume;
		}
		public String getTeam_id() {
			return team_id;
		}
		public void setTeam_id(String team_id) {
			this.team_id = team_id;
		}
		public int getQuantity() {
			return quantity;
		}
		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
		public double getPrice() {
			return price;
		}
		public void setPrice(double price) {
			this.price = price;
		}
		public double getOrigin() {
			return origin;
		}
		public void setOrigin(double origin) {
			this.origin = origin;
		}
		public long getCreat_time() {
			return creat_time;
		}
		public void setCreat_time(int creat_time) {
			this.creat_time = creat_time;
		}
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public int getCouponTotal() {
			return coupon_total;
		}
		public void setCouponTotal(int coupon_total) {
			this.coupon_total = coupon_total;
		}
		public int getCouponUsed() {
			return coupon_used;
		}
		public void setCouponUsed(int coupon_used) {
			this.coupon_used = coupon_used;
		}
		public int getCouponUnuse() {
			return coupon_unuse;
		}
		public void setCouponUnuse(int coupon_unuse) {
			this.coupon_unuse = coupon_unuse;
		}
		public int getStatuecode() {
			return statuecode;
		}
		public void setStatuecode(int statuecode) {
			this.statuecode = statuecode;
		}
		
		/**
		 * toBean leaves this null when the image array is missing or empty; it never sets a
		 * zero-length array.
		 */
		private String[] images;
		public String[] getImages() {
			return images;
		}
		public void setImages(String[] images) {
			this.images = images;
		}
		
		/**
		 * Returns null for a null argument, otherwise a new object. Keys are read in the order
		 * below inside one try block, so a JSONException, such as an image value that is not an
		 * array, ends parsing at that key; the fields set so far are returned and the rest keep
		 * their defaults.
		 */
		public static OrderData toBean(JSONObject jObj) {

			OrderData dto = new OrderData();
			if (null == jObj) {
				dto = null;
			} else {
				try {
					if (jObj.has("id")) {
						dto.setId(jObj.getInt("id"));
					}
					if (jObj.has("pay_id")) {
						dto.setPay_id(jObj.getString("pay_id"));
					}
					if (jObj.has("state")) {
						dto.setStatue(jObj.getString("state"));
					}
					if (jObj.has("rstate")) {
						dto.setRState(jObj.getString("rstate"));
					}
					if (jObj.has("isconsume")) {
						dto.setIsConsume(jObj.getBoolean("isconsume"));
					}
					if (jObj.has("team_id")) {
						dto.setTeam_id(jObj.getString("team_id"));
					}
					if (jObj.has("quantity")) {
						dto.setQuantity(jObj.getInt("quantity"));
					}
					if (jObj.has("realname")) {
						dto.setRealname(jObj.getString("realname"));
					}
					if (jObj.has("mobile")) {
						dto.setMobile(jObj.getString("mobile"));
					}
					if (jObj.has("zipcode")) {
						dto.setZipcode(jObj.getString("zipcode"));
					}
					if (jObj.has("address")) {
						dto.setAddress(jObj.getString("address"));
					}
					if (jObj.has("express")) {
						dto.setExpress(jObj.getString("express"));
					}
					if (jObj.has("fare")) {
						dto.setFare(jObj.getString("fare"));
					}
					
					if (jObj.has("price")) {
						dto.setPrice(jObj.getDouble("price"));
					}
					if (jObj.has("origin")) {
						dto.setOrigin(jObj.getDouble("origin"));
					}
					// Read with getInt and widened to the long field by setCreat_time(int), so
					// only values in int range reach it; for example 1400000000 is kept exactly.
					if (jObj.has("create_time")) {
						dto.setCreat_time(jObj.getInt("create_time"));
					}
					if (jObj.has("title")) {
						dto.setTitle(jObj.getString("title"));
					}
					if (jObj.has("farefree")) {
						dto.setmFareFree(jObj.getString("farefree"));
					}
					if (jObj.has("remark")) {
						dto.setRemark(jObj.getString("remark"));
					}
					if (jObj.has("per_number")) {
						dto.setmPrePeople(jObj.getString("per_number"));
					}
					if (jObj.has("condbuy")) {
						dto.setCondbuy(jObj.getString("condbuy"));
					}
					if (jObj.has("account")) {
						dto.setAccount(jObj.getString("account"));
					}
					if (jObj.has("coupon_total")) {
						dto.setCouponTotal(jObj.getInt("coupon_total"));
					}
					if (jObj.has("coupon_unuse")) {
						dto.setCouponUnuse(jObj.getInt("coupon_unuse"));
					}
					if (jObj.has("coupon_used")) {
						dto.setCouponUsed(jObj.getInt("coupon_used"));
					}
					// Taken as text and then parsed, so both 3 and "3" give 3; text that is not a
					// decimal integer makes Integer.valueOf throw NumberFormatException, which the
					// JSONException handler does not catch.
					if(jObj.has("statcode")){
						dto.setStatuecode(Integer.valueOf(jObj.getString("statcode")));
					}
					
					if (jObj.has("image")) {
						JSONArray jsonarray = jObj.getJSONArray("image");
						// An empty array leaves images null rather than storing a zero-length
						// array.
						if (jsonarray.length() > 0) {
							String[] imgurl = new String[jsonarray.length()];
							for (int i = 0; i < jsonarray.length(); i++) {
								imgurl[i] = jsonarray.getString(i);
							}
							dto.setImages(imgurl);
						}
					}
					// has is true even for an explicit JSON null, hence the isNull check; in that
					// case and for an empty array the field still receives an empty list.
					if (jObj.has("cplist")) {
						ArrayList<String> list = new ArrayList<String>();
						if (!jObj.isNull("cplist")) {
							JSONArray jsonArray = jObj.getJSONArray("cplist");
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									// Only object elements with a cp key contribute; for example
									// [{"cp":"A"},{"x":1}] gives ["A"]. An element that is not an
									// object makes getJSONObject throw, which ends the whole
									// parse.
									if (jsonArray.getJSONObject(i).has("cp")) {
										String str = jsonArray.getJSONObject(i)
												.getString("cp");
										list.add(str);
									}
								}
							}
						}
						dto.setCplist(list);
					}
			
				} catch (JSONException e) {
					// The exception is only printed, so callers get a partly filled object with no
					// signal.
					e.printStackTrace();
				}
			}
			return dto;
		}
}
