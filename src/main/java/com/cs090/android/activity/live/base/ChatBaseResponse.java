/*
 * Wraps a chat server reply as a numeric code, a message and an optional JSON object payload.
 * toBean copies each of the three keys only when it is present, and it keeps data only when its
 * text starts with '{', as judged by getJSONType; an array payload or any other value leaves data
 * null. A JSONException stops the copying and returns the fields set so far.
 */
package com.cs090.android.activity.live.base;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatBaseResponse {
    String msg;
    JSONObject data;
    int code;

    public ChatBaseResponse(String msg, JSONObject data, int code) {
        this.msg = msg;
        this.data = data;
        this.code = code;
    }

    public ChatBaseResponse() {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Example: {"code":"x","msg":"ok"} makes getInt throw on code, so msg is never read and the
     * bean comes back with code 0 and msg null.
     */
    public static ChatBaseResponse toBean(final JSONObject obj) {
        ChatBaseResponse chatBaseResponse = new ChatBaseResponse();
        try {
            if (obj.has("code")) {
                chatBaseResponse.setCode(obj.getInt("code"));
            }
            if (obj.has("msg")) {
                chatBaseResponse.setMsg(obj.getString("msg"));
            }
            if (obj.has("data")) {
                // getString turns a nested object into its text, which is what getJSONType
                // inspects.
                String str = obj.getString("data");
                ChatBaseResponse.JSON_TYPE t = getJSONType(str);
                if (t == JSON_TYPE.JSON_TYPE_OBJECT) {
                    chatBaseResponse.setData(obj.getJSONObject("data"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatBaseResponse;
    }

    public enum JSON_TYPE {
        /**
         * {}
         */
        JSON_TYPE_OBJECT,
        /**
         * []
         */
        JSON_TYPE_ARRAY,
        /**
         * Returned for empty text or for any first character other than '{' or '['.
         */
        JSON_TYPE_ERROR
    }

    /**
     * 判断字符串是否为JSON
     *
     * @param str 序列化字符串
     * @return 返回类型, JSON_TYPE.JSON_TYPE_ERROR代表非JSON字符串
     */
    private static ChatBaseResponse.JSON_TYPE getJSONType(String str) {

        ChatBaseResponse.JSON_TYPE type;
        if (TextUtils.isEmpty(str)) {
            type = ChatBaseResponse.JSON_TYPE.JSON_TYPE_ERROR;
        } else {
            // Only the first character decides the type; e.g. " {}" with a leading space yields
            // JSON_TYPE_ERROR, and no further syntax is checked.
            char[] strChar = str.substring(0, 1).toCharArray();
            char firstChar = strChar[0];
            type = firstChar == '{' ? ChatBaseResponse.JSON_TYPE.JSON_TYPE_OBJECT :
                    firstChar == '[' ? ChatBaseResponse.JSON_TYPE.JSON_TYPE_ARRAY : ChatBaseResponse.JSON_TYPE.JSON_TYPE_ERROR;
        }

        return type;
    }

}
