/*
 * Map pin for a cemetery, drawn with a fixed home icon at its coordinates and titled with its
 * name; two pins are equal when their cemeteries are equal.
 */
package com.quanezo.BillionGraves.UI.Map;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.Cemetery;

public class CemeteryPin implements AbstractMapFragment.MapPin {

    private final Cemetery cemetery;
    private Marker marker;

    public CemeteryPin (Cemetery cemetery) {
        this.cemetery = cemetery;
    }

    @Override
    public void render (GoogleMap map) {
        marker = map.addMarker(
                new MarkerOptions()
                        .position(new LatLng(cemetery.getLat(), cemetery.getLon()))
                        .title(cemetery.getCemeteryName())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.cemetery_home)));

        // The tag lets code that holds only the Marker get back to this pin.
        marker.setTag(this);
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    /**
     * Equality and hash follow the cemetery, which is what reloadPins uses to match a new pin with
     * one already rendered.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof CemeteryPin) {
            return ((CemeteryPin) obj).cemetery.equals(cemetery);
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return cemetery.hashCode();
    }

    public Cemetery getCemetery () {
        return cemetery;
    }
}
