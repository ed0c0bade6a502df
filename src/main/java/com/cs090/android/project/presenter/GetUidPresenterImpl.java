/*
 * Looks up another user's uid, userid and avatar from their mid and reports them to the view.
 * getFUid wraps fmid in a JSON request with a fixed request id. The model's callback parses the
 * reply and requires all three keys before it calls onGetUidSuccess, and any missing key sends a
 * "300" failure instead.
 */
package com.cs090.android.project.presenter;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.GetUidContractor;
import com.cs090.android.project.model.GetUidModelImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUidPresenterImpl implements GetUidContractor.Presenter {

    private GetUidContractor.View view;
    private GetUidContractor.Model model;


    public GetUidPresenterImpl(GetUidContractor.View view) {
        this.view = view;
        model = GetUidModelImpl.getModel();
    }

    @Override
    public void getFUid(String fmid) {
//        mid	是	对方的mid
//        再此接口返回的参数 为uid  userid  avatar
        int requestId = 2142;
        JSONObject obj = new JSONObject();
        try {
            // Sent under the key mid. JSONObject.put with a null value removes the key, so a null
            // fmid sends an empty request.
            obj.put("mid",fmid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        model.getFUid(requestId, obj, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                String data = jsonResponse.getData();
                try {
                    String fuid = "", fuserid = "", favatar = "";
                    JSONObject obj = new JSONObject(data);
                    // A missing key sends a "300" failure and stops the method,
                    // so no success call follows.
                    if (obj.has("uid")) {
                        fuid = obj.getString("uid");
                    } else {
                        view.onGetUidFail("返回参数不正确", "300");
                        return;
                    }
                    if (obj.has("userid")) {
                        fuserid = obj.getString("userid");
                    } else {
                        view.onGetUidFail("返回参数不正确", "300");
                        return;
                    }

                    if (obj.has("avatar")) {
                        favatar = obj.getString("avatar");
                    } else {
                        view.onGetUidFail("返回参数不正确", "300");
                        return;
                    }

                    // The arguments go in the order uid, avatar, userid, which differs from the
                    // order the keys are read, and the view method must expect that order.
                    view.onGetUidSuccess(fuid, favatar, fuserid);
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and the view gets no
                    // callback.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The server's message and code are passed through unchanged.
                view.onGetUidFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }

}
