/*
 * Collects profile fields from a JSON object into a serializable holder; toBean fills it key by
 * key.
 */
package com.cs090.android.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataFast implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mInfoType;

	private String mNickName;

	private String mIconUrl;
	
	private String mOpenId;
	
	private String mUnionId;
	
	
	public String getmUnionId() {
		return mUnionId;

	}

	public void setmUnionId(String mUnionId) {
		this.mUnionId = mUnionId;
	}

	public String getmInfoType() {
		return mInfoType;

	}

	public void setmInfoType(String mInfoType) {
		this.mInfoType = mInfoType;
	}

	public String getmNickName() {
		return mNickName;

	}

	public void setmNickName(String mNickName) {
		this.mNickName = mNickName;
	}

	public String getmIconUrl() {
		return mIconUrl;

	}

	public void setmIconUrl(String mIconUrl) {
		this.mIconUrl = mIconUrl;
	}
	
	public String getmOpenId() {
		return mOpenId;
	}

	public void setmOpenId(String mOpenId) {
		this.mOpenId = mOpenId;
	}

	/**
	 * Requires a non-null object, since a null jObj fails at the first has() call, outside the
	 * catch. Absent keys leave their fields null. A JSONException stops the remaining reads but
	 * still returns the object.
	 */
	public static UserDataFast toBean(JSONObject jObj) {
		UserDataFast user = new UserDataFast();
		try {
			if (jObj.has("info_type")) {
				user.setmInfoType(jObj.getString("info_type"));
			}
			if (jObj.has("nickname")) {
				user.setmNickName(jObj.getString("nickname"));
			}
			if (jObj.has("figureurl_qq_1")) {
				user.setmIconUrl(jObj.getString("figureurl_qq_1"));
			}
			// Both image keys go to mIconUrl. When both are present this later read wins, so
			// headimgurl replaces figureurl_qq_1.
			if (jObj.has("headimgurl")) {
				user.setmIconUrl(jObj.getString("headimgurl"));
			}
			if (jObj.has("openid")) {
				user.setmOpenId(jObj.getString("openid"));
			}
			if (jObj.has("unionid")) {
				user.setmUnionId(jObj.getString("unionid"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return user;
	}

}
