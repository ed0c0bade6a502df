/*
 * Callback delivering the IndexRecommendForum item the user tapped.
 */
package com.cs090.android.listenner;

import com.cs090.android.entity.IndexRecommendForum;

public interface IOnRecommendClick {
	
	public void onRecommendClick(IndexRecommendForum data);
}
