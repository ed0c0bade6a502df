/*
 * Single-method callback passing an int through loadingnum.
 */
package com.cs090.android.listenner;

public interface IOnuploadingListener {
	public void loadingnum(int num);
}
