package com.cs090.android.listenner;

public interface OnDeleteClickListenner {

	public void delete(int position, String uuid);
}
