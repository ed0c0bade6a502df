/*
 * Pairs a creation-time string with its TodayHot items; getData returns null when the source had
 * no list.
 */
package com.cs090.android.entity;

import java.util.List;

/**
 * A headline of the hot list with its items (data), filled by Gson.
 */
public class TodayHotList {
	private String _createtime;
	private List<TodayHot> data;

	public String get_createtime() {
		return _createtime;
	}

	public List<TodayHot> getData() {
		return data;
	}
}
