/*
 * Sends a gift for a video and reports the server's SendGiftInfo to the view, together with the
 * LiveGift that was sent. sendGift puts token, gid, vid and num into a JSON request with a fixed
 * request id. The liveGift argument is not sent; the callback captures it so the view can tell
 * which gift the reply belongs to. A reply that Gson cannot read reports code "300".
 */
package com.cs090.android.project.presenter;

import android.util.Log;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LiveGift;
import com.cs090.android.entity.SendGiftInfo;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.SendGiftContractor;
import com.cs090.android.project.model.SendGiftModelImpl;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class SendGiftPresenterImpl implements SendGiftContractor.Presenter {

    SendGiftContractor.Model model;
    SendGiftContractor.View view;

    public SendGiftPresenterImpl(SendGiftContractor.View view) {
        this.view = view;
        // Each presenter creates its own SendGiftModelImpl instead of using a static getter.
        model = new SendGiftModelImpl();
    }

    @Override
    public void sendGift(LiveGift liveGift,String token, String gid, String vid, String num) {
        int requestId = 1238;
        JSONObject obj = new JSONObject();
        try {
            obj.put("token", token);
            obj.put("gid", gid);
            obj.put("vid", vid);
            // num is sent as a string, exactly as given.
            obj.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        model.sendGift(requestId, obj, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                Log.i("TAG", "sendgift:" + jsonResponse.getData());
                try {
                    String data = jsonResponse.getData();
                    SendGiftInfo sendGiftInfo
                            = Cs090Application.getInstance().getGson().fromJson(data, SendGiftInfo.class);
                    view.onSendGiftSuccess(sendGiftInfo,liveGift);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // Only JsonSyntaxException is caught here. It reports a parse-error message
                    // with code "300".
                    view.onSendGiftFail("解析错误","300");
                }

            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The server's message and code are passed through unchanged.
                view.onSendGiftFail(msg,code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
