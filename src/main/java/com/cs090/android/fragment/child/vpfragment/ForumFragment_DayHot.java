/*
 * Shows one forum's thread list, chosen by the fid argument, as a paged pull-to-refresh list with
 * ad cards mixed in. Loading runs through the shared default EventBus. Request events trigger
 * encrypted HTTP posts on background threads, and parse events turn the responses into FormCards.
 * A main-thread merge event then combines threads and ads. Two flags hold the merge back until
 * both the thread and ad sides have reported, and every handler ignores events whose tag differs
 * from this fragment's fid. A sort popup changes the order key and reloads, and page, sort, labels
 * and cards go through the saved-state bundle.
 */
package com.cs090.android.fragment.child.vpfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ForumCardAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.FormCard;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛列表
 */
public class ForumFragment_DayHot extends ChildBaseFragment implements View.OnClickListener {
	/**
	 * Sort popup, built on the first showSortMenu call and reused afterwards.
	 */
	private PopupWindow popMenu;
	private TextView tv_sort;
	private RelativeLayout sortHeader;
	private PullToRefreshListView listView;
	private ForumCardAdapter forumCardAdapter;// 集合数据的适配器
	/**
	 * 1-based; reset to 1 by pull-down and sort changes and raised by pull-up. It also decides
	 * whether ads are fetched and whether a page replaces or extends the list.
	 */
	private int pageNum;// 页码
	/**
	 * Sent as "order" in the thread request; empty until a sort option is picked.
	 */
	private String orderBy;
	private Typeface tf;// 加载提示文字的字体
	private TextView tv_time;// 顶部索引栏的时间标签

	/**
	 * Cards backing the adapter: threads plus the ads already inserted among them. The adapter is
	 * built from this same list.
	 */
	private ArrayList<FormCard> formCards;
	/**
	 * Ads not yet placed in formCards; null until the first ad response with entries. Ads whose
	 * position lies beyond the current list length stay here for later merges.
	 */
	private ArrayList<FormCard> formCardAds;

	private Gson gson;
	/**
	 * Every instance of this fragment registers on this same bus, which is why each handler
	 * compares the event tag with currentFid.
	 */
	private EventBus eventBus = EventBus.getDefault();
	private Multi multi;// 由于只需要每次通这个头文件返回的maxpages字段所以只为一个属性
	private boolean isTop;
	/**
	 * Parsed from multi.maxpages and compared with pageNum to decide whether pull-up loading stays
	 * on.
	 */
	private int maxPage;// 由于只需要每次通这个头文件返回的maxpages字段所以只为这个属性
	private final static int REQUEST_GET_THREAD_LIST = 5;
	private final static int REQUEST_GET_AD = 6;
	/**
	 * The merge handler rebuilds the list only when both of these flags are true. Refresh
	 * listeners clear both, and each response path sets its own flag back.
	 */
	private boolean isAdvertiseMentBack;// 广告数据是否返回
	private boolean isFormListBack;// 贴子数据是否返回
	/**
	 * Sent as the tag of every event, so only the instance for this forum acts on it.
	 */
	private String currentFid;
	private String currentFname;
	private Activity parentActivity;
	private MoudleHelper moudleHelper;

	private RelativeLayout notify_view;
	/**
	 * Inflated once and returned by every later onCreateView, so the header, listeners and adapter
	 * are set up only once.
	 */
	private View fragmentView;

