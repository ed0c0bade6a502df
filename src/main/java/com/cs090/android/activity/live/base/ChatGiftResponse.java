/*
 * Gson-filled record for a chat gift message: string fields plus a nested LiveGift. All are
 * read-only through getters.
 */
package com.cs090.android.activity.live.base;

import com.cs090.android.entity.LiveGift;

/**
 * A gift message of a live chat room, filled by Gson.
 */
public class ChatGiftResponse {
	private String mid;
	private String userid;
	private String message_type;
	private String content;
	private String font_color;
	/**
	 * Built from a nested JSON object; null when the message has none.
	 */
	private LiveGift gift;

	public String getMid() {
		return mid;
	}

	public String getUserid() {
		return userid;
	}

	public String getMessage_type() {
		return message_type;
	}

	public String getContent() {
		return content;
	}

	public String getFont_color() {
		return font_color;
	}

	public LiveGift getGift() {
		return gift;
	}
}
