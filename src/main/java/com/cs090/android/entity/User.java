/*
 * Carries the logged-in account's identity, profile data and token. uid is the stored key and is
 * used as given, so two users with the same uid share one key. Only token, mobile, money, bio and
 * sex can be changed after parsing; all other fields come only from the parsed data.
 */
package com.cs090.android.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * The logged-in user, filled by Gson from the login reply and kept as the one row of its table.
 */
public class User {
	@Id
	@NoAutoIncrement
	private String uid;
	private String token;
	private String mid;
	private String userid;
	private String username;
	private String uname;
	private String face;
	private String mobile;
	/**
	 * Kept as text, so any arithmetic on the balance needs parsing first.
	 */
	private String money;
	private String bio;
	private String sex;
	private String openid;

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getMid() {
		return mid;
	}

	public String getUserid() {
		return userid;
	}

	public String getUsername() {
		return username;
	}

	public String getUname() {
		return uname;
	}

	public String getFace() {
		return face;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBio() {
		return bio;
	}

	public void setBio(String bio) {
		this.bio = bio;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getOpenid() {
		return openid;
	}
}
