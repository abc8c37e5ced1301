/*
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (the Maps SDK needs Google Play services,
 * which these machines lack): told once a map is ready for use.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
