/*
 * Shows the forum home screen: a pager of forum shortcut grids inside a list header, above a
 * pull-to-refresh list of hot threads with ads mixed in. Each network reply reaches onSuccess or
 * onFail by request id and is handed to EventBus. The onEventAsync handlers parse JSON off the
 * main thread and post further events, and the onEventMainThread handlers change the views. The
 * forum tabs load first through getTabs, and once they are parsed the thread page and the ad list
 * are both requested. isDataBack and isAdBack gate the merge, so the list is rebuilt only after
 * both replies of a refresh are in. pageNum, maxPage and orderBy are shared by the request
 * builders, the merge and the pull listeners.
 */
package com.cs090.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.adapter.ForumHotCardAdapter;
import com.cs090.android.activity.adapter.ForumsSocialIndexGridAdapter;
import com.cs090.android.activity.adapter.SocialPagerAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormChannelActivity;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.activity.forums.ThreadListActivity;
import com.cs090.android.activity.local_new.newsearch.IndexSearchActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.ChannelItem;
import com.cs090.android.entity.FormCard;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
import com.cs090.android.event.ManageChanelEvent;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ListViewStatusMaster;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.view.CircleImageView2;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is registered on EventBus from onCreate until onDestroy, so its onEvent methods and the small
 * private event classes below form its internal pipeline. It must be attached to a MainActivity,
 * which onAttach casts to.
 */
public class SocialFragmentNewStyle_Simple_List_Fragment extends BaseFragment implements View.OnClickListener{

	private CircleImageView2 avator;
	private View redicon;
	private ViewPager viewPager;
	private LinearLayout navLine;
	/**
	 * Holds one indicator per pager page and is rebuilt by initDot; the dot at currentPage is the
	 * one kept disabled.
	 */
	private ImageView[] dots;
	/**
	 * Index of the selected pager page; initDot clamps it when the page count shrinks.
	 */
	private int currentPage;
	private PullToRefreshListView listview;
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver changeAvatorReceiver;
	
	private EventBus eventBus = EventBus.getDefault();
	/**
	 * Tabs shown in the header grids, nine per pager page, rebuilt by initTabs or by the
	 * channel-management event.
	 */
	private List<ChannelItem> channelItems;
	/**
	 * Forums from the reply's "fix" array, always placed ahead of the user's own forums in the
	 * tabs.
	 */
	private ArrayList<Forums> fixForums;
	/**
	 * The "all" array as parsed, one entry per family, each holding its sub-forums.
	 */
	private ArrayList<Forums> allFamilyForums;
	/**
	 * Sub-forums of every family flattened into one list by parseJson.
	 */
	private ArrayList<Forums> allForums;
	/**
	 * Request ids 1 to 3 let onSuccess and onFail tell the three calls apart.
	 */
	private static final int REQUEST_GET_FORMS = 1;
	private ArrayList<ChannelItem> myChannelItem;

	// 与网络请求相关的变量
	private MainActivity parentActivity;
	/**
	 * The user's own forums from the "my" array; when this is empty the tabs show only the fixed
	 * forums.
	 */
	private ArrayList<Forums> myForums;
	private Gson gson;
	
	private final String TAG = SocialFragmentNewStyle_Simple_List_Fragment.class.getSimpleName();
	/**
	 * Last raw forums reply, also saved in shared preferences under the TAG key.
	 */
	private String jsonStr;

	//新的listview请求的数据设置
	private ForumHotCardAdapter forumCardAdapter;
	private static final int REQUEST_GET_24_LIST = 2;
	/**
	 * 1-based page of hot threads last requested; onFail steps it back after a failed later page.
	 */
	private int pageNum;
	/**
	 * Page count read from the reply's "multi" object; it stays 0 until a reply carries one.
	 */
	private int maxPage;
	/**
	 * Sent as "order"; it is empty by default and becomes "views" or "lastpost" after a sort
	 * choice.
	 */
	private String orderBy;
	/**
	 * Backing list of the thread list adapter, holding thread cards and placed ads together.
	 */
	private ArrayList<FormCard> formCards;
	/**
	 * Together with isAdBack, marks that the thread request and the ad request have answered, in
	 * success or failure; both are cleared before every full refresh.
	 */
	private boolean isDataBack;
	private boolean isAdBack;
	private Multi multi;
	private static final int REQUEST_GET_AD_LIST = 3;
	/**
	 * Ads waiting to be placed; the merge removes each ad it inserts, so ads that do not fit yet
	 * stay queued for a later merge.
	 */
	private ArrayList<FormCard> formAds;
	// 这里专门添加弹出的menu
	TextView tv_sort;
	TextView tv_time;
	PopupWindow popMenu;
	/**
	 * Left shift in pixels for the sort popup, one thirteenth of the screen width.
	 */
	private int marinwith;
	@Override
	public String setFragmentName() {
		return "论坛";
	}

