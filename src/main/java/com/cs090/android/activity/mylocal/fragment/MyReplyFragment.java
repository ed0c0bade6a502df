/*
 * Shows a paged list of replies addressed to the current user, loaded from the "weibo"/"reply_me"
 * request. Becoming visible resets to page 1 and sends the page and token through postRequest when
 * the network is up. The base class delivers the reply to onSuccess, onFail or onNetWorkError.
 * parseReplies builds MyComment rows into the list shared with the adapter and reads the page
 * count, then swaps the refresh listener to match. Tapping a row opens the post, and the reply
 * action starts a comment screen for a result. pageNum, pageSize and myReplies are the shared
 * state.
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
import com.cs090.android.activity.adapter.LocalMyReplyAdapter_New;
import com.cs090.android.activity.local.CommentActivity;
import com.cs090.android.activity.local.WeiboDetailActivity_New;
import com.cs090.android.entity.Commentary;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.LastCount;
import com.cs090.android.entity.LocalScene;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.MyComment;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.listenner.DoCommmentListenner;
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

/**
 * 回复我的Fragment
 */
public class MyReplyFragment extends ChildBaseFragment {
	private String TAG = MyReplyFragment.class.getSimpleName();
	private User user;
	/**
	 * Current page: 1 on create and on each return to view, raised by pull-up, reset by pull-down,
	 * and lowered again after a network error.
	 */
	private int pageNum;
	/**
	 * Page count from the "multi" reply; it stays 0 until one arrives, so the first check 1 < 0
	 * fails and only single refresh is offered.
	 */
	private int pageSize;
	private Gson gson;
	private LastCount lastCount;

	private Multi multi;

	/**
	 * Passed to the adapter at creation and changed in place by parseReplies, so
	 * notifyDataSetChanged shows appended pages.
	 */
	private List<MyComment> myReplies;

	private PullToRefreshListView listview;

	private LocalMyReplyAdapter_New mLocalMyReplyAdapter;

