/*
 * Shows a paged list of another user's posts, chosen by the "uid" argument, in a pull-to-refresh
 * list. onCreateView attaches the adapter and asks for the first page. getDataFromOnline posts
 * pageNum and uid, and the reply reaches parseJson through onSuccess. parseJson converts the list
 * and paging block with Gson, then refresh merges the items into mLocalScenes. pageNum and
 * pageSize are shared by the request, the parser and the pull listeners: pulling down resets to
 * page 1, pulling up advances a page, and refresh uses both to decide whether more pages remain.
 * Tapping a row, or the adapter's callback, opens the detail screen for that post's id.
 */
package com.cs090.android.activity.mylocal.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.LocalOtherLocalAdapter_New;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LastCount;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.Multi;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.listenner.GoToWeiboDetailListenner;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * com.cs090.android.activity.mylocal.fragment.OtherLocalFragment
 * <p>
 * 查看他人之声的页面
 */
public class OtherLocalFragment extends ChildBaseFragment {

    /**
     * Request id passed to postRequest, so onSuccess and onFail only act on replies to the list
     * request.
     */
    private static final int REQUEST_GET_LOCAL_LIST = 102;
    private String TAG = OtherLocalFragment.class.getSimpleName();
    private Activity activity;
    private PullToRefreshListView listview;
    /**
     * pageNum is the page last requested, starting at 1; pageSize is the page count reported by
     * the server, and it stays at 1 until a "multi" block has been read.
     */
    private int pageNum, pageSize;
    private Multi multi;
    private Gson gson;
    /**
     * Items gathered across all loaded pages; it is cleared only when page 1 comes back with
     * items.
     */
    private List<LocalScene> mLocalScenes;
    private LocalOtherLocalAdapter_New mLocalMyLocalAdapter;
    private String uid;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for toasts, intents and network checks made later in the lifecycle and in
        // listeners.
        this.activity = activity;
    }


    /**
     * @return 该Fragment的名字
     */
    @Override
    public String setFragmentName() {
        return "他人的圈子";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageNum = 1;
        pageSize = 1;
        gson = Cs090Application.getInstance().getGson();
        mLocalScenes = new ArrayList<>();
        List<LocalScene> temp = new ArrayList<>();
        // The adapter starts with its own empty list; rows appear only once refresh hands it
        // mLocalScenes through setDatas.
        mLocalMyLocalAdapter = new LocalOtherLocalAdapter_New(temp, activity);
        // The arguments must carry "uid", which is sent with every list request.
        uid = getArguments().getString("uid");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_local, null);
        listview = (PullToRefreshListView) view.findViewById(R.id.listView1);

        // Until the first reply arrives, the list shows a loading view, or the empty view when
        // offline, in which case getData sends nothing.
        if (NetWorkUtil.isNetworkConnected(activity)) {
            setLoadingView(listview);
        } else {
            setEmptyView(listview);
        }
        listview.setAdapter(mLocalMyLocalAdapter);
        getData();
        mLocalMyLocalAdapter.setGoToWeiboDetailListenner(new GoToWeiboDetailListenner() {
            @Override
            public void goToWeiboDetail(String weiboId, boolean isDeleted) {
                // A deleted post gets a toast instead of opening the detail screen.
                if (isDeleted) {
                    Toast.makeText(activity, "该内容已被删除", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(activity, WeiboDetailActivity_New.class);
                    i.putExtra("weiboId", weiboId);
                    startActivity(i);
                }

            }

        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted by one because the pull-to-refresh list puts its header
                // row before the items; for example, tapping the first item gives position 1 and
                // reads index 0.
                LocalScene l = mLocalScenes.get(position - 1);
                String weiboId = l.getId();
                Intent i = new Intent(activity, WeiboDetailActivity_New.class);
                i.putExtra("weiboId", weiboId);
                startActivity(i);
            }
        });
        return view;
    }

    /**
     * Requests only when connected; otherwise the list keeps whatever view onCreateView set.
     */
    private void getData() {
        if (NetWorkUtil.isNetworkConnected(activity)) {
            getDataFromOnline();
        }
    }

    private void getDataFromOnline() {
        JSONObject obj = new JSONObject();
        try {
            // The page is sent as a string; for example, pageNum 3 is sent as "3".
            obj.put("page", "" + pageNum);
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("get_otherlist", obj.toString());
        postRequest("weibo", "get_otherlist", obj, REQUEST_GET_LOCAL_LIST);

    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        // Only replies tagged REQUEST_GET_LOCAL_LIST get the base handling and reach parseJson.
        if (id == REQUEST_GET_LOCAL_LIST) {
            super.onSuccess(json, id);
            Log.i("OtherLocal", json.getData().toString());
            parseJson(json);
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        if (id == REQUEST_GET_LOCAL_LIST) {
            super.onFail(json, id);
            listview.onRefreshComplete();
        }
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        // A failed load-more undoes the pageNum++ from onPullUpToRefresh, so the next pull asks
        // for the same page again; page 1 stays at 1.
        if (pageNum > 1)
            pageNum--;
        listview.onRefreshComplete();
    }

    protected void parseJson(JsonResponse json) {
        // A state other than 200 shows the server message, or the network-error string when the
        // message is null, and the list is left as it was.
        if (json.getState() != 200) {
            String msg = json.getMsg();
            if (msg == null) {
                msg = getResources().getString(R.string.neterr);
            }
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            String data = json.getData();
            List<LocalScene> tempLocalScenes = null;
            LastCount tempLastCount = null;
            try {
                JSONObject obj = new JSONObject(data);
                // Each key is optional, and a missing key leaves its temp value null. A
                // JSONException part-way through keeps whatever was parsed before it.
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    Type t = new TypeToken<List<LocalScene>>() {
                    }.getType();
                    tempLocalScenes = gson.fromJson(array.toString(), t);
                }
                if (obj.has("last_count")) {
                    JSONObject j = obj.getJSONObject("last_count");
                    tempLastCount = gson.fromJson(j.toString(), LastCount.class);
                }
                // Paging info is read on page 1, or whenever none has been stored yet; pageSize
                // takes maxpages, so "5" gives 5.
                if ((pageNum == 1 || multi == null) && obj.has("multi")) {
                    JSONObject j = obj.getJSONObject("multi");
                    multi = gson.fromJson(j.toString(), Multi.class);
                    pageSize = Integer.valueOf(multi.getMaxpages());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            refresh(tempLocalScenes, tempLastCount);

        }
    }

    private void refresh(List<LocalScene> tempLocalScenes, LastCount tempLastCount) {
        if (listview.isRefreshing()) {
            listview.onRefreshComplete();
        }
        // An empty reply on page 1 shows the empty view; on a later page nothing changes, and the
        // items loaded earlier stay.
        if (tempLocalScenes == null || tempLocalScenes.size() == 0) {
            if (pageNum == 1) {// 说明是第一次请求数据就没回来数据
                setEmptyView(listview);
            }
        } else {
            //如果当前的页数未到最大页数，添加加载更多
            boolean flag = pageNum < pageSize;
            // For example, page 2 of 5 keeps load-more enabled, while on page 5 it is turned off.
            ListViewStatusMaster.setListViewState(flag, listview, activity);
            // The listener is installed again after each non-empty page, so the pull modes match
            // the new flag.
            setListViewListenner();

            // Page 1 replaces the list, whether from the first load or a pull-down; later pages
            // append to it.
            if (pageNum == 1) {
                mLocalScenes.clear();
            }
            mLocalScenes.addAll(tempLocalScenes);
            mLocalMyLocalAdapter.setDatas(mLocalScenes);

        }
    }

    private void setListViewListenner() {
        // While pages remain, a two-way listener handles both pull-down (back to page 1) and
        // pull-up (next page). On the last page, a single listener only reloads page 1.
        if (pageNum < pageSize) {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getDataFromOnline();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum++;
                    getDataFromOnline();

                }

            });
        } else {
            listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getDataFromOnline();

                }
            });
        }
    }

}
