/*
 * Download result callback: a File on success, no argument on failure.
 */
package com.cs090.android.listenner;

import java.io.File;

public interface ImageDownLoadCallBack {

	public void onDownLoadSuccess(File file);

	public void onDownLoadFailed();

}
