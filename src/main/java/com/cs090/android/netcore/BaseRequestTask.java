/*
 * A generic asynchronous post. doPost adds apiname and method, encrypts optional JSON data into
 * endata and attaches the shared headers, then hands parsed results or network errors to the
 * static onBack and onNetErr hooks.
 */
package com.cs090.android.netcore;

import com.cs090.android.entity.JsonResponse;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class BaseRequestTask {
    public static void doPost(String apiname, String method, JSONObject data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apiname", apiname);
        map.put("method", method);
        // Null data sends a form with only apiname and method.
        if (data != null) {
            String c = data.toString();
            String s1 = BaseRequest.getEnData(data);

            map.put("endata", s1);
        }

        OkHttpUtils.post()
                .url("https://api.service.example/")
                .headers(BaseRequest.getRequestHeaders())
                .params(map)
                .build()
                .execute(new JsonResponseCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        BaseRequestTask.onNetErr(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // super.onResponse runs first, then the raw body is parsed into a
                        // JsonResponse for onBack.
                        JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
                        BaseRequestTask.onBack(json, id);
                    }
                });

    }

    static void onNetErr(Call call, Exception e, int id) {
    }

    static void onBack(JsonResponse response, int id) {

    }

}
