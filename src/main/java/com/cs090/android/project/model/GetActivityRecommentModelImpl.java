/*
 * Fetches recommended events from the shared API as a main/ad request with a caller-built JSON
 * body, and reports the parsed reply through NetCallback under the caller's request id. One lazily
 * created instance is reused, and each call issues one asynchronous POST.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.GetActivityRecommentContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class GetActivityRecommentModelImpl implements GetActivityRecommentContractor.Model {

    private static GetActivityRecommentContractor.Model model;

    /**
     * Returns the single instance, creating it on first use.
     */
    public static GetActivityRecommentContractor.Model getModel() {
        if (model == null) {
            model = new GetActivityRecommentModelImpl();
        }
        return model;
    }

    @Override
    public void getRecommendEvents(final int requestId, final JSONObject getActivitiesMsg, final NetCallback netCallback) {
        // 1 公共参数部分
        Map<String, String> map = new HashMap<>();
        map.put("apiname", "main");
        map.put("method", "ad");
        // The caller's JSON object is passed to BaseRequest.getEnData as it is; this method adds
        // no fields to it.
        map.put("endata", BaseRequest.getEnData(getActivitiesMsg));
        // 3、进行网络请求
        OkHttpUtils.post().url("https://api.service.example/").id(requestId).
                headers(BaseRequest.getRequestHeaders()).params(map).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every request failure becomes the generic message with code "300".
                        netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                        int state = jsonResponse.getState();
                        // Only state 200 succeeds; e.g. state 500 with an empty message reaches
                        // onError as the generic message and code "500".
                        if (state == 200) {
                            netCallback.onSuccess(jsonResponse, requestId);
                        } else {
                            String msg = jsonResponse.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "网络异常，请稍后尝试";
                            }
                            netCallback.onError(requestId, msg, state + "");
                        }
                    }
                }
        );
    }
}
