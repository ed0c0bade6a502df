/*
 * Looks up a user by uid on the shared API endpoint and hands the parsed reply to a NetCallback,
 * tagging both success and error with the caller's request id. One lazily created instance serves
 * every caller. Each call sends one POST whose outcome arrives asynchronously through the OkHttp
 * callback.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.ChangeFMidByFuidContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeFMidByFuidModelImpl implements ChangeFMidByFuidContractor.Model {
    private static ChangeFMidByFuidContractor.Model model;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static ChangeFMidByFuidContractor.Model getModel() {
        if (model == null) {
            model = new ChangeFMidByFuidModelImpl();
        }
        return model;
    }

    @Override
    public void getFmid(final int requestId, String fuid, final NetCallback netCallback) {
        // 1 公共参数部分
        JSONObject obj = new JSONObject();
        try {
            // If putting the uid fails, the error is only printed and the request still goes out
            // with an empty body.
            obj.put("uid", fuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // LinkedHashMap keeps apiname, method and endata in insertion order.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("apiname", "user");
        map.put("method", "get_user_by_uid");
        map.put("endata", BaseRequest.getEnData(obj));
        // 3、进行网络请求
        OkHttpUtils.post().url("https://api.service.example/").id(requestId).
                headers(BaseRequest.getRequestHeaders()).params(map).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every request failure maps to the same generic message and code "300",
                        // whatever the exception.
                        netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                        int state = jsonResponse.getState();
                        // Only state 200 counts as success. Any other state, e.g. 404, reaches
                        // onError with code "404" and the server message, or with the generic
                        // message if that one is empty.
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
