/*
 * Fetches a TopAd list for adtype "27" and passes it to the view. getIndustryInfo builds the
 * request body and calls the model with a fixed request id. The callback needs a list array in the
 * reply data. If the list is missing, or the JSON cannot be parsed, the view gets a failure with
 * code "300".
 */
package com.cs090.android.project.presenter;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.TopAd;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.IndustryContractor;
import com.cs090.android.project.model.IndustryModelImpl;
import com.cs090.android.util.GsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndustryPresenterImpl  implements IndustryContractor.Presenter{
    /**
     * A fixed id sent with every request from this presenter.
     */
    private int requestId = 1240;
    private IndustryContractor.View view;
    private IndustryContractor.Model model;

    public IndustryPresenterImpl(IndustryContractor.View view) {
        this.view = view;
        model = IndustryModelImpl.getModel();
    }

    @Override
    public void getIndustryInfo() {
        JSONObject obj = new JSONObject();
        try {
            // adtype is sent as the string "27". LifeSecretaryPresenterImpl builds the same
            // request shape with "28".
            obj.put("adtype","27");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        model.getIndustryInfo(requestId, obj, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                try {
                    JSONObject obj = new JSONObject(jsonResponse.getData());
                    if (obj.has("list")) {
                        JSONArray array = obj.getJSONArray("list");
                        // The array is turned back into a string so GsonUtil can map it onto a
                        // TopAd array.
                        List<TopAd> gifts = GsonUtil.stringToArray(array.toString(), TopAd[].class);
                        view.onGetIndustrySuccess(gifts);
                    } else {
                        // A reply without a list key counts as a failure, not as an empty list.
                        view.onGetIndustryFail("返回数据不正确", "300");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error reports code "300" with a parse-error message, message first.
                    view.onGetIndustryFail("解析错误", "300");
                }
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The server's message and code are passed through unchanged.
                view.onGetIndustryFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
