/*
 * Read-only task result. re is an int, so an unset status is 0, which BaseTask treats as an error.
 */
package com.cs090.android.netcore.task;

import org.json.JSONObject;

/**
 * 任务返回的结果：状态码 re（200 为成功）、提示 msg 与数据对象 obj
 */
public class JsonPack {

	private int re;
	private String msg;
	private JSONObject obj;

	public int getRe() {
		return re;
	}

	public String getMsg() {
		return msg;
	}

	public JSONObject getObj() {
		return obj;
	}
}
