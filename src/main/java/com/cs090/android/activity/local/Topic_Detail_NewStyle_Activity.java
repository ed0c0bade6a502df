/*
 * Shows one topic's detail screen: a header with title, image, counts and description above two
 * paged post lists, newest and hottest, each a TopicFragment. onCreate needs its order: initData
 * sets topicId before initFragment builds the fragments with it, and showview then wires them to
 * the pager. The fragments report back through ITopDetailBack. onTopicBack fills the header at
 * most once per load, and onRefreshComplete ends the pull-down refresh, which reloads the current
 * fragment. The publish button sends logged-in users to PubWeiboActivity with the topic title.
 */
package com.cs090.android.activity.local;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cs090.android.Cs090Application;
import com.cs090.android.R;
import com.cs090.android.baseactivities.BaseActivity;
import com.cs090.android.entity.TopicDetail;
import com.cs090.android.entity.TopicSort;
import com.cs090.android.entity.User;
import com.cs090.android.activity.adapter.MyFragmentPagerAdapter;
import com.cs090.android.fragment.child.vpfragment.ScrollAbleFragment;
import com.cs090.android.fragment.child.vpfragment.TopicFragment;
import com.cs090.android.util.DescriptionDialog;
import com.cs090.android.util.ImageLoader;
import com.cs090.android.util.MoudleHelper;
import com.cs090.android.util.StrUtils;
import com.cs090.android.util.Utils;
import com.cs090.android.view.ScrollableLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Topic_Detail_NewStyle_Activity extends BaseActivity implements
		TopicFragment.ITopDetailBack {

	private ScrollableLayout mScrollLayout;
	private List<ScrollAbleFragment> fragments;
	private FragmentManager fm;
	private ViewPager viewPager;
	private TextView[] tag;
	private int currentIndex;

	private PtrClassicFrameLayout mPtrFrame;

	private String topicId;

	private DescriptionDialog descriptionDialog;

	private TextView title;
	private ImageView img;
	private TextView canyushu;
	private TextView yuedushu;
	private TextView tv_desc;

	private ImageView menu;
	/**
	 * Title from the last header build, passed to the publishing screen; null until a header has
	 * been filled.
	 */
	private String topicName;
	/**
	 * Guards generateHeader so the header is built once; cleared at each refresh start so the next
	 * reply rebuilds it.
	 */
	private boolean isInited;
	public static final String TOPIC_KEY = "topicName";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail_newstyle);
		initView();
		initData();
		initFragment();
		showview();
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.imagepager);
		mScrollLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		TextView back = (TextView) findViewById(R.id.back);
		menu = (ImageView) findViewById(R.id.menu);
		Typeface tf = StrUtils.getIconTypeface(this);
		back.setTypeface(tf);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img = (ImageView) findViewById(R.id.img);
		title = (TextView) findViewById(R.id.topictitle);
		canyushu = (TextView) findViewById(R.id.canyushu);
		yuedushu = (TextView) findViewById(R.id.yuedushu);
		tv_desc = (TextView) findViewById(R.id.desc);

		TextView tv_new = (TextView) findViewById(R.id.tv_new);
		TextView tv_hot = (TextView) findViewById(R.id.tv_hot);
		tag = new TextView[2];
		tag[0] = tv_new;
		tag[1] = tv_hot;
		tv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectColumn(0);
			}
		});
		tv_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectColumn(1);
			}
		});
	}

	private void initData() {
		Intent i = getIntent();
		// A module-route launch carries the id inside a serialized parameter string. It is read
		// only when the intent also has the REQUESTPARAMS category, and a missing id key leaves
		// topicId null.
		if (i.hasCategory(MoudleHelper.GOTOCATEGORY)) {
			if (i.hasCategory(MoudleHelper.REQUESTPARAMS)) {
				String mapString = i.getStringExtra(MoudleHelper.REQUESTPARAMS);
				Map<String, String> map = Utils.transStringToMap(mapString);
				if (map.containsKey("id")) {
					topicId = map.get("id");
				}
			}

		} else {
			// Plain launches, such as from TopicSearchActivity, pass the id as the topicId extra.
			topicId = i.getStringExtra("topicId");
		}
	}

	private void initFragment() {
		// Both sorts carry the same topicId. Their order fixes the pages: index 0 sorts by
		// createtime, index 1 by click, matching tag[0] and tag[1].
		TopicSort ts1 = new TopicSort("最新", "createtime", true, topicId);
		TopicSort ts2 = new TopicSort("最热", "click", false, topicId);
		List<TopicSort> topicSortList = new ArrayList<TopicSort>();
		topicSortList.add(ts1);
		topicSortList.add(ts2);

		fm = getSupportFragmentManager();

		fragments = new ArrayList<ScrollAbleFragment>();

		TopicFragment t1 = TopicFragment.newInstance(ts1);
		TopicFragment t2 = TopicFragment.newInstance(ts2);

		fragments.add(t1);
		fragments.add(t2);
	}

	private void showview() {
		List<String> titleList = new ArrayList<String>();
		titleList.add("最新");
		titleList.add("最热");

		MyFragmentPagerAdapter mIndexFragmentPagerAdapter = new MyFragmentPagerAdapter(
				fm, fragments, titleList);
		viewPager.setAdapter(mIndexFragmentPagerAdapter);

		// The first page is made the scroll container directly, because the listener below only
		// fires on a page change and selecting the already current page 0 is not one.
		mScrollLayout.getHelper().setCurrentScrollableContainer(
				fragments.get(0));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentIndex = position;
				mScrollLayout.getHelper().setCurrentScrollableContainer(
						fragments.get(position));
				selectColumn(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		viewPager.setCurrentItem(0);
		// The first tab is colored by hand for the same reason.
		tag[0].setTextColor(Color.parseColor("#FF6600"));

		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				// Whether a pull may start is left entirely to mScrollLayout.canPtr().
				return mScrollLayout.canPtr();
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				currentIndex = viewPager.getCurrentItem();
				Fragment f = fragments.get(currentIndex);
				// Clearing isInited lets the reply to this refresh rebuild the header; only a
				// TopicFragment page is reloaded.
				isInited = false;
				if (f instanceof TopicFragment) {
					((TopicFragment) f).refresh();
				}
			}
		});
	}

	@Override
	public void onTopicBack(TopicDetail topicDetail) {
		generateHeader(topicDetail);
	}

	@Override
	public void onRefreshComplete() {
		// Fragments may call this after loads that no pull started, so the frame is told to finish
		// only while it is refreshing.
		if (mPtrFrame.isRefreshing()) {
			mPtrFrame.refreshComplete();
		}
	}

	private void generateHeader(TopicDetail topic) {
		if (!isInited) {
			isInited = true;
			final TextView tv_more = (TextView) findViewById(R.id.tv_seemore);
			final int type = topic.getType();
			// Type 2 shows the status row with the event time and status; other types hide the
			// see-more link and let the description run to 20 lines.
			if (type == 2) {
				RelativeLayout rel_status = (RelativeLayout) findViewById(R.id.rel_status);
				rel_status.setVisibility(View.VISIBLE);
				TextView tv_time = (TextView) findViewById(R.id.tv_time);
				tv_time.setText("活动时间：" + topic.getHuodongshijian());
				TextView tv_status = (TextView) findViewById(R.id.tv_status1);
				tv_status.setText(topic.get_status());
			} else {
				tv_more.setText("[话题详情]");
				tv_more.setVisibility(View.GONE);
				tv_desc.setMaxLines(20);
			}

			final String str_time_end_time = topic.getHuodongshijian();
			final String str_jiangping = topic.getPrize();
			final String str_desc = topic.getDescription();
			// The handler captures this build's values, but the dialog it opens keeps those from
			// its first opening.
			tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMoreInfo(str_time_end_time, str_jiangping, str_desc,
							type);
				}
			});
			if (TextUtils.isEmpty(str_desc)) {
				tv_desc.setVisibility(View.GONE);
			} else {
				tv_desc.setText(str_desc);
			}
			String[] attachment = topic.getAttachment();
			// A null attachment array shows a placeholder background; an empty one leaves the
			// image unchanged; otherwise only the first URL is loaded.
			if (attachment != null) {
				if (attachment.length > 0) {
					String url = attachment[0];
					ImageLoader.setImage(this, img, url);
				}
			}else{
				img.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.common_none4_bg));
			}

			String titleText = topic.getTitle();
			String canyuCount = topic.getWeibo();
			String readCount = topic.getClick();
			title.setText(titleText);
			topicName = titleText;
			canyushu.setText("参与数：" + canyuCount + "人");
			yuedushu.setText("阅读数：" + readCount + "人");
			// Publishing is wired only once a header has loaded, so topicName is set by then.
			menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToPubLocal();
				}
			});
		}
	}

	private void showMoreInfo(String time, String price, String desc, int type) {
		// The dialog and its publish handler are built on the first call only; later calls show it
		// again with the values it was built with.
		if (descriptionDialog == null) {
			descriptionDialog = new DescriptionDialog(this, time, price, desc,
					type);
			descriptionDialog.init();
			descriptionDialog
					.setiOnInPartClick(new DescriptionDialog.IOnInPartClick() {
						@Override
						public void onInPartClicK() {
							goToPubLocal();
						}
					});
		}
		descriptionDialog.show();
	}

	private void selectColumn(int index) {
		// Assumes exactly two tabs: lastindex is whichever index the pager is not on, and that tab
		// is greyed before switching.
		int lastindex = 1;
		if (viewPager.getCurrentItem() == 1) {
			lastindex = 0;
		}
		tag[lastindex].setTextColor(Color.parseColor("#999999"));
		viewPager.setCurrentItem(index);
		tag[index].setTextColor(Color.parseColor("#FF6600"));
	}

	/**
	 * 前往发布身边
	 */
	private void goToPubLocal() {
		User user = Cs090Application.getInstance().getUser_2();
		// Without a logged-in user, shows a prompt and starts the login flow instead of
		// publishing.
		if (user == null) {
			Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
			baseLogin();
		} else {
			Intent i = new Intent(this, PubWeiboActivity.class);
			i.putExtra(TOPIC_KEY, topicName);
			startActivityForResult(i, 1000);
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	public String setActivtyTag() {
		return "话题详情";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end use the same tag from setActivtyTag, so StatService can pair them.
		StatService.onPageStart(this, setActivtyTag());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, setActivtyTag());
		
	}

}
