/*
 * Immutable latitude and longitude pair, set once by the constructor and read through getters.
 */
package com.cs090.android.entity;

/**
 * A WGS-84 position.
 */
public class Gps {
	private double wgLat;
	private double wgLon;

	public double getWgLat() {
		return wgLat;
	}

	public double getWgLon() {
		return wgLon;
	}

	public Gps(double wgLat, double wgLon) {
		this.wgLat = wgLat;
		this.wgLon = wgLon;
	}
}
