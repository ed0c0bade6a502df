/*
 * Reads device facts: whether a permission is granted, the raw telephony device id, an MD5-hex id
 * derived from it, and the app's version name and code. Every failure turns into a default (null,
 * "", 0 or the unchanged input) instead of an exception.
 */
package com.cs090.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;

/**
 * 设备与版本信息
 */
public class DeviceUtil {

	public static boolean checkpermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/** 手机的设备号(IMEI)，读不到时为 null */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception, for example a SecurityException when the phone-state permission is
			// missing, gives null.
			return tm.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/** 由原始设备号导出应用使用的设备号：其 MD5 的十六进制 */
	public static String generateDeviceId(String id) {
		try {
			// MD5 gives 16 bytes, so the result is always 32 lowercase hex characters when it
			// succeeds.
			byte[] digest = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null id throws in getBytes, lands here and comes back as null.
			return id;
		}
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A missing package gives an empty name and version code 0.
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
