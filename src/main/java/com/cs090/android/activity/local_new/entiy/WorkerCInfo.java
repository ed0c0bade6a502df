package com.cs090.android.activity.local_new.entiy;

/**
 * A job seeker shown to an employer; userlink opens the résumé. Filled by Gson.
 */
public class WorkerCInfo {
	private String userlink;

	public String getUserlink() {
		return userlink;
	}
}
