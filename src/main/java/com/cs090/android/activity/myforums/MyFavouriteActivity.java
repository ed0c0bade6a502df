/*
 * Shows the logged-in user's favourite forum threads in a pull-to-refresh list, loaded page by
 * page through the bbs my_favorite request. onCreate runs init first, then initView and getData.
 * getFromOnline posts the current pageNum with the user's token, and onSuccess passes the reply to
 * parseJson, which fills myCollectThreads through refresh. pageNum and maxPage are shared by the
 * pull listeners, the reply handlers and setRefreshMode. Each reply decides again whether pulling
 * up may load another page, and swaps the refresh listener to match. Tapping a row opens the
 * thread detail screen.
 */
package com.cs090.android.activity.myforums;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyThreadCollectAdapter_New;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.myforums.fragment.MyCollectThread;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 * 
 */
public class MyFavouriteActivity extends BaseActivity {

    /**
     * Logged-in user from the application. Its token goes with every page request, and a null user
     * ends the screen in init.
     */
    private User user;
    private Gson gson;

    /**
     * Backing list shared with the adapter. A non-empty page-1 reply replaces its contents, and
     * later pages append to it.
     */
    private List<MyCollectThread> myCollectThreads;
    private MyThreadCollectAdapter_New myThreadCollectAdapter;
    private PullToRefreshListView listview;
    /**
     * Page last requested, starting at 1. Pull-down resets it to 1, pull-up increments it, and
     * onFail steps it back.
     */
    private int pageNum;
    /**
     * Page count from the reply's multi block. It stays 0 until a reply carries that block.
     */
    private int maxPage;
    private Multi multi;
    /**
     * Gson target type for the list array, so fromJson builds a List of MyCollectThread rather
     * than generic maps.
     */
    private Type t;
    /**
     * Plain default typeface, applied to the pull-to-load labels in setRefreshMode.
     */
    private Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavourite);
        init();
        if (user == null) {
            return;
        }
        initView();
        getData();
    }

    /**
     * A null user ends the activity, and onCreate then returns before initView and getData, which
     * use fields only set in the else branch.
     */
    private void init() {
        user = Cs090Application.getInstance().getUser_2();
        if (user == null) {
            finish();
        } else {
            pageNum = 1;
            gson = Cs090Application.getInstance().getGson();
            t = new TypeToken<List<MyCollectThread>>() {
            }.getType();
            myCollectThreads = new ArrayList<MyCollectThread>();
            myThreadCollectAdapter = new MyThreadCollectAdapter_New(this, myCollectThreads);
            tf = Typeface.create(Typeface.DEFAULT, android.graphics.Typeface.NORMAL);
        }

    }

    private void initView() {
        /* 初始化listview */
        listview = (PullToRefreshListView) findViewById(R.id.listview);
        // Starts in two-way mode before maxPage is known. refresh switches pull-up off once a
        // reply shows no further page.
        setRefreshMode(true);

        Typeface typeface = StrUtils.getIconTypeface(this);
        TextView back = (TextView) findViewById(R.id.back);
        TextView menu = (TextView) findViewById(R.id.menu);
        TextView title = (TextView) findViewById(R.id.title);

        back.setTypeface(typeface);
        menu.setVisibility(View.INVISIBLE);

        title.setText("我的收藏");
        listview.setAdapter(myThreadCollectAdapter);
        setUpLisenner();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void setUpLisenner() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position also counts the pull-to-refresh header row, so position 1 maps to
                // myCollectThreads index 0.
                MyCollectThread myCollectThread = myCollectThreads.get(position - 1);
                String formCardId = myCollectThread.getTid();
                String fid = myCollectThread.getFid();
                String authorid = myCollectThread.getAuthorid();
                String tname = myCollectThread.getSubject();
                String url = myCollectThread.getUrl();
                Intent intent = new Intent(MyFavouriteActivity.this,
                        FormDetailViewpageActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("tid", formCardId);
                intent.putExtra("fid", fid);
                intent.putExtra("authorid", authorid);
                intent.putExtra("title", tname);
                startActivity(intent);
            }
        });
    }

    private void getData() {

        // When offline, the list shows the network error view and no request is sent. reload runs
        // this same check again.
        if (NetWorkUtil.isNetworkConnected(this)) {
            setLoadingView(listview);
            getFromOnline();

        } else {
            setNetErrView(listview);
        }
    }

    @Override
    protected void reload() {
        super.reload();
        getData();
    }

    private void getFromOnline() {
        JSONObject obj = new JSONObject();

        try {
            // The page goes as a string, e.g. page 2 is sent as "2".
            obj.put("page", pageNum + "");
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("bbs", "my_favorite", obj);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        parseJson(json);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        // Stops the spinner and undoes the increment made by a pull-up, so the same page is asked
        // for again. A failure while loading page 3 leaves pageNum at 2, and the next pull-up
        // requests 3 again. A page-1 failure keeps 1.
        listview.onRefreshComplete();
        if (pageNum > 1) {
            pageNum--;
        }
    }

    protected void parseJson(JsonResponse jsonResponse) {
        // 请求不成功
        if (jsonResponse.getState() != 200) {
            String msg = jsonResponse.getMsg();
            // Falls back to the generic network error string when the server sends no message.
            if (msg == null) {
                msg = getResources().getString(R.string.neterr);
            }
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        }
        // 请求成功
        else {
            String data = jsonResponse.getData();
            List<MyCollectThread> templist = new ArrayList<MyCollectThread>();

            JSONObject obj;
            // A JSON error is only logged. refresh still runs with whatever templist holds by
            // then, which is the empty list if the error came before the list was read.
            try {
                obj = new JSONObject(data);
                // A reply without a list array leaves templist empty.
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    templist = gson.fromJson(array.toString(), t);
                }
                // Paging info is read on the first reply and again on every page-1 reply, so a
                // pull-down picks up a changed page count. Later pages keep the stored value.
                if (multi == null || pageNum == 1) {
                    if (obj.has("multi")) {
                        JSONObject o = obj.getJSONObject("multi");
                        multi = gson.fromJson(o.toString(), Multi.class);
                        // maxpages arrives as text and is parsed into maxPage, e.g. "5" gives 5.
                        maxPage = Integer.valueOf(multi.getMaxpages());
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            refresh(templist);

        }
    }

    private void refresh(List<MyCollectThread> templist) {

        /* 停止刷新 */
        listview.onRefreshComplete();
        // Pull-up stays on only while pages remain. With maxPage 3, page 2 keeps both directions
        // and page 3 drops to pull-down only. While maxPage is still 0, every reply turns pull-up
        // off.
        setRefreshMode(pageNum < maxPage);

        // An empty first page shows the empty view. An empty later page leaves the list as it is.
        if (templist != null && (templist.size() != 0 || pageNum != 1)) {
            // 第一页是清除
            if (pageNum == 1 && myCollectThreads.size() > 0) {
                myCollectThreads.clear();
            }
            // 下一页
            if (templist.size() == 0) {
                if (pageNum == 1) {
                }
            } else {
                myCollectThreads.addAll(templist);
                // setData receives the same list object the adapter was built with.
                myThreadCollectAdapter.setData(myCollectThreads);
            }

        } else {
            setEmptyView(listview);
        }
    }

    /**
     * Changing modes also swaps the refresh listener. Two-way mode needs OnRefreshListener2 to
     * tell pull-down from pull-up, while start-only mode uses the single-callback listener.
     */
    private void setRefreshMode(boolean canLoadMore) {
        if (canLoadMore) {
            listview.setMode(PullToRefreshBase.Mode.BOTH);
            /* 设置字体 */
            listview.getLoadingLayoutProxy().setTextTypeface(tf);
            /* 设置箭头图像 */
            listview.getLoadingLayoutProxy().setLoadingDrawable(
                    getResources().getDrawable(R.drawable.arrow));
            // The (false, true) proxy targets the bottom, pull-up loading layout, and (true,
            // false) targets the top one.
            listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
            listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
            listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");

            listview.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
            listview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
            listview.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");

            setUpListenner2();
        } else {
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            /* 设置箭头图像 */
            listview.getLoadingLayoutProxy().setLoadingDrawable(
                    getResources().getDrawable(R.drawable.arrow));
            setUpListenner1();
            // In start-only mode, reaching the last row shows a "no more" toast instead of
            // loading.
            listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

                @Override
                public void onLastItemVisible() {

                    Toast.makeText(MyFavouriteActivity.this, "没有了哦", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void setUpListenner1() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                // 更新上次更新时间
                listview.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                // Pull-down always restarts from page 1, so its reply replaces the whole list.
                pageNum = 1;
                getFromOnline();

            }
        });

    }

    private void setUpListenner2() {
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String lable = CalendarUtil.getDateTimeString(new Date());
                // 更新上次更新时间
                listview.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                pageNum = 1;
                getFromOnline();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the next page, e.g. pageNum 2 with maxPage 5 asks for page 3. Otherwise
                // it only stops the spinner.
                if (pageNum <= maxPage) {
                    pageNum++;
                    getFromOnline();
                } else {
                    listview.onRefreshComplete();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Page name reported to Baidu Mobile Statistics. onResume and onPause pass the same name, so
     * each page start pairs with an end.
     */
    public String setActivtyTag() {
        return "我的收藏";
    }

    /** 安装第三方插件百度移动统计，固定死的 */

    @Override
    protected void onResume() {
        super.onResume();
        // 获取页面起始时间
        StatService.onPageStart(this, setActivtyTag());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 获取页面结束时间
        StatService.onPageEnd(this, setActivtyTag());

    }
    /** 安装第三方插件百度移动统计，固定死的 */
}
