/*
 * Callback for tapping a person inside a comment, passing two ids.
 */
package com.cs090.android.listenner;

public interface ICommentListenner {

	public void OnClickSomeOne(String chuiIid, String  someonId);
}
