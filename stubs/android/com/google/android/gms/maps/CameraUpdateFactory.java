/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves in a form that
 * MainDetails can use. It draws no map: it keeps what the app asks of it so that a run can see it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate(null);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null);
    }
}
