package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's GeoPoint (the Firebase SDK is not served here): a latitude and longitude.
 */
public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
