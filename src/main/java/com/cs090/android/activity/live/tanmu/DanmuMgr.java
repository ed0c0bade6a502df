/*
 * addDanmu builds the comment on the calling thread and posts it to the main handler. The handler
 * adds it only if a view is set when the post runs. destroy drops posted comments that have not
 * run yet and releases the view. After that, addDanmu still posts, but the posts do nothing.
 */
package com.cs090.android.activity.live.tanmu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Drives the bullet-comment view of the live screen: each chat message sent as a bullet comment
 * flies over the video as "name：text". Comments may be added from any thread; they reach the
 * view on the main thread. The view follows the screen's pause, resume and destroy.
 */
public class DanmuMgr {
	private Context context;
	private IDanmakuView danmakuView;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The clock base for comment times, taken when the manager is made.
	 */
	private final long startTime = SystemClock.elapsedRealtime();

	public DanmuMgr(Context context) {
		this.context = context;
	}

	public void setDanmakuView(IDanmakuView danmakuView) {
		this.danmakuView = danmakuView;
	}

	/**
	 * Adds one comment from the sender with this mid; avatar is the sender's picture, which the
	 * plain comment does not show.
	 */
	public void addDanmu(Integer mid, String avatar, String userid, String content) {
		final BaseDanmaku danmaku = new BaseDanmaku();
		// A null sender or text becomes empty. With a sender, the line reads sender, a full-width
		// colon, then the text.
		danmaku.text = (userid == null ? "" : userid + "：") + (content == null ? "" : content);
		// Time in milliseconds since the manager was made, not since the view started.
		danmaku.time = SystemClock.elapsedRealtime() - startTime;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (danmakuView != null) {
					danmakuView.addDanmaku(danmaku);
				}
			}
		});
	}

	public void pause() {
		if (danmakuView != null) {
			danmakuView.pause();
		}
	}

	public void resume() {
		if (danmakuView != null) {
			danmakuView.resume();
		}
	}

	public void destroy() {
		// Runs before release so that no queued add reaches a released view.
		handler.removeCallbacksAndMessages(null);
		if (danmakuView != null) {
			danmakuView.release();
			danmakuView = null;
		}
	}
}
