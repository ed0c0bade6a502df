/*
 * Shows the home page's recommended-thread feed in a pull-up-to-load list and splices server-sent
 * ads into it at the positions the ads name. getFromWeb sends the thread-list request, and on page
 * 1 also the ad request. onSuccess parses ads straight into advertisements. Thread data instead
 * travels an EventBus chain: ParseData, then parseListData on a background thread, then
 * SetDataType, then StickMyFavData on the main thread, which merges ads, updates the adapter and
 * posts SaveThreadEvent to cache the threads. pageNum, advertisements, recommendForums and
 * insertCompensation are shared by these steps, and status messages go to a handler borrowed from
 * the parent index fragment.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.IndexRecommendForumAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.forums.ThreadListActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.constant.Constant;
import com.cs090.android.entity.IndexRecommendForum;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.CopyOfIndexFragment;
import com.cs090.android.listenner.GoToThreadListListenner;
import com.cs090.android.listenner.IOnRecommendClick;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页的推荐版块,就是最新动态
 */
public class IndexRecommendFragmentFav extends ScrollAbleFragment {
    /**
     * Request code used when ThreadListActivity is opened from a forum-name click;
     * onActivityResult takes no action for it.
     */
    public static final int GOTOLIST = 4;
    private static final int GOTOPERSONNAELCENTER = 999;
    /**
     * Ids passed to postRequest and switched on in onSuccess and onFail to tell the thread-list
     * response from the ad response.
     */
    private static final int REQUEST_GET_THREAD_LIST = 1;
    private static final int REQUEST_GET_AD = 2;
    private PullToRefreshListView listView;
    private IndexRecommendForumAdapter myFavAdapter;
    private Cs090Application app;
    private MainActivity parentActivity;
    private String type = "3";
    /**
     * Parsed ads waiting to be inserted. Each ad is removed once it has been placed in
     * recommendForums, so ads that did not fit stay here for a later page.
     */
    private List<IndexRecommendForum> advertisements;
    /**
     * 1-based page number. Page 1 re-requests ads and replaces the list and the cached rows;
     * pull-up increments it and appends.
     */
    private int pageNum;
    /**
     * The list the adapter displays: threads in server order, with ads inserted among them.
     */
    private List<IndexRecommendForum> recommendForums;
    private DbUtils dbUtils;
    /**
     * Handler owned by the parent CopyOfIndexFragment, set in onAttach; every status message this
     * class sends goes through it.
     */
    private Handler handler;
    private MoudleHelper moudleHelper;
    private boolean isFirstIn;
    private User user;
    private EventBus eventBus = EventBus.getDefault();
    private boolean cangotopersoncenter;

    private int insertCompensation = 0;// 插入广告时的位置补偿,即已插入列表的广告条数
    private Gson gson;

