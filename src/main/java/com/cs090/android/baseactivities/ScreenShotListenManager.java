/*
 * A process-wide singleton that registers one ContentObserver on the external image store. Each
 * change calls checkNewest, which queries only the newest image by date added. It records that
 * image's path when the path contains "screenshot" and differs from the last one recorded.
 * startListen is ignored while an observer exists, and stopListen clears the observer so listening
 * can start again.
 */
package com.cs090.android.baseactivities;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.cs090.android.Cs090Application;

/**
 * 截屏监听：界面在前台时监视媒体库新增的图片，发现截屏图片时记下其路径。
 */
public class ScreenShotListenManager {

	private static ScreenShotListenManager instance;
	private ContentObserver observer;
	/**
	 * Keeps the same newest image from being reported again when a later change notification
	 * arrives.
	 */
	private String lastScreenShotPath;

	public static synchronized ScreenShotListenManager getInstance() {
		if (instance == null) {
			instance = new ScreenShotListenManager();
		}
		return instance;
	}

	public void startListen() {
		if (observer != null) {
			return;
		}
		// The handler is on the main looper, so onChange and its query run on the UI thread.
		observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				checkNewest();
			}
		};
		// notifyForDescendants is true, so changes to single image URIs under the collection also
		// fire onChange.
		Cs090Application.getInstance().getContentResolver().registerContentObserver(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
	}

	public void stopListen() {
		if (observer != null) {
			Cs090Application.getInstance().getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}

	private void checkNewest() {
		Cursor cursor = null;
		try {
			// Sorting by DATE_ADDED descending puts the newest image in the first row; only that
			// row is read.
			cursor = Cs090Application.getInstance().getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media.DATA }, null,
					null, MediaStore.Images.Media.DATE_ADDED + " desc");
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				// The match ignores case: for example, ".../Pictures/Screenshots/a.png" lowercases
				// to ".../screenshots/..." and contains "screenshot".
				if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastScreenShotPath)) {
					lastScreenShotPath = path;
					Log.i("TAG", "screenshot: " + path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
