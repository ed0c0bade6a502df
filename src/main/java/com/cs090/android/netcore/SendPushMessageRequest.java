/*
 * Asks the server to push a message by posting the caller's string to the bbs API's push_msg
 * method. sendPushRequest nests the string under msg, and doPost encrypts it and sends it
 * asynchronously. The reply is parsed, but both handlers are empty, so the caller learns nothing
 * about the outcome.
 */
package com.cs090.android.netcore;

import com.cs090.android.entity.JsonResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送推送消息
 * 
 */
public class SendPushMessageRequest {
	public void sendPushRequest(String mjsonString) {
		// 构建请求参数
		JSONObject obj = new JSONObject();
		try {
			// The argument is stored as a JSON string value, so JSON text passed in is sent
			// escaped inside msg, not as a nested object.
			obj.put("msg", mjsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("bbs", "push_msg", obj);
	}

	public void doPost(String apiname, String method, JSONObject data) {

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
	 * Parsed replies, and nulls from failed parses, are dropped here.
	 */
	void onBack(JsonResponse response, int id) {
	}

	void onNetErr(Call call, Exception e, int id) {
	}
}
