/*
 * Stand-in for Google Maps (not served by Maven Central): it keeps what the app sets on the map
 * so that it can be seen, and draws no map.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.rgb(0xcf, 0xe8, 0xd0));
        return view;
    }

    /**
     * Never null here, unlike Google Maps.
     */
    public GoogleMap getMap() {
        return map;
    }
}