	/**
	 * Runs before onCreate and onCreateView, so parentActivity and moudleHelper are ready when
	 * they are used there. The avatar receiver registered here stays until onDestroy.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		parentActivity = (MainActivity)activity;
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter=new IntentFilter();  
        intentFilter.addAction("com.cs090.changeheadimg");
        changeAvatorReceiver=new BroadcastReceiver()  
        {   
            @Override   
            public void onReceive(Context context, Intent intent)   
            {                           
            	// The new head image URL arrives in the "avatorUrl" extra.
            	String url = intent.getStringExtra("avatorUrl");
            	updateUserHeadimg(url);
            }   
        };  
        moudleHelper = new MoudleHelper((BaseActivity) activity);
        broadcastManager.registerReceiver(changeAvatorReceiver, intentFilter);
	}

	protected void updateUserHeadimg(String url) {
		Log.i("TAG", "论坛——updateUserHeadimg---------------->"+url);
		ImageLoader.setHeadImage(this, avator, url);
	}
	
	/**
	 * Creates every list before onCreateView sends its first requests, so the handlers find them
	 * non-null; registering here pairs with the unregister in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus.register(this);
		gson = Cs090Application.getInstance().getGson();
		myForums = new ArrayList<Forums>();
		allForums = new ArrayList<Forums>();
		allFamilyForums = new ArrayList<Forums>();
		fixForums = new ArrayList<Forums>();
		channelItems = new ArrayList<ChannelItem>();
		myChannelItem = new ArrayList<ChannelItem>();
		formAds = new ArrayList<FormCard>();
		formCards = new ArrayList<FormCard>();
		pageNum = 1;
		orderBy = "";
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
		broadcastManager.unregisterReceiver(changeAvatorReceiver);
	}

	/**
	 * Refreshes the avatar, then reloads from scratch. The tab lists are emptied and refetched,
	 * and the thread and ad state goes back to page 1 with both flags cleared, so the getHotData
	 * and getAdData that follow the tabs reply rebuild the list. setUpListenner1 puts back the
	 * pull-down-only listener.
	 */
	@Override
	protected void updateWhenUserLoginOrLogOut() {
		super.updateWhenUserLoginOrLogOut();
		User user = Cs090Application.getInstance().getUser_2();
		// 更新头像，
		if(user==null){
			avator.setImageResource(R.mipmap.main_usercenter2);
			avator.setBorderColor(Color.parseColor("#666666"));
		}else{
			ImageLoader.setHeadImage(this,avator,user.getFace());
			avator.setBorderColor(Color.parseColor("#ffffff"));
		}
		// 更新其他tab可以看到的版块
		myForums.clear();
		allForums.clear();
		channelItems.clear();
		getTabs();
		
		formCards.clear();
		formAds.clear();
		pageNum = 1;
		isAdBack = false;
		isDataBack = false;
		setUpListenner1();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_social_newstyle_simple_list, null);
		RelativeLayout rel_header = (RelativeLayout)view.findViewById(R.id.rel_header);
		rel_header.setBackgroundColor(Color.parseColor("#ffffff"));
		avator = (CircleImageView2)view.findViewById(R.id.avator);
		// listview has to be found before generateHeader runs, because the header is added to it.
		listview = (PullToRefreshListView)view.findViewById(R.id.listview);
		ImageView search = (ImageView)view.findViewById(R.id.scan);
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText("论坛");
		
		User user = Cs090Application.getInstance().getUser_2();
		if(user!=null){
			ImageLoader.setHeadImage(this,avator,user.getFace());
			avator.setBorderColor(Color.parseColor("#ffffff"));
		}else{
			avator.setImageResource(R.mipmap.main_usercenter2);
			avator.setBorderColor(Color.parseColor("#666666"));
		}
		
