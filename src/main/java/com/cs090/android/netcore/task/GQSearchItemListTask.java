/*
 * Sends a keyword and page for the gq topsearch call and parses a result object into
 * GQSearchItemListData in mData; errors show a toast.
 */
package com.cs090.android.netcore.task;

import android.content.Context;

import com.cs090.android.data.GQSearchItemListData;
import com.cs090.android.util.DialogUtil;

import java.util.HashMap;

public class GQSearchItemListTask extends BaseTask {


    private static final String API_NAME = "gq";
    private static final String METHOD = "topsearch";
    private HashMap<String, String> mParams = new HashMap<String, String>();
    public GQSearchItemListData mData;

    public GQSearchItemListTask(Context context, String keyword, String page) {
        super(context);
        // Unlike the other gq tasks here, the API and method names go into the parameter map
        // itself, as apiname and method.
        mParams.put("apiname", "gq");
        mParams.put("method", "topsearch");
        mParams.put("page", page);
        mParams.put("words", keyword);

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
        if (result != null && result.getObj() != null) {
            mData = GQSearchItemListData.toBean(result.getObj());
        }
    }

    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(mContext, result.getMsg());
    }
}
