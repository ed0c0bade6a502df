/*
 * Shows another member's profile header and two paged lists of their posts, one per tab, each
 * fetched with a "type" taken from Mehtod. onCreate registers with EventBus and asks for the
 * member's profile, whose reply fills the name, face and contact views in onSuccess. List pages
 * are requested by posting GetMyItem: onEventAsync encrypts the query, sends it over OkHttp and
 * posts ReturnMyItemToMain back, and onEventMainThread parses it and calls refresh. refresh
 * appends the page to that tab's cache (mypubs or myfavors) and hands the adapter a copy, then
 * judgeCanLoad switches the pull mode on page count. The fields methodIndex, pageNum1/pageNum2 and
 * pos1/pos2 carry this per-tab state between the UI thread and the network callbacks.
 */
package com.cs090.android.activity.gq.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.cs090.android.activity.gq.newgq.OtheruserGqActivity;
import com.cs090.android.data.HelpData;
import com.cs090.android.dialog.ShareDialog;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.entity.Multi;
import com.cs090.android.entity.User;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GQOtherSupplyFragment extends GQBaseFragment {

	/**
	 * Default bus: this fragment is both publisher and subscriber of GetMyItem and
	 * ReturnMyItemToMain, so it must stay registered between onCreate and onDestroy.
	 */
	private EventBus eventbus = EventBus.getDefault();
	private PullToRefreshListView mPullToRefreshListView;

	private Typeface tf;
	private OtheruserGqActivity parentActivity;
	private HelpData helpData;

	private static final int REQUEST_GET_MY_LIST = 2;

	/**
	 * Next or last page requested per tab: pageNum1 for tab 0, pageNum2 for tab 1; both start at
	 * 1, grow on pull-up and drop back when a request fails.
	 */
	private int pageNum1, pageNum2;
	/**
	 * Paging info parsed from the page-1 reply of each tab; judgeCanLoad reads its max page count,
	 * and a null value means pull-up stays off.
	 */
	private Multi multi1, multi2;
	private static final int REQUEST_GET_HELP_LIST = 1;
	private static final int REQUEST_GET_itemoption = 3;

	/**
	 * Indexed by tab: tab 0 sends Mehtod[0] and tab 1 sends Mehtod[1] as the request "type".
	 */
	private static final String[] Mehtod = { "gong", "qiu" };
	/**
	 * methodIndex is the tab whose data is in the list now, and refresh overwrites it with the tab
	 * of each reply; tempIndex is the tab the user last tapped and is set only by the two tab
	 * clicks.
	 */
	private int methodIndex, tempIndex;
	private int mLcdWidth = 0;
	private float mDensity = 0;
	private ShareDialog shareDialog;
	private View bottomLeft;
	private View bottomRight;

	private List<MyItem> myfavors, mypubs;
	private TextView myPublish, myCollect;
	/**
	 * First visible row last seen on each tab, saved by onScroll and restored with setSelection
	 * when the user switches back.
	 */
	private int pos1, pos2;
	private TextView name, contact;
	private ImageView headImg;

	private Gson gson;
	// 存放要被展开的item
	public ArrayList<Integer> mOpenItem = new ArrayList<Integer>();
	private CustomListAdapter adapter;
	private ColectAdapter colectAdapter;
	private Intent jumpIntent;
	LinearLayout ll_nodata;
	private User user;
	private int menuOpenPostion;
	public static final int EDIT = 1;
    /**
     * Member id sent in the profile request and in every list request; it is read in onCreate, so
     * it must be set before then.
     */
    String mid;
    
	public String getMid() {
		return mid;
	}

	/**
	 * Call before the fragment is created, because onCreate already sends the profile request with
	 * this value.
	 */
	public void setMid(String mid) {
		this.mid = mid;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here, before onCreateView posts the first GetMyItem, lets onEventAsync
		// receive that first event.
		eventbus.register(this);
		basetitle = "我的供求";
		methodIndex = 0;
		gson = Cs090Application.getInstance().getGson();
		user = Cs090Application.getInstance().getUser_2();
		mypubs = new ArrayList<MyItem>();
		myfavors = new ArrayList<MyItem>();
		adapter = new CustomListAdapter();
		colectAdapter = new ColectAdapter();
		parentActivity = (OtheruserGqActivity) getActivity();
		tf = Typeface.create(Typeface.DEFAULT, 0);

		// Both tabs start at page 1; firstIn resets pageNum1 again when the view is built.
		pageNum1 = 1;
		pageNum2 = 1;
		getuseraddress();
	}
	/**
	 * Asks the gq2 "userInfo" API for the member named by mid, tagged with request code 101 so
	 * onSuccess can tell this reply apart.
	 */
	private void getuseraddress() {

		JSONObject obj = new JSONObject();
		try {
			obj.put("mid", mid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("gq2", "userInfo", obj, 101);
	}

	/**
	 * Handles the code-101 profile reply: sets the user id as the name, loads the face image and
	 * shows the mobile number only when it is longer than two characters, so "" or a two-char
	 * value leaves the contact view untouched; a missing key throws JSONException, which is only
	 * logged.
	 */
	@Override
	protected void onSuccess(JsonResponse json, int requestCode) {
		super.onSuccess(json, requestCode);
		switch (requestCode) {
		case 101:
			try {
				Log.e("sssssssss", json.getData()+"  ");
				JSONObject obj = new JSONObject(json.getData());
				name.setText(obj.getString("userid"));
				ImageLoader.setHeadImage(this, headImg, obj.getString("face"));
				
				if (obj.getString("mobile").length() > 2) {
					contact.setText("联系方式:"+obj.getString("mobile"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_gq_othersupply,
				container, false);
		headImg = (ImageView) view.findViewById(R.id.headimg);
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		name = (TextView) view.findViewById(R.id.name);
		contact = (TextView) view.findViewById(R.id.contact);
		myPublish = (TextView) view.findViewById(R.id.mypublish);
		myCollect = (TextView) view.findViewById(R.id.mycollect);
		bottomLeft = (View) view.findViewById(R.id.view1);
		bottomRight = (View) view.findViewById(R.id.view2);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		// firstIn must run before the listeners below are set, since it attaches the adapter and
		// posts the first request for tab 0.
		firstIn();
		changechooseStatus(methodIndex);
		myPublish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tempIndex = 0;
				changechooseStatus(0);
				changeAdapter();
				// The empty-data panel is shown when tab 0 has no cached items, e.g. the member
				// has published nothing; otherwise it is hidden.
				if (methodIndex == 0 && mypubs.size() == 0) {
					ll_nodata.setVisibility(ListView.VISIBLE);
				} else {
					ll_nodata.setVisibility(ListView.GONE);
				}
			}
		});
		myCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tempIndex = 1;
				changechooseStatus(1);
				// Switching to tab 1 either reuses cached myfavors or, if none are cached, clears
				// the list and asks for page pageNum2.
				getData(1);

			}

		});
		mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Returns early when the row has no item, such as the null placeholder row that
				// firstIn installs.
				if (arg0.getItemAtPosition(position) == null) {
					return;
				}
				if (methodIndex == 0) {
					// The clicked position is one more than the data index, so position 1 opens
					// mypubs.get(0); the item's redirect URL is shown in AppWebView.
					startActivity(new Intent(getActivity(), AppWebView.class)
							.putExtra("url", mypubs.get(position - 1)
									.getRedirecturl()));
				} else {
					startActivity(new Intent(getActivity(), AppWebView.class)
							.putExtra("url", myfavors.get(position - 1)
									.getRedirecturl()));
				}
			}
		});
		mPullToRefreshListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 每次摆动时, 刷新当前首项的索引
				if (tempIndex == 0) {
					// Saved for tab 0 so changeAdapter can scroll back to it; the pruning below
					// also applies to tab 0 alone.
					pos1 = firstVisibleItem;
					// 清除前面不在可见范围的已展开的项
					for (int i = 0; i < mOpenItem.size(); i++) {
						int storPos = mOpenItem.get(i);
						// An entry survives when it lies in [first, first + visibleCount]; with
						// first 5 and 4 visible, stored positions 3 or 10 are removed and 5 to 9
						// stay.
						if (storPos > firstVisibleItem + visibleItemCount
								|| storPos < firstVisibleItem) {
							mOpenItem.remove(i);
						}
					}
				} else {
					pos2 = firstVisibleItem;
				}
			}
		});
		parentActivity.getWindow().setBackgroundDrawableResource(
				R.color.gray_title);
		return view;
	}

	/**
	 * Sets up tab 0 for its first load: a one-item list holding null makes the adapter show the
	 * empty placeholder layout until data arrives, and the pull-down labels are set before the
	 * refresh spinner starts.
	 */
	private void firstIn() {
		pageNum1 = 1;
		methodIndex = 0;
		List<MyItem> temp = new ArrayList<MyItem>();
		// A null entry is how both adapters mark the placeholder row: getItemViewType maps null to
		// type 0.
		temp.add(null);
		adapter.setMyitems(temp);
		mPullToRefreshListView.setAdapter(adapter);
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.getLoadingLayoutProxy().setTextTypeface(tf);
		mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉可以刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开立即刷新");

		// Shows the refreshing header at once; onEventMainThread stops it with onRefreshComplete
		// when the reply or error arrives.
		mPullToRefreshListView.setRefreshing();
		eventbus.post(new GetMyItem(pageNum1, methodIndex));
	}

	/**
	 * Returns to tab 0 from tab 1 by reattaching the publish adapter with the cached mypubs,
	 * without a new request, and restoring the saved scroll position pos1; it does nothing when
	 * tab 0 is already shown.
	 */
	protected void changeAdapter() {
		if (methodIndex != 0) {
			setPublishData(mypubs, false);
			methodIndex = 0;
			mPullToRefreshListView.getRefreshableView().setSelection(pos1);
		}
	}

	/**
	 * Switches to tab 1 when it is not already shown; the argument is used only as the method of
	 * the posted request, while methodIndex is set to 1 in both branches.
	 */
	protected void getData(int methdorindex) {
		if (methodIndex != 1) {
			if (myfavors.size() == 0) {
				setCollectData(new ArrayList<MyItem>(), false);
				// The empty list set just above clears old rows while the first tab-1 page loads;
				// the reply then arrives on the main thread through onEventMainThread.
				eventbus.post(new GetMyItem(pageNum2, methdorindex));
				methodIndex = 1;
			} else {
				ll_nodata.setVisibility(ListView.GONE);
				setCollectData(myfavors, false);
				methodIndex = 1;
				mPullToRefreshListView.getRefreshableView()
						.setSelection(pos2);
			}
		}
	}

	/**
	 * Highlights the chosen tab: its text and underline turn greenqg and the other tab goes back
	 * to textcolor2 and light_gray; any value other than 0 picks tab 1.
	 */
	private void changechooseStatus(int methodIndex) {
		if (methodIndex == 0) {
			myPublish.setTextColor(getResources().getColor(R.color.greenqg));
			bottomLeft.setBackgroundColor(getResources().getColor(
					R.color.greenqg));
			myCollect.setTextColor(getResources()
					.getColor(R.color.textcolor2));
			bottomRight.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
		} else {
			myCollect.setTextColor(getResources().getColor(R.color.greenqg));
			bottomRight.setBackgroundColor(getResources().getColor(
					R.color.greenqg));
			myPublish.setTextColor(getResources()
					.getColor(R.color.textcolor2));
			bottomLeft.setBackgroundColor(getResources().getColor(
					R.color.light_gray));
		}
	}
	
    /**
     * EventBus runs onEventAsync methods on a background thread, so the request setup below does
     * not block the UI; the result is handed back by posting ReturnMyItemToMain.
     */
    public void onEventAsync(GetMyItem e)
    {
    	final int pageNum = e.pageNum;
    	final int method = e.method;
		HashMap<String, String> map = new HashMap<>();
		final String API_NAME = "gq2";
		final String METHOD = "hisList";
		map.put("apiname", API_NAME);
		map.put("method", METHOD);
		JSONObject obj = new JSONObject();
		try {
			obj.put("mid",mid);
			// method must be 0 or 1 to index Mehtod; the page number is sent as a string, e.g.
			// page 3 becomes "3".
			obj.put("type", Mehtod[method]);
			obj.put("page", pageNum+"");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String c = obj.toString();
		String s = "";
		try {
			// The JSON query is encrypted and sent as the "endata" parameter next to the plain
			// apiname and method fields; if encryption throws, the exception is only logged and
			// the request still goes out.
			s = CipherUtils.encrypt("CHANGEME", c);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		map.put("endata", s);
		// Both callbacks post a ReturnMyItemToMain so the main thread always stops the refresh
		// spinner, whether the call succeeds or fails.
		OkHttpUtils.post().url("https://api.service.example/").headers(BaseRequest.getRequestHeaders()).params(map).build().execute(new JsonResponseCallBack() {

			@Override
			public void onResponse(String arg0, int arg1) {
				super.onResponse(arg0, arg1);
				JsonResponse json = ParseBaseResponse.parseJsonResponse(arg0);
				Log.e("ssssssss", (json != null ? json.getData() : null)+"   "+method+"    methodIndex="+methodIndex);
				eventbus.post(new ReturnMyItemToMain(json, pageNum, method));
			}
			
			@Override
			public void onError(Call call, Exception arg1, int arg2) {
				super.onError(call, arg1, arg2);
				Toast.makeText(parentActivity, "网络异常，请稍候尝试", Toast.LENGTH_SHORT).show();
				// Rolls back a failed page so the next pull-up retries it: if page 2 of tab 0
				// fails while pageNum1 is still 2, it goes back to 1; a counter already reset by a
				// pull-down no longer matches and is left as is.
				if (pageNum > 1 && method == 0 && pageNum1 == pageNum) {
					pageNum1--;
				} else if (pageNum > 1 && method == 1 && pageNum2 == pageNum) {
					pageNum2--;
				}
				eventbus.post(new ReturnMyItemToMain(null, pageNum, method));
			}
		});
    }
    /**
     * Runs on the UI thread for every list reply: a null result means a network error, a state
     * other than 200 shows the server message, and state 200 with data is parsed and merged into
     * the list; each path except a JSON parse failure ends in judgeCanLoad.
     */
    public void onEventMainThread(ReturnMyItemToMain e) {
    		// Expanded-row positions refer to the rows shown before this reply, so they are
    		// dropped before the list changes.
    		mOpenItem.clear();
			JsonResponse result = e.result;
			int pageNum = e.pageNum;
			int method = e.method;
			// Called before any early return below so the pull indicator never stays spinning,
			// even when parsing fails.
			mPullToRefreshListView.onRefreshComplete();
			if (result != null) {

				if (result.getState() == 200) {
					if (result.getData() != null) {
						List<MyItem> items = new ArrayList<>();
						JSONObject obj = null;
						try {
							obj = new JSONObject(result.getData());
						} catch (JSONException e1) {
							e1.printStackTrace();
							Toast.makeText(parentActivity, "json解析错误", Toast.LENGTH_SHORT).show();
							return;
						}
						// Paging info is only read from page 1, so later pages reuse the max page
						// count stored by the first page of that tab.
						if(pageNum == 1){
							if(method == 0){
								multi1 = Multi.fill(obj);
							}else{
								multi2 = Multi.fill(obj);
							}
						}
						try {
							// Each element of "infolist" is turned into a MyItem through Gson; a
							// missing "infolist" throws JSONException, which skips refresh and
							// judgeCanLoad.
							JSONArray array = obj.getJSONArray("infolist");
							for (int i = 0; i < array.length(); i++) {
								MyItem item = gson.fromJson(array.get(i)
										.toString(),
										new TypeToken<MyItem>() {
										}.getType());
								items.add(item);
							}
							refresh(items, pageNum, method);
							Log.e("sssssss", items.size()+"    "+method);
							judgeCanLoad(method, pageNum);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					} else {
						Toast.makeText(parentActivity, "没有了哦", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(parentActivity, result.getMsg(), Toast.LENGTH_SHORT).show();
					judgeCanLoad(method, pageNum);
				}

			} else {
				Toast.makeText(parentActivity, parentActivity.getString(R.string.neterr), Toast.LENGTH_SHORT).show();
				judgeCanLoad(method, pageNum);
			}
		}
      
    /**
     * Chooses the pull mode for a tab after a reply: with maxpages "3", pages 1 and 2 allow
     * pull-up loading, and page 3 or higher allows only pull-down refresh.
     */
    private void judgeCanLoad(int method,int pageNum){
		int maxPage;
		// No page-1 paging info yet for this tab means the page count is unknown, so pull-up
		// loading stays off.
		if ((method == 0 ? multi1 : multi2) == null) {
			setupListtenner();
			return;
		}
		if(method == 0){
			maxPage = Integer.valueOf(multi1.getMaxpages());
		}else{
			maxPage = Integer.valueOf(multi2.getMaxpages());
		}
		if (pageNum >= maxPage) {
			setupListtenner();
		} else {
			setupListenner2();
		}  	
    }
	/**
	 * Pull-down only: a pull resets the page of the tab shown at that moment to 1 and asks for it
	 * again, and reaching the last row just shows a "no more" toast.
	 */
	private void setupListtenner() {
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
							@Override
							public void onRefresh(
									PullToRefreshBase<ListView> refreshView) {
								String lable = CalendarUtil
										.getDateTimeString(new Date());
								mPullToRefreshListView.getLoadingLayoutProxy()
										.setLastUpdatedLabel("最近更新: " + lable);
								// methodIndex is read when the user pulls, not when the listener
								// is set, so one listener serves both tabs.
								if (methodIndex == 0) {
									pageNum1 = 1;
									eventbus.post(new GetMyItem(pageNum1,
											methodIndex));
								} else {
									pageNum2 = 1;
									eventbus.post(new GetMyItem(pageNum2,
											methodIndex));
								}
							}
						});

		mPullToRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						Toast.makeText(parentActivity,
								"没有了哦", Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	/**
	 * Enables pulls at both ends with labels for each; pull-down reloads page 1 of the tab shown
	 * at that moment and pull-up asks for its next page.
	 */
	private void setupListenner2() {

		mPullToRefreshListView.setMode(Mode.BOTH);
		mPullToRefreshListView.getLoadingLayoutProxy().setTextTypeface(tf);
		mPullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
				getResources().getDrawable(R.drawable.arrow));
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉可以加载更多数据...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("正在加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开立即加载更多数据");

		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉可以刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开立即刷新");

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String lable = CalendarUtil
								.getDateTimeString(new Date());
						mPullToRefreshListView.getLoadingLayoutProxy()
								.setLastUpdatedLabel("最近更新: " + lable);
						if (methodIndex == 0) {
							pageNum1 = 1;
							eventbus.post(new GetMyItem(pageNum1, methodIndex));
						} else {
							pageNum2 = 1;
							eventbus.post(new GetMyItem(pageNum2, methodIndex));
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// The counter is raised before the request so the reply carries the new
						// page number; onError lowers it again if this request fails.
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
	 * Merges one reply into its tab and shows it: page 1 first clears that tab's cache, the items
	 * are appended, and the whole cache is handed to the adapter, e.g. 10 cached plus 10 on page 2
	 * gives a 20-row list.
	 */
	private void refresh(List<MyItem> respItems, int pageNum, int method) {
		boolean isSame;
		// isSame must be computed before methodIndex is overwritten below; it decides between
		// notifyDataSetChanged for the tab already shown and setAdapter for a tab switch.
		if (methodIndex == method) {
			isSame = true;
		} else {
			isSame = false;
		}

		if (respItems!=null && respItems.size() != 0) {
			ll_nodata.setVisibility(ListView.GONE);
		}
		// A reply for the other tab makes that tab the shown one, since methodIndex follows the
		// reply's method.
		methodIndex = method;
		if (pageNum == 1) {
			initList(method);
		}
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
		// The empty-data panel shows when the shown tab is 0 with no items, or when tab 1 was last
		// tapped and has no items; otherwise it is hidden.
		if (methodIndex == 0 && mypubs.size() == 0) {
			ll_nodata.setVisibility(ListView.VISIBLE);
		} else if (tempIndex == 1 && myfavors.size() == 0) {
			ll_nodata.setVisibility(ListView.VISIBLE);
		} else {
			ll_nodata.setVisibility(ListView.GONE);
		}
	}

	/**
	 * Gives the publish adapter a new list; it is attached when it has no list yet or when another
	 * adapter was shown, and only notified when it is already the one on screen.
	 */
	private void setPublishData(List<MyItem> data, boolean isSame) {
		if (adapter.getMyitems() == null) {
			adapter.setMyitems(data);
			mPullToRefreshListView.setAdapter(adapter);
		} else {
			adapter.setMyitems(data);
			if (isSame) {
				adapter.notifyDataSetChanged();
			} else {
				mPullToRefreshListView.setAdapter(adapter);
			}
		}
	}

	private void setCollectData(List<MyItem> data, boolean isSame) {
		if (colectAdapter.getMyitems() == null) {
			colectAdapter.setMyitems(data);
			mPullToRefreshListView.setAdapter(colectAdapter);
		} else {
			colectAdapter.setMyitems(data);
			if (isSame) {
				colectAdapter.notifyDataSetChanged();
			} else {
				mPullToRefreshListView.setAdapter(colectAdapter);
			}
		}
	}

	/**
	 * Appends the reply to the tab's cache and returns a new list holding the whole cache, so the
	 * adapter does not share the cache list itself.
	 */
	private List<MyItem> generateList(List<MyItem> respItems, int method) {
		List<MyItem> data = new ArrayList<MyItem>();
		if (method == 0) {
			mypubs.addAll(respItems);
			data.addAll(mypubs);
		} else {
			myfavors.addAll(respItems);
			data.addAll(myfavors);
		}
		return data;
	}

	/**
	 * Empties one tab's cache so page 1 replaces, rather than extends, what was shown.
	 */
	private void initList(int method) {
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
	 * Request event posted from the UI thread and received by onEventAsync; method is the tab
	 * index (0 or 1) and pageNum the page to fetch.
	 */
	private class GetMyItem {

		int pageNum;
		int method;

		public GetMyItem(int pageNum, int method) {
			this.pageNum = pageNum;
			this.method = method;
		}
	}

	/**
	 * Reply event posted from the network callbacks to onEventMainThread; result is null when the
	 * request failed.
	 */
	private class ReturnMyItemToMain {
		JsonResponse result;
		int pageNum;
		int method;

		public ReturnMyItemToMain(JsonResponse result, int pageNum, int method) {
			this.result = result;
			this.pageNum = pageNum;
			this.method = method;
		}
	}

	private class SetHelpData {
		JsonPack result;

		public SetHelpData(JsonPack result) {
			this.result = result;
		}
	}

	/**
	 * When a screen started with request code EDIT returns, whatever its result code, tab 0 is
	 * reloaded from page 1 with the spinner showing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == EDIT) {
			mPullToRefreshListView.setRefreshing();
			methodIndex = 0;
			pageNum1 = 1;
			eventbus.post(new GetMyItem(pageNum1, methodIndex));
		}
	}

	/**
	 * Matches the register call in onCreate; without it the bus would keep delivering replies to a
	 * destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		eventbus.unregister(this);
	}

	/**
	 * Adapter for tab 0; rows with a null item use the empty placeholder layout and all others use
	 * the item layout with image, title, price and want count.
	 */
	public class CustomListAdapter extends BaseAdapter {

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

			return getItem(position) == null ? 0 : 1;
		}

		/**
		 * Two view types keep the ListView from recycling a placeholder view as an item row or the
		 * reverse.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		public void setMyitems(List<MyItem> myitems) {
			this.myitems = myitems;
		}

		public List<MyItem> getMyitems() {
			return myitems;
		}

		private List<MyItem> myitems;
		/**
		 * One holder field shared by all rows, reassigned at the start of each type-1 getView
		 * before use.
		 */
		ViewHolder viewHolder = null;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyItem item = myitems.get(position);

			int type = getItemViewType(position);
			switch (type) {
			case 0:
				// The placeholder is inflated anew each time and carries no holder.
				convertView = LayoutInflater.from(parentActivity).inflate(
						R.layout.item_empty_layout, null);
				break;
			case 1:
				if (convertView == null) {
					convertView = LayoutInflater.from(parentActivity).inflate(
							R.layout.fragment_othersupply_item, null);
					viewHolder = new ViewHolder();
					viewHolder.itemImg = (ImageView) convertView
							.findViewById(R.id.itempic);
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.title);
					viewHolder.price = (TextView) convertView
							.findViewById(R.id.price);
					viewHolder.howpeople = (TextView) convertView
							.findViewById(R.id.howpeople);
					
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();

				}
				break;
			}
			switch (type) {
			case 1:
				ImageLoader.setImage(GQOtherSupplyFragment.this, viewHolder.itemImg,
						item.getLitpic());

				viewHolder.title.setText(item.getTitle());
				// A null price or the literal "面议" is shown as " 面议", and any other price gets a
				// "￥" prefix, e.g. "120" becomes "￥120".
				if (item.getPrice() != null
						&& !TextUtils.equals("面议", item.getPrice())) {
					viewHolder.price.setText("￥" + item.getPrice());
				} else {
					viewHolder.price.setText(" 面议");
				}
				viewHolder.howpeople.setText(item.getClick() + "人想要");
				
				break;
			}
			return convertView;
		}
	}

	// 我的收藏
	private class ColectAdapter extends BaseAdapter {

    
		public List<MyItem> getMyitems() {
			return myitems;
		}

		public void setMyitems(List<MyItem> myitems) {
			this.myitems = myitems;
		}

		private List<MyItem> myitems;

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

			return getItem(position) == null ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyItem item = getItem(position);
			ViewHolder holder = null;
			int type = getItemViewType(position);
			switch (type) {
			case 0:
				convertView = LayoutInflater.from(parentActivity).inflate(
						R.layout.item_empty_layout, null);
				break;
			case 1:
				// Tab-1 rows use a layout with no image, so itemImg stays unset in this holder and
				// is never read here.
				if (convertView == null) {
					convertView = LayoutInflater.from(parentActivity).inflate(
							R.layout.fragment_othersupply_item2, null);
					holder = new ViewHolder();
					holder.title = (TextView) convertView
							.findViewById(R.id.title);
					holder.price = (TextView) convertView
							.findViewById(R.id.price);
					holder.howpeople = (TextView) convertView
							.findViewById(R.id.howpeople);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();

				}
				break;
			}
			switch (type) {
			case 1:
				holder.title.setText(item.getTitle());
				// The price text is set for a non-empty value and cleared otherwise.
				if (item.getPrice() != null && !item.getPrice().equals("")) {
					holder.price.setText("价格：￥" + item.getPrice());
				} else {
					holder.price.setText("");
				}
				// The click count is shown with a "人看过" suffix, unlike tab 0, which uses "人想要".
				holder.howpeople.setText(item.getClick() + "人看过");

				break;
			}
			return convertView;
		}
	}

	/**
	 * Cached row views, stored as the row view's tag so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView itemImg;
		TextView title;
		TextView price;
		TextView howpeople;
	}
}
