/*
 * Callback contract in which type tells which request a success, error or cancel belongs to.
 */
package com.cs090.android.netcore;

import com.cs090.android.entity.JsonResponse;

public interface NetCallback {

	void onSuccess(JsonResponse jsonResponse, int type);

	void onError(int type, String code, String msg);

	void onCancle(int type);
}
