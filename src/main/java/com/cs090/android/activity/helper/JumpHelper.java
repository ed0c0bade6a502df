/*
 * Turns key-value maps into actions for a WebViewActivtiy: a map holding "uid" opens
 * OtherPersonActivity for that user, while a "pid" for a bbs reply is only logged.
 */
package com.cs090.android.activity.helper;

import android.content.Intent;
import android.util.Log;

import com.cs090.android.activity.user.OtherPersonActivity;
import com.cs090.android.activity.webview.WebViewActivtiy;

import java.util.Map;

public class JumpHelper {
	WebViewActivtiy context;

	public JumpHelper(WebViewActivtiy context) {
		super();
		this.context = context;
	}

	public void goToPersonalCenter(Map<String, String> map) {
		// Nothing happens when "uid" is absent, and the value is passed on without any check.
		if (map.size() > 0 && map.containsKey("uid")) {
			Intent intent = new Intent(context, OtherPersonActivity.class);
			String uid = map.get("uid");
			intent.putExtra("uid", uid);
			context.startActivity(intent);
		}
	}

	public void goToLogin(Map<String, String> map) {

	}

	public void goToReplyBbs(Map<String, String> map) {
		if (map.size() > 0 && map.containsKey("pid")) {
			String pid = map.get("pid");
			Log.i("TAG", "===goToReplyBbs===pid" + pid);
		}

	}
}
