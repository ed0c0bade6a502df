/*
 * Configures a pull-to-refresh list's mode, loading arrow, label typeface and header and footer
 * texts, sharing one lazily created Typeface across calls.
 */
package com.cs090.android.util;

import android.content.Context;
import android.graphics.Typeface;

import com.cs090.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ListViewStatusMaster {

	private static Typeface typeface;
	public static void setTypeface(){
		// Created only on the first call and then reused; the static field lives as long as the
		// process.
		if(typeface == null){
			typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
		}
	}
	
	public static void setListViewState(boolean isWantPullUp, PullToRefreshListView cpListView, Context context){
		setTypeface();
		if(isWantPullUp){
			// BOTH enables pull-down refresh and pull-up load-more, so labels are set on the start
			// layout, proxy (true, false), and on the end layout, proxy (false, true).
			cpListView.setMode(PullToRefreshBase.Mode.BOTH);
			cpListView.getLoadingLayoutProxy().setTextTypeface(typeface);
			cpListView.getLoadingLayoutProxy().setLoadingDrawable(context.getResources().getDrawable(R.drawable.arrow));
			
			cpListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");//刚下拉时，显示的提示 
			cpListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");// 刷新时 
			cpListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示 
			
			cpListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉可以加载更多数据...");// 刚上拉时，显示的提示 
			cpListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载中...");// 刷新时 
			cpListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开立即加载更多数据");// 上拉达到一定距离时，显示的提示 
		}else{
			// PULL_FROM_START allows only pull-down refresh, so only the start layout's labels are
			// set.
			cpListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			cpListView.getLoadingLayoutProxy().setTextTypeface(typeface);
			cpListView.getLoadingLayoutProxy().setLoadingDrawable(context.getResources().getDrawable(R.drawable.arrow));
			
			cpListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉可以刷新");//刚下拉时，显示的提示 
			cpListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载中...");// 刷新时 
			cpListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开立即刷新");// 下来达到一定距离时，显示的提示 
		}
	}

}
