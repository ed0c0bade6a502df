/*
 * Shows posts that mention the signed-in user, loaded page by page through the "weibo"/"at_me"
 * request into a pull-to-refresh list. Becoming visible resets paging to page 1 and requests data;
 * pulls ask for the next page or reload the first. parseJson turns each "list" entry that holds a
 * "weibo" object into a MyComment that pairs the entry's commentary with the parsed post, and adds
 * these to myAtme, which the adapter displays. The shared pageNum field picks the page, steps back
 * when a request fails or hits a network error, and decides whether new rows replace or extend the
 * list.
 */
package com.cs090.android.activity.mylocal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.LocalMyAtAdapter;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LastCount;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.MyComment;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMentionedFragment extends ChildBaseFragment {

    private User user;
    /**
     * pageNum is the one-based page last requested; pageSize is the page count from multi and
     * stays 0 until a response carries "multi".
     */
    private int pageNum, pageSize;
    private Activity activity;
    private PullToRefreshListView listview;
    /**
     * The same list instance is handed to the adapter in onCreateView, so later pages only need
     * notifyDataSetChanged.
     */
    private List<MyComment> myAtme;
    private Gson gson;
    private Multi multi;
    /**
     * Holds the counts from the latest response that carried "last_count".
     */
    private LastCount lastCount;
    private LocalMyAtAdapter localMyAtAdapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public String setFragmentName() {
        return "提到我的";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = Cs090Application.getInstance().getUser_2();
        pageNum = 1;
        gson = Cs090Application.getInstance().getGson();
        myAtme = new ArrayList<MyComment>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_local, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
        if (NetWorkUtil.isNetworkConnected(activity))
            setLoadingView(listview);
        else
            setNetErrView(listview);
        localMyAtAdapter = new LocalMyAtAdapter(activity, myAtme);
        listview.setAdapter(localMyAtAdapter);
        initListenner();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Unlike the own-posts tab, there is no connectivity check here; getData performs it
        // before going online.
        if (isVisibleToUser) {
            pageNum = 1;
            getData();
        }
    }

    private void initListenner() {
        localMyAtAdapter.setGoToWeiboDetailListenner(new GoToWeiboDetailListenner() {
            @Override
            public void goToWeiboDetail(String weiboId, boolean isDeleted) {
                if (isDeleted) {
                    Toast.makeText(activity, "该内容已被删除", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(activity, WeiboDetailActivity_New.class);
                    i.putExtra("weiboId", weiboId);
                    startActivity(i);
                }

            }
        });
    }

    private void getData() {
        getFromLocal();
        // The online request is sent only when connected; pageNum has already been reset either
        // way.
        if (NetWorkUtil.isNetworkConnected(activity))
            getFromOnline();
    }

    private void getFromLocal() {

    }

    private void getFromOnline() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", "" + pageNum);
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("weibo", "at_me", obj);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);
        parseJson(json);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);
        // For example, a failed pull-up to page 3 steps back to 2, so the next pull-up asks for
        // page 3 again.
        if (pageNum > 1)
            pageNum--;
        listview.onRefreshComplete();
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        if (pageNum > 1)
            pageNum--;
        listview.onRefreshComplete();
    }

    protected void parseJson(JsonResponse json) {
        // The indicator is stopped first, so even a non-200 response ends the pull.
        if (listview.isRefreshing())
            listview.onRefreshComplete();
        int state = json.getState();
        if (state != 200) {
            String msg = json.getMsg();
            if (msg == null)
                msg = getResources().getString(R.string.neterr);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            String strComment = json.getData();
            List<MyComment> templist = new ArrayList<MyComment>();
            JSONObject obj;
            try {
                obj = new JSONObject(strComment);
                if (obj.has("list")) {
                    JSONArray objlist = obj.getJSONArray("list");
                    int length = objlist.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject objlist_i = objlist.getJSONObject(i);
                        MyComment myComment = new MyComment();
                        // Entries without "weibo" are skipped, so a page can yield fewer rows than
                        // the server listed.
                        if (objlist_i.has("weibo")) {
                            JSONObject objewibo = objlist_i.getJSONObject("weibo");
                            // The commentary is built from the whole entry, while the post is
                            // parsed from its nested "weibo" object.
                            Commentary temCommentary = Commentary.toBean(objlist_i);
                            LocalScene weibo = gson.fromJson(objewibo.toString(), LocalScene.class);
                            myComment.commentary = temCommentary;
                            myComment.weibo = weibo;
                            myComment.viewType = 0;
                            templist.add(myComment);
                        }
                    }
                }

                if (obj.has("last_count")) {
                    JSONObject objlastcount = obj.getJSONObject("last_count");
                    lastCount = gson.fromJson(objlastcount.toString(), LastCount.class);
                }

                // multi is read again only on page 1 or when none is held yet, so the page count
                // from page 1 carries through later pages.
                if (obj.has("multi"))
                    if (multi == null || pageNum == 1) {
                        JSONObject objmulti = obj.getJSONObject("multi");
                        multi = gson.fromJson(objmulti.toString(), Multi.class);
                        pageSize = Integer.valueOf(multi.getMaxpages());
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Has-more flag; for example pageNum 1 and pageSize 4 gives true, which installs the
            // two-direction listener below.
            ListViewStatusMaster.setListViewState(pageNum < pageSize, listview, activity);
            setListViewListenner();
            // An empty page shows the empty view only on page 1; on a later page the earlier rows
            // stay and pageNum stays at its advanced value.
            if (templist == null || templist.size() == 0) {
                if (pageNum == 1) {
                    setEmptyView(listview);
                }
                return;
            } else {
                // Old rows are dropped only when page 1 arrives, so pages accumulate: 10 rows from
                // page 1 plus 10 from page 2 gives 20.
                if (myAtme.size() > 0)
                    if (pageNum == 1)
                        myAtme.clear();

                myAtme.addAll(templist);
                // Page 1 passes the list to the adapter through setDatas; later pages only notify,
                // since the adapter already holds myAtme.
                if (pageNum == 1)
                    localMyAtAdapter.setDatas(myAtme);
                else
                    localMyAtAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setListViewListenner() {
        // While more pages remain, the two-direction listener separates pull-down (reload) from
        // pull-up (next page); on the last page only the reload listener is installed.
        if (pageNum < pageSize) {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getFromOnline();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page number goes up before the request and is stepped back if that
                    // request fails.
                    pageNum++;
                    getFromOnline();
                }
            });
        } else {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getFromOnline();
                }
            });
        }
    }

}
