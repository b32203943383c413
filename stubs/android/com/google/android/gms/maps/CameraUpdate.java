/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Play
 * services app and a renderer. It draws no map: it keeps what the app gives it so a run can see it.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
