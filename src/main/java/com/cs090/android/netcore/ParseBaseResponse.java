/*
 * Turns a raw API reply string into a JsonResponse, and provides a helper that pulls an image name
 * out of such a reply. parseJsonResponse reads data_type, state and msg, using defaults when they
 * are absent. It then takes data as plain text or decrypts it with CipherUtils, depending on
 * data_type. Any exception makes it return null.
 */
package com.cs090.android.netcore;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.CipherUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析工具父类
 * 
 */
public class ParseBaseResponse {

	/**
	 * 获取网络传输json中解密出来的 data数据，解析失败时返回 null
	 * 
	 * @param result
	 * @return {@link JsonResponse}
	 */
	public static JsonResponse parseJsonResponse(String result) {

		JsonResponse jsonResponse = null;
		try {
			JSONObject obj = new JSONObject(result);
			// When a field is missing, data_type defaults to plain and state defaults to 500,
			// which every caller that checks for 200 treats as a failure.
			String data_type = "de";
			int state = 500;
			String msg = "";
			String data = "";
			if (obj.has("data_type")) {
				data_type = obj.getString("data_type");
			}
			if (obj.has("state")) {
				// state may be a JSON number or a numeric string; any other value throws, is
				// caught below, and makes the method return null.
				state = Integer.valueOf(obj.getString("state"));
			}
			if (obj.has("msg")) {
				msg = obj.getString("msg");
			}
			// 获取数据
			if (data_type.equalsIgnoreCase("en")) {// 加密
				String jiemi = obj.getString("data");
				data = CipherUtils.decode("CHANGE_ME", jiemi);

			} else if (data_type.equalsIgnoreCase("de")
					|| TextUtils.isEmpty(data_type)) {// 没加密，直接data
				// A plain reply with no data field throws here, so the whole result becomes null.
				data = obj.getString("data");
			}
			// 解析完成，填充到响应对象中去
			jsonResponse = new JsonResponse();
			jsonResponse.setState(state);
			jsonResponse.setData_type(data_type);
			jsonResponse.setData(data);
			jsonResponse.setMsg(msg);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResponse;

	}

	public static String getImageUrl(String result) {
		String img_url = "";

		// An unparsable response yields an empty URL, and an
		// image URL is only returned when the data has a "name" field.
		JsonResponse jsonResponse = parseJsonResponse(result);
		if (jsonResponse == null) {
			return img_url;
		}
		String data = jsonResponse.getData();
		try {
			JSONObject j_obj = new JSONObject(data);
			if (j_obj.has("name")) {
				img_url = j_obj.getString("name");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return img_url;
	}
}
