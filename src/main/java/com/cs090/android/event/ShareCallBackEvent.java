/*
 * Mutable event holding a token, an int type and a url, all set after construction. An unset type
 * reads 0 and unset strings read null.
 */
package com.cs090.android.event;

/**
 * 分享完成后上报统计的事件：分享的地址、类型与当前用户的 token
 */
public class ShareCallBackEvent {

	private String token;
	private int type;
	private String url;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
