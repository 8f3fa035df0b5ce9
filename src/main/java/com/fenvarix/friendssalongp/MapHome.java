/*
 * Displays a map fragment with three fixed, titled markers and opens with the camera on the first
 * of them. Marker taps are intercepted so they leave the map as it is.
 */
package com.fenvarix.friendssalongp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressLint("NewApi")
 public class MapHome extends Activity {
	    
		
		GoogleMap mMap;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.map_home_location);
			
			// Reads the map right after setContentView, because the fragment lookup only finds
			// R.id.map once that layout has been inflated.
			mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
            mMap.addMarker(new MarkerOptions()
            .position(new LatLng(39.9612463, -75.620857)).title(
                    "Riverside Salon"));
            mMap.addMarker(new MarkerOptions()
            .position(new LatLng(40.022478, -75.628103)).title(
                   "Riverside Salon East"));
            mMap.addMarker(new MarkerOptions()
            .position(new LatLng(39.958016, -75.603278)).title(
            "Riverside Salon Downtown"));
            // Centers on the same coordinates as the first marker, at zoom level 10.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9612463, -75.620857), 10));
            // Consume marker clicks so no info window opens
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true marks the tap as handled, which also stops the map from
                    // moving its camera to the tapped marker.
                    return true;
                }

            });
		
		}
	
}
