/*
 * Receives a forum name tap with its title and forum id.
 */
package com.cs090.android.listenner;

/**
 * 跳转到话题列表
 */
public interface GoToThreadListListenner {
	
	public void onForumNameClickListenner(String title,String fid);
	
}
