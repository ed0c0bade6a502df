/*
 * Sends a chat message through the "rcloud" API's "send_message" method. It packs the token,
 * recipient id, message text and type into a JSON object, encodes that object as "endata", and
 * posts it to the shared endpoint. The reply is parsed and handed to a NetCallback under the
 * caller's id, with state 200 as success and any other state or a transport failure as an error.
 */
package com.cs090.android.project.model;

import android.text.TextUtils;
import android.util.Log;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.project.contract.SendMessageContractor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageModelImpl implements SendMessageContractor.Model {
    private static SendMessageContractor.Model model;

    public static SendMessageContractor.Model getModel() {
        if (model == null) {
            model = new SendMessageModelImpl();
        }
        return model;
    }

    @Override
    public void sendMessage(final int id, String token, String toMid, String message, String type, final NetCallback netCallback) {
        // The keys "token", "tomid", "message" and "type" are the names placed in the encoded
        // payload, so renaming one changes the request.
        JSONObject object = new JSONObject();
        try {
            object.put("token", token);
            object.put("tomid", toMid);
            object.put("message", message);
            object.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A LinkedHashMap keeps insertion order when iterated, so the fields come out as apiname,
        // method, endata.
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        param.put("apiname", "rcloud");
        param.put("method", "send_message");
        param.put("endata", BaseRequest.getEnData(object));
        // The encrypted payload carries the user token, so it is kept out of the log
        Log.i("TAG", "send_message");
        OkHttpUtils.post()
                .url("https://api.app.example/")
                .id(id)
                .headers(BaseRequest.getRequestHeaders())
                .params(param)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // The id passed to sendMessage is captured by both callbacks, and a failure with
                // no reply uses code "300".
                netCallback.onError(id, "网络异常，请稍后尝试", "300");
            }

            @Override
            public void onResponse(String s, int i) {
                JsonResponse jsonResponse = ParseBaseResponse.parseJsonResponse(s);
                int state = jsonResponse.getState();
                if (state == 200) {
                    netCallback.onSuccess(jsonResponse, id);
                } else {
                    String msg = jsonResponse.getMsg();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "网络异常，请稍后尝试";
                    }
                    // A non-200 state is passed as text, so state 403 is reported as "403", with
                    // the fixed message when the server gave none.
                    netCallback.onError(id, msg, state+"");
                }
            }
        });

    }
}
