/*
 * Holds a single emoji code point, set once in the constructor and only read afterwards.
 */
package com.cs090.android.activity.conversation.emoticon;

/**
 * An emoji the chat input knows, by its code point.
 */
public class EmojiInfo {
	private int code;

	public int getCode() {
		return code;
	}

	public EmojiInfo(int code) {
		this.code = code;
	}
}
