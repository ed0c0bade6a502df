/*
 * Lists comments made on the user's posts, loaded page by page. Each time the fragment becomes
 * visible it resets to page 1 and posts "weibo"/"comment_me" with the page and the user's token.
 * The base class answers through onSuccess, onFail or onNetWorkError. parseCommentList pairs each
 * commentary with its post, records last_count and the page total from "multi", and then either
 * replaces the list on page 1 or appends on later pages. It also reinstalls the pull listener
 * according to whether more pages remain.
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
import com.cs090.android.activity.adapter.LocalMyCommentAdapter_New;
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
 * 评论我的
 * 
 */
public class MyCommentFragment extends ChildBaseFragment {
	String TAG = MyCommentFragment.class.getSimpleName();
	private PullToRefreshListView listView;
	private LocalMyCommentAdapter_New mLocalMyCommentAdapter;
	private User user;
	/**
	 * 1-based. Pull-up increments it, while pull-down and becoming visible reset it to 1.
	 */
	private int page;
	/**
	 * Taken from multi's maxpages. It stays 0 until the first "multi" arrives, so page < pageSize
	 * is false and only pull-down is offered.
	 */
	private int pageSize;
	private Gson gson;
	private Activity activity;
	private Multi multi;
	/**
	 * The same list instance is handed to the adapter, so clearing it or adding to it changes what
	 * the adapter shows.
	 */
	private List<MyComment> myComments;
	private LastCount lastcount;
	private static final int GOTOCOMMENTREQUESTCODE = 103;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user =  Cs090Application.getInstance().getUser_2();
		page = 1;
		gson = Cs090Application.getInstance().getGson();
		myComments = new ArrayList<MyComment>();
	}
	@Override
	public String setFragmentName() {
		return "评论我的";
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_local, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		// The initial placeholder depends on connectivity; without a network no request is made.
		if(NetWorkUtil.isNetworkConnected(activity)){
			setLoadingView(listView);
		}else{
			setNetErrView(listView);
		}
		mLocalMyCommentAdapter = new LocalMyCommentAdapter_New(myComments, activity);
		listView.setAdapter(mLocalMyCommentAdapter);
		init();
		initListtenner();
		return view;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads from page 1 every time the tab becomes visible, which uses the activity stored
		// in onAttach.
		if(isVisibleToUser && NetWorkUtil.isNetworkConnected(activity)){
			page = 1;
			getData();
		}
	}
	
	/**
	 * 初始化listenner
	 */
	private void initListtenner() {
		mLocalMyCommentAdapter.setGoToWeiboDetailListenner(new GoToWeiboDetailListenner() {
			
			@Override
			public void goToWeiboDetail(String weiboId, boolean isDeleted) {
				if(isDeleted){
					Toast.makeText(activity, "该内容已被删除", Toast.LENGTH_SHORT).show();
					}else{
						Intent i = new Intent(activity,WeiboDetailActivity_New.class);
				        i.putExtra("weiboId", weiboId);
				        startActivity(i);
					}
			}
		});
		mLocalMyCommentAdapter.setDoCommmentListenner(new DoCommmentListenner() {
			
			@Override
			public void onCommentClick(String wid, String toMid, String toName,
					int index, String commentId, View v) {
				Intent intent = new Intent(activity,
						CommentActivity.class);
				// Target-member extras and the "Mid_NAME" category are added only when toMid is
				// non-empty; a null toMid throws here.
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
	private void init() {
		
	}
		
	private void getData() {
		JSONObject obj = new JSONObject();
		try {
			// The page number is sent as a string, for example "2".
			obj.put("page", page + "");
			obj.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("weibo", "comment_me", obj);
	}
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		parseCommentList(json);
	}
	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		listView.onRefreshComplete();
	}
	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		// Undoes the pull-up increment, so the next pull-up asks for the same page again. Page 1
		// is never decremented.
		if (page > 1)
			page--;
		listView.onRefreshComplete();
	}
	
	protected void parseCommentList(JsonResponse json) {
		// Ends the refresh animation before parsing, whatever the state turns out to be.
		listView.onRefreshComplete();
		int state = json.getState();
		if (state == 200) {
			// 获取服务器返回数据成功
			String strComment = json.getData();
			Type commenTtype = new TypeToken<List<MyComment>>() {
			}.getType();
			List<MyComment> tempList = new ArrayList<MyComment>();
			try {
				JSONObject obj = new JSONObject(strComment);
				if (obj.has("list")) {
					JSONArray objlist = obj.getJSONArray("list");
					int length = objlist.length();
					for (int i = 0; i < length; i++) {
						JSONObject objlist_i = objlist.getJSONObject(i);
						MyComment myComment = new MyComment();
						// Entries without a "weibo" object are skipped, so a page can yield fewer
						// items than the server sent.
						if (objlist_i.has("weibo")) {
							JSONObject objewibo = objlist_i.getJSONObject("weibo");
							Commentary temCommentary = Commentary.toBean(objlist_i);
							LocalScene weibo = gson.fromJson(
									objewibo.toString(), LocalScene.class);
							myComment.commentary = temCommentary;
							myComment.weibo = weibo;
							tempList.add(myComment);
						}
					}
				}
				if (obj.has("last_count")) {
					JSONObject objlastcount = obj.getJSONObject("last_count");
					lastcount = gson.fromJson(objlastcount.toString(),
							LastCount.class);
				}
				if (obj.has("multi")) {
					// "multi" is read only the first time or on page 1. For example, maxpages "3"
					// gives pageSize 3: pages 1 and 2 allow pull-up, while page 3 allows only
					// pull-down.
					if (multi == null || page == 1) {
						JSONObject objmulti = obj.getJSONObject("multi");
						multi = gson.fromJson(objmulti.toString(), Multi.class);
						pageSize = Integer.valueOf(multi.getMaxpages());
					}
				}
			} catch (JSONException e) {
				// Items parsed before the JSON error are still applied below.
				e.printStackTrace();
			}
			// Shows the load-more state only while page < pageSize.
			ListViewStatusMaster.setListViewState((page < pageSize),listView, activity);
			// Called after every successful response, so the listener follows the pageSize that
			// was just read.
			setListViewListenner();
			// An empty result shows the empty view only on page 1; an empty later page leaves the
			// existing list as it is.
			if (tempList == null || tempList.size() == 0) {
				if(page == 1){
					// 没有数据
					setEmptyView(listView);
				}
			} else {
				// On page 1 the old rows are cleared so that a refresh replaces them instead of
				// appending to them.
				if(myComments.size() > 0 && page == 1){
				myComments.clear();
				}
				myComments.addAll(tempList);
				if(page == 1){
					mLocalMyCommentAdapter.setDatas(myComments);
				}else{
					mLocalMyCommentAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// 获取服务器返回数据失败
			String msg = json.getMsg();
			// Falls back to the generic network-error text when the server gives no message.
			if (msg == null) {
				msg = getResources().getString(R.string.neterr);
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * With more pages left, a two-way listener handles pull-down (reset to page 1) and pull-up
	 * (next page). On the last page, a single listener only reloads page 1.
	 */
	private void setListViewListenner(){
		if(page < pageSize){
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					page = 1;
					getData();
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					page++;
					getData();
				}
			});
		}else{
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					page = 1;
					getData();
				}
			});
		}
		
	}
}
