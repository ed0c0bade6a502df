/*
 * Logs the current user out on the server and clears local login state. logout builds a JSON body
 * from the push-channel ids and the cached user's id and token, resets two shared-preference
 * values, and hands the body to doPost, which encrypts it and posts it asynchronously. The reply
 * is parsed by ParseBaseResponse and handled in parseJson. parseJson shows a toast on success,
 * tells the listener whether the state was 200, and marks the application as logged out.
 */
package com.cs090.android.netcore;

import android.content.Context;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.activity.entity.BaiduInfo;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.util.SharedprefUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出登录请求
 * 
 */
public class LogoutRequest {

	private LogOutSuccessListenner logOutSuccessListenner;
	/**
	 * Kept from the logout call so that parseJson can show its toast and write preferences after
	 * the reply arrives.
	 */
	private Context context;

	public void setLogOutSuccessListenner(
			LogOutSuccessListenner logOutSuccessListenner) {
		this.logOutSuccessListenner = logOutSuccessListenner;
	}

	public void logout(Context context) {
		this.context = context;
		Cs090Application application = Cs090Application.getInstance();
		BaiduInfo baiduInfo = application.getBaiduInfo();
		DbUtils dbUtils = application.getDbUtils();
		// Falls back to the first stored BaiduInfo row when the application has none cached; on a
		// read error the baidu fields are omitted.
		if (baiduInfo == null) {
			try {
				baiduInfo = dbUtils.findFirst(BaiduInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		JSONObject obj = new JSONObject();
		try {
			if (baiduInfo != null) {
				obj.put("baidu_user_id", baiduInfo.getUserId());
				obj.put("baidu_channel_id", baiduInfo.getChannelId());
			}
			User user = application.getUser_2();
			obj.put("userid", user.getUserid());
			obj.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These preferences are reset before the request is sent, so they are cleared whether or
		// not the server accepts the logout.
		SharedprefUtil.saveLong(context, "check_in_time", 0L);
		SharedprefUtil.saveBoolean(context, "showperred", false);
		doPost("user", "logout", obj);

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

	void onBack(JsonResponse response, int id) {
		parseJson(response);
	}

	/**
	 * Transport errors change nothing here: neither the listener nor the saved login flag is
	 * touched on this path.
	 */
	void onNetErr(Call call, Exception e, int id) {
	}

	/**
	 * 解析返回结果
	 * 
	 * @param json
	 */
	private void parseJson(JsonResponse json) {
		int state = json.getState();
		if (state == 200) {
			Toast.makeText(context, "退出成功", Toast.LENGTH_SHORT).show();
			// Only a successful logout clears the stored space URL.
			SharedprefUtil.saveString(context, "wap_spaceurl", "");
		}
		if (logOutSuccessListenner != null) {
			logOutSuccessListenner.onLogOutSF(state == 200);
		}
		// Runs for every parsed reply, so the local login flag is cleared even when the server
		// returns a non-200 state.
		Cs090Application.saveLogin(false);
	}

	public interface LogOutSuccessListenner {
		void onLogOutSF(boolean success);
	}
}
