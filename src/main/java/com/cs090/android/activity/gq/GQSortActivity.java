/*
 * Builds a category screen with four parts: a hot-items carousel from a "hotlist" request, a list
 * of columns with up to four subcolumn links each from a "columnlist" request, a search box, and a
 * pull-to-refresh header over the scroll view. onCreate wires the views and fires both requests.
 * The hot-list reply goes straight from onSuccess to initHotListView. The column-list request is
 * sent from an EventBus async thread, and its parsed result is posted back to the main thread for
 * intDataAndView. The shared flags isInitHotList and isInitColumnList let whichever result lands
 * second hide the progress layout and show the content. Several java.util.Timer tasks drive the
 * carousel, the end of a refresh and the header padding animation, each handing its work to a
 * main-thread Handler.
 */
package com.cs090.android.activity.gq;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.GQColumnData;
import com.cs090.android.data.GQColumnListData;
import com.cs090.android.data.GQHotData;
import com.cs090.android.data.GQHotListData;
import com.cs090.android.data.GQSubcolumnData;
import com.cs090.android.entity.JsonResponse;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.DialogUtil;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.RightDrawableOnTouchListener;
import com.cs090.android.view.ScrollViewForMainMenu;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GQSortActivity extends BaseActivity {
	/**
	 * Default bus. This activity registers in onCreate, unregisters in onDestroy, and both posts
	 * and receives the column-list events through it.
	 */
	private EventBus eventBus = EventBus.getDefault();
	private ViewPager mHotViewPager;
	private LinearLayout mColumnListLayout;
	private EditText mSearchEdit;
	private ImageView mSearchBtn;
	/**
	 * Trimmed search text from the last button press.
	 */
	private String mKey;

	private LayoutInflater mInflater;
	/**
	 * The four indicator dots under the carousel; their count, not the page count, sets the wrap
	 * point of the auto-advance in ScrollTask.
	 */
	private ArrayList<ImageView> mPoints;
	/**
	 * Carousel pages, one inflated view per two hot items. The adapter reads this list directly,
	 * so buildTask clears it before a reload.
	 */
	private ArrayList<View> viewList;
	/**
	 * Parallel per-item lists, filled two entries per page, so index j holds the j-th hot item's
	 * click area, image and title.
	 */
	private ArrayList<RelativeLayout> viewLayoutList;
	private ArrayList<ImageView> viewImageViewList;
	private ArrayList<TextView> viewTextViewList;
	private ArrayList<GQHotData> mHotListDatas;
	private ArrayList<GQColumnData> mColumnListDatas;
	private PagerAdapter pagerAdapter;
	/**
	 * Carousel auto-advance timer. It is replaced rather than reused because a cancelled Timer
	 * cannot schedule again.
	 */
	Timer timer;
	private LinearLayout progressLayout;
	private LinearLayout globleLayout;
	private Context mContext;

	Handler mHandler;
	/**
	 * Each flag is set once its list has been handled, including the hot list's error paths; the
	 * loading overlay is swapped for content only when both are true.
	 */
	private boolean isInitColumnList;
	private boolean isInitHotList;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gq_sort_layout);
		// Registered before the requests fire so the BackColumnDataToMain event posted from
		// onSuccess has a subscriber.
		eventBus.register(this);
		mContext = this;
		initComponent();
		// init finds globleLayout and installs the pull-to-refresh header; both result handlers
		// use globleLayout when revealing content.
		init(this);
	}

	private void initComponent() {
		progressLayout = (LinearLayout) findViewById(R.id.gq_sort_progress);

		mSearchEdit = (EditText) findViewById(R.id.gq_sort_search_edit);
		mSearchBtn = (ImageView) findViewById(R.id.gq_sort_search_btn);
		mHotViewPager = (ViewPager) findViewById(R.id.gq_sort_viewpager);
		mColumnListLayout = (LinearLayout) findViewById(R.id.gq_sort_list_layout);

		// Dots are looked up by fixed ids, so this list always has four entries whatever the
		// number of pages.
		mPoints = new ArrayList<ImageView>();
		mPoints.add((ImageView) findViewById(R.id.gq_sort_viewpager_point0));
		mPoints.add((ImageView) findViewById(R.id.gq_sort_viewpager_point1));
		mPoints.add((ImageView) findViewById(R.id.gq_sort_viewpager_point2));
		mPoints.add((ImageView) findViewById(R.id.gq_sort_viewpager_point3));

		mInflater = LayoutInflater.from(this);

		viewList = new ArrayList<View>();
		viewLayoutList = new ArrayList<RelativeLayout>();
		viewImageViewList = new ArrayList<ImageView>();
		viewTextViewList = new ArrayList<TextView>();

		// Both requests start here, and their results come back later through onSuccess in either
		// order.
		getHotdata();
		initColumnListView();

		mSearchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the delete icon on the right only while the field holds text, and removes
				// it when the field is emptied.
				if(mSearchEdit.getText().toString() == null || mSearchEdit.getText().toString().equals("")){
					mSearchEdit.setCompoundDrawables(null, null, null, null);
				}else{
					Drawable rightImg = getResources().getDrawable(
							R.drawable.edit_delete);
					mSearchEdit.setCompoundDrawablesWithIntrinsicBounds(null,
							null, rightImg, null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Tapping the right-hand drawable empties the field, which in turn makes the text watcher
		// remove the icon.
		mSearchEdit.setOnTouchListener(new RightDrawableOnTouchListener() {
			@Override
			public boolean onDrawableTouch(MotionEvent event) {
				mSearchEdit.setText("");
				return false;
			}
		});

		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty or all-whitespace input shows a toast and stays on this screen; otherwise
				// the trimmed key is passed to the search screen.
				mKey = mSearchEdit.getText().toString().trim();
				if (TextUtils.isEmpty(mKey)) {
					DialogUtil.showToast(GQSortActivity.this, "关键字不能为空");
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("GQTopsearchActivity.key", mKey);
					ActivityUtil.jump(GQSortActivity.this,
							GQTopsearchActivity.class, bundle);
				}
			}
		});
	}

	private void getHotdata() {
		// Request body carries type "1"; the reply comes back to onSuccess under
		// REQUEST_GETHOTLIST.
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postRequest("gq", "hotlist", obj, REQUEST_GETHOTLIST);
	}

	/**
	 * Builds the carousel from the hotlist reply and reveals content if the column list is also
	 * done. It runs for the first load and again after each refresh through buildTask.
	 */
	private void initHotListView(JsonResponse jsonResponse) {
		// Marked handled up front so that, after any error, a later column-list result can still
		// reveal the content.
		int state = jsonResponse.getState();
		isInitHotList = true;
		if (state != 200) {
			String msg = jsonResponse.getMsg();
			if (msg == null) {
				msg = getString(R.string.neterr);
			}
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			// State 300 triggers the base login flow, 301 does nothing further, and any other
			// failure reveals the content if the column list is already in.
			if(state == 300){
				baseLogin();
			}else if(state == 301){

			}else{
				if(isInitColumnList){
					progressLayout.setVisibility(View.GONE);
					globleLayout.setVisibility(View.VISIBLE);
				}
			}
		}else{
			String jsondata = jsonResponse.getData();
			JSONObject obj = null;
			try {
				obj = new JSONObject(jsondata);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Unparseable data leaves obj null; the content is then revealed without building any
			// page.
			if (obj == null) {
				if(isInitColumnList){
					progressLayout.setVisibility(View.GONE);
					globleLayout.setVisibility(View.VISIBLE);
				}
			}else{
				mHotListDatas = GQHotListData.toBean(obj).getmDatas();
				// Two items per page: 7 hot items give count 3, so 3 pages and 6 slots are
				// inflated.
				int count = mHotListDatas.size() / 2;
				for (int i = 0; i < count; i++) {
					View currentView = mInflater.inflate(
							R.layout.gq_sort_hot_view, null);
					viewList.add(currentView);
					RelativeLayout ly0 = (RelativeLayout) currentView.findViewById(R.id.hot_view_item0);
					RelativeLayout ly1 = (RelativeLayout) currentView.findViewById(R.id.hot_view_item1);
					ImageView iv0 = (ImageView) currentView
							.findViewById(R.id.hot_view_image0);
					ImageView iv1 = (ImageView) currentView
							.findViewById(R.id.hot_view_image1);
					TextView tv0 = (TextView) currentView
							.findViewById(R.id.hot_view_title0);
					TextView tv1 = (TextView) currentView
							.findViewById(R.id.hot_view_title1);
					viewLayoutList.add(ly0);
					viewLayoutList.add(ly1);
					viewImageViewList.add(iv0);
					viewImageViewList.add(iv1);
					viewTextViewList.add(tv0);
					viewTextViewList.add(tv1);
				}
				// Serves views straight from viewList, adding on instantiate and removing on
				// destroy. isViewFromObject compares identity because instantiateItem returns the
				// view itself.
				pagerAdapter = new PagerAdapter() {
					@Override
					public boolean isViewFromObject(View arg0, Object arg1) {
						return arg0 == arg1;
					}

					@Override
					public int getCount() {
						return viewList.size();
					}

					@Override
					public void destroyItem(ViewGroup container, int position,
							Object object) {
						container.removeView(viewList.get(position));
					}

					@Override
					public int getItemPosition(Object object) {
						return super.getItemPosition(object);
					}

					@Override
					public Object instantiateItem(ViewGroup container,
							int position) {
						container.addView(viewList.get(position));
						return viewList.get(position);
					}
				};
				mHotViewPager.setAdapter(pagerAdapter);

				// each page holds two items, so an odd trailing item has no slot
				for(int j = 0; j < mHotListDatas.size() && j < viewTextViewList.size(); j++){
					// Captured as final so each click listener opens the detail screen for its own
					// item id.
					final GQHotData data = mHotListDatas.get(j);
					viewTextViewList.get(j).setText(data.getTitle());
					ImageLoader.setImage(this, viewImageViewList.get(j), data.getPic());
					viewLayoutList.get(j).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putString("GQDetailActivity.id", data.getId());
							ActivityUtil.jump(GQSortActivity.this,
									GQDetailActivity.class, bundle);
						}
					});
				}

				isInitHotList = true;
				if(isInitColumnList){
					progressLayout.setVisibility(View.GONE);
					globleLayout.setVisibility(View.VISIBLE);
				}
				
				// Carousel restarts at page 0 with the first dot orange and the rest grey.
				mPosition = 0;
				for (int i = 0; i < mPoints.size(); i++) {
					if (i == 0) {
						mPoints.get(0).setBackgroundResource(R.drawable.orangepoint);
					} else {
						mPoints.get(i).setBackgroundResource(R.drawable.greypoint);
					}
				}
				mHotViewPager.setOnPageChangeListener(new GQSortActivity.MyListener());
				// Any running auto-advance timer is dropped before a fresh single-shot task is
				// scheduled 3000 ms out; later advances are rescheduled by MyListener.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				timer.schedule(new ScrollTask(), 3000);
			}
		}

	}

	private void initColumnListView() {
		GetWebData();
	}
	
	public void intDataAndView(){
		// Rows are appended, not replaced, so each call adds one inflated row per entry in
		// mColumnListDatas.
		for (int i = 0; i < mColumnListDatas.size(); i++) {
			final GQColumnData data = mColumnListDatas.get(i);
			View convertView = mInflater.inflate(R.layout.gq_sort_column_item, null);
			mColumnListLayout.addView(convertView);
			RelativeLayout mColumnLayout = (RelativeLayout) convertView.findViewById(R.id.gq_sort_item_column_layout);
			ImageView mImageView = (ImageView) convertView.findViewById(R.id.gq_sort_item_column_image);
			TextView mColumn = (TextView) convertView.findViewById(R.id.gq_sort_item_column);
			TextView mColumn0 = (TextView) convertView.findViewById(R.id.gq_sort_item_subcolumn0);
			TextView mColumn1 = (TextView) convertView.findViewById(R.id.gq_sort_item_subcolumn1);
			TextView mColumn2 = (TextView) convertView.findViewById(R.id.gq_sort_item_subcolumn2);
			TextView mColumn3 = (TextView) convertView.findViewById(R.id.gq_sort_item_subcolumn3);

			// Known column ids pick a bundled icon; any other id keeps whatever image the row
			// layout declares.
			String id = data.getId();
			if(id.equalsIgnoreCase("2")){
				mImageView.setImageResource(R.drawable.gq_sort_fleamarket);
			}else if(id.equalsIgnoreCase("3")){
				mImageView.setImageResource(R.drawable.gq_sort_job);
			}else if(id.equalsIgnoreCase("9")){
				mImageView.setImageResource(R.drawable.gq_sort_carservice);
			}else if(id.equalsIgnoreCase("173")){
				mImageView.setImageResource(R.drawable.gq_sort_decorationmaterials);
			}else if(id.equalsIgnoreCase("7")){
				mImageView.setImageResource(R.drawable.gq_sort_lifeservice);
			}else if(id.equalsIgnoreCase("10")){
				mImageView.setImageResource(R.drawable.gq_sort_train);
			}else if(id.equalsIgnoreCase("8")){
				mImageView.setImageResource(R.drawable.gq_sort_business);
			}else if(id.equalsIgnoreCase("194")){
				mImageView.setImageResource(R.drawable.gq_sort_findjob);
			}
			mColumn.setText(data.getTitle());
			// Clicking the column header opens its subcolumn list with request code 1, passing the
			// column's id and title.
			mColumnLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("GQSubcolumnListActivity.COLUMNID", data.getId());
					bundle.putString("GQSubcolumnListActivity.COLUMNNAME", data.getTitle());
					ActivityUtil.jumpForResult(mContext, GQSortSubcolumnListActivity.class, 1, bundle);
				}
			});
			// Up to the first 4 subcolumns fill the four slots, and unused slots are blanked. For 0
			// subcolumns, no slot is filled.
			int count = data.getSubcolumns().size();
			// Slot k's listener reads subcolumn k again at click time and sends its subid and
			// subtitle to the list screen with request code 1.
			if(count == 1){
				mColumn0.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				mColumn0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn1.setText("");
				mColumn2.setText("");
				mColumn3.setText("");
			}
			if(count == 2){
				mColumn0.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				mColumn0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn1.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				mColumn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn2.setText("");
				mColumn3.setText("");
			}
			if(count == 3){
				mColumn0.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				mColumn0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn1.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				mColumn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn2.setText(((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
				mColumn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(2)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn3.setText("");
			}
			if(count >= 4){
				mColumn0.setText(((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
				mColumn0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(0)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn1.setText(((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
				mColumn1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(1)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn2.setText(((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
				mColumn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(2)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(2)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
				mColumn3.setText(((GQSubcolumnData) data.getSubcolumns().get(3)).getSubtitle());
				mColumn3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("GQListActivity.COLUMNID", ((GQSubcolumnData) data.getSubcolumns().get(3)).getSubid());
						bundle.putString("GQListActivity.COLUMNNAME", ((GQSubcolumnData) data.getSubcolumns().get(3)).getSubtitle());
						ActivityUtil.jumpForResult(mContext, GQListActivity.class, 1, bundle);
					}
				});
			}
		}
		// Set even for an empty list, so a failed column parse still lets the content appear once
		// the hot list is handled.
		isInitColumnList = true;
		if(isInitHotList){
			progressLayout.setVisibility(View.GONE);
			globleLayout.setVisibility(View.VISIBLE);
		}
	}

	private void GetWebData() {
		// Posting GetColumnData makes EventBus call onEventAsync on a background thread, which
		// keeps the request off the main thread.
		eventBus.post(new GetColumnData());
	}

	/**
	 * EventBus runs onEventAsync methods on its background pool; the reply returns through
	 * onSuccess with REQUEST_COLUMNLIST.
	 */
	public void onEventAsync(GetColumnData event) {
		postRequest("gq", "columnlist",REQUEST_COLUMNLIST);
	}
	
	/**
	 * onEventMainThread delivery puts the view building on the UI thread, even though the event is
	 * posted from onSuccess.
	 */
	public void onEventMainThread(BackColumnDataToMain event) {
		mColumnListDatas = event.mDatas;
		intDataAndView();
	}
	
	/**
	 * Marker event with no fields; its type alone routes it to onEventAsync.
	 */
	public class GetColumnData {
	}

	/**
	 * Carries the parsed columns to the main-thread subscriber. The field starts as an empty list
	 * and the constructor replaces it.
	 */
	public class BackColumnDataToMain {
		ArrayList<GQColumnData> mDatas = new ArrayList<GQColumnData>();

		public BackColumnDataToMain(ArrayList<GQColumnData> mDatas) {
			this.mDatas = mDatas;
		}
	}
	
	public String setActivtyTag() {
		// Page name reported to the analytics service in onResume and onPause, so start and end
		// use the same tag.
		return "供求分类";
	}

	@Override
	protected void onSuccess(JsonResponse json, int id) {
		super.onSuccess(json, id);
		switch (id) {
		case REQUEST_GETHOTLIST:
			initHotListView(json);
			break;
		case REQUEST_COLUMNLIST:
			// Starts empty so a JSON failure still posts an event with no columns, which lets
			// intDataAndView mark the list handled.
			ArrayList<GQColumnData> mDatas = new ArrayList<GQColumnData>();
			try {
				JSONObject obj = new JSONObject(json.getData());
				if (obj != null) {
					mDatas = GQColumnListData.toBean(obj).getmDatas();
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			eventBus.post(new GQSortActivity.BackColumnDataToMain(mDatas));
			break;

		default:
			break;
		}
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
		// Unregistering stops further EventBus delivery to this activity; the carousel timer and
		// both smoothing timers are then cancelled.
		eventBus.unregister(this);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		smoothTimer.cancel();
		smoothTimer2.cancel();
	}
	// 大轮播逻辑
	private int mPosition = 0;

	private class ScrollTask extends TimerTask implements Runnable {
		@Override
		public void run() {
			synchronized (mHotViewPager) {
				if (mPoints == null || mPoints.size() == 0) {
					return;
				}
				// Wraps over the dot count: with four dots, position 3 advances to 0.
				mPosition = (mPosition + 1) % mPoints.size();
				// Page changes must happen on the main thread, so the timer thread only signals
				// the handler.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mHotViewPager.setCurrentItem(mPosition);
		}
	};

	/**
	 * Restarts the 3000 ms single-shot auto-advance on every scroll-state change, so a swipe or a
	 * programmatic move both delay the next advance; this chain is what keeps the carousel moving.
	 */
	class MyListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new ScrollTask(), 3000);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mPosition = position;
			// Dot index is the page modulo the dot count; the previously lit dot is greyed before
			// the new one turns orange.
			int dot = position % mPoints.size();
			((ImageView) mPoints.get(oldPosition))
					.setBackgroundResource(R.drawable.greypoint);
			((ImageView) mPoints.get(dot))
					.setBackgroundResource(R.drawable.orangepoint);
			oldPosition = dot;
		}
	}

	// 大轮播end

	private LinearLayout header;
	/**
	 * headerHeight is the measured header height. lastHeaderPadding is the header's top padding:
	 * -headerHeight when hidden, 0 when fully shown.
	 */
	private int headerHeight, lastHeaderPadding;
	/**
	 * Header states: RELEASE_To_REFRESH past the threshold, PULL_To_REFRESH while dragging short
	 * of it, REFRESHING during a reload, DONE when idle.
	 */
	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/**
	 * Request ids passed to postRequest and matched in onSuccess.
	 */
	private static final int REQUEST_COLUMNLIST = 2;
	private static final int REQUEST_GETHOTLIST = 1;

	private ProgressBar progressBar;
	private ImageView arrowImg, loadingImg;
	private TextView tipsTxt, lastUpdateTxt;

	private RotateAnimation tipsAnimation, loadingAnimation, reverseAnimation;
	private LayoutInflater inflater;
	/**
	 * True once the arrow has flipped for release, so the flip plays only once and the pull state
	 * knows to play the reverse.
	 */
	private boolean isBack;
	private int headerState = DONE;// 当前头部状态，默认为done状态
	/**
	 * isReachEnd and isReachEnd2 keep each smoothing handler from snapping to its end value twice.
	 */
	private boolean isTouchDown, isReachEnd, isReachEnd2;

	private ScrollViewForMainMenu sc;

	/**
	 * Builds the pull-to-refresh header and its animations, then installs the touch state machine
	 * on the scroll view.
	 */
	private void init(Context context) {
		globleLayout = (LinearLayout) findViewById(R.id.gq_sort_globleLayout);
		sc = (ScrollViewForMainMenu) globleLayout
				.findViewById(R.id.gq_sort_scrollview);

		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		header = (LinearLayout) inflater.inflate(R.layout.head, null);

		// Header is measured before being attached so its height is known; a negative top padding
		// of that height pushes it fully out of view.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		lastHeaderPadding = -1 * headerHeight;
		header.setPadding(0, lastHeaderPadding, 0, 0);
		header.invalidate();
		globleLayout.addView(header, 0);

		progressBar = (ProgressBar) findViewById(R.id.head_progressCircle);
		loadingImg = (ImageView) findViewById(R.id.head_loadingImageView);
		loadingImg.setMinimumHeight(50);
		loadingImg.setMinimumWidth(50);
		// Endless spin, one full turn every 100 ms.
		loadingAnimation = new RotateAnimation(0.0f, -360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		loadingAnimation.setInterpolator(new LinearInterpolator());
		loadingAnimation.setRepeatCount(-1);
		loadingAnimation.setDuration(100);

		arrowImg = (ImageView) findViewById(R.id.head_arrowImageView);
		arrowImg.setMinimumHeight(50);
		arrowImg.setMinimumWidth(50);
		tipsTxt = (TextView) findViewById(R.id.head_tipsTextView);
		lastUpdateTxt = (TextView) findViewById(R.id.head_lastUpdatedTextView);

		// Flips the arrow 180 degrees and holds the end pose; reverseAnimation turns it back.
		tipsAnimation = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		tipsAnimation.setInterpolator(new LinearInterpolator());
		tipsAnimation.setDuration(200);
		tipsAnimation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		sc.setOnTouchListener(new OnTouchListener() {
			private int beginY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Down records the start Y that later moves are measured from.
				case MotionEvent.ACTION_DOWN:
					isTouchDown = true;
					beginY = (int) event.getY();
					Log.v("数据测试的哦___beginY", beginY + "");
					break;
				case MotionEvent.ACTION_MOVE:
					// A move with no preceding down starts the measurement here instead.
					if (!isTouchDown) {
						isTouchDown = true;
						beginY = (int) event.getY();
					}
					// Pulling applies only while the scroll view is at the top or the header is
					// already partly showing.
					if (!(sc.getScrollY() == 0 || lastHeaderPadding > -1
							* headerHeight)) {
						break;
					}
					if (headerState == REFRESHING) {
						break;
					}
					final int interval = (int) (event.getY() - beginY);
					Log.v("数据测试的哦___interval", interval + "");
					if (interval > 0) {
						// The drag is halved. With headerHeight 100, a 250 px drag gives padding
						// 25, past 0, so RELEASE_To_REFRESH; a 150 px drag gives -25, so
						// PULL_To_REFRESH.
						int distance = interval / 2;
						lastHeaderPadding = -1 * headerHeight + distance;
						header.setPadding(0, lastHeaderPadding, 0, 0);
						// 上下拉刷新部分
						if (lastHeaderPadding > 0) {
							headerState = RELEASE_To_REFRESH;
							// Arrow flip runs only on the first move past the threshold.
							if (!isBack) {

								isBack = true;
								changeHeaderViewByState();

							}
						} else {
							headerState = PULL_To_REFRESH;
							changeHeaderViewByState();
						}

					}
					break;
				case MotionEvent.ACTION_UP:
					Log.v("数据测试的哦___endY", "ACTION_UP");
					isTouchDown = false;
					// A release during REFRESHING changes nothing; the refresh ends only through
					// onRefreshComplete.
					if (headerState != REFRESHING) {
						switch (headerState) {
						case DONE:
							break;
						// Released short of the threshold: the DONE branch of
						// changeHeaderViewByState eases the header back to hidden.
						case PULL_To_REFRESH:
							headerState = DONE;
							lastHeaderPadding = -1 * headerHeight;
							smoothStart = header.getPaddingTop();
							smoothEnd = lastHeaderPadding;
							smoothChange();
							changeHeaderViewByState();
							break;
						// Released past the threshold: enter REFRESHING, which shows the header at
						// full height, and start the reload.
						case RELEASE_To_REFRESH:
							isBack = false;
							headerState = REFRESHING;
							changeHeaderViewByState();
							onRefresh();
							break;
						}
					}
					break;
				}
				// Touch is consumed while the header shows and no refresh runs, so the scroll view
				// does not scroll during a pull.
				return lastHeaderPadding > -1 * headerHeight
						&& headerState != REFRESHING;
			}
		});
	}

	/**
	 * Applies the visuals for headerState. For REFRESHING and DONE it also starts the padding
	 * animation toward shown or hidden.
	 */
	private void changeHeaderViewByState() {
		switch (headerState) {
		case RELEASE_To_REFRESH:
			arrowImg.setVisibility(View.VISIBLE);
			tipsTxt.setVisibility(View.VISIBLE);
			lastUpdateTxt.setVisibility(View.VISIBLE);
			arrowImg.clearAnimation();
			arrowImg.startAnimation(tipsAnimation);
			tipsTxt.setText("松开刷新");
			break;
		case PULL_To_REFRESH:
			if (isBack) {
				isBack = false;
				arrowImg.startAnimation(reverseAnimation);
				tipsTxt.setText("下拉刷新");
			}
			tipsTxt.setText("下拉刷新");
			break;
		case REFRESHING:
			// Padding 0 shows the whole header, and the first smoothing timer moves it there.
			lastHeaderPadding = 0;
			smoothStart = header.getPaddingTop();
			smoothEnd = lastHeaderPadding;
			smoothChange();
			header.invalidate();
			progressBar.setVisibility(View.VISIBLE);
			arrowImg.clearAnimation();
			arrowImg.setVisibility(View.INVISIBLE);
			tipsTxt.setText("正在刷新...");
			lastUpdateTxt.setVisibility(View.VISIBLE);
			break;
		case DONE:
			// Target is hidden again; the second smoothing timer eases down from the current
			// padding.
			lastHeaderPadding = -1 * headerHeight;
			smoothStart2 = header.getPaddingTop();
			smoothEnd2 = lastHeaderPadding;
			smoothChange2();
			header.invalidate();
			progressBar.setVisibility(View.GONE);
			arrowImg.clearAnimation();
			arrowImg.setVisibility(View.VISIBLE);
			tipsTxt.setText("下拉刷新");
			lastUpdateTxt.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void onRefresh() {
		// Reload clears the carousel and re-requests the hot list. A separate local Timer ends the
		// refresh 1000 ms later through handler0, whether or not the reply has arrived.
		buildTask();
		Timer timer = new Timer();
		timer.schedule(new MyTask(), 1000);
	}

	public void onRefreshComplete() {
		headerState = DONE;
		// Records the completion time shown in the header; the DONE branch then slides the header
		// away.
		lastUpdateTxt.setText("最近更新:"
				+ new Date().toLocaleString());
		changeHeaderViewByState();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler0 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onRefreshComplete();
		}
	};

	/**
	 * 计算headView的width及height值
	 * 
	 * @param childView
	 */
	private void measureView(View childView) {
		ViewGroup.LayoutParams p = childView.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width spec comes from a zero-size parent with the params' width. Height is exact only
		// for a fixed positive height, otherwise unspecified, so the header reports its natural
		// height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int height = p.height;
		int childHeightSpec;
		if (height > 0)
			childHeightSpec = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
		else
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		childView.measure(childWidthSpec, childHeightSpec);
	}

	class MyTask extends TimerTask {
		@Override
		public void run() {
			// Timer thread hands completion to handler0 so the header views change on the main
			// thread.
			handler0.obtainMessage().sendToTarget();
		}
	}

	class HideTask extends TimerTask {
		@Override
		public void run() {
			mHandler.obtainMessage().sendToTarget();
		}
	}

	private void buildTask() {
		// Stops auto-advance and detaches the adapter before emptying the lists it reads;
		// getHotdata then rebuilds the pages and a new adapter.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mHotViewPager.setAdapter(null);
		viewList.clear();
		viewLayoutList.clear();
		viewImageViewList.clear();
		viewTextViewList.clear();
		getHotdata();
	}

	/**
	 * Each smoothing path has its own timer, so the show and hide animations can be cancelled
	 * independently.
	 */
	private Timer smoothTimer = new Timer();
	private Timer smoothTimer2 = new Timer();
	private double smoothStart, smoothEnd, smoothStart2, smoothEnd2;

	@SuppressLint("HandlerLeak")
	private Handler smoothHandler = new Handler() {
		// Each 10ms tick moves the padding 10% of the remaining distance toward smoothEnd. Once
		// the state is no longer REFRESHING, the tick stops the timer instead.
		public void handleMessage(Message msg) {
			if (headerState == REFRESHING) {
				smoothStart = (smoothStart * 0.9 + smoothEnd * 0.1);
				int value = (int) smoothStart;
				header.setPadding(0, value, 0, 0);
				// Once close enough to the target, the padding is set to the end value and the
				// timer stops.
				if (smoothStart - smoothEnd < 1 && isReachEnd == false) {
					isReachEnd = true;
					value = (int) smoothEnd;
					header.setPadding(0, value, 0, 0);
					smoothTimer.cancel();
				}
			} else {
				smoothTimer.cancel();
			}
		}
	};

	private void smoothChange() {
		SmoothTask mSmoothTask = new SmoothTask();
		// A cancelled Timer cannot take new tasks, so the old one is cancelled and replaced, and
		// the end flag is reset.
		smoothTimer.cancel();
		smoothTimer = new Timer();
		isReachEnd = false;
		// Fires every 10 ms starting now; the task only posts to smoothHandler.
		smoothTimer.schedule(mSmoothTask, 0, 10);
	}

	class SmoothTask extends TimerTask {
		@Override
		public void run() {
			smoothHandler.obtainMessage().sendToTarget();
		}
	}

	// 第二个smooth逻辑
	@SuppressLint("HandlerLeak")
	private Handler smoothHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (headerState == DONE) {
				// Eases toward hidden. From padding 30 toward -100, one tick gives 30*0.9 +
				// -100*0.1 = 17. The 130 px gap shrinks by 10% per tick, so it drops below 1 after
				// 47 ticks, about 470 ms, then snaps to -100 and stops.
				smoothStart2 = (smoothStart2 * 0.9 + smoothEnd2 * 0.1);
				int value = (int) smoothStart2;
				header.setPadding(0, value, 0, 0);
				if (smoothStart2 - smoothEnd2 < 1 && isReachEnd2 == false) {
					isReachEnd2 = true;
					value = (int) smoothEnd2;
					header.setPadding(0, value, 0, 0);
					smoothTimer2.cancel();
				}
			}
		}
	};

	private void smoothChange2() {
		// Same replace-and-restart pattern as smoothChange, for the hide animation.
		SmoothTask2 mSmoothTask = new SmoothTask2();
		smoothTimer2.cancel();
		smoothTimer2 = new Timer();
		isReachEnd2 = false;
		smoothTimer2.schedule(mSmoothTask, 0, 10);
	}

	class SmoothTask2 extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread, so it only posts to smoothHandler2 on the main thread.
			smoothHandler2.obtainMessage().sendToTarget();
		}
	}
}
