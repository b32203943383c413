/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Play
 * services app and a renderer. It draws no map: it keeps what the app gives it so a run can see it.
 */
package com.google.android.gms.maps;

/** Controls and gestures of a map that is not drawn: each setting is taken and has nothing to act on. */
public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
