/*
 * TimerTask whose run method is empty, so each scheduled tick performs no work.
 */
package com.cs090.android.event;

import java.util.TimerTask;

/**
 * 定位
 */
public class LocationThread extends TimerTask {

	@Override
	public void run() {
	}
}
