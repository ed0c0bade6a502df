/*
 * Collects the user, token, id, column id, the data string and client for the gq editsubmit call;
 * a finished result is not read here, and an error shows its message as a toast.
 */
package com.cs090.android.netcore.task;

import android.content.Context;

import com.cs090.android.R;
import com.cs090.android.util.DialogUtil;

import java.util.HashMap;

public class GQEditSubmitTask extends BaseTask {


    private static final String API_NAME = "gq";
    private static final String METHOD = "editsubmit";
    private HashMap<String, String> mParams = new HashMap<String, String>();
    public JsonPack jsonPack;

    public GQEditSubmitTask(Context context, String useid, String token, String id, String columnid, String data, String client) {
        // Unlike the detail task, this constructor also hands R.string.gq_now_operator to the base
        // class.
        super(R.string.gq_now_operator, context);
        mParams.put("userid", useid);
        mParams.put("token", token);
        mParams.put("id", id);
        mParams.put("columnid", columnid);
        mParams.put("data", data);
        mParams.put("client", client);

    }

    @Override
    public void onPreStart() {

    }

    @Override
    public JsonPack getData() throws Exception {
        return null;
    }

    @Override
    public void onStateFinish(JsonPack result) {

    }

    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(mContext, result.getMsg());
    }
}
