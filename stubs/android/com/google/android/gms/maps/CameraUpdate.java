/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves in a form that
 * MainDetails can use. It draws no map: it keeps what the app asks of it so that a run can see it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A move of the camera: to a target, or (target null) a zoom, which a map with nothing drawn ignores. */
public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }

    void applyTo(GoogleMap map) {
        if (target != null) {
            map.cameraTarget = target;
        }
    }
}
