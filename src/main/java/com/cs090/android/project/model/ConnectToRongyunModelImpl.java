/*
 * Gets an IM token from the shared API and logs the client into the RongIM service with it.
 * getIMToken posts a request and reports the parsed reply through NetCallback with the caller's
 * request id. connectToRongyun passes a token to RongIM.connect and turns its three outcomes into
 * a plain success or failure on the caller's callback. One lazily created instance is reused.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;
import android.util.Log;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.ConnectToRongyunContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectToRongyunModelImpl implements ConnectToRongyunContractor.Model {
    private static ConnectToRongyunContractor.Model model;

    /**
     * Creates the instance on the first call and returns it afterwards.
     */
    public static ConnectToRongyunContractor.Model getModel() {
        if (model == null) {
            model = new ConnectToRongyunModelImpl();
        }
        return model;
    }

    @Override
    public void connectToRongyun(String r_token, final ConnectToRongyunContractor.LongintoIMServerCallback callback) {
        RongIM.connect(r_token, new RongIMClient.ConnectCallback() {

            // An incorrect token and any other error both reach callback.onFail with no detail, so
            // the caller cannot tell them apart; only the error case logs its code.
            @Override
            public void onTokenIncorrect() {
                callback.onFail();
            }

            @Override
            public void onSuccess(String s) {
                // The string RongIM returns on success is passed through unchanged.
                callback.onSuccess(s);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("TAG", "onError--->>>登录融云服务器失败" + errorCode.getMessage() + errorCode.getValue());
                callback.onFail();
            }
        });
    }

    @Override
    public void getIMToken(int requestId, String roomId, boolean isCreater, NetCallback netCallback) {
        // 1 公共参数部分
        JSONObject obj = new JSONObject();
        try {
            // The roomId argument goes in under the key token.
            obj.put("token",roomId);
            // isCreater true sends force "1"; false sends "0".
            if(isCreater){
                obj.put("force","1");
            }else{
                obj.put("force","0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("apiname", "rcloud");
        map.put("method", "get_token");
        map.put("endata", BaseRequest.getEnData(obj));
        // Logs only the request path, here rcloud/get_token, not the parameters.
        Log.i("TAG", map.get("apiname") + "/" + map.get("method"));
        OkHttpUtils.post().url("https://api.service.example/").id(requestId)
                .headers(BaseRequest.getRequestHeaders()).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                netCallback.onError(requestId, "网络异常，请稍后尝试", "300");
            }

            @Override
            public void onResponse(String response, int id) {
                JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(response);
                int state = jsonResponse.getState();
                // State 200 is success. Any other state is reported as its decimal string with the
                // server message, or with the generic message when that is empty, while request
                // failures always use code "300".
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
