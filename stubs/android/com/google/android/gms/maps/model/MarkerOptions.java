/*
 * Stand-in for the Google Maps SDK's MarkerOptions (the Maps SDK needs Google Play services,
 * which these machines lack): where a marker goes.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
