/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves in a form that
 * MainDetails can use. It draws no map: it keeps what the app asks of it so that a run can see it.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
