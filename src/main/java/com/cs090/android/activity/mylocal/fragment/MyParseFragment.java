/*
 * Shows a paged list of posts of the current user that others have liked, loaded from the
 * "weibo"/"good_me" request. Becoming visible resets to page 1 and calls getData, which sends the
 * page number and user token through postRequest; the base class answers in onSuccess, onFail or
 * onNetWorkError. parseJson turns the reply into MyComment rows, fills the list shared with the
 * adapter and reads the page count. It then installs refresh listeners that change pageNum and
 * request again. pageNum, pageSize and myParises are the shared state across these calls.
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
import com.cs090.android.activity.adapter.LocalMyParseAdapter;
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

/**
 * 赞我的
 */
public class MyParseFragment extends ChildBaseFragment {
	private String TAG = MyParseFragment.class.getSimpleName();
	private User user;
	/**
	 * Page sent as "page": starts at 1, goes up on pull-up, is reset to 1 by pull-down and on
	 * becoming visible, and goes back down after a network error.
	 */
	private int pageNum;
	/**
	 * Max page count from the reply's "multi" object; it stays 0 until one arrives, so the first
	 * check 1 < 0 fails and only the single refresh listener is set.
	 */
	private int pageSize;
	private Gson gson;
	private LastCount lastCount;

	private Multi multi;

	/**
	 * The adapter is built over this same list instance, so rows appended in parseJson show after
	 * notifyDataSetChanged.
	 */
	private List<MyComment> myParises;

	private PullToRefreshListView listview;

	private LocalMyParseAdapter localMyParseAdapter;

	private Activity activity;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Used as the Context for network checks, toasts and intents; it is null until the
		// fragment attaches.
		this.activity = activity;
	}

	@Override
	public String setFragmentName() {
		return "赞我的";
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
		myParises = new ArrayList<>();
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

		localMyParseAdapter = new LocalMyParseAdapter(activity, myParises);
		// initListenner needs the adapter, so it must run after the adapter is created here.
		listview.setAdapter(localMyParseAdapter);

		initListenner();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Fires on every switch to this page, so each return reloads from page 1;
			// the list views must already exist when this runs.
			pageNum = 1;
			getData();
		}
	}

	private void initListenner() {
        localMyParseAdapter.setGoToWeiboDetailListenner(new GoToWeiboDetailListenner() {
            @Override
            public void goToWeiboDetail(String weiboId, boolean isDeleted) {
                // A deleted post only shows a toast; any other post id goes to the detail screen
                // under the "weiboId" extra.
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

	/**
	 * 获取数据
	 * 
	 */
	private void getData() {
		getFromLocal();
		if (NetWorkUtil.isNetworkConnected(activity)) {
			getFromOnline();
		}
	}

	/**
	 * 从本地获取
	 */
	private void getFromLocal() {
	}

	/**
	 * 从网络获取
	 */
	private void getFromOnline() {
		// 请求参数
		JSONObject obj = new JSONObject();
		try {
			// The page goes as a string and the token comes from the user read in onCreate; a
			// JSONException is only printed and the request is still sent.
			obj.put("page", pageNum + "");
			obj.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("weibo", "good_me", obj);
	}

	/**
	 * 接收返回结果
	 * 
	 * @param json
	 */
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parseJson(json);
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		listview.onRefreshComplete();
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		// Undoes the step taken by a pull-up so the next pull-up asks for the same page; e.g. a
		// failed page 3 puts pageNum back to 2, and the next pull-up requests 3 again.
		if (pageNum > 1)
			pageNum--;
		listview.onRefreshComplete();
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 */
	protected void parseJson(JsonResponse json) {
		// Ends the pull spinner first, so it stops on both the error and the success branch.
		if (listview.isRefreshing()) {
			listview.onRefreshComplete();
		}
		// 获取返回码
		int state = json.getState();
		// On a non-200 state the server message, or the neterr string when it is null, is toasted,
		// and the list and paging stay unchanged.
		if (state != 200) {
			String msg = json.getMsg();
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} else {
			// 获取本地的微博
			String strComment = json.getData();
			List<MyComment> templist = new ArrayList<MyComment>();
			try {
				JSONObject obj = new JSONObject(strComment);
				if (obj.has("list")) {
					JSONArray objlist = obj.getJSONArray("list");
					int length = objlist.length();
					for (int i = 0; i < length; i++) {
						JSONObject objlist_i = objlist.getJSONObject(i);
						MyComment myComment = new MyComment();
						// Entries without "weibo" are skipped; each kept row pairs a Commentary
						// built from the whole entry with a LocalScene parsed from the nested
						// object.
						if (objlist_i.has("weibo")) {
							JSONObject objewibo = objlist_i
									.getJSONObject("weibo");
							Commentary temCommentary;
							temCommentary = Commentary.toBean(objlist_i);
							LocalScene weibo = gson.fromJson(
									objewibo.toString(), LocalScene.class);
							myComment.commentary = temCommentary;
							myComment.weibo = weibo;
							myComment.viewType = 0;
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
					// Multi is read only on page 1 or when none is held yet, so the page count
					// from the first page is kept while later pages load.
					if (multi == null || pageNum == 1) {
						JSONObject objmulti = obj.getJSONObject("multi");
						multi = gson.fromJson(objmulti.toString(), Multi.class);
						pageSize = Integer.valueOf(multi.getMaxpages());
					}
				}

			} catch (JSONException e) {
				// A JSONException stops parsing at that point; rows collected before it are still
				// shown, and pageSize keeps its earlier value.
				e.printStackTrace();
			}

			// 更改pulltorefreshlistview的显示how2设置状态
			ListViewStatusMaster.setListViewState((pageNum < pageSize),
					listview, activity);
			// The hasMore flag passed just above and the listener set here are both renewed on
			// every reply; e.g. with maxpages "3", pages 1 and 2 allow pulling both ways and page
			// 3 allows only refresh.
			setListViewListenner();

			// 设置适配器
			if (templist.size() == 0) {
				// 显示empty view
				if (pageNum == 1) {
					// Only an empty first page shows the empty view; an empty later page leaves
					// the shown rows as they are.
					setEmptyView(listview);
				}
			} else {
				// 清空第一页数据
				if (myParises.size() > 0 && pageNum == 1) {
					// A page-1 reply replaces the earlier rows, while later pages append to them.
					myParises.clear();
				}
				// 添加数据
				myParises.addAll(templist);
				if (pageNum == 1) {
					localMyParseAdapter.setDatas(myParises);
				} else {
					localMyParseAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 设置监听事件
	 */
	private void setListViewListenner() {
		// While more pages remain, pull-down reloads page 1 and pull-up asks for the next page.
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
