/*
 * Callback reporting a friend checked or unchecked, tagged with an action string.
 */
package com.cs090.android.listenner;

import com.cs090.android.entity.Friend;

public interface FriendChoosedListenner {

	public void onFriendChoosed(String action,Friend friend,boolean isCheck);
	
}
