/*
 * Builds a home screen from a banner carousel, a rotating line of search hints, a horizontal strip
 * of recommended keywords and a two-page ViewPager of scrollable list fragments, all inside a
 * ScrollableLayout wrapped by a pull-to-refresh frame. Starting a pull-to-refresh records the
 * visible page in currentIndex, re-issues the three ad requests and refreshes that page's list.
 * Every network reply arrives in onSuccess, which routes it by request id to a parser that fills
 * the matching view. The spinner is ended by a REFRESHCOMPLETE message to the handler, but only if
 * that message carries the page that is current. Token and ad persistence is passed through
 * EventBus events to background handlers.
 */
package com.cs090.android.activity.gq.newgq;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.ConvenientHolderView;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.newgqadapter.GeneralAdapter;
import com.cs090.android.activity.gq.newgqf.GqqgFragmentFav;
import com.cs090.android.activity.gq.newgqf.GqzsFragmentFav;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.TopAd;
import com.cs090.android.entity.User;
import com.cs090.android.event.TabDoubleClickEvent;
import com.cs090.android.fragment.BaseFragment;
import com.cs090.android.fragment.child.vpfragment.CopyOfNewestActivityFragment;
import com.cs090.android.fragment.child.vpfragment.CopyOfTodayHotFragment;
import com.cs090.android.activity.adapter.MyFragmentPagerAdapter;
import com.cs090.android.fragment.child.vpfragment.ScrollAbleFragment;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.FileUtils;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.NoticeView;
import com.cs090.android.view.ScrollableHelper;
import com.cs090.android.view.ScrollableLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GqhomeFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Registered in onCreate and unregistered in onDestroy; EventBus finds the onEventAsync and
	 * onEventMainThread methods below by their names, and runs the async ones off the main thread.
	 */
	private EventBus eventBus = EventBus.getDefault();
	private GqHomeActivity parentActivity;
	private FrameLayout fl_main;
	/**
	 * Gson needs the full generic type List<TopAd> to deserialize the "list" arrays, so it is
	 * captured once in onCreate and shared by all three parsers.
	 */
	private Type topAdtype;
	private Gson gson;
	private BroadcastReceiver changeAvatorReceiver;
	private LocalBroadcastManager broadcastManager;
	private View view;
	/**
	 * Replaced only when a gallery reply has a non-empty list, so an empty or missing list keeps
	 * the previous ads; banner clicks index into whatever list is here at click time.
	 */
	private ArrayList<TopAd> gallaryADs;
	private ConvenientBanner vpImage;
	/**
	 * Request ids passed to postRequest and matched in onSuccess and onFail; other requests use
	 * the literal ids 111, 123, 998 and 999.
	 */
	private static final int REQUEST_GET_NOTICE_DATA = 1;
	private static final int REQUEST_GET_ADGALLERY = 4;
	private static final int REQUEST_GET_ADBANNAR = 5;
	private MoudleHelper moudleHelper;
	private RecyclerView recycrecom;
	private LinearLayout ll_alltype;
	private LinearLayout ll_search;
	private NoticeView noticeView;
	private ArrayList<TopAd> searchlists;
	private ArrayList<TopAd> remenlists;
	private ArrayList<String> notices;
	FrameLayout fl_topad;
	/**
	 * What codes for the handler; REFRESHCOMPLETE expects the finished page index in arg1.
	 */
	public final static int REFRESHCOMPLETE = 200;
	public final static int STARTREFRESH = 201;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Index of the visible ViewPager page, written by onPageSelected and again when a refresh
	 * begins, and read by the handler and scrollToTop.
	 */
	private int currentIndex;
	/**
	 * Assigned only when a refresh begins on page 1, because initFragmets fills a local of the
	 * same name; doubleClick_2 needs it set before it runs.
	 */
	private GqzsFragmentFav indexRecommendFragmentFav;
	private GqqgFragmentFav localFragment;
	private ScrollableLayout mScrollLayout;
	private GeneralAdapter generalAdapter;
	private float alpha;
	CardView fbgq,mygq;
	FrameLayout fm_gqpv;
	ImageView img_closegqpv,img_gqvp;
	TextView tv_gqpv;
	/**
	 * REFRESHCOMPLETE ends the refresh, 600 ms later, only for the current page; STARTREFRESH
	 * starts one from code; 203 shows the two cards and 202 hides them.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case REFRESHCOMPLETE:
					int index = msg.arg1;
					// A completion from a page the user has already left is ignored, so it cannot
					// end the spinner of the page now shown.
					if (index == currentIndex) {
						// The delay keeps the spinner up for at least times ms, and the
						// isRefreshing check skips refreshComplete when the frame is no longer
						// refreshing.
						mPtrFrame.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mPtrFrame.isRefreshing()) {
									mPtrFrame.refreshComplete();
								}
							}
						}, times);
						// Runs at once, not after the delay.
						parentActivity.disms();
					}
					break;
				case STARTREFRESH:
					mPtrFrame.autoRefresh();
					break;
				case 203:
					mygq.setVisibility(View.VISIBLE);
					fbgq.setVisibility(View.VISIBLE);
					break;
				case 202:
					mygq.setVisibility(View.GONE);
					fbgq.setVisibility(View.GONE);
					break;
				}
			}
		}
	};
	private Typeface type;
	private List<String> titles;
	private MagicIndicator magicIndicator;
	private ViewPager viewPager;
	private ArrayList<ScrollAbleFragment> fragments = new ArrayList<ScrollAbleFragment>();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a GqHomeActivity, or this cast throws ClassCastException.
		parentActivity = (GqHomeActivity) activity;
	}
	/**
	 * Delay in milliseconds before a finished refresh is closed.
	 */
	int times = 600;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus.register(this);
		type = StrUtils.getIconTypeface(parentActivity);
		moudleHelper = new MoudleHelper(parentActivity);
		gson = Cs090Application.getInstance().getGson();
		// The empty anonymous subclass is what lets TypeToken keep the generic argument, which
		// erasure would otherwise drop.
		topAdtype = new TypeToken<List<TopAd>>() {
		}.getType();
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		gallaryADs = new ArrayList<TopAd>();

	}

	@Override
	public String setFragmentName() {
		return "供求首页";
	}
	/**
	 * 双击时回到顶部并刷新推荐列表
	 */
	private long[] mHits = new long[2];

	private void doubleClick_2() {
		// 左移后在最后一位记录本次点击时间，两次点击间隔小于500毫秒即视为双击
		System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
		mHits[mHits.length - 1] = SystemClock.uptimeMillis();
		// Example: clicks at uptime 10000 and 10300 leave mHits as {10000, 10300}; 300 < 500, so
		// it counts as a double click. On the first click mHits[0] is still 0, so the gap is large
		// and nothing happens.
		if (mHits[mHits.length - 1] - mHits[0] < 500) {
			// The outer layout goes back to the top at once, and the list refresh and scroll run
			// on a new thread.
			mScrollLayout.scrollTo(0, 0);
			new Thread(new Runnable() {
				@Override
				public void run() {
					indexRecommendFragmentFav.refreshListview();
					indexRecommendFragmentFav.getScrollableView().scrollTo(0, 0);
				}

			}).start();

		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so root layout params from the XML are not applied against
		// a container.
		view = inflater.inflate(R.layout.fragment_gqhome, null);

		fm_gqpv=(FrameLayout)view.findViewById(R.id.fm_gqpv);
		img_closegqpv=(ImageView)view.findViewById(R.id.img_closegqpv);
		img_closegqpv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button only hides the visitor panel; it comes back only if a later
				// config reply shows it.
				fm_gqpv.setVisibility(View.GONE);
			}
		});
		img_gqvp=(ImageView)view.findViewById(R.id.img_gqpv);
		Glide.with(getActivity()).load(R.drawable.gqvp).into(img_gqvp);
		tv_gqpv=(TextView)view.findViewById(R.id.gqvp);
		
		viewPager = (ViewPager)view. findViewById(R.id.viewpager);
		mygq=(CardView)view.findViewById(R.id.mygq);
		fbgq=(CardView)view.findViewById(R.id.fbgq);
		mygq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user opens their own list; otherwise login opens with a comfrom
				// extra naming where the user came from.
				if (Cs090Application.getInstance().getUser_2()!=null) {
					startActivity(new Intent(getActivity(),MyGqActivity.class));
				}else {
					startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("comfrom","mygq"));
				}
			}
		});
		fbgq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same login check as above; logged-out users reach login with a different comfrom
				// value.
				if (Cs090Application.getInstance().getUser_2()!=null) {
				startActivity(new Intent(getActivity(),GQpostActivity.class));}else {
					startActivity(new Intent(getActivity(),LoginActivity.class).putExtra("comfrom","mygqpost"));

				}
			}
		});
		fl_main = (FrameLayout)view. findViewById(R.id.fl_main);
		ll_alltype = (LinearLayout) view.findViewById(R.id.ll_alltype);
		ll_alltype.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity()
						.startActivity(new Intent(getActivity(), GQalltypeActivity.class));
			}
		});
		ll_search = (LinearLayout)view. findViewById(R.id.ll_search);
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),GqSearchActivity.class));
			}
		});
		recycrecom = (RecyclerView)view. findViewById(R.id.recycrecom);
		noticeView = (NoticeView) view.findViewById(R.id.notice_view);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycrecom.setLayoutManager(linearLayoutManager);
		mScrollLayout = (ScrollableLayout)view. findViewById(R.id.scrollableLayout);
		mScrollLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			}
		});
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {
			@Override
			public void onScroll(int currentY, int maxY) {
				// Fraction of the header scrolled away, e.g. currentY 150 of maxY 300 gives 0.5
				// and i = 127.
				alpha=(float)currentY/(float)maxY;
				int i=(int)(255*alpha);
			}
		});
		// Reply 999 is written into tv_gqpv as the visit count text.
		postRequest("gq2","indexViewStatistic",999);
		JSONObject jsonObject=new JSONObject();
		// Reply 998 decides whether the visitor panel fm_gqpv is shown.
		postRequest("gq2","getConfig",998);
		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.rl_head);
		magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
		vpImage = (ConvenientBanner) view.findViewById(R.id.imagepager);
		int screenWith = ScreenUtil.GetScreenWidth(parentActivity);
		ViewGroup.LayoutParams viewpagerLayoutParam = vpImage.getLayoutParams();
		// Banner height is 12/35 of the screen width less 24 dp. Example: 1080 px at density 3
		// gives (1080 − 72) × 12 / 35 = 12096 / 35, truncated to 345 px; multiplying before
		// dividing keeps integer division from losing the value.
		int height = (screenWith-ScreenUtil.dip2px(getActivity(),24)) * 12 / 35;
		viewpagerLayoutParam.height = height;
		vpImage.setLayoutParams(viewpagerLayoutParam);
		viewPager.setFocusable(false);

		// Order matters: titles and fragments must exist before initViewPager hands both to the
		// pager adapter, and before the navigator below reads titles.
		initTitles();
		initFragmets();
		initViewPager();
		CommonNavigator commonNavigator = new CommonNavigator(getActivity());

		commonNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return titles == null ? 0 : titles.size();
			}

			@Override
			public IPagerTitleView getTitleView(Context context, final int index) {
				ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);

				colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#555555"));
				colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#66CC99"));
				colorTransitionPagerTitleView.setGravity(Gravity.CENTER);
				// Title index matches fragment index: 0 is the GqqgFragmentFav page and 1 the
				// GqzsFragmentFav page, as added in initFragmets.
				colorTransitionPagerTitleView.setText(titles.get(index));
				colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						viewPager.setCurrentItem(index);
					}
				});

				return colorTransitionPagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
				indicator.setColors(Color.parseColor("#66CC99"));
				return indicator;
			}

		});
		magicIndicator.setNavigator(commonNavigator);
		// Binding makes the indicator follow pager scrolls and selections, while the title click
		// listener above drives the pager the other way.
		ViewPagerHelper.bind(magicIndicator, viewPager);

		mPtrFrame = (PtrClassicFrameLayout) view. findViewById(R.id.rotate_header_web_view_frame);
		// Keys the header's last-update time to this fragment.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

				// Pull-to-refresh may start only when mScrollLayout allows it, so a pull does not
				// fight the layout's own scrolling.
				return mScrollLayout.canPtr();
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// The three ad requests are sent only from here, so the banner, hints and
				// recommendations load only once a refresh runs, whether pulled or started through
				// STARTREFRESH.
				currentIndex = viewPager.getCurrentItem();
				ScrollAbleFragment f = fragments.get(currentIndex);
				getsearch();
				getAdGallery();
				getremen();
				// Page 1 holds the GqzsFragmentFav and page 0 the GqqgFragmentFav, per the add
				// order in initFragmets; this is also where indexRecommendFragmentFav is set.
				if (currentIndex == 1) {
					indexRecommendFragmentFav = (GqzsFragmentFav) f;
					indexRecommendFragmentFav.refreshListview();
				} else if (currentIndex == 0) {
					localFragment = (GqqgFragmentFav) f;
					localFragment.refreshListview();
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Adds the user's token only when logged in; the reply comes back as REQUEST_GET_ADGALLERY and
	 * goes to parseGallery.
	 */
	private void getAdGallery() {
		User user = Cs090Application.getInstance().getUser_2();
		JSONObject obj = new JSONObject();
		try {
			if (user != null) {
				obj.put("token", user.getToken());
			}
			obj.put("adtype","56");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "ad", obj, REQUEST_GET_ADGALLERY);
	}

	//热门推荐
	private void getremen() {
		// Reply comes back with id 111 and goes to parseRemen.
		JSONObject obj = new JSONObject();
		try {
			obj.put("adtype","55");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "ad", obj, 111);

	}
	//搜索
	private void getsearch() {
		// Reply comes back with id 123 and goes to parsesearch.
		JSONObject obj = new JSONObject();
		try {
			obj.put("adtype","54");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("main", "ad", obj, 123);

	}
	private void initTitles() {
		titles = new ArrayList<>();
			titles.add("我要转手");
			titles.add("我要求购");
	}

	/**
	 * Add order fixes page indices, which onRefreshBegin and the titles rely on; the
	 * GqzsFragmentFav goes into a local, not the field.
	 */
	private void initFragmets() {
		GqzsFragmentFav indexRecommendFragmentFav = new GqzsFragmentFav();
		localFragment = new GqqgFragmentFav();
		fragments.add(localFragment);
		fragments.add(indexRecommendFragmentFav);
	
	}

	private void initViewPager() {
		FragmentManager fragmentManager = getFragmentManager();
		MyFragmentPagerAdapter mIndexFragmentPagerAdapter = new MyFragmentPagerAdapter(fragmentManager,
				fragments,
				titles);
		viewPager.setAdapter(mIndexFragmentPagerAdapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so switching pages does
		// not rebuild their lists.
		viewPager.setOffscreenPageLimit(2);
		// Points the scrollable layout at page 0 to match setCurrentItem(0) below, before any page
		// change has fired.
		mScrollLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				// Switching the container lets the ScrollableLayout follow the list of the page
				// now shown.
				mScrollLayout.getHelper().setCurrentScrollableContainer((ScrollableHelper.ScrollableContainer) fragments.get(position));
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setCurrentItem(0);

	}


	/* 保存顶部广告数据 */
	public void refresh(List<TopAd> newAds) {
		// Null or empty input posts nothing; otherwise saving happens in onEventAsync off the main
		// thread.
		if (newAds == null || newAds.size() == 0) {
			return;
		}
		int pageSize = newAds.size();
		eventBus.post(new SaveTopAdEvent(newAds));
	}

	
	public void onEventAsync(SaveTopAdEvent event) {
		// Each ad is copied into a new TopAd whose id is its position in the list, so save slots
		// are keyed by index.
		List<TopAd> tempads = event.newAds;
	
			DbUtils db = Cs090Application.getInstance().getDbUtils();
			for (int i = 0; i < tempads.size(); i++) {
				TopAd ad = new TopAd();
				TopAd adver = tempads.get(i);
				ad.setId(i);
				ad.setJumptype(adver.getJumptype());
				ad.setModule(adver.getModule());
				ad.setPic(adver.getPic());
				ad.setUrl(adver.getUrl());
				String url = adver.getPic();
				// Name is "topad_" plus the last path segment of pic with its final four
				// characters cut off, e.g. ".../ad/banner7.jpg" gives "topad_banner7"; pic must be
				// non-null and long enough, or substring throws.
				String imgName = "topad_"
						+ url.substring(url.lastIndexOf("/") + 1,
								url.length() - 4);
				Bitmap bmp = null;
				if (bmp != null) {
					String path = FileUtils.saveBitmap(bmp, imgName);
					ad.setStorepath("file://" + path);
					ad.setFilename(imgName + ".jpg");
					try {
						db.saveOrUpdate(ad);
						LogUtil.d("SaveTopAdEvent", "图片保存成功");
					} catch (DbException e) {
						LogUtil.d("SaveTopAdEvent", "图片保存失败");
						e.printStackTrace();
					}
				} else {
					LogUtil.d("SaveTopAdEvent", "图片下载失败");
				}
			}
		
		
	}

	


	@Override
	protected void onSuccess(JsonResponse json, int id) {
		// The base class sees every reply first, then the id picks the view to update.
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_GET_NOTICE_DATA:
			break;
		case REQUEST_GET_ADGALLERY:
			parseGallery(json);
			break;
		case 111:
			parseRemen(json);
			break;
		case 123://搜索
			parsesearch(json);
			break;
			case 999:
				// The raw data string is shown under a label, with no parsing.
				tv_gqpv.setText("今日到访\n"+json.getData());

				break;
			case 998:
			try {
				// The panel is only ever shown here, and only when the switch value is the string
				// "1"; if the key is missing, getString throws and the panel is left unchanged.
				JSONObject jsonObject=new JSONObject(json.getData());
				if (jsonObject.getString("indexStatisticSwitch").equals("1")){
					fm_gqpv.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_GET_ADBANNAR:
			break;
		}
	}


	// 解析搜索广告数据
	private void parsesearch(JsonResponse json) {
		// Both lists are rebuilt on each call, so earlier hints are not kept in searchlists or
		// notices.
		String data = json.getData();
	searchlists=new ArrayList<TopAd>();
		notices = new ArrayList<String>();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("list")){
				JSONArray array = obj.getJSONArray("list");
				if (array.length() > 0) {
					searchlists = gson.fromJson(array.toString(), topAdtype);
					// Each ad's title becomes one line of the rotating notice view, in list order.
					for (int i=0;i<searchlists.size();i++){
						notices.add(searchlists.get(i).getTitle());
					}
					noticeView.startFlipping();
					noticeView.addNotice(null,notices);
				} else {
					Log.d("parseGallery", "没有数据！！！");
				}
				// The listener is set whenever "list" is present, even when empty; tapping a hint
				// opens search with that hint text as keyWord.
				noticeView.setOnNoticeClickListener(new NoticeView.OnNoticeClickListener() {
					@Override
					public void onNotieClick(int position, String notice) {
						startActivity(new Intent(getActivity(),GqSearchActivity.class).putExtra("keyWord",notice));

					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}
//解析热门推荐
	private void parseRemen(JsonResponse json) {
		// Each non-empty reply builds a new GeneralAdapter over the new list, replacing the
		// earlier one.
		String data = json.getData();
		remenlists=new ArrayList<TopAd>();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("list")){
				JSONArray array = obj.getJSONArray("list");
				if (array.length() > 0) {
					remenlists = gson.fromJson(array.toString(), topAdtype);
					generalAdapter=new GeneralAdapter(getActivity(),remenlists);
					recycrecom.setAdapter(generalAdapter);
					generalAdapter.setOnItemClickListener(new GeneralAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position, String s) {
							// The string the adapter hands back is sent as the "keyword" extra to
							// the results screen.
							Intent i = new Intent(getActivity(),SearchresultGqActivity.class);
							i.putExtra("keyword", s);
							startActivity(i);
						}
					});
				} else {
					Log.d("parseGallery", "没有数据！！！");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	// 解析顶部广告数据
	private void parseGallery(JsonResponse json) {
		// Reads the ad list, forwards any token, then rebuilds the carousel; a reply with no ads
		// and no earlier ads stops after the token step.
		String data = json.getData();
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("list")){
				JSONArray array = obj.getJSONArray("list");
				if (array.length() > 0) {
					gallaryADs = gson.fromJson(array.toString(), topAdtype);
				} else {
					Log.d("parseGallery", "没有数据！！！");
				}
			}

			if (obj.has("token")) {
				String token = obj.getString("token");
				Log.i("TAG", "token received");
				// The token is saved in onEventAsync(SaveUserEvent), away from the main thread.
				eventBus.post(new SaveUserEvent(token));
			}
			if (gallaryADs == null || gallaryADs.size() == 0) {
				return;
			}
			vpImage.setPages(new CBViewHolderCreator<ConvenientHolderView>() {
				@Override
				public ConvenientHolderView createHolder() {
					// A new holder instance is returned for every page.
					return new ConvenientHolderView();
				}
			}, gallaryADs)
			.setPageIndicator(new int[]{R.drawable.normal_point,R.drawable.select_point});
			// Pages advance every 5000 ms.
			vpImage.startTurning(5000);
			vpImage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {

				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			vpImage.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
			vpImage
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							// position indexes gallaryADs as it is at click time.
							TopAd topAd = gallaryADs.get(position);
							onAdClick(topAd);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Logs the ad id first, then routes by jumptype: "1" opens a module, "2" opens url in
	 * AppWebView, and any other value shows a toast asking for an upgrade; jumptype must be
	 * non-null.
	 */
	private void onAdClick(TopAd topAd) {
		AdLogRequest.doAdLog(topAd.getId()+"");
		String jumptype = topAd.getJumptype();
		String moudleStr = topAd.getModule();
		String url = topAd.getUrl();
		if (jumptype.equals("1")) {
			// 跳转到模块 获取模块的信息 跳转到具体的模块
			try {
				Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
				String moudlekey = moudle.getModulekey();
				// Module key "main_mini" launches a WeChat mini program from the module map's ghid
				// and pages; any other key is turned into an Intent by moudleHelper.
				if (moudlekey.equals("main_mini")) {
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
					req.userName = (String) moudle.getMap().get("ghid");
					req.path = (String) moudle.getMap().get("pages");
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
					Cs090Application.wxapi.sendReq(req);
				}else {
					Intent intent = moudleHelper.packingIntent(moudlekey,
							moudle.getMap());
					// packingIntent returns null for keys it cannot map, and the user gets a toast
					// instead.
					if (intent == null) {
						Toast.makeText(getActivity(),
								R.string.can_not_intent,
								Toast.LENGTH_SHORT).show();
					} else {
						startActivity(intent);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Module JSON that fails to parse shows the same toast as an unmappable module.
				Toast.makeText(getActivity(),
						R.string.can_not_intent,
						Toast.LENGTH_SHORT).show();
			}
		} else if (jumptype.equals("2")) {
			// 打开网页
			Intent intent = new Intent(getActivity(), AppWebView.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), "当前版本上不支持，请升级到最新版本",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onFail(JsonResponse json, int id) {
		// Only the gallery and banner ids reach the base class's failure handling; failures for
		// 111, 123, 998 and 999 match no case and are dropped.
		switch (id) {
		case REQUEST_GET_NOTICE_DATA:
			break;
		case REQUEST_GET_ADGALLERY:
			super.onFail(json, id);
			break;
		case REQUEST_GET_ADBANNAR:
			super.onFail(json, id);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Mirrors the register in onCreate.
		eventBus.unregister(this);
		broadcastManager.unregisterReceiver(changeAvatorReceiver);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean firstShow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
	}

	/**
	 * The MainThread suffix makes EventBus deliver this on the UI thread, which the list scrolling
	 * needs.
	 */
	public void onEventMainThread(TabDoubleClickEvent event) {
		scrollToTop();
	}
	private void scrollToTop() {
		// Only the two CopyOf branches set childListView; on any other page type the method ends
		// without scrolling.
		ScrollAbleFragment f = fragments.get(currentIndex);
		PullToRefreshListView childListView = null;
	
		if (f instanceof GqzsFragmentFav) {
			GqzsFragmentFav indexRecommendFragmentFav = (GqzsFragmentFav) f;
			indexRecommendFragmentFav.getListView();
		

		} else if (f instanceof CopyOfTodayHotFragment) {
			CopyOfTodayHotFragment copyOfTodayHotFragment = (CopyOfTodayHotFragment) f;
			childListView = copyOfTodayHotFragment.getListView();
		} else if (f instanceof CopyOfNewestActivityFragment) {
			CopyOfNewestActivityFragment copyOfNewestActivityFragment = (CopyOfNewestActivityFragment) f;
			childListView = copyOfNewestActivityFragment.getListview();
		}
		if(childListView!=null){
			setListViewToRefresh(childListView);
		}
		
		
	}
	/**
	 * First tap scrolls the list back to row 0; a tap while already at the top starts a refresh.
	 */
	public void setListViewToRefresh(PullToRefreshListView pullToRefreshListView) {
		if (isListViewReachTopEdge(pullToRefreshListView.getRefreshableView())) {
			pullToRefreshListView.setRefreshing();
		} else {
			pullToRefreshListView.getRefreshableView().smoothScrollToPosition(0);
		}
	}
	/**
	 * True only when row 0 is first visible and its top edge is at 0, e.g. a first row scrolled up
	 * to top −40 gives false.
	 */
	public boolean isListViewReachTopEdge(ListView listView) {
	       boolean result = false;
	       if (listView.getFirstVisiblePosition() ==0) {
	          final View topChildView = listView.getChildAt(0);
	          // 没有子项时也视为位于顶部
	          result = topChildView == null || topChildView.getTop() ==0;
	       }
	       return result;
	}

	public void onEventAsync(SaveUserEvent event) {
		DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
		User user = Cs090Application.getInstance().getUser_2();
		// The application copy of the token is updated even when no user object is cached.
		Cs090Application.getInstance().updateUser(event.token);
		if (user != null) {
			user.setToken(event.token);
			try {
				// All stored users are deleted before the save, so the table keeps at most this
				// one user row.
				dbUtils.deleteAll(User.class);
				dbUtils.save(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Carries the ad list from refresh to the async saver; EventBus matches it by this class.
	 */
	private class SaveTopAdEvent {
		List<TopAd> newAds;

		public SaveTopAdEvent(List<TopAd> newAds) {
			this.newAds = newAds;
		}

	}

	/**
	 * Carries a token from parseGallery to the async user update.
	 */
	private class SaveUserEvent {
		String token;

		public SaveUserEvent(String token) {
			this.token = token;
		}
	}

	/**
	 * Click handler fixed to one ad's fields. It routes like onAdClick, but it also stores
	 * sharelog and builds the module intent before checking for "main_mini". It gives no toast for
	 * unknown jumptypes or for module JSON errors.
	 */
	private class TopAdClickListenner implements View.OnClickListener {
		private String jumptype;
		private String moudleStr;
		private String url;
		private int adId;
		private String sharelog;

		public TopAdClickListenner(int id, String jumptype, String moudle,
                                   String url, String sharelog) {
			super();
			this.jumptype = jumptype;
			this.moudleStr = moudle;
			this.url = url;
			this.sharelog = sharelog;
			this.adId = id;
		}

		@Override
		public void onClick(View v) {
			// 统计
			AdLogRequest.doAdLog(adId + "");
			// Saves this ad's sharelog value under the "is_statistics" preference key before
			// navigating.
			SharedprefUtil.saveString(getActivity(),"is_statistics",sharelog);
			if (jumptype.equals("1")) {
				// 跳转到模块 获取模块的信息 跳转到具体的模块
				try {
					Moudle moudle = Moudle.toBean(new JSONObject(moudleStr));
					String moudlekey = moudle.getModulekey();
					Intent intent = moudleHelper.packingIntent(moudlekey,moudle.getMap());
					if(moudlekey.equals("main_mini")){
	    				WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
	    				req.userName = (String) moudle.getMap().get("ghid");
	    				req.path = (String) moudle.getMap().get("pages");
	    				req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
	    				Cs090Application.wxapi.sendReq(req);
	    			}
					else {
						if (intent == null) {
							Toast.makeText(parentActivity,
									R.string.can_not_intent,
									Toast.LENGTH_SHORT).show();
						} else {
							startActivity(intent);
						}
					}

					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (jumptype.equals("2")) {
				// 打开网页
				Intent intent = new Intent(parentActivity, AppWebView.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}
    
}
