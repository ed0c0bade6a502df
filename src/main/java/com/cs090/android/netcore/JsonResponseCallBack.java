/*
 * Base callback with no-op defaults. Subclasses override onResponse, and onError when printing the
 * stack trace is not enough.
 */
package com.cs090.android.netcore;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 接口请求的回调：应答体以字符串交给 onResponse，由调用方用 ParseBaseResponse 解析；
 * 网络错误或非 2xx 应答交给 onError。两者默认不做处理。
 */
public class JsonResponseCallBack extends StringCallback {

	@Override
	public void onError(Call call, Exception e, int id) {
		e.printStackTrace();
	}

	@Override
	public void onResponse(String response, int id) {
	}
}
