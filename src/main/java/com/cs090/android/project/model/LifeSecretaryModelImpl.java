/*
 * Sends the caller's encoded JSON parameters to the "main" API's "ad" method and reports the
 * parsed reply through a NetCallback under the caller's request id. Callers obtain the lazily
 * created shared instance through getModel. A state of 200 goes to onSuccess, and any other state
 * or transport failure goes to onError with a message and a code string.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.LifeSecretaryContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class LifeSecretaryModelImpl implements LifeSecretaryContractor.Model {
    /**
     * Null until the first getModel call, and after that this instance is reused.
     */
    private static LifeSecretaryContractor.Model model;

    public static LifeSecretaryContractor.Model getModel() {
        if (model == null) {
            model = new LifeSecretaryModelImpl();
        }
        return model;
    }

    @Override
    public void getLifeSecretaryInfo(final int requestId, JSONObject params, final NetCallback netCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("apiname", "main");
        map.put("method", "ad");
        // getEnData turns params into the string sent as "endata".
        map.put("endata", BaseRequest.getEnData(params));
        OkHttpUtils
                .post()
                .url("https://api.app.example/")
                .id(requestId)
                .headers(BaseRequest.getRequestHeaders())
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // No server reply exists here, so the fixed message and code "300" are
                        // reported.
                        netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(s);
                        int state = jsonResponse.getState();
                        if (state == 200) {
                            netCallback.onSuccess(jsonResponse, requestId);
                        } else {
                            String msg = jsonResponse.getMsg();
                            // TextUtils.isEmpty covers both null and "", so onError never gets an
                            // empty message from this branch.
                            if (TextUtils.isEmpty(msg)) {
                                msg = "网络异常，请稍后尝试";
                            }
                            netCallback.onError(requestId, msg, state + "");
                        }
                    }
                });
    }

}
