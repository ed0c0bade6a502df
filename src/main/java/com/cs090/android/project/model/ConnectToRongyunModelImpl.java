package com.cs090.android.project.model;

import android.util.Log;

import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.ConnectToRongyunContractor;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton, not thread safe.
 */
public class ConnectToRongyunModelImpl implements ConnectToRongyunContractor.Model {
    private static ConnectToRongyunContractor.Model model;

    public static ConnectToRongyunContractor.Model getModel() {
        if (model == null) {
            model = new ConnectToRongyunModelImpl();
        }
        return model;
    }

    @Override
    public void connectToRongyun(String r_token, final ConnectToRongyunContractor.LongintoIMServerCallback callback) {
        RongIM.connect(r_token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                // A bad token and any other error both map to onFail, so the caller cannot tell
                // them apart.
                callback.onFail();
            }

            @Override
            public void onSuccess(String s) {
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
            obj.put("token",roomId);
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
        // Builds the request parameters and logs the API path, but never sends a request or calls
        // netCallback.
        Log.i("TAG", map.get("apiname") + "/" + map.get("method"));
    }
}
