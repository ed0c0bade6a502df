/*
 * An entity that the xUtils database layer maps to a table. The app id is the primary key; the
 * caller supplies it and nothing generates it. The remaining ids are plain columns filled through
 * setters.
 */
package com.cs090.android.activity.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * The ids the push service gave this install; one row per app id.
 */
public class BaiduInfo {
	@Id
	@NoAutoIncrement
	private String appId;
	private String userId;
	private String channelId;
	private String requestId;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
