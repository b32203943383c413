/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Play
 * services app and a renderer. It draws no map: it keeps what the app gives it so a run can see it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
