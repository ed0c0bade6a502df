/*
 * Builds its whole layout in code during onCreate: a vertical root holding a 48dp orange bar, then
 * the TitleIndicator, then a pager that takes the remaining height. The subclass fills mTabs
 * through supplyTabs, and the index it returns becomes mCurrentTab. An adapter creates each tab's
 * fragment on demand and caches it in the TabInfo. A page-change listener passes scroll offsets
 * and selections to the indicator and then to onTabSelected.
 */
package com.cs090.android.activity.mylocal;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen of tabbed pages: a title bar with back and menu buttons, a TitleIndicator and a pager.
 * The subclass names the title and supplies the tabs, each a fragment class made when its page
 * is first shown, and gets onTabSelected when the page changes.
 */
public abstract class IndicatorFragmentActivity extends FragmentActivity {
	/**
	 * Filled once by supplyTabs; list index equals both the page index and the tab index in the
	 * indicator.
	 */
	protected ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	protected ViewPager mPager;
	protected TitleIndicator mIndicator;
	/**
	 * Index of the page shown; set from supplyTabs, then updated in onPageSelected.
	 */
	protected int mCurrentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pixels per dp; the bar is 48 * density high, for example 96 px at density 2.
		float density = getResources().getDisplayMetrics().density;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setBackgroundColor(Color.parseColor("#FF6600"));
		TextView back = newBarText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(back, backParams);
		// setTitle runs here, inside super.onCreate, before any subclass code that follows its own
		// super call.
		TextView title = newBarText(setTitle());
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Centred on the whole bar, whatever the widths of the back and menu texts.
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(title, titleParams);
		TextView menu = newBarText("+");
		menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onMenuClick();
			}
		});
		RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleBar.addView(menu, menuParams);
		root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

		mIndicator = new TitleIndicator(this);
		root.addView(mIndicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mPager = new ViewPager(this);
		// A FragmentPagerAdapter tags its fragments with the pager's id, so the pager must have
		// one; generateViewId needs API 17.
		mPager.setId(View.generateViewId());
		// Zero height with weight 1 gives the pager all the height left under the bar and the
		// indicator.
		root.addView(mPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		// Tabs must be supplied before the adapter and the offscreen limit read mTabs.size().
		mCurrentTab = supplyTabs(mTabs);
		List<String> titles = new ArrayList<String>();
		for (TabInfo tab : mTabs) {
			titles.add(tab.name);
		}
		mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				TabInfo tab = mTabs.get(position);
				// FragmentPagerAdapter asks getItem only when the fragment manager has no fragment
				// for that position; after recreation the restored fragment is used and
				// tab.fragment stays null.
				if (tab.fragment == null) {
					// Created by class name with no arguments, so each page class needs a public
					// no-argument constructor.
					tab.fragment = Fragment.instantiate(IndicatorFragmentActivity.this, tab.clss.getName());
				}
				return tab.fragment;
			}

			@Override
			public int getCount() {
				return mTabs.size();
			}
		});
		// Keeps every page alive once created, so switching tabs never rebuilds a fragment; with 4
		// tabs, all 4 stay in memory.
		mPager.setOffscreenPageLimit(mTabs.size());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Feeds the bar position; halfway from tab 1 to tab 2, for example, gives 1 and
				// 0.5.
				mIndicator.onScrolled(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position) {
				mCurrentTab = position;
				mIndicator.onSwitched(position);
				// The subclass hook runs after the indicator has been updated.
				onTabSelected(position);
			}
		});
		// Set before init, because init reads pager.getCurrentItem to colour the right title and
		// place the bar.
		mPager.setCurrentItem(mCurrentTab);
		mIndicator.init(titles, mPager);
	}

	private TextView newBarText(String text) {
		// 12dp of side padding, for example 36 px at density 3.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		TextView view = new TextView(this);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setTextSize(17);
		view.setGravity(Gravity.CENTER);
		view.setPadding(pad, 0, pad, 0);
		return view;
	}

	public TitleIndicator getIndicator() {
		return mIndicator;
	}

	/**
	 * The text of the title bar.
	 */
	protected abstract String setTitle();

	/**
	 * Adds the tabs in order and returns the index of the tab shown first.
	 */
	protected abstract int supplyTabs(List<TabInfo> tabs);

	protected void onTabSelected(int pos) {
	}

	protected void onMenuClick() {
	}

	/**
	 * The default back action closes the screen; a subclass may override it.
	 */
	protected void onBackClick() {
		finish();
	}

	/**
	 * One tab: its id, its title and the fragment class of its page.
	 */
	protected static class TabInfo {
		int id;
		String name;
		Class<?> clss;
		/**
		 * Cached page fragment, null until the pager first asks for it.
		 */
		Fragment fragment;

		public TabInfo(int id, String name, Class<?> clss) {
			this.id = id;
			this.name = name;
			this.clss = clss;
		}
	}
}
