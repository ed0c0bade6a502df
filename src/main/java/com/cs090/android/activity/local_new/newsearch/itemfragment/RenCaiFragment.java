/*
 * Shows paged search results of type 6 in a pull-to-refresh list. onCreateView reads the search
 * terms from the host activity's intent and asks for page pageNum through the base class's
 * postRequest. onSuccess posts the response on EventBus. onEventAsync parses the "list" array with
 * Gson in the background and posts a StickCardList. onEventMainThread then replaces the rows for
 * page 1 or appends them for later pages. The pull listeners and the failure handlers share
 * pageNum and pageSize to choose the next page, and the EventBus handlers run between register in
 * onCreateView and unregister in onDestroy.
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
import com.cs090.android.activity.local_new.newsearch.adapter.RenCaiAdapter;
import com.cs090.android.activity.local_new.newsearch.info.RenCaiInfo;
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

public class RenCaiFragment extends ChildBaseFragment{

	private TextView tv_title,btn_right;
	private PullToRefreshListView listView;
	private ListView poplistview;
	private Typeface iconfont;
	private Multi multi;
	private List<RenCaiInfo> formCards;
	private RenCaiAdapter forumCardAdapter;

	private EventBus eventBus = EventBus.getDefault();
	private Typeface tf ;
	private Gson gson;
	/**
	 * initData fills these from the intent, but getFromonLine sends only keyword in the search
	 * request.
	 */
	private String currentFid,currentName,keyword;
	private String orderBy;
	/**
	 * pageNum is the 1-based page last asked for. pageSize holds the server's maxpages from the
	 * last parsed response and stays 0 until one arrives.
	 */
	private int pageNum,pageSize ;
	private PopupWindow popmenu;
	private MoudleHelper moudleHelper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ren_cai, container, false);
		listView = (PullToRefreshListView)view.findViewById(R.id.listview);
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		// Registration comes before any request is sent, so the events posted from onSuccess and
		// onEventAsync find this subscriber.
		eventBus.register(this);
		formCards = new ArrayList<RenCaiInfo>();
		orderBy = "lastpost";
		pageNum = 1;		
		iconfont = Typeface.createFromAsset(getActivity().getAssets(),"fonts/iconfont.ttf");
		gson = Cs090Application.getInstance().getGson();
		moudleHelper = new MoudleHelper(getActivity());
		// This must run before getThreadList, because getFromonLine reads keyword when it builds
		// the request.
		initData();
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			setLoadingView(listView);	
		}else{
			setNetErrView(listView);
		}
		// This is called even when offline; getThreadList then shows the refreshing header but
		// sends no request.
		getThreadList();
		// This replaces the pull-from-start mode set inside getThreadList with both directions and
		// installs the paging listener.
		setRefreshMode(true);
		return view;
	}
	
	/**
	 * There are three intent shapes. GOTOCATEGORY takes fid from "id" and leaves keyword null.
	 * "home_jump_bbs" takes fid from "fid" and keyword from "words". Any other intent uses the
	 * plain "keyword" and "fid" extras. In the first two cases the map is read only when
	 * REQUESTPARAMS is also present as a category, and its value comes from the extra of that
	 * name.
	 */
	private void initData() {
		Intent intent = getActivity().getIntent();
		if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
			if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
				String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if (map.containsKey("id")) {
					currentFid = map.get("id");
				}
				if (map.containsKey("name")) {
					currentName = map.get("name");
				}
				if (tv_title != null) {
					tv_title.setText(currentName);
				}
			}
		}else if(intent.hasCategory("home_jump_bbs")){
			if (intent.hasCategory(MoudleHelper.REQUESTPARAMS)) {
				String mapString = intent.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if (map.containsKey("fid")) {
					currentFid = map.get("fid");
				}
				if (map.containsKey("name")) {
					currentName = map.get("name");
				}
				if (map.containsKey("words")) {
					keyword = map.get("words");
				}
				if (tv_title != null) {
					tv_title.setText(currentName);
				}
			}
		}else{
			keyword = intent.getStringExtra("keyword");
			currentFid = intent.getStringExtra("fid");
		}
		
	}
	
	/**
	 * Shows the pull-down header in its refreshing state, then fetches the current page only when
	 * a network is connected.
	 */
	private void getThreadList() {
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setTextTypeface(tf);
		listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
		listView.setRefreshing();
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			getFromonLine();
		}
	}
	
	/**
	 * Builds a body like {"words": keyword, "type": 6, "page": "2"} for pageNum 2 and posts it to
	 * method "search" of API "main". The outcome arrives in onSuccess, onFail or onNetWorkError. A
	 * JSONException is only printed, and the request is still sent.
	 */
	private void getFromonLine() {
		String apiname = "main";
		String method = "search";
		Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
			obj.put("words", keyword);
			obj.put("type", 6);
			obj.put("page", ""+pageNum);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest(apiname, method, obj);
	}

	@Override
	public String setFragmentName() {
		return null;
	}
	
	/**
	 * Carries a successful response from onSuccess to onEventAsync; its own type keeps other
	 * handlers from receiving it.
	 */
	private class ParseThreadListEvent {
		JsonResponse response;
		public ParseThreadListEvent(JsonResponse response){
			this.response = response;
		}
	}
	
	// Parses the search result off the main thread, then hands the list back via StickCardList
	public void onEventAsync(ParseThreadListEvent event) {
		JsonResponse result = event.response;
		String data = result.getData();
		// The TypeToken keeps the generic element type, so Gson builds RenCaiInfo objects rather
		// than maps.
		Type type = new TypeToken<List<RenCaiInfo>>() {}.getType();
		// temp stays null when there is no "list" key, when the array is empty, or when the JSON
		// cannot be parsed; the main-thread handler treats null the same as an empty page.
		List<RenCaiInfo> temp = null;
		try {
			JSONObject obj = new JSONObject(data);
			if(obj.has("list")){
				JSONArray array = obj.getJSONArray("list");
				if(array.length() > 0){
					temp = gson.fromJson(array.toString(), type);
				}
				if (array == null) {
					listView.onRefreshComplete();
					Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
					setRefreshMode(false);
				}
			}
			if(obj.has("maxpages")){
				// maxpages arrives as a string, so "3" becomes pageSize 3. A non-numeric value
				// throws NumberFormatException, which this catch does not cover.
				pageSize = Integer.valueOf(obj.getString("maxpages"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// This is posted even with null so that the main thread always ends the refresh animation.
		eventBus.post(new StickCardList(temp));
	}
	
	/**
	 * Carries the parsed rows from the background parse back to the main thread.
	 */
	private class StickCardList {
		List<RenCaiInfo> cards;
		public StickCardList(List<RenCaiInfo> cards) {
			this.cards = cards;
		}
	}
	/**
	 * An empty result on page 1 clears the rows and shows the empty view. An empty result on any
	 * page turns pull-up off. A non-empty page 1 replaces the rows and turns pull-up back on. A
	 * later page is appended, so page 1 with 20 rows followed by page 2 with 20 rows leaves 40 in
	 * formCards.
	 */
	public void onEventMainThread(StickCardList event) {
		dissMissProgressDialog();
		listView.onRefreshComplete();
		List<RenCaiInfo> temp = event.cards;
		if(temp == null || temp.size() == 0){
			if (pageNum == 1) {
				formCards.clear();
				if(forumCardAdapter != null){
					forumCardAdapter.notifyDataSetChanged();
				}
				setEmptyView(listView);
			}
			setRefreshMode(false);
			return ;
		}
		if (pageNum == 1) {
			formCards.clear();
			formCards.addAll(temp);
			// A new adapter is made on each non-empty page 1. Until the first one exists,
			// forumCardAdapter is null, which is why the other handlers check it.
			forumCardAdapter = new RenCaiAdapter(formCards, getActivity());
			listView.setAdapter(forumCardAdapter);
			setRefreshMode(true);
		} else {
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

        if (json.getData() == null) {
        	listView.onRefreshComplete();
        	if(pageNum == 1){
        		formCards.clear();
        		if (forumCardAdapter != null){
        			forumCardAdapter.notifyDataSetChanged();
        		}
        	}
            setEmptyView(listView);
            return;
        }
        eventBus.post(new ParseThreadListEvent(json));
    }

    @Override
    protected void onNetWorkError(Call call, Exception e, int id) {
        super.onNetWorkError(call, e, id);
        listView.onRefreshComplete();
        // On a network error only page 1 clears the list. A failed later page leaves the loaded
        // rows in place.
        if(pageNum == 1){
        	formCards.clear();
    		if (forumCardAdapter != null){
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
        if (NetWorkUtil.isNetworkConnected(getActivity())) {
            pageNum = 1;
        }
    }
	
    /**
     * With true, both directions work: pull-down reloads page 1, pull-up fetches the next page,
     * and the end-of-list toast is removed. With false, only pull-down stays active, and reaching
     * the last row shows a "no more" toast instead of paging.
     */
    private void setRefreshMode(boolean canLoadMore){
    	if(canLoadMore){
    		listView.setMode(PullToRefreshBase.Mode.BOTH);
    		listView.getLoadingLayoutProxy().setTextTypeface(tf);
    		listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
    		listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
    		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
    		listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
    		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
    		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
    		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
    		listView.setOnLastItemVisibleListener(null);
    		setUpListenner2();
    	}else{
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
	 * Used when there is nothing more to load. The single listener stamps the update time and
	 * reloads from page 1.
	 */
	private void setUpListenner1() {
		listView.setOnRefreshListener((new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				pageNum = 1;
				getFromonLine();
			}
		}));
	}

	/**
	 * The two-way listener: pull-down resets to page 1 and reloads, while pull-up pages forward
	 * within pageSize.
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
				// pageSize holds the server's "maxpages". The check runs before the increment, so
				// with maxpages 3 and pageNum 3 no request for page 4 is sent. Before any
				// response sets pageSize it is 0, and no pull-up request goes out.
				if(pageNum < pageSize){
					pageNum += 1;
					getFromonLine();
				}else {
					listView.onRefreshComplete();
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the register in onCreateView, so no EventBus handler runs on this fragment
		// after it is destroyed.
		eventBus.unregister(this);
	}
}
