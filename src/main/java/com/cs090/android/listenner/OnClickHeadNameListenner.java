package com.cs090.android.listenner;

public interface OnClickHeadNameListenner {

	public void gotoPersonalCenter(String uid);
}
