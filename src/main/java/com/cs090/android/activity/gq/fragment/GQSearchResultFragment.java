/*
 * Shows search results for a keyword in two tabbed lists that are loaded page by page from a
 * server. Tab clicks, pull gestures, the first view creation and an EDIT activity result each post
 * a GetMyItem event on EventBus. onEventAsync builds and encrypts the query off the main thread
 * and posts the parsed reply back as ReturnMyItemToMain. onEventMainThread merges that reply into
 * mypubs or myfavors through refresh, then judgeCanLoad picks the pull mode by comparing the page
 * with the server's page count. methodIndex (the tab whose adapter is attached), the per-tab page
 * counters, the scroll positions and the paging metadata are fields shared by all of these steps,
 * and the fragment must stay registered with EventBus between onCreate and onDestroy.
 */
package com.cs090.android.activity.gq.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.activity.commom.AppWebView;
import com.cs090.android.activity.gq.fragment.entity.MyItem;
import com.cs090.android.activity.gq.newgq.SearchresultGqActivity;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.netcore.BaseRequest;
import com.cs090.android.netcore.JsonResponseCallBack;
import com.cs090.android.netcore.ParseBaseResponse;
import com.cs090.android.netcore.task.JsonPack;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.CipherUtils;
import com.cs090.android.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQSearchResultFragment extends GQBaseFragment {
	public static final int EDIT = 1;
	private EventBus eventbus = EventBus.getDefault();
	/**
	 * Only the tab clicks set this; methodIndex can also change when a response arrives, so
	 * onScroll and refresh read this field to know which tab the user chose.
	 */
	private int tempIndex;//点击时显示列表是哪个
	LinearLayout ll_nodata;
	/**发送网络请求时给服务器的方式，0代表发布，1代表收藏 */
	private static final String[] Mehtod = new String[] { "gong", "qiu" };
	/** 现在适配器状态，0代表发布，1代表收藏 */
	private int methodIndex;
	/**
	 * Adapter for tab 0; a null entry in its list is drawn as the empty placeholder row.
	 */
	private CustomListAdapter adapter;
	/**
	 * Adapter for tab 1; its list stays null until setCollectData first runs, and that null is how
	 * setCollectData detects the first attachment.
	 */
	private ColectAdapter colectAdapter;
	/**第一页的页码*/
	private int pageNum1;
	/**第二页的页码*/
	private int pageNum2;
	private PullToRefreshListView mPullToRefreshListView;
	private View bottomLeft;
	private View bottomRight;
	/**
	 * Accumulated rows of every page loaded so far for tab 0 (mypubs) and tab 1 (myfavors);
	 * generateList appends to them and initList empties them when page 1 arrives.
	 */
	private List<MyItem> mypubs;
	private List<MyItem> myfavors;
	private SearchresultGqActivity parentActivity;
	private Gson gson;
	private Typeface tf;
	/**
	 * 第一页最大页码数
	 */
	private Multi multi1;
	/**
	 * 第二页最大页码数
	 */
	private Multi multi2;
	private TextView myPublish;
	private TextView myCollect;
	/**
	 * First visible row saved by onScroll for each tab, restored by changeAdapter and getData when
	 * the user switches back.
	 */
	private int pos1;
	private int pos2;
	/**
	 * Read on the background thread each time a request is built and sent as the "words" field.
	 */
	String keyword;
	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/** 发布列表打开的项目 */
	public ArrayList<Integer> mOpenItem = new ArrayList<Integer>();
	/**
	 * Registers with EventBus before any event is posted, and creates the lists and adapters here
	 * so onCreateView can bind them at once; both page counters start at 1.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventbus.register(this);
		basetitle="我的供求";
		methodIndex=0;
		gson = Cs090Application.getInstance().getGson();
		mypubs = new ArrayList<MyItem>();
		myfavors = new ArrayList<MyItem>();
		adapter = new CustomListAdapter();
		colectAdapter = new ColectAdapter();
		// The host activity must be a SearchresultGqActivity or this cast throws.
		parentActivity = (SearchresultGqActivity) getActivity();
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		
		pageNum1 = 1;
		pageNum2 = 1;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_gq_searchresult,container, false);
		mPullToRefreshListView = (PullToRefreshListView) parent.findViewById(R.id.pull_refresh_list);
		myPublish=(TextView)parent.findViewById(R.id.mypublish);
		myCollect=(TextView)parent.findViewById(R.id.mycollect);
		bottomLeft=parent.findViewById(R.id.view1);
		bottomRight=parent.findViewById(R.id.view2);
		ll_nodata=(LinearLayout)parent.findViewById(R.id.ll_nodata);
		// The views above must be found first, because firstIn binds the list and starts the first
		// request for tab 0 with page 1.
		firstIn();
		changechooseStatus(methodIndex);
		myPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets tempIndex before the switch so the no-data check below and later scroll
				// events refer to tab 0.
				tempIndex=0;
				changechooseStatus(0);
				// Does nothing if tab 0 is already attached; otherwise it reattaches the stored
				// rows without going to the network.
				changeAdapter();
				
				if(methodIndex==0&&mypubs.size()==0){
					ll_nodata.setVisibility(View.VISIBLE);
				}else{
					ll_nodata.setVisibility(View.GONE);
				}
			}
		});
		myCollect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tempIndex=1;
				changechooseStatus(1);
				// Switches to tab 1, fetching only when no favourite rows are held yet.
				getData(1);
			}
		});
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Positions are one ahead of the backing list, so position 3 opens item 2;
				// position 0 and any position past the current tab's list are ignored.
				int index = position - 1;
				if (index < 0 || index >= (methodIndex == 0 ? mypubs : myfavors).size()) {
					return;
				}
				if (methodIndex == 0) {
					// Opens the item's redirect URL in AppWebView under the "url" extra.
					startActivity(new Intent(getActivity(), AppWebView.class)
							.putExtra("url",mypubs.get(position-1).getRedirecturl()));
				} else {
					startActivity(new Intent(getActivity(), AppWebView.class)
							.putExtra("url",myfavors.get(position-1).getRedirecturl()));

				}
			}
		});
		mPullToRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (tempIndex == 0) {
					//第一个显示的条目position值
					pos1 = firstVisibleItem;
					// Drops stored positions outside the visible window: with firstVisibleItem 10
					// and visibleItemCount 5, a stored 17 is removed (17 > 15), and so is a stored
					// 8 (8 < 10).
					for (int i = 0; i < mOpenItem.size(); i++) {
						int storPos = mOpenItem.get(i);
						if ((firstVisibleItem + visibleItemCount) < storPos|| //数组里的值比可见范围的最大值大，见数组里的项目也不可见，关闭此项
								firstVisibleItem > storPos)
						{ 
							mOpenItem.remove(i);
						}
					}
				}else{
					pos2=firstVisibleItem;
				}
			}
		});
		// Sets the host window's background colour while this view is shown.
		parentActivity.getWindow().setBackgroundDrawableResource(R.color.gray_title);
		return parent;
	}

	/**
	 * 第一次进来的一些操作
	 */
	private void firstIn() {
		// Puts the fragment on tab 0, page 1, before the first load.
		pageNum1=1;
		methodIndex = 0;
		List<MyItem> temp = new ArrayList<MyItem>();
		// A single null row makes the adapter draw the empty placeholder layout until the first
		// response replaces the list.
		temp.add(null);
		adapter.setMyitems(temp);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.getLoadingLayoutProxy().setTextTypeface(tf);
		mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(getResources().getDrawable(R.drawable.arrow));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
		// Shows the refresh spinner so the user sees loading; onEventMainThread or onError stops
		// it.
		mPullToRefreshListView.setRefreshing();
		// Posting the event, not calling onEventAsync directly, moves the network request onto
		// EventBus's background thread.
		eventbus.post(new GetMyItem(pageNum1, methodIndex));
	}

	/**
	 * 改变适配器的数据来源
	 */
	protected void changeAdapter() {
		// Passes isSame false so setAdapter swaps tab 0's adapter back into the list, then scrolls
		// to the row saved for that tab.
		if (methodIndex != 0) {
			setPublishData(mypubs, false);
			methodIndex = 0;
			mPullToRefreshListView.getRefreshableView().setSelection(pos1);
		}
	}

	/**
	 * 改变适配器数据为收藏列表
	 */
	protected void getData(int method) {
		// The method argument is used only for the request; when favourites are already held, they
		// are reattached and the saved scroll row pos2 is restored.
		if (methodIndex != 1){
			if(myfavors.size()==0){
				  // The favourites adapter is attached before posting and methodIndex is switched
				  // before the response arrives, so refresh sees the same tab and only notifies it.
				  setCollectData(myfavors, false);
				  eventbus.post(new GetMyItem(pageNum2, method));
				  methodIndex = 1;
			}else{
				  //当获取的有数据时，把空数据页面隐藏
				  ll_nodata.setVisibility(View.GONE);
				  setCollectData(myfavors, false);
				  methodIndex = 1;
				  mPullToRefreshListView.getRefreshableView().setSelection(pos2);
				  }
		}
	}

	/**改变选择状态*/
	private void changechooseStatus(int method){
		// 0 highlights the left tab and its underline; any other value highlights the right one.
		if(method==0){
			myPublish.setTextColor(getResources().getColor(R.color.greenqg));
			bottomLeft.setBackgroundColor(getResources().getColor(R.color.greenqg));
			myCollect.setTextColor(getResources().getColor(R.color.textcolor2));
			bottomRight.setBackgroundColor(getResources().getColor(R.color.light_gray));
		}else{
			myCollect.setTextColor(getResources().getColor(R.color.greenqg));
			bottomRight.setBackgroundColor(getResources().getColor(R.color.greenqg));
			myPublish.setTextColor(getResources().getColor(R.color.textcolor2));
			bottomLeft.setBackgroundColor(getResources().getColor(R.color.light_gray));
		}
	}
	
	/**
	 * 异步发送网络请求
	 * @param event
	 */
	public void onEventAsync(final GetMyItem event) {
		// Runs on an EventBus background thread; the page and method are copied into final locals
		// so the HTTP callbacks can report which request they belong to.
		final int pageNum = event.pageNum;
		final int method = event.method;
		HashMap<String, String> map = new HashMap<String, String>();
		// The form fields apiname and method select the server operation; the actual query travels
		// encrypted in "endata".
		String API_NAME = "gq2";
		String METHOD = "infoList";
		map.put("apiname", API_NAME);
		map.put("method", METHOD);
		JSONObject obj = new JSONObject();
		// Builds the plain JSON query; Mehtod[method] gives the "type" string, so method must be 0
		// or 1, and the page goes as a string.
		try {
			obj.put("words", keyword);
			obj.put("type", Mehtod[method]);
			obj.put("page", pageNum + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String c = obj.toString();
		String s = "";
		// If encryption throws, the exception is logged and an empty "endata" is sent.
		try {
			s = CipherUtils.encrypt("CIPHER_KEY_PLACEHOLDER", c);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		map.put("endata", s);
		PostFormBuilder bb = OkHttpUtils.post().url("https://api.example/");
		PostFormBuilder cc = bb.headers(BaseRequest.getRequestHeaders());
		// Headers come from BaseRequest; the callback either forwards the parsed reply or undoes
		// the page step.
		cc.params(map).build().execute(new JsonResponseCallBack() {
			@Override
			public void onResponse(String response, int id) {
				super.onResponse(response, id);
				// The parse result may be null; onEventMainThread treats null as a network error.
				JsonResponse json = ParseBaseResponse.parseJsonResponse(response);
				// Hands the reply to the main thread together with its page and tab, because the
				// tab may have changed while the request was in flight.
				eventbus.post(new ReturnMyItemToMain(json ,pageNum, method));
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				super.onError(call, e, id);
				// Stops the spinner and, if this failed request was the latest load-more for its
				// tab, steps the counter back: pageNum1 went from 2 to 3 on pull-up, page 3 fails,
				// so pageNum1 returns to 2 and the next pull-up asks for 3 again.
				Toast.makeText(parentActivity, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
				mPullToRefreshListView.onRefreshComplete();
				if (pageNum > 1 && method == 0 && pageNum1 == pageNum) {
					pageNum1--;
				} else if (pageNum > 1 && method == 1 && pageNum2 == pageNum) {
					pageNum2--;
				}
			}
		});
	}

	/**
	 * 在主线程中处理返回数据
	 * @param event
	 */
	public void onEventMainThread(ReturnMyItemToMain event) {
		// Rows are about to be rebuilt, so the stored open positions are dropped.
		mOpenItem.clear();
		JsonResponse result = event.result;
		int pageNum = event.pageNum;
		int method = event.method;
		// Stops the refresh indicator for every outcome before the result is inspected.
		mPullToRefreshListView.onRefreshComplete();
		if (result != null) {
			if (result.getState() == 200) {
				if(result.getData()!=null){
					List<MyItem> items= new ArrayList<MyItem>();
					JSONObject obj = null;
						try {
							obj = new JSONObject(result.getData());
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(parentActivity, "json解析错误", Toast.LENGTH_SHORT).show();
							return;
						}
					  // Paging metadata is taken only from page 1 replies, so multi1 and multi2
					  // reflect the latest full refresh of each tab.
					  if(pageNum==1){
						if (method == 0) {
							multi1=Multi.fill(obj);
						}else{
							multi2=Multi.fill(obj);
						}
					  }
					MyItem item=null;
					try {
						// Each element of "infolist" is turned back into text and parsed by Gson
						// into a MyItem; a missing array throws JSONException, which is logged,
						// and the list and pull mode are left unchanged.
						JSONArray array = obj.getJSONArray("infolist");
						for(int i = 0 ; i < array.length(); i++){
							item = gson.fromJson(array.get(i).toString(),new TypeToken<MyItem>() {}.getType());
							items.add(item);
						}
						// refresh runs first so the rows are in place before judgeCanLoad changes
						// the pull mode.
						refresh(items, pageNum, method);
						//判断是否可以加载更多			
						judgeCanLoad(method, pageNum);
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
				}else{
					// A 200 reply without data keeps the current rows and pull mode.
					Toast.makeText(parentActivity, "没有了哦", Toast.LENGTH_SHORT).show();

				}
				
			} else {
				Toast.makeText(parentActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
				// A non-200 state shows the server message but still recomputes the pull mode for
				// that page.
				judgeCanLoad(method, pageNum);
			}
		} else {
			Toast.makeText(parentActivity, parentActivity.getString(R.string.neterr), Toast.LENGTH_SHORT).show();
			//判断是否可以加载更多
			judgeCanLoad(method, pageNum);
		}
	}
	/**
	 * Compares the page just handled with the tab's maxpages. With maxpages "3", page 2 enables
	 * pulling from both ends and page 3 allows only pull-down; a non-numeric value makes
	 * Integer.valueOf throw.
	 */
	private void judgeCanLoad(int method,int pageNum) {
		// 还没有分页信息时只允许下拉刷新
		if ((method == 0 ? multi1 : multi2) == null) {
			setupListtenner();
			return;
		}
		int maxPage;
		if (method == 0) {
			maxPage = Integer.valueOf(multi1.getMaxpages()).intValue();
		} else {
			maxPage = Integer.valueOf(multi2.getMaxpages()).intValue();
		}
		if (pageNum >= maxPage) {
			setupListtenner();
		} else {
			setupListenner2();
		}
	}

	/**
	 * Pull-down only: a refresh resets the tab that is attached at that moment to page 1 and
	 * refetches it, and reaching the last row just shows a toast.
	 */
	private void setupListtenner() {
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the time of this refresh in the loading header.
				String lable = CalendarUtil.getDateTimeString(new Date());
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				if (methodIndex == 0) {
					pageNum1 = 1;
					eventbus.post(new GetMyItem(pageNum1, methodIndex));
				} else {
					pageNum2 = 1;
					eventbus.post(new GetMyItem(pageNum2, methodIndex));
				}
			}

		});
		mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				Toast.makeText(parentActivity, "没有了哦", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Allows pulling from both ends; the loading labels for the bottom edge are set here because
	 * firstIn sets only the top edge.
	 */
	private void setupListenner2() {
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// ButtomTop都可以下拉加载
		mPullToRefreshListView.getLoadingLayoutProxy().setTextTypeface(tf);
		mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String lable = CalendarUtil.getDateTimeString(new Date());
				mPullToRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel("最近更新: " + lable);
				if (methodIndex == 0) {
					pageNum1 = 1;
					eventbus.post(new GetMyItem(pageNum1, methodIndex));
				} else {
					pageNum2 = 1;
					eventbus.post(new GetMyItem(pageNum2, methodIndex));
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up raises the attached tab's page counter before posting, and onError
				// undoes the step if the request fails.
				if (methodIndex == 0) {
					pageNum1++;
					eventbus.post(new GetMyItem(pageNum1, methodIndex));
				} else {
					pageNum2++;
					eventbus.post(new GetMyItem(pageNum2, methodIndex));
				}
			}
		});
	}

	/**
	 * 数据刷新
	 * 
	 * @param respItems
	 *            新数据列表
	 * @param pageNum
	 *            页码
	 * @param method
	 *            方法
	 */
	private void refresh(List<MyItem> respItems, int pageNum, int method) {
		// Hides the no-data view as soon as any rows arrive; the final visibility is decided after
		// the rows are bound.
		if(respItems==null||respItems.size()==0){
			adapter.setMyitems(new ArrayList<MyItem>());
		}
		else{
			ll_nodata.setVisibility(View.GONE);
		}
		// isSame is computed before methodIndex takes the reply's tab. If the tab is the same, the
		// adapter is only notified; otherwise it is reattached.
		boolean isSame;
		if (methodIndex == method) {
			isSame = true;
		} else {
			isSame = false;
		}
		// A late reply for the other tab therefore switches the displayed adapter to that tab.
		methodIndex = method;
		// Page 1 replaces the tab's rows instead of appending to them.
		if (pageNum == 1) {
			initList(method);
		}
		// Page 2 with 10 rows on top of 10 held rows gives a 20-row list, and the adapter receives
		// this copy, not mypubs or myfavors themselves.
		List<MyItem> data = new ArrayList<MyItem>();
		data.addAll(generateList(respItems, method));

		switch (method) {
		case 0:
			setPublishData(data, isSame);
			break;
		case 1:
			setCollectData(data, isSame);
			break;
		default:
			break;
		}
		// The no-data view shows when tab 0 is attached and empty, or when the user chose tab 1
		// and it has no rows.
		if(methodIndex == 0&&mypubs.size()==0){
			ll_nodata.setVisibility(View.VISIBLE);
		}
		else if(tempIndex == 1&&myfavors.size()==0){
			ll_nodata.setVisibility(View.VISIBLE);
		}else{
			ll_nodata.setVisibility(View.GONE);
		}
	}

	/**
	 * 调用adapter的setMyitems方法来显示数据
	 * */
	private void setPublishData(List<MyItem> data, boolean isSame) {
		// A null list marks the first binding, which needs setAdapter. Later, notifyDataSetChanged
		// keeps the current adapter and scroll position, while setAdapter swaps the adapter in.
		if (adapter.getMyitems() == null) {
			adapter.setMyitems(data);
			mPullToRefreshListView.setAdapter(adapter);
		} else {
			adapter.setMyitems(data);
			if (isSame)
				adapter.notifyDataSetChanged();
			else
				mPullToRefreshListView.setAdapter(adapter);
		}
	}

	/**
	 * 调用colectAdapter的setMyitems方法来显示数据
	 * */
	private void setCollectData(List<MyItem> data, boolean isSame) {
		// Same rule as setPublishData, applied to the favourites adapter.
		if (colectAdapter.getMyitems() == null) {
			colectAdapter.setMyitems(data);
			mPullToRefreshListView.setAdapter(colectAdapter);
		} else {
			colectAdapter.setMyitems(data);
			if (isSame)
				colectAdapter.notifyDataSetChanged();
			else
				mPullToRefreshListView.setAdapter(colectAdapter);
		}
	}

	/**
	 * 访问服务器获得的列表
	 * @param respItems
	 * @param method
	 * @return
	 */
	private List<MyItem> generateList(List<MyItem> respItems, int method) {
		// Appends the new rows to the tab's accumulated list and returns a snapshot of the whole
		// list.
		List<MyItem> data = new ArrayList<MyItem>();
		if (method == 0){
			mypubs.addAll(respItems);
			data.addAll(mypubs);
		}else{
			myfavors.addAll(respItems);
			data.addAll(myfavors);
		}
		return data;
	}

	/**
	 * 清空列表
	 *  */
	private void initList(int method) {
		// Clears only the list of the given tab; the other tab keeps its rows.
		if (method == 0) {
			if (mypubs.size() > 0) {
				mypubs.clear();
			}
		} else {
			if (myfavors.size() > 0) {
				myfavors.clear();
			}
		}
	}

	/**
	 * Request event; method indexes Mehtod and picks the list the reply will fill.
	 */
	private class GetMyItem {
		int pageNum;
		int method;

		public GetMyItem(int pageNum, int method) {
			super();
			this.pageNum = pageNum;
			this.method = method;
		}

	}

	/**
	 * Reply event carrying the possibly null parsed response with the page and tab it answers.
	 */
	private class ReturnMyItemToMain {
		JsonResponse result;
		int pageNum;
		int method;

		public ReturnMyItemToMain(JsonResponse result, int pageNum, int method) {
			super();
			this.result = result;
			this.pageNum = pageNum;
			this.method = method;
		}
	}

	/**
	 * Wraps a JsonPack result.
	 */
	private class SetHelpData {
		JsonPack result;

		public SetHelpData(JsonPack result) {
			super();
			this.result = result;
		}
	}

	/**
	 * 我的供求适配器
	 */
	private class ColectAdapter extends BaseAdapter {
		/**
		 * setMyitems must run before this adapter is attached, because getCount reads the list
		 * without a null check.
		 */
		private List<MyItem> myitems;

		public List<MyItem> getMyitems() {
			return myitems;
		}

		public void setMyitems(List<MyItem> myitems) {
			this.myitems = myitems;
		}

		@Override
		public int getCount() {
			return myitems.size();
		}

		@Override
		public MyItem getItem(int position) {
			return myitems.get(position);
		}

		/**
		 * Null rows use type 0, drawn with the empty layout. Declaring two view types keeps the
		 * list from handing a recycled empty row to a real item.
		 */
		@Override
		public int getItemViewType(int position) {
			return (getItem(position) == null) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MyItem item = getItem(position);
			int type = getItemViewType(position);
			ViewHolder holder=null;
			switch (type) {
			case 0:
				// The empty layout is inflated fresh each time and carries no holder.
				convertView = LayoutInflater.from(parentActivity).inflate(R.layout.item_empty_layout, null);
				break;

			case 1:
				// A recycled type 1 view already carries its ViewHolder in the tag, so the lookups
				// by id run only once per view.
				if (convertView == null) {
					convertView = LayoutInflater.from(parentActivity).inflate(R.layout.fragment_othersupply_item2, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView.findViewById(R.id.title);
					holder.price = (TextView) convertView.findViewById(R.id.price);
					holder.howpeople = (TextView) convertView.findViewById(R.id.howpeople);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				break;
			default:
				break;
			}
			switch (type) {
			case 1:
				holder.title.setText(item.getTitle());
				// The price is shown when it is non-null and non-empty, and cleared otherwise.
				if (item.getPrice() != null && !item.getPrice().equals("")) {
					holder.price.setText("价格：￥" + item.getPrice());
				} else {
					holder.price.setText("");
				}
				// Shows the click count followed by the suffix "人看过".
				holder.howpeople.setText(item.getClick()+"人看过");
				break;
			default:
				break;
			}
			return convertView;
		}

	}

	/**
	 * 第一页数据的适配器
	 */
	public class CustomListAdapter extends BaseAdapter {

		private List<MyItem> myitems;
		/**
		 * A single holder field shared across getView calls and reassigned for each type 1 row
		 * before use.
		 */
		ViewHolder viewHolder = null;

		public void setMyitems(List<MyItem> myitems) {
			this.myitems = myitems;
		}

		public List<MyItem> getMyitems() {
			return myitems;
		}

		@Override
		public int getCount() {
			return myitems.size();
		}

		@Override
		public MyItem getItem(int position) {
			return myitems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return (getItem(position) == null) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null entry here is the placeholder row placed by firstIn.
			final MyItem item = myitems.get(position);
			int type = getItemViewType(position);

			switch (type) {
			case 0:
				convertView = LayoutInflater.from(parentActivity).inflate(R.layout.item_empty_layout, null);
				break;

			case 1:
				if (convertView == null) {
					convertView = LayoutInflater.from(parentActivity).inflate(R.layout.fragment_othersupply_item,
							null);
					viewHolder = new ViewHolder();
					viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.itempic);
					viewHolder.title = (TextView) convertView.findViewById(R.id.title);
					viewHolder.price = (TextView) convertView.findViewById(R.id.price);
					viewHolder.howpeople = (TextView) convertView.findViewById(R.id.howpeople);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}
				break;
			default:
				break;
			}
			switch (type) {
			case 1:
				// Loads the item's litpic image into the row through ImageLoader, tied to this
				// fragment.
				ImageLoader.setImage(GQSearchResultFragment.this, viewHolder.itemImg, item.getLitpic());
				viewHolder.title.setText(item.getTitle());
				// A null price or exactly "面议" shows " 面议"; any other value gets a yuan prefix, so
				// "120" becomes "￥120".
				if (item.getPrice() != null && !TextUtils.equals("面议", item.getPrice())) {
					viewHolder.price.setText("￥" + item.getPrice());
				}else {
					viewHolder.price.setText(" 面议");
				}
				// Shows the click count followed by the suffix "人想要".
				viewHolder.howpeople.setText(String .valueOf(item.getClick())+"人想要");
				break;
			default:
				break;
			}
			return convertView;
		}
	}

	/**
	 * itemImg is filled only by CustomListAdapter; ColectAdapter rows have no picture.
	 */
	private class ViewHolder {
		ImageView itemImg;
		TextView title;
		TextView price;
		TextView howpeople;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//添加供求跳回来刷新页面显示我的发布页面
		if(requestCode==EDIT){
			mPullToRefreshListView.setRefreshing();
			methodIndex = 0;
			pageNum1=1;
			eventbus.post(new GetMyItem(pageNum1, methodIndex));

		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate, so no more events are delivered
		// to this fragment once it is destroyed.
		eventbus.unregister(this);
	}
}
