/*
 * Plain holder with getters and setters; data_type can be set, but only toString reads it back.
 */
package com.cs090.android.entity;

/**
 * Envelope of every server reply: {state, msg, data[, data_type]}. data is kept as text and
 * parsed again by each screen.
 */
public class JsonResponse {
	private int state;
	private String msg;
	private String data;
	private String data_type;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setData_type(String data_type) {
		this.data_type = data_type;
	}

	@Override
	public String toString() {
		// Prints every field with data last, so logging a large reply gives one long line.
		return "JsonResponse{state=" + state + ", msg=" + msg + ", data_type=" + data_type + ", data=" + data + "}";
	}
}
