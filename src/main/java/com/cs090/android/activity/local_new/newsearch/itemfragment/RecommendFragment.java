/*
 * Runs a keyword search against the "main"/"search" API and shows the results, one page at a time,
 * in a pull-to-refresh list whose rows open web pages, modules, mini programs or thread details.
 * onCreateView reads the search terms from the host activity's intent, shows a loading or
 * network-error view and sends the first request. A successful response goes through two EventBus
 * events: one parses the JSON on a background thread, and the other updates the list on the main
 * thread. The counters pageNum and pageSize are shared by the request, the parser and the pull
 * listeners. Pull-down resets pageNum to 1, pull-up moves it forward, and failures roll it back.
 */
package com.cs090.android.activity.local_new.newsearch.itemfragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.IndexSearchAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.constant.Constant;
import com.cs090.android.entity.IndexRecommendForum;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.listenner.IOnRecommendClick;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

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

/**
 * Requests go out through the base class's postRequest, and their results come back through the
 * overridden onSuccess, onFail and onNetWorkError callbacks.
 */
public class RecommendFragment extends ChildBaseFragment {

	/**
	 * EventBus sends each event to the method named for its thread mode: onEventAsync runs on a
	 * background thread and onEventMainThread runs on the UI thread.
	 */
	private EventBus eventBus = EventBus.getDefault();

	private PullToRefreshListView listView;
	/**
	 * One-based page number sent as "page".
	 */
	private int pageNum;
	/**
	 * Total page count taken from "maxpages", not the number of items per page. It stays 0 until a
	 * response supplies it.
	 */
	private int pageSize;
	private IndexSearchAdapter forumCardAdapter;
	/**
	 * The same list instance is cleared and refilled, so the adapter built from it sees every
	 * later change.
	 */
	private List<IndexRecommendForum> formCards;

	private Gson gson;

	// 字体图标
	private Typeface iconfont;

	private Typeface tf;

	private Multi multi;
	private MoudleHelper moudleHelper;

	private TextView tv_title, btn_right;

	private PopupWindow popmenu;
	private ListView poplistview;
	private String orderBy;
	/**
	 * Sent as "words". If it is null, org.json's put removes the key, so the request has no words.
	 */
	private String keyword;


