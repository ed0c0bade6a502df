/*
 * Asks the model for another user's mid, userid and avatar for a given fuid, and reports them to
 * the view. getFmid hands the caller's request id and fuid to the model along with a callback. The
 * reply data is parsed as a JSON object, and onGetFmidSuccess fires only when all three keys are
 * present. Server errors pass straight to onGetFmidFail, and a cancelled request does nothing.
 */
package com.cs090.android.project.presenter;

import com.cs090.android.entity.JsonResponse;
import com.cs090.android.netcore.NetCallback;
import com.cs090.android.project.contract.ChangeFMidByFuidContractor;
import com.cs090.android.project.model.ChangeFMidByFuidModelImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeFMidByFuidPresenterImpl implements ChangeFMidByFuidContractor.Presenter{

    ChangeFMidByFuidContractor.Model model;
    ChangeFMidByFuidContractor.View view;

    public ChangeFMidByFuidPresenterImpl(ChangeFMidByFuidContractor.View view) {
        this.view = view;
        // The model comes from a static getter rather than the constructor, so the view is the
        // only thing a caller supplies.
        model = ChangeFMidByFuidModelImpl.getModel();
    }

    @Override
    public void getFmid(int requestId,String fuid) {
        model.getFmid(requestId, fuid, new NetCallback() {
            @Override
            public void onSuccess(JsonResponse jsonResponse, int requestId) {
                // getData gives the reply body as a string, which is parsed here as an object
                // holding mid, userid and avatar.
                String data = jsonResponse.getData();
                try {
                    // These empty defaults never reach the view, because each missing key returns
                    // before the success call.
                    String fmid = "", fuserid = "", favatar = "";
                    JSONObject obj = new JSONObject(data);
                    // A missing key reports a failure with code "300" and stops the method, so no
                    // success call follows.
                    if (obj.has("mid")) {
                        fmid = obj.getString("mid");
                    } else {
                        view.onGetFmidFail("返回参数不正确", "300");
                        return;
                    }
                    if (obj.has("userid")) {
                        fuserid = obj.getString("userid");
                    } else {
                        view.onGetFmidFail("返回参数不正确", "300");
                        return;
                    }
                    if (obj.has("avatar")) {
                        favatar = obj.getString("avatar");
                    } else {
                        view.onGetFmidFail("返回参数不正确", "300");
                        return;
                    }
                    // The arguments go in the order mid, userid, avatar, the same order the keys
                    // are read above.
                    view.onGetFmidSuccess(fmid, fuserid, favatar);

                } catch (JSONException e) {
                    // If the body is not valid JSON, the exception is only printed and the method
                    // ends without calling the view.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestId, String msg, String code) {
                // The server's message and code are passed through unchanged, message first.
                view.onGetFmidFail(msg, code);
            }

            @Override
            public void onCancle(int requestId) {

            }
        });
    }
}
