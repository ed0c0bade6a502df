/*
 * Stores a count and a window length in seconds for a rate limit. Each call to init replaces both
 * values.
 */
package com.cs090.android.activity.live.base;

/**
 * Frequency limit of a repeated action on the live screen: at most counts times within seconds
 * seconds. ActivityPlay sets it up for likes (2 in 1 second) but does not consult it yet.
 */
public class TCFrequeControl {
	private int counts;
	private int seconds;

	public void init(int counts, int seconds) {
		this.counts = counts;
		this.seconds = seconds;
	}
}
