/*
 * Shows a paged list of entries fetched from the "gq2"/"indexInfoList" request with type "qlist",
 * loading further pages when the list is pulled up. refreshListview or a pull-up sets pageNum and
 * calls getFromWeb, which sends request 111. onSuccess hands the raw data to EventBus,
 * onEventAsync parses it, and showListData merges the result into gqzsInfoList on the UI thread.
 * pageNum, maxpage and cangoto are shared by the refresh listener and the response callbacks. The
 * handler is borrowed from the parent GqhomeFragment in onAttach, so it must be set before
 * onCreateView runs, because the scroll listener and completerefresh send messages through it.
 */
package com.cs090.android.activity.gq.newgqf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.gq.newgq.GQalltypeActivity;
import com.cs090.android.activity.gq.newgq.GqHomeActivity;
import com.cs090.android.activity.gq.newgq.GqhomeFragment;
import com.cs090.android.activity.gq.newgq.newgqinfo.GqzsInfo;
import com.cs090.android.activity.gq.newgqadapter.GqqgAdapter;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.vpfragment.ScrollAbleFragment;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GqzsFragmentFav extends ScrollAbleFragment {
	private PullToRefreshListView listView;
	private List<GqzsInfo> gqzsInfoList;
	/**
	 * Page to request next; 1 means the list is replaced rather than appended to, and on a failed
	 * send or response a value above 1 is stepped back.
	 */
	private int pageNum;
	private Cs090Application app;
	private DbUtils dbUtils;
	private static final int GOTOPERSONNAELCENTER = 999;
	public static final int GOTOLIST = 4;
	private Gson gson;
	private Handler handler;
	private MoudleHelper moudleHelper;
	private boolean isFirstIn;
	private User user;
	/**
	 * Becomes true after the first pull-up that finds no more pages, so the next such pull opens
	 * GQalltypeActivity; a pull-down resets it.
	 */
	private boolean cangoto = false;
	private String type = "3";
	private GqqgAdapter gqqgAdapter;
	private EventBus eventBus = EventBus.getDefault();
	private GqHomeActivity parentActivity;
	private boolean cangotopersoncenter;

	/**
	 * Starts at 1, so until a response sets "maxpages" a pull-up on page 1 takes the no-more
	 * branch.
	 */
	int maxpage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventAsync receive ParseData events; onDestroy unregisters it.
		eventBus.register(this);
		app = Cs090Application.getInstance();
		dbUtils = app.getDbUtils();
		pageNum = 1;
		moudleHelper = new MoudleHelper((BaseActivity) getActivity());
		isFirstIn = true;
		user = app.getUser_2();
		cangotopersoncenter = true;
		gson = app.getGson();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GqHomeActivity whose current fragment is a GqhomeFragment, or these
		// casts throw ClassCastException.
		parentActivity = (GqHomeActivity) activity;
		parentActivity.getSupportFragmentManager();
		GqhomeFragment ff=((GqhomeFragment)parentActivity.getcurfm());
		handler=ff.handler;
	}
	@Override
	public String setFragmentName() {
		return "最新动态";
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_viewpage_fav, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView1);
		gqzsInfoList = new ArrayList<GqzsInfo>();
		
		gqzsInfoList = new ArrayList<GqzsInfo>();
		gqqgAdapter = new GqqgAdapter(gqzsInfoList,getActivity());

		listView.setAdapter(gqqgAdapter);
		listView.getRefreshableView().setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Every scroll state change is forwarded to the parent: fling and touch
						// scrolling as 202, idle as 203.
						if (scrollState == SCROLL_STATE_FLING
								|| scrollState == SCROLL_STATE_TOUCH_SCROLL) {
							Message message = new Message();
							message.what = 202;
							handler.sendMessage(message);

						} else if (scrollState == SCROLL_STATE_IDLE) {
							Message message = new Message();
							message.what = 203;
							handler.sendMessage(message);
						}
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {

					}
				});
		
		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		listView.getLoadingLayoutProxy().setTextTypeface(tf);
		listView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开立即加载更多数据");
		// In this mode only the pull-up gesture is active, so paging goes through
		// onPullUpToRefresh and the first page comes from refreshListview.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		addWatcher();
		refreshListview();
		return view;
	}
	@Override
	protected void reload() {
		super.reload();
		if (NetWorkUtil.isNetworkConnected(app)) {
			addWatcher();
			// The list is reloaded from the first page and the adapter attached again before the
			// parent is told that the reload has finished.
			refreshListview();
			listView.setAdapter(gqqgAdapter);
		
			// The parent gets message 200 here as soon as the request is started, and again from
			// onSuccess or onFail.
			completerefresh();
		} else {
			// When offline, no request is made and the error view replaces the list.
			setNetErrView(listView);
		}
	}

	public void refreshListview() {
		pageNum = 1;
		getFromWeb();
	}

	private void getFromWeb() {
		// The list is emptied as soon as a first-page request starts, before any response arrives.
		if(pageNum == 1 && (gqzsInfoList != null)){
			gqzsInfoList.clear();
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", ""+pageNum);
			obj.put("type", "qlist");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// If the request is not sent, a pull-up increment is undone, e.g. pageNum 3 goes back to
		// 2, so the same page is asked for next time.
		if (!postRequest("gq2", "indexInfoList", obj, 111)) {
			if (pageNum > 1) {
				pageNum--;
			}
			listView.onRefreshComplete();
			completerefresh();
		}
	}

	@Override
	protected void onFail(JsonResponse json, final int id) {
		super.onFail(json, id);
		switch (id) {
		case 111:
			// Same rollback as a send that fails, so a failed page 3 is requested again on the
			// next pull-up.
			if (pageNum > 1) {
				pageNum--;
			}
			listView.onRefreshComplete();
			completerefresh();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onSuccess(final JsonResponse json, final int id) {
		super.onSuccess(json, id);
		switch (id) {
		case 111:
			// Parsing continues off the UI thread, so the list is unchanged until showListData
			// runs.
			if (json.getData() != null) {
				String data = json.getData();
				eventBus.post(new ParseData(data));
			} else {
				listView.onRefreshComplete();
			}
			completerefresh();
			break;

		default:
			break;
		}
		// Runs for every request id, so the pull indicator is reset on any success.
		listView.onRefreshComplete();
	}

	/**
	 * Runs on a background thread through EventBus's async delivery, so parsing stays off the UI
	 * thread; the list and view updates inside parseListData are posted back to the UI thread.
	 */
	public void onEventAsync(ParseData event) {
		String data = event.data;
		parseListData(data);
	}

	private void parseListData(String data) {
		JSONObject obj;
		// Stays null only if the JSON fails to parse; a missing or empty "infolist" leaves an
		// empty list, which shows no toast and adds nothing.
		List<GqzsInfo> temp_threads = null;
		try {
			obj = new JSONObject(data);
			temp_threads = new ArrayList<GqzsInfo>();
			// The anonymous TypeToken subclass keeps the generic type List<GqzsInfo> so Gson can
			// build typed elements.
			Type listType = new TypeToken<List<GqzsInfo>>() {
			}.getType();
			if (obj.has("infolist")) {
				JSONArray array = obj.getJSONArray("infolist");
				if(array.length()>0){
					String s = array.toString();
					temp_threads = gson.fromJson(s, listType);
				}
			}
			if (obj.has("maxpages")) {
				// For example, with maxpages 3, pull-ups request pages 2 and 3, then take the
				// no-more branch.
				maxpage = obj.getInt("maxpages");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		final List<GqzsInfo> parsed = temp_threads;
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				showListData(parsed);
			}
		});
	}

	private void showListData(List<GqzsInfo> temp_threads) {

		// On page 1 the new result replaces the list; on later pages it is appended, e.g. page 2's
		// items follow page 1's.
		if (pageNum == 1) {
			gqzsInfoList.clear();
		}

		// A null result shows the toast on any page, but the empty view and the completion message
		// are only set on page 1.
		if (temp_threads == null) {
			Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
			if (pageNum == 1) {
				gqzsInfoList.clear();
				if (gqqgAdapter != null) {
					gqqgAdapter.notifyDataSetChanged();
				}
				setEmptyView(listView);
				completerefresh();
			}

		} else {
			if (pageNum == 1) {
				gqzsInfoList.clear();
				gqzsInfoList.addAll(temp_threads);
			} else {
				gqzsInfoList.addAll(temp_threads);
			}
			// gqzsInfoList is changed here on the UI thread, and setDatas is posted through
			// runOnUiThread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					gqqgAdapter.setDatas(gqzsInfoList);
				}
			});
			// Only page 1 sends a second completion here; onSuccess has already sent one for every
			// page.
			if (pageNum == 1) {
				LogUtil.d("TAG", "通知父布局刷新为完成");
				completerefresh();
			}
		}
	}

	private class ParseAdList {
		JsonResponse data;

		public ParseAdList(JsonResponse result) {
			data = result;

		}
	}

	/**
	 * EventBus dispatches by class, so this wrapper is what routes the response string to
	 * onEventAsync.
	 */
	private class ParseData {
		String data;

		public ParseData(String data) {
			this.data = data;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Message 200 with arg1 1 goes to the parent fragment's handler taken in onAttach.
	 */
	private void completerefresh() {
		Message msg = new Message();
		msg.what = 200;
		msg.arg1 = 1;
		handler.sendMessage(msg);
	}

	/**
	 * Called from onCreateView and from reload; each call replaces the previous refresh listener.
	 */
	private void addWatcher() {
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 清空最后一项可见监听器
		listView.setOnLastItemVisibleListener(null);

		// 上拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down reloads from page 1 and clears the flag that leads to
				// GQalltypeActivity.
				pageNum = 1;
				getFromWeb();
				cangoto = false;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// At or past the last page, e.g. pageNum 3 with maxpage 3, the first pull shows
				// "没有更多了" after 500 ms and sets cangoto; the next pull opens GQalltypeActivity and
				// completes after 400 ms.
				if (pageNum == maxpage || pageNum > maxpage) {
					if (cangoto) {
						startActivity(new Intent(getActivity(),
								GQalltypeActivity.class));
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								listView.onRefreshComplete();
							}
						}, 400);
					} else {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								listView.onRefreshComplete();
								Toast.makeText(app, "没有更多了", Toast.LENGTH_SHORT)
										.show();
							}
						}, 500);

						cangoto = true;
					}
				} else {
					// Below the last page, the next page is requested and appended when it
					// arrives.
					pageNum++;
					getFromWeb();
				}

			}

		});

		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		listView.getLoadingLayoutProxy().setTextTypeface(tf);
		listView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开立即加载更多数据");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	@Override
	public View getScrollableView() {
		// Returns the inner ListView rather than the pull-to-refresh wrapper that getListView
		// returns.
		return listView.getRefreshableView();
	}
	public PullToRefreshListView getListView(){
		return listView;
	}
}
