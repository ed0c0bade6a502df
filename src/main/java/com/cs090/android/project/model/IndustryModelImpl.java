/*
 * Requests data from the "main" API's "ad" method with the caller's encoded JSON parameters and
 * reports the result through a NetCallback under the caller's request id. The reply handler does
 * not stop when the state lookup throws. It keeps the state at 0, which is not 200, so an
 * unreadable reply still ends in an onError call instead of escaping as an exception.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.IndustryContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class IndustryModelImpl implements IndustryContractor.Model {
    /**
     * Shared instance built on the first getModel call and reused from then on.
     */
    private static IndustryContractor.Model model;

    public static IndustryContractor.Model getModel() {
        if (model == null) {
            model = new IndustryModelImpl();
        }
        return model;
    }

    @Override
    public void getIndustryInfo(final int requestId, JSONObject params, final NetCallback netCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("apiname", "main");
        map.put("method", "ad");
        // getEnData supplies the string form of params that is sent as "endata".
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
                        netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(s);
                        // This starts at 0 so that, if getState throws (for example when parsing
                        // returned null), the reply takes the error branch and is not counted as a
                        // success.
                        int state = 0;
                        try {
                            state = jsonResponse.getState();
                        }catch (Exception e){
                            // The exception is only printed, and flow continues to the error
                            // branch with state still 0.
                            e.printStackTrace();
                        }
                        if (state == 200) {
                            netCallback.onSuccess(jsonResponse, requestId);
                        } else {
                            // If parsing returned null, the error callback still gets the default
                            // message, so the caller gets a reply for this request id.
                            if (jsonResponse != null) {
                                String msg = jsonResponse.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "网络异常，请稍后尝试";
                                }
                                netCallback.onError(requestId, msg, state + "");
                            } else {
                                // The code reported here is "0", the value state kept when the
                                // lookup failed on the null response.
                                netCallback.onError(requestId, "网络异常，请稍后尝试", state + "");
                            }
                        }
                    }
                });
    }

}
