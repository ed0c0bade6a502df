/*
 * Shows the signed-in user's forum notices as a paged pull-to-refresh list and opens the matching
 * thread when a row is tapped. onCreate sets pageNum to 1 and creates the backing list, which
 * onCreateView passes to the adapter before requesting the first page with postRequest and the
 * my_notice action. Replies are handled in the overridden onSuccess, which parses the rows and
 * paging block; refresh then merges the rows and re-installs the refresh listener. pageNum is the
 * shared page cursor: pull-down resets it to 1, pull-up advances it, and onFail and onNetWorkError
 * step it back.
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
import com.cs090.android.activity.adapter.MyThreadNoticeAdapter_New;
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
 * [个人中心中的我的通知]
 */
public class MyNoteThreadFragment extends ChildBaseFragment {

	private PullToRefreshListView listView;

	private MyThreadNoticeAdapter_New myThreadNoticeAdapter;

	private Activity activity;

	private Gson gson;

	/**
	 * pageNum is the 1-based page last requested; pageSize is the server's page count, 0 until a
	 * multi block has been parsed, so pull-up loading is not offered before the first successful
	 * reply.
	 */
	private int pageNum;
	private int pageSize;

	private User user;
	/**
	 * Paging block from the last reply that carried one; it is re-read only when it is still null
	 * or pageNum is back at 1.
	 */
	private Multi multi;
	/**
	 * Backing list given to the adapter; refresh clears it for page 1 and appends to it for later
	 * pages.
	 */
	private List<MyThreadReply> myThreadNotices;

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
		return "我的提醒";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = Cs090Application.getInstance().getUser_2();
		pageNum = 1;
		// The TypeToken keeps the element type, so Gson builds MyThreadReply objects rather than
		// generic maps.
		t = new TypeToken<List<MyThreadReply>>() {
		}.getType();
		gson = Cs090Application.getInstance().getGson();
		myThreadNotices = new ArrayList<MyThreadReply>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mythread, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// Only the initial placeholder depends on connectivity; getData below skips the request
		// altogether when offline.
		if (NetWorkUtil.isNetworkConnected(activity)) {
			setLoadingView(listView);
		} else {
			setNetErrView(listView);
		}
		myThreadNoticeAdapter = new MyThreadNoticeAdapter_New(activity, myThreadNotices);
		listView.setAdapter(myThreadNoticeAdapter);

		getData();
		setuplistenner();
		return view;
	}

	private void setuplistenner() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 下拉刷新头部占用第一个位置
				MyThreadReply myThreadReply = myThreadNotices.get(position - 1);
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
		JSONObject obj = new JSONObject();
		try {
			// The page goes out as a string, so pageNum 2 is sent as "2".
			obj.put("page", "" + pageNum);

			// Without a user only a toast is shown; the request below is still posted, carrying
			// just the page field.
			if (user != null)
				obj.put("token", user.getToken());
			else
				Toast.makeText(getActivity(), "Token异常，请重新登录", Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		postRequest("bbs", "my_notice", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parseMyNotice(json);
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		// Undoes the pull-up advance so the next pull-up asks for the same page again; a failed
		// page-1 request leaves pageNum at 1 rather than 0.
		if (pageNum > 1) {
			pageNum--;
		}
		// refresh is not reached on failure, so the spinner has to be stopped here.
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

	/**
	 * Type token for List<MyThreadReply>, set in onCreate and used by parseMyNotice.
	 */
	private Type t;

	protected void parseMyNotice(JsonResponse json) {

		// A non-200 state shows the server message, or the neterr string when there is none, and
		// leaves the list and pageNum unchanged.
		if (json.getState() != 200) {
			String msg = json.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else {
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

				// Paging is read on the first reply and again on each page-1 reload, so a changed
				// total is picked up; a maxpages of "3" sets pageSize to 3.
				if (multi == null || pageNum == 1) {
					if (obj.has("multi")) {
						JSONObject o = obj.getJSONObject("multi");
						multi = gson.fromJson(o.toString(), Multi.class);
						pageSize = Integer.valueOf(multi.getMaxpages());
					}
				}

			} catch (JSONException e) {
				// A parse error is only logged; refresh still runs with whatever templist holds at
				// that point.
				e.printStackTrace();
			}
			refresh(templist);
		}
	}

	private void refresh(List<MyThreadReply> templist) {
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		// More pages remain while pageNum < pageSize; with pageSize 3, pages 1 and 2 pass and page
		// 3 does not.
		ListViewStatusMaster.setListViewState(pageNum < pageSize, listView, activity);
		// The listener is chosen again on every reply because the answer to whether more pages
		// remain changes as pageNum advances.
		setListViewListenner();

		// Page 1 replaces the whole list, so old rows are cleared first; notifying here keeps the
		// view in step even if the new page turns out empty.
		if (pageNum == 1 && myThreadNotices.size() > 0) {
			myThreadNotices.clear();
			myThreadNoticeAdapter.notifyDataSetChanged();
		}

		if (templist != null && templist.size() != 0) {
			myThreadNotices.addAll(templist);
			// Page 1 hands the list over through setData; later pages are appended and only
			// trigger a notify.
			if (pageNum == 1) {
				myThreadNoticeAdapter.setData(myThreadNotices);
			} else {
				myThreadNoticeAdapter.notifyDataSetChanged();
			}
		} else {
			// An empty later page keeps the rows already shown; only an empty first page switches
			// to the empty view.
			if (pageNum == 1) {
				setEmptyView(listView);
			}
		}
	}

	private void setListViewListenner() {
		// While pages remain, the two-way listener offers both pull-down reload and pull-up
		// load-more; otherwise a single listener only reloads from page 1.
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
					// pageNum is raised before the request and is lowered again if the request
					// fails or cannot be sent.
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
