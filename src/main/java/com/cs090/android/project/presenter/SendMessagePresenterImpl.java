/*
 * Sends a message to another member and passes the message text from the server's reply to the
 * view. sendMessage hands all of its arguments, including the caller's request id, to the model.
 * The callback reads a message key from the reply data, and server errors go to onFail.
 */
package com.cs090.android.project.presenter;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.SendMessageContractor;
import com.cs090.android.project.model.SendMessageModelImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessagePresenterImpl implements SendMessageContractor.Presenter{
    private SendMessageContractor.View view;
    private SendMessageContractor.Model model;
    public SendMessagePresenterImpl(SendMessageContractor.View view) {
        this.view = view;
        model = SendMessageModelImpl.getModel();
    }


    @Override
    public void sendMessage(int requestId, String token, String toMid, String msg, String type) {
        model.sendMessage(requestId, token, toMid, msg, type, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                String data = jsonResponse.getData();
                try {
                    JSONObject obj = new JSONObject(data);
                    // Without a message key, or when the data is not valid JSON, the view gets no
                    // callback at all.
                    if (obj.has("message")) {
                        String filterMsg = obj.getString("message");
                        view.onMessageback(filterMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The server's message and code are passed through unchanged.
                view.onFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
