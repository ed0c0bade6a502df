/*
 * Shows a pull-to-refresh, paged list of articles requested from the "home"/"arcs" API, with an
 * optional type filter. onCreateView sets up state, reads intent parameters and any saved filter,
 * then requests page 1. A successful response is posted as ParseThreadListEvent2, parsed on an
 * EventBus background thread, and passed back as StickCardList2 to the main thread. There the page
 * replaces or extends formCards and the row-click navigation is wired up. pageNum, pageSize and
 * temtypepostion are shared by the refresh listeners. The EventBus registration made in
 * onCreateView is undone in onDestroy.
 */
package com.cs090.android.activity.jiajv;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Moudle;
import com.cs090.android.entity.Multi;
import com.cs090.android.fragment.child.ChildBaseFragment;
import com.cs090.android.listenner.IOnRecommendanliClick;
import com.cs090.android.netcore.AdLogRequest;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.NetWorkUtil;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
 * 好文
 * 
 */
public class HaoWenFragment extends ChildBaseFragment {
	
	private TextView btn_right;
	private PullToRefreshListView listView;
	private HaoWenAdapter forumCardAdapter;
	private List<AnLiInfo> formCards;
	private String currentName;
	private Gson gson;
	private Typeface iconfont;
	/**
	 * Last page number, taken from the response's maxpages; it stays 0 until a response carries
	 * that field.
	 */
	private int pageSize;
	private Typeface tf;
	/**
	 * Page to request next; 1 means the response replaces the list instead of being appended.
	 */
	private int pageNum;
	private String orderBy;
	private String currentFid;
	private MoudleHelper moudleHelper;
	private String keyword;
	private EventBus eventBus=EventBus.getDefault();
	private Multi multi;
	private PopupWindow popmenu;
	private ListView poplistview;
	JiaJvHomeActivity jiaJvHomeActivity;
	/**
	 * Parallel lists of condition ids and typenames, filled only from the first response that
	 * includes them.
	 */
	ArrayList list_key=new ArrayList();
	ArrayList list_value=new ArrayList();
	/**
	 * Type filter sent with each request; -1 means no filter.
	 */
	private int temtypepostion=-1;
	private TextView tv_title;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hao_wen, container,
				false);
		listView=(PullToRefreshListView) view.findViewById(R.id.listview);
		tf = Typeface.create(Typeface.DEFAULT,Typeface.NORMAL);
		// Registered here and unregistered in onDestroy, so the onEvent methods receive events
		// only while the fragment exists.
		eventBus.register(this);
		formCards=new ArrayList<AnLiInfo>();
		orderBy = "lastpost";
		pageNum = 1;
		iconfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/iconfont.ttf");
		gson = Cs090Application.getInstance().getGson();
        moudleHelper=new MoudleHelper(getActivity());
		initData();
        // The offline view is shown, but the request below is still issued.
        if (!NetWorkUtil.isNetworkConnected(getActivity())) {
            setNetErrView(listView);
        }
        // The saved "haowentype" is used once: it is read, then reset to -1, so a later creation
        // starts without a filter unless it is saved again.
        if(SharedprefUtil.getBoolean(getActivity(), "isclickmemu", false)==true){
			temtypepostion=SharedprefUtil.getInt(getActivity(), "haowentype", -1);
			SharedprefUtil.saveInt(getActivity(), "haowentype", -1);
		}
		getFromonLine(temtypepostion);
		setRefreshMode(true);
		return view;
	}
	
	/**
	 * Accepts three intent shapes: the GOTOCATEGORY category with id and name in the params
	 * string, the "home_jump_bbs" category with fid, name and words, or plain keyword and fid
	 * extras.
	 */
	private void initData() {
		Intent i = getActivity().getIntent();
        if (i.hasCategory(MoudleHelper.GOTOCATEGORY)) {
            if (i.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
                Map<String, String> map = Utils.transStringToMap(mapString);
                if (map.containsKey("id")) {
                    currentFid = map.get("id");
                }
                if (map.containsKey("name")) {
                    currentName = map.get("name");
                }
                // tv_title is never assigned in this class, so it is only set when present.
                if (tv_title != null) {
                    tv_title.setText(currentName);
                }
            }
        }else if(i.hasCategory("home_jump_bbs")){
        	if (i.hasCategory(MoudleHelper.REQUESTPARAMS)) {
                String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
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
        } else {
            keyword= i.getStringExtra("keyword");
            currentFid = i.getStringExtra("fid");
        }
	}
	/**
	 * Switches the type filter. It limits the list to pull-down, shows the refreshing header, and
	 * fetches only when connected.
	 */
	public void getThreadList(int typepostion){
		temtypepostion=typepostion;
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy().setTextTypeface(tf);
        listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
        listView.setRefreshing();
        if(NetWorkUtil.isNetworkConnected(getActivity())){
        	getFromonLine(typepostion);
        }
     
	}
	
    /**
     * Builds the request body. The type is sent only when it is not -1, and the page is sent as a
     * string; for example, type 3 on page 2 gives {"type":3,"page":"2"}.
     */
    public void getFromonLine(int typepostion){
    	temtypepostion=typepostion;
    	String apiname="home";
    	String method="arcs";
        Cs090Application.getInstance().getUser_2();
        JSONObject obj = new JSONObject();
        try {
        	if(typepostion!=-1){
        		 obj.put("type", typepostion);
        	}
            obj.put("page", pageNum + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postRequest(apiname, method, obj );
    }

	@Override
	public String setFragmentName() {
		return null;
	}
	
	/**
	 * 子线程进行解析
	 * 
	 * @param event
	 */
	public void onEventAsync(final ParseThreadListEvent2 event) {
		JsonResponse result = event.jsonResponse;
		String data=result.getData();
		Type listType = new TypeToken<List<AnLiInfo>>() {
		}.getType();
		List<AnLiInfo> temp=null;
		JSONObject obj;
		try {
			obj = new JSONObject(data);
			if(obj.has("list")){
				JSONArray array=obj.getJSONArray("list");
				if(array.length()>0){
					temp=gson.fromJson(array.toString(), listType);
				}
				if(array==null){
					listView.onRefreshComplete();
					Toast.makeText(getActivity(), "没有了", Toast.LENGTH_SHORT).show();
					setRefreshMode(false);
				}
			}
			if(obj.has("maxpages")){
				pageSize = Integer.valueOf(obj.getString("maxpages"));
			}
	        if(list_key.size()==0){
	            if(obj.has("condition")){
	                JSONArray array=obj.getJSONArray("condition");
	                for (int i = 0; i < array.length(); i++) {
	                    list_key.add(array.getJSONObject(i).getString("id"));
	                    list_value.add(array.getJSONObject(i).getString("typename"));
	                }
	            }
	        }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Posted even after a JSON error, so the main-thread handler always stops the refresh
		// spinner.
		eventBus.post(new StickCardList2(temp));
	}
	
	/**
	 * 主线程进行更新UI操作
	 * 
	 * @param event
	 */
	public void onEventMainThread(StickCardList2 event) {
		dissMissProgressDialog();
		listView.onRefreshComplete();
		List<AnLiInfo> temp = event.cards;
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
				forumCardAdapter = new HaoWenAdapter(formCards, getActivity());
				listView.setAdapter(forumCardAdapter);
				setRefreshMode(true);
			} else {
				formCards.addAll(temp);
				// formCards is already the adapter's list, so this mainly triggers
				// notifyDataSetChanged.
				forumCardAdapter.setDatas(formCards);
			}
			// Reassigned on every delivery; it applies to rows bound from now on.
			forumCardAdapter.setiOnRecommendClick(new IOnRecommendanliClick() {
				@Override
				public void onRecommendClick(AnLiInfo irf) {
					irf.getAd();
					// Ad rows are logged by ad id before any navigation.
					if (irf.getAd().equals("1")) {
						AdLogRequest.doAdLog(irf.getAd_id()+"");
					}
					String jumptype = irf.getJumptype();
					if (null!=jumptype) {
						// jumptype "1" opens an in-app module or a WeChat mini program, "2" opens
						// the URL in AppWebView, and any other value does nothing.
						if (jumptype.equals("1")) {
							String str = irf.getModule();
							try {
								JSONObject remond_module = new JSONObject(str);
								Moudle moudle = Moudle.toBean(remond_module);
								String moudlekey = moudle.getModulekey();
								Intent intent = moudleHelper.packingIntent(
										moudlekey, moudle.getMap());
								// The intent is built before this check, but it is used only for
								// modules other than main_mini.
								if (moudlekey.equals("main_mini")) {// 微信小程序跳转
									WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
									req.userName = (String) moudle.getMap().get("ghid"); // 填小程序原始id
									req.path = (String) moudle.getMap().get("pages"); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
									req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
									// 可选打开 开发版，体验版和正式版
									Cs090Application.wxapi.sendReq(req);
								} else {
									if (intent == null) {
										Toast.makeText(getActivity(),
												R.string.can_not_intent,
												Toast.LENGTH_LONG).show();
									} else {
										startActivity(intent);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (jumptype.equals("2")) {// 网页跳转
							String url = irf.getUrl();
							Intent intent = new Intent(getActivity(),
									AppWebView.class);
							intent.putExtra("url", url);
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
	}
	
	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		// A response without data is treated as an empty result: page 1 is cleared and the empty
		// view is shown.
		if (null == json.getData()) {
			listView.onRefreshComplete();
			if (pageNum == 1) {
				formCards.clear();
				if (forumCardAdapter != null) {
					forumCardAdapter.notifyDataSetChanged();
				}
			}
			setEmptyView(listView);
		} else {
			eventBus.post(new ParseThreadListEvent2(json));
		}
	}
	
	@Override
	protected void onNetWorkError(Call call, Exception e, int id) {
		super.onNetWorkError(call, e, id);
		listView.onRefreshComplete();
		// A failure while loading a later page keeps the rows already loaded; only a failed first
		// page clears the list.
		if (pageNum == 1) {
			formCards.clear();
			if (forumCardAdapter != null) {
				forumCardAdapter.notifyDataSetChanged();
			}
			setEmptyView(listView);
		}
	}
	
	@Override
	protected void reload() {
		super.reload();
		// The page is reset only when connected, so an offline reload leaves the current page
		// number unchanged.
		if (NetWorkUtil.isNetworkConnected(getActivity())) {
			pageNum = 1;
		}
	}
	
	/**
	 * true allows pulling both ways through OnRefreshListener2; false allows pull-down only,
	 * through OnRefreshListener, and shows a toast when the last item comes into view.
	 */
	private void setRefreshMode(boolean canLoadMore) {
		if (canLoadMore) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			listView.getLoadingLayoutProxy().setTextTypeface(tf);
	        listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
	        listView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
	        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
	        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
	        listView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
	        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
	        listView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
	        setUpListenner2();
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	        listView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
	        setUpListenner1();
	        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
	            @Override
	            public void onLastItemVisible(){
	                Toast.makeText(getActivity(), "没有了哦", Toast.LENGTH_SHORT).show();
	            }
	        });
		}
	}
	
	private void setUpListenner1() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    String lable = CalendarUtil.getDateTimeString(new Date());
                    listView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
                    // A pull-down refresh always restarts from page 1 with the current type
                    // filter.
                    pageNum = 1;
                    getFromonLine(temtypepostion);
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
                    getFromonLine(temtypepostion);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the next page while pageNum is at most pageSize. With pageSize 3, pageNum
                // 3 advances to 4 and requests it; at 4, the pull only stops the spinner.
                if (pageNum <= pageSize) {
                    pageNum++;
                    getFromonLine(temtypepostion);
                } else {
                    listView.onRefreshComplete();
                }
			}
		});
    }
	
	/**
	 * Private event classes keep this fragment's parse and update events apart from events of
	 * other classes on the shared default EventBus.
	 */
	private class ParseThreadListEvent2 {
		JsonResponse jsonResponse;
		public ParseThreadListEvent2(JsonResponse jsonResponse) {
			super();
			this.jsonResponse = jsonResponse;
		}
		
	}
	private class StickCardList2 {
		
		List<AnLiInfo> cards;

		public StickCardList2(List<AnLiInfo> cards) {
			super();
			this.cards = cards;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}
}
