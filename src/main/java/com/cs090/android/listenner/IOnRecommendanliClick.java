/*
 * Callback delivering the tapped AnLiInfo item.
 */
package com.cs090.android.listenner;

import com.cs090.android.activity.jiajv.AnLiInfo;

public interface IOnRecommendanliClick {

	public void onRecommendClick(AnLiInfo data);
}
