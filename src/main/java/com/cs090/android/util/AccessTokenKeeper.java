/*
 * Saves a Weibo OAuth token's string, expiry time and phone number in a private SharedPreferences
 * file, and reads them back. readAccessToken rebuilds the token from a Bundle and then sets the
 * expiry separately.
 */
package com.cs090.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存与读取微博授权的 token
 */
public class AccessTokenKeeper {

	private static final String PREFS = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token does nothing, and no error is raised.
		if (context == null || token == null) {
			return;
		}
		// commit writes synchronously on the calling thread, so a read straight after sees the new
		// values.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("access_token", token.getToken()).putLong("expires_time", token.getExpiresTime())
				.putString("phone_num", token.getPhoneNum()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		Bundle bundle = new Bundle();
		// Keys that were never saved read back as empty strings, and expires_time reads back as 0.
		bundle.putString("access_token", sp.getString("access_token", ""));
		bundle.putString("phone_num", sp.getString("phone_num", ""));
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
		// The expiry is set after parsing because the Bundle passed in holds only the token and
		// the phone number.
		token.setExpiresTime(sp.getLong("expires_time", 0));
		return token;
	}
}
