/*
 * Posts a video detail request to the shared API endpoint and reports the outcome through a
 * NetCallback keyed by the caller's request id. The "apiname" and "method" form fields select the
 * server handler, and the caller's JSON parameters travel as "endata". A reply with state 200 goes
 * to onSuccess, while any other state or a transport failure goes to onError with a message and a
 * code string.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.GetVideoDetailInfoContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class GetVideoDetailInfoModelImpl implements GetVideoDetailInfoContractor.Model {
    /**
     * Shared instance that getModel creates on first use and returns on every later call.
     */
    static GetVideoDetailInfoContractor.Model model;

    public static GetVideoDetailInfoContractor.Model getModel() {
        if (model == null) {
            model = new GetVideoDetailInfoModelImpl();
        }
        return model;
    }

    @Override
    public void getVideoInfo(final int requestId, JSONObject params, final NetCallback netCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("apiname", "video");
        map.put("method", "video_detail");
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
                        // A transport failure has no server state, so the fixed message and the
                        // code "300" are reported.
                        netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(s);
                        int  state = jsonResponse.getState();
                        if (state == 200){
                            netCallback.onSuccess(jsonResponse,requestId);
                        }else {
                            String msg = jsonResponse.getMsg();
                            // An empty or null server message falls back to the same fixed text,
                            // and the state is sent as text, so state 1 is reported as "1".
                            if(TextUtils.isEmpty(msg)){
                                msg = "网络异常，请稍后尝试";
                            }
                            netCallback.onError(requestId, msg, state+"");
                        }
                    }
                });
    }
}
