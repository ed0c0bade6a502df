/*
 * Builds the discover screen: a header with avatar and scan buttons, an auto-turning ad banner, a
 * row of four top images, a middle grid of services ending in a "more" tile, and a bottom grid.
 * Loading starts with a banner request and a chained sequence in which each reply handled in
 * onSuccess triggers the next request through requestHandler: top, then middle, then bottom.
 * Parsed items build up in allIndexItem, and once three status flags are set a snapshot is posted
 * through EventBus and written to the database on a background thread. Other EventBus events carry
 * token updates and a database read, and a local broadcast swaps the avatar image. Pull-to-refresh
 * resets the flags and the item list, then repeats the whole sequence.
 */
package com.cs090.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner2;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.ConvenientHolderView;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.find.ManageFindActivity;
import com.cs090.android.activity.local_new.HomeFurnishActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.FindIndexItem;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.DeviceUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.CircleImageView2;
import com.cs090.android.zxing.CaptureActivity;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.yxp.permission.util.lib.PermissionInfo;
import com.yxp.permission.util.lib.PermissionUtil;
import com.yxp.permission.util.lib.callback.PermissionOriginResultCallBack;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 发现首页
public class FindFragment extends BaseFragment {
	/**
	 * Set in onAttach by a cast, so the host activity must be a MainActivity or the cast throws
	 * ClassCastException.
	 */
	private MainActivity mainActivity;
	private View view;
	private int screenWidth;
	private PullToRefreshScrollView pullToRefreshScrollView;

	private LinearLayout ll_fourad;
	/**
	 * After refreshMiddle this holds the middle items plus one synthetic "more" item at the end.
	 * parseJson declares a local list with the same name, which refreshMiddle then copies in here.
	 */
	private List<FindIndexItem> findMyFocusList;
	private LinearLayout middleContainer;
	private FrameLayout fl_vp;
	private ConvenientBanner2 vpImage;
	private LinearLayout bottomContainer;
	private List<FindIndexItem> modelTopAdvertisements;
	private List<FindIndexItem> modelBottomAdvertisements;
	private Gson gson;
	/**
	 * Sized for six, but initView fills only slots 0 to 3, and refreshTop reads only those four.
	 */
	private ImageView[] topImgs;
	private LayoutInflater layoutInflater;

	/**
	 * Gson needs this token to build a List<TopAd>, because a plain List.class loses the element
	 * type at runtime.
	 */
	private Type topAdtype;
	private CircleImageView2 avator;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver changeAvatorReceiver;

	/**
	 * These ids serve both as Handler message codes and as postRequest ids that come back as the
	 * id argument of onSuccess.
	 */
	private static final int REQUEST_TopData = 1;
	private static final int REQUEST_MiddleData = 2;
	private static final int REQUEST_BottomData = 3;
	private static final int REQUEST_GET_ADGALLERY = 4;

	/**
	 * All three must be true before the accumulated items are saved. requestHandler and onSuccess
	 * set them, and only onRefresh clears them.
	 */
	private boolean rediantuijianStatus = false;
	private boolean shenghuozhinanStatus = false;
	private boolean shenghuofuwuStatus = false;

	private EventBus eventbus = EventBus.getDefault();

	/**
	 * Gathers the parsed top, middle and bottom items for one save. Each parseJson branch appends
	 * to it, and onRefresh empties it.
	 */
	private List<FindIndexItem> allIndexItem;

	private DbUtils dbUtils;

	private MoudleHelper moudleHelper;

	private View redicon;

	/**
	 * Shares the value 2 with REQUEST_MiddleData, but it travels through startActivityForResult
	 * and onActivityResult, not through postRequest, so the two do not collide.
	 */
	public static final int REQUESTCODE_MANAGEMYAD = 2;

