/*
 * Logs a click on a push message by sending its push id to the main API's pushInfoClick method.
 * Unlike the other request classes here, doPost also reads the current user from the application
 * and sends a token form field next to the encrypted payload. Both reply handlers are empty, so
 * the result is parsed and then dropped.
 */
package com.cs090.android.netcore;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求消息点击日志的接口
 * 
 */
public class PushInfiClick {

	public static void doClickLog(String pushId) {
		// 构建请求参数
		JSONObject obj = new JSONObject();
		try {
			// A null pushId makes put drop the key, so endata then carries an empty object.
			obj.put("pushid", pushId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		doPost("main", "pushInfoClick", obj);
	}

	public static void doPost(String apiname, String method, JSONObject data) {
		Cs090Application application = Cs090Application.getInstance();
		User user = application.getUser_2();
		// This adds the token as a plain parameter outside endata. With no user or a null token an
		// empty string is sent.
		String mtoken = user == null ? null : user.getToken();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("apiname", apiname);
		map.put("method", method);
		if (mtoken != null) {
			map.put("token", mtoken);
		} else {
			map.put("token", "");
		}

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
	 * Static callers get nothing back; replies and errors both end here.
	 */
	static void onBack(JsonResponse response, int id) {
	}

	static void onNetErr(Call call, Exception e, int id) {
	}
}
