/*
 * Fetches recommended events as a list of TopAd and passes them to the view, together with a token
 * taken from the reply. getRecommendEvents builds a request with adtype active_recommend and an
 * optional token, and the model's callback parses list and token from the reply data. A missing
 * list or token leaves an empty list or "" instead of causing a failure, so the success callback
 * still runs.
 */
package com.cs090.android.project.presenter;

import android.text.TextUtils;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.TopAd;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.GetActivityRecommentContractor;
import com.cs090.android.project.model.GetActivityRecommentModelImpl;
import com.cs090.android.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActivityRecommentPresenterImpl implements GetActivityRecommentContractor.Presenter {

    private GetActivityRecommentContractor.View view;
    private GetActivityRecommentContractor.Model model;
    /**
     * A fixed id sent with every request from this presenter.
     */
    private final int requestId = 1243;

    public GetActivityRecommentPresenterImpl(GetActivityRecommentContractor.View view) {
        this.view = view;
        model = GetActivityRecommentModelImpl.getModel();
    }


    @Override
    public void getRecommendEvents(String token) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("adtype", "active_recommend");
            // The token is left out of the request when it is null or empty.
            if (!TextUtils.isEmpty(token)) {
                obj.put("token", token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.getRecommendEvents(requestId, obj, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                String data = jsonResponse.getData();
                // Starts as an empty list, so the view gets an empty list rather than null when
                // the reply has no list key.
                List<TopAd> newAds = new ArrayList<>();
                String token = "";
                try {
                    JSONObject obj = new JSONObject(data);
                    if (obj.has("list")) {
                        JSONArray array = obj.getJSONArray("list");
                        newAds = GsonUtil.stringToArray(array.toString(), TopAd[].class);
                    }
                    // The token here comes from the reply and is separate from the token parameter
                    // that was sent.
                    if (obj.has("token")) {
                        token = obj.getString("token");
                    }
                } catch (JSONException e) {
                    // A parse error after list was read still reaches the view with that list. An
                    // error at the first parse leaves both defaults in place.
                    e.printStackTrace();
                }
                view.onGetRecommendEventsSuccess(newAds, token);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The server's message and code are passed through unchanged.
                view.onGetRecommendEventsFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });

    }
}