	/**
	 * parseGallery replaces this only when a reply has a non-empty list. The banner click reads it
	 * at click time, so positions refer to the latest list that was set.
	 */
	private ArrayList<TopAd> gallaryADs;

	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
	}

	@Override
	public String setFragmentName() {
		return "发现";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets the onEvent* methods below receive posts. onDestroy balances it
		// with unregister.
		eventbus.register(this);
		allIndexItem = new ArrayList<>();
		modelTopAdvertisements = new ArrayList<>();
		modelBottomAdvertisements = new ArrayList<>();
		findMyFocusList = new ArrayList<>();
		gson = new Gson();

		topImgs = new ImageView[6];
		layoutInflater = LayoutInflater.from(getActivity());
		screenWidth = ScreenUtil.GetScreenWidth(getActivity());
		// MoudleHelper takes a BaseActivity, so the host must also extend it.
		moudleHelper = new MoudleHelper((BaseActivity) getActivity());
		dbUtils = Cs090Application.getInstance().getDbUtils();
		gallaryADs = new ArrayList<TopAd>();
		topAdtype = new TypeToken<List<TopAd>>() {
		}.getType();

		// Registered in onCreate, not in onCreateView, so the receiver lives until onDestroy even
		// while the view is rebuilt.
		registerBroadCVastReceiver();
	}

	/**
	 * Asks for the discover_slide ads, adding the token when a user is logged in. The reply
	 * reaches onSuccess as REQUEST_GET_ADGALLERY and goes to parseGallery, separately from the
	 * top/middle/bottom chain.
	 */
	private void getAdGallery() {
		User user = Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
			if (user != null) {
				String token = user.getToken();
				obj.put("token", token);
			}
			obj.put("adtype", "discover_slide");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "ad", obj, REQUEST_GET_ADGALLERY);
	}

	/**
	 * Listens on the local broadcast action com.cs090.changeheadimg and passes its avatorUrl extra
	 * to updateUserHeadimg, so a new head image appears without a reload.
	 */
	private void registerBroadCVastReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cs090.changeheadimg");
		changeAvatorReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String url = intent.getStringExtra("avatorUrl");
				updateUserHeadimg(url);
			}
		};
		broadcastManager.registerReceiver(changeAvatorReceiver, intentFilter);
	}

	protected void updateUserHeadimg(String url) {
		LogUtil.i("发现——updateUserHeadimg", url);
		ImageLoader.setHeadImage(this, avator, url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_find, null);
		// initView must run first because every refresh method writes into views that initView
		// looks up.
		initView();
		getData();
		return view;
	}

	/**
	 * Converts dp to pixels with the display density. For example, 20 dp at density 3.0 gives 60
	 * px.
	 */
	private int dp2px(final float dpValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getActivity().getResources().getDisplayMetrics());
	}

	private void initView() {
		ll_fourad = (LinearLayout) view.findViewById(R.id.ll_fourad);
		int[] topImgIds = { R.id.img3, R.id.img4, R.id.img5, R.id.img6 };
		for (int i = 0, length = topImgIds.length; i < length; i++) {
			topImgs[i] = (ImageView) view.findViewById(topImgIds[i]);
		}
		middleContainer = (LinearLayout) view.findViewById(R.id.modelmiddle);
		bottomContainer = (LinearLayout) view.findViewById(R.id.modelbottom);
		pullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollView1);
		fl_vp = (FrameLayout) view.findViewById(R.id.fl_vp);
		int screenWith = ScreenUtil.GetScreenWidth(mainActivity);
		ViewGroup.LayoutParams flview = fl_vp.getLayoutParams();
		// Banner height is 33.8% of the screen width less 20 dp. For example, a 1080 px screen at
		// density 3.0 gives (1080 − 60) × 0.338 = 344.76, which truncates to 344 px.
		int height = (int) ((screenWith - dp2px(20)) * 0.338f);
		flview.height = height;

		fl_vp.setLayoutParams(flview);
		vpImage = (ConvenientBanner2) view.findViewById(R.id.imagepager);

		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		// Each top image gets half the width less 48 raw pixels, with height w / 35 × 16 using
		// integer division first. For a 1080 px screen, w = 516, 516 / 35 = 14, h = 224, not the
		// 235 that exact scaling would give.
		int w = (screenWith - 48) / 2;
		int h = (w / 35) * 16;
		for (int i = 0, length = topImgIds.length; i < length; i++) {
			topImgs[i].setLayoutParams(new LinearLayout.LayoutParams(w, h));
			topImgs[i].setScaleType(ImageView.ScaleType.FIT_XY);
		}
		pullToRefreshScrollView.getLoadingLayoutProxy().setTextTypeface(tf);
		// Only pull-down starts a refresh; the scroll view offers no pull-up loading in this mode.
		pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshScrollView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数 据...");
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载 中...");
		pullToRefreshScrollView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更 多数据");
		ImageView scan = (ImageView) view.findViewById(R.id.scan);
		RelativeLayout rel_header = (RelativeLayout) view.findViewById(R.id.rel_header);
		rel_header.setBackgroundColor(Color.parseColor("#ffffff"));
		avator = (CircleImageView2) view.findViewById(R.id.avator);
		// A guest sees a stock icon with a grey border. A logged-in user sees their face image
		// with a white border, and updateWhenUserLoginOrLogOut repeats the same choice.
		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			avator.setImageResource(R.mipmap.main_usercenter2);
			avator.setBorderColor(Color.parseColor("#666666"));
		} else {
			ImageLoader.setHeadImage(this, avator, user.getFace());
			avator.setBorderColor(Color.parseColor("#ffffff"));
		}

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("发现");
		int halfWidth = screenWidth / 2;
		int quarterWidth = screenWidth / 4;

		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// These flags and allIndexItem are reset before reloading, so the save condition
				// is met again only after the bottom reply in this round has been parsed.
				rediantuijianStatus = false;
				shenghuozhinanStatus = false;
				shenghuofuwuStatus = false;
				allIndexItem.clear();
				getFromOnline();
			}
		});
		redicon = view.findViewById(R.id.redtip);
		// The dot starts visible only when the showperred preference is true. Otherwise it keeps
		// the visibility set in the layout.
		boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
		if (canshow) {
			redicon.setVisibility(View.VISIBLE);
		}

		avator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click opens the login or personal screen and then clears both the dot and
				// the preference, so the dot stays hidden on later resumes.
				goTo();
				redicon.setVisibility(View.INVISIBLE);
				SharedprefUtil.saveBoolean(getActivity(), "showperred", false);
			}
		});
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToCapture();
			}
		});
	}

	/**
	 * Opens the scanner at once if the camera permission is already granted. Otherwise it asks,
	 * and starts the scanner only if the accepted list comes back non-empty, showing a toast in
	 * all other cases.
	 */
	private void goToCapture() {
		if (DeviceUtil.checkpermission(mainActivity, Manifest.permission.CAMERA)) {
			startActivity(new Intent(getActivity(), CaptureActivity.class));
		}else {
			// 请求相机权限
			PermissionUtil.getInstance().request(mainActivity, new String[]{Manifest.permission.CAMERA},
					new PermissionOriginResultCallBack() {
						@Override
						public void onResult(List<PermissionInfo> acceptList,
											 List<PermissionInfo> rationalList,
											 List<PermissionInfo> deniedList) {
							if (!acceptList.isEmpty()) {//同意
								startActivity(new Intent(mainActivity, CaptureActivity.class));
							} else {               //拒绝
								Toast.makeText(mainActivity, "请在应用权限管理中，打开相机 权限", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			avator.setImageResource(R.mipmap.main_usercenter2);
			avator.setBorderColor(Color.parseColor("#666666"));
		} else {
			// Adding the current time makes the URL different on each call, so the new face image
			// is fetched instead of the earlier one being reused.
			ImageLoader.setHeadImage(this, avator, user.getFace() + "&" + System.currentTimeMillis());
			avator.setBorderColor(Color.parseColor("#ffffff"));
		}
		// Puts the scroll view into its refreshing state after a login change so the screen
		// reloads for the new user.
		pullToRefreshScrollView.setRefreshing();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rechecked on every resume so a preference change made on another screen shows up when
		// returning here.
		boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
		if (canshow) {
			redicon.setVisibility(View.VISIBLE);
		} else {
			redicon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void getData() {
		// The first load goes straight to the network; the cached path starts from getFromLocal.
		getFromOnline();
	}

	private void goTo() {
		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			startActivity(new Intent(getActivity(), PersonalActivity.class));
		}
	}

	/**
	 * The database read runs on a background thread in onEventAsync(SelectFromDb), not on the
	 * caller's thread.
	 */
	private void getFromLocal() {
		eventbus.post(new SelectFromDb());
	}

	/**
	 * EventBus runs onEventAsync methods on a background thread. Cached data is used only if all
	 * three positions have at least one row; otherwise GetData asks for a network load. A
	 * DbException posts nothing, so no load follows.
	 */
	public void onEventAsync(SelectFromDb event) {
		try {
			List<FindIndexItem> top = dbUtils.findAll(Selector.from(FindIndexItem.class).where("layoutPositon", "=", FindIndexItem.Top));
			List<FindIndexItem> middle = dbUtils.findAll(Selector.from(FindIndexItem.class).where("layoutPositon", "=", FindIndexItem.Middle));
			List<FindIndexItem> bottom = dbUtils.findAll(Selector.from(FindIndexItem.class).where("layoutPositon", "=", FindIndexItem.Bottom));
			if (top != null && top.size() > 0 && middle != null && middle.size() > 0 && bottom != null && bottom.size() > 0) {
				eventbus.post(new ReturnAllData(top, middle, bottom));
			} else {
				eventbus.post(new GetData());
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * onEventMainThread runs on the main thread, which the network request needs.
	 */
	public void onEventMainThread(GetData event) {
		getFromOnline();
	}

	public void onEventMainThread(ReturnAllData event) {
		List<FindIndexItem> top = event.top;
		List<FindIndexItem> middle = event.middle;
		List<FindIndexItem> bottom = event.bottom;
		// Cached items are drawn first, then getFromOnline replaces them as each reply arrives.
		refreshTop(top);
		refreshMiddle(middle);
		refreshBottom(bottom);
		getFromOnline();
	}

	private void getFromOnline() {
		// The banner request goes out in parallel; only the REQUEST_TopData message starts the
		// chained sequence.
		getAdGallery();
		requestHandler.sendEmptyMessage(REQUEST_TopData);
	}

	// 依次请求上、中、下三块数据，底部数据返回后保存到数据库
	@SuppressWarnings({ "static-access", "deprecation" })
	private final Handler requestHandler = new Handler() {
		// The Handler is bound to the looper of the thread that built the fragment. Each message
		// sends one request and then checks whether a save should be posted.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int tag = msg.what;
			switch (tag) {
				case REQUEST_TopData:
					// The top and middle flags are set when their requests are sent. The bottom
					// flag is set in onSuccess once the bottom reply has been parsed, and the
					// save is posted there.
					rediantuijianStatus = true;
					getTopData();
					break;
				case REQUEST_MiddleData:
					shenghuofuwuStatus = true;
					getMiddleData();
					break;
				case REQUEST_BottomData:
					getBottomData();
					break;
			}
			// The flags are cleared only by the pull-to-refresh listener. Any later message
			// reaching this handler while all three are still true posts a copy of allIndexItem
			// to be saved again.
			if (rediantuijianStatus && shenghuozhinanStatus && shenghuofuwuStatus) {
				// This passes a copy of allIndexItem to a background subscriber, so later
				// clear() or addAll() calls on the main thread do not touch the saved list.
				eventbus.post(new SaveFindIndexItems(new ArrayList<FindIndexItem>(allIndexItem)));
			}
		}
	};

	/**
	 * Drives the chain: each section reply is parsed and then the next request is queued, even if
	 * the reply state was not 200, because parseJson only shows a toast on failure. The numbers 5,
	 * 9 and 7 choose the branch inside parseJson.
	 */
	@Override
	protected void onSuccess(com.cs090.android.entity.JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
			case REQUEST_TopData:
				parseJson(json, 5);
				requestHandler.sendEmptyMessage(REQUEST_MiddleData);
				break;
			case REQUEST_MiddleData:
				// parseJson tests only for 5 and 7, so 9, like any other value, falls into its
				// middle branch.
				parseJson(json, 9);
				requestHandler.sendEmptyMessage(REQUEST_BottomData);
				break;
			case REQUEST_BottomData:
				parseJson(json, 7);
				// On a normal round the top and middle flags were set when those requests were
				// sent, so parsing the bottom reply completes the set and the snapshot is saved
				// here.
				shenghuozhinanStatus = true;
				if (rediantuijianStatus && shenghuofuwuStatus) {
					eventbus.post(new SaveFindIndexItems(new ArrayList<FindIndexItem>(allIndexItem)));
				}
				break;
			case REQUEST_GET_ADGALLERY:
				// The banner reply touches neither the flags nor allIndexItem.
				parseGallery(json);
				break;
		}
	}

	/**
	 * Parses the data string without checking the reply state. A JSONException skips all remaining
	 * steps, including the token update and the banner setup.
	 */
	private void parseGallery(JsonResponse json) {
		String data = json.getData();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("list")) {
				JSONArray array = obj.getJSONArray("list");
				if (array.length()>0) {
					gallaryADs = gson.fromJson(array.toString(), topAdtype);
				}else {
					Log.d("parseGallery", "没有数据！！！");
				}
			}
			if (obj.has("token")) {
				String token = obj.getString("token");
				Log.i("TAG", "token received");
				// A reply that carries a new token triggers an update of the stored user on a
				// background thread.
				eventbus.post(new SaveUserEvent(token));
			}
			// An empty list leaves the previous gallaryADs in place, so the banner is set up again
			// with the old ads.
			if (gallaryADs != null && gallaryADs.size() != 0) {
				// The holder creator returns a new ConvenientHolderView for every page.
				vpImage.setPages(new CBViewHolderCreator<ConvenientHolderView>() {

					@Override
					public ConvenientHolderView createHolder() {
						return new ConvenientHolderView();
					}
				}, gallaryADs)
						.setPageIndicator(new int[]{R.drawable.normal_point, R.drawable.select_point});
				// Pages advance every 5000 ms.
				vpImage.startTurning(5000);
				vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageSelected(int position) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
				vpImage.setPageIndicatorAlign(ConvenientBanner2.PageIndicatorAlign.CENTER_HORIZONTAL);

				vpImage.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						TopAd topAd = gallaryADs.get(position);
						onAdClick(topAd);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs the ad id, then acts on jumptype: "1" parses the module JSON and either launches a
	 * WeChat mini program or starts the intent built by MoudleHelper; "2" opens the URL in
	 * AppWebView; any other value shows an upgrade toast. jumptype must not be null, or equals
	 * throws.
	 */
	private void onAdClick(TopAd topAd) {
		AdLogRequest.doAdLog(topAd.getId() + "");
		String jumptype = topAd.getJumptype();
		String moudleStr = topAd.getModule();
		String url = topAd.getUrl();
		if (jumptype.equals("1")) {
			try {
				Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
				String moudlekey = moudle.getModulekey();
				Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());

				// For the main_mini key, the map entries ghid and pages give the mini program id
				// and page path.
				if (moudlekey.equals("main_mini")) {
					//跳转微信小程序
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = (String) moudle.getMap().get("ghid"); // 填小程序原始id
					req.path = (String) moudle.getMap().get("pages");////拉起小程序页面的可带参路径，不填默认拉起小程序首页
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
					Cs090Application.wxapi.sendReq(req);
				} else {
					if (intent == null) {
						Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_SHORT).show();
					} else {
						startActivity(intent);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), R.string.can_not_intent, Toast.LENGTH_SHORT).show();
			}
		} else if (jumptype.equals("2")) {
			Intent intent = new Intent(getActivity(), AppWebView.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "当前版本上不支持，请升级到最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The top request sends no token, so every user gets the same recommend list.
	 */
	private void getTopData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("adtype", "recommend");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "ad", obj, REQUEST_TopData);
	}

	/**
	 * A guest sends an empty body, since the token is added only when a user is logged in.
	 */
	private void getMiddleData() {
		JSONObject obj = new JSONObject();
		User user = Cs090Application.getInstance().getUser_2();
		if (user != null) {
			try {
				String token = user.getToken();
				obj.put("token", token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		postRequest("main", "myad_list", obj, REQUEST_MiddleData);
	}

	/**
	 * Asks for the guide ads and adds the token when available. The reply may carry a new token,
	 * which parseJson saves.
	 */
	private void getBottomData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("adtype", "guide");
			User user = Cs090Application.getInstance().getUser_2();
			if (user!=null) {
				obj.put("token", user.getToken());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "ad", obj, REQUEST_BottomData);
	}

	/**
	 * Any reply to the three section requests ends the pull-to-refresh spinner. State 200 is
	 * parsed; other states show the reply message or a network error, except 300 and 301, which
	 * are silent. A reply with no list key gives an empty list: the top row is hidden, the middle
	 * shows only the "more" tile and the bottom grid loses its rows.
	 */
	protected synchronized void parseJson(com.cs090.android.entity.JsonResponse json, int adtype) {
		if (pullToRefreshScrollView.isRefreshing()) {
			pullToRefreshScrollView.onRefreshComplete();
		}
		int state = json.getState();
		if (state != 200) {
			String msg = json.getMsg();
			if (msg == null) {
				msg = getString(R.string.neterr);
			}
			if (state != 300 && state != 301) {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				if (adtype == 5) {// 上面4个广告
					String data = json.getData();
					JSONObject obj = new JSONObject(data);
					List<FindIndexItem> topAdvertisements = new ArrayList<>();
					if (obj.has("list")) {
						JSONArray array = obj.getJSONArray("list");
						// Each item is tagged with its section position, which
						// onEventAsync(SelectFromDb) later uses to query by layoutPositon.
						topAdvertisements = com.cs090.android.entity.FindIndexItem.toPoJos(array, FindIndexItem.Top);
					}
					refreshTop(topAdvertisements);
					allIndexItem.addAll(topAdvertisements);
				} else if (adtype == 7) {// 底部广告：
					String data = json.getData();
					JSONObject obj = new JSONObject(data);
					List<FindIndexItem> modelAdvertisements = new ArrayList<>();
					if (obj.has("list")) {
						JSONArray array = obj.getJSONArray("list");
						modelAdvertisements = FindIndexItem.toPoJos(array, FindIndexItem.Bottom);
					}
					if (obj.has("token")) {
						String token = obj.getString("token");
						eventbus.post(new SaveUserEvent(token));
					}
					refreshBottom(modelAdvertisements);
					allIndexItem.addAll(modelAdvertisements);
					for (int i = 0, length = allIndexItem.size(); i < length; i++) {
					}
				} else {// 中间service
					String data = json.getData();
					JSONObject obj = new JSONObject(data);
					// This local list shadows the field; refreshMiddle copies it into the field.
					List<FindIndexItem> findMyFocusList = new ArrayList<>();

					if (obj.has("list")) {
						JSONArray array = obj.getJSONArray("list");
						findMyFocusList = FindIndexItem.toPoJos(array, FindIndexItem.Middle);
					}
					refreshMiddle(findMyFocusList);
					allIndexItem.addAll(findMyFocusList);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the items into modelTopAdvertisements and binds only the first four to the image
	 * slots. For example, three items hide the whole row, while six items show the first four and
	 * ignore the rest.
	 */
	private void refreshTop(List<FindIndexItem> topAdvertisements) {
		if (modelTopAdvertisements.size() > 0) {
			modelTopAdvertisements.clear();
		}
		modelTopAdvertisements.addAll(topAdvertisements);
		int size = modelTopAdvertisements.size();
		if (topAdvertisements.size() < 4) {
			ll_fourad.setVisibility(View.GONE);
		} else {
			for (int i = 0; i < 4; i++) {
				FindIndexItem ad = topAdvertisements.get(i);
				String pic = ad.getPic();
				ImageLoader.setImage(getActivity(), topImgs[i], pic);
				topImgs[i].setOnClickListener(new TopMiddleBottomCickListenner(ad));
			}

		}
	}

	/**
	 * Rebuilds the middle grid with four cells per row, adding the "more" tile as the last item.
	 * Rows = ceil(size / 4); for example, six services plus the tile gives 7 items, so 2 rows,
	 * with cells 0 to 5 as services, 6 as the tile and 7 left blank. Service ids go into fIds for
	 * ManageFindActivity.
	 */
	private void refreshMiddle(List<FindIndexItem> findMyFocusList2) {
		if (findMyFocusList.size() > 0) {
			findMyFocusList.clear();
		}
		final ArrayList<String> fIds = new ArrayList<String>();
		findMyFocusList.addAll(findMyFocusList2);
		// 末尾的“更多服务”按钮
		FindIndexItem addBtn = new FindIndexItem();
		addBtn.setId("temp_add");
		addBtn.setHexcode("e659");
		addBtn.setTitle("更多服务");
		int childCount = middleContainer.getChildCount();
		if (childCount > 0) {
			// Keeps child 0 and removes the rows from any earlier call, so grids do not pile up.
			middleContainer.removeViews(1, childCount - 1);
		}

		findMyFocusList.add(addBtn);

		Typeface type = StrUtils.getIconTypeface(getActivity());

		int size = findMyFocusList.size();
		int line;
		int columSize = 4;
		if (size % columSize == 0) {
			line = size / columSize;
		} else {
			line = size / columSize + 1;
		}
		int[] itemLineIds = { R.id.sub1, R.id.sub2, R.id.sub3, R.id.sub4 };
		int[] itemImgIds = { R.id.img1, R.id.img2, R.id.img3, R.id.img4 };
		int[] itemIconIds = { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4 };
		int[] itemTitleIds = { R.id.title1, R.id.title2, R.id.title3, R.id.title4 };
		for (int i = 0; i < line; i++) {
			View childview = layoutInflater.inflate(R.layout.item_find_grid_form_middle, null);
			for (int j = 0; j < columSize; j++) {
				LinearLayout sub = (LinearLayout) childview.findViewById(itemLineIds[j]);
				ImageView img = (ImageView) childview.findViewById(itemImgIds[j]);
				TextView icon = (TextView) childview.findViewById(itemIconIds[j]);
				TextView title = (TextView) childview.findViewById(itemTitleIds[j]);
				int currentIndex = i * columSize + j;
				if (currentIndex < size - 1) {
					FindIndexItem f = findMyFocusList.get(currentIndex);
					String pic = f.getPic();
					String text = f.getTitle();
					String haxcode = f.getHexcode();
					String color = f.getColor();
					fIds.add(f.getId());
					// Items without a picture are drawn as an icon-font glyph from their hexcode.
					// A missing hexcode uses a fixed fallback glyph, relabels the item as removed
					// and sets jumptype "3", which the click listener does not handle.
					if (pic == null || TextUtils.isEmpty(pic)) {
						if (haxcode == null) {
							haxcode = "\\ue603";
							text = "模块已移除";
							f.setJumptype("3");
						} else {
							haxcode = "\\u" + haxcode;
						}
						icon.setText(StrUtils.unicodeToGB(haxcode));
						icon.setTypeface(type);
						icon.setVisibility(View.VISIBLE);
						img.setVisibility(View.GONE);
						// An empty color string keeps the text color from the layout; a null color
						// uses grey.
						if (color != null) {
							if (!color.equals("")) {
								icon.setTextColor(Color.parseColor(color));
							}
						} else {
							icon.setTextColor(Color.parseColor("#999999"));
						}

					} else {
						icon.setVisibility(View.GONE);
						ImageLoader.setImage(this, img, pic);
					}

					sub.setOnClickListener(new TopMiddleBottomCickListenner(f));
					title.setText(text);

				} else if (currentIndex == size - 1) {
					FindIndexItem f = findMyFocusList.get(currentIndex);
					String text = f.getTitle();
					icon.setVisibility(View.GONE);
					img.setVisibility(View.VISIBLE);
					img.setImageResource(R.mipmap.more_find);
					title.setText(text);
					sub.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							User user = Cs090Application.getInstance().getUser_2();
							// Guests are sent to login. Logged-in users open the manager with the
							// current ids, and an OK result is handled in onActivityResult.
							if (user == null) {
								Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(), ManageFindActivity.class);
								intent.putStringArrayListExtra("findIds", fIds);
								startActivityForResult(intent, REQUESTCODE_MANAGEMYAD);
							}
						}
					});
				} else {
					// INVISIBLE, not GONE, so blank cells still take up space and the last row
					// keeps its four columns.
					img.setVisibility(View.INVISIBLE);
					icon.setVisibility(View.INVISIBLE);
					title.setVisibility(View.INVISIBLE);
				}
			}
			middleContainer.addView(childview);
		}
		final View view = new View(mainActivity);

	}

	/**
	 * Works like refreshMiddle but without a "more" tile: every index below size is an ad, and a
	 * null color falls back to black. For example, five ads give 2 rows, with cells 5 to 7 hidden,
	 * and zero ads give no rows.
	 */
	private void refreshBottom(List<FindIndexItem> modelAdvertisements) {
		if (modelBottomAdvertisements.size() > 0) {
			modelBottomAdvertisements.clear();
		}
		modelBottomAdvertisements.addAll(modelAdvertisements);
		int size = modelBottomAdvertisements.size();
		int line;
		int columSize = 4;
		if (size % columSize == 0) {
			line = size / columSize;
		} else {
			line = size / columSize + 1;
		}
		int[] itemLineIds = { R.id.sub1, R.id.sub2, R.id.sub3, R.id.sub4 };
		int[] itemImgIds = { R.id.img1, R.id.img2, R.id.img3, R.id.img4 };
		int[] itemIconIds = { R.id.icon1, R.id.icon2, R.id.icon3, R.id.icon4 };
		int[] itemTitleIds = { R.id.title1, R.id.title2, R.id.title3, R.id.title4 };
		Typeface type = StrUtils.getIconTypeface(getActivity());
		int childCount = bottomContainer.getChildCount();
		if (childCount > 0) {
			bottomContainer.removeViews(1, childCount - 1);
		}
		for (int i = 0; i < line; i++) {
			View childview = layoutInflater.inflate(R.layout.item_find_grid_form_bottom, null);
			for (int j = 0; j < columSize; j++) {
				LinearLayout sub = (LinearLayout) childview.findViewById(itemLineIds[j]);
				ImageView img = (ImageView) childview.findViewById(itemImgIds[j]);
				TextView icon = (TextView) childview.findViewById(itemIconIds[j]);
				TextView title = (TextView) childview.findViewById(itemTitleIds[j]);
				int currentIndex = i * columSize + j;
				if (currentIndex < size) {
					FindIndexItem ad = modelBottomAdvertisements.get(currentIndex);
					String pic = ad.getPic();
					String text = ad.getTitle();
					String color = ad.getColor();
					String haxcode = ad.getHexcode();
					if (pic == null || TextUtils.isEmpty(pic)) {
						if (haxcode == null) {
							haxcode = "\\ue603";
							text = "模块已移除";
							ad.setJumptype("3");
						} else {
							haxcode = "\\u" + haxcode;
						}
						icon.setText(StrUtils.unicodeToGB(haxcode));
						icon.setTypeface(type);
						icon.setVisibility(View.VISIBLE);
						img.setVisibility(View.GONE);
						if (color != null) {
							if (!color.equals("")) {
								icon.setTextColor(Color.parseColor(color));
							}
						} else {
							icon.setTextColor(Color.parseColor("#000000"));
						}

					} else {
						icon.setVisibility(View.GONE);
						ImageLoader.setImage(this, img, pic);
					}

					sub.setOnClickListener(new TopMiddleBottomCickListenner(ad));
					title.setText(text);
				} else {
					// The whole cell is hidden here, including sub, so an empty slot cannot be
					// clicked.
					sub.setVisibility(View.INVISIBLE);
					img.setVisibility(View.INVISIBLE);
					icon.setVisibility(View.INVISIBLE);
					title.setVisibility(View.INVISIBLE);
				}
			}
			bottomContainer.addView(childview);
		}
		final View view = new View(mainActivity);

	}

	/**
	 * Can be called before onCreateView, when redicon is still null, and then does nothing.
	 */
	public void showRedIcon(boolean b) {
		if (redicon != null) {
			if (b) {
				redicon.setVisibility(View.VISIBLE);
			} else {
				redicon.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Runs on a background thread. The application copy is updated first; then, if a user object
	 * exists, all User rows are deleted and this user is saved, so at most one row remains. If
	 * save throws after deleteAll, the table has no user row.
	 */
	public void onEventAsync(SaveUserEvent event) {
		DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
		User user = Cs090Application.getInstance().getUser_2();
		Cs090Application.getInstance().updateUser(event.token);
		if (user != null) {
			user.setToken(event.token);
			try {
				dbUtils.deleteAll(User.class);
				dbUtils.save(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Carries a token from a reply to the background handler above.
	 */
	private class SaveUserEvent {
		String token;

		public SaveUserEvent(String token) {
			this.token = token;
		}
	}

	/**
	 * Carries one snapshot of allIndexItem to the background save.
	 */
	private class SaveFindIndexItems {
		List<FindIndexItem> items;

		public SaveFindIndexItems(List<FindIndexItem> items) {
			this.items = items;
		}
	}

	/**
	 * synchronized makes the saves posted in one round, from requestHandler and from onSuccess,
	 * run one after another instead of writing the same rows at the same time.
	 */
	public synchronized void onEventAsync(SaveFindIndexItems event) {
		List<FindIndexItem> items = event.items;
		try {
			dbUtils.saveOrUpdateAll(items);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shared by top, middle and bottom cells. Unlike onAdClick, a JSONException shows no toast and
	 * an unknown jumptype, such as the "3" set for removed modules, does nothing after the click
	 * is logged.
	 */
	private class TopMiddleBottomCickListenner implements View.OnClickListener {

		private FindIndexItem f;

		public TopMiddleBottomCickListenner(FindIndexItem f) {
			this.f = f;
		}

		@Override
		public void onClick(View v) {
			// An item titled 家居 always opens HomeFurnishActivity, without an ad log and without
			// looking at jumptype. getTitle must not return null, or equals throws.
			if (f.getTitle().equals("家居")) {
				Intent intent = new Intent(getActivity(), HomeFurnishActivity.class);
				startActivity(intent);
			} else {
				AdLogRequest.doAdLog(f.getId());
				String jumptype = f.getJumptype();
				if (jumptype.equals("1")) {
					String str = f.getModule();
					try {
						Moudle moudle = Moudle.toBean(new JSONObject(str));
						String moudlekey = moudle.getModulekey();
						Intent intent = moudleHelper.packingIntent(moudlekey, moudle.getMap());
						if (moudlekey.equals("main_mini")) {
							//跳转微信小程序
							WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
							req.userName = (String) moudle.getMap().get("ghid"); // 填小程序原始id
							req.path = (String) moudle.getMap().get("pages");////拉起小程序页面的可带参路径，不填默认拉起小程序首页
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
					String url = f.getUrl();
					Intent intent = new Intent(getActivity(), AppWebView.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}

		}

	}

	/**
	 * After the manager returns OK, only the middle list is requested again. Its reply still goes
	 * through onSuccess as REQUEST_MiddleData, which queues REQUEST_BottomData, so the bottom grid
	 * reloads too.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUESTCODE_MANAGEMYAD:
				if (resultCode == Activity.RESULT_OK) {
					pullToRefreshScrollView.setRefreshing();
					getMiddleData();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the EventBus registration and the broadcast registration made in onCreate.
		eventbus.unregister(this);
		broadcastManager.unregisterReceiver(changeAvatorReceiver);
	}

	/**
	 * Marker event with no data; its type alone routes it to the background database read.
	 */
	private class SelectFromDb {
	}

	/**
	 * Marker event that tells the main thread to fetch online when the cache is incomplete.
	 */
	private class GetData {
	}

	/**
	 * Carries the three cached lists from the background query to the main thread for drawing.
	 */
	private class ReturnAllData {
		List<FindIndexItem> top;
		List<FindIndexItem> middle;
		List<FindIndexItem> bottom;

		public ReturnAllData(List<FindIndexItem> top, List<FindIndexItem> middle, List<FindIndexItem> bottom) {
			super();
			this.top = top;
			this.middle = middle;
			this.bottom = bottom;
		}

	}

}
