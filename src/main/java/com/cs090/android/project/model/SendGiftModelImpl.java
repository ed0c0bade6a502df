/*
 * Submits a gift-sending request with the caller's encoded JSON parameters to the "video" API's
 * "sendgift" method and reports the result through a NetCallback. The caller's request id is
 * attached to the HTTP call and repeated in each callback, so replies can be matched to requests.
 * State 200 means success, and other states and transport failures go to onError.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.SendGiftContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SendGiftModelImpl implements SendGiftContractor.Model {
    /**
     * Package-visible shared instance, set on the first getModel call and returned afterwards.
     */
    static SendGiftContractor.Model model;

    public static SendGiftContractor.Model getModel() {
        if (model == null) {
            model = new SendGiftModelImpl();
        }
        return model;
    }

    @Override
    public void sendGift(final int requestId, JSONObject params, final NetCallback netCallback) {
        // The routing comes from "apiname" and "method", and the caller's parameters travel in
        // "endata".
        Map<String, String> parem = new HashMap<>();
        parem.put("apiname", "video");
        parem.put("method", "sendgift");
        parem.put("endata", BaseRequest.getEnData(params));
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
                        // A transport failure is reported with the fixed message and code "300",
                        // because no state was received.
                        netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(s);
                        int state = jsonResponse.getState();
                        // Only state 200 counts as success, and the whole parsed response is
                        // passed on, so the caller reads its fields.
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
                });
    }
}
