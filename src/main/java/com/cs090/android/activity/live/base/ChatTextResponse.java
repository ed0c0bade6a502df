/*
 * Holds one chat message as plain strings and does no parsing or checking of its own, so money and
 * font_color stay exactly as sent. Only userid, message_type, content and font_color have setters,
 * which is enough to build a message in code. The mid, avatar and money fields are filled only by
 * deserialized data.
 */
package com.cs090.android.activity.live.base;

/**
 * A text message of a live chat room, filled by Gson or built from a gift message.
 */
public class ChatTextResponse {
	/**
	 * Keep the field names as they are, because the JSON binder matches them to the message keys
	 * by name. A renamed field would stay null.
	 */
	private String mid;
	private String userid;
	private String avatar;
	private String money;
	private String message_type;
	private String content;
	private String font_color;

	public String getMid() {
		return mid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMoney() {
		return money;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFont_color() {
		return font_color;
	}

	public void setFont_color(String font_color) {
		this.font_color = font_color;
	}
}
