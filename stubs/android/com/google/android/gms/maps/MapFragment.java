/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which needs the Play
 * services app and a renderer. It draws no map: it keeps what the app gives it so a run can see it.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is a plain grey area where the map would be. */
public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(getActivity());
        placeholder.setBackgroundColor(Color.LTGRAY);
        return placeholder;
    }

    public final GoogleMap getMap() {
        return map;
    }
}
