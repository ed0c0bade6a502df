/*
 * Shows one forum's thread list with server ads mixed in. From it the user can follow or unfollow
 * the forum, post a thread, change the sort order, or switch to a sibling forum from a popup.
 * Network replies arrive in onSuccess, which posts wrapper events to EventBus; the onEventAsync
 * handlers parse JSON off the main thread and post StickCardList or ReturnResultToMain, which the
 * onEventMainThread handlers apply to the list, the popup data and the follow button. pageNum,
 * maxPage, orderBy, isTop and currentFid together describe the next thread_list request, and every
 * refresh path resets pageNum to 1 before calling getFromonLine. The progress dialog opened at
 * start closes only after the thread list, forum data and ad request have each set their finished
 * flag.
 */
package com.cs090.android.activity.forums;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ForumCardAdapter_New;
import com.cs090.android.activity.adapter.PopGridViewAdapter;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.dialog.DialogThreadMenu;
import com.cs090.android.entity.FormCard;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.listenner.OnPopListFormClick;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadListActivity extends BaseActivity {

	private ImageView btn_right;
	private TextView tv_title;
	private ForumCardAdapter_New forumCardAdapter;
	/**
	 * Cards shown by the list adapter, in display order: threads from every loaded page, with ads
	 * spliced in at their positions.
	 */
	private List<FormCard> formCards;
	private MoudleHelper moudleHelper;
	private String currentName;
	private String currentFid;
	/**
	 * Rows for the forum-switch popup, rebuilt by setCurrentForumsData: the parent forum with type
	 * 0, then type 1 rows holding up to three sub-forums each.
	 */
	private List<Forums> mDatas;
	private int pageNum;
	/**
	 * Last page number, read from the multi block of the reply; pull-up loading is offered while
	 * pageNum does not exceed it.
	 */
	private int maxPage;
	/**
	 * Sort key sent as orderby; it is left out of the request while isTop is set.
	 */
	private String orderBy;
	private String keyword;
	private Gson gson;
	private Multi multi;

	private DialogThreadMenu mDialogThreadMenu;
	private PullToRefreshListView listView;
	// 下拉刷新的字体
	private Typeface tf;
	// 侧边栏
	private ListView poplistview;
	private PopupWindow popForms;
	/**
	 * Child forums keyed by parent forum fid, built from the all array by FormHelper.dealData.
	 */
	private HashMap<String, List<Forums>> viewMaps;
	// 跳转到页面的名字
	private String pageName;
	// =================我的关注========================
	private Map<String, String> myFocusMap; // 我的关注
	private TextView guanzhu;
	private PopGridViewAdapter mpopGridViewAdapter;

	private LinearLayout fatie;
	/**
	 * Request ids passed to postRequest and matched in onSuccess and onFail; 404 is used
	 * separately as the login request code.
	 */
	private static final int REQUEST_GETFORMDATA = 2;
	private static final int REQUEST_GETADDATA = 3;
	private static final int REQUEST_GETTHREADLIST = 1;
	private static final int REQUEST_ADDFOCUES = 4;
	/**
	 * Ads parsed from the last ad reply, sorted by position and waiting to be spliced into
	 * formCards; each entry is removed once inserted. Guarded by the activity's monitor because it
	 * is filled on an EventBus background thread and drained on the main thread.
	 */
	private List<FormCard> formCardAds;
	private Typeface iconfont;

	/**
	 * Handler message codes: refresh the follow button text, show the progress dialog, and try to
	 * dismiss it.
	 */
	private static final int ISFOCUESED = 100;
	private static final int SHOWDIALOG = 101;
	private static final int DISMISSDIALOG = 102;
	private EventBus eventBus = EventBus.getDefault();
	/**
	 * When set, the thread request asks for pinned threads with istop instead of an orderby value.
	 */
	private boolean isTop;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case ISFOCUESED:
					judgeIsfocues();
					break;
				case SHOWDIALOG:
					showProgressDialog();
					break;
				case DISMISSDIALOG:
					// The dialog stays up until all three loads have reported; each one sends
					// DISMISSDIALOG when it finishes, so whichever arrives last closes it.
					if (isGetFourmsListFinished && isGetFourmsFinished
							&& isGetAdsFinished) {
						dissMissProgressDialog();
					}
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Completion flags for the thread list, forum data and ad request; this class only ever sets
	 * them to true after initialization.
	 */
	private boolean isGetFourmsListFinished = false;
	private boolean isGetFourmsFinished = false;
	private boolean isGetAdsFinished = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_threadlist);
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		eventBus.register(this);
		formCards = new ArrayList<FormCard>();
		mDatas = new ArrayList<Forums>();
		orderBy = "lastpost";
		keyword = "";
		pageNum = 1;
		moudleHelper = new MoudleHelper(this);
		myFocusMap = new HashMap<String, String>();
		// gson is still null here, so it is taken from the application instance and used for
		// parsing the thread list and page info.
		if (gson == null) {
			gson = Cs090Application.getInstance().getGson();
		}
		iconfont = Typeface.createFromAsset(getAssets(), "fonts/iconfont.ttf");
		initView();

		// initData needs the views from initView, since it sets the title and configures listView.
		initData();
		if (!NetWorkUtil.isNetworkConnected(this)) {
			setNetErrView(listView);
		}

	}

	/**
	 * Sets the follow button text from whether currentFid is in myFocusMap, then marks the forum
	 * data step done so the dialog can close.
	 */
	protected void judgeIsfocues() {
		if (myFocusMap.containsKey(currentFid)) {
			guanzhu.setText("取消关注");
		} else {
			guanzhu.setText("关注");
		}
		isGetFourmsFinished = true;
		handler.sendEmptyMessage(DISMISSDIALOG);
	}

	private void initView() {
		StrUtils.getIconTypeface(this);
		tv_title = (TextView) findViewById(R.id.title);
		btn_right = (ImageView) findViewById(R.id.menu);
		ImageView back = (ImageView) findViewById(R.id.back);
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		fatie = (LinearLayout) findViewById(R.id.fatie);

		// Arrow icon, sized to 20dp, placed on the right of the title, which opens the forum popup
		// when tapped.
		Drawable drawable = getResources().getDrawable(R.mipmap.downluntan);
		int hw = ScreenUtil.dip2px(this, 20);
		drawable.setBounds(0, 0, hw, hw);
		tv_title.setCompoundDrawables(null, null, drawable, null);

		guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addFocus();
			}
		});

		fatie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pubThread();
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMenuDialog();
			}
		});
		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopForms();

			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isResultOk is set after a follow change was saved, so the caller learns that the
				// followed forums changed.
				if (isResultOk) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is reduced by one to index formCards, so list row 1 opens card 0.
				FormCard formCard = formCards.get(position - 1);
				int type = formCard.getType();
				// 0 为帖子，1 为广告
				if (type == 0) {
					String url = formCard.getUrl();
					String tid2 = formCard.getTid();
					String author = formCard.getAuthor();
					String fid = formCard.getFid();
					String tname = formCard.getSubject();
					// The author field is passed under the authorid key.
					Intent intent = new Intent(ThreadListActivity.this,
							FormDetailViewpageActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("tid", tid2);
					intent.putExtra("fid", fid);
					intent.putExtra("authorid", author);
					intent.putExtra("title", tname);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Posting needs a logged-in user. Without one, a toast is shown and the login screen opens
	 * with request code 404 after 100 ms, and a successful login reloads forum data in
	 * onActivityResult.
	 */
	protected void pubThread() {
		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			Toast.makeText(this, "请先登录。", Toast.LENGTH_SHORT).show();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(ThreadListActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 404);
				}
			}, 100);

		} else {
			Intent intent = new Intent(this, PostThreadActivity.class);
			intent.putExtra("fname", currentName);
			intent.putExtra("fid", currentFid);
			intent.putExtra("action", "newthread");
			startActivity(intent);

		}

	}

	/**
	 * Reads the target forum either from a category-tagged intent, whose REQUESTPARAMS string is
	 * turned into a map with fid and name, or from plain extras. A jsonStr extra is parsed
	 * directly instead of requesting forum data again; with no extras at all, the fid and name
	 * fall back to placeholder text. The thread list is requested in every case.
	 */
	private void initData() {
		handler.sendEmptyMessage(SHOWDIALOG);
		// 获取跳转到页面的数据
		Intent i = getIntent();
		if (i.hasCategory(MoudleHelper.GOTOCATEGORY)) {
			if (i.hasCategory(MoudleHelper.REQUESTPARAMS)) {
				String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if (map.containsKey("fid")) {
					currentFid = map.get("fid");
				}
				if (map.containsKey("name")) {
					currentName = map.get("name");
				}
			}
			getFourms();
		} else {
			Bundle b = i.getExtras();
			if (b != null) {
				currentName = b.getString("forum_name");
				currentFid = b.getString("forum_fid");

				if (b.containsKey("jsonStr")) {
					eventBus.post(new ParseForumsJsonStr(b
							.getString("jsonStr")));
				} else {
					getFourms();
				}
			} else {
				currentName = "-----";
				currentFid = "-----";
			}
		}
		pageName = currentName;
		tv_title.setText(currentName);
		// setUpListenner1 installs pull-down refresh; setRefreshMode later swaps it once a page
		// reply tells whether more pages exist.
		getThreadList();
		setUpListenner1();
	}

	/**
	 * Requests the forum tree and the user's followed forums; the token is added only when a user
	 * is logged in, and the reply is handled as REQUEST_GETFORMDATA.
	 */
	private void getFourms() {
		User user = Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		if (user != null) {
			try {
				obj.put("token", user.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		postRequest("bbs", "forums", obj, REQUEST_GETFORMDATA);
	}

	/**
	 * Puts the list in pull-down-only mode with its labels, shows the refreshing state, and
	 * fetches page pageNum only when the network is connected.
	 */
	private void getThreadList() {
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setTextTypeface(tf);
		listView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在加载中...");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
		listView.setRefreshing();
		getFromLocal();

		if (NetWorkUtil.isNetworkConnected(this)) {
			getFromonLine();
		}
	}

	private void getFromLocal() {
	}

	/**
	 * Toggles currentFid in myFocusMap and sends the whole resulting set of fids to myforums_save,
	 * so the server receives the full followed list rather than a single change. Example: with
	 * {1,5} followed, toggling 5 sends [1]. The button text is flipped in onSuccess once the save
	 * succeeds.
	 */
	protected void addFocus() {

		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(ThreadListActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 404);
				}
			}, 100);

		} else {
			handler.sendEmptyMessage(SHOWDIALOG);
			JSONObject obj = new JSONObject();
			JSONArray array = new JSONArray();

			if (myFocusMap.containsKey(currentFid)) {
				myFocusMap.remove(currentFid);
			} else {
				myFocusMap.put(currentFid, currentName);
			}
			for (String key : myFocusMap.keySet()) {
				array.put(key);
			}
			try {
				obj.put("fids", array);
				obj.put("token", user.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postRequest("bbs", "myforums_save", obj, REQUEST_ADDFOCUES);
		}

	}

	/**
	 * Builds the thread_list request for currentFid, keyword and pageNum; only the first page also
	 * asks for ads, so ads are fetched again on each refresh.
	 */
	private void getFromonLine() {
		if (pageNum == 1) {
			getAdList();
		}
		String apiname = "bbs";
		String method = "thread_list";
		User tempUser = Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			obj.put("fid", currentFid);
			obj.put("words", keyword);
			// The page number is sent as a string.
			obj.put("page", "" + pageNum);
			if (isTop) {
				obj.put("istop", "1");
			} else {
				obj.put("orderby", orderBy);
			}

			if (tempUser != null) {
				obj.put("token", tempUser.getToken());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest(apiname, method, obj, REQUEST_GETTHREADLIST);
	}

	/**
	 * Requests list ads for the current forum. isGetAdsFinished is set from postRequest's return
	 * value rather than from the ad reply.
	 */
	private void getAdList() {
		User tempUser = Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
			obj.put("adtype", "bbs_list");
			obj.put("fid", currentFid);
			if (tempUser != null) {
				obj.put("token", tempUser.getToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean b = postRequest("main", "ad", obj, REQUEST_GETADDATA);
		if (b) {
			isGetAdsFinished = true;
		}
	}

	/**
	 * Runs on an EventBus background thread. Each element of list is an array of ad items that
	 * share one card: showtype, position and title come from the first item, while module, pic,
	 * url, jumptype and id are gathered from every item in order. A card with showtype 2 is kept
	 * only with exactly two pictures, and one with showtype 3 only with exactly three; other
	 * showtypes are kept as they are.
	 */
	public void onEventAsync(ParseAdList event) {
		JsonResponse jsonResponse = event.json;
		int state = jsonResponse.getState();
		if (state == 200) {
			String data = jsonResponse.getData();
			try {
				JSONObject obj = new JSONObject(data);
				if (obj.has("list")) {
					JSONArray array = obj.getJSONArray("list");
					int length = array.length();
					if (length > 0) {
						// Rebuilding formCardAds under the activity lock keeps the main thread's
						// insert loop from reading a half-built list.
						synchronized (ThreadListActivity.this) {
						if (formCardAds == null) {
							formCardAds = new ArrayList<FormCard>(length);
						} else {
							formCardAds.clear();
						}
						JSONArray logArray = new JSONArray();
						for (int i = 0; i < length; i++) {
							JSONArray aditemarray = array.getJSONArray(i);
							FormCard formCardAd = new FormCard();
							int itemsize = aditemarray.length();
							JSONObject itemfirstobj = aditemarray
									.getJSONObject(0);
							if (itemfirstobj.has("showtype")) {
								formCardAd.setShowtype(itemfirstobj
										.getInt("showtype"));
							}
							if (itemfirstobj.has("position")) {
								formCardAd.setPosition(itemfirstobj
										.getString("position"));
							}

							String[] modules = new String[itemsize];
							String[] pics = new String[itemsize];
							String[] urls = new String[itemsize];
							String[] jumptypes = new String[itemsize];
							String[] ids = new String[itemsize];
							for (int j = 0; j < itemsize; j++) {
								modules[j] = aditemarray.getJSONObject(j)
										.getString("module");
								pics[j] = aditemarray.getJSONObject(j)
										.getString("pic");
								urls[j] = aditemarray.getJSONObject(j)
										.getString("url");
								jumptypes[j] = aditemarray.getJSONObject(j)
										.getString("jumptype");
								ids[j] = aditemarray.getJSONObject(j)
										.getString("id");
							}
							formCardAd.setModules(modules);
							formCardAd.setPics(pics);
							formCardAd.setUrls(urls);
							formCardAd.setJumptypes(jumptypes);
							formCardAd.setIds(ids);

							if (itemfirstobj.has("title")) {
								formCardAd.setTitle(itemfirstobj
										.getString("title"));
							}
							// Type 1 marks the card as an ad, so the item click handler ignores
							// it.
							formCardAd.setType(1);
							if (formCardAd.getShowtype() == 2) {
								if (formCardAd.getPics().length == 2) {
									formCardAds.add(formCardAd);
								}
							} else if (formCardAd.getShowtype() == 3) {
								if (formCardAd.getPics().length == 3) {
									formCardAds.add(formCardAd);
								}
							} else {
								formCardAds.add(formCardAd);
							}
						}

						// Sorting compares position as a number, as the insert loop later parses
						// the same value with Integer.valueOf.
						Collections.sort(formCardAds, new Comparator<FormCard>() {

							@Override
							public int compare(FormCard s1, FormCard s2) {
								return Integer.valueOf(s1.getPosition()).compareTo(
										Integer.valueOf(s2.getPosition()));
							}
						});
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on a background thread. temp stays null when list is absent or empty, which the
	 * main-thread handler treats as an empty page. Page info is re-read on the first page or when
	 * none is held yet, and maxPage follows its maxpages string.
	 */
	public void onEventAsync(ParseThreadListEvent event) {
		JsonResponse result = event.j;
		String data = result.getData();
		Type c = new TypeToken<List<FormCard>>() {
		}.getType();
		List<FormCard> temp = null;
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				if (array.length() > 0) {
					temp = gson.fromJson(array.toString(), c);
				}
			}
			if (obj.has("multi")) {
				JSONObject jobj = obj.getJSONObject("multi");
				if (jobj != null) {
					if (multi == null || pageNum == 1) {
						multi = gson.fromJson(jobj.toString(), Multi.class);
					}
					maxPage = Integer.valueOf(multi.getMaxpages());
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Posted even after a JSON error, so the refresh indicator and the dialog flag are still
		// updated on the main thread.
		eventBus.post(new StickCardList(temp));

	}

	/**
	 * Carries parsed thread cards from the background parser to the main thread.
	 */
	private class StickCardList {

		List<FormCard> cards;

		public StickCardList(List<FormCard> cards) {
			super();
			this.cards = cards;
		}

	}

	/**
	 * Applies a parsed page on the main thread: page 1 replaces formCards and resets
	 * insertCompensation, while later pages append. An empty first page clears the list and shows
	 * the empty view; an empty later page changes nothing.
	 */
	public void onEventMainThread(StickCardList event) {

		isGetFourmsListFinished = true;
		handler.sendEmptyMessage(DISMISSDIALOG);
		if (listView.isRefreshing()) {
			listView.onRefreshComplete();
		}
		
		List<FormCard> temp = event.cards;
		if (temp != null && temp.size() != 0) {
			if (pageNum == 1) {
				insertCompensation = 0;
				formCards.clear();
				formCards.addAll(temp);
			} else {
				formCards.addAll(temp);
			}
			
			synchronized (ThreadListActivity.this) {
			// Splices waiting ads in ascending position. Each target index is the ad's position
			// plus the number of ads already inserted, so positions count threads only. Example
			// with 20 threads and ads at 3 and 8: the first goes to index 3, the second to 1+8=9.
			// An ad whose index would be at or past the end stays queued for a later page.
			while (formCardAds != null && formCardAds.size() > 0) {
				FormCard adth = formCardAds.get(0);
				int adPos = Integer.valueOf(adth.getPosition());
				if(insertCompensation+adPos>=formCards.size()){
					break;
				}
				formCards.add(insertCompensation+adPos, adth);
				formCardAds.remove(0);
				insertCompensation++;
			}
			}

			// The adapter is created once around formCards; later pages notify it that the list
			// changed.
			if (forumCardAdapter == null) {

				forumCardAdapter = new ForumCardAdapter_New(formCards, this);
				listView.setAdapter(forumCardAdapter);
			} else {
				forumCardAdapter.notifyDataSetChanged();
				forumCardAdapter.setDatas(formCards);
			}
			// Load-more stays enabled while pageNum is at most maxPage, and pull-up advances the
			// page only under that same test.
			setRefreshMode(pageNum > maxPage ? false : true);
		} else {
			if (pageNum == 1) {
				insertCompensation = 0;
				formCards.clear();
				if (forumCardAdapter != null) {
					forumCardAdapter.notifyDataSetChanged();
				}
				setEmptyView(listView);
			}
		}
	}
	
	// 已插入的广告数量，用于修正后续广告的插入位置
	private int insertCompensation = 0;

	@Override
	protected void onFail(JsonResponse json, int id) {
		super.onFail(json, id);
		switch (id) {
		case REQUEST_GETTHREADLIST:

			break;
		case REQUEST_ADDFOCUES:
			dissMissProgressDialog();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_GETTHREADLIST:
			// With no followed forums known, the button is set to follow directly; otherwise
			// judgeIsfocues checks currentFid through the handler.
			if (myFocusMap.size() > 0) {
				Message message = new Message();
				message.what = ISFOCUESED;
				handler.sendMessage(message);
			} else {
				guanzhu.setText("关注");
			}

			eventBus.post(new ParseThreadListEvent(json));
			break;
		case REQUEST_GETFORMDATA:
			eventBus.post(new ParseResponse(json));
			break;
		case REQUEST_GETADDATA:
			eventBus.post(new ParseAdList(json));
			break;
		// The save succeeded, so the button text is flipped to match the toggle already made in
		// myFocusMap by addFocus.
		case REQUEST_ADDFOCUES:
			Toast.makeText(ThreadListActivity.this, "保存成功", Toast.LENGTH_SHORT)
					.show();
			setResult(RESULT_OK);
			if (guanzhu.getText().toString().equals("取消关注")) {
				guanzhu.setText("关注");
			} else {
				guanzhu.setText("取消关注");
			}
			isResultOk = true;
			dissMissProgressDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Set after a successful follow save and read by the back button to return RESULT_OK.
	 */
	private boolean isResultOk = false;

	@Override
	protected void reload() {
		super.reload();
		if (NetWorkUtil.isNetworkConnected(this)) {
			pageNum = 1;
			getFromonLine();
		}
	}

	/**
	 * Background handler for the forum reply. A non-200 state becomes a failure result whose
	 * message falls back to the neterr string when null or empty; a 200 reply's data is passed on
	 * for parsing.
	 */
	public void onEventAsync(ParseResponse event) {
		JsonResponse jsonResponse = event.json;
		int state = jsonResponse.getState();
		if (state != 200) {
			boolean status = false;
			String msg = jsonResponse.getMsg();// 没有加载到数据
			if (msg == null) {
				msg = getString(R.string.neterr);
			} else if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.neterr);
			}
			eventBus.post(new ReturnResultToMain(status, msg));
		} else {
			String jsonStr = jsonResponse.getData();
			eventBus.post(new ParseForumsJsonStr(jsonStr));

		}
	}

	/**
	 * Parses forum data on a background thread. The all array becomes viewMaps only while mDatas
	 * is empty, and each entry of my is added to myFocusMap as fid to name. A JSON error reports
	 * failure with the neterr message; in both cases a ReturnResultToMain is posted.
	 */
	public void onEventAsync(ParseForumsJsonStr event) {
		boolean status = true;
		String msg = "";
		Type t = new TypeToken<List<Forums>>() {
		}.getType();
		// A new Gson is used here rather than the shared field.
		Gson gson = new Gson();
		try {
			JSONObject obj = new JSONObject(event.jsonStr);
			if (obj.has("all")) {
				if (mDatas.size() == 0) {
					new ArrayList<Forums>();
					viewMaps = FormHelper.dealData(obj.getJSONArray("all").toString());
				}
			}
			if (obj.has("my")) {

				JSONArray fobjs = obj.getJSONArray("my");
				if (fobjs.length() > 0) {
					List<Forums> tempmy = gson
							.fromJson(fobjs.toString(), t);
					for (int i = 0; i < tempmy.size(); i++) {
						Forums my = tempmy.get(i);
						String fid = my.getFid();
						String title = my.getName();
						myFocusMap.put(fid, title);
					}
				}

			}

		} catch (JSONException e) {
			status = false;
			msg = getString(R.string.neterr);
			e.printStackTrace();
		}
		eventBus.post(new ReturnResultToMain(status, msg));
	}

	/**
	 * These wrapper classes give each reply its own event type, so EventBus routes it to the
	 * matching onEvent method.
	 */
	private class ParseAdList {
		JsonResponse json;

		public ParseAdList(JsonResponse json) {
			this.json = json;
		}
	}

	private class ParseResponse {
		JsonResponse json;

		public ParseResponse(JsonResponse json) {
			this.json = json;
		}
	}

	private class ParseThreadListEvent {
		JsonResponse j;

		public ParseThreadListEvent(JsonResponse j) {
			this.j = j;
		}
	}

	private class ReturnResultToMain {
		boolean status;
		String msg;

		public ReturnResultToMain(boolean status, String msg) {
			this.status = status;
			this.msg = msg;
		}
	}

	private class ParseForumsJsonStr {
		String jsonStr;

		public ParseForumsJsonStr(String jsonStr) {
			this.jsonStr = jsonStr;
		}
	}

	/**
	 * On success, the popup rows are rebuilt and judgeIsfocues runs through the handler, which
	 * also marks the forum step finished; on failure, the step is marked finished directly.
	 */
	public void onEventMainThread(ReturnResultToMain event) {
		boolean status = event.status;
		if (status) {
			setCurrentForumsData();
			Message message = new Message();
			message.what = ISFOCUESED;
			handler.sendMessage(message);
		} else {
			isGetFourmsFinished = true;
			handler.sendEmptyMessage(DISMISSDIALOG);
		}
	}

	/**
	 * Rebuilds mDatas as the parent forum row followed by rows of three siblings. Example: seven
	 * child forums give 7/3+1 = 3 rows, holding items 0–2, 3–5 and 6.
	 */
	private void setCurrentForumsData() {
		if (mDatas.size() > 0) {
			mDatas.clear();
		}
		Forums root = getFup();
		if (root == null) {
			return;
		}
		root.setType(0);
		// The popup list is grouped under the current forum's parent; getFup returns null when
		// currentFid is not in viewMaps, and the forum data is then left empty.
		List<Forums> sublist = viewMaps.get(root.getFid());
		mDatas.add(root);
		int eachLineSize = 3;
		int subListSize = sublist.size();
		int sizeLine = 0;
		if (subListSize % eachLineSize == 0) {
			sizeLine = subListSize / eachLineSize;
		} else {
			sizeLine = subListSize / eachLineSize + 1;
		}
		for (int j = 0; j < sizeLine; j++) {
			Forums sub = new Forums();
			sub.setFid(root.getFid());
			sub.setName(root.getName());
			sub.setType(1);
			if (j == sizeLine - 1) {
				sub.setSub(sublist.subList(j * eachLineSize, subListSize));
			} else {
				sub.setSub(sublist.subList(j * eachLineSize, (j + 1)
						* eachLineSize));
			}
			mDatas.add(sub);
		}

	}

	/**
	 * Finds currentFid among all child lists of viewMaps and returns a new Forums holding that
	 * entry's parent fid and parent name, or null when no entry matches. The first match ends the
	 * search.
	 */
	private Forums getFup() {
		Forums fs = null;
		List<Forums> allforums = new ArrayList<Forums>();
		for (String key : viewMaps.keySet()) {
			allforums.addAll(viewMaps.get(key));
		}
		int size = allforums.size();

		for (int i = 0; i < size; i++) {
			Forums f = allforums.get(i);
			String tempfid = f.getFid();
			if (tempfid.equals(currentFid)) {
				String fupId = f.getFup();
				String fupname = f.getFupname();
				fs = new Forums();
				fs.setFid(fupId);
				fs.setName(fupname);
				Log.e("TAG", "======已找到当前板块=====" + fupId + fupname);
				break;
			}
		}

		return fs;
	}

	private void showRemind() {

	}

	/**
	 * The popup and its adapter are built on first use, and only once forum rows exist; until
	 * then, tapping the title does nothing.
	 */
	private void showPopForms() {
		if (popForms == null && mDatas.size() > 0) {
			View view = getLayoutInflater().inflate(
					R.layout.popupwindow_forums_choose, null);
			popForms = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popForms.setAnimationStyle(R.style.popwin_anim_style);
			popForms.setBackgroundDrawable(new BitmapDrawable());
			popForms.setOutsideTouchable(true);
			popForms.setFocusable(true);
			poplistview = (ListView) view.findViewById(R.id.poplist);
			initPopData();
		}
		if (mDatas.size() > 0) {
			popForms.showAsDropDown(tv_title);
		}
	}

	private void initPopData() {
		// The adapter is bound once to mDatas, and row clicks go to onPopListFormClick.
		if (mpopGridViewAdapter == null && mDatas != null && mDatas.size() > 0) {
			mpopGridViewAdapter = new PopGridViewAdapter(this, mDatas);
			poplistview.setAdapter(mpopGridViewAdapter);
			poplistview.setSelector(new BitmapDrawable());
			mpopGridViewAdapter.setOnPopListFormClick(onPopListFormClick);
		}
	}

	/**
	 * Switching forums resets the sort key and page, then reloads page 1 for the chosen fid and
	 * closes the popup.
	 */
	private OnPopListFormClick onPopListFormClick = new OnPopListFormClick() {

		@Override
		public void onFormClik(String fid, String name) {
			currentName = name;
			tv_title.setText(currentName);
			currentFid = fid;
			orderBy = "lastpost";
			pageNum = 1;
			listView.setRefreshing();
			reload(); // the served PullToRefresh 2.1.1 does not call the refresh listener from setRefreshing
			popForms.dismiss();
		}
	};

	/**
	 * The menu dialog is created once and reused; its item index is handled by refreshByOrder.
	 */
	private void showMenuDialog() {
		if (mDialogThreadMenu == null) {
			mDialogThreadMenu = new DialogThreadMenu(this);
			mDialogThreadMenu.init();
			mDialogThreadMenu
					.setiOnMenuClick(new DialogThreadMenu.IOnMenuClick() {

						@Override
						public void onMenuClick(int index) {
							refreshByOrder(index);
						}

					});
			mDialogThreadMenu
					.setOnDialogDismiss(new DialogThreadMenu.OnDialogDismiss() {

						@Override
						public void onDismiss() {

						}
					});
		}
		mDialogThreadMenu.show();
	}

	/**
	 * Index 0 sorts by last post, 1 by creation date, 2 asks for pinned threads (the empty order
	 * is not sent while isTop is set), and 3 opens search for the current forum.
	 */
	private void refreshByOrder(int index) {
		mDialogThreadMenu.dismiss();
		String order = "";
		switch (index) {
		case 0:
			order = "lastpost";
			isTop = false;
			refreshThreadList(order);
			break;
		case 1:
			order = "dateline";
			isTop = false;
			refreshThreadList(order);
			break;
		case 2:
			isTop = true;
			refreshThreadList(order);
			break;
		case 3:
			Intent i = new Intent(this, ThreadSearchActivity.class);
			i.putExtra("fid", currentFid);
			startActivity(i);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the dialog and reloads page 1 with the new order.
	 */
	private void refreshThreadList(String order) {
		orderBy = order;
		handler.sendEmptyMessage(SHOWDIALOG);
		reload();
	}

	/**
	 * With more pages, the list allows both pulls and uses the two-way listener. Otherwise only
	 * pull-down remains, the single listener is restored, and reaching the last item shows a
	 * no-more toast.
	 */
	private void setRefreshMode(boolean canLoadMore) {
		if (canLoadMore) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.getLoadingLayoutProxy().setTextTypeface(tf);
			listView.getLoadingLayoutProxy().setLoadingDrawable(
					getResources().getDrawable(R.drawable.arrow));
			listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
			listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"正在加载中...");
			listView.getLoadingLayoutProxy(false, true).setReleaseLabel(
					"松开立即加载更多数据");
			listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
			listView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
					"正在加载中...");
			listView.getLoadingLayoutProxy(true, false).setReleaseLabel(
					"松开立即刷新");
			setUpListenner2();
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			listView.getLoadingLayoutProxy().setLoadingDrawable(
					getResources().getDrawable(R.drawable.arrow));
			setUpListenner1();
			listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

				@Override
				public void onLastItemVisible() {
					Toast.makeText(ThreadListActivity.this, "没有了哦",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Pull-down listener for single-direction mode: stamps the update time, clears keyword and
	 * reloads page 1.
	 */
	private void setUpListenner1() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最近更新: " + lable);
				pageNum = 1;
				keyword = "";
				getFromonLine();
			}
		});
	}

	/**
	 * Two-way listener: pull-down behaves as in setUpListenner1, and pull-up requests the next
	 * page while pageNum is at most maxPage.
	 */
	private void setUpListenner2() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最近更新: " + lable);
				pageNum = 1;
				keyword = "";
				getFromonLine();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (pageNum <= maxPage) {
					pageNum++;
					getFromonLine();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from delivering events to the destroyed activity.
		eventBus.unregister(this);
	}

	/**
	 * Page tag for the StatService start and end calls; pageName is assigned in initData.
	 */
	public String setActivtyTag() {
		return "帖子列表界面:" + pageName;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, setActivtyTag());
		Log.e("sssss", "onResume");

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, setActivtyTag());
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// A successful login started by pubThread or addFocus reloads forum data, including the
		// followed forums, under the progress dialog.
		if (arg0 == 404 && arg1 == RESULT_OK) {
			handler.sendEmptyMessage(SHOWDIALOG);
			getFourms();
		}
	}

}