		generateHeader();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 前两个位置是头部，列表数据从position 2开始
				if(position>1 && formCards.size()>=position-1){
					FormCard formCard = formCards.get(position-2);
					int type = formCard.getType();
					// Type 1 is set on every card built by the ad parser; type 0 cards open the
					// thread detail screen with the card's URL, ids and subject.
					if(type==1){
						// 这里是点击Ad要进入的相应操作
						// 记录广告点击
						AdLogRequest.doAdLog(formCard.getId()+"");
						moduleClick(formCard);
					}else if(type==0){
						// 这里点击进入的是帖子详情
						String url = formCard.getUrl();
						String formCardId = formCard.getTid();
						String authorid = formCard.getAuthor();
						String fid = formCard.getFid();
						String tname = formCard.getSubject();
						Intent intent = new Intent(parentActivity, FormDetailViewpageActivity.class);
						intent.putExtra("url",url);
						intent.putExtra("tid",formCardId);
						intent.putExtra("fid",fid);
						intent.putExtra("authorid",authorid);
						intent.putExtra("title",tname);
						startActivity(intent);
					}
				}
			}
		});
		// Starts the load chain: forums reply, ParseForumsData, parseJson, ParseFinishEvent, which
		// then requests hot threads and ads.
		getTabs();
		setUpListenner1();
		search.setOnClickListener(this);
		avator.setOnClickListener(this);
		redicon = view.findViewById(R.id.redtip);
		// The red dot follows the "showperred" preference, which a click on the avatar clears.
		boolean canshow = SharedprefUtil.getBoolean(getActivity(),"showperred",false);
		if(canshow){
			redicon.setVisibility(View.VISIBLE);
		}
		ListViewStatusMaster.setListViewState(false,listview,parentActivity);
		return view;
	}

	/**
	 * Builds the header that holds the forum pager, its dot row and the sort label, and adds it to
	 * the list before the merge sets any adapter there. The pager's margin and height are given in
	 * dp and converted to pixels.
	 */
	private void generateHeader() {
		// 生成一个ListView的头部放在那里
		View header = LayoutInflater.from(parentActivity).inflate(R.layout.item_social_list_header, null);
		this.viewPager = (ViewPager)header.findViewById(R.id.viewpager);
		this.navLine = (LinearLayout)header.findViewById(R.id.nav);
		tv_time = (TextView)header.findViewById(R.id.lasttesttime);
		tv_sort = (TextView)header.findViewById(R.id.tv_sort);
		tv_sort.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出一个窗口如果没有弹出，如果弹出了就收回
				showSortMenu();
			}
		});
		LinearLayout.LayoutParams vpLayoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		vpLayoutParams.topMargin = ScreenUtil.dip2px(parentActivity, VIEWPAGER_TOPMARGEN);
		vpLayoutParams.height = ScreenUtil.dip2px(parentActivity, VIEWPAGER_HEIGHT);
		listview.getRefreshableView().addHeaderView(header);
		tv_time.setText("热点推荐");
		
	}
	
	/**
	 * Builds the popup once and then toggles it on each call. Sizes come from the screen width by
	 * integer division: for 1080 px, width is 1080/24*7 = 315, height is 1080/4 = 270 and
	 * marinwith is 1080/13 = 83, so the popup drops below tv_sort shifted 83 px left. Its two rows
	 * are routed through onClick.
	 */
	protected void showSortMenu() {
		if(popMenu == null ){
			View view = parentActivity.getLayoutInflater().inflate(R.layout.popup_sort_window, null);//利用布局文件
			
			WindowManager manger = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
			int width = manger.getDefaultDisplay().getWidth()/24*7;
			int height = manger.getDefaultDisplay().getWidth()/4;
			marinwith = manger.getDefaultDisplay().getWidth()/13;
			popMenu = new PopupWindow(view,width,height);
			popMenu.setBackgroundDrawable(new BitmapDrawable());
			popMenu.setOutsideTouchable(true);
			popMenu.setFocusable(true);
			View line_liulanliang = view.findViewById(R.id.line_liulanliang);
			View line_zuixinhuifu = view.findViewById(R.id.line_zuixinhuifu);
			line_liulanliang.setOnClickListener(this);
			line_zuixinhuifu.setOnClickListener(this);
		}
		if(popMenu.isShowing()){
			popMenu.dismiss();
		}else{
			popMenu.showAsDropDown(tv_sort,-marinwith,0,Gravity.BOTTOM);
		}
	}
	
	/**
	 * Asks the "main" API for ads of the type given in "adtype", sending an empty token when
	 * nobody is logged in; the reply comes back under REQUEST_GET_AD_LIST.
	 */
	private void getAdData() {
		String apiname = "main";
		String method = "ad";
		User tempUser = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
			obj.put("adtype", "36");
			if(tempUser!=null){
				obj.put("token", tempUser.getToken());
			}else{
				obj.put("token", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest(apiname, method, obj , REQUEST_GET_AD_LIST );
	}

	/**
	 * Requests one page of hot threads. The page and order are read from pageNum and orderBy at
	 * call time, so callers set those first.
	 */
	private void getHotData() {
		String apiname = "bbs";
		String method = "hot_thread_list";
		User tempUser = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
			if(tempUser!=null){
				obj.put("token", tempUser.getToken());
			}else{
				obj.put("token", "");
			}
			obj.put("page", ""+pageNum);
			obj.put("order", orderBy);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest( apiname,  method,  obj ,  REQUEST_GET_24_LIST);
	}

	/**
	 * Unlike the other two requests, this one leaves the token key out entirely when no user is
	 * logged in.
	 */
	private void getTabs() {
		User user = Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
		if(user!=null){
			try {
				obj.put("token", user.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		postRequest( "bbs", "forums", obj, REQUEST_GET_FORMS);
	}
	
	/**
	 * A failed tabs request does nothing, so no thread or ad request follows from that path. A
	 * failed thread or ad request still marks its side as answered and posts an empty merge, which
	 * lets the refresh finish. A failed later page also steps pageNum back, so the next pull-up
	 * asks for the same page again.
	 */
	@Override
	protected synchronized void onFail(JsonResponse json,  int id) {
		super.onFail(json, id);
		switch (id) {
		case REQUEST_GET_FORMS:
			break;
		case REQUEST_GET_24_LIST:
			isDataBack = true;
			if(pageNum>1){
				--pageNum;
			}
			eventBus.post(new MergeDataEvent(false,null));
			break;
		case REQUEST_GET_AD_LIST:
			isAdBack = true;
			eventBus.post(new MergeDataEvent(false,null));
			break;
		}
	}
	
	/**
	 * Only hands each reply to EventBus. Parsing happens in the onEventAsync handlers, which the
	 * bus runs off the main thread.
	 */
	@Override
	protected synchronized void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_GET_FORMS:
			eventBus.post(new ParseForumsData(json));
			break;
		case REQUEST_GET_24_LIST:
			eventBus.post(new Parse24HotDataEvent(json));
			break;
		case REQUEST_GET_AD_LIST:
			eventBus.post(new ParseAdDataEvent(json));
			break;
		}
	}
	
	/**
	 * Parses a thread page off the main thread. tempCards stays null when "list" is missing or
	 * empty or the JSON fails to parse, and the merge treats that as an empty page. maxPage is
	 * refreshed whenever "multi" is present.
	 */
	public void onEventAsync(Parse24HotDataEvent event){
		JsonResponse result = event.json;
		String data = result.getData();
		Type c = new TypeToken<List<FormCard>>(){}.getType();
		List<FormCard> tempCards = null;
		try {
			JSONObject obj = new JSONObject(data);
			if(obj.has("list")){
				JSONArray array = obj.getJSONArray("list");
				if(array.length()>0){
					tempCards = gson.fromJson(array.toString(), c);
				}
			}if(obj.has("multi")){
				JSONObject jobj = obj.getJSONObject("multi");
				if(jobj!=null){
					multi = gson.fromJson(jobj.toString(),Multi.class);
					// maxpages arrives as a string; this turns it into the page limit that the
					// merge and the pull-up listener compare pageNum against.
					maxPage = Integer.valueOf(multi.getMaxpages());
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		eventBus.post(new MergeDataEvent(true,tempCards));
	}
	
	/**
	 * Rebuilds formAds from the "list" array, marks each ad as type 1 so the item click treats it
	 * as an ad, and sorts them with FormCard's own ordering. An empty or missing list leaves
	 * earlier queued ads in place. A "token" in the reply is stored through SaveUserEvent.
	 */
	public synchronized void onEventAsync(ParseAdDataEvent event){
		JsonResponse result = event.json;
		String data = result.getData();
		try {
			JSONObject obj = new JSONObject(data);
			if(obj.has("list")){
				JSONArray array = obj.getJSONArray("list");
				int length = array.length();
				if(length>0){
					if(formAds==null){
						formAds = new ArrayList<FormCard>(length);
					}else{
						formAds.clear();
					}
					formAds.clear();
					for(int i=0;i<length;i++){
						//advertisements
						JSONObject adObj = array.getJSONObject(i);
						FormCard formCardAd = new FormCard();
						if(adObj.has("position")){
							formCardAd.setPosition(adObj.getString("position"));
						}
						if(adObj.has("module")){
							formCardAd.setModule(adObj.getString("module"));
						}
						if(adObj.has("pic")){
							formCardAd.setPic(adObj.getString("pic"));
						}if(adObj.has("url")){
							formCardAd.setUrl(adObj.getString("url"));
						}if(adObj.has("height")){
							formCardAd.setHeight(adObj.getString("height"));
						}if(adObj.has("width")){
							formCardAd.setWidth(adObj.getString("width"));
						}if(adObj.has("jumptype")){
							formCardAd.setJumptype(adObj.getString("jumptype"));
						}if(adObj.has("id")){
							formCardAd.setId(adObj.getInt("id"));
						}if(adObj.has("showtype")){
							formCardAd.setShowtype(adObj.getInt("showtype"));
						}if(adObj.has("title")){
							formCardAd.setTitle(adObj.getString("title"));
						}
						formCardAd.setType(1);
						formAds.add(formCardAd);
					}
					// The merge places ads in this sorted order and stops at the first one that
					// does not fit.
					Collections.sort(formAds);
				}
			}
			if(obj.has("token")){
				String token  = obj.getString("token");
				eventBus.post(new SaveUserEvent(token));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		isAdBack = true;
		// isData is false here, so the merge only checks the flags; it reads the ads from the
		// field, not from this event.
		eventBus.post(new MergeDataEvent(false,formAds));
	}
	
	/**
	 * Runs on the main thread, where every change to formCards and the adapter is made.
	 */
	public synchronized void onEventMainThread(MergeDataEvent event){
		if(event.isData){
			isDataBack = true;
			List<FormCard> temp = event.formCards;
			// An empty or missing page leaves the cards as they are, except on page 1, where the
			// old list is cleared. The ad merge and the refresh state below still run.
			if(temp==null || temp.size()==0){
				if(pageNum==1){
					formCards.clear();
					if(forumCardAdapter!=null){
						forumCardAdapter.notifyDataSetChanged();
					}
				}
			}else if(pageNum==1){
				formCards.clear();
				formCards.addAll(temp);
			}else{
				formCards.addAll(temp);
			}
		}
		// The list is only rebuilt once both the thread request and the ad request have come back.
		// A failed request sets its flag in onFail, so it still lets the other one finish the
		// refresh instead of leaving it hanging.
		if(isAdBack && isDataBack){
			listview.onRefreshComplete();
			
			// 在这里添加广告
			int tempPos = 0;
			// Each ad's position counts thread cards, and tempPos adds one for every ad already
			// inserted. With ten cards and ad positions 2 and 5, the first ad goes to index 2 and
			// the second to 1+5 = 6, just before what was card 5. The first ad whose index reaches
			// the list size ends the loop and stays queued with the ones after it.
			while(formAds!=null && formAds.size()>0){
				FormCard adth = formAds.get(0);
				int adPos = Integer.valueOf(adth.getPosition());
				if((tempPos+adPos) >= formCards.size()){
					break;
				}else{
					formCards.add(tempPos+adPos,adth);
					formAds.remove(0);
				}
				tempPos++;
			}
			
			// The adapter is created on the first completed merge and only given the list again
			// afterwards.
			if(forumCardAdapter==null){
				forumCardAdapter = new ForumHotCardAdapter(formCards,parentActivity);
				listview.setAdapter(forumCardAdapter);
			}else{
				forumCardAdapter.setDatas(formCards);
			}
			
			// 这里设置其listview的设置
			ListViewStatusMaster.setListViewState(pageNum>=maxPage?false:true,listview,parentActivity);
			if(pageNum<maxPage){
				setUpListenner2();
			}else{
				setUpListenner1();
			}
		}
	}
	
	/**
	 * Pull-down only: reloads page 1 of threads and the ads, with both flags cleared so the list
	 * waits for both replies.
	 */
	private void setUpListenner1(){
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listview.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: "+lable);
				pageNum = 1;
				isAdBack = false;
				isDataBack = false;
				getHotData();
				getAdData();
			}

		});
	}
	
	/**
	 * Pull-down reloads the same way as setUpListenner1. Pull-up fetches only the next thread
	 * page. The flags stay set from the last refresh, so the merge runs as soon as that page
	 * answers, appends it and tries any ads still queued.
	 */
	private void setUpListenner2(){
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				listview.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: "+lable);
				pageNum = 1;
				isAdBack = false;
				isDataBack = false;
				getHotData();
				getAdData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(pageNum<=maxPage ){
					++pageNum;
					getHotData();
				}
			}
			
		});
	}
	
	/**
	 * Runs off the main thread. Only a state of 200 with data is parsed, and the raw reply is also
	 * kept in shared preferences.
	 */
	public void onEventAsync(ParseForumsData event) {
		JsonResponse response = event.jsonResponse;
		if(response.getState()== 200){
			if(response.getData()!=null){
				jsonStr = response.getData();
				SharedprefUtil.saveString(getActivity(), TAG, jsonStr);
				parseJson(jsonStr);
			}
		}
	}
	/**
	 * Replaces myForums only when "my" has entries, so an empty array keeps the earlier list;
	 * updateWhenUserLoginOrLogOut empties it before a reload. "all" is kept as families in
	 * allFamilyForums and flattened into allForums from each family's getSub(). A JSONException
	 * anywhere skips ParseFinishEvent, so neither the tabs nor the list are rebuilt.
	 */
	private void parseJson(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			Type t = new TypeToken<List<Forums>>(){}.getType();
			if(obj.has("my")){
				JSONArray myJsonArray = obj.getJSONArray("my");
				int length = myJsonArray.length();
				if(length>0){
					myForums = gson.fromJson(myJsonArray.toString(), t);
				}
			}if(obj.has("all")){
				JSONArray allJsonArray = obj.getJSONArray("all");
				allFamilyForums = gson.fromJson(allJsonArray.toString(), t);
				int size = allFamilyForums.size();
				allForums.clear();
				for(int i=0;i<size;i++){
					Forums f = allFamilyForums.get(i);
					allForums.addAll(f.getSub());
				}
			}if(obj.has("fix")){
				JSONArray fixJsonArray = obj.getJSONArray("fix");
				fixForums = gson.fromJson(fixJsonArray.toString(), t);
			}
			eventBus.post(new ParseFinishEvent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Rebuilds the tabs and the pager on the main thread, then requests hot threads and ads, so
	 * each tabs reply that parses also reloads the list. initViewPager resets the dots through
	 * initDot.
	 */
	public void onEventMainThread(ParseFinishEvent event){
		initTabs();
		if(views==null){
			views = new ArrayList<GridView>();
		}
		if(views.size()>0){
			views.clear();
		}
		views = initViewPager(channelItems);
		if(socialPagerAdapter==null){
			socialPagerAdapter = new SocialPagerAdapter(views);
			viewPager.setAdapter(socialPagerAdapter);
		}else{
			socialPagerAdapter.setmGridViewList(views);
			socialPagerAdapter.notifyDataSetChanged();
		}
		getHotData();
		getAdData();
	}
	
	/**
	 * Fixed forums come first, then the user's forums that are not already among them, matched
	 * through contains and so by Forums.equals. When the user has no forums of their own, only the
	 * fixed forums are shown.
	 */
	private void initTabs(){
		channelItems.clear();
		boolean fromWhere = false;
		if(myForums==null||myForums.size()==0){
			fromWhere = true;
		}
		int size;
		if(fromWhere ){
			size = allForums.size();
		}else{
			size = myForums.size();
		}
		for(int i=0;i<fixForums.size();i++){
			Forums f = fixForums.get(i);
			// 这里fid相当于是版块id
			ChannelItem channelItem = new ChannelItem(f.getFup(),f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
			channelItems.add(channelItem);
		}
		
		if(!fromWhere){
			for(int i=0;i<size;i++){
				Forums f = myForums.get(i);
				if(!fixForums.contains(f)){
					ChannelItem channelItem = new ChannelItem(f.getFup(),f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
					channelItems.add(channelItem);
				}
			}
		}
		
	}
	
	private SocialPagerAdapter socialPagerAdapter;
	/**
	 * These sizes are in dp; each is converted with dip2px before use.
	 */
	int GRIDVIEW_HOR_SPACING = 10;
	int GRIDVIEW_HEIGHT = 140;
	int VIEWPAGER_TOPMARGEN = 10;
	int VIEWPAGER_HEIGHT = 135;

	private List<GridView> views;
	private MoudleHelper moudleHelper;
	int TOPVIEW_HEIGHT = 200;
	
	/**
	 * Splits the tabs into pages of nine shown in five columns. The page count rounds up: 20 tabs
	 * give 20/9+1 = 3 pages holding items 0–8, 9–17 and 18–19, and zero tabs give no pages and no
	 * dots. Each grid gets a copy of its slice, shared with its click listener, so later changes
	 * to channelItems do not reach pages already built.
	 */
	private List<GridView> initViewPager(final List<ChannelItem> channelItems){
		List<GridView> gridViews = new ArrayList<GridView>();
		int channelLength = channelItems.size();
		int tolalPage = 0;
		if(channelLength%9 == 0  ){
			tolalPage = channelLength / 9;
		}else{
			tolalPage = channelLength / 9 + 1;
		}
		int gridWidth = ScreenUtil.GetScreenWidth(parentActivity) - ScreenUtil.dip2px(parentActivity, 20.f);
		int gridHeight = ScreenUtil.dip2px(parentActivity, GRIDVIEW_HEIGHT);
		int pageSize = 9;
		int horSpacing = ScreenUtil.dip2px(parentActivity, GRIDVIEW_HOR_SPACING);
		initDot(tolalPage);
		ViewGroup.LayoutParams  layoutParams = new ViewGroup.LayoutParams(gridWidth,gridHeight);
		
		for(int i=0;i<tolalPage;i++){
			GridView gv = new GridView(parentActivity);
			gv.setLayoutParams(layoutParams);
			gv.setNumColumns(5);
			int start = i*pageSize;
			int end = ((i+1)*pageSize)>channelLength?channelLength:((i+1)*pageSize);
			List<ChannelItem> pageData = new ArrayList<>();
			pageData.addAll(channelItems.subList(start, end));
			ForumsSocialIndexGridAdapter forumsSocialIndexGridAdapter = new ForumsSocialIndexGridAdapter(pageData,parentActivity);
			gv.setAdapter(forumsSocialIndexGridAdapter);
			gv.setHorizontalSpacing(horSpacing);
			gv.setOnItemClickListener(new GridFormClickListenner(pageData));
			gridViews.add(gv);
		}
		return gridViews;
	}
	
	/**
	 * Does nothing until onCreateView has found the red dot view.
	 */
	public void showRedIcon(boolean b){
		if(redicon!=null){
			if(b){
				redicon.setVisibility(View.VISIBLE);
			}else{
				redicon.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Rebuilds one 18×18 px dot per page and clamps currentPage into range: with currentPage 3 and
	 * two pages it becomes 1, and with no pages it becomes 0. The listener set here moves the
	 * selection through setCurrentDot.
	 */
	private void initDot(int size){
		navLine.removeAllViews();
		dots = new ImageView[size];
		LinearLayout.LayoutParams lpdot= new LinearLayout.LayoutParams(18,18);
		lpdot.setMargins(0, 0, 10, 0);
		for(int i=0;i<size;i++){
			ImageView dot= new ImageView(parentActivity);
			dot.setLayoutParams(lpdot);
			dot.setBackgroundResource(R.drawable.dot);
			dots[i]=dot;
			navLine.addView(dot);
		}
		if(currentPage>=size){
			currentPage = Math.max(size-1,0);
		}
		if(size>0){
			dots[currentPage].setEnabled(false);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				setCurrentDot(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * Ignores positions outside the built pages and the page already selected; otherwise it
	 * disables the new dot and re-enables the old one.
	 */
	protected void setCurrentDot(int position) {
		if(position<0||position>views.size()-1||currentPage==position){
			return;
		}
		dots[position].setEnabled(false);
		dots[currentPage].setEnabled(true);
		currentPage=position;
	}
	
	
	/**
	 * Re-reads the stored flag each time the fragment resumes, so the dot matches it whenever the
	 * screen comes back.
	 */
	@Override
	public void onResume() {
		super.onResume();
		boolean canshow = SharedprefUtil.getBoolean(getActivity(),"showperred",false);
		if(canshow){
			redicon.setVisibility(View.VISIBLE);
		}else{
			redicon.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Serves the avatar and search icons wired in onCreateView and the two popup rows wired in
	 * showSortMenu; popMenu already exists whenever a row can be clicked.
	 */
	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
			case R.id.avator:
				redicon.setVisibility(View.INVISIBLE);
				SharedprefUtil.saveBoolean(getActivity(),"showperred",false);
				enterToPersonalCenter();
				break;
			case R.id.scan:
				enterToSearchActivity();
				break;
			case R.id.line_liulanliang:
				popMenu.dismiss();
				resetSortLetter("24小时热点", "views");
				break;
			case R.id.line_zuixinhuifu:
				popMenu.dismiss();
				resetSortLetter("最新回复", "lastpost");
				break;
			default:
				break;
		}
	}
	
	/**
	 * Switches the sort and reloads page 1 of threads along with the ads. Both flags are cleared,
	 * so the merge waits for both replies.
	 */
	private void resetSortLetter(String text,String order) {
		tv_sort.setText(text);
		orderBy = order;
		pageNum=1;
		listview.setRefreshing();
		// The served PullToRefresh 2.1.1 does not call the refresh listener from setRefreshing.
		isAdBack = false;
		isDataBack = false;
		getHotData();
		getAdData();
	}

	/**
	 * A logged-out user is sent to the login screen instead of the personal screen.
	 */
	private void enterToPersonalCenter() {
		User user = Cs090Application.getInstance().getUser_2();
		if(user==null){
			startActivity(new Intent(parentActivity,LoginActivity.class));
		}else{
			startActivity(new Intent(parentActivity,PersonalActivity.class));
		}
	}
	
	private void enterToSearchActivity() {
		 Intent i = new Intent(parentActivity,IndexSearchActivity.class);
		 i.putExtra("fid","");
		 i.putExtra("from", 2);
		 startActivity(i);
	}
	
	/**
	 * Hands the channel screen the tab list built by getMyChannelItem, together with the user's
	 * forums, the forum families and the fixed forums.
	 */
	private void manageChannel(){
		Cs090Application.getInstance().getUser_2();
		Intent intent = new Intent(parentActivity,FormChannelActivity.class);
		Bundle bundle = new Bundle();
		ArrayList<ChannelItem> temp = getMyChannelItem(fixForums,myForums);
		bundle.putSerializable("mychannel", temp);
		bundle.putParcelableArrayList("myforums", myForums);
		bundle.putParcelableArrayList("otherchannel", allFamilyForums);
		bundle.putParcelableArrayList("fixforums", fixForums);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Uses the same order as initTabs, fixed forums first and then the others not among them, but
	 * each item also carries its description and a selection value of 2 for fixed forums and 1 for
	 * the rest.
	 */
	private ArrayList<ChannelItem> getMyChannelItem(
			ArrayList<Forums> fixedForums, ArrayList<Forums> toDealForms) {
		ArrayList<ChannelItem> temp = new ArrayList<>();
		for(int i=0;i<fixedForums.size();i++){
			Forums f = fixedForums.get(i);
			// 这里fid相当于是版块id
			ChannelItem channelItem = new ChannelItem(f.getFup(),f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
			channelItem.setDesc(f.getDescription());
			channelItem.setSelected(2); //设置板块类型
			temp.add(channelItem);
		}
		for(int i=0;i<toDealForms.size();i++){
			Forums f = toDealForms.get(i);
			if(!fixedForums.contains(f)){
				ChannelItem channelItem = new ChannelItem(f.getFup(),f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
				channelItem.setDesc(f.getDescription());
				channelItem.setSelected(1); //设置板块类型
				temp.add(channelItem);
			}
		}
		return temp;
	}
	
	/**
	 * Applies a channel change. The tabs become exactly the event's forums, each marked 2, with no
	 * fixed forums added in front. The adapter is set again after it gets the new grids, then the
	 * pager goes to page 0 and only the first dot is left disabled.
	 */
	public void onEventMainThread(ManageChanelEvent event){
		if(event.hasChanaged){
			myForums.clear();
			channelItems.clear();//重新排列的要加载到主页
			myForums.addAll(event.myfocusForums);
			for(int i=0;i<myForums.size();i++){
				Forums f = myForums.get(i);
				ChannelItem channelItem = new ChannelItem(f.getFup(),f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
				channelItem.setDesc(f.getDescription());
				channelItem.setSelected(2); //设置板块类型
				channelItems.add(channelItem);
			}
			if(views.size()>0){
				views.clear();
			}
			viewPager.removeAllViews();
			views = initViewPager(channelItems);
			socialPagerAdapter.setmGridViewList(views);
			viewPager.setAdapter(socialPagerAdapter);
			initDot(views.size());
			viewPager.setCurrentItem(0);
			for(int i=0;i<views.size();i++){
				dots[i].setEnabled(true);
			}
			dots[0].setEnabled(false);
		}
	}

	/**
	 * Replaces the tabs with the given items as they are.
	 */
	private void dealChannels(List<ChannelItem> myChannels) {
		channelItems.clear();
		channelItems.addAll(myChannels);
	}

	/**
	 * Builds one tab from each forum in order, without filtering.
	 */
	private void dealChannels(ArrayList<Forums> forms) {
		channelItems.clear();
		int size = forms.size();
		for(int i=0;i<size;i++){
			Forums f = forms.get(i);
			ChannelItem channelItem = new ChannelItem(f.getFup(),f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
			channelItems.add(channelItem);
		}
	}


	/**
	 * jumptype "1" opens an in-app module described by the card's "module" JSON; "2" opens the
	 * card's URL in AppWebView; any other value does nothing. A module key of "main_mini" launches
	 * a WeChat mini program in its release build from the map's "ghid" and "pages" values instead
	 * of starting the intent.
	 */
	protected void moduleClick(FormCard formCard) {
		String jumptype = formCard.getJumptype();
		if(jumptype.equals("1")){
			String str   = formCard.getModule();
			try {
				Moudle moudle = Moudle.toBean(new JSONObject(str));
				String moudlekey = moudle.getModulekey();
				Intent intent = moudleHelper.packingIntent(moudlekey,moudle.getMap());
				if(moudlekey.equals("main_mini")){
					// 这里进行跳转到微信小程序
					WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
				    req.userName = (String)moudle.getMap().get("ghid");  // 填小程序原始ID
				    req.path    = (String)moudle.getMap().get("pages");            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
					req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 打开正式版
				    Cs090Application.wxapi.sendReq(req);
				}else if(intent==null){
					Toast.makeText(parentActivity, R.string.can_not_intent, Toast.LENGTH_LONG).show();
				}else{
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(jumptype.equals("2")){
			String url   = formCard.getUrl();
			Intent intent = new Intent(parentActivity, AppWebView.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Carries a forums reply from onSuccess to the matching onEventAsync handler, so parsing
	 * leaves the main thread.
	 */
	private class ParseForumsData{
		JsonResponse jsonResponse;
		public ParseForumsData(JsonResponse response) {
			this.jsonResponse = response;
		}
	}
	
	/**
	 * Posted once parseJson has filled the forum lists; it carries no data.
	 */
	private class ParseFinishEvent{
	}
	
	private class ParseAdDataEvent{
		JsonResponse json;
		public ParseAdDataEvent(JsonResponse json) {
			this.json = json;
		}
	}
	
	private class Parse24HotDataEvent{
		JsonResponse json;
		public Parse24HotDataEvent(JsonResponse json) {
			this.json = json;
		}
	}
	
	/**
	 * Opens the thread list for the tapped forum, passing its name and id. The cell at the last
	 * index of the page's slice opens channel management instead.
	 */
	private class GridFormClickListenner implements AdapterView.OnItemClickListener{
		List<ChannelItem> data;
		 public GridFormClickListenner(List<ChannelItem> data) {
			this.data = data;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int size = data.size();
			if(position==size-1){
				manageChannel();
			 }else{
				 Intent gotoThreadListIntent = new Intent(parentActivity,ThreadListActivity.class);
				 Bundle bundle = new Bundle();
				 // 设定一个版块的标志
				 ChannelItem channelItem = data.get(position);
				 bundle.putString("forum_name", channelItem.getName());
				 bundle.putString("forum_fid", channelItem.getId());
				 gotoThreadListIntent.putExtras(bundle);
				 startActivity(gotoThreadListIntent);
			 }
		}
		
	}

	/**
	 * With isData true it carries a parsed thread page; with false there are no new thread cards
	 * and the merge only checks the flags.
	 */
	private class MergeDataEvent {
		boolean isData;
		List<FormCard> formCards;
		public MergeDataEvent(boolean isData, List<FormCard> formCards) {
			this.isData = isData;
			this.formCards = formCards;
		}
	}
	
	// 以下是存储用户信息的
	private class SaveUserEvent{
		String token;

		public SaveUserEvent(String token) {
			this.token = token;
		}
	}
	 
	/**
	 * Runs off the main thread. The new token goes to the application's user first; a logged-in
	 * user is then stored with it, replacing every stored User row with this one. A DbException is
	 * only printed.
	 */
	public void onEventAsync(SaveUserEvent event) {
		DbUtils dbUtils = Cs090Application.getInstance().getDbUtils();
		User user = Cs090Application.getInstance().getUser_2();
		Cs090Application.getInstance().updateUser(event.token);
		if(user!=null){
			user.setToken(event.token);
			try {
				dbUtils.deleteAll(User.class);
				dbUtils.save(user);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}
}
