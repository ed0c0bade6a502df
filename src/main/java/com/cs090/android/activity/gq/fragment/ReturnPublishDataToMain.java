/*
 * Holds one JsonResponse in a type of its own; it is set at construction and read or replaced
 * through the accessors.
 */
package com.cs090.android.activity.gq.fragment;

import com.cs090.android.entity.JsonResponse;

public class ReturnPublishDataToMain {
	JsonResponse result;

	public JsonResponse getResult() {
		return result;
	}

	public void setResult(JsonResponse result) {
		this.result = result;
	}

	public ReturnPublishDataToMain(JsonResponse result) {
		this.result = result;
	}}