	private String currentFid;
	private String currentName;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_esf, container, false);
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
          // Registration must happen before the first request, so that the events posted from
          // onSuccess reach this fragment.
          eventBus.register(this);
		formCards = new ArrayList<IndexRecommendForum>();
		orderBy = "lastpost";
		pageNum = 1;

		iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iconfont.ttf");

		gson = Cs090Application.getInstance().getGson();
		moudleHelper = new MoudleHelper(getActivity());
		// initData must run before getThreadList, because the request reads keyword and
		// currentFid.
		initData();
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			setLoadingView(listView);
		} else {
			setNetErrView(listView);
		}
		getThreadList();
		// This replaces the start-only mode set in getThreadList with two-way pulling and installs
		// the listener for both directions.
		setRefreshMode(true);
		return view;
	}

	/**
	 * Handles three intent shapes. The GOTOCATEGORY shape reads "id" and "name" from a params
	 * string. The "home_jump_bbs" shape reads "fid", "name" and "words". Any other intent uses the
	 * plain extras "keyword" and "fid". The params string is read only when the intent also
	 * carries the REQUESTPARAMS category, and the GOTOCATEGORY path never sets keyword.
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
		} else if (intent.hasCategory("home_jump_bbs")) {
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
		}
		else {
			keyword = intent.getStringExtra("keyword");
			currentFid = intent.getStringExtra("fid");

		}
	}

	/**
	 * Sets the pull-down labels, shows the refreshing header and fetches the current page if the
	 * device is online.
	 */
	private void getThreadList() {
		listView.setMode(Mode.PULL_FROM_START);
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
	 * With pageNum 2, the body is {"words": keyword, "page": "2"}. The page is sent as a string.
	 */
	private void getFromonLine() {
		String apiname = "main";
		String method = "search";
		Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
			obj.put("words", keyword);
			obj.put("page", "" + pageNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.postRequest(apiname,method,obj);
	}

	@Override
	public String setFragmentName() {
		return null;
	}
	/**
	 * Parses the "list" array only when it is non-empty, so an empty array leaves temp null. It
	 * also reads "maxpages" into pageSize, for example "5" becomes 5. After a JSONException, temp
	 * keeps whatever was parsed before the error.
	 */
	public void onEventAsync(ParseThreadListEvent event) {
		JsonResponse result = event.j;
		String data = result.getData();
		// The anonymous subclass keeps the generic element type so Gson can build
		// IndexRecommendForum objects.
		Type type = new TypeToken<List<IndexRecommendForum>>() {
		}.getType();
		List<IndexRecommendForum> temp = null;
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				if (array.length() > 0) {
					temp = gson.fromJson(array.toString(), type);
				}
				if (array == null) {
					listView.onRefreshComplete();
					Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
					setRefreshMode(false);
				}
			}
			if (obj.has("maxpages")) {
				pageSize = Integer.valueOf(obj.getString("maxpages"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The event is posted even when temp is null, so the main-thread handler still ends the
		// refresh and picks the empty case.
		eventBus.post(new StickCardList(temp));
	}
	/**
	 * For page 1, the handler replaces the rows and builds a new adapter. For later pages, it
	 * appends the rows and passes the grown list to the existing adapter.
	 */
	public void onEventMainThread(StickCardList event) {
		dissMissProgressDialog();
		listView.onRefreshComplete();
		List<IndexRecommendForum> temp = event.cards;
		// Example: if page 3 comes back empty, the rows already shown stay in place, and the list
		// drops to pull-down only with the last-item notice.
		if (temp == null || temp.size() == 0) {
			if (pageNum == 1) {
				formCards.clear();
				if (forumCardAdapter != null) {
					forumCardAdapter.notifyDataSetChanged();
				}
				setEmptyView(listView);
			}
			setRefreshMode(false);
		} else {
			if (pageNum == 1) {
				formCards.clear();
				formCards.addAll(temp);
				forumCardAdapter = new IndexSearchAdapter(formCards, getActivity());
				listView.setAdapter(forumCardAdapter);
				// Pull-up is turned back on after a fresh first page, because an earlier empty
				// result may have turned it off.
				setRefreshMode(true);
			} else {
				formCards.addAll(temp);
				// Appending depends on the adapter created when page 1 was loaded.
				forumCardAdapter.setDatas(formCards);
			}
			forumCardAdapter.setiOnRecommendClick(new IOnRecommendClick() {

				@Override
				public void onRecommendClick(IndexRecommendForum irf) {
					irf.getType();
					String sid = irf.getFid();
					LogUtil.i("onRecommendClick",sid);
					// A row whose fid equals Constant.INVAID_BBS_ID opens its url straight in
					// AppWebView, and no ad click is logged.
					if(!TextUtils.isEmpty(sid)&& TextUtils.equals(sid, Constant.INVAID_BBS_ID)){

						String url = irf.getUrl();
						Intent intent = new Intent(getActivity(), AppWebView.class);
						intent.putExtra("url", url);
						startActivity(intent);
					}else{
						// 广告点击统计
						AdLogRequest.doAdLog(irf.getId());
						// The jumptype picks the target: "1" means url holds a JSON module
						// description, "2" opens url in AppWebView, and "3" or null opens the
						// thread detail. Any other value does nothing.
						String jumptype = irf.getJumptype();
						if (jumptype != null) {
							if (jumptype.equals("1")) {
								String moudleJson = irf.getUrl();
								try {
									// If the module JSON is malformed, the exception is printed
									// and no navigation happens.
									Moudle moudle = Moudle.toBean(new JSONObject(moudleJson));
									String moudlekey = moudle.getModulekey();
									Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
									// The key "main_mini" launches a WeChat mini program using
									// "ghid" and "pages" from the module map. Any other key uses
									// the packed intent, and a toast is shown when no intent could
									// be built.
									if (moudlekey.equals("main_mini")) {
										WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
										req.userName = (String) moudle.getMap().get("ghid"); // 填小程序原始id
										req.path = (String) moudle.getMap().get("pages");     //拉起小程序页面的可带参路径，不填默认拉起小程序首页
										req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
										Cs090Application.wxapi.sendReq(req);
									} else {
										if (intent == null) {
											Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG).show();
										} else {
											startActivity(intent);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else if (jumptype.equals("2")) {
								String url = irf.getUrl();
								Intent intent = new Intent(getActivity(), AppWebView.class);
								intent.putExtra("url", url);
								startActivity(intent);
							} else if (jumptype.equals("3")) {

								String url = irf.getUrl();
								String formCardId = irf.getTid();
								String authorid = irf.getAuthor();
								String fid = irf.getFid();
								String tname = irf.getSubject();

								// The thread detail screen gets the url, thread id, forum id,
								// author id and subject as extras.
								Intent intent = new Intent(getActivity(), FormDetailViewpageActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("tid", formCardId);
								intent.putExtra("fid", fid);
								intent.putExtra("authorid", authorid);
								intent.putExtra("title", tname);
								startActivity(intent);
							}
						} else {
							// When jumptype is missing, the row opens the same thread detail
							// screen as jumptype "3".
							String url = irf.getUrl();
							String formCardId = irf.getTid();
							String authorid = irf.getAuthor();
							String fid = irf.getFid();
							String tname = irf.getSubject();

							Intent intent = new Intent(getActivity(), FormDetailViewpageActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("tid", formCardId);
							intent.putExtra("fid", fid);
							intent.putExtra("authorid", authorid);
							intent.putExtra("title", tname);
							startActivity(intent);
						}
					}



				}
			});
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
			if (pageNum == 1) {
				formCards.clear();
				if (forumCardAdapter != null) {
					forumCardAdapter.notifyDataSetChanged();
				}
			}
			setEmptyView(listView);
		} else {
			eventBus.post(new ParseThreadListEvent(json));
		}
	}

	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		listView.onRefreshComplete();
		if (pageNum == 1) {
			formCards.clear();
			if (forumCardAdapter != null) {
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
	 * With true, the list pulls both ways and uses the two-way listener. With false, it only pulls
	 * down, uses the single listener and shows a "no more" toast when the last row becomes
	 * visible.
	 */
	private void setRefreshMode(boolean canLoadMore) {
		if (canLoadMore) {
			listView.setMode(Mode.BOTH);
			listView.getLoadingLayoutProxy().setTextTypeface(tf);
			listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
			listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
			listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
			listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");

			listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
			listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
			listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
			// This removes the "no more" notice that the pull-down-only mode installs.
			listView.setOnLastItemVisibleListener(null);
			setUpListenner2();
		} else {
			listView.setMode(Mode.PULL_FROM_START);
			listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
			setUpListenner1();
			listView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					Toast.makeText(getActivity(), "没有了哦", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * In pull-down-only mode, a pull starts over from page 1.
	 */
	private void setUpListenner1() {
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The header's last-updated label is stamped with the current time.
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				pageNum = 1;
				getFromonLine();
			}
		});
	}

	/**
	 * A pull-down starts over from page 1, and a pull-up asks for the next page.
	 */
	private void setUpListenner2() {
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				pageNum = 1;
				getFromonLine();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Only moves to the next page while pageNum is below pageSize, which comes from
				// maxpages. Before any response arrives, pageSize is 0, so pull-up only ends its
				// refresh.
				if (pageNum < pageSize) {
					pageNum++;
					getFromonLine();
				} else {
					listView.onRefreshComplete();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
              // Unregistering stops parse and list events from reaching this fragment after it is
              // destroyed.
              eventBus.unregister(this);
	}

	/**
	 * Carries the raw response from onSuccess to onEventAsync. EventBus matches each event to its
	 * handler by this class.
	 */
	private class ParseThreadListEvent {
		JsonResponse j;

		public ParseThreadListEvent(JsonResponse j) {
			super();
			this.j = j;
		}
	}

	/**
	 * Carries the parsed rows, possibly null, from the background parser to the main-thread
	 * handler.
	 */
	private class StickCardList {
		List<IndexRecommendForum> cards;

		public StickCardList(List<IndexRecommendForum> cards) {
			super();
			this.cards = cards;
		}
	}

}
