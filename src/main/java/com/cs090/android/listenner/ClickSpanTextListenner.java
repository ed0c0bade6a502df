/*
 * Callback for a tapped text span, passing a thread id and lock flag.
 */
package com.cs090.android.listenner;

public interface ClickSpanTextListenner {

	public void transText(String tid, boolean isLocked);

}
