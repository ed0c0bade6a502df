/*
 * Records a share of a URL by posting the URL, a type code and, when a user is logged in, the
 * token to the main API's sharelog method. The public constants are the type codes that callers
 * pass as type. Replies are parsed and discarded, and network errors are ignored, so recording
 * never reports back to the caller.
 */
package com.cs090.android.netcore;

import android.content.Context;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录分享的请求
 * 
 */

public class RecordShareRequest {
	public static String WEIXIN = "1";
	public static String QQ = "2";
	public static String SINA = "3";

	public static void doRecord(final Context context, String url, String type) {
		// 构建请求参数
		JSONObject obj = new JSONObject();
		try {
			obj.put("url", url);
			obj.put("type", type);

			User user = Cs090Application.getInstance().getUser_2();
			// Without a logged-in user the share is still recorded, only without a token.
			if (user != null) {
				String token = user.getToken();
				obj.put("token", token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("main", "sharelog", obj);
	}

	/**
	 * Package-private, so only doRecord and other classes in this package post through it.
	 */
	static void doPost(String apiname, String method, JSONObject data) {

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

	static void onBack(JsonResponse jsonResponse, int id) {
		// 不处理返回结果

	}

	/**
	 * A failed share log is not retried or reported.
	 */
	static void onNetErr(Call call, Exception e, int id) {

	}

}