    /**
     * Registers with EventBus first, so the onEventAsync and onEventMainThread methods below
     * receive the events posted later; the cast to BaseActivity requires the host to be one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.register(this);
        app = Cs090Application.getInstance();
        dbUtils = app.getDbUtils();
        pageNum = 1;
        moudleHelper = new MoudleHelper((BaseActivity) getActivity());
        isFirstIn = true;
        user = app.getUser_2();
        cangotopersoncenter = true;
        gson = app.getGson();
    }

    /**
     * Requires the host to be a MainActivity that already holds a CopyOfIndexFragment tagged with
     * the R.string.index text; a missing tag gives a null fragment and the handler lookup throws.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        parentActivity = (MainActivity) activity;
        FragmentManager fm = parentActivity.getSupportFragmentManager();
        CopyOfIndexFragment ff = (CopyOfIndexFragment) fm
                .findFragmentByTag(getString(R.string.index));
        handler = ff.handler;
    }

    /**
     * Returns the tab title this page shows under.
     */
    public String setFragmentName() {
        return "最新动态";
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The lists are rebuilt on every view creation, and the adapter keeps the recommendForums
        // reference that later merges mutate.
        View view = inflater.inflate(R.layout.fragment_viewpage_fav, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
        advertisements = new ArrayList<IndexRecommendForum>();
        recommendForums = new ArrayList<IndexRecommendForum>();
        TopAd advertisement = new TopAd();
        TopAd advertisement2 = new TopAd();
        TopAd advertisement3 = new TopAd();
        TopAd advertisement4 = new TopAd();
        TopAd advertisement5 = new TopAd();
        TopAd advertisement6 = new TopAd();
        TopAd advertisement7 = new TopAd();
        advertisement.setTitle("asda");
        advertisement2.setTitle("asda2");
        advertisement3.setTitle("asda3");
        advertisement4.setTitle("asda3");
        advertisement5.setTitle("asda3");
        advertisement6.setTitle("asda3");
        advertisement7.setTitle("asda3");
        advertisement.setPic("http://img3.imgtn.bdimg.com/it/u=2595515502,3827588545&fm=26&gp=0.jpg");
        advertisement2.setPic("http://img3.imgtn.bdimg.com/it/u=2595515502,3827588545&fm=26&gp=0.jpg");
        advertisement3.setPic("http://img3.imgtn.bdimg.com/it/u=2595515502,3827588545&fm=26&gp=0.jpg");
        advertisement4.setPic("http://img3.imgtn.bdimg.com/it/u=2595515502,3827588545&fm=26&gp=0.jpg");
        advertisement5.setPic("http://img3.imgtn.bdimg.com/it/u=2595515502,3827588545&fm=26&gp=0.jpg");
        advertisement6.setPic("http://img3.imgtn.bdimg.com/it/u=2595515502,3827588545&fm=26&gp=0.jpg");
        advertisement7.setPic("http://img3.imgtn.bdimg.com/it/u=2595515502,3827588545&fm=26&gp=0.jpg");
        // A fixed list of seven TopAd entries is passed as the adapter's second list, separate
        // from the ads fetched from the server.
        List<TopAd> ls = new ArrayList<TopAd>();
        ls.add(advertisement);
        ls.add(advertisement2);
        ls.add(advertisement3);
        ls.add(advertisement4);
        ls.add(advertisement5);
        ls.add(advertisement6);
        ls.add(advertisement7);
        myFavAdapter = new IndexRecommendForumAdapter(recommendForums, ls,
                getActivity());
        listView.setAdapter(myFavAdapter);
        // The footer loading layout gets the same typeface, arrow and pull labels that addWatcher
        // sets again.
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        listView.getLoadingLayoutProxy().setTextTypeface(tf);
        listView.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.drawable.arrow));
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "松开立即加载更多数据");
        // Only pulling from the end is enabled, and the pull-down callback is empty, so the
        // gesture can only load the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        /**
         * 处理帖子和广告的点击跳转
         */
        myFavAdapter.setiOnRecommendClick(new IOnRecommendClick() {

            // Routes a tap by fid and type. A fid equal to Constant.INVAID_BBS_ID opens the URL in
            // AppWebView. Type 0 opens the thread detail. Types 1 and 2 take the ad branch. Any
            // other type does nothing. parseListData gives threads type 0, 1 or 2 by attachment
            // count, and ads get type 1, so a thread with images also passes through the ad branch
            // and, having no jumptype, ends in the thread detail.
            @Override
            public void onRecommendClick(IndexRecommendForum irf) {
                int type = irf.getType();
                String sid = irf.getFid();
                Cs090Application.getInstance().dothread();
                LogUtil.i("onRecommendClick", sid);
                if (!TextUtils.isEmpty(sid) && TextUtils.equals(sid, Constant.INVAID_BBS_ID)) {
                    String url = irf.getUrl();
                    Intent intent = new Intent(getActivity(), AppWebView.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (type != 1 && type != 2) {
                    if (type == 0) {
                        String url = irf.getUrl();
                        String formCardId = irf.getTid();
                        String authorid = irf.getAuthor();
                        String fid = irf.getFid();
                        String tname = irf.getSubject();
                        Intent intent = new Intent(getActivity(),
                                FormDetailViewpageActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("tid", formCardId);
                        intent.putExtra("fid", fid);
                        intent.putExtra("authorid", authorid);
                        intent.putExtra("title", tname);
                        startActivity(intent);
                    }
                } else {
                    // The item's id is reported through AdLogRequest before any routing, so it is
                    // sent even when the jump then does nothing.
                    AdLogRequest.doAdLog(irf.getId());
                    String jumptype = irf.getJumptype();
                    // jumptype "1" opens an app module described by JSON, and "2" opens the URL in
                    // a web view; any other non-null value does nothing, and null falls through to
                    // the thread detail.
                    if (jumptype != null) {
                        if (jumptype.equals("1")) {
                            String str = irf.getModule();
                            try {
                                // The module string must be a JSON object; if it cannot be parsed,
                                // the JSONException below ends the tap with only a stack trace.
                                Moudle moudle = Moudle.toBean(new JSONObject(str));
                                String moudlekey = moudle.getModulekey();
                                Intent intent = moudleHelper.packingIntent(moudlekey,
                                        moudle.getMap());
                                // The mini-program key is checked before the null intent, so it
                                // launches through the WeChat API with the ghid and pages values
                                // from the module map, whatever packingIntent returned.
                                if (moudlekey.equals("main_mini")) {
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = (String) moudle.getMap().get("ghid");
                                    req.path = (String) moudle.getMap().get("pages");
                                    req.miniprogramType = 0;
                                    Cs090Application.wxapi.sendReq(req);
                                } else if (intent == null) {
                                    Toast.makeText(getActivity(),
                                            R.string.can_not_intent, Toast.LENGTH_LONG).show();
                                } else {
                                    startActivity(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (jumptype.equals("2")) {
                            String url = irf.getUrl();
                            Intent intent = new Intent(getActivity(), AppWebView.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    } else {
                        String url = irf.getUrl();
                        String formCardId = irf.getTid();
                        String authorid = irf.getAuthor();
                        String fid = irf.getFid();
                        String tname = irf.getSubject();
                        Intent intent = new Intent(getActivity(),
                                FormDetailViewpageActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("tid", formCardId);
                        intent.putExtra("fid", fid);
                        intent.putExtra("authorid", authorid);
                        intent.putExtra("title", tname);
                        startActivity(intent);
                    }
                }
            }

        });
        /**
         * 跳转向帖子列表监听器
         */
        myFavAdapter
                .setGoToThreadListListenner(new GoToThreadListListenner() {

                    // Opens the forum's thread list with its name and fid in the extras; an
                    // invalid fid is ignored.
                    public void onForumNameClickListenner(String fname,
                                                          String fid) {
                        if (!TextUtils.equals(Constant.INVAID_BBS_ID, fid)) {
                            Intent i = new Intent();
                            i.setClass(getActivity(), ThreadListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("forum_name", fname);
                            bundle.putString("forum_fid", fid);
                            i.putExtras(bundle);
                            startActivityForResult(i, GOTOLIST);
                        }
                    }

                });
        // Installs the pull-up listener, then sends message 201 to the parent's handler.
        addWatcher();
        handler.sendEmptyMessage(201);
        return view;
    }

    @Override
    protected void reload() {
        super.reload();
        if (NetWorkUtil.isNetworkConnected(app)) {
            addWatcher();
            // The adapter is set again after the empty view is cleared, so the list rebuilds its
            // rows from the same data.
            listView.setEmptyView(null);
            listView.setAdapter(myFavAdapter);
            handler.sendEmptyMessage(201);
        } else {
            setNetErrView(listView);
        }
    }

    /**
     * 从第一页重新加载列表
     */
    public void refreshListview() {
        // Resetting to page 1 makes getFromWeb also re-request ads and makes StickMyFavData
        // replace the rows instead of appending.
        pageNum = 1;
        getData();
    }

    private void getData() {
        getFromWeb();
    }

    /**
     * Starts the cache-read path; the posted event is handled by onEventAsync on a background
     * thread.
     */
    private void getFromLocalDB() {
        eventBus.post(new GetThreadsFromLoacl());
    }

    /**
     * Reads at most 20 cached rows, newest lastpost first. On a DbException forums stays null, and
     * StickDbDataToView is still posted, so the main-thread step always runs.
     */
    public void onEventAsync(GetThreadsFromLoacl event) {
        List<IndexRecommendForum> forums = null;
        try {
            forums = dbUtils.findAll(Selector.from(IndexRecommendForum.class)
                    .orderBy("lastpost", true).limit(20));
            if (forums != null) {
                forums.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        eventBus.post(new StickDbDataToView(forums));
    }

    /**
     * An empty or failed cache read fetches at once. Otherwise the cached rows are appended to
     * recommendForums, and getFromWeb runs 100 ms later through the parent's handler.
     */
    public void onEventMainThread(StickDbDataToView event) {
        if (event.forms == null || event.forms.size() == 0) {
            getFromWeb();
            return;
        } else {
            recommendForums.addAll(event.forms);
            handler.postDelayed(new Runnable() {
                public void run() {
                    getFromWeb();
                }
            }, 100);
            return;
        }
    }

    /**
     * 请求帖子列表,第一页时同时请求广告
     */
    private void getFromWeb() {
        // On page 1, pending ads are dropped and re-requested. The two requests are independent,
        // so ads parsed after the page-1 merge wait in advertisements until the next page is
        // merged.
        if (pageNum == 1) {
            if (advertisements != null) {
                advertisements.clear();
            }
            getAdDatas();
        }
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "" + pageNum);
            // The token is sent only when a user is logged in; without one the request carries
            // just the page.
            if (user != null) {
                obj.put("token", user.getToken());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        boolean isNetworkConnected = postRequest("bbs", "top_thread_list", obj,
                REQUEST_GET_THREAD_LIST);
        // When postRequest returns false, no response will arrive, so message 200 with arg1 0 is
        // sent at once, as on the failure path.
        if (!isNetworkConnected) {
            Message message = new Message();
            message.what = 200;
            message.arg1 = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * 请求广告数据
     */
    private void getAdDatas() {
        JSONObject obj = new JSONObject();
        try {
            // Requests ad type "3"; the token is added the same way as in getFromWeb.
            obj.put("adtype", "3");
            User tempUser = Cs090Application.getInstance().getUser_2();
            if (tempUser != null) {
                obj.put("token", tempUser.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("main", "ad", obj, REQUEST_GET_AD);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        switch (id) {
            case REQUEST_GET_THREAD_LIST:
                Message message = new Message();
                message.what = 200;
                message.arg1 = 0;
                handler.sendMessage(message);
                listView.onRefreshComplete();
                break;
            case REQUEST_GET_AD:
                Message message1 = new Message();
                message1.what = 200;
                message1.arg1 = 0;
                handler.sendMessage(message1);

                break;
        }
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        switch (id) {
            case REQUEST_GET_THREAD_LIST:
                if (json.getData() != null) {
                    String data = json.getData();
                    eventBus.post(new ParseData(data));
                }
                break;
            case REQUEST_GET_AD:
                String data = json.getData();
                try {
                    JSONObject obj = new JSONObject(data);
                    // A response without "list", or with an empty list, leaves advertisements as
                    // it was; on page 1 getFromWeb has already cleared it.
                    if (obj.has("list")) {
                        JSONArray array = obj.getJSONArray("list");
                        int length = array.length();
                        if (length > 0) {
                            if (advertisements == null) {
                                advertisements = new ArrayList<IndexRecommendForum>();
                            } else {
                                advertisements.clear();
                            }
                            for (int i = 0; i < length; i++) {
                                JSONObject adObj = array.getJSONObject(i);
                                IndexRecommendForum formCardAd = new IndexRecommendForum();
                                if (adObj.has("position")) {
                                    formCardAd.setPosition(adObj
                                            .getString("position"));
                                }
                                if (adObj.has("module")) {
                                    formCardAd
                                            .setModule(adObj.getString("module"));
                                }
                                if (adObj.has("pic")) {
                                    formCardAd.setPic(adObj.getString("pic"));
                                }
                                if (adObj.has("url")) {
                                    formCardAd.setUrl(adObj.getString("url"));
                                }
                                if (adObj.has("height")) {
                                    formCardAd.setHeight(adObj
                                            .getString("height"));
                                }
                                if (adObj.has("width")) {
                                    formCardAd.setWidth(adObj.getString("width"));
                                }
                                if (adObj.has("jumptype")) {
                                    formCardAd.setJumptype(adObj
                                            .getString("jumptype"));
                                }
                                if (adObj.has("showtype")) {
                                    formCardAd.setShowtype(adObj
                                            .getInt("showtype"));
                                }
                                if (adObj.has("id")) {
                                    formCardAd.setId(adObj.getString("id"));
                                }
                                if (adObj.has("title")) {
                                    formCardAd.setTitle(adObj
                                            .getString("title"));
                                }
                                if (adObj.has("description")) {
                                    formCardAd.setDescription(adObj
                                            .getString("description"));
                                }
                                // The tid is built from the current Date's text, so ads never
                                // share a tid with a thread, and each tap on one routes through
                                // the ad branch because of type 1.
                                formCardAd.setTid("advertisement_" + new Date());
                                formCardAd.setType(1);
                                advertisements.add(formCardAd);
                            }
                            // Sorts by IndexRecommendForum's natural order. The merge loop takes
                            // ads from the head and stops at the first one that does not fit, so
                            // this order decides which ads get inserted.
                            Collections.sort(advertisements);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 解析广告列表
     */
    public void onEventAsync(ParseAdList event) {
        JsonResponse jsonResponse = event.data;
        if (jsonResponse.getState() == 200) {
            String data = jsonResponse.getData();
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    int length = array.length();
                    if (length > 0) {
                        if (advertisements == null) {
                            advertisements = new ArrayList<IndexRecommendForum>();
                        } else {
                            advertisements.clear();
                        }
                        for (int i = 0; i < length; i++) {
                            JSONObject adObj = array.getJSONObject(i);
                            IndexRecommendForum formCardAd = new IndexRecommendForum();
                            if (adObj.has("position")) {
                                formCardAd.setPosition(adObj
                                        .getString("position"));
                            }
                            if (adObj.has("module")) {
                                formCardAd.setModule(adObj.getString("module"));
                            }
                            if (adObj.has("pic")) {
                                formCardAd.setPic(adObj.getString("pic"));
                            }
                            if (adObj.has("url")) {
                                formCardAd.setUrl(adObj.getString("url"));
                            }
                            if (adObj.has("height")) {
                                formCardAd.setHeight(adObj.getString("height"));
                            }
                            if (adObj.has("width")) {
                                formCardAd.setWidth(adObj.getString("width"));
                            }
                            if (adObj.has("jumptype")) {
                                formCardAd.setJumptype(adObj
                                        .getString("jumptype"));
                            }
                            if (adObj.has("showtype")) {
                                formCardAd.setShowtype(adObj
                                        .getInt("showtype"));
                            }
                            if (adObj.has("id")) {
                                formCardAd.setId(adObj.getString("id"));
                            }
                            if (adObj.has("title")) {
                                formCardAd.setTitle(adObj.getString("title"));
                            }
                            if (adObj.has("description")) {
                                formCardAd.setDescription(adObj
                                        .getString("description"));
                            }
                            formCardAd.setTid("advertisement_" + new Date());
                            formCardAd.setType(1);
                            advertisements.add(formCardAd);
                        }
                        Collections.sort(advertisements);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on an EventBus background thread, so the Gson parse below stays off the UI thread.
     */
    public void onEventAsync(ParseData event) {
        String data = event.data;
        parseListData(data);
    }

    /**
     * A "token" in the response is saved through SaveUserEvent. The "list" array goes through Gson
     * into threads. Each thread's type is set from its attachments: null or an empty array gives
     * 0, one image gives 1, two or more give 2. Any JSONException posts null, which leads to the
     * "暂无数据" path.
     */
    private void parseListData(String data) {
        try {
            JSONObject obj = new JSONObject(data);
            List<IndexRecommendForum> temp_threads = new ArrayList<IndexRecommendForum>();
            // The TypeToken subclass keeps the generic element type, which Gson needs to build
            // IndexRecommendForum objects rather than maps.
            Type listType = new TypeToken<List<IndexRecommendForum>>() {
            }.getType();
            if (obj.has("token")) {
                String token = obj.getString("token");
                eventBus.post(new SaveUserEvent(token));
            }
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array.length() > 0) {
                    String s = array.toString();
                    temp_threads = gson.fromJson(s, listType);
                }
            }
            for (int i = 0; i < temp_threads.size(); i++) {
                IndexRecommendForum irf = temp_threads.get(i);
                String[] attachment = irf.get_attachment();
                if (attachment != null) {
                    String[] imgs = irf.get_attachment();
                    if (imgs.length == 0) {
                        irf.setType(0);
                    } else if (imgs.length == 1) {
                        irf.setType(1);
                    } else {
                        irf.setType(2);
                    }
                } else {
                    irf.setType(0);
                }
            }
            eventBus.post(new SetDataType(temp_threads));
        } catch (JSONException e) {
            eventBus.post(new SetDataType(null));
            e.printStackTrace();
        }
    }

    /**
     * Only relays the list; the next event type is handled by a main-thread method, which moves
     * the result onto the UI thread.
     */
    public void onEventAsync(SetDataType event) {
        List<IndexRecommendForum> ads = event.ads;
        eventBus.post(new StickMyFavData(ads));
    }

    /**
     * The application user always gets the new token. When a user object exists, it is updated and
     * becomes the only stored User row, deleting first so exactly one row remains.
     */
    public void onEventAsync(SaveUserEvent event) {
        User user = Cs090Application.getInstance().getUser_2();
        Cs090Application.getInstance().updateUser(event.token);
        if (user != null) {
            try {
                user.setToken(event.token);
                dbUtils.deleteAll(User.class);
                dbUtils.save(user);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread. It ends the footer refresh, replaces the rows on page 1 or appends
     * them, splices in waiting ads, and updates the adapter.
     */
    public void onEventMainThread(StickMyFavData event) {
        listView.onRefreshComplete();
        if (pageNum == 1) {
            recommendForums.clear();
        }
        if (event.datas != null) {
            if (pageNum == 1) {
                insertCompensation = 0;
                recommendForums.clear();
                recommendForums.addAll(event.datas);
            } else {
                recommendForums.addAll(event.datas);
            }
            // An ad's position counts threads only, and insertCompensation shifts it past the ads
            // already inserted. Example: with 10 threads and ads at positions 3 and 8, the first
            // goes to index 3 (11 rows, compensation 1), then the second goes to 1+8=9. With only
            // 5 threads, the ad at 3 fits, but 1+8=9 is at least 6 rows, so the loop stops and
            // that ad waits. The position must be a numeric string, or Integer.valueOf throws.
            while (advertisements != null && advertisements.size() > 0) {
                IndexRecommendForum adth = advertisements.get(0);
                int adPos = Integer.valueOf(adth.getPosition());
                if ((insertCompensation + adPos) >= recommendForums.size()) {
                    break;
                }
                recommendForums.add(insertCompensation + adPos, adth);
                advertisements.remove(0);
                insertCompensation++;
            }
            // Hands the merged list to the adapter, which then redraws.
            myFavAdapter.setDatas(recommendForums);
            if (pageNum == 1) {
                // Only page 1 tells the parent, through message 200 with arg1 0, that its refresh
                // has finished.
                LogUtil.d("TAG", "通知父布局刷新为完成");
                Message msg = new Message();
                msg.what = 200;
                msg.arg1 = 0;
                handler.sendMessage(msg);
            }
            // Caches only the newly fetched threads, never the inserted ads, on a background
            // thread.
            eventBus.post(new SaveThreadEvent(event.datas));
        } else {
            // A parse failure lands here. Page 1 shows an empty list and the empty view, while
            // later pages keep their rows.
            Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
            if (pageNum == 1) {
                insertCompensation = 0;
                recommendForums.clear();
                if (myFavAdapter != null) {
                    myFavAdapter.notifyDataSetChanged();
                }
                setEmptyView(listView);
            }
        }
    }

    /**
     * Page 1 wipes the cached table first, so the cache starts over with the first page; later
     * pages add their rows or update existing ones.
     */
    public void onEventAsync(SaveThreadEvent event) {
        List<IndexRecommendForum> threads = event.threads;
        if (pageNum == 1) {
            try {
                dbUtils.deleteAll(IndexRecommendForum.class);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
        try {
            dbUtils.saveOrUpdateAll(threads);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void onEventAsync(SaveAdvertisementsEvent event) {
    }

    /**
     * 设置上拉加载更多
     */
    private void addWatcher() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnLastItemVisibleListener(null);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                getFromWeb();
            }

        });
        Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        listView.getLoadingLayoutProxy().setTextTypeface(tf);
        listView.getLoadingLayoutProxy().setLoadingDrawable(
                getResources().getDrawable(R.drawable.arrow));
        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "松开立即加载更多数据");
    }

    /**
     * After a login or logout, the page is reset to 1, the current user is reread and 201 is sent
     * to the parent's handler.
     */
    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
        pageNum = 1;
        user = app.getUser_2();
        handler.sendEmptyMessage(201);
    }

    /**
     * No request code, GOTOLIST included, triggers any action here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GET_THREAD_LIST:
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public View getScrollableView() {
        return listView.getRefreshableView();
    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * EventBus routes each event by its class, so each of these private classes reaches exactly
     * the one handler method taking it; this one carries the raw data string of the thread-list
     * response.
     */
    private class ParseData {
        String data;

        public ParseData(String data) {
            this.data = data;
        }
    }

    /**
     * Carries the parsed threads, or null when parsing failed.
     */
    private class SetDataType {
        List<IndexRecommendForum> ads;

        public SetDataType(List<IndexRecommendForum> ads) {
            this.ads = ads;
        }
    }

    /**
     * Delivered to the main-thread merge step; null means no data.
     */
    private class StickMyFavData {
        List<IndexRecommendForum> datas;

        public StickMyFavData(List<IndexRecommendForum> datas) {
            this.datas = datas;
        }
    }

    /**
     * Carries only the threads fetched for the current page, which become the cached rows.
     */
    private class SaveThreadEvent {
        List<IndexRecommendForum> threads;

        public SaveThreadEvent(List<IndexRecommendForum> threads) {
            this.threads = threads;
        }
    }

    private class SaveAdvertisementsEvent {
        List<IndexRecommendForum> advertisements;

        public SaveAdvertisementsEvent(List<IndexRecommendForum> advertisements) {
            this.advertisements = advertisements;
        }

    }

    /**
     * Carries no payload; posting it starts the background cache read.
     */
    private class GetThreadsFromLoacl {

    }

    /**
     * Holds the cached rows, or null after a database error.
     */
    private class StickDbDataToView {
        List<IndexRecommendForum> forms;

        public StickDbDataToView(List<IndexRecommendForum> forms) {
            this.forms = forms;
        }
    }

    /**
     * Wraps the whole ad response so its state can be checked before parsing.
     */
    private class ParseAdList {
        JsonResponse data;

        public ParseAdList(JsonResponse result) {
            this.data = result;
        }
    }

    /**
     * Carries the refreshed token returned with the thread list.
     */
    private class SaveUserEvent {
        String token;

        public SaveUserEvent(String token) {
            this.token = token;
        }
    }
}
