/*
 * Shows a paged list of recommended activities (request type "5") fetched with the "main"/"index"
 * request, and lets each row open a module screen, a WeChat mini program or a web page.
 * getOnLineData sends a page request, and onSuccess passes the raw response through EventBus to
 * onEventAsync, which parses it off the main thread. The parsed rows go back as StickHotData to
 * onEventMainThread for display. pageNum and pageSize are shared by these steps and decide whether
 * pull-up loading is offered. Page-one results and failures are reported to the handler taken from
 * the index fragment in onAttach.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.NewestActivityAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.TodayHot;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.CopyOfIndexFragment;
import com.cs090.android.netcore.MaterialLogRequest;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfNewestActivityFragment extends ScrollAbleFragment {
	private NewestActivityAdapter adapter;
	private PullToRefreshListView listview;
	private String type;
	private List<TodayHot> newestActivities;
	private DbUtils dbUtils;
	/**
	 * pageNum is the page last requested, starting at 1. pageSize stays 0 until a response
	 * carrying "multi" sets it from maxpages.
	 */
	private int pageNum, pageSize;
	/**
	 * Set only once: later "multi" blocks are skipped by the null check in onEventAsync, so
	 * pageSize keeps its first value.
	 */
	private Multi multi;
	private Gson gson;
	private EventBus eventBus = EventBus.getDefault();
	private MainActivity mainactivity;
	/**
	 * Belongs to the index fragment; message 200 is sent on it for page-one results and failures.
	 */
	private Handler handler;
	private MoudleHelper moudleHelper;
	private String token;
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with unregister in onDestroy; without it onEventAsync and onEventMainThread would
		// never receive the posted events.
		eventBus.register(this);
		dbUtils = Cs090Application.getInstance().getDbUtils();
		type = "5";
		pageNum = 1;
		mainactivity = (MainActivity) getActivity();
		moudleHelper = new MoudleHelper(mainactivity);
		user = Cs090Application.getInstance().getUser_2();
		// With no logged-in user token becomes the empty string, which getOnLineData then leaves
		// out of the request.
		if (user !=null){
			token = user.getToken();
		} else {
			token = "";
		}
		gson = Cs090Application.getInstance().getGson();
	}
	@Override
	public String setFragmentName() {
		return "活动推荐";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The index fragment must already be registered under the R.string.index tag when this one
		// attaches, since its handler is read here.
		MainActivity ma = (MainActivity) getActivity();
		FragmentManager fm = ma.getSupportFragmentManager();
		CopyOfIndexFragment ff = (CopyOfIndexFragment) fm
				.findFragmentByTag(getString(R.string.index));
		handler= ff.handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_viewpage_newestactivity,
				null);
		listview = (PullToRefreshListView) view.findViewById(R.id.listView1);
		newestActivities = new ArrayList<TodayHot>();
		adapter = new NewestActivityAdapter(newestActivities, getActivity());
		listview.setAdapter(adapter);
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		listview.getLoadingLayoutProxy().setTextTypeface(tf);
		listview.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");// 刚上拉时，显示的提示
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在加载中...");// 刷新时
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开立即加载更多数据");// 上拉达到一定距离时，显示的提示

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions run one ahead of newestActivities indexes, so position 1 maps to
				// element 0.
				TodayHot todayHot= newestActivities.get(position -1);
				String jumptype = todayHot.getJumptype();
				// jumptype "1" opens the module described by the row's module JSON and "2" opens
				// its url in AppWebView. Any other value opens nothing but is still logged below.
				if (jumptype.equals("1")){
					String str = todayHot.getModule();
					try {
						Moudle moudle = Moudle.toBean(new JSONObject(str));
						String moudlekey = moudle.getModulekey();
						Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
						// For "main_mini" the mini program named by the map's ghid and pages
						// entries is launched through WeChat. The return skips both the packed
						// intent and the ad log below.
						if (moudlekey.equals("main_mini")){
							WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
							req.userName = (String) moudle.getMap().get("ghid");
							req.path = (String) moudle.getMap().get("pages");
							req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
							Cs090Application.wxapi.sendReq(req);
							return;
						}
						if (intent!=null){
							startActivity(intent);
						} else {
							Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						// A module string that fails to parse opens nothing, and the click is
						// still logged below.
						e.printStackTrace();
					}
				} else if (jumptype.equals("2")){
					String url = todayHot.getUrl();
					Intent intent = new Intent(getActivity(), AppWebView.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} 
				// Logs the click by row id. Only the mini-program branch returns before reaching
				// this.
				MaterialLogRequest.doAdLog(todayHot.getId());
			}
		});
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// On first creation pageSize is still 0, so with pageNum 1 this takes the else branch and
		// disables pulling until the first page arrives and onEventMainThread calls addWatcher
		// again.
		addWatcher();
		getData();
		return view;
	}
	 
	/**
	 * Refetches with the current pageNum rather than resetting it. Without a connection it shows
	 * the network error view over the list instead.
	 */
	protected void reload() {
		super.reload();
		if (NetWorkUtil.isNetworkConnected(getActivity())){
			addWatcher();
			getData();
		} else {
			setNetErrView(listview);
		}
	}
	private void addWatcher() {
		// Pull-up loading is offered only while pages remain. pageNum 1 with pageSize 3 installs
		// the listener; pageNum 3 with pageSize 3 disables pulling and only shows the no-more
		// toast when the last row comes into view.
		if (pageNum < pageSize) {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			listview.setOnLastItemVisibleListener(null);
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// pageNum is raised before the request so later handlers know which page was
					// asked for. onFail, onNetWorkError and an empty result undo the increment.
					if (pageNum <= pageSize) {
						pageNum++;
						getOnLineData();
					} else {
						listview.onRefreshComplete();
						Toast.makeText(mainactivity, "已经没有了", 0).show();
					}
				}
			});
		} else {
			listview.setMode(PullToRefreshBase.Mode.DISABLED);
			listview
					.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

						@Override
						public void onLastItemVisible() {
							listview.onRefreshComplete();
							Toast.makeText(mainactivity, "已经没有了", 0).show();
						}
					});
		}
	}

	private void getData() {
		// 先从本地获取数据
		getDataFromLocal();
		// 然后从网络获取数据
		getOnLineData();
	}

	private void getDataFromLocal() {
	}

	/**
	 * Builds the request body from type, the current pageNum as a string and, when present, token.
	 * The reply arrives in onSuccess, onFail or onNetWorkError.
	 */
	private void getOnLineData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("page", "" + pageNum);
			// The token is sent only when a user is logged in. Otherwise the field is
			// omitted rather than sent empty.
			if (!TextUtils.isEmpty(token)){
				obj.put("token",token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "index", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Parsing goes through EventBus so that the JSON work runs in onEventAsync on a background
		// thread.
		eventBus.post(new ParseNewestActivityData(json));
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		listview.onRefreshComplete();
		// A failed first page is reported to the index fragment's handler as message 200. A failed
		// later page steps pageNum back, so the next pull asks for the same page again.
		if (pageNum==1){
			handler.sendEmptyMessage(200);
		} else {
			pageNum--;
		}
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		listview.onRefreshComplete();
		// Same recovery as onFail, for requests that never got a response.
		if (pageNum==1){
			handler.sendEmptyMessage(200);
		} else {
			pageNum--;
		}
	}

	/**
	 * Gathers every non-empty "data" array from the entries of "list" into one list; for example,
	 * two entries with 3 and 0 rows give 3 rows. When "list" is absent nothing is posted, so
	 * onEventMainThread does not run for that response.
	 */
	public void onEventAsync(ParseNewestActivityData event) {
		JsonResponse jsonResponse = event.jsonResponse;
		String data = jsonResponse.getData();

		List<TodayHot> todayHots = new ArrayList<TodayHot>();
		try {

			JSONObject obj = new JSONObject(data);
			if (obj.has("multi") && multi == null) {
				multi = new Multi();
				JSONObject m = obj.getJSONObject("multi");
				multi = gson.fromJson(m.toString(), Multi.class);
				// maxpages comes as a string and is parsed to an int here.
				pageSize = Integer.valueOf(multi.getMaxpages());
			}

			if (obj.has("list")) {

				Type typeTodayhot = new TypeToken<List<TodayHot>>() {
				}.getType();
				JSONArray array = obj.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj2 = array.getJSONObject(i);
					if (obj2.has("data")) {
						JSONArray array2 = obj2.getJSONArray("data");
						if (array2.length() > 0) {
							List<TodayHot> temp = gson.fromJson(
									array2.toString(), typeTodayhot);
							todayHots.addAll(temp);
						}
					}
				}
				// Rows are posted before saving, so the list still updates if saveOrUpdateAll
				// throws a DbException, which is only printed.
				eventBus.post(new StickHotData(todayHots));
				dbUtils.saveOrUpdateAll(todayHots);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Restarts at page 1, so onEventMainThread replaces the shown rows instead of appending them.
	 */
	public void refreshListview() {
		pageNum = 1;
		getOnLineData();
	}

	public void onEventMainThread(StickHotData event) {
		// Every page-one result, empty or not, notifies the index fragment with what 200 and arg1
		// 2. Failures send 200 through sendEmptyMessage, so their arg1 is 0.
		if ( pageNum==1){
			Message msg = new Message();
			msg.what = 200;
			msg.arg1 = 2;
			handler.sendMessage(msg);
		}
		List<TodayHot> temp = event.todayHots;
		// With an empty result, the refresh indicator is stopped, a pulled page number is stepped
		// back, and the watcher is not reset.
		if (temp == null || temp.size() == 0) {
			listview.onRefreshComplete();
			if (pageNum > 1)
				pageNum--;
			return;
		}
		// Page 1 replaces the list and later pages append to it. An empty page-one result returns
		// above and leaves the old rows shown.
		if (pageNum == 1 && newestActivities.size() > 0) {
			newestActivities.clear();
		}
		newestActivities.addAll(temp);
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete();
		// Re-checks pageNum against pageSize after each non-empty page, so pulling is turned off
		// once the last page is shown.
		addWatcher();
	}

	/**
	 * Carries a raw response from onSuccess to onEventAsync.
	 */
	private class ParseNewestActivityData {
		JsonResponse jsonResponse;

		public ParseNewestActivityData(JsonResponse jsonResponse) {
			this.jsonResponse = jsonResponse;
		}

	}

	/**
	 * Carries parsed rows from onEventAsync to onEventMainThread, which runs on the main thread.
	 */
	private class StickHotData {
		List<TodayHot> todayHots;

		public StickHotData(List<TodayHot> todayHots) {
			this.todayHots = todayHots;
		}
	}
	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
		user = Cs090Application.getInstance().getUser_2();
		if (user !=null){
			token = user.getToken();
		} else {
			token = "";
		}
	}
	@Override
	public void onInflate(Activity activity, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After this, events from requests still in flight no longer reach this fragment.
		eventBus.unregister(this);
	}

	/**
	 * Returns the inner ListView of the pull-to-refresh wrapper. It is available only after
	 * onCreateView has set listview.
	 */
	public View getScrollableView() {
		return listview.getRefreshableView();
	}

	public PullToRefreshListView getListview() {
		return listview;
	}

}
