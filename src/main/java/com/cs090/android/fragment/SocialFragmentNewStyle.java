/*
 * Shows the forum section as a tab strip over a pager of channels, with a header avatar, a search
 * button and a channel-manager button. onCreateView, and each login or logout, sends a forum list
 * request. Its reply goes through EventBus to a background handler that caches the raw JSON in
 * preferences and parses the my, all and fix arrays into shared lists. A finish event then lets
 * the main thread build the channel items and the pager adapter. A local broadcast swaps the
 * avatar image, and a ManageChanelEvent replaces the tabs with the user's edited channel order.
 */
package com.cs090.android.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.MainActivity;
import com.cs090.android.activity.forums.FormChannelActivity;
import com.cs090.android.activity.forums.ThreadSearchActivity;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.activity.user.PersonalActivity;
import com.cs090.android.data.ChannelItem;
import com.cs090.android.entity.Forums;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.User;
import com.cs090.android.event.ManageChanelEvent;
import com.cs090.android.fragment.child.vpfragment.ForumsFragmentPagerAdapter;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 社区Fragemnt layout
 */

public class SocialFragmentNewStyle extends BaseFragment implements View.OnClickListener{

	@Override
	public String setFragmentName() {
		return "论坛";
	}
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private ForumsFragmentPagerAdapter mAdapter;
	private ImageView avator;//我的
	private MainActivity parent;
 	private ArrayList<ChannelItem> myChannelItem;//我的频道
	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver changeAvatorReceiver;
	private View redicon;//小红点
	private EventBus eventBus = EventBus.getDefault();
	/**
	 * Also used as the SharedPreferences key under which the raw forum JSON is cached.
	 */
	private final String TAG = SocialFragmentNewStyle.class.getSimpleName();
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Requires the host activity to be MainActivity; any other host makes this cast throw
		// ClassCastException.
		parent = (MainActivity) activity;
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.cs090.changeheadimg");
		// Listens for the local avatar-changed broadcast while the fragment lives; the matching
		// unregister is in onDestroy.
		changeAvatorReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String url = intent.getStringExtra("avatorUrl");
				updateUserHeadimg(url);
			}
		};
		broadcastManager.registerReceiver(changeAvatorReceiver, intentFilter);
	}

	/**
	 * Called by the broadcast receiver with its avatorUrl extra; avator is only assigned in
	 * onCreateView.
	 */
	protected void updateUserHeadimg(String url) {

		Log.i("TAG", "论坛——updateUserHeadimg---------------->" + url);
		ImageLoader.setHeadImage(this, avator, url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets the async and main-thread handlers below receive ParseForumsData,
		// ParseFinishEvent and ManageChanelEvent; it is undone in onDestroy.
		eventBus.register(this);
		// The lists are created before onCreateView calls getTabs, so the parser and initTabs
		// start from empty lists rather than null.
		gson = Cs090Application.getInstance().getGson();
		myForums = new ArrayList<>();
		allForums = new ArrayList<>();
		allFamilyForums = new ArrayList<>();
		fixForums = new ArrayList<>();
		channelItems = new ArrayList<>();
		myChannelItem = new ArrayList<>();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
		broadcastManager.unregisterReceiver(changeAvatorReceiver);
	}
	@Override
	protected void updateWhenUserLoginOrLogOut() {

		super.updateWhenUserLoginOrLogOut();
		User user = Cs090Application.getInstance().getUser_2();
		if (user == null) {
			avator.setImageResource(R.mipmap.main_user_orange);
		} else {
			ImageLoader.setHeadImage(this, avator, user.getFace());
		}
		// Drops the old channel data and pager, then refetches, because getTabs sends a token only
		// when someone is logged in and the tab set can differ; fixForums and allFamilyForums are
		// not cleared here and are only replaced when their keys appear in the new reply.
		myForums.clear();
		allForums.clear();
		channelItems.clear();
		mViewPager.removeAllViews();
		// A null adapter also makes a ManageChanelEvent skip its refresh until initFragments
		// builds a new one.
		mAdapter = null;
		mPagerSlidingTabStrip.notifyDataSetChanged();
		getTabs();
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_social_newstyle, null);

		mPagerSlidingTabStrip = (PagerSlidingTabStrip) view
				.findViewById(R.id.tabs);
		// 添加tab
		mViewPager = (ViewPager) view.findViewById(R.id.mViewPager);
		button_more_columns = (ImageView) view
				.findViewById(R.id.button_more_columns);
		// 自定义
		avator = (ImageView) view.findViewById(R.id.avator);
		TextView search = (TextView) view.findViewById(R.id.scan);
		TextView mtitle = (TextView) view.findViewById(R.id.title);
		mtitle.setText("论坛");
		// 10 dip on both sides, converted to pixels for this screen.
		int padding = ScreenUtil.dip2px(parent, 10);
		search.setPadding(padding, 0, padding, 0);
		// The search button is a text glyph drawn with the icon typeface set just below.
		search.setText(getResources().getString(R.string.system_icon_search));
		search.setTextSize(20);
		search.setTypeface(StrUtils.getIconTypeface(parent));

		User user = Cs090Application.getInstance().getUser_2();
		if (user != null) {
			ImageLoader.setHeadImage(this, avator,user.getFace());
		} else {
			avator.setImageResource(R.drawable.avator);
		}
		mPagerSlidingTabStrip.setBackgroundColor(getResources().getColor(
				R.color.white));
		mPagerSlidingTabStrip.setDividerColor(Color.parseColor("#FFFFFF"));
		mPagerSlidingTabStrip.setIndicatorColor(getResources().getColor(
				R.color.light_orange));
		mPagerSlidingTabStrip.setChoosedTextColor(mPagerSlidingTabStrip
				.getIndicatorColor());
		Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		mPagerSlidingTabStrip.setTypeface(tf, Typeface.NORMAL);
		int textPx = ScreenUtil.dip2px(getActivity(), 15);
		mPagerSlidingTabStrip.setTextSize(textPx);
		// The indicator is four times the underline height: 1 × 4 = 4.
		mPagerSlidingTabStrip.setUnderlineHeight(1);
		int underheight = mPagerSlidingTabStrip.getUnderlineHeight();
		mPagerSlidingTabStrip.setIndicatorHeight(underheight * 4);
		// 添加管理频道
		button_more_columns.setVisibility(View.INVISIBLE);
		getTabs();
		button_more_columns.setOnClickListener(this);
		search.setOnClickListener(this);
		avator.setOnClickListener(this);
		
		redicon = view.findViewById(R.id.redtip);
		// The same showperred flag is read again in onResume and cleared by an avatar tap.
		boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
		
		if(canshow){
			redicon.setVisibility(View.VISIBLE);
		}
		return view;

	}
	/**
	 * Tab list given to the pager adapter; initTabs puts the 24-hour hot item with ids -1 first,
	 * but a ManageChanelEvent replaces it with exactly the event's channels.
	 */
	private List<ChannelItem> channelItems;
	/***
	 * 获取论坛的频道类
	 */
	private void getTabs() {
		String mid = "bbs";
		String action = "forums";
		User user = Cs090Application.getInstance().getUser_2();

		// Guests send an empty object; a failed put only prints the stack trace, and the request
		// still goes out without a token.
		JSONObject obj = new JSONObject();
		if (user != null) {
			try {
				obj.put("token", user.getToken());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		postRequest(mid, action, obj);
	}

	/**
	 * Top-level forum groups from the all array; allForums holds their sub lists flattened in
	 * order.
	 */
	private ArrayList<Forums> allFamilyForums;
	private ArrayList<Forums> myForums;//我的论坛列表
	private ArrayList<Forums> allForums;//所有论坛
	private ArrayList<Forums> fixForums;//固定在前面的论坛
	private Gson gson;
	/***
	 * 获取成功
	 */
	@Override
	protected void onSuccess(JsonResponse json, int forumId) {
		// Parsing is moved off the main thread: EventBus delivers ParseForumsData to onEventAsync
		// on a background thread.
		super.onSuccess(json, forumId);
		// 在子线程获取数据
		eventBus.post(new ParseForumsData(json));
	}
	/**
	 * Only a 200 state with non-null data is cached and parsed; any other reply posts no finish
	 * event and leaves the current tabs as they are.
	 */
	public void onEventAsync(ParseForumsData event) {

		JsonResponse response = event.jsonResponse;
		if (response.getState() == 200) {
			if (response.getData() != null) {
				jsonStr = response.getData();
				SharedprefUtil.saveString(getActivity(), TAG,jsonStr);
				parseJson(jsonStr);
			}
		}
	}
	private String jsonStr;
	private void parseJson(String jsonStr) {
		try {
			JSONObject obj = new JSONObject(jsonStr);
			Type t = new TypeToken<List<Forums>>() {
			}.getType();//类型转换
			// An empty my array leaves myForums unchanged instead of replacing it with an empty
			// list.
			if (obj.has("my")) {
				JSONArray myJsonArray = obj.getJSONArray("my");
				//我的频道的json解析
				int length = myJsonArray.length();
				if (length > 0) {
					myForums = gson.fromJson(myJsonArray.toString(), t);
				}
			}
			if (obj.has("all")) {
				JSONArray allJsonArray = obj.getJSONArray("all");
				//所有论坛频道数据
				allFamilyForums = gson.fromJson(allJsonArray.toString(), t);
				// Cleared first because the list is reused across fetches; for example, groups
				// with 3 and 2 subforums give 5 entries.
				allForums.clear();
				int size = allFamilyForums.size();
				for (int i = 0; i < size; i++) {
					Forums f = allFamilyForums.get(i);
					//子集
					allForums.addAll(f.getSub());
				}

			}
			// If fix is absent, fixForums keeps its earlier contents.
			if (obj.has("fix")) {
				JSONArray fixJsonArray = obj.getJSONArray("fix");
				//数据解析
				fixForums = gson.fromJson(fixJsonArray.toString(), t);

			}
			//发送给主线程界面
			eventBus.post(new ParseFinishEvent());
		} catch (JSONException e) {
			// A malformed reply stops here, so no ParseFinishEvent is posted and the tabs are not
			// rebuilt.
			e.printStackTrace();
		}
	}

	
	/**
	 * Runs on the main thread after parsing. initTabs clears channelItems before appending to it,
	 * so tabs do not repeat.
	 */
	public void onEventMainThread(ParseFinishEvent event){
		
		initTabs();
		initFragments();
	}
	
	
	/**
	 * Carries the reply from onSuccess to the background handler; EventBus picks the handler by
	 * this event type.
	 */
	private class ParseForumsData {

		JsonResponse jsonResponse;
		public ParseForumsData(JsonResponse response){
			jsonResponse = response;
		}
	} 
	/**
	 * Empty marker telling the main thread that the shared lists are filled.
	 */
	private class ParseFinishEvent {}
	
	//初始化频道
	private void initTabs(){

		boolean fromWhere = false;//为true时使用所有论坛列表
		if (myForums == null || myForums.size() == 0) {
			fromWhere = true;
		}
		
		int size = fromWhere ? allForums.size() : myForums.size();
		channelItems.clear();
		ChannelItem dayHot24 = new ChannelItem("-1", "-1", "24小时热点", "", "", "");
		channelItems.add(dayHot24);
		
		for (int i=0;i<fixForums.size();i++) {
			Forums f = fixForums.get(i);
			ChannelItem channelItem = new ChannelItem(f.getFup(), f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
			channelItems.add(channelItem);
		}
		
		if(fromWhere){
				for(int i=0;i<size;i++){
					Forums f = (Forums) allForums.get(i);
					if (fixForums.contains(f)) continue;
					ChannelItem channelItem = new ChannelItem(f.getFup(), f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
					channelItems.add(channelItem);
				}
				
		}else{
				for(int i=0;i<size;i++){
					Forums f = (Forums) myForums.get(i);
					if (fixForums.contains(f)) continue;
					ChannelItem channelItem = new ChannelItem(f.getFup(), f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
					channelItems.add(channelItem);
				}
		}
	}
	private void initFragments() {

		// A fresh adapter replaces any pager built before; setViewPager then binds the tab strip
		// to it.
		mAdapter = new ForumsFragmentPagerAdapter(getChildFragmentManager(),channelItems);
		mViewPager.setAdapter(mAdapter);
		mPagerSlidingTabStrip.setViewPager(mViewPager);
		button_more_columns.setVisibility(View.VISIBLE);
		mViewPager.setCurrentItem(0);
	}
	
	@Override
	public void onResume() {// 每次进来都需要调用
		super.onResume();
		// Re-read on every resume so the dot follows changes made elsewhere; unlike onCreateView,
		// this also hides the dot when the flag is false.
		boolean canshow = SharedprefUtil.getBoolean(getActivity(), "showperred", false);
		
		if(canshow){
			redicon.setVisibility(View.VISIBLE);
		}else{
			redicon.setVisibility(View.INVISIBLE);
		}
	}

	private ImageView button_more_columns;

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.avator:
			// Clears the red-dot flag on screen and in preferences before opening the login or
			// personal page.
			redicon.setVisibility(View.INVISIBLE);
			SharedprefUtil.saveBoolean(getActivity(), "showperred", false);
			enterToPersonalCenter();
			break;
		case R.id.scan:
			enterToSearchActivity();
			break;
		case R.id.button_more_columns:
			manageChannel();
			break;
		default:
			break;
		}
	}

	private void enterToPersonalCenter(){
		User user = Cs090Application.getInstance().getUser_2();
		// Guests are sent to login instead of the personal page.
		if (user == null) {
			startActivity(new Intent(parent, LoginActivity.class));
		} else {
			startActivity(new Intent(parent, PersonalActivity.class));
		}
	}
	/**
	 * 进入搜索界面
	 */
	private void enterToSearchActivity() {

		Intent i = new Intent(parent, ThreadSearchActivity.class);
		// An empty fid means the search starts with no forum selected.
		i.putExtra("fid", "");
		startActivity(i);

	}

	/**
	 * 管理频道
	 */
	private void manageChannel() {
		

		User user = Cs090Application.getInstance().getUser_2();
		// Guests are sent to login; signed-in users get FormChannelActivity with the editable
		// channel list plus the raw my, all-group and fixed forum lists.
		if (user == null) {
			
			startActivity(new Intent(parent,  LoginActivity.class));
			
			
		} else {
			
			Intent intent = new Intent(parent, FormChannelActivity.class);
			//Bundle 信使
			Bundle bundle = new Bundle();
			//我的频道（可以增添或者删除的频道列表）
			ArrayList<ChannelItem> temp = getMyChannelItem(fixForums,myForums);
			//交互数据
	        bundle.putSerializable("mychannel", temp);
	      
	        bundle.putParcelableArrayList("myforums", myForums);
	        bundle.putParcelableArrayList("otherchannel", allFamilyForums);
	        bundle.putParcelableArrayList("fixforums", fixForums);
	           
			intent.putExtras(bundle);
			
			startActivity(intent);
		
			
		}
	}
	
	/**
	 * 取出我的频道
	 */
	private ArrayList<ChannelItem> getMyChannelItem(ArrayList<Forums> fixedForums,ArrayList<Forums> toDealForms){
		
		// Adds the fixed forums first, then the rest of toDealForms in order, skipping any that
		// equal a fixed one; unlike initTabs, it adds no 24-hour hot item and does not fall back
		// to all forums when toDealForms is empty.
		ArrayList<ChannelItem> temp = new ArrayList<>();
		
		for(int i=0;i<fixedForums.size();i++){
			Forums f = fixedForums.get(i);
			
			ChannelItem channelItem = new ChannelItem(f.getFup(), f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
			temp.add(channelItem);
		}
		
		for(int i=0;i<toDealForms.size();i++){
			Forums f = toDealForms.get(i);
			if (fixedForums.contains(f)) continue;
			ChannelItem channelItem = new ChannelItem(f.getFup(), f.getFid(),f.getName(),f.getHexcode(),f.getColor(),f.getPic());
			temp.add(channelItem);
		}
		
		return temp;
	}

	/**
	 * 频道设置改变后发送过来的事件
	 * @param event
	 */
	public void onEventMainThread(ManageChanelEvent event){
		
		// Rebuilds myForums from the edited channels, using each channel's list position as the
		// first constructor argument and fixed placeholder values for the other fields.
		if(event.hasChanaged){
			
			myForums.clear();
			
			List<ChannelItem> channels = event.myChannels;
			int size = channels.size();
			
			for(int i=0;i<size;i++){
				ChannelItem c = channels.get(i);
				myForums.add(new Forums(i, c.getId(),c.getName(), c.getFupid(), "", "", "", null, 0, "#0000FF", "", ""));
			}
			// event.myChannels is a List, so the List<ChannelItem> overload runs and channelItems
			// becomes exactly the edited list, with no 24-hour hot item added.
			dealChannels(event.myChannels);
			
			// mAdapter is null if the first parse never finished; the tabs are then built when it does.
			if (mAdapter != null) {
				mAdapter.setFragments(channelItems);
				mPagerSlidingTabStrip.notifyDataSetChanged();
			}
		}
	
	}
	private void dealChannels(List<ChannelItem> myChannels){
		channelItems.clear();
		
		channelItems.addAll(myChannels);
	}
	

	/**
	 * Converts forums into channel items in order and replaces channelItems entirely.
	 */
	private void dealChannels(ArrayList<Forums> forms) {

		channelItems.clear();
		
		int size = forms.size();
		for(int i=0;i<size;i++){
			Forums f = forms.get(i);
			ChannelItem channelItem = new ChannelItem(f.getFup(), f.getFid(), f.getName(),f.getHexcode(),f.getColor(), f.getPic());
			channelItems.add(channelItem);
		}
	}
}
