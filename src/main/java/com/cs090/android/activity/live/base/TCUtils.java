/*
 * One map of known code points drives both directions, so a code point converts only if it falls
 * in one of the listed ranges. ensure walks the text by code point and turns each known emoji's
 * surrogate pair into a decimal token. dealEmojiContent finds tokens with a regex and rebuilds the
 * character. For example, U+1F600 goes out as "&#128512;" and comes back as the same character.
 */
package com.cs090.android.activity.live.base;

import android.content.Context;

import com.cs090.android.activity.conversation.emoticon.EmojiInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji handling of chat text. Emoji outside the Basic Multilingual Plane travel to the chat
 * server as "&#codepoint;" tokens (ensure), and tokens that come back are turned into the
 * characters again (dealEmojiContent).
 */
public class TCUtils {
	/** The emoji blocks: pictographs, emoticons, transport and the supplemental symbols. */
	private static final int[][] EMOJI_RANGES = { { 0x1F300, 0x1F64F }, { 0x1F680, 0x1F6FF },
			{ 0x1F900, 0x1F9FF } };
	/**
	 * At most seven digits, which covers every code point and keeps parseInt from overflowing.
	 */
	private static final Pattern TOKEN = Pattern.compile("&#(\\d{1,7});");
	private static Map<Integer, EmojiInfo> sEmojiMap;

	/**
	 * The emoji known to the chat, by code point. Built once and shared.
	 */
	public static synchronized Map<Integer, EmojiInfo> getEmojiMap(Context context) {
		// Synchronized so that concurrent first calls build the map only once. The map depends
		// only on the ranges, so any context, even null, gives the same result.
		if (sEmojiMap == null) {
			Map<Integer, EmojiInfo> map = new HashMap<Integer, EmojiInfo>();
			for (int[] range : EMOJI_RANGES) {
				for (int code = range[0]; code <= range[1]; code++) {
					map.put(code, new EmojiInfo(code));
				}
			}
			sEmojiMap = map;
		}
		return sEmojiMap;
	}

	/**
	 * Replaces each known emoji of the text with its "&#codepoint;" token.
	 */
	public static String ensure(Context context, String text) {
		if (text == null) {
			return null;
		}
		Map<Integer, EmojiInfo> emojiMap = getEmojiMap(context);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			if (emojiMap.containsKey(codePoint)) {
				sb.append("&#").append(codePoint).append(';');
			} else {
				sb.appendCodePoint(codePoint);
			}
			// Advances two chars for a surrogate pair and one otherwise, so a pair is never split.
			i += Character.charCount(codePoint);
		}
		return sb.toString();
	}

	/**
	 * Turns every "&#codepoint;" token of a known emoji in a received text back into the emoji;
	 * any other token stays as it is.
	 */
	public static String dealEmojiContent(String content) {
		// A cheap exit for the common case of text with no token.
		if (content == null || content.indexOf("&#") < 0) {
			return content;
		}
		Map<Integer, EmojiInfo> emojiMap = getEmojiMap(null);
		Matcher matcher = TOKEN.matcher(content);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			int codePoint = Integer.parseInt(matcher.group(1));
			String replacement = emojiMap.containsKey(codePoint)
					? new String(Character.toChars(codePoint)) : matcher.group();
			// quoteReplacement stops a "$" or "\" in a left-alone token from being read as a group
			// reference.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}
}
