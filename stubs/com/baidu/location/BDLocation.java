// Plain stand-in for the Baidu location SDK's BDLocation: one location result, or "no fix" (4.9E-324, no address).
package com.baidu.location;

public class BDLocation {
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private Address address;

    public BDLocation() {
    }

    BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return address == null ? null : address.address;
    }

    public Address getAddress() {
        return address;
    }
}
