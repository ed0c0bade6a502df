/*
 * Sends an id for the gq orderlist call and turns the "list" array of the result object into
 * GQOrderListData items in the public mDatas field; errors show the server message as a toast.
 */
package com.cs090.android.netcore.task;

import android.content.Context;

import com.cs090.android.data.GQOrderListData;
import com.cs090.android.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GQOrderListTask extends BaseTask {

    private static final String API_NAME = "gq";//服务器端对应的API名称
    private static final String METHOD = "orderlist";
    public ArrayList<GQOrderListData> mDatas;
    private HashMap<String, String> map = new HashMap<String, String>();

    public GQOrderListTask(Context context, String id) {
        super(context);
        map.put("id", id);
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
            JSONObject jObj = result.getObj();
            try {
                // No "list" key leaves mDatas as it was; a null "list" gives an empty list;
                // otherwise there is one item per array element.
                if (jObj.has("list")) {
                    ArrayList<GQOrderListData> _temps = new ArrayList<GQOrderListData>();
                    if (!jObj.isNull("list")) {
                        JSONArray _array = jObj.getJSONArray("list");
                        if (_array.length() > 0) {
                            for (int i = 0; i < _array.length(); i++) {
                                _temps.add(GQOrderListData.toBean(_array.getJSONObject(i)));
                            }
                        }
                    }
                    // Assigned only after the whole loop, so a parse exception on any element
                    // leaves the earlier mDatas in place instead of a partial list.
                    mDatas = _temps;
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(mContext, result.getMsg());
    }
}
