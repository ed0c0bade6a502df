/*
 * Loads details for one video by id and passes the parsed VideoInfo to the view. getVideoInfo
 * sends {"id": videoId} to the model with a fixed request id. The callback maps the reply data
 * straight onto VideoInfo using the application's Gson, and server errors go to
 * onGetVideoDetailFail.
 */
package com.cs090.android.project.presenter;

import com.cs090.android.Cs090Application;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.VideoInfo;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.GetVideoDetailInfoContractor;
import com.cs090.android.project.model.GetVideoDetailInfoModelImpl;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoDetailInfoPresenterImpl implements GetVideoDetailInfoContractor.Presenter {

    GetVideoDetailInfoContractor.Model model;
    GetVideoDetailInfoContractor.View view;

    public GetVideoDetailInfoPresenterImpl(GetVideoDetailInfoContractor.View view) {
        this.view = view;
        model = GetVideoDetailInfoModelImpl.getModel();
    }

    @Override
    public void getVideoInfo(String videoId) {
        int requestId = 1239;
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.getVideoInfo(requestId, obj, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                String data = jsonResponse.getData();
                Gson gson = Cs090Application.getInstance().getGson();
                // Gson fills VideoInfo from the whole data string. A null or empty string gives
                // null, which is passed on to the view as is.
                VideoInfo videoInfo = gson.fromJson(data, VideoInfo.class);
                view.onGetVideoDetailSuccess(videoInfo);
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The server's message and code are passed through unchanged.
                view.onGetVideoDetailFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
