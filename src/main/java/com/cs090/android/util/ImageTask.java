/*
 * Holds a url, an ImageView and a context, and hands them to ImageLoader when displayImg is
 * called.
 */
package com.cs090.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * 把一张网络图片显示到 ImageView 上
 */
public class ImageTask {

	private String url;
	private ImageView imageView;
	private Context context;

	public ImageTask(String url, ImageView imageView, Context context) {
		this.url = url;
		this.imageView = imageView;
		this.context = context;
	}

	public void displayImg() {
		// A null or empty url leaves the ImageView unchanged.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.setImage(context, imageView, url);
		}
	}
}
