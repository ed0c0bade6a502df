/*
 * Shows keyword search results of type 3 as a pull-to-refresh list, fetched one page at a time.
 * onCreateView reads the search words and forum id from the host activity's intent, then
 * getFromonLine posts a search request, and the base class answers through onSuccess, onFail or
 * onNetWorkError. A response with non-null data is handed over EventBus to onEventAsync, which
 * parses the "list" array and "maxpages" off the main thread. onEventMainThread then fills or
 * extends formCards and wires item clicks. pageNum and pageSize are shared by the request, the
 * refresh listeners and the error handlers, so pull-down resets to page 1 and pull-up advances
 * only while below the page count.
 */
package com.cs090.android.activity.local_new.newsearch.itemfragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.IndexSearchAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.constant.Constant;
import com.cs090.android.entity.IndexRecommendForum;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.listenner.IOnRecommendClick;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WenZhangFragment extends ChildBaseFragment {


    /**
     * Backing list for the adapter. Page 1 replaces its contents and later pages append to it, so
     * it holds every loaded page in order.
     */
    private List<IndexRecommendForum> formCards;
    private PullToRefreshListView listView;
    private PopupWindow popmenu;
    private ListView poplistview;
    private TextView tv_title,btn_right;
    private String currentFid, currentName, orderBy;
    /**
     * pageNum is the 1-based page last requested. pageSize holds the most recent "maxpages" from a
     * response and stays 0 until one arrives, which stops pull-up from requesting anything.
     */
    private int pageNum, pageSize;
    /**
     * Created anew each time page 1 returns results and null until the first non-empty page, hence
     * the null checks before notifyDataSetChanged.
     */
    private IndexSearchAdapter forumCardAdapter;
    private Gson gson;
    /**
     * Registered in onCreateView and unregistered in onDestroy. It delivers both private event
     * types back to this fragment.
     */
    private EventBus eventBus = EventBus.getDefault();
    private Typeface tf;
    private Typeface iconfont;
    private MoudleHelper moudleHelper;
    private String keyword;//搜索关键字
    private Multi multi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_esf, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        // Registration comes before the request so that the parse events posted from onSuccess
        // reach this fragment.
        eventBus.register(this);
        formCards = new ArrayList<IndexRecommendForum>();
        orderBy = "lastpost";
        // Requests start at page 1, which onEventMainThread treats as a replace rather than an
        // append.
        pageNum = 1;
        iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iconfont.ttf");
        gson = Cs090Application.getInstance().getGson();
        moudleHelper = new MoudleHelper(getActivity());
        initData();
        // Only the placeholder view depends on connectivity here. getThreadList checks the network
        // again and sends no request when offline.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            setLoadingView(listView);
        } else {
            setNetErrView(listView);
        }
        getThreadList();
        setRefreshMode(true);
        return view;
    }



    private void initData() {
        // Reads search parameters from the host activity's intent, using intent categories as
        // flags for which extras exist. For example, an intent with the "home_jump_bbs" and
        // REQUESTPARAMS categories has its REQUESTPARAMS extra turned into a map, from which
        // "fid", "name" and "words" fill currentFid, currentName and keyword.
        Intent intent = getActivity().getIntent();
        // This branch reads only "id" and "name", so keyword keeps its current value, which is
        // null on first creation.
        if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
            if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("id"))
                    currentFid = map.get("id");
                if (map.containsKey("name"))
                    currentName = map.get("name");
                if (tv_title != null)
                    tv_title.setText(currentName);
            }
        } else if (intent.hasCategory("home_jump_bbs")) {
            if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("fid"))
                    currentFid = map.get("fid");
                if (map.containsKey("name"))
                    currentName = map.get("name");
                if (map.containsKey("words"))
                    keyword = map.get("words");
                if (tv_title != null)
                    tv_title.setText(currentName);
            }
        } else {
            // Without either category the plain "keyword" and "fid" extras are used, and
            // getStringExtra gives null for any that is absent.
            keyword = intent.getStringExtra("keyword");
            currentFid = intent.getStringExtra("fid");
        }
    }
    /**
     * Shows the header refresh indicator for the first load and starts the request only when
     * online. The pull-down-only mode set here is replaced when onCreateView goes on to call
     * setRefreshMode.
     */
    private void getThreadList() {
        // 设置上下拉刷新模式
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // 设置字体
        listView.getLoadingLayoutProxy().setTextTypeface(tf);
        listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        listView.setRefreshing();

        if (NetWorkUtil.isNetworkConnected(getActivity())) {
          getFromonLine();
        }
    }


    //从网络加载帖子内容
    private void getFromonLine() {
        // Builds the search body: words from keyword, type 3, and the page number as a string.
        // pageNum must already hold the wanted page, and the reply comes back asynchronously
        // through onSuccess, onFail or onNetWorkError.
        String apiname = "main";
        String method = "search";
        Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            obj.put("words", keyword);
            obj.put("type", 3);
            obj.put("page", pageNum + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(apiname, method, obj);
    }

    @Override
    public String setFragmentName() {
        return null;
    }

    // 解析出帖子列表
    public void onEventAsync(ParseThreadListEvent event) {
        JsonResponse result = event.json;
        String data = result.getData();
        Type type = new TypeToken<List<IndexRecommendForum>>() {}.getType();
        List<IndexRecommendForum> temp = null;
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array.length() > 0) {
                    temp = gson.fromJson(array.toString(), type);
                }

                if (array == null) {
                    listView.onRefreshComplete();
                    Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
                    setRefreshMode(false);
                }
            }

            if (obj.has("maxpages")) {
                // Read with getString and then converted, so both "3" and 3 in the JSON give
                // pageSize 3, because org.json's getString turns numbers into strings.
                pageSize = Integer.valueOf(obj.getString("maxpages"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Posted even after a JSONException, so the main-thread handler still ends the refresh;
        // temp is null in that case.
        eventBus.post(new WenZhangFragment.StickCardList(temp));
    }
    /**
     * Applies one parsed page on the main thread. An empty or null page 1 clears the list and
     * shows the empty view, and an empty result on any page switches to pull-down only, which ends
     * pull-up loading. A non-empty page 1 rebuilds the adapter and re-enables both directions,
     * while a later page is appended to formCards and passed to setDatas.
     */
    public void onEventMainThread(WenZhangFragment.StickCardList event) {
        dissMissProgressDialog();
        listView.onRefreshComplete();
        List<IndexRecommendForum> temp = event.cards;
        if ((temp == null || temp.size() == 0)) {
            if (pageNum == 1) {
                formCards.clear();
                if (forumCardAdapter != null) {
                    forumCardAdapter.notifyDataSetChanged();
                }
                setEmptyView(listView);
            }
            setRefreshMode(false);
        } else {
            if (pageNum == 1) {
                formCards.clear();
                formCards.addAll(temp);
                forumCardAdapter = new IndexSearchAdapter(formCards,this.getActivity());
                listView.setAdapter(forumCardAdapter);
                setRefreshMode(true);
            } else {
                formCards.addAll(temp);
                forumCardAdapter.setDatas(formCards);
            }
            // The click handler is set again after every non-empty page. It routes an item by its
            // fid and then by its jumptype.
            forumCardAdapter.setiOnRecommendClick(new IOnRecommendClick() {
                @Override
                public void onRecommendClick(IndexRecommendForum irf) {
                    String sid = irf.getFid();
                    LogUtil.i("onRecommendClick", sid);
                    // An item whose fid equals Constant.INVAID_BBS_ID opens its url in AppWebView
                    // and returns before the ad log call.
                    if (!TextUtils.isEmpty(sid)){
                        if (TextUtils.equals(sid, Constant.INVAID_BBS_ID)) {
                            String url = irf.getUrl();
                            Intent intent = new Intent(WenZhangFragment.this.getActivity(), AppWebView.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                            return;
                        }
                    }
                    //广告模块统计
                    AdLogRequest.doAdLog(irf.getId());

                    // Jumptype "1" parses url as module JSON, "2" opens url in AppWebView, "3" and
                    // null open the thread detail, and any other value opens nothing.
                    String jumptype = irf.getJumptype();
                    if (jumptype != null) {//为空时按照社区帖子处理
                        if (jumptype.equals("1")) {//跳原生模块
                            String jsonString = irf.getUrl();
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(jsonString);
                                Moudle moudle = Moudle.toBean(obj);
                                String moudlekey = moudle.getModulekey();
                                // packingIntent is called before the main_mini check, so its
                                // result is used only for other module keys.
                                Intent intent=moudleHelper.packingIntent(moudlekey,moudle.getMap());
                                if (moudlekey.equals("main_mini")){
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = moudle.getMap().get("ghid"); // 填小程序原始id
                                    req.path = moudle.getMap().get("pages");      //拉起小程序页面的可带参路径，不填默认拉起小程序首页
                                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;  // 可选打开 开发版，体验版和正式版
                                    // The mini program is started through the application's shared
                                    // WeChat API object, not through an Android intent.
                                    Cs090Application.wxapi.sendReq(req);
                                } else {
                                    if (intent == null) {
                                        Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG).show();
                                    } else {
                                        startActivity(intent);
                                    }
                                }

                            } catch (JSONException e) {
                                // If url is not valid module JSON, the error is only printed and
                                // nothing opens.
                                e.printStackTrace();
                            }
                        } else if (jumptype.equals("2")) {//跳外链网页
                            String url = irf.getUrl();
                            Intent intent = new Intent(WenZhangFragment.this.getActivity(), AppWebView.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else if (jumptype.equals("3")) {//跳社区帖子

                            // 链接
                            String url = irf.getUrl();
                            // 帖子Id
                            String formCardId = irf.getTid();
                            // 作者ID
                            String authorid = irf.getAuthor();
                            //版块ID
                            String fid = irf.getFid();

                            String tname = irf.getSubject();

                            // The thread detail screen gets url, tid, fid, authorid and title
                            // extras, and the null-jumptype branch below builds the same intent.
                            Intent intent = new Intent(WenZhangFragment.this.getActivity(), FormDetailViewpageActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("tid", formCardId);
                            intent.putExtra("fid", fid);
                            intent.putExtra("authorid", authorid);
                            intent.putExtra("title", tname);
                            startActivity(intent);
                        }
                    } else {
                        String url = irf.getUrl();
                        // 帖子Id
                        String formCardId = irf.getTid();
                        // 作者ID
                        String authorid = irf.getAuthor();
                        //版块ID
                        String fid = irf.getFid();
                        String tname = irf.getSubject();
                        Intent intent = new Intent(WenZhangFragment.this.getActivity(), FormDetailViewpageActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("tid", formCardId);
                        intent.putExtra("fid", fid);
                        intent.putExtra("authorid", authorid);
                        intent.putExtra("title", tname);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        listView.onRefreshComplete();
        setEmptyView(listView);
        // A failed later page is asked for again by the next pull-up.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        if (json.getData() == null) {
            listView.onRefreshComplete();
            if (pageNum == 1) {
                formCards.clear();
                if (forumCardAdapter != null) {
                    forumCardAdapter.notifyDataSetChanged();
                }

            }
            setEmptyView(listView);

        } else {
            eventBus.post(new ParseThreadListEvent(json));
        }
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        listView.onRefreshComplete();
        if (pageNum == 1) {
            formCards.clear();
            if (forumCardAdapter != null) {
                forumCardAdapter.notifyDataSetChanged();
            }
            setEmptyView(listView);
        }
        // A failed later page is asked for again by the next pull-up.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    protected void reload() {
        super.reload();
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            pageNum = 1;
        }
    }

    /**
     * Switches between two configurations, and each call replaces the previous refresh listener.
     * With canLoadMore, both pull directions are enabled, footer and header labels are set and the
     * two-way listener is installed. Without it, only pull-down remains, the one-way listener
     * takes over, and reaching the last row shows a toast.
     */
    private void setRefreshMode(boolean canLoadMore) {
        if (canLoadMore) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);

            // 设置字体
            listView.getLoadingLayoutProxy().setTextTypeface(tf);
            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));

            listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");

            listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
            listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
            // Removes the end-of-list toast that a pull-down-only mode may have installed earlier.
            listView.setOnLastItemVisibleListener(null);
            setUpListenner2();
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
            setUpListenner1();

            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {
                    Toast.makeText(getActivity(), "没有了哦", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    /**
     * One-way listener used once no more pages load. It stamps the header with the current time,
     * resets to page 1 and reloads.
     */
    private void setUpListenner1() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                pageNum = 1;
                getFromonLine();
            }
        });
    }

    /**
     * Two-way listener. Its pull-down does the same as setUpListenner1.
     */
    private void setUpListenner2() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                pageNum = 1;
                getFromonLine();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A request is sent only while pageNum is below the "maxpages" value.
                // Otherwise pull-up only ends its refresh and no request is made.
                if (pageNum < pageSize) {
                    // Incremented before the request so that getFromonLine sends the next page,
                    // and onFail or onNetWorkError undo it if that page fails. Example: with
                    // maxpages 3 and pageNum 1, two pull-ups request pages 2 and 3, and a third
                    // only completes the refresh.
                    pageNum++;
                    getFromonLine();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    // loadmore后的列表内容
    private class StickCardList {
        /**
         * Null when the response had no "list" array, had an empty one, or failed to parse.
         */
        List<IndexRecommendForum> cards;

        public StickCardList(List<IndexRecommendForum> cards) {
            this.cards = cards;
        }
    }

    /**
     * Carries a response with non-null data from onSuccess to onEventAsync.
     */
    private class ParseThreadListEvent {
        JsonResponse json;

        public ParseThreadListEvent(JsonResponse json) {
            this.json = json;
        }
    }
}
