/*
 * Stand-in for the Google Maps SDK's CameraUpdate (the Maps SDK needs Google Play services, which
 * these machines lack): where a map's camera should look, and at what zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
