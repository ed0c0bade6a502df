/*
 * Immutable wrapper for one string payload, set once in the constructor.
 */
package com.cs090.android.event;

/**
 * 要由主界面转发成广播（com.intent.localbroadcast）的内容
 */
public class SendBroadCastContent {

	private String data;

	public SendBroadCastContent(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
