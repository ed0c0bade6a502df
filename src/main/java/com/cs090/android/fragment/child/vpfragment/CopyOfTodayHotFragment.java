/*
 * Shows a paged pull-to-refresh list of "today hot" entries and handles taps on them. When the
 * page becomes visible, the list starts over at page 1 and sends a request to main/index. The
 * response's data string is posted on EventBus. onEventAsync parses it on a background thread,
 * sets pageSize once from "multi", stores the entries in the database and posts the parsed list.
 * onEventMainThread then replaces or extends the adapter's list, reconfigures pull-up paging
 * through addWatcher and signals the parent fragment's handler with message 200. pageNum and
 * pageSize are shared by every step, and the handler is borrowed from the parent in onAttach.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.TodayHotAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.TodayHot;
import com.cs090.android.entity.TodayHotList;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.CopyOfIndexFragment;
import com.cs090.android.netcore.MaterialLogRequest;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfTodayHotFragment extends ScrollAbleFragment {

    /**
     * Request type sent with every fetch; it is static, so it is shared by all instances.
     */
    private static String type = "4";
    /**
     * Current page; a pull-up increments it before the fetch, and a failed fetch of a later page
     * decrements it again, so the same page is retried.
     */
    private int pageNum;
    /**
     * Last page number, taken from "multi"; it stays 0 until the first response is parsed, so with
     * pageNum 1 the check pageNum < pageSize is false and pull-up stays disabled.
     */
    private int pageSize;
    private PullToRefreshListView listView;
    private TodayHotAdapter todayHotAdapter;
    private List<TodayHotList> todayHotLists;
    private MainActivity mainactivity;
    private MoudleHelper moudleHelper;
    /**
     * Both onEvent handlers only receive events while this fragment is registered, from onCreate
     * until onDestroy.
     */
    private EventBus eventBus = EventBus.getDefault();
    private String token;
    private Handler handler;
    private boolean isBottom;

    private User user;
    private Gson gson;
    /**
     * Parsed only while still null, so pageSize comes from the first response that carries "multi"
     * and later responses never change it.
     */
    private Multi multi;
    private DbUtils dbUtils;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any request, so the event posted by onSuccess always finds
        // this fragment's handlers.
        eventBus.register(this);
        pageNum = 1;
        dbUtils = Cs090Application.getInstance().getDbUtils();
        todayHotLists = new ArrayList<TodayHotList>();
        // The host is assumed to be MainActivity; any other host makes this cast throw.
        mainactivity = (MainActivity) getActivity();
        moudleHelper = new MoudleHelper(mainactivity);
        user = Cs090Application.getInstance().getUser_2();
        if (user != null) {
            token = user.getToken();
        } else {
            token = "";
        }
        gson = Cs090Application.getInstance().getGson();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate, so the handler is ready before any response can arrive;
        // it is looked up by the tag string R.string.index.
        MainActivity ma = (MainActivity) getActivity();
        FragmentManager fm = ma.getSupportFragmentManager();
        //这里是当前fragment的父fragment的标签
        CopyOfIndexFragment ff = (CopyOfIndexFragment) fm.findFragmentByTag(getString(R.string.index));
        // Messages with what 200 go to the parent: arg1 is 1 after a successful page-1 load and 0
        // after a failed page-1 load.
        handler = ff.handler;
    }

    @Override
    public String setFragmentName() {
        return "今日热点";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpage_fav, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
        listView.setDividerDrawable(null);
        listView.getRefreshableView().setDividerHeight(0);
        listView.setDrawingCacheBackgroundColor(Color.parseColor("#FFFF6600"));
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER); // 去掉滑动到了顶部或者底部后的上下阴影
        todayHotAdapter = new TodayHotAdapter(todayHotLists, getActivity());
        listView.setAdapter(todayHotAdapter);
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        listView.getLoadingLayoutProxy()
                .setTextTypeface(tf);
        listView.getLoadingLayoutProxy()
                .setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
        listView.getLoadingLayoutProxy(false, true)
                .setPullLabel("上拉可以加载更多数据...");
        listView.getLoadingLayoutProxy(false, true)
                .setRefreshingLabel("正在加载中...");
        listView.getLoadingLayoutProxy(false, true)
                .setReleaseLabel("松开立即加载更多数据");

        // If the current page is already the last one, pull-up loading starts disabled.
        if (pageNum == pageSize) {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Every tap is logged by id first; jumptype "1" opens an app module, "2" opens the url in
        // AppWebView, and any other value does nothing after the log.
        todayHotAdapter.setOnAdClickListenner(new TodayHotAdapter.OnAdClickListenner() {
            @Override
            public void onAdClick(TodayHot todayHot) {
                String jumptype = todayHot.getJumptype();
                MaterialLogRequest.doAdLog(todayHot.getId());
                if (jumptype.equals("1")) {
                    String str = todayHot.getModule();
                    try {
                        // The module field holds JSON text; if it fails to parse, the stack trace
                        // is printed and the tap has no further effect.
                        Moudle m = Moudle.toBean(new JSONObject(str));
                        String moudlekey = m.getModulekey();
                        Intent intent = moudleHelper
                                .packingIntent(moudlekey, m.getMap());
                        // This key is checked before the null-intent case, so a mini program
                        // launches from the map's "ghid" and "pages" even when packingIntent
                        // returns null.
                        if (moudlekey.equals("main_mini")) {
                            // 跳转到小程序
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = (String) m.getMap()
                                    .get("ghid"); // 填小程序原始id
                            req.path = (String) m.getMap()
                                    .get("pages");
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开
                            // 开发版，体验版和正式版
                            Cs090Application.wxapi.sendReq(req);
                        } else if (intent == null) {
                            Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (jumptype.equals("2")) {
                    String url = todayHot.getUrl();
                    Intent intent = new Intent(getActivity(), AppWebView.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
        // Applies the pull-up mode for the current pageNum/pageSize; it runs again after each page
        // loads.
        addWatcher();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it goes back to page 1 and fetches it again, so the
        // list is replaced rather than appended to.
        if (isVisibleToUser) {
            pageNum = 1;
            getData();
        }
    }

    @Override
    protected void reload() {
        super.reload();
        // Without a connection, the error view is shown and no request is sent.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            addWatcher();
            getData();
        } else {
            setNetErrView(listView);
        }
    }

    /**
     * Chooses the paging mode. With pageNum 2 and pageSize 3, pull-from-end is enabled and each
     * pull loads the next page. With pageNum 3, pull-up is disabled, and reaching the last item
     * shows a toast and ends the refresh instead.
     */
    private void addWatcher() {
        if (pageNum < pageSize) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // Drops any last-item listener set by the other branch, so the toast stops appearing
            // while more pages remain.
            listView.setOnLastItemVisibleListener(null);//去除上次遗留的
            listView.setOnRefreshListener(
                    new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {

                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Increments before the request, so the response handlers see the page
                            // that was asked for.
                            pageNum++;
                            getDataFromOnline();
                        }
                    });
            Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
            listView.getLoadingLayoutProxy()
                    .setTextTypeface(tf);
            listView.getLoadingLayoutProxy()
                    .setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
            listView.getLoadingLayoutProxy(false, true)
                    .setPullLabel("上拉可以加载更多数据...");
            listView.getLoadingLayoutProxy(false, true)
                    .setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(false, true)
                    .setReleaseLabel("松开立即加载更多数据");
        } else {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView.setOnLastItemVisibleListener(
                    new PullToRefreshBase.OnLastItemVisibleListener() {
                        @Override
                        public void onLastItemVisible() {
                            Toast.makeText(mainactivity, "已经没有了", Toast.LENGTH_SHORT)
                                    .show();
                            listView.onRefreshComplete();
                        }
                    });

        }
    }

    private void getData() {
        getDataFromLocal();
        getDataFromOnline();
    }

    private void getDataFromLocal() {
    }

    private void getDataFromOnline() {
        // Page is sent as a string, for example "2".
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            obj.put("page", pageNum + "");
            // The token is read in onCreate and refreshed on login or logout. An empty
            // token is left out of the request.
            if (!TextUtils.isEmpty(token)) {
                obj.put("token", token);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The outcome arrives through onSuccess, onFail or onNetWorkError.
        postRequest("main", "index", obj);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        String data = json.getData();
        // Parsing and database writes move off the main thread; the result returns through
        // StickyHotData.
        eventBus.post(new ParseTodayHotData(data));
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        listView.onRefreshComplete();
        // On page 1 the parent is told the load ended with message 200 and arg1 0; on a later page
        // the increment from the pull-up is undone.
        if (pageNum == 1) {
            handler.sendEmptyMessage(200);
        } else {
            pageNum--;
        }
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        // Only ends the refresh animation if one is running.
        if (listView.isRefreshing()) {
            listView.onRefreshComplete();
        }
        if (pageNum == 1) { // 网络错误, 刷新失败
            handler.sendEmptyMessage(200);
        } else {
            pageNum--;
        }
    }

    /**
     * EventBus calls this on a background thread. The list is posted before the database writes,
     * so the UI does not wait for storage. A JSON or database error is printed and stops any
     * further processing.
     */
    public void onEventAsync(ParseTodayHotData event) {
        String data = event.data;
        JSONObject obj;
        try {
            obj = new JSONObject(data);
            if (obj != null) {
                if (obj.has("multi") && multi == null) {
                    multi = new Multi();
                    JSONObject m = obj.getJSONObject("multi");
                    multi = gson.fromJson(m.toString(), Multi.class);
                    // maxpages arrives as a string, so "5" becomes 5; a value that is not a number
                    // throws NumberFormatException, which neither catch clause handles.
                    pageSize = Integer.valueOf(multi.getMaxpages());
                }
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    Type listType = new TypeToken<List<TodayHotList>>() {
                    }.getType();
                    List<TodayHotList> blist = gson
                            .fromJson(array.toString(), listType);
                    Log.i("TAG", "blist size:" + blist.size());
                    eventBus.post(new StickyHotData(blist));
                    Log.i("TAG", "blist.size" + blist.size());
                    // Saves each entry's nested data before saving the entries themselves.
                    for (int i = 0; i < blist.size(); i++) {
                        dbUtils.saveOrUpdateAll(blist.get(i)
                                .getData());
                    }
                    dbUtils.saveOrUpdateAll(blist);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads page 1 from the network without changing the paging listeners.
     */
    public void refreshListview() {
        pageNum = 1;
        getDataFromOnline();
    }

    /**
     * Runs on the main thread after parsing; addWatcher is called again because pageSize may have
     * just been set.
     */
    public void onEventMainThread(StickyHotData event) {
        listView.onRefreshComplete();
        addWatcher();
        if (pageNum == 1) {
            Message msg = new Message();
            msg.what = 200;
            msg.arg1 = 1;
            handler.sendMessage(msg);
        }
        // Page 1 replaces the list and later pages append to it: for example, 10 old rows plus a
        // page-1 result of 10 leaves 10, while a page-2 result of 10 leaves 20.
        if (pageNum == 1 && todayHotLists.size() > 0) {
            todayHotLists.clear();
        }
        todayHotLists.addAll(event.data);
        todayHotAdapter.setDatas(todayHotLists);
    }

    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        user = Cs090Application.getInstance().getUser_2();
        if (user != null) {
            token = user.getToken();
        } else {
            token = "";
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View getScrollableView() {
        // Exposes the inner ListView, not the pull-to-refresh wrapper, as the scrollable view.
        return listView.getRefreshableView();
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * Event that carries the raw response data to onEventAsync.
     */
    private class ParseTodayHotData {
        String data;

        public ParseTodayHotData(String data) {
            this.data = data;
        }
    }

    /**
     * Event that carries the parsed list back to onEventMainThread.
     */
    private class StickyHotData {
        List<TodayHotList> data;

        public StickyHotData(List<TodayHotList> data) {
            this.data = data;
        }
    }
}
