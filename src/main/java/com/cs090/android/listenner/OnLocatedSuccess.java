package com.cs090.android.listenner;

public interface OnLocatedSuccess {

	/**
	 * 定位成功返回经度，维度，地址，如果不需要经纬度以及地址，就不用重写这个接口
	 * @param latitude
	 * @param lontitude
	 * @param address
	 */
	public void locatedSuccess(double latitude, double lontitude, String address);
}
