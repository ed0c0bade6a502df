/*
 * Sends a QQ or WeChat account-binding login to the user API and reports the outcome to one
 * listener. logByQQOrWX gathers push-channel ids, the third-party union id and the typed
 * credentials into a JSON object. doPost encrypts that object with BaseRequest.getEnData and posts
 * it asynchronously. The reply is parsed by ParseBaseResponse and passed to parseJson, while a
 * transport failure goes to onNetErr. Both paths notify iloginByThird, and both skip it when it is
 * null, so the listener must be set before the call for any result to be seen.
 */
package com.cs090.android.netcore;

import android.text.TextUtils;

import com.cs090.android.Cs090Application;
import com.cs090.android.activity.entity.BaiduInfo;
import com.cs090.android.data.UserDataFast;
import com.cs090.android.entity.JsonResponse;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三方登录
 * 
 */
public class LoginByThirdPartRequest {

	private HttpUtils http;
	private ILoginByThird iloginByThird;

	public void setIloginByThird(ILoginByThird iloginByThird) {
		this.iloginByThird = iloginByThird;
	}

	public void logByQQOrWX(UserDataFast userDataFast, String pwd,
			String authcd, String mobile, String username) {
		Cs090Application application = Cs090Application.getInstance();
		BaiduInfo baiduInfo = application.getBaiduInfo();
		DbUtils dbUtils = application.getDbUtils();
		// The application may not have the push info cached yet, so the first stored BaiduInfo row
		// is read instead; if that read fails or finds nothing, the two baidu fields are left out
		// of the request.
		if (baiduInfo == null) {
			try {
				baiduInfo = dbUtils.findFirst(BaiduInfo.class);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// qq 登录 的方法
		String method = "auth_by_qq";
		// Any info type other than "qq" or "wx", including null, keeps the QQ method set just
		// above.
		String infotype = userDataFast.getmInfoType();
		if (TextUtils.equals(infotype, "qq")) {
			// qq 登录 的方法
			method = "auth_by_qq";
		} else if (TextUtils.equals(infotype, "wx")) {
			// 微信登录 的方法
			method = "auth_by_weixin";
		}
		JSONObject obj = new JSONObject();
		try {
			if (baiduInfo != null) {
				obj.put("baidu_user_id", baiduInfo.getUserId());
				obj.put("baidu_channel_id", baiduInfo.getChannelId());
			}
			// conopenid carries the union id from the third-party profile, while userid carries
			// the username argument; JSONObject.put drops any key whose value is null.
			obj.put("conopenid", userDataFast.getmUnionId());
			obj.put("userid", username);
			obj.put("mobile", mobile);
			obj.put("userpwd", pwd);
			obj.put("authcode", authcd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Returns at once; the result arrives later through the listener set with
		// setIloginByThird.
		doPost("user", method, obj);
	}

	public void doPost(String apiname, String method, JSONObject data) {

		// apiname and method travel as plain form fields so the server can route the call, while
		// the payload itself is sent only in encrypted form as endata.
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

	void onNetErr(Call call, Exception e, int id) {
		if (iloginByThird != null) {
			// Every transport failure gives the same generic retry message and empty data.
			iloginByThird.onLoginBack(false, "网络异常，请稍候尝试", "");
		}
	}

	/**
	 * 解析返回结果
	 * 
	 * @param json
	 */
	private void parseJson(JsonResponse json) {
		int state = json.getState();
		// Only state 200 counts as success, and the decrypted data string is passed on unchanged.
		// Any other state is a failure, including the 500 that ParseBaseResponse assumes when the
		// reply has no state field.
		if (state == 200) {
			if (iloginByThird != null) {
				iloginByThird.onLoginBack(true, "注册成功", json.getData());
			}
		} else {
			if (iloginByThird != null) {
				String msg = "网络异常，请稍候尝试";
				// The server's message replaces the generic text only when it is non-empty.
				if (!TextUtils.isEmpty(json.getMsg())) {
					msg = json.getMsg();
				}
				iloginByThird.onLoginBack(false, msg, "");
			}
		}
	}

	/**
	 * issuccess is true only for state 200, and data is the response data on success and an empty
	 * string otherwise.
	 */
	public interface ILoginByThird {
		void onLoginBack(boolean issuccess, String msg, String data);
	}
}