	/**
	 * onCreate reads these arguments, so a fragment created any other way has no arguments and
	 * fails in onCreate.
	 */
	public static ForumFragment_DayHot newInstance(String fid, String fname) {
		ForumFragment_DayHot f = new ForumFragment_DayHot();
		Bundle bundle = new Bundle();
		bundle.putString("fid", fid);
		bundle.putString("fname", fname);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.parentActivity = activity;
		// MoudleHelper needs a BaseActivity, so the host must be one or this cast throws
		// ClassCastException.
		moudleHelper = new MoudleHelper((BaseActivity) parentActivity);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		currentFid = args.getString("fid");
		currentFname = args.getString("fname");
		Log.d("TAG", "====onCreate====" + currentFname);
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		this.orderBy = "";
		// Unregistered only in onDestroy, so the handlers below receive events for the fragment's
		// whole lifetime.
		this.eventBus.register(this);
		this.gson = Cs090Application.getInstance().getGson();
		this.pageNum = 1;
		// Created before any view exists, because onViewStateRestored tests it for emptiness.
		formCards = new ArrayList<FormCard>();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			Log.e("TAG", "====setUserVisibleHint====####YES" + currentFname);

		} else {
			Log.e("TAG", "====setUserVisibleHint====####NO" + currentFname);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("TAG", "====onDestroy====" + currentFname);
		this.eventBus.unregister(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
		Log.d("TAG", "====onCreateView====" + currentFname);
		if (fragmentView == null) {
			Log.d("TAG", "====inflater====" + currentFname);
			fragmentView = inflater.inflate(R.layout.fragment_forum_list, null);
			listView = (PullToRefreshListView) fragmentView.findViewById(R.id.listView1);
			notify_view = (RelativeLayout) fragmentView.findViewById(R.id.notify_view);
			// Inflated against the inner ListView without attaching it, then added below as a
			// header row with its height fixed at 30dp in pixels.
			sortHeader = (RelativeLayout) inflater.inflate(R.layout.item_forum_sort_header, listView.getRefreshableView(), false);
			int height = ScreenUtil.dip2px(parentActivity, 30);
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
			sortHeader.setLayoutParams(p);
			tv_time = (TextView) sortHeader.findViewById(R.id.lasttesttime);
			tv_sort = (TextView) sortHeader.findViewById(R.id.tv_sort);
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
			// setCompoundDrawables draws the drawable with its own bounds, so they must be set
			// first, here 20 by 20 pixels.
			drawable.setBounds(0, 0, 20, 20);
			tv_sort.setCompoundDrawables(null, null, drawable, null);
			tv_sort.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showSortMenu();
				}
			});
			String lable = CalendarUtil.getDateTimeString(new Date());
			tv_time.setText("最后更新:" + lable);
			listView.getRefreshableView().addHeaderView(sortHeader);
			// Starts with the pull-down-only listener; setRefreshMode swaps in the two-way
			// listener once a merge shows more pages exist.
			setUpListenner1();
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions 0 and 1 are header rows (the sort header and one ahead of it), so
					// position 2 maps to formCards index 0. The size check keeps position - 2
					// inside the list; for example, size 5 allows positions up to 6.
					if (position > 1) {
						if (formCards.size() >= (position - 1)) {
							FormCard formCard = formCards.get(position - 2);
							int type = formCard.getType();
							// Type 3 marks ad cards built in the ad parser, and each ad click is
							// logged by id before its target opens. Type 0 opens the thread
							// detail; any other type does nothing.
							if (type == 3) {
								AdLogRequest.doAdLog(formCard.getId() + "");
								moduleClick(formCard);
							} else if (type == 0) {
								String url = formCard.getUrl();
								String formCardId = formCard.getTid();
								String authorid = formCard.getAuthor();
								String fid = formCard.getFid();
								String tname = formCard.getSubject();
								Intent intent = new Intent(parentActivity, FormDetailViewpageActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("tid", formCardId);
								intent.putExtra("fid", fid);
								intent.putExtra("authorid", authorid);
								intent.putExtra("title", tname);
								startActivity(intent);
							}
						}
					}
				}
			});
		}
		return fragmentView;
	}

	protected void showSortMenu() {
		if (popMenu == null) {
			View view = parentActivity.getLayoutInflater().inflate(R.layout.popup_formlist, null);
			popMenu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that, together with the outside-touchable and
			// focusable flags, touching outside the popup dismisses it.
			popMenu.setBackgroundDrawable(new BitmapDrawable());
			popMenu.setOutsideTouchable(true);
			popMenu.setFocusable(true);
			Typeface iconfont = StrUtils.getIconTypeface(parentActivity);
			TextView text1 = (TextView) view.findViewById(R.id.text1);
			TextView text2 = (TextView) view.findViewById(R.id.text2);
			TextView text3 = (TextView) view.findViewById(R.id.text3);
			TextView text4 = (TextView) view.findViewById(R.id.text4);
			text1.setTypeface(iconfont);
			text2.setTypeface(iconfont);
			text3.setTypeface(iconfont);
			text4.setTypeface(iconfont);
			text1.setText("最热");
			text2.setText("最新回复");
			LinearLayout huifu = (LinearLayout) view.findViewById(R.id.huifu);
			LinearLayout fabu = (LinearLayout) view.findViewById(R.id.fabu);
			LinearLayout zhiding = (LinearLayout) view.findViewById(R.id.zhiding);
			LinearLayout search = (LinearLayout) view.findViewById(R.id.search);
			// All four rows route to this fragment's onClick, which tells them apart by view id.
			huifu.setOnClickListener(this);
			fabu.setOnClickListener(this);
			zhiding.setOnClickListener(this);
			search.setOnClickListener(this);
		}
		// Calling this while the popup is showing closes it, so the sort label works as a toggle.
		if (popMenu.isShowing()) {
			popMenu.dismiss();
		} else {
			popMenu.showAsDropDown(tv_sort, 50, 0);
		}
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
			// Each row sets the label shown in tv_sort and the order key sent to the server:
			// search gives "search", huifu "views", fabu "lastpost", zhiding "isTop".
			case R.id.search :
				resetSortLetter("搜索", "search");
				break;
			case R.id.huifu :
				resetSortLetter("最热", "views");
				break;
			case R.id.fabu :
				resetSortLetter("最新回复", "lastpost");
				break;
			case R.id.zhiding :
				resetSortLetter("置顶", "isTop");
				break;
		}
	}

	private void resetSortLetter(String text, String order) {
		// Dismisses the popup, stores the new order key and returns to page 1. setRefreshing puts
		// the list into its refreshing state, and the installed refresh listener does the reload,
		// which also clears the merge flags.
		popMenu.dismiss();
		orderBy = order;
		tv_sort.setText(text);
		pageNum = 1;
		listView.setRefreshing();
	}

	/**
	 * Opens an ad's target by jumptype. For "1", a module JSON either launches a WeChat mini
	 * program (modulekey "main_mini", using map keys "ghid" and "pages") or starts MoudleHelper's
	 * intent, with a toast when none is built. For "2", the url opens in AppWebView. jumptype must
	 * be non-null.
	 */
	protected void moduleClick(FormCard formCard) {
		String jumptype = formCard.getJumptype();
		if (jumptype.equals("1")) {
			String str = formCard.getModule();
			JSONObject obj;
			try {
				obj = new JSONObject(str);
				Moudle moudle = Moudle.toBean(obj);
				String moudlekey = moudle.getModulekey();
				Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
				if (moudlekey.equals("main_mini")) {
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = (String) moudle.getMap().get("ghid");
					req.path = (String) moudle.getMap().get("pages"); // 路径，页面
					req.miniprogramType = 0; // 正式版：0，测试版：1，体验版：2
					Cs090Application.wxapi.sendReq(req);
				} else {
					if (null == intent) {
						Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_LONG).show();
					} else {
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				// A malformed module string is only logged, and the click does nothing.
				e.printStackTrace();
			}

		} else if (jumptype.equals("2")) {
			String url = formCard.getUrl();
			Intent intent = new Intent(parentActivity, AppWebView.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("TAG", "onSaveInstanceState保存------------>" + currentFname);
		// Labels are saved as displayed text, so the restored view shows the same sort and update
		// time without recomputing them.
		String orderTag = tv_sort.getText().toString();
		String timeTag = tv_time.getText().toString();
		outState.putInt("currentPage", pageNum);
		outState.putInt("maxPage", maxPage);
		outState.putString("currentFid", currentFid);
		outState.putString("orderBy", orderBy);
		outState.putString("orderTag", orderTag);
		outState.putString("timeTag", timeTag);
		outState.putBoolean("isTop", isTop);
		// formCards already includes the inserted ads, while formCardAds holds only the ads still
		// waiting to be placed.
		outState.putParcelableArrayList("formCards", formCards);
		outState.putParcelableArrayList("formCardAds", formCardAds);
	}

	private int getScrollY() {
		View c = listView.getRefreshableView().getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		Log.i("TAG", "onViewStateRestored恢复------------>" + currentFname);
		// Three cases. A bundle with data rebuilds the list without the network, and a bundle
		// without data fetches. With no bundle, it fetches only when the list is empty, so a
		// reused view with cards isn't reloaded.
		if (savedInstanceState != null) {
			// 判断内存重启是否有数据
			boolean hasData = savedInstanceState.containsKey("currentPage");
			if (hasData) {
				String currentId = savedInstanceState.getString("currentFid");
				orderBy = savedInstanceState.getString("orderBy");
				isTop = savedInstanceState.getBoolean("isTop");
				String orderTag = savedInstanceState.getString("orderTag");
				String timeTag = savedInstanceState.getString("timeTag");
				tv_sort.setText(orderTag);
				tv_time.setText(timeTag);
				pageNum = savedInstanceState.getInt("currentPage");
				maxPage = savedInstanceState.getInt("maxPage");
				ArrayList<FormCard> temp = savedInstanceState.getParcelableArrayList("formCards");
				formCardAds = savedInstanceState.getParcelableArrayList("formCardAds");
				// Both flags are forced true so the merge event posted next rebuilds the list at
				// once from the saved cards and leftover ads.
				isAdvertiseMentBack = true;
				isFormListBack = true;
				// With isFormList true, the saved cards count as page data: on page 1 they replace
				// formCards, and on a later page they are appended.
				eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(currentId, true, temp, 0));
			} else {
				getData();
			}
		} else if (formCards.isEmpty()) {
			getData();
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public String setFragmentName() {
		return currentFname;
	}

	private void getData() {
		getFromOnline();
	}

	private void getFromOnline() {
		Log.d("TAG", "getFromOnline--------------->" + currentFname);
		// Threads and ads are requested together; their responses arrive independently and meet in
		// the merge handler.
		getFormData();
		getAdlist();
	}

	private void getFormData() {
		Toast.makeText(parentActivity, "order" + orderBy, Toast.LENGTH_SHORT).show();
		eventBus.post(new GetThreadListEvent(currentFid));
	}

	private void getAdlist() {
		eventBus.post(new GetAdListEvent(currentFid));
	}

	private void showRemind() {
		listView.onRefreshComplete();
	}

	public void onEventAsync(GetThreadListEvent event) {
		// Runs on an EventBus background thread. Page and order go as JSON, encrypted into endata
		// beside apiname "bbs" and method "hot_thread_list", and the parsed reply is reposted with
		// the same tag.
		if (TextUtils.equals(event.tag, currentFid)) {
			final String tag = event.tag;
			final String apiname = "bbs";
			final String method = "hot_thread_list";
			Cs090Application.getInstance().getUser_2();
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("apiname", apiname);
			map.put("method", method);
			JSONObject obj = new JSONObject();
			try {
				obj.put("page", pageNum + "");
				obj.put("order", orderBy);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String c = obj.toString();
			String s = "";
			try {
				// If encryption throws, endata is sent as an empty string.
				s = CipherUtils.encrypt("KEY_HERE", c);
			} catch (Exception e) {
				e.printStackTrace();
			}
			map.put("endata", s);
			OkHttpUtils.post().url("https://api.app.example/").headers(BaseRequest.getRequestHeaders()).params(map).build().execute(new JsonResponseCallBack() {
				@Override
				public void onResponse(String response, int id) {
					super.onResponse(response, id);
					JsonResponse j = ParseBaseResponse.parseJsonResponse(response);
					eventBus.post(new ParseThreadListEvent(j, tag));
				}

				@Override
				public void onError(Call call, Exception e, int id) {
					super.onError(call, e, id);

					Toast.makeText(parentActivity, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
					// On failure only the refresh spinner stops; isFormListBack is not set here,
					// so the merge won't rebuild the list from this attempt.
					if (listView.isRefreshing()) {
						listView.onRefreshComplete();
					}
				}
			});
		}
	}

	// formlist返回在worker线程
	public void onEventAsync(ParseThreadListEvent event) {
		// Reads "list" into FormCards through Gson and "multi.maxpages" into maxPage. A missing or
		// empty list leaves tempCards null, which the merge treats as an empty page. maxpages must
		// parse as an integer, because only JSONException is caught.
		if (TextUtils.equals(event.tag, currentFid)) {
			JsonResponse result = event.json;
			String data = result.getData();
			Type c = new TypeToken<List<FormCard>>() {
			}.getType();
			List<FormCard> tempCards = null;
			JSONObject obj;
			try {
				obj = new JSONObject(data);
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					if (array.length() > 0) {
						tempCards = gson.fromJson(array.toString(), c);
					}
				}
				if (obj.has("multi")) {
					JSONObject jobj = obj.getJSONObject("multi");
					if (jobj != null) {
						multi = gson.fromJson(jobj.toString(), Multi.class);
						maxPage = Integer.valueOf(multi.getMaxpages());
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// The flag is set and the merge posted even after a JSONException, so the refresh
			// still finishes once a reply has arrived.
			isFormListBack = true;
			Log.i("TAG", "FormListBack---------->" + currentFname);
			eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, true, tempCards));
		}
	}

	public void onEventAsync(final GetAdListEvent event) {
		if (TextUtils.equals(currentFid, event.tag)) {
			// Ads are fetched only for page 1. For later pages the ad side is marked done at once,
			// so arriving threads alone can open the merge gate.
			if (pageNum != 1) {
				isAdvertiseMentBack = true;
				eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, false, null));
			} else {
				final String apiname = "main";
				final String method = "ad";
				User tempUser = Cs090Application.getInstance().getUser_2();
				JSONObject obj = new JSONObject();
				try {
					obj.put("adtype", "bbs_list");
					obj.put("fid", currentFid);
					// The token is added only for a logged-in user; otherwise the ad request goes
					// without it.
					if (tempUser == null) {
					} else
						obj.put("token", tempUser.getToken());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("apiname", apiname);
				map.put("method", method);
				String c = obj.toString();
				String s = "";
				try {
					s = CipherUtils.encrypt("KEY_HERE", c);
				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put("endata", s);

				OkHttpUtils.post().url("https://api.app.example/").headers(BaseRequest.getRequestHeaders()).params(map).build().execute(new JsonResponseCallBack() {
					@Override
					public void onResponse(String response, int id) {
						super.onResponse(response, id);
						JsonResponse j = ParseBaseResponse.parseJsonResponse(response);
						eventBus.post(new ParseAdList(j, event.tag));
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						super.onError(call, e, id);

						Toast.makeText(parentActivity, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
						// An ad failure still marks the ad side done and posts an empty merge, so
						// the threads can show without ads.
						isAdvertiseMentBack = true;
						eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, false, null));
					}
				});
			}
		}
	}

	public void onEventMainThread(ParseAdList event) {
		// Runs on the main thread. A state other than 200 counts as ads done with none. Otherwise
		// each "list" entry becomes a type-3 FormCard, copying only the keys present.
		if (TextUtils.equals(event.tag, currentFid)) {
			JsonResponse jsonResponse = event.data;
			int state = jsonResponse.getState();
			if (state != 200) {
				isAdvertiseMentBack = true;
				eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, false, null));
			} else {
				String data = jsonResponse.getData();
				JSONObject obj;
				try {
					obj = new JSONObject(data);
					if (obj.has("list")) {
						JSONArray array = obj.getJSONArray("list");
						int length = array.length();
						if (length > 0) {
							// Pending ads are replaced only when the new list has entries; an
							// empty or missing list keeps earlier leftovers.
							if (formCardAds == null) {
								formCardAds = new ArrayList<FormCard>(length);
							} else {
								formCardAds.clear();
							}

							for (int i = 0; i < length; i++) {
								JSONObject adObj = array.getJSONObject(i);
								FormCard formCardAd = new FormCard();
								if (adObj.has("position")) {
									formCardAd.setPosition(adObj.getString("position"));
								}

								if (adObj.has("module")) {
									formCardAd.setModule(adObj.getString("module"));
								}
								if (adObj.has("pic")) {
									formCardAd.setPic(adObj.getString("pic"));
								}
								if (adObj.has("url")) {
									formCardAd.setUrl(adObj.getString("url"));
								}
								if (adObj.has("height")) {
									formCardAd.setHeight(adObj.getString("height"));
								}
								if (adObj.has("width")) {
									formCardAd.setWidth(adObj.getString("width"));
								}
								if (adObj.has("jumptype")) {
									formCardAd.setJumptype(adObj.getString("jumptype"));
								}
								if (adObj.has("id")) {
									formCardAd.setId(adObj.getInt("id"));
								}
								formCardAd.setType(3);
								formCardAds.add(formCardAd);
							}
							// Sorted by FormCard's own ordering. The insertion loop in the merge
							// stops at the first ad that doesn't fit, so it depends on this order.
							Collections.sort(formCardAds);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				isAdvertiseMentBack = true;
				Log.i("TAG", "AdvertiseMentBack---------->" + currentFname);
				eventBus.post(new MergeAdvertiseMentsAndFormDatasEvent(event.tag, false, formCardAds));
			}

		}
	}

	public synchronized void onEventMainThread(MergeAdvertiseMentsAndFormDatasEvent event) {
		// Synchronized on the fragment. Thread events update formCards. Ad events carry a list
		// this handler doesn't read, because insertion uses the formCardAds field. The list is
		// rebuilt only when both flags are set.
		if (TextUtils.equals(event.tag, currentFid)) {
			if (event.isFormList) {
				List<FormCard> temp = event.formCards;
				// Empty page: on page 1 the list is cleared and the empty view shown. On any page,
				// load-more is turned off and the method returns before the flag check.
				if ((temp == null) || (temp.size() == 0)) {
					if (pageNum == 1) {
						formCards.clear();
						if (forumCardAdapter != null) {
							forumCardAdapter.notifyDataSetChanged();
						}
						setEmptyView(listView);
					}
					listView.onRefreshComplete();
					setRefreshMode(false);
					return;
				}

				// Page 1 replaces the list; later pages append to it.
				if (pageNum == 1) {
					formCards.clear();
					formCards.addAll(temp);
				} else {
					formCards.addAll(temp);
				}
			}
			if ((isAdvertiseMentBack && isFormListBack)) {
				listView.onRefreshComplete();
				// tempPos counts the ads inserted in this pass and shifts each later position past
				// them. Example: with 10 cards and ads at 2 and 5, the first goes to index 2 and
				// the second to 1+5=6. An ad at 12 would stop the loop and wait for a longer list.
				// Each position must parse as an integer.
				int tempPos = 0;
				// 按广告的position依次插入到帖子列表中，超出列表长度的留待下一页
				while ((formCardAds != null) && (formCardAds.size() > 0)) {
					FormCard adth = formCardAds.get(0);
					int adPos = Integer.valueOf(adth.getPosition());
					if (tempPos + adPos >= formCards.size()) {
						break;
					}
					formCards.add(tempPos + adPos, adth);
					formCardAds.remove(0);
					tempPos++;
				}

				// The adapter is created once from formCards itself; later merges hand it the same
				// list through setDatas.
				if (forumCardAdapter == null) {
					forumCardAdapter = new ForumCardAdapter(formCards, parentActivity);
					listView.setAdapter(forumCardAdapter);
				} else {
					forumCardAdapter.setDatas(formCards);
				}
				// Load-more stays on while pageNum < maxPage; for example, page 3 of 3 switches to
				// pull-down only.
				setRefreshMode(pageNum >= maxPage ? false : true);
			}
		}
	}

	/**
	 * When true, both directions use the two-way listener with separate labels. When false, the
	 * list allows pull-down only, with the single listener and a toast when the last row shows.
	 * Each call installs a fresh refresh listener in place of the previous one.
	 */
	private void setRefreshMode(boolean canLoadMore) {
		if (canLoadMore) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.getLoadingLayoutProxy().setTextTypeface(tf);
			listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
			listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");// 上拉可以加载更多
			listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
			listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");// 加载更多
			listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
			listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
			listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
			listView.setOnLastItemVisibleListener(null);
			setUpListenner2();
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
			setUpListenner1();
			listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					Toast.makeText(parentActivity, "没有了哦", Toast.LENGTH_SHORT).show();
				}
			});

		}

	}

	/**
	 * Pull-down stamps the update time, returns to page 1 and clears both flags to close the merge
	 * gate, then requests threads and ads.
	 */
	private void setUpListenner1() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				pageNum = 1;
				tv_time.setText("最后更新:" + lable);
				isAdvertiseMentBack = false;
				isFormListBack = false;
				getFromOnline();
			}
		});
	}

	private void setUpListenner2() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				pageNum = 1;
				tv_time.setText("最后更新:" + lable);
				isAdvertiseMentBack = false;
				isFormListBack = false;
				getFromOnline();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raises the page while pageNum <= maxPage; for example, page 2 of 3 loads page 3.
				// Both flags keep their earlier values, so each merge event from this load passes
				// the gate at once.
				if (pageNum <= maxPage) {
					++pageNum;
					getFromOnline();
				}
			}

		});
	}

	/**
	 * Carries the ad response from the network callback to the main-thread ad parser.
	 */
	private class ParseAdList {
		JsonResponse data;
		String tag;

		public ParseAdList(JsonResponse data, String tag) {
			this.data = data;
			this.tag = tag;
		}
	}

	/**
	 * Carries either a page of threads (isFormList true) or an ad result to the merge handler.
	 */
	private class MergeAdvertiseMentsAndFormDatasEvent {
		String tag;
		boolean isFormList;
		List<FormCard> formCards;
		int scrollY;

		public MergeAdvertiseMentsAndFormDatasEvent(String tag, boolean isFormList, List<FormCard> formCards) {
			this.tag = tag;
			this.isFormList = isFormList;
			this.formCards = formCards;
		}

		public MergeAdvertiseMentsAndFormDatasEvent(String tag, boolean isFormList, List<FormCard> formCards, int scrollY) {
			this.tag = tag;
			this.isFormList = isFormList;
			this.formCards = formCards;
			this.scrollY = scrollY;
		}
	}

	/**
	 * Asks for the ad list of the forum named by tag.
	 */
	private class GetAdListEvent {
		String tag;

		public GetAdListEvent(String currentFid) {
			tag = currentFid;
		}
	}

	/**
	 * Asks for the current page of threads for the forum named by tag.
	 */
	private class GetThreadListEvent {
		String tag;

		public GetThreadListEvent(String tag) {
			this.tag = tag;
		}
	}

	/**
	 * Carries the thread-list response to the background parser.
	 */
	private class ParseThreadListEvent {
		JsonResponse json;
		String tag;

		public ParseThreadListEvent(JsonResponse j, String tag) {
			json = j;
			this.tag = tag;
		}
	}
}
