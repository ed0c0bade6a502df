/*
 * Carries five strings for one job seeker, exposed only through getters with no setters, so every
 * value comes from the parsed JSON; a key absent from the JSON leaves its field null.
 */
package com.cs090.android.activity.local_new.entiy;

/**
 * A job seeker shown to an employer: name, wanted position, native place and expected salary, the
 * keys the job-seeker side's position cards use; userlink opens the résumé. Filled by Gson.
 */
public class WorkerCInfo {
	/**
	 * Address of the seeker's page; null when the JSON has no such key.
	 */
	private String userlink;
	private String name;
	private String position;
	private String nativeplace;
	private String salary;

	public String getUserlink() {
		return userlink;
	}

	public String getName() {
		return name;
	}

	public String getPosition() {
		return position;
	}

	public String getNativeplace() {
		return nativeplace;
	}

	public String getSalary() {
		return salary;
	}
}
