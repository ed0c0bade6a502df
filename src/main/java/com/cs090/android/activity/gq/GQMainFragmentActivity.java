/*
 * Runs the supply-and-demand main screen, where three bottom tabs swap fragments in one container
 * and a fourth tab opens a publish popup. Tab changes build one FragmentTransaction in a shared
 * field: the hide and attach helpers add to it, and commitTransaction commits it and clears it.
 * The static curFragmentTag tracks which tab is showing. Tabs that need login start LoginActivity
 * with request 1001 and keep the wanted tab in tempTag, and onActivityResult resumes once the
 * login flag is set. The inner OnItemClick expands a category panel into pages of 12 sub-columns
 * with page dots, and a chosen sub-column opens a list screen and is prepended to a three-entry
 * history in shared preferences.
 */
package com.cs090.android.activity.gq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.gq.fragment.GQBaseFragment;
import com.cs090.android.activity.gq.fragment.GQIndexFragment;
import com.cs090.android.activity.gq.fragment.GQIndexFragment.IOnCategorysBack;
import com.cs090.android.activity.gq.fragment.GQMySupplyFragment;
import com.cs090.android.activity.gq.fragment.GQSortFragment;
import com.cs090.android.activity.gq.fragment.GQSortFragment.OnSubTitleClickListenner;
import com.cs090.android.activity.gq.fragment.PublishWindow;
import com.cs090.android.activity.gq.fragment.adapter.ExpandGridAdapter;
import com.cs090.android.activity.gq.fragment.adapter.ExpandGridAdapter.OnClick;
import com.cs090.android.activity.gq.fragment.adapter.MyViewPagerAdapter;
import com.cs090.android.activity.gq.fragment.entity.Categroyssssss;
import com.cs090.android.activity.gq.fragment.entity.Subcolumn;
import com.cs090.android.activity.gq.fragment.view.MyTextView;
import com.cs090.android.activity.login.LoginActivity;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.data.GQViewHistory;
import com.cs090.android.util.ActivityUtil;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.SharedprefUtil;
import com.cs090.android.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 供求一级界面
 */

