/*
 * Logs an item id to the main API's materiallog method as a fire-and-forget call. doAdLog wraps
 * the id in a JSON object, and doPost encrypts it and posts it asynchronously. The reply is
 * parsed, but both handlers are empty, so the caller never learns the outcome.
 */
package com.cs090.android.netcore;

import com.cs090.android.entity.JsonResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材数据统计结构
 * 
 */
public class MaterialLogRequest {

	/**
	 * 请求广告日志的接口方法
	 */
	public static void doAdLog(String id) {
		// 构建请求参数
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// All members are static and keep no state, so callers need no instance and concurrent
		// calls do not interfere.
		doPost("main", "materiallog", obj);
	}

	public static void doPost(String apiname, String method, JSONObject data) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("apiname", apiname);
		map.put("method", method);
		if (data != null) {
			String string = data.toString();
			String endata = BaseRequest.getEnData(data);
			map.put("endata", endata);
		}

		OkHttpUtils.post().url("https://api.sample-portal.example/")
				.headers(BaseRequest.getRequestHeaders()).params(map).build()
				.execute(new JsonResponseCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);
						onNetErr(call, e, id);
					}

					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						JsonResponse jsonResponse = ParseBaseResponse
								.parseJsonResponse(response);
						onBack(jsonResponse, id);
					}
				});
	}

	/**
	 * Parsed replies are discarded here, including a null from a failed parse.
	 */
	static void onBack(JsonResponse response, int id) {
	}

	static void onNetErr(Call call, Exception e, int id) {
	}

}
