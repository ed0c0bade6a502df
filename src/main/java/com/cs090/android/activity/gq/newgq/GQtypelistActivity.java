/*
 * Shows a two-column staggered list of items of one type, named by the intent extras "evalue" and
 * "ename", and loads further pages when the user pulls up at the end. getData posts ("gq2",
 * "infoList") with the type and pageNum. onSuccess reads "infolist" and "maxpages", replaces the
 * shown items on page 1 or appends them on later pages, and closes the refresh spinner. pageNum
 * and maxpage are shared between the pull handlers and onSuccess. Tapping an item goes through
 * onAdClick, which opens a module screen, a WeChat mini program or a web view, depending on
 * jumptype.
 */
package com.cs090.android.activity.gq.newgq;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.newgq.newgqinfo.GqzsInfo;
import com.cs090.android.activity.gq.newgqadapter.GqrecycAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.util.MoudleHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQtypelistActivity extends BaseActivity {
    PullToRefreshRecycleView recycleViewFollow;
    private RecyclerView refreshableView;
    /**
     * The one-based page to request; only the pull handlers change it, and onSuccess reads it to
     * decide between replacing and appending.
     */
    private int pageNum = 1;
    private Handler handler = new Handler();
    private String evalue;
    /**
     * The page count from the last response. It starts at 1, so a pull-up before the first reply
     * arrives shows "no more".
     */
    private int maxpage = 1;
    private Gson gson;
    /**
     * Holds the items of the latest response only, while allgqinfolist accumulates every page.
     */
    private List<GqzsInfo> gqinfolist;

    /**
     * This same list instance is given to the adapter, so clearing or appending here changes what
     * it shows.
     */
    private List<GqzsInfo> allgqinfolist;
    private GqrecycAdapter adapter;
    private MoudleHelper moudleHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gqtypelist);

        recycleViewFollow = (PullToRefreshRecycleView) findViewById(R.id.recycleview);
        refreshableView = recycleViewFollow.getRefreshableView();
        gson = Cs090Application.getInstance().getGson();
        moudleHelper = new MoudleHelper(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sets up two vertical columns; GAP_HANDLING_NONE stops the manager from moving items
        // between columns by itself.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        //布局
        refreshableView.setLayoutManager(layoutManager);
        //进度框
        showProgressDialog();
        refreshableView.setItemAnimator(new DefaultItemAnimator());
        refreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Drops the cached column assignments on every scroll state change, so the next
                // layout pass can re-place items.
                layoutManager.invalidateSpanAssignments();
            }
        });
        Intent intent=getIntent();

        // evalue is sent as "newtype" in every page request.
        evalue=intent.getStringExtra("evalue");
        String ename=intent.getStringExtra("ename");
        TextView title= (TextView) findViewById(R.id.title);
        title.setText(ename);
        allgqinfolist=new ArrayList<>();
        adapter=new GqrecycAdapter(allgqinfolist,this);
        adapter.setOnItemClick(new GqrecycAdapter.MyItemClick() {
            @Override
            public void onItemClick(View view, GqzsInfo gqzsInfo) {
                onAdClick(gqzsInfo);
            }
        });
        refreshableView.setAdapter(adapter);
        //刷新文字字体
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        recycleViewFollow.getLoadingLayoutProxy().setTextTypeface(tf);
        recycleViewFollow.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.drawable.arrow));
        recycleViewFollow.getLoadingLayoutProxy(false, true).setPullLabel(
                "上拉可以加载更多数据...");
        recycleViewFollow.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载中...");
        recycleViewFollow.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "松开立即加载更多数据");
        // Only pulling from the end is enabled, so onPullUpToRefresh is the handler that fires.
        recycleViewFollow.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recycleViewFollow.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<RecyclerView> refreshView) {
                pageNum = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<RecyclerView> refreshView) {
                // On the last page no request is made; for example, with maxpage 3 and pageNum 3,
                // the spinner closes and "no more" is shown after 500 ms.
                if (pageNum >= maxpage) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recycleViewFollow.onRefreshComplete();
                            Toast.makeText(GQtypelistActivity.this, "没有更多了",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                } else {
                    // pageNum advances before the request, so onSuccess treats the reply as this
                    // new page and appends it.
                    pageNum = pageNum + 1;
                    getData();
                }
            }
        });

        getData();

    }

    private void getData() {
        JSONObject object=new JSONObject();
        try {
            object.put("newtype",evalue);
            object.put("page",pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No request id is passed; the reply arrives in onSuccess.
        postRequest("gq2","infoList",object);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        // Starting from an empty list means a reply without "infolist", or with an empty array,
        // leaves no items for this page instead of the previous page's items.
        gqinfolist = new ArrayList<>();

        JSONObject obj = null;
        try {
            obj = new JSONObject(json.getData());
        } catch (JSONException e) {
            e.printStackTrace();
            // Unparseable data falls back to an empty object, which gives an empty page and leaves
            // maxpage unchanged.
            obj = new JSONObject();
        }

        if (obj.has("infolist")){
            JSONArray array = null;
            try {
                array = obj.getJSONArray("infolist");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Gson runs only on a non-empty array; an empty array leaves gqinfolist as the empty
            // list made above.
            if (array != null && array.length() > 0) {
                String s = array.toString();
                gqinfolist = gson.fromJson(s, new TypeToken<List<GqzsInfo>>() {}.getType());
            }
        }
        if (obj.has("maxpages")) {
            try {
                // If the key is missing or not an int, the earlier maxpage stays in force.
                maxpage = obj.getInt("maxpages");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only a null from gson reaches this branch, because an empty result is an empty list and
        // takes the normal path below.
        if (gqinfolist==null) {
            Toast.makeText(this, "暂无数据",Toast.LENGTH_SHORT).show();
            if (pageNum==1){
                allgqinfolist.clear();
                if (adapter!=null) {
                    adapter.notifyDataSetChanged();
                }
            }
            return;
        }
        // Page 1 replaces the accumulated items and later pages append to them; for example, 10
        // items on page 1 and 10 on page 2 give 20 shown.
        if (pageNum==1){
            allgqinfolist.clear();
            allgqinfolist.addAll(gqinfolist);
        }else {
            allgqinfolist.addAll(gqinfolist);
        }
        // Passes the same list the adapter was built with, after it has been updated in place.
        adapter.setDatas(allgqinfolist);
        dissMissProgressDialog();
        // The pull spinner is closed 100 ms after the adapter update.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recycleViewFollow.onRefreshComplete();
            }
        }, 100L);
    }
    /**
     * jumptype "1" parses the module JSON and either launches a mini program or starts the intent
     * from MoudleHelper. "2" opens redirecturl in AppWebView. Any other value only shows an
     * upgrade toast.
     */
    public void onAdClick(GqzsInfo gqzsInfo) {
        String jumptype = gqzsInfo.getJumptype();
        String moudleStr = gqzsInfo.getModule();
        String url = gqzsInfo.getRedirecturl();
        if (jumptype.equals("1")) {
            try {
                Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
                String moudlekey = moudle.getModulekey();
                // The intent is built before the "main_mini" check, so it is created even when the
                // mini program path ignores it.
                Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
                if (moudlekey.equals("main_mini")) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    // The "ghid" and "pages" values in the module map become the mini program's
                    // user name and page path.
                    req.userName = (String) moudle.getMap().get("ghid");
                    //小程序页面路径
                    req.path = (String) moudle.getMap().get("pages");
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                    Cs090Application.wxapi.sendReq(req);

                } else if (intent == null) {
                    Toast.makeText(this, R.string.can_not_intent, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed module JSON gives the same toast as a module with no matching screen.
                Toast.makeText(this, R.string.can_not_intent, Toast.LENGTH_SHORT).show();
            }
        } else if (jumptype.equals("2")) {
            Intent intent = new Intent(this, AppWebView.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else {
            Toast.makeText(this, "当前版本上不支持，请升级到最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
