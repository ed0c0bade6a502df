/*
 * Shows a paged, two-column staggered list of entries from the gq2/indexInfoList request and loads
 * more when the user pulls up from the end. onCreate requests page 1, and onCreateView builds the
 * list, the adapter and the pull handlers. Responses for request id 111 arrive in onSuccess and
 * onFail, which replace or extend allgqinfolist and pass it to GqrecycAdapter. pageNum is raised
 * before a request and rolled back when the request cannot be sent or fails. Scroll state and
 * refresh completion are reported through a Handler taken from the parent activity's current
 * GqhomeFragment, and item taps go to onAdClick.
 */
package com.cs090.android.activity.gq.newgqf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.newgq.GQalltypeActivity;
import com.cs090.android.activity.gq.newgq.GqHomeActivity;
import com.cs090.android.activity.gq.newgq.GqhomeFragment;
import com.cs090.android.activity.gq.newgq.PullToRefreshRecycleView;
import com.cs090.android.activity.gq.newgq.newgqinfo.GqzsInfo;
import com.cs090.android.activity.gq.newgqadapter.GqrecycAdapter;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.fragment.child.vpfragment.ScrollAbleFragment;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.DbUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GqqgFragmentFav extends ScrollAbleFragment {

    public static final int GOTOLIST = 4;
    private static final int GOTOPERSONNAELCENTER = 999;
    /**
     * Only has a branch in onFail, which reports completion with what=200.
     */
    private static final int REQUEST_GET_AD = 2;
    private Cs090Application app;
    private boolean cangotopersoncenter;
    private DbUtils dbUtils;
    private GqHomeActivity parentActivity;
    private Gson gson;
    private Handler handler;
    private RecyclerView refreshableView;
    private String type = "3";//我要求购是3
    PullToRefreshRecycleView recycleViewFollow;
    private MoudleHelper moudleHelper;
    /**
     * pageNum is the page being requested. maxpage is overwritten from each response's maxpages
     * field.
     */
    private int pageNum = 1;
    private int maxpage = 1;
    /**
     * Set by the first pull-up past the last page, so that a second pull-up opens
     * GQalltypeActivity. A pull-down refresh clears it.
     */
    private boolean cangoto = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = Cs090Application.getInstance();
        dbUtils = app.getDbUtils();
        gson = app.getGson();
        // Loads page 1 before the view exists. Android calls onAttach before onCreate, so the
        // handler that refreshcom uses is already set.
        refreshListview();
        moudleHelper = new MoudleHelper(getActivity());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment works only inside GqHomeActivity, and getcurfm must return
        // a GqhomeFragment, whose handler is shared from here on.
        parentActivity = (GqHomeActivity) activity;
        parentActivity.getSupportFragmentManager();
        GqhomeFragment ff = (GqhomeFragment) parentActivity.getcurfm();
        handler = ff.handler;
    }

    @Override
    public String setFragmentName() {
        return "我要求购";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpage_wyqg, null);
        recycleViewFollow = (PullToRefreshRecycleView) view.findViewById(R.id.recycleview);
        refreshableView = recycleViewFollow.getRefreshableView();
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);// 不支持滚动后重新resolve列
        layoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        refreshableView.setLayoutManager(layoutManager);
        refreshableView.setItemAnimator(new DefaultItemAnimator());
        refreshableView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Clears the cached span assignments on every scroll-state change so the layout
                // reassigns columns.
                layoutManager.invalidateSpanAssignments();
            }
        });
        // RecyclerView keeps this single listener apart from the ones added through
        // addOnScrollListener, so both receive state changes.
        refreshableView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Sends what=202 to the parent handler while the list is dragged or settling, and
                // 203 once it is idle.
                if (newState== RecyclerView.SCROLL_STATE_DRAGGING||newState== RecyclerView.SCROLL_STATE_SETTLING) {
                    Message message=new Message();
                    message.what=202;
                    handler.sendMessage(message);
                }else{
                    if (newState==RecyclerView.SCROLL_STATE_IDLE){//停止滚动
                        Message message=new Message();
                      message.what= 203;
                        handler.sendMessage(message);
                    }
                }
            }
        });
        // The adapter is built over allgqinfolist, the same list that onSuccess refills and passes
        // to setDatas.
        allgqinfolist = new ArrayList<>();
        adapter = new GqrecycAdapter(allgqinfolist, getActivity());
        /**
         * 添加点击事件
         */
        GqrecycAdapter.MyItemClick myItemClick=new GqrecycAdapter.MyItemClick() {
            @Override
            public void onItemClick(View v, GqzsInfo gqzsInfo) {
                onAdClick(gqzsInfo);
            }
        };
        adapter.setOnItemClick(myItemClick);
        refreshableView.setAdapter(adapter);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        //设置刷新的样式
        recycleViewFollow.getLoadingLayoutProxy().setTextTypeface(tf);
        recycleViewFollow.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
        //设置刷新默认文字
        recycleViewFollow.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");// 刚上拉状态的提示
        recycleViewFollow.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");// 刷新时
        recycleViewFollow.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");// 上拉到一定距离释放的提示
        // Only pull-up from the end is enabled, so paging is driven by onPullUpToRefresh.
        recycleViewFollow.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        recycleViewFollow.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                pageNum = 1;
                getFromWeb();
                cangoto = false;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Together these mean pageNum < maxpage. With page 2 of 3 it requests page 3; at
                // page 3 of 3 it falls to the else branch.
                if (pageNum != maxpage && pageNum <= maxpage) {
                    pageNum++;
                    getFromWeb();
                } else {
                    // The first pull past the end shows a toast and sets cangoto. The next pull
                    // opens GQalltypeActivity. In both cases the footer is closed after a delay of
                    // 400ms or 500ms.
                    if (cangoto) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recycleViewFollow.onRefreshComplete();
                            }
                        }, 400);
                        startActivity(new Intent(getActivity(), GQalltypeActivity.class));
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recycleViewFollow.onRefreshComplete();
                                Toast.makeText(app, "没有更多了", Toast.LENGTH_SHORT).show();
                            }
                        }, 500);
                        cangoto = true;
                    }
                }
            }
        });
        // Sends what=201 once the view is built. reload sends it again, but only when a network is
        // connected.
        handler.sendEmptyMessage(201);
        return view;
    }

    @Override
    protected void reload() {
        super.reload();
        if (NetWorkUtil.isNetworkConnected(app)) {
            handler.sendEmptyMessage(201);
        }
    }

    private List<GqzsInfo> gqinfolist;
    private List<GqzsInfo> allgqinfolist;
    private GqrecycAdapter adapter;

    /**
     * Public entry for a full reload: resets to page 1 and requests it.
     */
    public void refreshListview() {
        pageNum = 1;
        getFromWeb();
    }

    private void getFromWeb() {
        if (pageNum == 1) {
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", pageNum + "");
            //暂时没用到type
            obj.put("type", "glist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request id 111 sends the result to onSuccess or onFail. If postRequest returns false,
        // page 1 reports completion, while a later page closes the footer and undoes the
        // increment, so pageNum 3 drops back to 2.
        if (!postRequest("gq2", "indexInfoList", obj, 111)) {
            refreshcom();
            if (pageNum > 1) {
                recycleViewFollow.onRefreshComplete();
                pageNum--;
            }
        }
    }

    @Override
    protected void onFail(final JsonResponse json, int id) {
        super.onFail(json, id);
        switch (id) {
            case 111:
                Message message=new Message();
                message.what=200;
                message.arg1=0;
                handler.sendMessage(message);
                // Undoes the pull-up increment so the next pull-up asks for the same page again.
                if (pageNum > 1) {
                    recycleViewFollow.onRefreshComplete();
                    pageNum--;
                }
                break;
            case REQUEST_GET_AD:
                Message message1=new Message();
                message1.what=200;
                message1.arg1=0;
                handler.sendMessage(message1);
                break;
        }
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        // Closes the header or footer for every successful response before parsing.
        recycleViewFollow.onRefreshComplete();
        switch (id) {
            case 111:
                // Starts as an empty list, so a missing or empty infolist still reaches the
                // replace/append step below. On page 1 that clears the list on screen.
                gqinfolist = new ArrayList<GqzsInfo>();
                JSONObject obj = null;
                try {
                    // Data that cannot be parsed falls back to an empty object, which behaves like
                    // a response with no entries.
                    obj = new JSONObject(json.getData());
                } catch (JSONException e) {
                    e.printStackTrace();
                    obj = new JSONObject();
                }
                if (obj.has("infolist")) {
                    JSONArray array = null;
                    try {
                        array = obj.getJSONArray("infolist");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (array != null && array.length() > 0) {
                        String s = array.toString();

                        gqinfolist = gson.fromJson(s, new TypeToken<List<GqzsInfo>>() {
                        }.getType());

                    }
                }
                // maxpage keeps its previous value when maxpages is absent or cannot be read as an
                // int.
                if (obj.has("maxpages")) {
                    try {
                        maxpage = obj.getInt("maxpages");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only a null result from Gson reaches this branch; an empty array leaves an empty
                // list instead.
                if (gqinfolist == null) {
                    Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
                    if (pageNum == 1) {
                        allgqinfolist.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        refreshcom();
                    }
                    break;
                }
                // Page 1 replaces the list and later pages append to it, so the list grows by one
                // page per successful pull-up.
                if (pageNum == 1) {
                    allgqinfolist.clear();
                    allgqinfolist.addAll(gqinfolist);
                } else {
                    allgqinfolist.addAll(gqinfolist);
                }
                adapter.setDatas(allgqinfolist);
                if (pageNum == 1) {
                    LogUtil.d("TAG", "通知父布局刷新为完成");
                    refreshcom();
                }
                break;
        }
    }
    /**
     * Reports completion to the parent with what=200 and arg1=0, but only for page 1. Later pages
     * close the footer themselves.
     */
    private void refreshcom() {
        if (pageNum == 1) {
            LogUtil.d("TAG", "通知父布局刷新为完成");
            Message msg = new Message();
            msg.what = 200;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GOTOLIST:
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public View getScrollableView() {
        // Hands the inner RecyclerView to the scrollable container. It is available only after
        // onCreateView.
        return recycleViewFollow.getRefreshableView();
    }

    public PullToRefreshRecycleView getListView() {

        return recycleViewFollow;
    }

    /**
     * Branches on the jumptype string. "1" parses the module JSON and launches by modulekey, "2"
     * opens redirecturl in AppWebView, and any other value shows an upgrade prompt.
     */
    public void onAdClick(GqzsInfo gqzsInfo){
        String jumptype = gqzsInfo.getJumptype();
        String moudleStr = gqzsInfo.getModule();
        String url = gqzsInfo.getRedirecturl();
        if (jumptype.equals("1")) {
            try {
                Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
                String moudlekey = moudle.getModulekey();
                Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
                // main_mini launches the release build of a WeChat mini program, using ghid and
                // pages from the module map. packingIntent has already run but its result is
                // ignored here. Other keys need a non-null intent.
                if (moudlekey.equals("main_mini")) {
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = (String) moudle.getMap().get("ghid"); // 填小程序原始id
                    req.path = (String) moudle.getMap().get("pages");                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

                    Cs090Application.wxapi.sendReq(req);
                } else if (intent == null) {
                    Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(intent);
                }
            } catch (JSONException e) {
                // A malformed module string gets the same toast as a target that has no intent.
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_SHORT).show();
            }
        } else if (jumptype.equals("2")) {
            Intent intent = new Intent(getActivity(), AppWebView.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else{
            Toast.makeText(getActivity(), "当前版本上不支持，请升级到最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
