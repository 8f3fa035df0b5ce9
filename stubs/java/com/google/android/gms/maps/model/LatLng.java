/*
 * Stand-in for Google Maps (not served by Maven Central): it keeps what the app sets on the map
 * so that it can be seen, and draws no map.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Unclamped here, unlike Maps.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
