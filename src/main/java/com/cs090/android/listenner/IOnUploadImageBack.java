/*
 * Reports finished uploads: one URL for a single image, an array for several.
 */
package com.cs090.android.listenner;

public interface IOnUploadImageBack {

	public void onUploadImageFinish(String url);

	public void onUploadImagesFinish(String[] infos);
}
