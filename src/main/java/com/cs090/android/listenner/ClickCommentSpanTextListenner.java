/*
 * Callback for a tap on a commenter's name, passing that user id.
 */
package com.cs090.android.listenner;

public interface ClickCommentSpanTextListenner {

	public void nameClick(String userId);

}
