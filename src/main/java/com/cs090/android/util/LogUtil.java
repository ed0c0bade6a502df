/*
 * Debug logging helpers gated by a static DEBUG flag; every method, whether d, e or i, writes
 * through Log.d under the tag "TAG".
 */
package com.cs090.android.util;

import android.util.Log;

public class LogUtil {
	
	private static boolean DEBUG;
	
	static {
		// Because this is true, every call logs; setting it false silences all nine methods.
		DEBUG = true;
	}
	
	public static void d(String key, String val) {
		if (DEBUG) {
			// The key is framed by equals signs, so d("id", 5) logs "=======id========:5".
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
	
	public static void d(String key, int val) {
		if (DEBUG) {
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
	
	public static void d(String key, boolean val) {
		if (DEBUG) {
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
	
	public static void e(String key, String val) {
		if (DEBUG) {
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
	
	public static void e(String key, int val) {
		if (DEBUG) {
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
	
	public static void e(String key, boolean val) {
		if (DEBUG) {
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
	
	public static void i(String key, String val) {
		if (DEBUG) {
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
	
	public static void i(String key, int val) {
		if (DEBUG) {
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
	
	public static void i(String key, boolean val) {
		if (DEBUG) {
			Log.d("TAG", "=======" + key + "========:" + val);
		}
	}
}
