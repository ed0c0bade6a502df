/*
 * Reports whether a screen class is currently open, using the application's own record, and
 * whether a named Activity sits at the top of the running task list.
 */
package com.cs090.android.util;

import android.app.ActivityManager;
import android.content.Context;

import com.cs090.android.Cs090Application;

import java.util.List;

/**
 * 界面运行状态
 */
public class AppUtils {

	/** 该类的界面是否已经打开着 */
	public static boolean isActivityExist(Context context, Class<?> cls) {
		// The context argument is not used; the answer comes only from Cs090Application's list of
		// activities.
		return Cs090Application.getInstance().hasActivity(cls);
	}

	/** 名为 className 的界面是否在最前台 */
	public static boolean isForeground(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asking for one task returns only the topmost one. Its topActivity is compared by fully
		// qualified class name.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// A null or empty task list, or a missing topActivity, counts as not in the foreground.
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& className.equals(tasks.get(0).topActivity.getClassName());
	}
}
