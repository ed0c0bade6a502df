/*
 * Callback fired through onParseClick with an item's list position and id.
 */
package com.cs090.android.listenner;

public interface DoParseListenner {

	public void onParseClick(int position,String id);
	
}
