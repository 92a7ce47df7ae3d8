/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry serves in a form that
 * MainDetails can use. It draws no map: it keeps what the app asks of it so that a run can see it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the markers added and where the camera was sent. */
public class GoogleMap {
    public final List<MarkerOptions> markers = new ArrayList<>();
    public LatLng cameraTarget;
    private final UiSettings uiSettings = new UiSettings();

    public interface CancelableCallback {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    public void animateCamera(CameraUpdate update) {
        update.applyTo(this);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        update.applyTo(this);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}
