/*
 * Fetches the list of live gifts and passes it to the view. getGiftList calls the model with a
 * fixed request id and no request body. The callback requires a list array in the reply data and
 * converts it to LiveGift objects with GsonUtil. A missing list or a parse error both report code
 * "300".
 */
package com.cs090.android.project.presenter;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LiveGift;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.GiftListContractor;
import com.cs090.android.project.model.GiftListModelImpl;
import com.cs090.android.util.GsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftListPresenterImpl implements GiftListContractor.Presenter {

    private GiftListContractor.Model model;
    private GiftListContractor.View view;

    public GiftListPresenterImpl(GiftListContractor.View view) {
        this.view = view;
        model = GiftListModelImpl.getModel();
    }


    @Override
    public void getGiftList() {

        int requestId = 1237;
        model.getGiftList(requestId, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                String data = jsonResponse.getData();
                try {
                    JSONObject obj = new JSONObject(data);
                    if (obj.has("list")) {
                        JSONArray array = obj.getJSONArray("list");
                        // The array is turned back into a string so GsonUtil can map it onto a
                        // LiveGift array.
                        List<LiveGift> gifts = GsonUtil.stringToArray(array.toString(), LiveGift[].class);
                        view.onGetGiftListSuccess(gifts);
                    } else {
                        // onGetGiftListFail takes the code first and the message second, so "300"
                        // comes before the text.
                        view.onGetGiftListFail("300", "返回数据不正确");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure also reports code "300", with a parse-error message in place
                    // of the server text.
                    view.onGetGiftListFail("300", "解析错误");
                }
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The argument order is swapped to code-then-message to match onGetGiftListFail.
                view.onGetGiftListFail(code, msg);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });


    }
}
