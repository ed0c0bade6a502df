/*
 * Builds the my-threads screen on IndicatorFragmentActivity, supplying only its title and four
 * tabs with the same titles and fragment classes as MyThreadsActivity. handler takes a LastCount
 * from a message and passes it to refreshINdicator, which does nothing here. Tab selection is
 * likewise ignored.
 */
package com.cs090.android.activity.myforums;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.cs090.android.activity.myforums.fragment.MyNoteThreadFragment;
import com.cs090.android.activity.myforums.fragment.MyPostThreadFragment;
import com.cs090.android.activity.myforums.fragment.MyReplyThreadFragment;
import com.cs090.android.activity.myforums.fragment.MyScoreThreadFragment;
import com.cs090.android.activity.mylocal.IndicatorFragmentActivity;
import com.cs090.android.activity.mylocal.TitleIndicator;
import com.cs090.android.entity.LastCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的帖子
 */
public class MyThreadsActivity2 extends IndicatorFragmentActivity {
    private TitleIndicator mIndicator;
    
    /**
     * Each constant is both a tab id and the index of that tab's title in supplyTabs.
     */
    public static final int FRAGMENT_ONE = 0;
    public static final int FRAGMENT_TWO = 1;
    public static final int FRAGMENT_THREE = 2;
    public static final int FRAGMENT_FOUR = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mIndicator = getIndicator();
    }
    
    /**
     * Expects msg.obj to hold a LastCount; any other non-null object makes the cast throw.
     */
    public Handler handler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		LastCount l = (LastCount) msg.obj; 
			refreshINdicator(l);
    	};
    };
    
    protected void refreshINdicator(LastCount l) {
    }
    
    @Override
	protected void onTabSelected(int pos) {
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The same page name is passed in onPause, so the Baidu statistics start and end calls
    	// pair up.
    	StatService.onPageStart(this, "我的帖子");
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	StatService.onPageEnd(this, "我的帖子");
    }
    
	@Override
	protected String setTitle() {
		return "我的帖子";
	}

	@Override
	protected int supplyTabs(List<TabInfo> tabs) {
		ArrayList<String> tabtitles = new ArrayList<String>();
        tabtitles.add("发帖");
        tabtitles.add("回帖");
        tabtitles.add("提醒");
        tabtitles.add("评分");
        // Tabs are added in id order, so a tab's list position equals its id.
        tabs.add(new TabInfo(FRAGMENT_ONE,tabtitles.get(FRAGMENT_ONE), MyPostThreadFragment.class));
		tabs.add(new TabInfo(FRAGMENT_TWO, tabtitles.get(FRAGMENT_TWO),MyReplyThreadFragment.class));
		tabs.add(new TabInfo(FRAGMENT_THREE, tabtitles.get(FRAGMENT_THREE),MyNoteThreadFragment.class));
		tabs.add(new TabInfo(FRAGMENT_FOUR, tabtitles.get(FRAGMENT_FOUR),MyScoreThreadFragment.class));
		return 0;
	}

}
