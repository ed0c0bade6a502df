/*
 * Shows the threads posted by the user whose uid is passed in the "uid" fragment argument, fetched
 * page by page from the "bbs" "thread_list" action, ordered by dateline. onCreate reads the
 * argument and prepares Gson, the list type and the backing list; onCreateView binds the adapter,
 * picks a loading or network-error placeholder and sends the first request only when online.
 * Responses carry the REQUEST_GET_THREAD_LIST id, and onSuccess and onFail act only on that id.
 * parseMyPost decodes "list" and "multi", and refresh merges rows and picks the refresh listener
 * by comparing pageNum with pageSize. pageNum is shared by the listeners and the callbacks, and no
 * callback lowers it after a failed request.
 */
package com.cs090.android.activity.myforums.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyThreadPostAdapter;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherPostThreadFragment extends ChildBaseFragment {
    private Activity activity;

    private PullToRefreshListView listView;
    private MyThreadPostAdapter mMyThreadPostAdapter;
    private List<MyThreadPost> mMythreads;
    private Gson gson;
    private int pageNum;
    private int pageSize;
    private Multi multi;
    private Type t;
    /**
     * Author id from the fragment arguments, sent as "authorid" on every request.
     */
    private String uid;
    /**
     * Tags the list request so the callbacks can tell its responses from any others.
     */
    private static final int REQUEST_GET_THREAD_LIST = 101;



    @Override
    protected void updateWhenUserLoginOrLogOut() {
        super.updateWhenUserLoginOrLogOut();
    }




    @Override
    public String setFragmentName() {
        return "他人发布的帖子";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        gson = Cs090Application.getInstance().getGson();
        pageNum = 1;
        t = new TypeToken<List<MyThreadPost>>() {
        }.getType();
        mMythreads = new ArrayList<MyThreadPost>();
        // The fragment must be created with an arguments Bundle; without one getArguments()
        // returns null and this line throws.
        uid = getArguments().getString("uid");

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;


    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mythread, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
        // The adapter wraps the same list instance that refresh later clears and fills.
        mMyThreadPostAdapter = new MyThreadPostAdapter(activity, mMythreads);
        listView.setAdapter(mMyThreadPostAdapter);

        if(NetWorkUtil.isNetworkConnected(activity)) {
            setLoadingView(listView);
        } else {
            setNetErrView(listView);
        }

        // When offline no request is sent, so the network-error view chosen above remains.
        getData();


        setupListenner();

        return view;
    }



    @Override
    protected void reload() {
        super.reload();

        getData();
    }


    private void setupListenner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the pull-to-refresh header, so row positions are shifted by one.
                MyThreadPost myThreadReply = mMythreads.get(position - 1);
                String formCardId = myThreadReply.getTid();
                String fid = myThreadReply.getFid();
                String authorid = myThreadReply.getAuthorid();
                String tname = myThreadReply.getSubject();
                String url = myThreadReply.getUrl();
                Intent intent = new Intent(activity, FormDetailViewpageActivity.class);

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
        if (NetWorkUtil.isNetworkConnected(activity)) {
            getFromOnline();
        }
    }

    private void getFromOnline() {
        // Read fresh on each request; when no user is logged in the token is left out and only
        // page, author and order are sent.
        User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", pageNum + "");
            obj.put("authorid", uid);
            obj.put("orderby", "dateline");
            if (user != null) {
                obj.put("token", user.getToken());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("bbs", "thread_list", obj, REQUEST_GET_THREAD_LIST);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        // The base-class handling runs only for the tagged request; responses with any other id
        // are ignored entirely.
        switch (id) {
            case REQUEST_GET_THREAD_LIST:
                super.onSuccess(json, id);
                parseMyPost(json);
                break;
        }
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        switch (id) {
            case REQUEST_GET_THREAD_LIST:
                // A failed request ends the refresh and shows the empty view; pageNum keeps any
                // increase from a pull-up.
                super.onFail(json, id);
                listView.onRefreshComplete();
                setEmptyView(listView);
                break;
        }
    }

    protected void parseMyPost(JsonResponse json) {
        // A non-200 state shows the empty view and toasts the server message, or the neterr text
        // when it is null.
        if (json.getState() != 200) {
            String msg = json.getMsg();
            if (msg == null) {
                msg = getResources().getString(R.string.neterr);
            }
            setEmptyView(listView);
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            List<MyThreadPost> tempData = new ArrayList<MyThreadPost>();
            String data = json.getData();
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    tempData = gson.fromJson(array.toString(), t);
                }

                // Page count is read on the first response and again on each page-1 response; a
                // non-numeric maxpages throws NumberFormatException, which is not caught here.
                if (multi == null || pageNum == 1) {
                    if (obj.has("multi")) {
                        JSONObject o = obj.getJSONObject("multi");
                        multi = gson.fromJson(o.toString(), Multi.class);
                        pageSize = Integer.valueOf(multi.getMaxpages());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even after a JSONException, with the rows parsed so far or an empty list.
            refresh(tempData);
        }

    }


    private void refresh(List<MyThreadPost> tempData) {
        if (listView.isRefreshing())
            listView.onRefreshComplete();

        // Clearing before the state and listener update means a page-1 response always starts from
        // an empty list.
        if(pageNum == 1) {
            if(mMythreads.size() > 0) {
                mMythreads.clear();
                mMyThreadPostAdapter.setData(mMythreads);
            }
        }

        // Tells the list whether more pages remain, e.g. pageNum 1 and pageSize 4 gives true.
        ListViewStatusMaster.setListViewState(pageNum < pageSize, listView, activity);

        setListViewListenner();

        // Null rows, or no rows on page 1, show the empty view; an empty later page, e.g. page 3
        // returning [], adds nothing and keeps the current rows.
        if (tempData == null || (tempData.size() == 0 && pageNum == 1)) {
            setEmptyView(listView);
        } else {
            mMythreads.addAll(tempData);
            mMyThreadPostAdapter.setData(mMythreads);
        }

    }

    private void setListViewListenner() {
        // With pages left both pull directions are enabled, otherwise only pull-down; unlike the
        // initial load, these handlers send requests without checking the network.
        if (pageNum < pageSize) {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    getFromOnline();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Advanced before the request so getFromOnline asks for the next page, e.g. 2
                    // to 3.
                    pageNum++;
                    getFromOnline();
                }
            });
        } else {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down restarts at page 1, which makes refresh clear the list when the
                    // response arrives.
                    pageNum = 1;
                    getFromOnline();
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
