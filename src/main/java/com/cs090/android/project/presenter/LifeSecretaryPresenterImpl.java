/*
 * Fetches a TopAd list for adtype "28" and passes it to the view. getLifeSecretaryInfo builds the
 * request body and calls the model with a fixed request id. The callback logs the raw reply, then
 * needs a list array in the data. If the list is missing, or the JSON cannot be parsed, the view
 * gets a failure with code "300".
 */
package com.cs090.android.project.presenter;

import android.util.Log;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.TopAd;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.LifeSecretaryContractor;
import com.cs090.android.project.model.LifeSecretaryModelImpl;
import com.cs090.android.util.GsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LifeSecretaryPresenterImpl implements LifeSecretaryContractor.Presenter{

    /**
     * A fixed id sent with every request from this presenter.
     */
    private int requestId = 1241;
    private LifeSecretaryContractor.View view;
    private LifeSecretaryContractor.Model model;

    public LifeSecretaryPresenterImpl(LifeSecretaryContractor.View view) {
        this.view = view;
        model = LifeSecretaryModelImpl.getModel();
    }


    @Override
    public void getLifeSecretaryInfo() {
        JSONObject obj = new JSONObject();
        try {
            // adtype is sent as the string "28". It is the only difference from the request
            // IndustryPresenterImpl builds.
            obj.put("adtype","28");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        model.getLifeSecretaryInfo(requestId, obj, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                // Logs the raw reply data at info level before it is parsed.
                Log.i("TAG","IndustryPresenterImpl"+jsonResponse.getData());
                try {
                    JSONObject obj = new JSONObject(jsonResponse.getData());
                    if (obj.has("list")) {
                        JSONArray array = obj.getJSONArray("list");
                        // The array is turned back into a string so GsonUtil can map it onto a
                        // TopAd array.
                        List<TopAd> gifts = GsonUtil.stringToArray(array.toString(), TopAd[].class);
                        view.onGetLifeSecretarySuccess(gifts);
                    } else {
                        // A reply without a list key counts as a failure, not as an empty list.
                        view.onGetLifeSecretaryFail("返回数据不正确", "300");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error reports code "300" with a parse-error message, message first.
                    view.onGetLifeSecretaryFail("解析错误", "300");
                }
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The server's message and code are passed through unchanged.
                view.onGetLifeSecretaryFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