	private Activity activity;


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Context for network checks, toasts and intents; it is null before attach.
		this.activity = activity;
	}

	@Override
	public String setFragmentName() {
		return "我的圈子-回复";
	}

	/**
	 * 用户数据
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		user = Cs090Application.getInstance().getUser_2();
		pageNum = 1;
		gson = Cs090Application.getInstance().getGson();
		myReplies = new ArrayList<>();
	}

	/**
	 * 初始化组件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_my_local, null);
		listview = (PullToRefreshListView) view.findViewById(R.id.listView1);




		// 检查网络连接
		if (NetWorkUtil.isNetworkConnected(activity)) {
			setLoadingView(listview);
		} else {
			setNetErrView(listview);
		}
		String mid = user.getMid();
		// The adapter gets the list and the current user's mid taken from the user loaded in
		// onCreate.
		mLocalMyReplyAdapter = new LocalMyReplyAdapter_New(myReplies, activity,mid);
		listview.setAdapter(mLocalMyReplyAdapter);

		initListenner();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Each time the page becomes visible it reloads from page 1.
			pageNum = 1;
			getData();
		}
	}

	/**
	 * Request code passed with the comment screen so its result can be told apart.
	 */
	private static final int GOTOCOMMENTREQUESTCODE = 103;
	private void initListenner() {
        mLocalMyReplyAdapter.setGoToWeiboDetailListenner(new GoToWeiboDetailListenner() {
            @Override
            public void goToWeiboDetail(String weiboId, boolean isDeleted) {
                // Deleted posts only show a toast; others open the detail screen with the id under
                // "weiboId".
                if (isDeleted) {
                    Toast.makeText(activity, "该内容已被删除", Toast.LENGTH_SHORT).show();
                } else {
                    Intent i = new Intent(activity, WeiboDetailActivity_New.class);
                    i.putExtra("weiboId", weiboId);
                    startActivity(i);
                }
            }
        });
		mLocalMyReplyAdapter.setDoCommmentListenner(new DoCommmentListenner() {
			@Override
			public void onCommentClick(String wid, String toMid, String toName,
									   int index, String commentId, View v) {

				Intent intent = new Intent(activity,
						CommentActivity.class);
				// A non-empty toMid marks a reply to a person: the category "Mid_NAME" and the
				// target's mid and name are added. Otherwise only the post id and row index are
				// sent.
				if (!toMid.equals("")) {
					intent.addCategory("Mid_NAME");
					intent.putExtra("toMid", toMid);
					intent.putExtra("toName", toName);
				}
				intent.putExtra("wid", wid);
				intent.putExtra("index", index);
				startActivityForResult(intent, GOTOCOMMENTREQUESTCODE);
			}
		});
	}

	/**
	 * 获取数据
	 * 
	 */
	private void getData() {
		// With no network nothing is requested; the loading or error view set in onCreateView
		// stays.
		if (NetWorkUtil.isNetworkConnected(activity)) {
			getFromOnline();
		}
	}



	/**
	 * 从网络获取
	 */
	private void getFromOnline() {
		// 请求参数
		JSONObject obj = new JSONObject();
		try {
			// The page number goes as a string along with the user token; a JSONException is only
			// printed and the request still goes out.
			obj.put("page", pageNum + "");
			obj.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("weibo", "reply_me", obj);
	}

	/**
	 * 接收返回结果
	 * 
	 * @param json
	 */
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parseReplies(json);
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		listview.onRefreshComplete();
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		// Reverses a pull-up step so the next pull-up retries the same page; e.g. pageNum 2
		// failing becomes 1, and the next pull-up asks for 2 again.
		if (pageNum > 1)
			pageNum--;
		listview.onRefreshComplete();
	}

	/**
	 * 解析json
	 * 
	 * @param jsonResponse
	 */
	protected void parseReplies(JsonResponse jsonResponse) {
		// Stops the spinner before the state check so both branches end the refresh.
		if (listview.isRefreshing()) {
			listview.onRefreshComplete();
		}
		// 获取返回码
		int state = jsonResponse.getState();
		// A non-200 state shows the server message, or the neterr string when none is given, and
		// keeps the current rows and paging.
		if (state != 200) {
			String msg = jsonResponse.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else {
			// 获取本地的微博
			String strComment = jsonResponse.getData();
			List<MyComment> templist = new ArrayList<MyComment>();
			try {
				JSONObject obj = new JSONObject(strComment);
				if (obj.has("list")) {
					JSONArray objlist = obj.getJSONArray("list");
					int length = objlist.length();
					for (int i = 0; i < length; i++) {
						JSONObject objlist_i = objlist.getJSONObject(i);
						MyComment myComment = new MyComment();
						// Entries without "weibo" are dropped; each kept row holds a Commentary
						// from the whole entry and a LocalScene from the nested object.
						if (objlist_i.has("weibo")) {
							JSONObject objewibo = objlist_i
									.getJSONObject("weibo");
							Commentary temCommentary;
							temCommentary = Commentary.toBean(objlist_i);
							LocalScene weibo = gson.fromJson(
									objewibo.toString(), LocalScene.class);
							myComment.commentary = temCommentary;
							myComment.weibo = weibo;
							// 添加到
							templist.add(myComment);
						}
					}
				}
				// lastcount
				if (obj.has("last_count")) {
					JSONObject objlastcount = obj.getJSONObject("last_count");
					lastCount = gson.fromJson(objlastcount.toString(),
							LastCount.class);
				}
				// multi
				if (obj.has("multi")) {
					// Multi is replaced only for page 1 or when absent, so later pages keep the
					// first page's page count.
					if (multi == null || pageNum == 1) {
						JSONObject objmulti = obj.getJSONObject("multi");
						multi = gson.fromJson(objmulti.toString(), Multi.class);
						pageSize = Integer.valueOf(multi.getMaxpages());
					}
				}

			} catch (JSONException e) {
				// Parsing stops at the first JSONException, but rows already collected are still
				// used below.
				e.printStackTrace();
			}

			// 更改pulltorefreshlistview的显示how2设置状态
			ListViewStatusMaster.setListViewState((pageNum < pageSize),
					listview, activity);
			// Listener and hasMore state follow pageNum < pageSize after every reply; e.g.
			// maxpages "2" gives two-way pulling on page 1 and refresh only on page 2.
			setListViewListenner();

			// 设置适配器
			if (templist.size() == 0) {
				// 显示empty view
				if (pageNum == 1) {
					// The empty view appears only when page 1 has no rows; an empty later page
					// changes nothing shown.
					setEmptyView(listview);
				}
			} else {
				// 清空第一页数据
				if (myReplies.size() > 0 && pageNum == 1) {
					// Page 1 replaces old rows; any later page is appended after them.
					myReplies.clear();
				}
				// 添加数据
				myReplies.addAll(templist);
				if (pageNum == 1) {
					// Page 1 hands the list to the adapter, while later pages only notify it
					// because it already holds the same list.
					mLocalMyReplyAdapter.setData(myReplies);
				} else {
					mLocalMyReplyAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setListViewListenner() {
		// Both gestures are allowed while pages remain: pull-down reloads page 1, pull-up requests
		// the next one.
		if (pageNum < pageSize) {
			// 监听刷新事件，底部上拉和顶部下拉都有
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 下拉刷新
					pageNum = 1;
					getFromOnline();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 上拉加载
					pageNum += 1;
					getFromOnline();
				}
			});

		} else {
			// 无更多数据
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// 刷新
					pageNum = 1;
					getFromOnline();
				}
			});
		}
	}

}
