/*
 * Builds a five-tab screen on IndicatorFragmentActivity, where supplyTabs returns one TabInfo per
 * fragment class. The tips array holds unread counts for the comment, reply, like and mention
 * tabs. It is seeded from the Intent's "lastcount" extra and replaced whenever the handler
 * receives a LastCount. Selecting a tab clears its count. Both back paths return the remaining
 * total as "num" with RESULT_OK.
 */
package com.cs090.android.activity.mylocal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.cs090.android.activity.local.PubWeiboActivity;
import com.cs090.android.activity.mylocal.fragment.MyCommentFragment;
import com.cs090.android.activity.mylocal.fragment.MyLocalFragment;
import com.cs090.android.activity.mylocal.fragment.MyMentionedFragment;
import com.cs090.android.activity.mylocal.fragment.MyParseFragment;
import com.cs090.android.activity.mylocal.fragment.MyReplyFragment;
import com.cs090.android.entity.LastCount;

import java.util.ArrayList;
import java.util.List;

public class MyLocalTwo extends IndicatorFragmentActivity{
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	public static final int FRAGMENT_THREE = 2;
	public static final int FRAGMENT_FOUR = 3;
	public static final int FRAGMENT_FIVE = 4;
	
	
	/** 标题指示tab */
	private TitleIndicator mIndicator;
	
	private ArrayList<String> tabtitles; // 每页滑动tab的名称
	/**
	 * Four slots: tips[i] belongs to tab i+1, and tab 0 has no count. The slots stay zero when no
	 * "lastcount" extra was passed.
	 */
	private int[] tips;//通过Intent装载的数据

	
	/**
	 * msg.obj must be a LastCount; any other object makes the cast throw.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LastCount l = (LastCount)msg.obj;
			refreshINdicator(l);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tips is filled before super.onCreate, and mIndicator is fetched only after it.
		tips = new int[4];
		Intent i = getIntent();
		if(i.hasExtra("lastcount")){
			LastCount l = i.getParcelableExtra("lastcount");
			tips[0] = l.getNew_comment();
			tips[1] = l.getNew_reply();
			tips[2] = l.getNew_good();
			tips[3] = l.getNew_at();
		}
		super.onCreate(savedInstanceState);
		mIndicator = getIndicator();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "我的圈子主界面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "我的圈子主界面");
	}
	
	@Override
	protected String setTitle() {
		return "我的圈子";
	}
	
	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		tabtitles = new ArrayList<String>();
		tabtitles.add("我的圈子");
		tabtitles.add("评论");
		tabtitles.add("回复");
		tabtitles.add("赞");
		tabtitles.add("@");
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MyLocalFragment());
		fragments.add(new MyCommentFragment());
		fragments.add(new MyReplyFragment());
		fragments.add(new MyParseFragment());
		fragments.add(new MyMentionedFragment());
		
		// The tab ids 0 to 4 line up with the tips slots through the offset of one used in
		// refreshINdicator and onTabSelected.
		tabs.add(new TabInfo(FRAGMENT_ONE, tabtitles.get(0),
				MyLocalFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, tabtitles.get(1),
				MyCommentFragment.class));
		tabs.add(new TabInfo(FRAGMENT_THREE, tabtitles.get(2),
				MyReplyFragment.class));
		tabs.add(new TabInfo(FRAGMENT_FOUR, tabtitles.get(3),
				MyParseFragment.class));
		tabs.add(new TabInfo(FRAGMENT_FIVE, tabtitles.get(4),
				MyMentionedFragment.class));
		return 0;
	}
	
	
	/*
	 *接受消息后刷新标题栏
	 *--提示是否显示.
	 */
	protected void refreshINdicator(LastCount l) {
		tips[0] = l.getNew_comment();
		tips[1] = l.getNew_reply();
		tips[2] = l.getNew_good();
		tips[3] = l.getNew_at();
		// Shows a tip on tabs 1 to 4 only where the count is positive. For example, tips {2,0,1,0}
		// shows tips on tabs 1 and 3 and hides them on tabs 2 and 4.
		for (int i = 0; i < 4; i++) {
			mIndicator.updateChildTips(i + 1, tips[i] > 0);
		}
	}
	

	@Override
	protected void onMenuClick() {
		super.onMenuClick();
		Intent i = new Intent(this,PubWeiboActivity.class);
		startActivity(i);
	}
	
	//切换完
	@Override
	protected void onTabSelected(int tabIndex) {
		// Tab 0 has no slot. Selecting tab 2 zeroes tips[1], which only lowers the total returned
		// on back; the indicator itself is not redrawn here.
		if(tabIndex > 0){
		tips[tabIndex - 1] = 0;
		}
	}
	
	@Override
	protected void onBackClick() {
		Intent intent = getIntent();
		// Sums the remaining counts, so {2,0,1,0} puts num=3 on the launching Intent.
		int num = 0;
		for(int i=0;i<4;i++){
			num +=tips[i];
		}
		intent.putExtra("num", num);
		setResult(RESULT_OK, intent);
		super.onBackClick();
		}
	
	@Override
	public void onBackPressed() {
		Intent intent = getIntent();
		int num = 0;
		for(int i=0;i<4;i++){
			num +=tips[i];
		}
		intent.putExtra("num", num);
		setResult(RESULT_OK, intent);
		finish();
	}
	
}
