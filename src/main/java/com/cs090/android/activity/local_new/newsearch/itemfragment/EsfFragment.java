/*
 * Shows a paged list of search results for a keyword in a pull-to-refresh list view. On creation
 * it reads the keyword and id from the activity's intent, then requests page 1 through postRequest
 * with api "main", method "search" and type 7. A successful response goes through the EventBus to
 * onEventAsync, which parses "list" and "maxpages" off the main thread. It then posts the rows to
 * onEventMainThread, which replaces the list on page 1 or appends on later pages. Pull-down resets
 * pageNum to 1, pull-up advances it while below maxpages, and a failed later page steps pageNum
 * back.
 */
package com.cs090.android.activity.local_new.newsearch.itemfragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.local_new.newsearch.adapter.EsfAdapter;
import com.cs090.android.activity.local_new.newsearch.info.EsfInfo;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EsfFragment extends ChildBaseFragment {
	private Gson gson;
	private PullToRefreshListView listView;
	private PopupWindow popmenu;
	/**
	 * Rows of all loaded pages. The adapter holds this same list, so it is cleared and refilled in
	 * place.
	 */
	private List<EsfInfo> formCards;
	private EsfAdapter forumCardAdapter;
	private Typeface tf;
	/**
	 * pageNum is the page last requested, starting at 1. pageSize holds the server's maxpages and
	 * stays 0 until a response carries it, so pull-up requests nothing before that.
	 */
	private int pageSize,pageNum;
	private Typeface iconfont;
	private Multi multi;
	private TextView tv_title;
	private ListView poplistview;
	private TextView btn_right;
	private MoudleHelper moudleHelper;
	private String currentName;
	private String orderBy;
	private String currentFid;
	/**
	 * Search words sent as "words"; stays null if the intent carries none.
	 */
	private String keyword;
	@Override
	public String setFragmentName() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_esf,container,false);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		// Registration must come before getThreadList, whose response reaches this fragment
		// through the bus; onDestroy unregisters.
		eventBus.register(this);
		formCards=new ArrayList<>();
		orderBy="lastpost";
		pageNum=1;
		iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iconfont.ttf");
		gson = Cs090Application.getInstance().getGson();
		moudleHelper=new MoudleHelper(getActivity());
		initData();
		// Only picks the placeholder view; getThreadList below checks the network again before
		// requesting.
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			setLoadingView(listView);
		}else{
			setNetErrView(listView);
		}

		getThreadList();
		setRefreshMode(true);
		return view;
	}

	/**
	 * Handles three intent shapes. A GOTOCATEGORY jump takes the id from "id", a home_jump_bbs
	 * jump takes it from "fid" along with "words", and any other intent reads plain "keyword" and
	 * "fid" extras. Both category branches read params only when REQUESTPARAMS is also a category,
	 * turning the string into a map with Utils.transStringToMap.
	 */
	private void initData() {
		Intent i = getActivity().getIntent();
		if(i.hasCategory(MoudleHelper.GOTOCATEGORY)) {
			if (i.hasCategory(MoudleHelper.REQUESTPARAMS)) {
				String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if (map.containsKey("id"))
					currentFid = map.get("id");
				if (map.containsKey("name"))
					currentName = map.get("name");
				if (tv_title != null)
					tv_title.setText(currentName);
			}
		}else if(i.hasCategory("home_jump_bbs")){
			if (i.hasCategory(MoudleHelper.REQUESTPARAMS)) {
				String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if (map.containsKey("fid"))
					currentFid = map.get("fid");
				if (map.containsKey("name"))
					currentName = map.get("name");
				if (map.containsKey("words"))
					keyword=map.get("words");
				if (tv_title != null)
					tv_title.setText(currentName);
			}
		}else{
			keyword = i.getStringExtra("keyword");
			currentFid = i.getStringExtra("fid");
		}

	}

	/**
	 * Sets the header to pull-down only with its labels and shows the refreshing state. It sends
	 * the first request only when online.
	 */
	private void getThreadList() {
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setTextTypeface(tf);
		listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
		listView.setRefreshing();
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			getFromonLine();
		}
	}

	private void getFromonLine() {
		String apiname = "main";
		String method = "search";
		Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
				// JSONObject.put with a null value removes the key, so a null keyword sends no
				// "words" field.
				obj.put("words", keyword);
				obj.put("type", 7);
				// The page goes as a string, e.g. "2", while type goes as the number 7.
				obj.put("page", "" + pageNum);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest(apiname, method, obj);
	}


	/**
	 * Carries parsed rows from the background handler to the main-thread handler; cards is null
	 * when nothing was parsed.
	 */
	private class StickCardList {
		List<EsfInfo> cards;

		public StickCardList(List<EsfInfo> cards) {
			this.cards = cards;
		}
	}

	private EventBus eventBus = EventBus.getDefault();

	/**
	 * Wraps a raw response so onEventAsync receives it on a background thread.
	 */
	private class ParseThreadListEvent {
		JsonResponse j;
		public ParseThreadListEvent(JsonResponse j) {
			this.j = j;
		}
	}

	/**
	 * EventBus runs this on a background thread, keeping the JSON parse and Gson mapping off the
	 * UI thread. After a JSONException temp stays null and the StickCardList is still posted, so
	 * the main-thread handler ends the refresh.
	 */
	public void onEventAsync(ParseThreadListEvent event) {
		JsonResponse result = event.j;
		String data = result.getData();
		Type c = new TypeToken<List<EsfInfo>>() {
		}.getType();
		List<EsfInfo> temp = null;
		try {
			JSONObject obj = new JSONObject(data);
			if(obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				// An empty array leaves temp null, which the main-thread handler treats as no more
				// rows.
				if (array.length() > 0) {
					temp = gson.fromJson(array.toString(), c);
				}
				if (array == null) {
					listView.onRefreshComplete();
					Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
					setRefreshMode(false);
				}
			}
			if(obj.has("maxpages")) {
				// maxpages arrives as a string, e.g. "5", and bounds pull-up paging.
				pageSize = Integer.valueOf(obj.getString("maxpages"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		eventBus.post(new StickCardList(temp));
	}

	/**
	 * Runs on the main thread. An empty or null page turns off pull-up so reaching the end shows a
	 * toast instead. On page 1 it also clears the rows and shows the empty view.
	 */
	public void onEventMainThread(StickCardList event) {
		dissMissProgressDialog();
		listView.onRefreshComplete();
		List<EsfInfo> temp = event.cards;
		if(temp == null || temp.size()==0){
			if (pageNum == 1) {
				formCards.clear();
				if (forumCardAdapter != null) {
					forumCardAdapter.notifyDataSetChanged();
				}
				setEmptyView(listView);
			}
			setRefreshMode(false);
			return;
		}
		// Page 1 builds a fresh adapter over formCards and re-enables pull-up. Later pages append
		// and let setDatas redraw the same list.
		if(pageNum==1){
			formCards.clear();
			formCards.addAll(temp);
			forumCardAdapter = new EsfAdapter(formCards,getActivity());
			listView.setAdapter(forumCardAdapter);
			setRefreshMode(true);
		}else{
			formCards.addAll(temp);
			forumCardAdapter.setDatas(formCards);
		}
	}
	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		listView.onRefreshComplete();
		setEmptyView(listView);
		// A failed later page is asked for again by the next pull-up.
		if (pageNum > 1) {
			pageNum--;
		}
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// A response with no data ends the refresh here without going through the bus; only page 1
		// drops the rows already shown.
		if(json.getData()==null){
			listView.onRefreshComplete();
			if(pageNum==1){
				formCards.clear();
				if(forumCardAdapter!=null){
					forumCardAdapter.notifyDataSetChanged();
				}
			}
			setEmptyView(listView);
		}else{
			// Parsing is handed to onEventAsync instead of running in this callback.
			eventBus.post(new ParseThreadListEvent(json));
		}

	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		listView.onRefreshComplete();
		if(pageNum==1){
			formCards.clear();
			if(forumCardAdapter!=null){
				forumCardAdapter.notifyDataSetChanged();
			}
			setEmptyView(listView);
		}
		// A failed later page is asked for again by the next pull-up.
		if (pageNum > 1) {
			pageNum--;
		}
	}

	@Override
	protected void reload() {
		super.reload();
		if(NetWorkUtil.isNetworkConnected(getActivity())){
			pageNum = 1;
		}
	}


	/**
	 * With canLoadMore true, both pull directions are enabled and handled by OnRefreshListener2.
	 * With false, only pull-down is allowed, handled by the single OnRefreshListener, and a toast
	 * shows when the last row comes into view.
	 */
	private void setRefreshMode(boolean canLoadMore) {
		if (canLoadMore) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.getLoadingLayoutProxy().setTextTypeface(tf);
			listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
			listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
			listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
			listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
			listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
			listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
			listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
			// Clears the end-of-list toast that the false branch installs.
			listView.setOnLastItemVisibleListener(null);
			setUpListenner2();
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
			setUpListenner1();
			listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
				@Override
				public void onLastItemVisible() {
					Toast.makeText(getActivity(), "没有了哦", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Pull-down only: stamps the last-updated label and reloads from page 1.
	 */
	private void setUpListenner1() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				pageNum = 1;
				getFromonLine();
			}
		});
	}

	/**
	 * Both directions: pull-down restarts from page 1 and pull-up asks for the next page.
	 */
	private void setUpListenner2() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				pageNum = 1;
				getFromonLine();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page is asked for only while pageNum is below maxpages, so with maxpages 3
				// pages 2 and 3 are asked for, and no page 4.
				if (pageNum < pageSize) {
					pageNum++;
					getFromonLine();
				} else {
					// No request is sent in this branch, so the footer spinner has to be stopped
					// here.
					listView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreateView so events stop reaching a destroyed fragment.
		eventBus.unregister(this);
	}
}
