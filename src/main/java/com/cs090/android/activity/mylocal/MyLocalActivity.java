/*
 * Shows a five-tab screen in which a PagerSlidingTabStrip sits over a ViewPager of fragments, each
 * paired by position with a title. onCreate first computes the static content height, then styles
 * the header and tab strip, then builds the titles, and finally builds the fragments and the
 * adapter. The adapter step needs both the ViewPager and the title list, so that order must hold.
 * onDestroy removes the fragments again. The header buttons either close the screen or open
 * PubWeiboActivity, and onResume and onPause report page start and end to StatService.
 */
package com.cs090.android.activity.mylocal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cs090.android.R;
import com.cs090.android.activity.adapter.MyFragmentPagerAdapter;
import com.cs090.android.activity.local.PubWeiboActivity;
import com.cs090.android.activity.mylocal.fragment.MyCommentFragment;
import com.cs090.android.activity.mylocal.fragment.MyLocalFragment;
import com.cs090.android.activity.mylocal.fragment.MyMentionedFragment;
import com.cs090.android.activity.mylocal.fragment.MyParseFragment;
import com.cs090.android.activity.mylocal.fragment.MyReplyFragment;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.User;
import com.cs090.android.util.ScreenUtil;
import com.cs090.android.util.StrUtils;
import com.cs090.android.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 
 * 类描述：我的朋友圈
 * 
 */
public class MyLocalActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private PagerSlidingTabStrip pagerSlidingTabStrip;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	private ArrayList<Fragment> fragments; // viewpager装载的fragment
	private ArrayList<String> tabtitles; // 每页滑动tab的名称
	/**
	 * Static, so one value is shared across instances. It is set in onCreate to the screen height
	 * minus the pixels that ScreenUtil.dip2px returns for 84.
	 */
	public static int contentheight; // viewpager内容区域的高度
	public User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylocal);
		setSwipeBackEnable(false);
		// This is computed before any fragment is built, so fragments that read contentheight see
		// the current screen's value.
		contentheight = ScreenUtil.GetScreenHeight(this) - ScreenUtil.dip2px(this, 84);
		initView();
		// Must run before initFragments, because the adapter receives tabtitles; title i labels
		// fragment i.
		init();
		initFragments();
	}

	private void initView() {
		pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pagerSlidingTabStrip.setBackgroundColor(getResources().getColor(R.color.white));
		pagerSlidingTabStrip.setDividerColor(Color.parseColor("#FFFFFF"));
		pagerSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.light_orange));
		pagerSlidingTabStrip.setChoosedTextColor(pagerSlidingTabStrip.getIndicatorColor());
		int underlineHeight = pagerSlidingTabStrip.getUnderlineHeight();

		// The selected-tab indicator is drawn at twice the strip's underline height, for example 2
		// px becomes 4 px.
		pagerSlidingTabStrip.setIndicatorHeight(underlineHeight * 2);

		viewPager = (ViewPager) findViewById(R.id.pager);
		// With five pages, a limit of 4 keeps every page that has been created attached instead of
		// destroying pages out of view.
		viewPager.setOffscreenPageLimit(4);
		TextView title = (TextView) findViewById(R.id.title);
		TextView back = (TextView) findViewById(R.id.back);
		TextView menu = (TextView) findViewById(R.id.menu);
		title.setText("我的圈子");
		Typeface type = StrUtils.getIconTypeface(this);
		back.setTypeface(type);
		menu.setTypeface(type);
		menu.setTextSize(26);
		menu.setText(getString(R.string.system_icon_fabu));
		menu.setTextColor(Color.parseColor("#ffff8228"));
		back.setOnClickListener(this);
		menu.setOnClickListener(this);
	}

	private void init() {
		tabtitles = new ArrayList<String>();
		tabtitles.add("我的圈子");
		tabtitles.add("评论我的");
		tabtitles.add("回复我的");
		tabtitles.add("赞过我的");
		tabtitles.add("提到我的");
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(new MyLocalFragment());
		fragments.add(new MyCommentFragment());
		fragments.add(new MyReplyFragment());
		fragments.add(new MyParseFragment());
		fragments.add(new MyMentionedFragment());
		// The fragments list and the tabtitles list must have the same length and order, since
		// both are indexed by page position.
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabtitles);
		viewPager.setAdapter(myFragmentPagerAdapter);

		// Binds the strip only after the adapter is set, so it can read page count and titles from
		// the pager.
		pagerSlidingTabStrip.setViewPager(viewPager);
	}

	/**
	 * Removes every fragment in one transaction, using commitAllowingStateLoss because the
	 * activity's state may already be saved at this point. This relies on initFragments having
	 * run, otherwise fragments is null.
	 */
	protected void onDestroy() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
		int size = fragments.size();
		for (int i = 0; i < size; i++) {
			mFragmentTransaction.remove(fragments.get(i));
		}
		mFragmentTransaction.commitAllowingStateLoss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int clkId = v.getId();
		switch (clkId) {
		case R.id.back:
			finish();
			break;
		case R.id.menu:
			Intent i = new Intent(this, PubWeiboActivity.class);
			startActivity(i);
			break;
		}
	}

	/**
	 * The same string is passed to onPageStart and onPageEnd, which pairs the two calls for one
	 * page.
	 */
	public String setActivtyTag() {
		return "我的圈子主界面";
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
}
