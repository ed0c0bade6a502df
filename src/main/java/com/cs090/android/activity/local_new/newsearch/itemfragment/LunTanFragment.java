/*
 * Runs a keyword search for forum posts (request type 2) and shows the results in a
 * pull-to-refresh list that loads more pages on pull-up. getFromonLine posts the request.
 * onSuccess hands the raw response to the EventBus. onEventAsync parses it off the main thread and
 * posts the parsed list back, and onEventMainThread either replaces the list or appends to it. The
 * page counter pageNum and the page limit pageSize are shared by the pull listeners, the result
 * handler and the error handlers. setRefreshMode switches between pull-down-only and two-way
 * pulling. Tapping a result opens a web page, a module screen, a WeChat mini program or the post
 * detail, depending on the item's fid and jumptype.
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

public class LunTanFragment extends ChildBaseFragment {
    /**
     * Default bus shared across the app. It is registered in onCreateView and unregistered in
     * onDestroy; the two event classes below travel through it.
     */
    private EventBus eventBus = EventBus.getDefault();
    private PullToRefreshListView listView;
    private TextView tv_title;
    private Typeface iconfont, tf;
    private Gson gson;
    private MoudleHelper moudleHelper;
    private String currentFid, currentName;
    private Multi multi;
    private TextView btn_right;
    private PopupWindow popmenu;
    private ListView poplistview;
    /**
     * pageNum is the 1-based page sent as "page". pageSize holds the server's last "maxpages"
     * value and stays 0 until a response carries that key, so pull-up paging is refused before
     * then.
     */
    private int pageNum, pageSize;//请求页数，总页数
    /**
     * On a page-1 load this same list instance is handed to the adapter, and later pages are
     * appended to it.
     */
    private List<IndexRecommendForum> formCards;  //贴子实体
    private IndexSearchAdapter forumCardAdapter;
    private String orderBy; //排序方式;
    private String keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_esf, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview);
        tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        // Registration has to come before any request is sent, so that the events posted from the
        // response have a subscriber.
        eventBus.register(this);
        formCards = new ArrayList<>();
        orderBy = "lastpost";
        pageNum = 1;
        iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iconfont.ttf");
        gson = Cs090Application.getInstance().getGson();
        moudleHelper = new MoudleHelper(getActivity());
        // Must run before getThreadList, because getFromonLine reads the keyword that initData
        // sets.
        initData();
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            setLoadingView(listView);
        } else {
            setNetErrView(listView);
        }
        getThreadList();
        // Runs synchronously right after getThreadList, so its pull-down-only mode is replaced by
        // two-way pulling before any response arrives.
        setRefreshMode(true);
        return view;
    }

    /**
     * Picks the search keyword and forum id from one of three launch paths. The two category paths
     * read a map from the extra named like the category: the generic module path uses key "id" and
     * sets no keyword, while the forum path uses "fid" and "words". Any other launch reads plain
     * "keyword" and "fid" extras.
     */
    private void initData() {
        Intent intent = getActivity().getIntent();
        if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
            //所有模块入口
            if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("id")) {
                    currentFid = map.get("id");
                }
                if (map.containsKey("name")) {
                    currentName = map.get("name");
                }
                if (tv_title != null) {
                    tv_title.setText(currentName);
                }
            }
        } else if (intent.hasCategory("home_jump_bbs")) {
            //论坛分类入口
            if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("fid")) {
                    currentFid = map.get("fid");
                }
                if (map.containsKey("name")) {
                    currentName = map.get("name");
                }
                if (map.containsKey("words")) {
                    keyword = map.get("words");
                }
                if (tv_title != null) {
                    tv_title.setText(currentName);
                }
            }
        } else {
            //其余固定入口
            keyword = intent.getStringExtra("keyword");
            currentFid = intent.getStringExtra("fid");
        }
    }


    /**
     * When offline no request is sent. The list is left in its refreshing state over the
     * network-error view chosen in onCreateView.
     */
    private void getThreadList() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getLoadingLayoutProxy().setTextTypeface(tf);
        listView.getLoadingLayoutProxy().setLoadingDrawable(getResources()
                .getDrawable(R.drawable.arrow));
        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        listView.setRefreshing();
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            getFromonLine();
        }
    }

    /**
     * 网络请求   关键词  类型  page
     */
    private void getFromonLine() {
        // Builds the request body. For keyword "abc" on page 2 it sends
        // {"words":"abc","type":2,"page":"2"}: the page goes as a string and the type as a number.
        // A null keyword makes org.json drop the "words" key.
        String apiname = "main";
        String method = "search";
        Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            obj.put("words", keyword);
            obj.put("type", 2);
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


    /**
     * EventBus delivers onEventAsync events on a background thread, so the JSON and Gson parsing
     * stay off the UI thread. temp stays null when "list" is absent or empty or the data is not
     * valid JSON, and the main-thread handler treats null as "no results".
     */
    public void onEventAsync(ParseThreadListEvent event) {
        JsonResponse result = event.response;
        String data = result.getData();
        Type listType = new TypeToken<List<IndexRecommendForum>>() {
        }.getType();
        List<IndexRecommendForum> temp = null;
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.has("list")) {
                JSONArray array = obj.getJSONArray("list");
                if (array.length() > 0) {
                    temp = gson.fromJson(array.toString(), listType);
                }
                if (array == null) {
                    listView.onRefreshComplete();
                    Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
                    setRefreshMode(false);
                }
            }
            if (obj.has("maxpages")) {
                // The value is read as a string and converted, so "3" gives pageSize 3.
                pageSize = Integer.valueOf(obj.getString("maxpages"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted even after a JSONException, so the main-thread handler always runs and ends the
        // refresh animation.
        eventBus.post(new StickCardList(temp));
    }

    /**
     * Delivered on the UI thread, where the list view and adapter may be touched.
     */
    public void onEventMainThread(StickCardList event) {
        dissMissProgressDialog();
        listView.onRefreshComplete();
        List<IndexRecommendForum> temp = event.cards;
        if (temp != null && temp.size() != 0) {
            // Page 1 (first load or pull-down) replaces the whole list and builds a fresh adapter.
            // Later pages append to the shared list.
            if (pageNum == 1) {
                formCards.clear();
                formCards.addAll(temp);
                forumCardAdapter = new IndexSearchAdapter(formCards, getActivity());
                listView.setAdapter(forumCardAdapter);
                // Turns pull-up back on, in case an earlier empty page had switched it off.
                setRefreshMode(true);
            } else {
                formCards.addAll(temp);
                forumCardAdapter.setDatas(formCards);
            }
            // 点击列表上面的贴子进行操作
            forumCardAdapter.setiOnRecommendClick(new IOnRecommendClick() {
                @Override
                public void onRecommendClick(IndexRecommendForum irf) {
                    irf.getType();
                    String sid = irf.getFid();
                    LogUtil.i("onRecommendClick", sid);
                    // An item whose fid equals Constant.INVAID_BBS_ID just opens its url in the
                    // web view and is not logged through AdLogRequest.
                    if (!TextUtils.isEmpty(sid) && TextUtils.equals(sid, Constant.INVAID_BBS_ID)) {
                        String url = irf.getUrl();
                        Intent intent = new Intent(getActivity(), AppWebView.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else {
                        // Every other tapped item is logged by its id before it is routed.
                        AdLogRequest.doAdLog(irf.getId());
                        String jumptype = irf.getJumptype();
                        if (jumptype != null) {
                            // jumptype "1" means the url field holds a JSON module description.
                            // "2" opens the url in the web view, and "3" or null opens post
                            // detail. Any other value does nothing.
                            if (jumptype.equals("1")) {//集合页
                                String str = irf.getUrl();
                                try {
                                    Moudle moudle = Moudle.toBean(new JSONObject(str));
                                    String moudlekey = moudle.getModulekey();
                                    Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
                                    // The intent from packingIntent is left unused for
                                    // "main_mini". That case instead sends a WeChat launch
                                    // request, with the map's "ghid" as the user name and "pages"
                                    // as the path.
                                    if (moudlekey.equals("main_mini")) {
                                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                        req.userName = (String) moudle.getMap().get("ghid");
                                        req.path = (String) moudle.getMap().get("pages");
                                        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                                        Cs090Application.wxapi.sendReq(req);
                                    } else {
                                        if (intent == null) {
                                            Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG).show();
                                        } else {
                                            startActivity(intent);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else if (jumptype.equals("2")) {//外链
                                String url = irf.getUrl();
                                Intent intent = new Intent(getActivity(), AppWebView.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } else if (jumptype.equals("3")) {//帖子
                                String url = irf.getUrl();
                                String formCardId = irf.getTid();
                                String authorid = irf.getAuthor();
                                String fid = irf.getFid();
                                String tname = irf.getSubject();
                                Intent intent = new Intent(getActivity(), FormDetailViewpageActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("tid", formCardId);
                                intent.putExtra("fid", fid);
                                intent.putExtra("authorid", authorid);
                                intent.putExtra("title", tname);
                                startActivity(intent);
                            }
                        } else {
                            // A null jumptype is handled exactly like "3": the post detail screen
                            // gets url, tid, fid, author id and subject.
                            String url = irf.getUrl();
                            String formCardId = irf.getTid();
                            String authorid = irf.getAuthor();
                            String fid = irf.getFid();
                            String tname = irf.getSubject();
                            Intent intent = new Intent(getActivity(), FormDetailViewpageActivity.class);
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


        } else {
            // An empty or unparsed page 1 clears the list and shows the empty view. On later pages
            // the loaded items stay and pageNum keeps the page that came back empty. In both cases
            // pull-up is switched off until a pull-down resets paging.
            if (pageNum == 1) {
                //获取失败
                formCards.clear();
                if (forumCardAdapter != null) {
                    forumCardAdapter.notifyDataSetChanged();
                }
                setEmptyView(listView);
            }
            setRefreshMode(false);
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        // Unlike onNetWorkError, this shows the empty view whatever the page.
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
        // A response with no data shows the empty view on any page, and clears the list only when
        // it was page 1.
        if (json.getData() == null) {
            listView.onRefreshComplete();
            if (pageNum == 1) {
                formCards.clear();
                if (forumCardAdapter != null) {
                    forumCardAdapter.notifyDataSetChanged();
                }
                //获取失败
            }
            setEmptyView(listView);
        } else {
            // Data is present, so parsing is handed to onEventAsync through the bus.
            eventBus.post(new ParseThreadListEvent(json));
        }
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        listView.onRefreshComplete();
        // A network error blanks the list only on the first page. Later-page failures keep what is
        // already shown.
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
        // The page is reset only when connected; offline, pageNum keeps its current value.
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            pageNum = 1;
        }
    }

    /**
     * true allows pulling in both directions, with labels for each end. false allows pull-down
     * only, and a toast shows when the last row scrolls into view, to say the results have ended.
     */
    private void setRefreshMode(boolean canLoadMore) {
        if (canLoadMore) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getLoadingLayoutProxy().setTextTypeface(tf);
            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources()
                    .getDrawable(R.drawable.arrow));
            listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
            listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
            listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
            listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
            listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
            // Removes the end-of-results toast while more pages may still come.
            listView.setOnLastItemVisibleListener(null);
            // The listener type must match the mode. OnRefreshListener2 tells pull-up from
            // pull-down, while the single-callback OnRefreshListener below serves pull-down-only
            // mode.
            setUpListenner2();
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listView.getLoadingLayoutProxy().setLoadingDrawable(getResources()
                    .getDrawable(R.drawable.arrow));
            setUpListenner1();
            listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    Toast.makeText(getActivity(), "没有了哦", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setUpListenner1() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                // Pull-down always restarts at page 1, so onEventMainThread replaces the list
                // instead of appending.
                pageNum = 1;

                getFromonLine();

            }
        });
    }

    private void setUpListenner2() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                pageNum = 1;
                getFromonLine();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The next page is requested only while pageNum < pageSize. With maxpages 3,
                // pulls are accepted when pageNum is 1 or 2, and each accepted pull increments
                // pageNum before sending the request.
                if (pageNum < pageSize) {
                    pageNum++;
                    getFromonLine();
                } else {
                    // Also reached while pageSize is still 0, before any response has carried
                    // maxpages. Completing the refresh here stops the pull-up indicator from
                    // spinning.
                    listView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Carries the raw response from onSuccess to the background parser onEventAsync.
     */
    private class ParseThreadListEvent {
        JsonResponse response;

        public ParseThreadListEvent(JsonResponse response) {
            this.response = response;
        }
    }

    /**
     * Carries the parsed list back to onEventMainThread. The list is null when nothing could be
     * parsed.
     */
    private class StickCardList {
        List<IndexRecommendForum> cards;

        public StickCardList(List<IndexRecommendForum> cards) {
            this.cards = cards;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView. Without it the default bus would keep
        // referencing, and posting to, the destroyed fragment.
        eventBus.unregister(this);
    }
}
