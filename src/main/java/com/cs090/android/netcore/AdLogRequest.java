/*
 * Sends an ad-click log: doAdLog wraps the ad id in JSON, and doPost encrypts it into the endata
 * form field, attaches the shared headers and posts asynchronously. Both outcomes are routed to
 * static hooks.
 */
package com.cs090.android.netcore;

import com.cs090.android.entity.JsonResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ad 点击请求
 */
public class AdLogRequest {
    /**
     * 广告点击的请求
     * @param adId
     */
    public static void doAdLog(String adId){
        JSONObject obj = new JSONObject();
        try {
            // If put fails, the exception is only printed and the post still goes out.
            obj.put("id",adId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost("main","adlog",obj);
    }

    public static void doPost(String apiname, String method, JSONObject data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apiname", apiname);
        map.put("method", method);
        // With null data the form carries only apiname and method, with no endata field.
        if (data != null) {
            String c = data.toString();
            String s1 = BaseRequest.getEnData(data);

            map.put("endata", s1);
        }

        // Each override calls super first, so JsonResponseCallBack's own handling runs before
        // these hooks.
        OkHttpUtils.post()
                .url("https://api.service.example/")
                .headers(BaseRequest.getRequestHeaders())
                .params(map)
                .build()
                .execute(new JsonResponseCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        AdLogRequest.onNetErr(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
                        AdLogRequest.onBack(json, id);
                    }
                });

    }

    static void onNetErr(Call call, Exception e, int id) {
    }

    static void onBack(JsonResponse response, int id) {

    }
}
