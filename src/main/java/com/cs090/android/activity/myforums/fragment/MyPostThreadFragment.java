/*
 * Shows the signed-in user's own forum threads as a paged pull-to-refresh list fetched with the
 * my_thread action. onCreate sets pageNum to 1 and creates the backing list, which onCreateView
 * passes to the adapter before requesting page 1. onSuccess parses the reply in parseMyPost, and
 * refresh merges the rows, then picks a refresh listener depending on whether pages remain.
 * pageNum is the shared cursor: pull-down resets it to 1, pull-up advances it, and onFail and
 * onNetWorkError step it back.
 */
package com.cs090.android.activity.myforums.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyThreadPostAdapter_New;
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

public class MyPostThreadFragment extends ChildBaseFragment {

	private PullToRefreshListView listView;

	private MyThreadPostAdapter_New mMyThreadPostAdapter;

	private Activity activity;

	private Gson gson;

	/**
	 * pageNum is the 1-based page last requested; pageSize stays 0 until the first multi block is
	 * parsed, which keeps load-more off until then.
	 */
	private int pageNum;
	private int pageSize;

	private User user;
	private List<MyThreadPost> mMythreads;
	/**
	 * Type token for List<MyThreadPost>, needed so Gson keeps the element type.
	 */
	private Type t;

	/**
	 * Paging block, re-read only while it is null or when pageNum is back at 1.
	 */
	private Multi multi;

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
		return "我的帖子";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = Cs090Application.getInstance().getUser_2();
		gson = Cs090Application.getInstance().getGson();
		pageNum = 1;
		t = new TypeToken<List<MyThreadPost>>() {
		}.getType();
		mMythreads = new ArrayList<MyThreadPost>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mythread, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		if (NetWorkUtil.isNetworkConnected(activity)) {
			setLoadingView(listView);
		} else {
			setNetErrView(listView);
		}
		mMyThreadPostAdapter = new MyThreadPostAdapter_New(activity, mMythreads);
		listView.setAdapter(mMyThreadPostAdapter);
		getData();
		setupListenner();
		return view;
	}

	@Override
	protected void reload() {
		super.reload();
		getData();
	}

	/**
	 * Sets no listeners, so rows do nothing when tapped; refresh listeners are attached later from
	 * refresh.
	 */
	private void setupListenner() {
	}

	private void getData() {
		if (NetWorkUtil.isNetworkConnected(activity)) {
			getFromOnline();
		}
	}

	private void getFromOnline() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("page", "" + pageNum);
			// Without a user the request is sent with the page field only, and no message is
			// shown.
			if (user != null)
				obj.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("bbs", "my_thread", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parseMyPost(json);
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		// Undoes the pull-up advance so the next pull-up asks for the same page; page 1 is never
		// lowered to 0.
		if (pageNum > 1) {
			pageNum--;
		}
		// refresh is not reached on failure, so the spinner is stopped here.
		listView.onRefreshComplete();
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		if (pageNum > 1) {
			pageNum--;
		}
		listView.onRefreshComplete();
	}

	protected void parseMyPost(JsonResponse json) {
		// A non-200 state shows the server message, or the neterr string when none is given, and
		// leaves the list and pageNum as they were.
		if (json.getState() != 200) {
			String msg = json.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else {
			List<MyThreadPost> tempData = new ArrayList<MyThreadPost>();
			String data = json.getData();
			try {
				JSONObject obj = new JSONObject(data);

				// A missing list key leaves tempData empty, so refresh treats the page as having
				// no rows.
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					tempData = gson.fromJson(array.toString(), t);
				}

				// Paging is taken from the first reply and from every page-1 reload; a maxpages of
				// "4" gives pageSize 4.
				if (multi == null || pageNum == 1) {
					if (obj.has("multi")) {
						JSONObject o = obj.getJSONObject("multi");
						multi = gson.fromJson(o.toString(), Multi.class);
						pageSize = Integer.valueOf(multi.getMaxpages());
					}
				}

			} catch (JSONException e) {
				// A parse error is only logged, and refresh still runs with whatever tempData
				// holds.
				e.printStackTrace();
			}
			refresh(tempData);
		}

	}

	private void refresh(List<MyThreadPost> tempData) {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		// More pages remain while pageNum < pageSize, so with pageSize 4 load-more stays available
		// through page 3.
		ListViewStatusMaster.setListViewState(pageNum < pageSize, listView, activity);
		setListViewListenner();

		// Page 1 replaces the list, so earlier rows are cleared first and the view is told at
		// once, even if the new page is empty.
		if (pageNum == 1 && mMythreads.size() > 0) {
			mMythreads.clear();
			mMyThreadPostAdapter.notifyDataSetChanged();
		}

		if (tempData != null && tempData.size() != 0) {
			mMythreads.addAll(tempData);
			// Every non-empty page, including appended ones, is passed back through setData
			// instead of only notifying.
			mMyThreadPostAdapter.setData(mMythreads);
		} else {
			// An empty later page leaves the shown rows alone; only an empty first page shows the
			// empty view.
			if (pageNum == 1) {
				setEmptyView(listView);
			}
		}
	}

	private void setListViewListenner() {
		// The two-way listener, offering pull-up load-more, is used only while pages remain; after
		// the last page only pull-to-reload is possible.
		if (pageNum < pageSize) {
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					pageNum = 1;
					if (NetWorkUtil.isNetworkConnected(activity)) {
						getFromOnline();
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// The page number is advanced before the request and stepped back if it
					// fails.
					if (NetWorkUtil.isNetworkConnected(activity)) {
						pageNum++;
						getFromOnline();
					} else {
						listView.onRefreshComplete();
					}
				}
			});
		} else {
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// With no pages left, any pull restarts from page 1, which also re-reads the
					// paging block.
					pageNum = 1;
					if (NetWorkUtil.isNetworkConnected(activity)) {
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
