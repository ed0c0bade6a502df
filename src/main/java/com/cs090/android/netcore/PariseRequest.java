/*
 * Sends a like for one post and reports the result against a list position. doGood stores the
 * context and position, builds a body from the user token and the post id, and doPost encrypts and
 * posts it. The reply goes through ParseBaseResponse into parseJson, which shows a toast and calls
 * onRequestBack with a success flag, the stored position and, on success, the id from the response
 * data. Because context and position are kept in fields, a second doGood made before the first
 * reply arrives causes both replies to report the second position.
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
 * 点赞 请求类
 * 
 */

public class PariseRequest {
	private OnRequestBack onRequestBack;
	private Context context;
	private int position;

	public void setOnRequestBack(OnRequestBack onRequestBack) {
		this.onRequestBack = onRequestBack;
	}

	public void doGood(Context context, String wid, int postion) {
		this.context = context;
		this.position = postion;
		User user = Cs090Application.getInstance().getUser_2();
		String token = user.getToken();

		JSONObject obj = new JSONObject();
		try {
			obj.put("token", token);
			obj.put("wid", wid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		doPost("weibo", "dogood", obj);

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
	 * Network failures are not passed to onRequestBack, so a listener waiting for a result hears
	 * nothing on this path.
	 */
	void onNetErr(Call call, Exception e, int id) {
	}

	/**
	 * 解析返回结果
	 * 
	 * @param json
	 */
	private void parseJson(JsonResponse json) {
		// A reply that ParseBaseResponse could not parse arrives as null and is reported as a
		// failure with an empty id.
		if (json == null) {
			if (onRequestBack != null) {
				onRequestBack.getParseResult(false, position, "");
			}
			return;
		}
		int state = json.getState();
		if (state == 200) {
			String msg = json.getMsg();
			if (TextUtils.isEmpty(msg)) {
				msg = "点赞成功";
			}
			// The server's plain "ok" acknowledgement is replaced by the success text, as is an
			// empty message.
			if (TextUtils.equals("ok", msg)) {
				msg = "点赞成功";
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			String data = json.getData();
			try {
				// The data must be a JSON object with an id field. Otherwise the exception is
				// printed and the listener is not called, even though the success toast has
				// already been shown.
				JSONObject jsobj = new JSONObject(data);
				String id = jsobj.getString("id");
				if (onRequestBack != null) {
					onRequestBack.getParseResult(true, position, id);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			String msg = json.getMsg();
			// Only a null message falls back to the busy text; an empty message is shown as it is.
			if (msg == null) {
				msg = "网络繁忙，请稍候尝试";
			}
			if (onRequestBack != null) {
				onRequestBack.getParseResult(false, position, "");
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * isPairse is true only when the state is 200 and the id was read, and id is empty on every
	 * failure.
	 */
	public interface OnRequestBack {
		void getParseResult(boolean isPairse, int position, String id);
	}
}
