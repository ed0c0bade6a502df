/*
 * Loads a paged list of threads for the current user's token from the "bbs" "my_thread" action and
 * shows it in a pull-to-refresh list. onCreate prepares the user, Gson, list type and backing
 * list; onCreateView binds the adapter and starts the first request through getData and
 * getFromOnline, and the base fragment answers through onSuccess, onFail or onNetWorkError.
 * parseMyScore decodes the "list" and "multi" parts, and refresh merges the rows and rebuilds the
 * refresh listener. pageNum is shared by the listeners and the callbacks: it is raised before a
 * pull-up request and lowered again when that request fails.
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
import com.cs090.android.activity.adapter.MyThreadScoreAdapter_New;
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

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的帖子评分
 */
public class MyScoreThreadFragment extends ChildBaseFragment {

	/**
	 * Set in onAttach and used as the Context for network checks, the adapter, toasts and intents.
	 */
	private Activity activity;

    /**
     * Read once in onCreate, and getFromOnline calls getToken on it without a null check, so a
     * user must be present before any request.
     */
    private User user;
    private PullToRefreshListView listView;
    private MyThreadScoreAdapter_New myThreadScoreAdapter;
    /**
     * The same list instance is held by the adapter; page 1 replaces its contents and later pages
     * append to it.
     */
    private List<MyThreadPost> mMythreads;
    private Gson gson;
    /**
     * 1-based number of the page last requested; it is compared with pageSize to decide whether
     * more pages exist.
     */
    private int pageNum;
    /**
     * Maximum page count taken from the server's "multi" object; it stays 0 until one is parsed.
     */
    private int pageSize;
    private Multi multi;
    /**
     * Gson needs this captured generic type to turn the "list" array into List<MyThreadPost>,
     * because the element type is erased at runtime.
     */
    private Type t;



	@Override
	protected void reload() {
		super.reload();

		// Requests again with the current pageNum, which is not reset here.
		getData();

	}

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
	}
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }




	@Override
	public String setFragmentName() {
		return "我的帖子评分";
	}


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        user = Cs090Application.getInstance().getUser_2();
        pageNum = 1;
        gson = Cs090Application.getInstance().getGson();
        t = new TypeToken<List<MyThreadPost>>() {
        }.getType();
        mMythreads = new ArrayList<MyThreadPost>();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mythread, null);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView1);

        // Only picks the placeholder view; getData sends the request whether or not the network is
        // up.
        if(NetWorkUtil.isNetworkConnected(activity)) {
            setLoadingView(listView);
        } else {
            setNetErrView(listView);
        }

        myThreadScoreAdapter = new MyThreadScoreAdapter_New(activity, mMythreads);
        listView.setAdapter(myThreadScoreAdapter);
        getData();
        setupListenner();

        return view;
    }


    private void setupListenner() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as position 0, so tapping the first
                // row gives position 1 and index 0.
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

            getFromOnline();

    }

    private void getFromOnline() {
        JSONObject obj = new JSONObject();
        try {
            // The page number is sent as a string, e.g. "2".
            obj.put("page", pageNum + "");
            obj.put("token", user.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest("bbs", "my_thread", obj);
    }

    @Override
    protected void onSuccess(JsonResponse json, int id) {
        super.onSuccess(json, id);

        parseMyScore(json);
    }

    @Override
    protected void onFail(JsonResponse json, int id) {
        super.onFail(json, id);

        // Steps back a failed pull-up so the next one asks for the same page again, e.g. a failed
        // request for page 3 leaves pageNum at 2; page 1 never drops below 1.
        if (pageNum > 1)
            pageNum--;
        listView.onRefreshComplete();
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        if (pageNum > 1)
            pageNum--;
        listView.onRefreshComplete();
    }

    protected void parseMyScore(JsonResponse json) {
        // On a non-200 state the server message, or the neterr text when it is null, is toasted;
        // refresh is not called, so the rows and listener mode stay as they were.
        if (json.getState() != 200) {
            String msg = json.getMsg();
            if (msg == null) {
                msg = getResources().getString(R.string.neterr);
            }
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        } else {
            // Starts empty so a response without "list" is handled as an empty page.
            List<MyThreadPost> tempData = new ArrayList<MyThreadPost>();
            String data = json.getData();
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.has("list")) {
                    JSONArray array = obj.getJSONArray("list");
                    tempData = gson.fromJson(array.toString(), t);
                }

                // The page count is read on the first response and on every page-1 response, so a
                // pull-down refresh picks up a changed total. Integer.valueOf throws
                // NumberFormatException for non-numeric text, and the JSONException catch does not
                // handle it.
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
            // Also runs after a JSONException, with whatever tempData held when parsing stopped.
            refresh(tempData);
        }
    }


    private void refresh(List<MyThreadPost> tempData) {
        if (listView.isRefreshing())
            listView.onRefreshComplete();

        // Passes whether more pages remain, e.g. pageNum 2 and pageSize 5 gives true.
        ListViewStatusMaster.setListViewState(pageNum < pageSize, listView, activity);

        // Rebuilt after every response because the listener mode depends on the new pageNum.
        setListViewListenner();

        // Page 1 replaces the list, so the old rows are cleared before the new ones are added.
        if(pageNum == 1) {
            if(mMythreads.size() > 0) {
                mMythreads.clear();
                myThreadScoreAdapter.setData(mMythreads);
            }
        }

        // The empty view appears only for an empty first page; an empty later page leaves the
        // existing rows.
        if (tempData == null || (tempData.size() == 0)) {
            if(pageNum == 1) {
                setEmptyView(listView);
            }
        } else {
            mMythreads.addAll(tempData);
            myThreadScoreAdapter.setData(mMythreads);
        }
    }

    private void setListViewListenner() {
        // With pages left, both pull directions are active; once pageNum reaches pageSize only
        // pull-down is offered, e.g. with pageSize 3, loading page 3 makes 3 < 3 false.
        if (pageNum < pageSize) {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down restarts at page 1, and nothing is sent while offline.
                    pageNum = 1;
                    if(NetWorkUtil.isNetworkConnected(activity)) {
                        getFromOnline();
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // pageNum is advanced before the request. If the network is down, no request
                    // is sent, so the counter is stepped back and the refresh is ended.
                    pageNum++;
                    if(NetWorkUtil.isNetworkConnected(activity)) {
                        getFromOnline();
                    } else {
                        pageNum--;
                        listView.onRefreshComplete();
                    }
                }
            });
        } else {
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    pageNum = 1;
                    if(NetWorkUtil.isNetworkConnected(activity)) {
                        getFromOnline();
                    }
                }
            });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
