/*
 * Returns the system ANDROID_ID, or a random UUID string when there is none.
 */
package com.cs090.android.util;

import android.provider.Settings;
import android.text.TextUtils;

import com.cs090.android.Cs090Application;

import java.util.UUID;

/**
 * 读不到设备号时使用的替代标识：系统的 ANDROID_ID，没有时随机生成
 */
public class OpenUDID_manager {

	public static String getOpenUDID() {
		String id = Settings.Secure.getString(Cs090Application.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id)) {
			// The UUID is not stored, so with no ANDROID_ID each call returns a different value.
			id = UUID.randomUUID().toString();
		}
		return id;
	}
}
