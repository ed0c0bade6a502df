/*
 * Withdraws a like and reports the result against a list position. doDlete stores the context and
 * position, then sends the user token and the given id to the weibo API's delete_good method
 * through the encrypting doPost. parseJson turns the parsed reply into a toast and an
 * onRequestBack call. The listener receives only a success flag and the stored position, so a
 * second doDlete made before the first reply returns causes both replies to carry the second
 * position.
 */
package com.cs090.android.netcore;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消点赞 请求类
 * 
 */

public class UnPariseRequest {
	private OnRequestBack onRequestBack;
	private Context context;
	private int position;

	public void setOnRequestBack(OnRequestBack onRequestBack) {
		this.onRequestBack = onRequestBack;
	}

	public void doDlete(Context context, String id, int postion) {
		this.context = context;
		this.position = postion;
		User user = Cs090Application.getInstance().getUser_2();
		String token = user.getToken();

		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			// The id is sent under the key id, whereas the like request sends wid.
			obj.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("weibo", "delete_good", obj);

	}

	void doPost(String apiname, String method, JSONObject data) {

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

	void onBack(JsonResponse response, int id) {
		parseJson(response);
	}

	/**
	 * Transport failures reach neither the listener nor a toast.
	 */
	void onNetErr(Call call, Exception e, int id) {

	}

	/**
	 * 解析返回结果
	 * 
	 * @param json
	 */
	private void parseJson(JsonResponse json) {
		// A null reply from a failed parse is reported as a failure without showing a toast.
		if (json == null) {
			if (onRequestBack != null) {
				onRequestBack.getParseResult(false, position);
			}
			return;
		}
		int state = json.getState();
		if (state == 200) {
			String msg = json.getMsg();
			if (TextUtils.isEmpty(msg)) {
				msg = "取消点赞";
			}
			// An empty message or the plain "ok" message is replaced by the default text before
			// the toast is shown.
			if (TextUtils.equals("ok", msg)) {
				msg = "取消点赞";
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			if (onRequestBack != null) {
				onRequestBack.getParseResult(true, position);
			}

		} else {
			String msg = json.getMsg();
			// Only a null message falls back to the busy text; an empty message is shown as it is.
			if (msg == null) {
				msg = "网络繁忙，请稍候尝试";
			}
			if (onRequestBack != null) {
				onRequestBack.getParseResult(false, position);
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * isPairse is true only for state 200, and position is the value given to the most recent
	 * doDlete.
	 */
	public interface OnRequestBack {
		void getParseResult(boolean isPairse, int position);
	}
}
