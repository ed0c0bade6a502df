/*
 * Read-only record of one posting: title, link, company, place and five more strings. Values that
 * look numeric, such as salary and num, stay text, and absent keys leave fields null.
 */
package com.cs090.android.activity.local_new.newsearch.info;

/**
 * A job of the search results. Filled by Gson.
 */
public class RenCaiInfo {
	private String title;
	private String url;
	private String company;
	private String place;
	private String salary;
	private String num;
	private String education;
	private String experience;
	private String date;

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getCompany() {
		return company;
	}

	public String getPlace() {
		return place;
	}

	public String getSalary() {
		return salary;
	}

	public String getNum() {
		return num;
	}

	public String getEducation() {
		return education;
	}

	public String getExperience() {
		return experience;
	}

	public String getDate() {
		return date;
	}
}
