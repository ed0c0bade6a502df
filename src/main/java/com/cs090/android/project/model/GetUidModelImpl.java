/*
 * Looks up a user by mid through the shared API's user/get_user_by_mid request and hands the
 * parsed reply to NetCallback with the caller's request id. One lazily created instance serves all
 * callers, and the JSON body comes ready-made from the caller.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.GetUidContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class GetUidModelImpl implements GetUidContractor.Model {

    private static GetUidContractor.Model model;

    /**
     * Creates the instance on the first call and reuses it.
     */
    public static GetUidContractor.Model getModel() {
        if (model == null) {
            model = new GetUidModelImpl();
        }
        return model;
    }

    @Override
    public void getFUid(final int requestId, JSONObject fuidMsg, final NetCallback netCallback) {
        // 1 公共参数部分
        Map<String, String> map = new HashMap<>();
        map.put("apiname", "user");
        map.put("method", "get_user_by_mid");
        // fuidMsg is sent unchanged through BaseRequest.getEnData as the endata parameter.
        map.put("endata", BaseRequest.getEnData(fuidMsg));
        // 3、进行网络请求
        OkHttpUtils.post().url("https://api.service.example/").id(requestId).
                headers(BaseRequest.getRequestHeaders()).params(map).build().execute(
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request failures carry no detail: always the generic message and code
                        // "300".
                        netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                        int state = jsonResponse.getState();
                        // State 200 goes to onSuccess; e.g. state 403 with a non-empty message m
                        // goes to onError as m and "403".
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
