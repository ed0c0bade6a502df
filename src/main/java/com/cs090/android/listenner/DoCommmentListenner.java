/*
 * Callback for a comment tap, with ids, name, type, list position and view.
 */
package com.cs090.android.listenner;

import android.view.View;

public interface DoCommmentListenner {

	public void onCommentClick(String id, String name, String type,
			int position, String uuid, View v);

}
