/*
 * Fetches the gift list from the shared API endpoint and hands the parsed reply to a NetCallback
 * tagged with the caller's request id. The request carries only the "apiname" and "method" fields
 * with no "endata" payload, so the method takes nothing but an id and a callback. State 200 leads
 * to onSuccess, and other states and transport failures lead to onError.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.GiftListContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class GiftListModelImpl implements GiftListContractor.Model {
    /**
     * Null until the first getModel call, and after that the same instance is returned.
     */
    private static GiftListContractor.Model model;

    public static GiftListContractor.Model getModel() {
        if (model == null) {
            model = new GiftListModelImpl();
        }
        return model;
    }

    @Override
    public void getGiftList(final int requestId, final NetCallback netCallback) {
        // Only the routing pair is sent here, because this call takes no parameters to encode.
        Map<String, String> parem = new HashMap<>();
        parem.put("apiname", "video");
        parem.put("method", "gift_list");
        OkHttpUtils
                .post()
                .url("https://api.app.example/")
                .id(requestId)
                .headers(BaseRequest.getRequestHeaders())
                .params(parem)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // No reply arrived, so the fixed message and code "300" are used.
                        netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                        int state = jsonResponse.getState();
                        if (state == 200) {
                            netCallback.onSuccess(jsonResponse, requestId);
                        } else {
                            String msg = jsonResponse.getMsg();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "网络异常，请稍后尝试";
                            }
                            // The numeric state becomes the error code as text, so a state of 500
                            // is reported as "500".
                            netCallback.onError(requestId, msg, state + "");
                        }
                    }
                });
    }
}
