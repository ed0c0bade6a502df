package com.cs090.android.util;

/** 常用字符集 */
public class Encoding {
	/**
	 * Charset names accepted by Java String and Charset APIs; DEFAULT is UTF-8.
	 */
	public static final String ASCII = "US-ASCII";
	public static final String GB2312 = "GB2312";
	public static final String UTF8 = "UTF-8";
	public static final String DEFAULT = UTF8;
}
