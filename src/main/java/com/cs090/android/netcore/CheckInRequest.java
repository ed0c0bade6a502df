/*
 * Runs a user check-in. doCheck takes the current user's token, and doPost sends it encrypted with
 * the shared headers. The response or network error ends in at most one onCheckBack call on the
 * listener set through setOnRequestBack. With no listener set, the result is dropped. Success
 * carries the streak, total and money values from the response data; failures carry a message and
 * three empty strings.
 */
package com.cs090.android.netcore;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  访问用户签到接口
 */
public class CheckInRequest {
    /**
     * Read when the response arrives, not when doCheck runs, so replacing it mid-request redirects
     * the result.
     */
    private ICheckReq onRequestBack;

    public void setOnRequestBack(ICheckReq onRequestBack) {
        this.onRequestBack = onRequestBack;
    }

    public void doCheck() {
        User user = Cs090Application.getInstance().getUser_2();
        String token = user.getToken();
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        doPost("user", "checkin", obj);
    }

    void doPost(String apiname, String method, JSONObject data) {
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
                        CheckInRequest.this.onNetErr(call, e, id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        super.onResponse(response, id);
                        JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
                        CheckInRequest.this.onBack(json, id);
                    }
                });

    }

    /**
     * Network failures report false with the fixed busy-network message and empty counts.
     */
    void onNetErr(Call call, Exception e, int id) {
        if (onRequestBack != null) {
            onRequestBack.onCheckBack(false, "网络繁忙，请稍候尝试", "", "", "");
        }
    }

    void onBack(JsonResponse response, int id) {
        parseJson(response);
    }

    private void parseJson(JsonResponse json) {
        // Only state 200 counts as success; any other state goes to the failure branch below.
        if (json.getState() == 200) {
            if (onRequestBack != null) {
                String data = json.getData();
                try {
                    JSONObject obj = new JSONObject(data);
                    String continuous_times = "";
                    String total_times = "";
                    String money = "";
                    // Each field is optional, and a missing key keeps its empty string; data
                    // holding only total_times gives "", that value, "".
                    if (obj.has("continuous_times")) {
                        continuous_times = obj.getString("continuous_times");
                    }
                    if (obj.has("total_times")) {
                        total_times = obj.getString("total_times");
                    }
                    if (obj.has("money_one")) {
                        money = obj.getString("money_one");
                    }
                    onRequestBack.onCheckBack(
                            true, json.getMsg(), continuous_times, total_times, money);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed data under state 200 is reported as a failure, keeping the
                    // server's message.
                    onRequestBack.onCheckBack(false, json.getMsg(), "", "", "");
                }

            }
        } else {
            String msg = json.getMsg();
            // A null server message is replaced by the busy-network text, so the listener gets no
            // null message here.
            if (msg == null) {
                msg = "网络繁忙，请稍候尝试";
            }
            if (onRequestBack != null) {
                onRequestBack.onCheckBack(
                        false, msg, "", "", "");
            }
        }
    }

    public interface ICheckReq {
        /**
         * 签到回调，续签天数连续签到天数，累计签到次数，本次签到落月币数
         *
         * @param msg             返回消息
         * @param continue_times  续签天数
         * @param total_times     累计签到天数
         * @param money_one       当前签到获取的余额
         * @param isCheckSuccess  是否签到成功
         */
        void onCheckBack(
                boolean isCheckSuccess,
                String msg,
                String continue_times,
                String total_times,
                String money_one);
    }
}
