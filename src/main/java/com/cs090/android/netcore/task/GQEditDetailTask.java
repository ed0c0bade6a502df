/*
 * Collects the user, token, id and column id for the gq editdetail call, and on a result carrying
 * a JSON object parses it into GQEditDetailData in the public mData field; errors show the message
 * as a toast.
 */
package com.cs090.android.netcore.task;

import android.content.Context;

import com.cs090.android.data.GQEditDetailData;
import com.cs090.android.util.DialogUtil;

import java.util.HashMap;

public class GQEditDetailTask extends BaseTask {


    private static final String API_NAME = "gq";
    private static final String METHOD = "editdetail";

    private HashMap<String, String> mParams = new HashMap<String, String>();
    public GQEditDetailData mData;

    public GQEditDetailTask(Context context, String useid, String token, String id, String columnid) {

        super(context);
        mParams.put("userid", useid);
        mParams.put("token", token);
        mParams.put("id", id);
        mParams.put("columnid", columnid);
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
        // mData stays null when the result or its object is missing, so readers must check it
        // first.
        if (result != null && result.getObj() != null) {
            mData = GQEditDetailData.toBean(result.getObj());
        }
    }

    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(mContext, result.getMsg());
    }
}
