/*
 * Event object carrying one MyTuanData, given at construction and replaceable through its setter.
 */
package com.cs090.android.event;

import com.cs090.android.data.MyTuanData;

/**
 * 获取用户数据事件发布者
 */
public class GetUserData {
	
	private MyTuanData mData;

	public MyTuanData getmData() {
		return mData;
	}

	public void setmData(MyTuanData mData) {
		this.mData = mData;
	}

	public GetUserData(MyTuanData mData) {
	       this.mData = mData;
	 }
	
	
	

}
