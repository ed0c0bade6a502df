/*
 * Receives the id to open and a flag marking which fragment sent it.
 */
package com.cs090.android.listenner;

/**
 * 跳转到 微博详情
 */
public interface GoToWeiboDetailListenner {
	
	public void goToWeiboDetail(String weiboId, boolean isFromGuangChangFragment);
	
}
