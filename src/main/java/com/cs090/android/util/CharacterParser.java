/*
 * Turns Chinese text into pinyin for search and letter grouping, using the ICU Transliterator
 * built into Android. There is one shared instance, created lazily under a lock. If ICU can't be
 * loaded, the text passes through with only spaces removed and case changed.
 */
package com.cs090.android.util;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * 汉字转拼音（用于好友、话题的拼音检索与首字母分组），由系统的 ICU 转写完成；
 * 系统没有该转写时原文不变。
 */
public class CharacterParser {

	private static CharacterParser instance;
	private Transliterator transliterator;

	/**
	 * synchronized stops two threads from each building a Transliterator on first use.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	private CharacterParser() {
		try {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
		} catch (Throwable e) {
			transliterator = null;
		}
	}

	/** 小写拼音，无空格，例如 “张三” -> “zhangsan” */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		String s = transliterator == null ? chs : transliterator.transliterate(chs);
		// ICU puts a space between syllables, and it is removed here. Locale.US keeps the
		// lowercasing the same on every device locale.
		return s.replace(" ", "").toLowerCase(Locale.US);
	}

	/** 大写拼音，例如 “张三” -> “ZHANGSAN” */
	public String getSelling2(String chs) {
		return getSelling(chs).toUpperCase(Locale.US);
	}
}
