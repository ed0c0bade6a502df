/*
 * Shows forum search results in a pull-to-refresh list and pages through them. onCreate reads the
 * search words and forum id from the launching Intent, and getThreadList sends the first request
 * for pageNum through postRequest. onSuccess posts a reply that has data on the EventBus.
 * onEventAsync parses it off the main thread and posts the rows back, and onEventMainThread fills
 * or extends the adapter and turns pull-up loading on or off. pageNum, pageSize and formCards are
 * shared by all these steps: a pull-down resets pageNum to 1, and a pull-up raises it until it
 * reaches pageSize.
 */
package com.cs090.android.activity.local_new.newsearch;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.IndexSearchAdapter;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.forums.FormDetailViewpageActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.constant.Constant;
import com.cs090.android.entity.IndexRecommendForum;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.listenner.IOnRecommendClick;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.LogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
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

public class IndexSearchListActivity extends BaseActivity{
	private TextView tv_title;
	private TextView btn_right;
	/**
	 * Forum id sent as "fid". It is taken from "id" or "fid" in the request params, or from the
	 * "fid" extra, depending on the Intent's category.
	 */
	private  String currentFid;
	private  String currentName;
	/**
	 * Search words sent as "words". The GOTOCATEGORY path reads no words, so there it stays null.
	 */
	private String keyword;
	private String orderBy;//排序
	/**
	 * 1-based page asked for next. Pull-down and reload reset it to 1, pull-up raises it, and a
	 * failed later page lowers it again.
	 */
	private int  pageNum;
	/**
	 * Page count from the server's "maxpages". It stays 0 until a parsed reply carries it, so a
	 * pull-up before then returns without a request.
	 */
	private int  pageSize;//页码数;
	private EventBus eventBus = EventBus.getDefault();
	private PullToRefreshListView listView;
	private HttpUtils http;
	/**
	 * Rows shown by the adapter. Page 1 replaces them and later pages append to the same list.
	 */
	private List<IndexRecommendForum> formCards;//论坛card数组
    private MoudleHelper moudleHelper;
    private IndexSearchAdapter forumCardAdapter;
	private Gson gson;
	private Typeface tf;
	private Typeface iconfont;
	private PopupWindow popmenu;
	private ListView poplistview;
	private Multi multi;

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_threadsearchlist);
		// Plain typeface for the pull-to-refresh labels. It is distinct from the icon typeface
		// used in initView.
		tf=Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
		// Registered before any request is sent, so the parse and display events posted later have
		// a receiver. It is unregistered in onDestroy.
		eventBus.register(this);
		http = new HttpUtils();
		formCards = new ArrayList<IndexRecommendForum>();
		orderBy="lastpost";
		pageNum=1;
		iconfont = Typeface.createFromAsset(getAssets(),"fonts/iconfont.ttf");
		gson = Cs090Application.getInstance().getGson();
		moudleHelper=new MoudleHelper(this);
		initView();
		initData();
		if(NetWorkUtil.isNetworkConnected(this)){
			setLoadingView(listView);
		}else{
			setNetErrView(listView);
		}
		// Runs after initView and initData, because it needs listView and the search parameters
		// they set.
		getThreadList();
		// Comes after getThreadList, so BOTH mode replaces the PULL_FROM_START mode set there, and
		// the two-way listener is installed before the first reply.
		setRefreshMode(true);
	}
	/**
	 * Page name passed to StatService in onResume and onPause, so that time on this screen is
	 * recorded under it.
	 */
	public String setActivtyTag() {
		return "帖子搜索结果列表界面";
	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, setActivtyTag());
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, setActivtyTag());
	}

	private void initView() {
		// Icon typeface for the back and menu glyphs. It shadows the tf field, which keeps the
		// plain typeface.
		Typeface tf = StrUtils.getIconTypeface(this);
		tv_title = (TextView) findViewById(R.id.title);
		btn_right = (TextView) findViewById(R.id.menu);
		TextView back=(TextView)findViewById(R.id.back);
		View divider=(View) findViewById(R.id.divider);
		View bottom=(View) findViewById(R.id.line_bottom);
		divider.setVisibility(View.GONE);
		bottom.setVisibility(View.GONE);
		back.setTypeface(tf);
		btn_right.setTypeface(tf);
		listView = (PullToRefreshListView) findViewById(R.id.listView1);
		tv_title.setText("站内搜索");
		// The menu stays hidden, so showMenuDialog runs only if something makes the button
		// visible.
		btn_right.setVisibility(View.INVISIBLE);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showMenuDialog();
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void initData(){
		Intent i=getIntent();
		// With GOTOCATEGORY only "id" and "name" are read. With "home_jump_bbs", "fid", "name" and
		// "words" are read. In both cases the title becomes currentName.
		if(i.hasCategory(MoudleHelper.GOTOCATEGORY)){
			if(i.hasCategory(MoudleHelper.REQUESTPARAMS)){
				String mapString=i.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map=Utils.transStringToMap(mapString);
				if(map.containsKey("id")){
					currentFid=map.get("id");
				}
				if(map.containsKey("name")){
					currentName=map.get("name");
				}
				tv_title.setText(currentName);
			}
		}else if(i.hasCategory("home_jump_bbs")){
			if(i.hasCategory(MoudleHelper.REQUESTPARAMS)){
				String mapString=i.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map=Utils.transStringToMap(mapString);
				if(map.containsKey("fid")){
					currentFid=map.get("fid");
				}
				if(map.containsKey("name")){
					currentName=map.get("name");
				}
				if(map.containsKey("words")){
					keyword=map.get("words");
				}
				tv_title.setText(currentName);
			}
		}else{
			// Without either category, the words and forum id come from plain extras and the title
			// keeps "站内搜索".
			keyword=i.getStringExtra("keyword");
			currentFid=i.getStringExtra("fid");//把论坛id传过来
		}	
	}
	private void getThreadList() {	
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setTextTypeface(tf);
		listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
		listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
		listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
		// Shows the refresh header at once. The first request is sent only when a network is
		// connected.
		listView.setRefreshing();
		getFromLocal();//初始化加载本地
		// 初始加载web
		if (NetWorkUtil.isNetworkConnected(this)) {
			getFromonLine();
		}
	}	
	/** 从本地加载 */
	private void getFromLocal() {
		
	}

	/**
	 * Builds the main/search request. Android's JSONObject.put with a null value removes the key,
	 * so a null keyword or fid is left out. The page goes as a string, for example pageNum 2
	 * becomes "2".
	 */
	private void getFromonLine(){
		String apiname="main";
		String method="search";
		Cs090Application.getInstance().getUser_2();
		JSONObject obj=new JSONObject();
		try {
			obj.put("words", keyword);//查询关键字
			obj.put("fid", currentFid);
			obj.put("page",pageNum+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest(apiname, method, obj);
	}
	/**
	 * Carries a reply that has data from onSuccess to onEventAsync.
	 */
	private class ParseThreadListEvent{
		JsonResponse response;

		public ParseThreadListEvent(JsonResponse response) {
			super();
			this.response = response;
		}
}
	/**
	 * EventBus runs onEventAsync on a background thread, so the JSON parsing stays off the UI
	 * thread. temp stays null when "list" is missing or empty or the data fails to parse.
	 */
	public void onEventAsync(ParseThreadListEvent event) {
		JsonResponse result=event.response;
		String data=result.getData();

		List<IndexRecommendForum> temp=null;
		Type listType = new TypeToken<List<IndexRecommendForum>>(){}.getType();
		try {
			JSONObject obj=new JSONObject(data);
			if(obj.has("list")){
				JSONArray array=obj.getJSONArray("list");
				if(array.length()>0){
					temp=gson.fromJson(array.toString(), listType);
				}
				if(array==null){
					listView.onRefreshComplete();
					Toast.makeText(this, "没有了", Toast.LENGTH_SHORT).show();
					setRefreshMode(false);
				}
			}
			if(obj.has("maxpages")){
				// The count arrives as a string. For example, "3" gives pageSize 3, which lets
				// pull-ups reach page 3.
				pageSize= Integer.valueOf(obj.getString("maxpages"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result is posted even when it is null, so the main-thread handler still ends the
		// refresh and stops paging.
		eventBus.post(new StickCardList(temp));
	}
	/**
	 * Carries the parsed rows, possibly null, to onEventMainThread.
	 */
	private class StickCardList{
		List<IndexRecommendForum> cards;

		public StickCardList(List<IndexRecommendForum> cards) {
			super();
			this.cards = cards;
		}

	}
	/**
	 * On page 1 the list is replaced and a new adapter is set. Later pages add to formCards and
	 * pass the whole list to the existing adapter. An empty result turns off pull-up loading, and
	 * a page 1 with rows turns it on again. On page 1 an empty result also clears the rows and
	 * shows the empty view.
	 */
	public void onEventMainThread(StickCardList event) {
		// Closes the progress dialog and the refresh header before the rows change, whatever the
		// result.
		dissMissProgressDialog();
		listView.onRefreshComplete();		
		List<IndexRecommendForum> temp=event.cards;
		if (temp == null||temp.size()==0) {
			if (pageNum == 1) {
				formCards.clear();
				if(forumCardAdapter!=null){
					forumCardAdapter.notifyDataSetChanged();
				}
				setEmptyView(listView);
			}
			setRefreshMode(false);				
		} else {
			if (pageNum == 1) {
				formCards.clear();
				formCards.addAll(temp);
				forumCardAdapter = new IndexSearchAdapter(formCards,IndexSearchListActivity.this);
				listView.setAdapter(forumCardAdapter);
				setRefreshMode(true);
			} else {
				formCards.addAll(temp);
				forumCardAdapter.setDatas(formCards);
			}
			//设置监听
			forumCardAdapter.setiOnRecommendClick(new IOnRecommendClick() {
				
				@Override
				public void onRecommendClick(IndexRecommendForum irf) {//被点击之后
					irf.getType();
					String sid =  irf.getFid();
					LogUtil.i("onRecommendClick",sid);
					// Rows whose fid equals Constant.INVAID_BBS_ID open their url in AppWebView.
					// Every other row is logged with AdLogRequest using its id and is then routed
					// by jumptype.
					if (!TextUtils.isEmpty(sid) && TextUtils.equals(sid, Constant.INVAID_BBS_ID)) {

        				String url = irf.getUrl();
						Intent intent = new Intent(IndexSearchListActivity.this, AppWebView.class);
						intent.putExtra("url", url);
						startActivity(intent);

        			} else {
        				AdLogRequest.doAdLog(irf.getId());
						String jumptype=irf.getJumptype();

						// "1" means the url holds module JSON, and "2" opens the url in a web
						// view. "3" and a null jumptype open the thread detail, and any other
						// value does nothing.
						if(jumptype!=null){
							if(jumptype.equals("1")){
								String str = irf.getUrl();
								try {
									// A JSONException here is only printed, so the tap has no
									// effect.
									Moudle moudle=Moudle.toBean(new JSONObject(str));
								String moudlekey=moudle.getModulekey();
								Intent intent=moudleHelper.packingIntent(moudlekey, moudle.getMap());
								// For "main_mini", the WeChat mini program named by the module's
								// "ghid" and "pages" is launched and the packed intent is not
								// used. Other keys need packingIntent to return an intent, or a
								// toast is shown instead.
								if(moudlekey.equals("main_mini")){
									WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
									req.userName = (String) moudle.getMap().get("ghid");
									req.path = (String) moudle.getMap().get("pages");
									req.miniprogramType = 0;
									Cs090Application.wxapi.sendReq(req);

								}else {
									if(intent==null){
										Toast.makeText(IndexSearchListActivity.this, R.string.can_not_intent, Toast.LENGTH_LONG).show();
									}else{
										startActivity(intent);
									}
								}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else if(jumptype.equals("2")){
								String  url = irf.getUrl();
								Intent  intent = new Intent(IndexSearchListActivity.this,AppWebView.class);
								intent.putExtra("url", url);
								startActivity(intent);
							}else if(jumptype.equals("3")){
								String  url = irf.getUrl();
								String  formCardId = irf.getTid();
								String authorid=irf.getAuthor();
								String fid=irf.getFid();
								String tname=irf.getSubject();
								Intent intent=new Intent(IndexSearchListActivity.this,FormDetailViewpageActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("tid", formCardId);
								intent.putExtra("fid", fid);
								intent.putExtra("authorid",authorid);
								intent.putExtra("title", tname);
								startActivity(intent);
							}
						}else {
							String url = irf.getUrl();
							String  formCardId = irf.getTid();
							String authorid=irf.getAuthor();
							String fid=irf.getFid();
							String tname=irf.getSubject();
							Intent intent=new Intent(IndexSearchListActivity.this,FormDetailViewpageActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("tid", formCardId);
							intent.putExtra("fid", fid);
							intent.putExtra("authorid",authorid);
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
		// A reply without data counts as no rows. Page 1 clears its rows, and the empty view is
		// shown on every page.
		if(json.getData()==null){
			listView.onRefreshComplete();
			if(pageNum==1){
				formCards.clear();
				if(forumCardAdapter!=null){
					forumCardAdapter.notifyDataSetChanged();
				}
			}
			setEmptyView(listView);
		}else{
			// Parsing moves to onEventAsync, which answers through onEventMainThread.
			eventBus.post(new ParseThreadListEvent(json));
		}
	}
	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		listView.onRefreshComplete();
		if(pageNum==1){
			formCards.clear();
			if(forumCardAdapter!=null){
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
       if(NetWorkUtil.isNetworkConnected(this)){
    	   pageNum=1;
       }
	}
	/**
	 * The popup is built once and reused. The background drawable, together with outside-touchable
	 * and focusable, lets a tap outside it or the back key close it.
	 */
	private void showMenuDialog() {
		if(popmenu==null){
			View view=getLayoutInflater().inflate(R.layout.popup_formlist, null);
			popmenu=new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popmenu.setBackgroundDrawable(new BitmapDrawable());
			popmenu.setOutsideTouchable(true);
			popmenu.setFocusable(true);
			TextView text1=(TextView)view.findViewById(R.id.text1);
			TextView text2=(TextView)view.findViewById(R.id.text2);
			TextView text3=(TextView)view.findViewById(R.id.text3);
			TextView text4=(TextView)view.findViewById(R.id.text4);
			text1.setTypeface(iconfont);
			text2.setTypeface(iconfont);
			text3.setTypeface(iconfont);
			text4.setTypeface(iconfont);
		}
		popmenu.showAsDropDown(btn_right, 50, -16);	
	}
	/**
	 * Expects showMenuDialog to have run first, because popmenu is created there.
	 */
	public void dissmissPop(){
		if(popmenu.isShowing()){
			popmenu.dismiss();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);	
	}	
	/**
	 * true allows both directions, installs the two-way listener and removes the end-of-list
	 * toast. false allows only pull-down, installs the single listener and shows a toast when the
	 * last row comes into view.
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
					Toast.makeText(IndexSearchListActivity.this, "没有了哦", Toast.LENGTH_SHORT).show();
				}
			});
		
		}
	}
	/**
	 * Single-direction listener. A pull-down stamps the last-updated label and asks for page 1
	 * again.
	 */
	private void setUpListenner1() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				String lable=CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: "+lable);
				pageNum=1;
				getFromonLine();
			}
		});
	}
	/**
	 * Two-way listener. A pull-down behaves like setUpListenner1, and a pull-up asks for the next
	 * page while pageNum is below pageSize.
	 */
	private void setUpListenner2() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				 String lable=CalendarUtil.getDateTimeString(new Date());
				listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: "+lable);
				pageNum=1;
				getFromonLine();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// No request is sent once pageNum reaches pageSize. For example, with pageSize 3
				// and pageNum 3 a pull-up returns and pageNum stays 3.
				if(pageNum>=pageSize){
					listView.onRefreshComplete();
					return;
				}
				pageNum++;
				getFromonLine();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}
}
