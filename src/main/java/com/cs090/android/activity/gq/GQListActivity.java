/*
 * Shows the supply-and-demand items of one category in a pull-to-refresh list, with two sort
 * menus, a keyword search and a publish button. onCreate reads the category id and name from the
 * launching intent, builds the views, asks the server for the sort options and posts a first
 * GetItemDatas event. EventBus handles each GetItemDatas on a background thread, where the request
 * is built from mOrder1, mOrder2 and the keyword. onSuccess wraps the reply in
 * ReturnItemDataToMain so the list is filled on the UI thread. mPage, mKey and canLoadMore are
 * shared by the refresh listeners, the search bar and the sort menus, and decide which page is
 * asked for next and whether pull-up loading is offered.
 */
package com.cs090.android.activity.gq;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.gq.fragment.adapter.GQListAdapterNew;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.constant.Settings;
import com.cs090.android.data.GQItemData;
import com.cs090.android.data.GQItemListData;
import com.cs090.android.data.GQOrderData;
import com.cs090.android.data.GQOrderListData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.CalendarUtil;
import com.cs090.android.util.CheckUtil;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.PopMenu_sort;
import com.cs090.android.util.RightDrawableOnTouchListener;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供求分类详情页面，包括简单的搜索功能
 */

public class GQListActivity extends BaseActivity implements OnClickListener {

	/**
	 * Extra keys for the category id and display name, read when the activity is started without
	 * the GOTOCATEGORY category.
	 */
	public static final String COLUMNID = "GQListActivity.COLUMNID";
	public static final String COLUMNNAME = "GQListActivity.COLUMNNAME";
	
	/**
	 * Sent as "id" in both the item-list and the sort-option requests.
	 */
	private String mId;// 用来获去该分类下的所有消息
	private String mName = "";
	
	private TextView mTitle;
	private EditText mSearchEdit;
	private ImageView mSearchBtn;
	// 排序
	private Button order1Button,order2Button;
	private LinearLayout filterLayout;//一级菜单的内容
	private LinearLayout searchLayout;//查询内容
	/**
	 * Flipped by the title bar's right button: true shows the search bar, false shows the sort
	 * filter bar.
	 */
	private boolean isSearch = false;
	
	/**
	 * Sort ids picked from the two menus and joined into the "order" field in onEventAsync; an
	 * empty string means no choice.
	 */
	private String mOrder1="";
	private String mOrder2="";
	/**
	 * Keyword sent by the pull-refresh handlers; it is set by the search button and reset to empty
	 * when the search bar closes.
	 */
	private String mKey;
	
	/**
	 * Filled by parseOrderData; index i of an options list matches index i of its label array, and
	 * the menu click listeners rely on that.
	 */
	private ArrayList<GQOrderData> order1Options;
	
	private ArrayList<GQOrderData> order2Options;
	
	private String[] order1Strings;
	
	private String[] order2Strings;
	
	// 排序表
	private PopMenu_sort popMenu_sort;
	
	
	/**
	 * Reset to 1 by refresh, search and sort, and raised by pull-up; a page-1 reply replaces the
	 * list and any other page appends to it.
	 */
	private int mPage = 1;// 分页请求时，当前是第几页
	private int mPageSize = 15;// 分页请求时，没页显示多少条
	
	private TextView mPublishBtn; // 发布供求按钮
	
	private PullToRefreshListView mPullToRefreshListView; // 下拉刷新ListView控件
	private GQListAdapterNew mAdapterNew; // listView的适配器
	private ArrayList<GQItemData> mListDatas; // 供求列表的数据
	private boolean canLoadMore; // 标识我的供求是否可以加载更多
	private Typeface tf;// 用来设置下拉刷新
	private LinearLayout mBottomLayout; // 底部布局
	private boolean isPublishButtonShow; // 发布供求的按钮是否显示
	private TextView mNoValueText;
	
	/**
	 * Request codes passed to postRequest and switched on in onSuccess and onFail to tell the item
	 * list apart from the sort options.
	 */
	private final static int REQUEST_ITEM_LIST = 1;
	private final static int REQUEST_ORDER_LIST = 2;
	
