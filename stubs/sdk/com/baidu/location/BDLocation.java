/*
 * Stand-in for the Baidu location SDK: one position fix. LocationClient fills it from the
 * device settings it reads (see LocationClient); city and description are present only when the
 * client's option asked for them. Written from the app's calls; not the vendor's code.
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String city;
    private final String locationDescribe;

    BDLocation(double latitude, double longitude, float radius, String city, String locationDescribe) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.city = city;
        this.locationDescribe = locationDescribe;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** City name, or null when the option did not ask for the address. */
    public String getCity() {
        return city;
    }

    /** Description of the place, or null when the option did not ask for it. */
    public String getLocationDescribe() {
        return locationDescribe;
    }
}
