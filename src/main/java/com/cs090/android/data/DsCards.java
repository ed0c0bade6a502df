/*
 * Parses a response whose cards sit under a nested "dscard" object, while "paymethod" and
 * "balance" are read from the outer object; each card entry goes through DsCard.toBean.
 */
package com.cs090.android.data;

import com.cs090.android.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优撒卡信息的集合类
 */
public class DsCards {
	
	private String balance;
	
	private List<DsCard> cards;
	
	private String paymethods;
	
	
	public static DsCards toBean(JSONObject jObj) {
		DsCards dto = new DsCards();
		if (jObj == null) {
			dto = null;
		} 
		else {
			try {
				// A missing or non-object "dscard" throws here, so cards and paymethods stay
				// unset, but balance is still read because it comes after the catch.
				JSONObject obj = jObj.getJSONObject("dscard");
				if (obj.has("list")) {
					List<DsCard> cards = new ArrayList<DsCard>();
					// If "list" is JSON null, setCards is never called and cards stays null, the
					// same result as the absent-key branch.
					if (!obj.isNull("list")) {
						JSONArray jsonArray = obj.getJSONArray("list");
						if (jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++){
								cards.add(DsCard.toBean(jsonArray
										.getJSONObject(i)));
							}
						}
						dto.setCards(cards);
					}
					
					// This is reached only when "dscard" has a "list" key. Methods are joined with
					// "@", so ["a","b","c"] gives "a@b@c", and an empty array leaves paymethods
					// null.
					if (jObj.has("paymethod")) {
						JSONArray pays = jObj.getJSONArray("paymethod");
						String ssss = "";
						if(pays != null && pays.length() > 0){
							for(int i = 0;i < pays.length();i ++){
								ssss += pays.get(i);
								if(i != pays.length() - 1){
									ssss += "@";
								}
							}
							dto.setPaymethods(ssss);
						}
					}
				}
				else{
					dto.setCards(null);
				}
				
			} 
			catch (JSONException e) {
				e.printStackTrace();
			}
			String yue = "";
			if (jObj.has("balance")) {
				yue = JsonUtil.getString(jObj, "balance");
			}
			dto.setBalance(yue);

		}
		return dto;

	}

	public String getBalance() {
		return balance;
	}


	public void setBalance(String balance) {
		this.balance = balance;
	}


	public List<DsCard> getCards() {
		return cards;
	}


	public void setCards(List<DsCard> cards) {
		this.cards = cards;
	}

	public String getPaymethods() {
		return paymethods;
	}

	public void setPaymethods(String paymethods) {
		this.paymethods = paymethods;
	}

	
}