	private EventBus eventBus = EventBus.getDefault();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gq_list_layout);
		// Registering lets onEventAsync and onEventMainThread receive the events this activity
		// posts; onDestroy undoes it.
		eventBus.register(this);
		
		tf = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		mKey = "";
		Intent intent = this.getIntent();
		// Two launch forms: a GOTOCATEGORY string extra holding a serialized map with "id" and an
		// optional "name" (default "供求"), or plain extras under COLUMNID and COLUMNNAME.
		if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
			if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
				String mapString = intent
						.getStringExtra(MoudleHelper.GOTOCATEGORY);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if(map.containsKey("id"))
					mId = map.get("id");
				if(map.containsKey("name")){
					mName = map.get("name");
				}else{
					mName = "供求";
				}
			}
		} else {
			Bundle bundle = intent.getExtras();
			mId = bundle.getString(COLUMNID);
			mName = bundle.getString(COLUMNNAME);
		}
		
		 
		// initConponent must run first, because firstIn uses mPullToRefreshListView, which
		// initConponent looks up.
		initConponent();
		firstIn();
	}

	private void firstIn() {
		// 初始化适配器
		mAdapterNew = new GQListAdapterNew(this);
		// 添加数据
		mListDatas = new ArrayList<GQItemData>();
		// The null entry gives the adapter one row before any data arrives; the first page-1 reply
		// clears it away.
		mListDatas.add(null);// 修正条目数量
		mAdapterNew.setmListDatas(mListDatas);
		mPullToRefreshListView.setAdapter(mAdapterNew);
		

		// Pull-up loading stays off until the first reply shows whether more pages exist.
		mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullToRefreshListView.getLoadingLayoutProxy()
				.setTextTypeface(tf);
		mPullToRefreshListView.getLoadingLayoutProxy()
				.setLoadingDrawable(
						getResources().getDrawable(
								R.drawable.arrow));
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setPullLabel("下拉可以刷新");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setRefreshingLabel("正在加载中...");
		mPullToRefreshListView.getLoadingLayoutProxy(true, false)
				.setReleaseLabel("松开立即刷新");
		
		//自动刷新数据
		mPullToRefreshListView.setRefreshing();
		// No refresh listener is attached yet, since setListViewCanLoad runs only after a reply,
		// so this post starts the first fetch.
		eventBus.post(new GetItemDatas(mPage,""));
	}

	/**
	 * Event carrying a page number and keyword to onEventAsync.
	 */
	private class GetItemDatas{
		int pageNum;
		String keyWord;
		public GetItemDatas(int pageNum, String keyWord) {
			this.pageNum = pageNum;
			this.keyWord = keyWord;
		}
		
	}
	
	/**
	 * EventBus runs this on a background thread. The sort ids are joined: only mOrder1 "x" gives
	 * "x", only mOrder2 "y" gives "y", both give "x,y", and neither gives "". typeid is always
	 * sent empty.
	 */
	public void onEventAsync(GetItemDatas event) {
		int pageNum = event.pageNum;
		String keyWord = event.keyWord;
		String typeid="";
		String orderString;
		if(TextUtils.isEmpty(mOrder1)){
			if(TextUtils.isEmpty(mOrder2)){
				orderString = "";
			}else{
				orderString = mOrder2;
			}
		}else{
			if(TextUtils.isEmpty(mOrder2)){
				orderString = mOrder1;
			}else{
				orderString = mOrder1+","+ mOrder2;
			}
		}
		
		
		JSONObject obj;
		obj = new JSONObject();
		try {
			obj.put("id", mId);
			obj.put("page", pageNum+"");
			obj.put("order", orderString);
			obj.put("typeid", typeid);
			obj.put("keyword", keyWord);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply returns through onSuccess or onFail with next equal to REQUEST_ITEM_LIST.
		postRequest("gq", "itemlist", obj, REQUEST_ITEM_LIST);
	}
	
	@Override
	protected void onFail(JsonResponse json, int next) {
		super.onFail(json, next);
		switch (next) {
		// Only the item request stops the spinner; a failed sort-option request leaves the buttons
		// as they are.
		case REQUEST_ITEM_LIST:
			//获取供求信息失败，取消自动刷新
			mPullToRefreshListView
			.onRefreshComplete();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onSuccess(JsonResponse json, int next) {
		super.onSuccess(json, next);
		switch (next) {
		case REQUEST_ITEM_LIST:
			// 获取供求信息成功
			JSONObject result;
			try {
				// Views are not touched here; the parsed object goes to onEventMainThread, which
				// EventBus runs on the UI thread.
				result = new JSONObject(json.getData());
				eventBus.post(new ReturnItemDataToMain(result));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
			
		case REQUEST_ORDER_LIST:
			//获取排序操作成功
			parseOrderData(json);
			break;

		default:
			break;
		}
	}
	
	private class ReturnItemDataToMain{
		JSONObject  result;
		public ReturnItemDataToMain(JSONObject result) {
			this.result = result;
		}
	}
	
	/**
	 * Stops the spinner, then either replaces the list (page 1, which also drops the firstIn
	 * placeholder) or appends a later page.
	 */
	public void onEventMainThread(ReturnItemDataToMain event) {
		mPullToRefreshListView
						.onRefreshComplete();
		GQItemListData gqlistData = GQItemListData
						.toBean(event.result);
		List<GQItemData> datas = gqlistData
						.getmDatas();
		if (mPage == 1) {
			mListDatas.clear();
		}

		mListDatas
						.addAll(datas);
		mAdapterNew.setmListDatas(mListDatas);
		mAdapterNew.notifyDataSetChanged();

		// 如果当前这个也请求得的数据满了，那么认为有必要下次加载更多。否则认为已经没有数据了
		canLoadMore = mListDatas
						.size() % mPageSize == 0;

		// 刷新显示
		setListViewCanLoad();
		// Set again after each reply; the click reads mListDatas when it happens, so it always
		// sees the current items.
		mPullToRefreshListView
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> arg0,
							View arg1, int arg2,
							long arg3) {

						// 点击后转到该条信息的详情
						android.os.Bundle bundle = new android.os.Bundle();
						bundle.putString(
								"GQDetailActivity.id",
								mListDatas.get(arg2 - 1)
										.getId());
						ActivityUtil
								.jumpForResult(
										GQListActivity.this,
										GQDetailActivity.class,
										Settings.REQUEST_CODE_SEE_DETAIL,
										bundle);

					}
				});

		
	}

	/**
	 * Picks pull-down-only or both directions from canLoadMore and replaces the refresh listener
	 * to match the mode.
	 */
	private void setListViewCanLoad() {
		if (canLoadMore) {
			mPullToRefreshListView.setMode(Mode.BOTH);
			mPullToRefreshListView.getLoadingLayoutProxy()
					.setTextTypeface(tf);
			mPullToRefreshListView.getLoadingLayoutProxy()
					.setLoadingDrawable(
							getResources().getDrawable(
									R.drawable.arrow));
			mPullToRefreshListView.getLoadingLayoutProxy(
					false, true).setPullLabel("上拉可以加载更多数据...");
			mPullToRefreshListView.getLoadingLayoutProxy(
					false, true).setRefreshingLabel("正在加载中...");
			mPullToRefreshListView.getLoadingLayoutProxy(
					false, true).setReleaseLabel("松开立即加载更多数据");
			mPullToRefreshListView.getLoadingLayoutProxy(
					true, false).setPullLabel("下拉可以刷新");
			mPullToRefreshListView.getLoadingLayoutProxy(
					true, false).setRefreshingLabel("正在加载中...");
			mPullToRefreshListView.getLoadingLayoutProxy(
					true, false).setReleaseLabel("松开立即刷新");

			// OnRefreshListener2 separates the two directions: pulling down reloads page 1 with
			// mKey, pulling up asks for the next page.
			mPullToRefreshListView
					.setOnRefreshListener(new OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							String lable = CalendarUtil
									.getDateTimeString(new Date());
							mPullToRefreshListView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最近更新: " + lable);

							mPage = 1;
							eventBus.post(new GetItemDatas(mPage, mKey));
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 当可以下一页的时候
							if (canLoadMore) {
								// mPage rises before the post, so the reply handler sees a page
								// other than 1 and appends.
								mPage++;
								eventBus.post(new GetItemDatas(mPage, mKey));

							} else {
								// 已经没有了
								Toast.makeText(GQListActivity.this,
										"没有了哦", Toast.LENGTH_SHORT).show();
								// No request is sent in this branch, so the spinner must be
								// stopped here.
								mPullToRefreshListView
										.onRefreshComplete();
							}

						}

					});
		} else {
			mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
			mPullToRefreshListView.getLoadingLayoutProxy()
					.setLoadingDrawable(
							getResources().getDrawable(
									R.drawable.arrow));

			// Only pull-from-start is enabled here, so one listener that reloads page 1 is enough.
			mPullToRefreshListView
					.setOnRefreshListener(new OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {

							String lable = CalendarUtil
									.getDateTimeString(new Date());
							mPullToRefreshListView
									.getLoadingLayoutProxy()
									.setLastUpdatedLabel(
											"最近更新: " + lable);

							mPage = 1;
							eventBus.post(new GetItemDatas(mPage, mKey));

						}
					});

			// Once attached, this listener stays on the view, and it checks canLoadMore itself
			// before showing the toast.
			mPullToRefreshListView
					.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

						@Override
						public void onLastItemVisible() {
							// 滑动到底部了，显示没有数据提示
							if (!canLoadMore) {
								Toast.makeText(GQListActivity.this,
										"没有了哦", Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}

	private void initConponent() {
		// 初始化头
		initTitleBar();
		filterLayout = (LinearLayout) findViewById(R.id.gq_list_filter_layout);
		searchLayout = (LinearLayout)findViewById(R.id.gq_list_search_layout);
		mSearchEdit = (EditText)findViewById(R.id.gq_list_search_edit);
		mSearchBtn = (ImageView)findViewById(R.id.gq_list_search_btn);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		// Shows the delete icon at the right end of the box while it holds text, and removes it
		// when the box is empty.
		mSearchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mSearchEdit.getText().toString()!=null&&!mSearchEdit.getText().toString().equals("")) {
					mSearchEdit.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.edit_delete), null);
				}else {
					mSearchEdit.setCompoundDrawables(null, null, null, null);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		
		// Touching that right-hand icon clears the box.
		mSearchEdit.setOnTouchListener(new RightDrawableOnTouchListener() {
			
			@Override
			public boolean onDrawableTouch(final MotionEvent event) {
				mSearchEdit.setText("");
				return false;
			}
		});
		
		
		mSearchBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty keyword is rejected with a toast. Otherwise the page is reset and mKey
				// is stored, so refresh requests from now on send it.
				mKey = mSearchEdit.getText().toString().trim();
				if(TextUtils.isEmpty(mKey)){
					DialogUtil.showToast(GQListActivity.this, "关键字不能为空");
				}else{
					mPage = 1;
					mPullToRefreshListView.setRefreshing();
				}
			}
		});
		mNoValueText = (TextView)findViewById(R.id.gq_list_no_value);
		
		
		order1Button = (Button)findViewById(R.id.gq_list_btn_order1);
		order2Button = (Button)findViewById(R.id.gq_list_btn_order2);
		
		
		order1Button.setOnClickListener(this);
		order2Button.setOnClickListener(this);
		
		// Sort options are requested before the list; parseOrderData handles the reply through
		// onSuccess.
		getOrderData();
		
		// firstIn replaces this list with a new one that holds the placeholder.
		mListDatas = new ArrayList<GQItemData>();
		// 底部布局
		mBottomLayout = (LinearLayout) findViewById(R.id.gq_list_bottom_layout);
		// 发布供求按钮
		mPublishBtn = (TextView) findViewById(R.id.gq_list_bottom_btn_text);
		
		mPublishBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 带上分类id跳转到发布供求页面
				android.os.Bundle bundle = new android.os.Bundle();
				bundle.putString("columnId",
						mId);
				// Request code 2 lets onActivityResult pass a RESULT_OK from the publish page back
				// to the caller and close this page.
				ActivityUtil.jumpForResult(GQListActivity.this,
						GQPublishMainFragment.class,
						2,
						bundle);
			}
		});
		
		isPublishButtonShow = true;
		
		// When CheckUtil.checkToken() passes, the bottom bar follows drags on the list; otherwise
		// it stays hidden.
		if(CheckUtil.checkToken()){
			// 设置用于判断发布供求按钮是否显示
			mPullToRefreshListView.getRefreshableView()
					.setOnTouchListener(new View.OnTouchListener() {

						private int beginY;

						@Override
						public boolean onTouch(View arg0,
								MotionEvent event) {

							int action = event.getAction();
							switch (action) {
							// 向下滑动超过10像素时显示发布按钮，否则隐藏
							case MotionEvent.ACTION_DOWN:
								// Y position where the drag starts, in pixels.
								beginY = (int) event.getY();
								break;

							case MotionEvent.ACTION_MOVE:
								// Example: a touch down at y=200 that moves to 215 gives 15, which
								// is over 10, so the bar shows; moving to 205, or upward, hides
								// it. The flag avoids calling setVisibility on every move event.
								int y = (int) (event.getY() - beginY);
								if (y > 10) {
									if (!isPublishButtonShow) {
										isPublishButtonShow = true;
										mBottomLayout
												.setVisibility(View.VISIBLE);
									}
								} else {
									if (isPublishButtonShow) {
										isPublishButtonShow = false;
										mBottomLayout
												.setVisibility(View.GONE);
									}
								}
								break;
							case MotionEvent.ACTION_UP:
								break;

							}

							// Returning false lets the list still handle the touch and scroll.
							return false;
						}
					});
		}else{
			mBottomLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Needs mName, which onCreate sets before calling initConponent.
	 */
	private void initTitleBar() {
		// 获取标题
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(mName);

		// 设置返回按钮监听
		TextView mLeftBtn = (TextView) findViewById(R.id.back);
		TextView mRightBtn = (TextView) findViewById(R.id.menu);
		mLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightBtn
		.setText(getString(R.string.system_icon_search));
		Typeface typeface = StrUtils
				.getIconTypeface(this);
		mRightBtn.setTypeface(typeface);
		mLeftBtn.setTypeface(typeface);
		// Switches between the two bars. Closing search also clears the text and mKey, so later
		// refreshes fetch the list without a keyword.
		mRightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("DEBUG", "mRightBtn is clicked!");
				if(!isSearch){
					isSearch = true;
					filterLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
				}else{
					isSearch =false;
					mSearchEdit.setText("");
					mKey = "";
					filterLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
				}
			}
		});
		
	}

	
	/**
	 * Asks for the sort menus of category mId; the reply comes back with code REQUEST_ORDER_LIST.
	 */
	private void getOrderData() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", mId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		postRequest("gq", "orderlist", obj, REQUEST_ORDER_LIST);
	}
	
	
	
	/**
	 * Expects "list" to hold exactly two groups: the first feeds order1Button and its menu, the
	 * second feeds order2Button. Any other count, a null list or a parse error leaves the buttons
	 * and option arrays untouched, and exceptions are swallowed.
	 */
	private void parseOrderData(JsonResponse json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json.getData());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		try {
			// 长度为2的json数组
			if (obj != null && obj.has("list")) {
				List<GQOrderListData> datas = new ArrayList<GQOrderListData>();
				if (!obj.isNull("list")) {
					JSONArray jsonArray = obj.getJSONArray("list");
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							datas.add(GQOrderListData.toBean(jsonArray
									.getJSONObject(i)));
						}
					}
				}
				if(datas.size()==2){
					order1Button.setText(datas.get(0).getDefaultString());
					order1Options = datas.get(0).getmDatas();
					order1Strings = new String[order1Options.size()];
					for(int i=0;i<order1Strings.length;i++){
						order1Strings[i] = order1Options.get(i).getContent();
					}
					order2Button.setText(datas.get(1).getDefaultString());
					order2Options = datas.get(1).getmDatas();
					order2Strings = new String[order2Options.size()];
					for(int i=0;i<order2Strings.length;i++){
						order2Strings[i] = order2Options.get(i).getContent();
					}
					
				}
				
			}

		} catch (Exception e) {

		}
		
	}

	@Override
	public void onClick(View v) {
		// Opening a menu clears that sort id; a pick in the menu sets it again and reloads page 1.
		if (v.getId() == R.id.gq_list_btn_order1){
			mOrder1="";
			popMenu_sort = new PopMenu_sort(this);
			popMenu_sort.addItems(order1Strings);
			popMenu_sort.setOnItemClickListener(order1ClickListener);
			popMenu_sort.showAsDropDown(v);
		}
		if (v.getId() == R.id.gq_list_btn_order2){
			mOrder2="";
			popMenu_sort = new PopMenu_sort(this);
			popMenu_sort.addItems(order2Strings);
			popMenu_sort.setOnItemClickListener(order2ClickListener);
			popMenu_sort.showAsDropDown(v);
		}
			
	}
	
	/**
	 * The position indexes both order1Options and order1Strings, which parseOrderData builds in
	 * the same order. The reload posts an empty keyword.
	 */
	OnItemClickListener order1ClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			popMenu_sort.dismiss();
			mOrder1 = order1Options.get(position).getOrderid();
			order1Button.setText(order1Strings[position]);
			mPullToRefreshListView.setRefreshing();
			mPage = 1;
			eventBus.post(new GetItemDatas(mPage,""));
		}
	};
	OnItemClickListener order2ClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			popMenu_sort.dismiss();
			// Same as the first menu, but for the second sort group and mOrder2.
			mOrder2 = order2Options.get(position).getOrderid();
			order2Button.setText(order2Strings[position]);
			mPage = 1;
			eventBus.post(new GetItemDatas(mPage,""));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// resultCode 10 from any child is forwarded and closes this activity as well.
		if(resultCode == 10){
			setResult(10);
			finish();
		}else if(requestCode == 2){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * mName doubles as the page name for the statistics calls in onResume and onPause, so each
	 * start and end are recorded under the same page.
	 */
	public String setActivtyTag() {
		return mName;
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops EventBus from delivering events to this destroyed activity.
		eventBus.unregister(this);
	}
}
