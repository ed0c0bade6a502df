/*
 * Requests one page of the user's supertuan coupons filtered by status, parses a 200 result into
 * TicketDatas in mData, and for the unused status also stores the raw JSON in shared preferences.
 */
package com.cs090.android.netcore.task;

import android.content.Context;

import com.cs090.android.data.TicketDatas;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.SharedprefUtil;

import java.util.HashMap;

/**
 * 获取优惠券列表信息
 */
public class GetMyTicketTask extends BaseTask {
    private static final String API_NAME = "supertuan";
    private static final String METHOD = "mycoupon";
    public static final String USED = "used";
    public static final String EXPIRE = "expire";
    public static final String UNUSER = "unuse";

    private HashMap<String, String> map = new HashMap<String, String>();
    public TicketDatas mData;
    private String mStatue;

    private Context mContext;

    public GetMyTicketTask(Context context, String userId, String token, String statue, int page) {
        super(context);
        // The API and method names travel inside the parameter map, as apiname and method, unlike
        // GetCouponCodeTask.
        map.put("apiname", "supertuan");
        map.put("method", "mycoupon");
        map.put("userid", userId);
        map.put("token", token);
        map.put("stat", statue);
        map.put("page", page + "");
        mStatue = statue;
        mContext = context;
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
        // Only result code 200 counts as success here; other codes leave mData untouched.
        if (result != null && result.getRe() == 200) {
            mData = TicketDatas.toBean(result.getObj());
            //保存未使用的券
            if (mStatue.equals(UNUSER)) {
                SharedprefUtil.save(mContext, "com.cs090.supertuan.tuan_ticket", result.getObj().toString());
            }
        }

    }


    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(mContext, result.getMsg());
    }
}
