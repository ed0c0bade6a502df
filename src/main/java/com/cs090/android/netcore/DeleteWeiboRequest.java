/*
 * Deletes a post by id. doDelete stores the context and builds a token-and-id JSON body, and
 * doPost sends it encrypted with the shared headers. The parsed response is shown as a toast: a
 * success text for state 200, otherwise the server message.
 */
package com.cs090.android.netcore;

import android.content.Context;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteWeiboRequest {
    /**
     * Set by doDelete and used for the toast when the response returns; a later doDelete on the
     * same instance replaces it.
     */
    private Context context;

    public void doDelete(Context context, String id) {
        this.context = context;
        User user = Cs090Application.getInstance().getUser_2();
        String token = user.getToken();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost("weibo", "delete", obj);
    }

    public void doPost(String apiname, String method, JSONObject data) {
        HashMap<String, String> map = new HashMap<>();
        map.put("apiname", apiname);
        map.put("method", method);
        if (data != null) {
            String c = data.toString();
            String s1 = BaseRequest.getEnData(data);
            map.put("endata", s1);
        }
        OkHttpUtils.post()
                .url("https://api.service.example/")
                .headers(BaseRequest.getRequestHeaders())
                .params(map)
                .build()
                .execute(new JsonResponseCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        DeleteWeiboRequest.this.onNetErr(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        // The parsed JsonResponse goes to onBack, which only delegates to
                        // parseJson.
                        JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
                        DeleteWeiboRequest.this.onBack(json, id);
                    }
                });

    }

    void onNetErr(Call call, Exception e, int id) {
    }

    void onBack(JsonResponse response, int id) {
        parseJson(response);
    }

    private void parseJson(JsonResponse json) {
        if (json.getState() == 200) {
            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
        } else {
            String msg = json.getMsg();
            // A missing server message falls back to the busy-network text.
            if (msg == null) {
                msg = "网络繁忙，请稍候尝试";
            }

            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
