/*
 * Stand-in for the maps utility library's SphericalUtil (its package needs Google Play
 * services): great-circle distance on a sphere of the Earth's mean radius.
 */
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

public class SphericalUtil {
    static final double EARTH_RADIUS = 6371009;

    /** Distance in metres between two points (haversine). */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude), lat2 = Math.toRadians(to.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(to.longitude - from.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
