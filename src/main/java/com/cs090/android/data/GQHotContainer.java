/*
 * Groups three GQHotData objects in fixed slots numbered 0 to 2, each read and written only
 * through its own getter and setter.
 */
package com.cs090.android.data;

public class GQHotContainer {
	
	/**
	 * No constructor fills these slots, so each stays null until its setter is called.
	 */
	private GQHotData mHotData0;
	private GQHotData mHotData1;
	private GQHotData mHotData2;
	
	public GQHotData getHotData0() {
		return mHotData0;
	}
	
	public void setHotData0(GQHotData hotData0) {
		mHotData0 = hotData0;
	}
	
	public GQHotData getHotData1() {
		return mHotData1;
	}
	
	public void setHotData1(GQHotData hotData1) {
		mHotData1 = hotData1;
	}
	
	public GQHotData getHotData2() {
		return mHotData2;
	}
	
	public void setHotData2(GQHotData hotData2) {
		mHotData2 = hotData2;
	}

}
