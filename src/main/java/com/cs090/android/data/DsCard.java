/*
 * Holds one card record as strings plus two long dates, built from JSON by toBean through the
 * eleven-argument constructor. That constructor is the only one, so every instance starts with all
 * eleven values passed in. howmuchused is not part of the JSON mapping and stays 0.0 until
 * setHowmuchused is called.
 */
package com.cs090.android.data;

import com.cs090.android.util.JsonUtil;

import org.json.JSONObject;

/**
 * 优撒卡DS卡
 */
public class DsCard {
   
	
	private String uid;
	private String cardtype;
	private String id;
	private String balance;
	private String binddate;
	private String status;
	/**
	 * validdate and createdate are the only fields read as longs; every other JSON value is kept
	 * as a String, even when it holds a number.
	 */
	private long validdate;
	private long createdate;
	private String money;
	private String stat;
	private String cardid;


	/**Ds卡存放累计充值金额*/
	private double howmuchused;
	
	public String getUid() {
		return uid;
	}


	public void setUid(String uid) {
		this.uid = uid;
	}


	public String getCardtype() {
		return cardtype;
	}


	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getBalance() {
		return balance;
	}


	public void setBalance(String balance) {
		this.balance = balance;
	}


	public String getBinddate() {
		return binddate;
	}


	public void setBinddate(String binddate) {
		this.binddate = binddate;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public long getValiddate() {
		return validdate;
	}


	public void setValiddate(long validdate) {
		this.validdate = validdate;
	}


	public long getCreatedate() {
		return createdate;
	}


	public void setCreatedate(long createdate) {
		this.createdate = createdate;
	}


	public String getMoney() {
		return money;
	}


	public void setMoney(String money) {
		this.money = money;
	}


	public String getStat() {
		return stat;
	}


	public void setStat(String stat) {
		this.stat = stat;
	}


	public String getCardid() {
		return cardid;
	}


	public void setCardid(String cardid) {
		this.cardid = cardid;
	}

	public double getHowmuchused() {
		return howmuchused;
	}

	public void setHowmuchused(double howmuchused) {
		this.howmuchused = howmuchused;
	}

	/**
	 * 创建优撒卡DS卡
	 * @param uid  USER ID
	 * @param cardtype 卡类型    1=实体卡 2=电子卡
	 * @param id 卡Id  编号
	 * @param balance  卡余额
	 * @param binddate  卡绑定日期
	 * @param status   卡状态    2 挂失
	 * @param validdate 有效期
	 * @param createdate 制卡日期
	 * @param money  累计交易
	 * @param stat   卡种流水状态  0 新制卡 -1 未初始化   1 已激活可用 2 已补卡待转帐  3 无效的卡不可用
	 * @param cardid 卡Id是否唯一
	 */
	public DsCard (String uid, String cardtype, String id,
			String balance, String binddate, String status, long validdate,
			long createdate, String money, String stat, String cardid) {
		this.uid = uid;
		this.cardtype = cardtype;
		this.id = id;
		this.balance = balance;
		this.binddate = binddate;
		this.status = status;
		this.validdate = validdate;
		this.createdate = createdate;
		this.money = money;
		this.stat = stat;
		this.cardid = cardid;
	}

	
	/**
	 * Returns null for a null object. Otherwise it reads each key through JsonUtil and passes the
	 * values in constructor order, so what a missing key becomes depends on JsonUtil's getString
	 * and getLong, not on this class.
	 */
	public static DsCard toBean(JSONObject obj) {
		DsCard card;
		if (obj == null) {
			card = null;
		} else {
			String uid;
			String cardtype;
			String id;
			String balance;
			String binddate;
			String status;
			long validdate;
			long createdate;
			String money;
			String stat;
			String cardid;
			
			// Each key is looked up under the same name as the field it fills.
			uid = JsonUtil
					.getString(obj, "uid");
			cardtype = JsonUtil
					.getString(obj, "cardtype");
			id = JsonUtil
					.getString(obj, "id");
			balance = JsonUtil
					.getString(obj, "balance");
			binddate = JsonUtil
					.getString(obj, "binddate");
			status = JsonUtil
					.getString(obj, "status");
			validdate = JsonUtil.getLong(obj,
					"validdate");
			createdate = JsonUtil.getLong(obj, 
					"createdate");
			money = JsonUtil.getString(obj, "money");
			stat = JsonUtil
					.getString(obj, "stat");
			cardid = JsonUtil
					.getString(obj, "cardid");
			// Arguments are positional and most are Strings, so swapping two of them still
			// compiles; keep this order aligned with the constructor's parameter list.
			card = new DsCard(uid, cardtype, id, balance, binddate, status, validdate, createdate, money, stat, cardid);
		}
		
		return card;
	}

	

}
