/*
 * Static helpers with no instance state; getMetaValue looks up the application's own manifest
 * meta-data again on every call.
 */
package com.cs090.android.baidu.push;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送的辅助：读取清单中的 meta-data（如 api_key），保存推送日志文字
 */
public class BaiduUtils {

	/**
	 * Shared, mutable static text that any caller can read or replace, with no synchronisation.
	 */
	public static String logStringCache = "";

	/** 读取应用清单中名为 metaKey 的 meta-data，没有时为 null */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			// Without GET_META_DATA the returned ApplicationInfo has no metaData bundle, so every
			// lookup would give null.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			// A key that is missing or that holds a non-string value also yields null from
			// getString.
			return metaData == null ? null : metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
