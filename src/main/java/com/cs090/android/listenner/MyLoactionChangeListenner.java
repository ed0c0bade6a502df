/*
 * Adapts location SDK updates into OnLocatedSuccess callbacks, building a readable address from
 * each fix before forwarding the coordinates and address.
 */
package com.cs090.android.listenner;

import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class MyLoactionChangeListenner implements BDLocationListener {

	private double latitude;
	private double lontitude;
	private String address;
	private OnLocatedSuccess onLocatedSuccess;
	
	public MyLoactionChangeListenner(OnLocatedSuccess onLocatedSuccess) {
		super();
		this.onLocatedSuccess = onLocatedSuccess;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		latitude = location.getLatitude();
		lontitude = location.getLongitude();
		Address ad = location.getAddress();
		if(ad != null){
			// The district, street and number are joined only when all three exist; otherwise the
			// SDK's full address string is used, and a null Address keeps the previous value.
			if(ad.district != null && ad.street != null && ad.streetNumber != null){
				address = ad.district + ad.street + ad.streetNumber;
			}else{
				address = location.getAddrStr();
			}
			
		}
		if(onLocatedSuccess != null){
			onLocatedSuccess.locatedSuccess(latitude, lontitude, address);
		}
		
	}

}
