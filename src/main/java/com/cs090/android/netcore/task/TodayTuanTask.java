/*
 * Builds parameters for the supertuan teamlist call in one of four ways: a filtered list with
 * location, by item id, by partner, or a keyword search with location. A result object is parsed
 * into TuanListData in mData. The two location constructors read saved coordinates through getGps
 * and send the converted longitude and latitude. Only the unfiltered first page is also written to
 * the cache.
 */
package com.cs090.android.netcore.task;

import android.content.Context;

import com.cs090.android.data.TuanListData;
import com.cs090.android.entity.Gps;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.IOUtils;
import com.cs090.android.util.PositionUtil;
import com.cs090.android.util.SharedprefUtil;

import java.util.HashMap;

/**
 * 今日团购列表
 */
public class TodayTuanTask extends BaseTask {


    /**
     * Set only by the two location constructors, which need it before getGps runs.
     */
    private Context context;


    private static final String METHOD = "teamlist";


    private static final String API_NAME = "supertuan";


    private HashMap<String, String> map;
    private int mPage, mBiz, mGroup, mOrder;
    public TuanListData mData;
    public JsonPack jsonPack = new JsonPack();

    private Gps mGps;

    public TodayTuanTask(Context context, int groupid, int bizid, int order, int page) {
        super(context);
        this.context = context;
        map = new HashMap<String, String>();
        // Must follow the context assignment above, because getGps reads shared preferences
        // through that field and sets mGps, which the lng and lat lines below use.
        getGps();
        mPage = page;
        mGroup = groupid;
        mOrder = order;
        mBiz = bizid;
        map.put("groupid", groupid + "");
        map.put("bizid", bizid + "");
        map.put("order", order + "");
        map.put("page", page + "");
        map.put("lng", mGps.getWgLon() + "");
        map.put("lat", mGps.getWgLat() + "");
        System.out.println("测试id********" + groupid);
    }

    /**
     * Sends only the item id; with no location and mPage left at 0, this instance never writes the
     * cache.
     */
    public TodayTuanTask(Context context, String id) {
        super(context);
        map = new HashMap<String, String>();
        map.put("itemid", id);
    }

    /**
     * Partner list: the page is passed as text, and mPage stays 0, so results are not cached.
     */
    public TodayTuanTask(Context context, String partner_id, String is_better, String page) {

        super(context);
        map = new HashMap<String, String>();
        map.put("partner_id", partner_id);
        map.put("is_better", is_better);
        map.put("page", page);
    }

    //今日团购关键字搜索
    public TodayTuanTask(Context context, String key, String groupid, String bizid, int page) {
        super(context);
        this.context = context;
        this.map = new HashMap<String, String>();

        // Same order as the first constructor: context is assigned first so getGps can read
        // preferences. Here mPage is never set, so keyword results are not cached.
        getGps();

        this.map.put("groupid", groupid + "");
        this.map.put("bizid", bizid + "");
        this.map.put("page", page + "");
        this.map.put("words", key);
        this.map.put("lng", this.mGps.getWgLon() + "");
        this.map.put("lat", this.mGps.getWgLat() + "");

    }

    @Override
    public void onPreStart() {

    }


    @Override
    public JsonPack getData() throws Exception {
        return null;
    }

    /**
     * GPS存储在xml文件中，及两个double值
     */

    private void getGps() {
        // A missing key falls back to "0.000000", which parses to 0.0; latitude is passed first,
        // then longitude, to gcj_To_Gps84.
        double latitude = Double.valueOf(SharedprefUtil.getString(context,
                "latitude", "0.000000"));
        double lontitude = Double.valueOf(SharedprefUtil.getString(context,
                "lontitude", "0.000000"));
        mGps = PositionUtil.gcj_To_Gps84(latitude, lontitude);
    }

    @Override
    public void onStateFinish(JsonPack result) {
        if (result != null && result.getObj() != null) {
            // Only the default view is cached: page 1 with biz, group and order all 0; for
            // example, page 2 or any chosen group skips the write but still fills mData.
            if (mPage == 1 && mBiz == 0 && mGroup == 0 && mOrder == 0) {
                IOUtils.writeToCache(mContext, "com.cs090.tuanmessage", result.getObj().toString());
            }
            mData = TuanListData.toBean(result.getObj());

        }
    }

    @Override
    public void onStateError(JsonPack result) {
        DialogUtil.showToast(mContext, result.getMsg());
    }
}
