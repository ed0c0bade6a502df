package com.cs090.android.constant;

/**
 * 全局常量
 */
public class Constant {

	/** 本地数据库 cs090.db 的版本 */
	public static final int DATABASE_VERSION = 1;

	/** 无效的版块 id：条目不属于任何版块，只按其 url 在网页中打开 */
	public static final String INVAID_BBS_ID = "-1";
}
