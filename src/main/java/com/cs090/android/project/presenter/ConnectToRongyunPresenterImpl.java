/*
 * Connects the view and the model in two steps that the view drives. getIMToken fetches a token
 * and hands it to onGetIMtokenSuccess, and connetToRongyun then logs in with that token and
 * reports success or failure. The model is the shared instance from getModel. Both calls return at
 * once, and their results arrive through callbacks.
 */
package com.cs090.android.project.presenter;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.ConnectToRongyunContractor;
import com.cs090.android.project.model.ConnectToRongyunModelImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter that fetches the IM token and logs in to Rongyun with it.
 */
public class ConnectToRongyunPresenterImpl implements ConnectToRongyunContractor.Presenter {
    private ConnectToRongyunContractor.View view;
    private ConnectToRongyunContractor.Model model;

    public ConnectToRongyunPresenterImpl(ConnectToRongyunContractor.View view) {
        this.view = view;
        model = ConnectToRongyunModelImpl.getModel();
    }

    @Override
    public void getIMToken(int requestId, String roomId, boolean isAnchor) {
        model.getIMToken(requestId, roomId, isAnchor, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                try {
                    // The token is read from the data string parsed as JSON. If data is not an
                    // object or has no token, the JSONException is printed and no view method is
                    // called.
                    view.onGetIMtokenSuccess(new JSONObject(jsonResponse.getData()).getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                view.onGetIMtokenFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }

    @Override
    public void connetToRongyun(String rToken) {
        model.connectToRongyun(rToken, new ConnectToRongyunContractor.LongintoIMServerCallback() {
            @Override
            public void onSuccess(String s) {
                view.onLoginToRongIMSuccess(s);
            }

            @Override
            public void onFail() {
                view.onLoginToRongIMFail();
            }
        });
    }
}
