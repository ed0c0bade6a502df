/*
 * Checks login state through the application's current user, and checks phone number format.
 */
package com.cs090.android.util;

import android.text.TextUtils;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.User;

/**
 * 输入与登录状态的校验
 */
public class CheckUtil {

	/** 当前有登录用户且带有 token */
	public static boolean checkToken() {
		User user = Cs090Application.getInstance().getUser_2();
		return user != null && !TextUtils.isEmpty(user.getToken());
	}

	/** 11 位、以 1 开头的手机号 */
	public static boolean isPhone(String phone) {
		// matches needs the whole string to match, so a 12-digit number or one starting with 0
		// fails.
		return phone != null && phone.matches("1\\d{10}");
	}
}