public class GQMainFragmentActivity extends BaseActivity implements
		OnClickListener, OnSubTitleClickListenner, OnClick, IOnCategorysBack {
	private TextView btn_back;
	private TextView middle_text;
	private RelativeLayout tab1, tab2, tab3, tab4;
	private ImageView imageView1, imageView2, imageView3, imageView4;
	private TextView textView1, textView2, textView3;
	/**
	 * The transaction currently being built; commitTransaction nulls it after committing so the
	 * next change opens a new one.
	 */
	private android.support.v4.app.FragmentTransaction fragmentTransaction;
	private android.support.v4.app.FragmentManager fragmentManager;
	private GQIndexFragment gqIndexFragment;
	private GQMySupplyFragment gqMySupplyFragment;
	private GQSortFragment gqSortFragment;
	/**
	 * Login flag read from shared preferences in onCreate and read again when LoginActivity
	 * returns.
	 */
	private boolean isLogin;
	// 发布供求
	private PublishWindow mPublishWindow;
	/**
	 * Passed to every ExpandGridAdapter; initData sets it to this activity, so grid taps reach
	 * onClick(String, String).
	 */
	private OnClick listener;

	/**
	 * Set when the screen is launched with the publish tag; onBack clears it the first time it
	 * runs.
	 */
	private boolean isNeedShowPublishView;

	/**
	 * Static, so it outlives any one instance; back handling and switchFragment compare against
	 * it.
	 */
	public static String curFragmentTag;

	/**
	 * Tab asked for before login; onActivityResult hands it to judgeLogin after a successful
	 * login.
	 */
	private String tempTag;

	/**
	 * Shared-preferences key of the browsing-history string built in storeToSp.
	 */
	public static final String HISKEY = "viewhis";

	OnHistoryRefreshListenner onHistoryRefreshListenner;
	
	/**
	 * Request code for screens started from the publish popup; an OK result dismisses the popup.
	 */
	public static final int PUBLISH = 2;
	
	/**
	 * Request code for GQListActivity; an OK result switches to the my-supply tab.
	 */
	public static final int GOTOSORT = 3;
	
	@Override
	public void onBack() {
		// The flag is cleared first, so a pending publish request is acted on once. If the user is
		// not logged in, login starts with request 1001 instead.
		if (isNeedShowPublishView) {
			isNeedShowPublishView = false;
			if (isLogin) {
				showMoreWindow(tab4);
			} else {
				tempTag = getString(R.string.gq_publish);
				Intent intent = new Intent(GQMainFragmentActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 1001);
				overridePendingTransition(R.anim.bottom_slide_in, 0);
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gq_main_fragment);
		// initView must run before setFirstFragment because that method sets the tab views, and
		// fragmentManager must be assigned before it too.
		isLogin = SharedprefUtil.getBoolean(GQMainFragmentActivity.this,
				"com.cs090.is_login", false);
		initView();
		initData();
		fragmentManager = getSupportFragmentManager();
		setFirstFragment();
		Intent intent = getIntent();
		if (intent.hasCategory(MoudleHelper.GOTOCATEGORY)) {
			String tag = intent.getStringExtra("tag");
			setTabSelection(tag);
			// switchFragment ignores the publish tag, so only the title changes here; the popup
			// itself waits for onBack.
			if (TextUtils.equals(tag, getString(R.string.gq_publish))) {
				isNeedShowPublishView = true;
			}
		}
	}

	/**
	 * Handles one category cell. position is the category index, tag finds the cell's expandable
	 * panel in the table, and view is the cell drawn as selected. Click state lives in the
	 * activity fields rel, clickPosition and clicktxt, so only one panel is tracked at a time.
	 */
	public class OnItemClick implements OnClickListener,
			OnPageChangeListener, OnTouchListener {
		private int position;
		private int tag;
		private TableLayout tableLayout;
		private MyTextView view;
		private Categroyssssss data;

		public OnItemClick(Categroyssssss data, int position, int tag,
				TableLayout table, MyTextView view) {
			this.position = position;
			this.tag = tag;
			this.view = view;
			tableLayout = table;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// The view's tag is compared with clickPosition to tell a repeat click on the same
			// cell from a click on another.
			String tempTag = (String) v.getTag();

			// On the first click ever no panel is tracked yet, so this cell's panel is looked up
			// and expanded.
			if (rel == null) {
				rel = (RelativeLayout) tableLayout.findViewWithTag(tag);
				expand(rel, position);
				view.isDraw(true);
			} else {
				// Trace: click A expands A. Click B collapses A, then the block below switches rel
				// to B's panel, expands it and unmarks A. Click B again collapses B. A further
				// click on B re-expands it here.
				if (rel.getVisibility() == View.VISIBLE) {
					collapse(rel);
					view.isDraw(false);
				} else {
					// A hidden panel is re-expanded here only for the same cell; a different cell
					// is expanded by the block below.
					if (tempTag.equals(clickPosition)) {
						expand(rel, position);
					}
					view.isDraw(true);
				}
				if (!tempTag.equals(clickPosition)) {
					rel = (RelativeLayout) tableLayout.findViewWithTag(tag);
					expand(rel, position);
					clicktxt.isDraw(false);
					view.isDraw(true);
				}
			}

			// These are recorded after every click, so the next click compares against this cell.
			clickPosition = tempTag;
			clicktxt = view;

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Keeps the parent from taking the gesture so horizontal swipes reach the pager;
			// returning false lets the pager still handle the event.
			v.getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {
			// Does the same during scrolling so the parent does not steal the drag.
			tableLayout.getParent().requestDisallowInterceptTouchEvent(true);
			// Dot tags are page index + 11, matching the n + 10 tags set in init with n starting
			// at 1, so page 0 maps to tag 11. A value of -1 means no dot is lit yet.
			if (lastlocation != position && lastlocation != -1) {
				ImageView mimage = (ImageView) circlelayout
						.findViewWithTag(lastlocation + 1 + 10);
				if (mimage != null)
					mimage.setImageResource(R.drawable.greypoint);
			}
			ImageView image = (ImageView) circlelayout
					.findViewWithTag(position + 1 + 10);
			if (image != null) {
				image.setImageResource(R.drawable.orangepoint);
			}
			lastlocation = position;
		}

		@Override
		public void onPageSelected(int position) {

		}

		// 布局初始化
		private void init(View v, int location) {

			// Builds the pages for category location: one GridView per 12 sub-columns, a dot per
			// page when there are several pages, and a pager height sized to the rows shown.
			List<View> views = new ArrayList<View>();
			ViewPager pager = (ViewPager) v.findViewById(R.id.expand_item);
			// The activity field is overwritten each time a panel expands, so onPageScrolled
			// updates the dots of the latest panel.
			circlelayout = (LinearLayout) v.findViewById(R.id.circle_layout);
			// Clears dots left from an earlier expansion of the same panel.
			circlelayout.removeAllViews();

			// 圆点
			int radio = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics());
			// Dots are 5dp squares converted to pixels, with a 10px right margin.
			LayoutParams circleparams = new LayoutParams(radio, radio);
			circleparams.setMargins(0, 0, 10, 0);

			int row = 0;

			// Row count is the ceiling of size/3, capped at 4. For example 7 items give 2, plus 1
			// for the remainder, so 3 rows; 15 items give 5, capped to 4; 13 items give 4.
			row = data.getCategroys().get(location).getSubcolumn().size() / 3;

			if (row > 4) {
				row = 4;
			} else if (row < 4
					&& data.getCategroys().get(location).getSubcolumn().size()
							% 3 != 0) {
				row += 1;
			}

			// Page count is the ceiling of size/12. For example 25 items give 2 + 1 = 3 pages
			// holding 12, 12 and 1.
			int i = data.getCategroys().get(location).getSubcolumn().size() / 12;

			int len = data.getCategroys().get(location).getSubcolumn().size() % 12;

			if (len > 0)
				i += 1;

			// 每页最多12项
			for (int n = 1; n <= i; n++) {

				View view = LayoutInflater.from(GQMainFragmentActivity.this)
						.inflate(R.layout.fragment_index_viewpager, null);

				GridView grid = (GridView) view.findViewById(R.id.expand_grid);

				List<Subcolumn> list;
				if (i == 0) {
					list = data.getCategroys().get(location).getSubcolumn();
				} else if (n < i) {
					// 整页12个
					list = data.getCategroys().get(location).getSubcolumn()
							.subList((n - 1) * 12, n * 12);
				} else {// 剩余的
					// The last page runs from (n-1)*12 to the end. For example n=3 and size 25
					// give subList(24, 25).
					int size = data.getCategroys().get(location).getSubcolumn()
							.size();
					list = data.getCategroys().get(location).getSubcolumn()
							.subList((n - 1) * 12, size);
				}

				ExpandGridAdapter ea = new ExpandGridAdapter(
						GQMainFragmentActivity.this, list,
						R.layout.fragment_index_expand_grid_item);
				// Grid taps go to the activity's onClick(String, String).
				ea.setOnClick(listener);
				grid.setAdapter(ea);
				views.add(grid);

				// 生成圆点
				if (i > 1) {
					// Dots are shown only when there is more than one page, and only the first
					// starts orange.
					circlelayout.setVisibility(View.VISIBLE);
					ImageView image = new ImageView(GQMainFragmentActivity.this);
					// Tags are 11, 12, … so onPageScrolled can find each dot as position + 11.
					image.setTag(n + 10);
					if (n == 1)
						image.setImageResource(R.drawable.orangepoint);
					else
						image.setImageResource(R.drawable.greypoint);
					circlelayout.addView(image, circleparams);

				} else {
					circlelayout.setVisibility(View.GONE);
				}
			}

			MyViewPagerAdapter mpa = new MyViewPagerAdapter(views);
			// Uses 42dp per row, rounded to pixels. At density 2.0 this is 84.5, truncated to 84,
			// so 3 rows give a 252px pager.
			int height = (int) (42 * getResources().getDisplayMetrics().density + 0.5f);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, row * height);

			pager.setLayoutParams(params);
			pager.setAdapter(mpa);
			// This handler both moves the page dots and stops the parent from intercepting
			// touches.
			pager.setOnPageChangeListener(this);
			pager.setOnTouchListener(this);
		}

		/**
		 * Shrinks the panel from its last measured height to 0 over duration ms and sets it GONE
		 * on the final frame. It relies on the view having been measured earlier.
		 */
		private void collapse(final View v) {
			final int initialHeight = v.getMeasuredHeight();
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (interpolatedTime == 1) {
						v.setVisibility(View.GONE);
					} else {
						// For example a 300px panel at time 0.25 is 300 - 75 = 225px.
						v.getLayoutParams().height = initialHeight
								- (int) (initialHeight * interpolatedTime);
						v.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			animation.setDuration(duration);
			v.startAnimation(animation);
		}

		private void expand(final View v, int location) {
			// init runs first so the pages and the fixed pager height exist before the panel is
			// measured for its target height.
			init(v, location);
			v.measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			final int targetHeight = v.getMeasuredHeight();
			v.getLayoutParams().height = 0;
			v.setVisibility(View.VISIBLE);
			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					// Height grows linearly from 0. On the last frame it becomes WRAP_CONTENT, so
					// later content changes can resize the panel.
					v.getLayoutParams().height = interpolatedTime == 1 ? LayoutParams.WRAP_CONTENT
							: (int) (targetHeight * interpolatedTime);
					v.requestLayout();
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};
			animation.setDuration(duration);
			v.startAnimation(animation);
		}
	}

	/**
	 * Dot container of the panel that expanded most recently.
	 */
	private LinearLayout circlelayout;

	/**
	 * The panel being tracked; null until the first category click.
	 */
	private RelativeLayout rel;

	/**
	 * Starts as an empty string, so it only matches once a cell has been clicked.
	 */
	private String clickPosition = "";

	/**
	 * Length of the expand and collapse animations, in ms.
	 */
	private Integer duration = 200;

	/**
	 * The cell currently drawn as selected; OnItemClick unmarks it when another cell opens.
	 */
	private MyTextView clicktxt;
	/**
	 * Page whose dot is orange; -1 when none is.
	 */
	private int lastlocation = -1;

	private final int NUM_LINE = 3;

	private void initView() {
		btn_back = (TextView) findViewById(R.id.back);
		middle_text = (TextView) findViewById(R.id.title);
		tab1 = (RelativeLayout) findViewById(R.id.tab1);
		tab2 = (RelativeLayout) findViewById(R.id.tab2);
		tab3 = (RelativeLayout) findViewById(R.id.tab3);
		tab4 = (RelativeLayout) findViewById(R.id.tab4);
		imageView1 = (ImageView) findViewById(R.id.sort_index);
		imageView2 = (ImageView) findViewById(R.id.my_sort);
		imageView3 = (ImageView) findViewById(R.id.my_gq);
		imageView4 = (ImageView) findViewById(R.id.edit);
		textView1 = (TextView) findViewById(R.id.tabtext1);
		textView2 = (TextView) findViewById(R.id.tabtext2);
		textView3 = (TextView) findViewById(R.id.tabtext3);
		findViewById(R.id.menu).setVisibility(View.INVISIBLE);
		// The back button's text is rendered with the icon typeface from StrUtils.
		Typeface type = StrUtils.getIconTypeface(GQMainFragmentActivity.this);
		btn_back.setTypeface(type);

		btn_back.setOnClickListener(this);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
	}

	private void setFirstFragment() {
		// Highlights the index tab and adds the index fragment under the gq_index tag on the first
		// call. Later switches find that fragment by tag through getFragment.
		fragmentTransaction = fragmentManager.beginTransaction();
		clearSelection();
		hideFragments(fragmentTransaction);
		imageView1.setImageResource(R.drawable.gq_tab_1_on);
		textView1.setTextColor(getResources().getColor(R.color.orange));
		middle_text.setText("供求");
		if (gqIndexFragment == null) {
			gqIndexFragment = new GQIndexFragment();
			fragmentTransaction.add(R.id.content, gqIndexFragment,
					getString(R.string.gq_index));
			commitTransaction();
		}
		curFragmentTag = getString(R.string.gq_index);
	}

	/**
	 * Resets the three fragment tabs to off and grey; the publish tab has no selected state.
	 */
	private void clearSelection() {
		imageView1.setImageResource(R.drawable.gq_tab_1_off);
		imageView2.setImageResource(R.drawable.gq_tab_2_off);
		imageView3.setImageResource(R.drawable.gq_tab_3_off);
		textView1.setTextColor(getResources().getColor(R.color.deep_gray));
		textView2.setTextColor(getResources().getColor(R.color.deep_gray));
		textView3.setTextColor(getResources().getColor(R.color.deep_gray));
	}

	private void hideFragments(
			android.support.v4.app.FragmentTransaction transaction) {
		if (gqIndexFragment != null) {
			transaction.hide(gqIndexFragment);
		}
		if (gqSortFragment != null) {
			transaction.hide(gqSortFragment);

		}
		if (gqMySupplyFragment != null) {
			transaction.hide(gqMySupplyFragment);
		}
	}

	private void commitTransaction() {
		// Empty transactions are skipped. commitAllowingStateLoss avoids an exception when a
		// switch happens after state was saved, such as from onActivityResult, at the cost of
		// possibly losing that change on restore.
		if (fragmentTransaction != null && !fragmentTransaction.isEmpty()) {
			fragmentTransaction.commitAllowingStateLoss();
			fragmentTransaction = null;
		}
	}

	/**
	 * 初始化并显示发布菜单窗口
	 */
	private void showMoreWindow(View view) {
		// The popup is created once and reused; showAtLocation anchors it to the bottom of the
		// given view's window.
		if (mPublishWindow == null) {
			mPublishWindow = new PublishWindow(this);
			mPublishWindow.init();
			mPublishWindow.initWindow(100);
		}
		mPublishWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			// Back from any tab other than index returns to index instead of closing.
			if (TextUtils.equals(curFragmentTag, getString(R.string.gq_index))) {
				finish();
			} else {
				setTabSelection(getString(R.string.gq_index));
			}
			break;
		case R.id.tab1:
			setTabSelection(getString(R.string.gq_index));
			break;
		case R.id.tab2:
			setTabSelection(getString(R.string.gq_sort));
			break;
		case R.id.tab3:
			judgeLogin(getString(R.string.gq_my_gq));
			break;
		case R.id.tab4:
			if (isLogin) {
				showMoreWindow(v);
			} else {
				tempTag = getString(R.string.gq_publish);
				Intent intent = new Intent(GQMainFragmentActivity.this,
						LoginActivity.class);
				startActivityForResult(intent, 1001);
				overridePendingTransition(R.anim.bottom_slide_in, 0);
			}
			break;
		}
	}

	public void onBackPressed() {
		// Order: close an open popup first, then finish when on index, otherwise go back to the
		// index tab.
		if (mPublishWindow != null && mPublishWindow.isShowing()) {
			mPublishWindow.dismiss();
		} else if (TextUtils.equals(curFragmentTag, getString(R.string.gq_index))) {
			finish();
		} else {
			setTabSelection(getString(R.string.gq_index));
		}
	}

	private void judgeLogin(String clickTag) {
		// When logged in, the publish tag is ignored here because it has no fragment. When not
		// logged in, the tag is kept and login starts with request 1001.
		if (isLogin) {
			if (!clickTag.equals(getString(R.string.gq_publish))) {
				setTabSelection(clickTag);
			}
		} else {
			tempTag = clickTag;
			Intent intent = new Intent(GQMainFragmentActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, 1001);
			overridePendingTransition(R.anim.bottom_slide_in, 0);
		}
	}

	/**
	 * 根据传入的页签来设置选中的tab页。
	 * 
	 * @param clickTag
	 *            相应的fragment页签
	 */
	private void setTabSelection(String clickTag) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// 开启一个Fragment事务
		fragmentTransaction = fragmentManager.beginTransaction();
		// The matching tab is highlighted and the title set. The publish tag only sets the title,
		// and an unknown tag changes nothing before switchFragment runs.
		if (TextUtils.equals(clickTag, getString(R.string.gq_index))) {
			imageView1.setImageResource(R.drawable.gq_tab_1_on);
			textView1.setTextColor(getResources().getColor(R.color.orange));
			middle_text.setText("供求");
		} else if (TextUtils.equals(clickTag, getString(R.string.gq_sort))) {
			imageView2.setImageResource(R.drawable.gq_tab_2_on);
			textView2.setTextColor(getResources().getColor(R.color.orange));
			middle_text.setText("分类");
		} else if (TextUtils.equals(clickTag, getString(R.string.gq_my_gq))) {
			imageView3.setImageResource(R.drawable.gq_tab_3_on);
			textView3.setTextColor(getResources().getColor(R.color.orange));
			middle_text.setText("我的供求");
		} else if (TextUtils.equals(clickTag, getString(R.string.gq_publish))) {
			middle_text.setText("发布供求");
		}
		switchFragment(clickTag);
	}

	/**
	 * 切换Fragment
	 * 
	 * @param clickTag
	 *            相应的fragment页签
	 */
	private void switchFragment(String clickTag) {
		// Does nothing when the tag is already showing or is the publish tag. Otherwise it hides
		// the current fragment, shows the new one, records its tag and commits.
		if (!TextUtils.equals(clickTag, curFragmentTag)
				&& !TextUtils.equals(clickTag, getString(R.string.gq_publish))) {
			if (curFragmentTag != null)
				hideFragment(getFragment(curFragmentTag));
			attachFragment(R.id.content, getFragment(clickTag), clickTag);
			curFragmentTag = clickTag;
			commitTransaction();
		}
	}

	/**
	 * 附加fragment
	 */
	private void attachFragment(int containerViewId,
			android.support.v4.app.Fragment fragment, String flag) {
		// A detached fragment is reattached, one never added is added with its tag so
		// findFragmentByTag finds it later, and an added but hidden one is shown.
		if (fragment != null) {
			ensureTransaction();
			if (fragment.isDetached()) {
				fragmentTransaction.attach(fragment);
			} else if (!fragment.isAdded()) {
				fragmentTransaction.add(containerViewId, fragment, flag);
			} else {
				fragmentTransaction.show(fragment);
			}
		}
	}

	/**
	 * 隐藏fragment
	 */
	private void hideFragment(android.support.v4.app.Fragment fragment) {
		// Only a visible fragment is hidden, so a fragment already hidden adds no operation.
		if (fragment != null && fragment.isVisible()) {
			ensureTransaction();
			fragmentTransaction.hide(fragment);
		}
	}

	private FragmentTransaction ensureTransaction() {
		// Reuses the open transaction. Only transactions opened here get the open transition; the
		// one from setTabSelection does not.
		if (fragmentTransaction == null) {
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction
					.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		return fragmentTransaction;
	}

	/**
	 * 获取受管理的fragment，不存在则创建并返回
	 */
	public Fragment getFragment(String tag) {
		// Reuses the instance the manager holds under this tag; a new one is made only when none
		// exists.
		Fragment f = fragmentManager.findFragmentByTag(tag);
		if (f == null) {
			f = GQBaseFragment.getNewInstance(this, tag);
		}
		return f;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A login result is handled whatever its result code. The flag is read again, and only a
		// logged-in user continues to the remembered tab.
		if (requestCode == 1001) {
			isLogin = SharedprefUtil.getBoolean(GQMainFragmentActivity.this,
					"com.cs090.is_login", false);
			if (isLogin) {
				judgeLogin(tempTag);
			}
		} else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// Request 1 with OK is forwarded to the my-supply fragment found by its tag.
			GQMySupplyFragment mySupplyFragment = (GQMySupplyFragment) fragmentManager.findFragmentByTag(getString(R.string.gq_my_gq));
			mySupplyFragment.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == PUBLISH && resultCode == Activity.RESULT_OK) {
			mPublishWindow.dismiss();
		}
		else if (requestCode == GOTOSORT && resultCode == Activity.RESULT_OK) {
			// An OK result from the list screen opened in onClick(String, String) switches to the
			// my-supply tab.
			setTabSelection(getString(R.string.gq_my_gq));
		}
	}

	public interface OnHistoryRefreshListenner {
		/**
		 * Receives the rebuilt history after each storeToSp call.
		 */
		void refresh(List<GQViewHistory> list);
	}

	public void setOnHistoryRefreshListenner(
			OnHistoryRefreshListenner onHistoryRefreshListenner) {
		// Only one listener is held; a new one replaces the old.
		this.onHistoryRefreshListenner = onHistoryRefreshListenner;
	}

	/**
	 * 本地存储浏览历史，最多保留3条
	 */
	@Override
	public void storeToSp(String subId, String title) {
		// History is one string of "subId#title" entries, each ending in "@@@", newest first. The
		// new entry is prepended and the first three non-empty entries are kept. For example
		// "2#B@@@1#A@@@" plus 3#C keeps all three, and then 4#D drops 1#A. Duplicates are kept.
		int size = 3;
		String lastHis = SharedprefUtil.getString(GQMainFragmentActivity.this,
				HISKEY, "");
		String hisString = subId + "#" + title + "@@@";
		hisString += lastHis;
		// With no stored history, "3#C@@@" splits to one element because String.split drops
		// trailing empty strings, so size becomes 1.
		String[] arrayString = hisString.split("@@@");
		List<String> arrayList = new ArrayList<String>();
		// Clamping size keeps the loop inside the array.
		if (arrayString.length < 3) {
			size = arrayString.length;
		}
		for (int i = 0; i < size; i++) {
			// Empty pieces are skipped so they never become history entries.
			if (!arrayString[i].equals("")) {
				arrayList.add(arrayString[i]);
			}
		}

		hisString = "";

		// The string is rebuilt in the same "@@@"-terminated form it was read in.
		for (int i = 0; i < arrayList.size(); i++) {
			hisString += arrayList.get(i);
			hisString += "@@@";
		}
		SharedprefUtil.saveString(GQMainFragmentActivity.this, HISKEY,
				hisString);
		List<GQViewHistory> list = getHistory(arrayList);
		if (onHistoryRefreshListenner != null) {
			// 回传数据
			onHistoryRefreshListenner.refresh(list);
		}
	}

	public List<GQViewHistory> getHistory(List<String> list) {
		List<GQViewHistory> viewHistories = new ArrayList<GQViewHistory>();
		for (int i = 0; i < list.size(); i++) {
			String item = list.get(i);
			// Each entry must contain "#"; only the first two pieces are used, so subId must not
			// contain "#".
			String[] temp = item.split("#");
			viewHistories.add(new GQViewHistory(temp[0], temp[1]));
		}
		return viewHistories;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Runs before any grid adapter is made in init, so every adapter gets this activity as its
		// click handler.
		if (listener == null) {
			listener = this;
		}
	}

	@Override
	public void onClick(String dataId, String columnName) {
		Bundle bundle = new Bundle();
		// The list screen is opened with GOTOSORT so its OK result leads to the my-supply tab; the
		// column is then added to history.
		bundle.putString("GQListActivity.COLUMNID", dataId);
		bundle.putString("GQListActivity.COLUMNNAME", columnName);
		ActivityUtil.jumpForResult(GQMainFragmentActivity.this,
				GQListActivity.class, GOTOSORT, bundle);
		storeToSp(dataId, columnName);
	}
	
	public String setActivtyTag() {
		// The page name sent to Baidu mobile statistics.
		return "供求主界面";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Start and end are reported under the same name in onResume and onPause so the statistics
		// can pair them.
		StatService.onPageStart(GQMainFragmentActivity.this, setActivtyTag());
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(GQMainFragmentActivity.this, setActivtyTag());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The publish window stays registered while it is kept for the next show; it goes with this screen.
		if (mPublishWindow != null) {
			EventBus.getDefault().unregister(mPublishWindow);
		}
	}
}
