/*
 * Reports whether GPS or network location is enabled, lazily fetching the system LocationManager
 * into a shared static field on first use.
 */
package com.cs090.android.google.map;

import android.content.Context;
import android.location.LocationManager;

import com.cs090.android.Cs090Application;

public class LocationUtil {

	public static final int PROVIDER_WATCH_INTERVAL = 1000 * 2;
	public static final int LOC_CACHE_INTERVAL = 1000 * 90;
	public static LocationManager mLocation;

	public static void init() {
		mLocation = (LocationManager) Cs090Application.getInstance()
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static boolean isGpsAvailable() {
		// Lazy init lets callers skip an explicit init() call.
		if (mLocation == null) {
			init();
		}
		return mLocation
				.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| mLocation
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
