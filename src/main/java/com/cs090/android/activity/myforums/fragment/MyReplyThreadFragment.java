/*
 * Shows the signed-in user's forum replies as a paged pull-to-refresh list and opens the
 * replied-to thread when a row is tapped. onCreate sets pageNum to 1 and creates the backing list,
 * which onCreateView passes to the adapter before requesting page 1 with postRequest and the
 * my_reply action. onSuccess passes the reply to parseMyReply, and refresh merges the rows and
 * re-installs the refresh listener to match whether more pages remain. pageNum is the shared page
 * cursor: pull-down resets it to 1, pull-up advances it, and onFail and onNetWorkError step it
 * back.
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
import com.cs090.android.activity.adapter.MyThreadReplyAdapter;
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
import com.lidroid.xutils.HttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReplyThreadFragment extends ChildBaseFragment {

	private PullToRefreshListView listView;

	/**
	 * Backing list given to the adapter; tap handling indexes into it, and refresh clears it for
	 * page 1 and appends to it for later pages.
	 */
	private List<MyThreadReply> myThreadReplies;

	private MyThreadReplyAdapter myThreadReplyAdapter;

	private HttpUtils http;
	private Activity activity;

	private Gson gson;

	/**
	 * pageNum is the 1-based page last requested; pageSize is 0 until a multi block arrives, so
	 * load-more is not offered before the first successful reply.
	 */
	private int pageNum;
	private int pageSize;

	private User user;
	/**
	 * Paging block, re-read only when it is still null or pageNum is back at 1.
	 */
	private Multi multi;
	/**
	 * Type token for List<MyThreadReply>, so Gson builds typed rows and not generic maps.
	 */
	private Type t;

	@Override
	protected void reload() {
		super.reload();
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
		return "我的回帖";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = Cs090Application.getInstance().getUser_2();
		pageNum = 1;
		gson = Cs090Application.getInstance().getGson();
		t = new TypeToken<List<MyThreadReply>>() {
		}.getType();
		myThreadReplies = new ArrayList<MyThreadReply>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mythread, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// Only the initial placeholder depends on connectivity; getData below sends nothing when
		// offline.
		if (NetWorkUtil.isNetworkConnected(activity)) {
			setLoadingView(listView);
		} else {
			setNetErrView(listView);
		}
		myThreadReplyAdapter = new MyThreadReplyAdapter(activity, myThreadReplies);
		listView.setAdapter(myThreadReplyAdapter);

		getData();
		setupListenner();
		return view;
	}

	private void setupListenner() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉刷新头部占用第一个位置
				MyThreadReply myThreadReply = myThreadReplies.get(position - 1);
				String formCardId = myThreadReply.getTid();
				String fid = myThreadReply.getFid();
				String authorid = myThreadReply.getAuthorid();
				String tname = myThreadReply.getSubject();
				String url = myThreadReply.getUrl();

				// The detail screen gets the row's url, tid, fid, authorid and subject under the
				// extra keys it reads them by.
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
		JSONObject obj = new JSONObject();
		try {
			// The page goes out as a string, so pageNum 3 is sent as "3".
			obj.put("page", "" + pageNum);
			// Without a user the request still goes out, with only the page field.
			if (user != null)
				obj.put("token", user.getToken());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		postRequest("bbs", "my_reply", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parseMyReply(json);
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		// Undoes the pull-up advance so a later pull-up repeats the same page; page 1 is never
		// lowered to 0.
		if (pageNum > 1) {
			pageNum--;
		}
		// refresh is not called on failure, so the spinner is stopped here instead.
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

	protected void parseMyReply(JsonResponse json) {
		
		// A non-200 state shows the server message, or the neterr string when none is given, and
		// leaves the list and pageNum unchanged.
		if(json.getState() != 200){
			String msg = json.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}else {
			List<MyThreadReply> templist = new ArrayList<MyThreadReply>();
			String data = json.getData();
			try {
				JSONObject obj = new JSONObject(data);

				// A reply without a list key leaves templist empty, which refresh treats as a page
				// with no rows.
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					templist = gson.fromJson(array.toString(), t);
				}

				// Paging is read on the first reply and on each page-1 reload; a maxpages of "2"
				// sets pageSize to 2.
				if (multi == null || pageNum == 1) {
					if (obj.has("multi")) {
						JSONObject o = obj.getJSONObject("multi");

						multi = gson.fromJson(o.toString(), Multi.class);

						pageSize = Integer.valueOf(multi.getMaxpages());
					}
				}

			} catch (JSONException e) {
				// A parse error is only logged; refresh still runs with whatever templist holds.
				e.printStackTrace();
			}

			refresh(templist);
		}
	}

	private void refresh(List<MyThreadReply> templist) {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		// More pages remain while pageNum < pageSize; with pageSize 2, only page 1 passes.
		ListViewStatusMaster.setListViewState(pageNum < pageSize, listView, activity);
		// The listener is chosen again after each reply because the more-pages answer changes as
		// pageNum advances.
		setListViewListenner();

		// Page 1 replaces the list, so old rows are cleared first and the view is told at once,
		// even if the new page is empty.
		if (pageNum == 1 && myThreadReplies.size() > 0) {
			myThreadReplies.clear();
			myThreadReplyAdapter.notifyDataSetChanged();
		}

		if (templist != null && templist.size() != 0) {
			myThreadReplies.addAll(templist);
			// Page 1 hands the list over through setData; later pages are appended and only
			// trigger a notify.
			if (pageNum == 1) {
				myThreadReplyAdapter.setData(myThreadReplies);
			} else {
				myThreadReplyAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty later page keeps the shown rows; only an empty first page switches to the
			// empty view.
			if (pageNum == 1) {
				setEmptyView(listView);
			}
		}
	}

	private void setListViewListenner() {
		// While pages remain, the two-way listener offers pull-down reload and pull-up load-more;
		// after the last page a single listener only reloads.
		if (pageNum < pageSize) {
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Resetting to 1 also makes the next reply clear the list and re-read the
					// paging block.
					pageNum = 1;
					if (NetWorkUtil.isNetworkConnected(activity)) {
						getFromOnline();
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// pageNum goes up before the request is sent and is rolled back if it
					// cannot be sent or fails.
					pageNum++;
					if (NetWorkUtil.isNetworkConnected(activity)) {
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
