/*
 * Requests one page of supertuan coupon codes filtered by status, parses a 200 result into
 * CouponCodeDatas in mData, and for the unused status also saves the raw JSON to shared
 * preferences.
 */
package com.cs090.android.netcore.task;

import android.content.Context;

import com.cs090.android.data.CouponCodeDatas;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.SharedprefUtil;

import java.util.HashMap;

public class GetCouponCodeTask extends BaseTask {

    private static final String API_NAME = "supertuan";
    private static final String METHOD = "couponcode";
    /**
     * Allowed values for the statue argument, sent as stat.
     */
    public static final String USED = "used";
    public static final String EXPIRE = "expire";
    public static final String UNUSER = "unuse";

    private HashMap<String, String> map = new HashMap<String, String>();
    public CouponCodeDatas mData;
    private String mStatue;

    /**
     * Declared here, so this class's methods read this field, which the constructor sets to the
     * given context.
     */
    private Context mContext;

    public GetCouponCodeTask(Context context, String userId, String token, String statue, int page) {
        super(context);
        map.put("userid", userId);
        map.put("token", token);
        map.put("stat", statue);
        // The page number is sent as text, e.g. 2 becomes "2".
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
        // Success here means result code 200, not just a present object.
        if (result != null && result.getRe() == 200) {
            mData = CouponCodeDatas.toBean(result.getObj());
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
