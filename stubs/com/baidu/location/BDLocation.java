// Replacement for the Baidu location SDK (com.baidu.location), written for this app: one fix from Android's LocationManager.
// Coordinates are as Android gives them (WGS84), whatever coordinate type the option names.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The address found by Android's Geocoder, or null when none was asked for or found. */
    public String getAddrStr() {
        return addrStr;
    }
}
