/*
 * Shows a paged list of recommended events (request type "5") and reacts to taps on them.
 * onCreateView builds the pull-up list and sends the first request. onSuccess hands the raw
 * response over EventBus to onEventAsync, which parses it off the main thread, learns the page
 * count once and posts the items back to onEventMainThread for display. addWatcher then uses
 * pageNum and pageSize to decide whether pulling up fetches another page. A failed request or an
 * empty page steps pageNum back so the same page is asked for again, and page 1 replaces the list
 * rather than extending it.
 */
package com.cs090.android.activity.huodong;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.cs090.android.activity.adapter.NewestActivityAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.TodayHot;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.vpfragment.ScrollAbleFragment;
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

public class EventFragment extends ScrollAbleFragment {
	private PullToRefreshListView listview;
	private List<TodayHot> newestActivities;
	private NewestActivityAdapter adapter;
	private EventBus eventBus = EventBus.getDefault();
	private EventsActivity parentActivty;
	private DbUtils dbUtils;
	/**
	 * Total page count from the first response's "multi" block; it stays 0 until then, which keeps
	 * addWatcher in its no-more-pages branch.
	 */
	private int pageSize;
	/**
	 * 1-based page to request next; a pull-up increments it before the request, and failures undo
	 * that.
	 */
	private int pageNum;
	private String type;
	private String token;
	private MoudleHelper moudleHelper;
	private User user;
	private Gson gson;
	/**
	 * Set from the first response only, so later responses never change pageSize.
	 */
	private Multi multi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets onEventAsync and onEventMainThread receive the events this fragment
		// posts; onDestroy undoes it.
		eventBus.register(this);
		dbUtils = Cs090Application.getInstance().getDbUtils();
		type = "5";
		pageNum = 1;
		parentActivty = (EventsActivity) getActivity();
		moudleHelper = new MoudleHelper(parentActivty);
		// A missing user gives an empty token, which getOnLineData leaves out of the request.
		user = Cs090Application.getInstance().getUser_2();
		if (user != null) {
			token = user.getToken();
		} else {
			token = "";
		}
		gson=Cs090Application.getInstance().getGson();
	}

	@Override
	public String setFragmentName() {
		return "活动推荐";
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		listview.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开立即加载更多数据");

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is one ahead of the data index, so the first data row arrives
				// as position 1 and reads element 0.
				TodayHot todayHot = newestActivities.get(position - 1);
				String jumptype = todayHot.getJumptype();
				// Jump type "1" carries a module JSON string and "2" carries a URL opened in
				// AppWebView; any other type only records the click.
				if (jumptype.equals("1")) {// 模块
					String str = todayHot.getModule();
					try {
						Moudle moudle = Moudle.toBean(new JSONObject(str));
						String moudlekey = moudle.getModulekey();
						Intent intent = moudleHelper.packingIntent(moudlekey,
								moudle.getMap());
						// The "main_mini" module launches a WeChat mini program through the
						// application's wxapi instead of starting the packed intent, using "ghid"
						// and "pages" from the module map.
						if(moudlekey.equals("main_mini")){
							WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
							req.userName = (String) moudle.getMap().get("ghid"); // 填小程序原始id
							req.path = (String) moudle.getMap().get("pages");////拉起小程序页面的可带参路径，不填默认拉起小程序首页
							req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

							Cs090Application.wxapi.sendReq(req);
						}else {
							// Returning here skips the ad log below, so a tap with no target is
							// not recorded.
							if (intent == null) {
								Toast.makeText(getActivity(),
										R.string.can_not_intent, Toast.LENGTH_LONG)
										.show();
								return;
							}
							startActivity(intent);
						}
					} catch (JSONException e) {
						// A malformed module string is only printed; the tap is still logged
						// below.
						e.printStackTrace();
					}
					
				}
					else if (jumptype.equals("2")) {
					String url = todayHot.getUrl();
					Intent intent = new Intent(getActivity(), AppWebView.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				MaterialLogRequest.doAdLog(todayHot.getId());	
			}
		});
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// pageSize is still 0 here, so addWatcher disables pulling until the first page arrives
		// and onEventMainThread calls it again.
		addWatcher();
		getData();
		return view;
	}

	@Override
	protected void reload() {
		super.reload();
		// Without a network the list is replaced by the error view and no request is made.
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			addWatcher();
			getData();
		} else {
			setNetErrView(listview);
		}
	}

	/**
	 * 封装-加载更多，刷新
	 */
	private void addWatcher() {
		// With maxpages 3: once page 1 is shown, 1 < 3 enables pull-up; pulls move pageNum to 2,
		// then 3; once page 3 is shown, 3 < 3 fails, so pulling is disabled and only the "no more"
		// toast appears when the last row shows.
		if (pageNum < pageSize) {
			listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			// Clears the end-of-list toast listener that the other branch may have set.
			listview.setOnLastItemVisibleListener(null);
			listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					if (pageNum <= pageSize) {
						pageNum++;
						getOnLineData();
					} else {
						listview.onRefreshComplete();
						Toast.makeText(parentActivty, "已经没有了",
								Toast.LENGTH_SHORT).show();
					}

				}

			});
		} else {
			listview.setMode(PullToRefreshBase.Mode.DISABLED);
			listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					listview.onRefreshComplete();
					Toast.makeText(parentActivty, "已经没有了", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	private void getData() {
		getDataFromLocal();
		getOnLineData();
	}

	private void getDataFromLocal() {

	}

	private void getOnLineData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			// The page is sent as a string; the token is sent only when a user is logged in.
			obj.put("page", pageNum + "");
			if (!TextUtils.isEmpty(token)) {
				obj.put("token", token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The answer comes back through onSuccess, onFail or onNetWorkError.
		postRequest("main", "index", obj);
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// Parsing is handed to onEventAsync so the JSON and database work happen off the main
		// thread.
		eventBus.post(new ParseNewestActivityData(json));
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		listview.onRefreshComplete();
		// Undoes the increment from onPullUpToRefresh so the next pull asks for the same page
		// again; page 1 is left as is.
		if (pageNum != 1)
			pageNum--;
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		listview.onRefreshComplete();
		// Same rollback as onFail, for transport errors.
		if (pageNum != 1)
			pageNum--;
	}

	/**
	 * Carries a raw response from onSuccess to onEventAsync.
	 */
	@SuppressWarnings("unused")
	private class ParseNewestActivityData {
		JsonResponse jsonResponse;

		public ParseNewestActivityData(JsonResponse jsonResponse) {
			this.jsonResponse = jsonResponse;
		}

	}

	@SuppressWarnings("unused")
	public void onEventAsync(ParseNewestActivityData event) {
		JsonResponse jsonResponse = event.jsonResponse;
		String data = jsonResponse.getData();
		List<TodayHot> todayHots = new ArrayList<>();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("multi")) {
				// Only the first response sets multi and pageSize; refreshListview does not clear
				// it.
				if(multi==null){
					multi=new Multi();
					JSONObject m = obj.getJSONObject("multi");
					multi=gson.fromJson(m.toString(), Multi.class);
					pageSize = Integer.valueOf(multi.getMaxpages());
				}
			}

			if (obj.has("list")) {
				Type typeTodayhot=new TypeToken<List<TodayHot>>(){}.getType();
				JSONArray array = obj.getJSONArray("list");
				// Each "list" entry adds its "data" array in order; for example, entries holding 3
				// and 2 items give 5 TodayHot objects, and entries without data add none.
				for (int j = 0; j < array.length(); j++) {
					JSONObject obj2 = array.getJSONObject(j);
					if (obj2.has("data")) {
						JSONArray array2 = obj2.getJSONArray("data");
						if (array2.length() > 0) {
							List<TodayHot> temp=gson.fromJson(array2.toString(),typeTodayhot); 
							todayHots.addAll(temp);
						} 
					}
				}
				// Posted even when empty so the main thread can stop the refresh indicator; it
				// goes out before the database save, so a DbException does not block display.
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
	 * Starts over at page 1, so onEventMainThread replaces the current rows with the new result.
	 */
	public void refreshListview() {
		pageNum = 1;
		getOnLineData();
	}

	/**
	 * Carries parsed items from onEventAsync to onEventMainThread.
	 */
	private class StickHotData {
		List<TodayHot> todayHots;

		public StickHotData(List<TodayHot> todayHots) {
			this.todayHots = todayHots;
		}

	}

	/**
	 * Runs on the main thread, where the adapter and list may be changed.
	 */
	@SuppressWarnings("unused")
	public void onEventMainThread(StickHotData event) {
		List<TodayHot> temp = event.todayHots;
		// An empty page stops the refresh indicator and steps a pulled page number back; it skips
		// addWatcher.
		if (temp == null || temp.size() == 0) {
			listview.onRefreshComplete();
			if (pageNum != 1)
				pageNum--;
			return;
		}
		// Page 1 results replace the list; later pages are appended.
		if (pageNum == 1) {
			if (newestActivities.size() > 0) {
				newestActivities.clear();
			}
		}
		newestActivities.addAll(temp);
		adapter.notifyDataSetChanged();
		listview.onRefreshComplete();	
		// Runs again after each non-empty page so the pull-up mode follows the new pageNum and
		// pageSize.
		addWatcher();
	}
	
	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
		// Refreshes the token so the next request includes it or leaves it out to match the login
		// state.
		user = Cs090Application.getInstance().getUser_2();
		if (user != null) {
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
		eventBus.unregister(this);
	}

	/**
	 * Gives ScrollAbleFragment the inner ListView of the pull-to-refresh wrapper.
	 */
	@Override
	public View getScrollableView() {
		return listview.getRefreshableView();
	}

	public PullToRefreshListView getListview() {
		return listview;
	}
}
