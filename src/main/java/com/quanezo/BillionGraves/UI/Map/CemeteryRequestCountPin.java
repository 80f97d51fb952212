/*
 * Map pin for a cemetery whose icon is text: the cemetery's request count, drawn by the shared
 * icon generator. Equality follows the cemetery, and each pin renders its marker only once.
 */
package com.quanezo.BillionGraves.UI.Map;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.models.Cemetery;

public class CemeteryRequestCountPin implements AbstractMapFragment.MapPin {

    private final Cemetery cemetery;
    private final BGMapIconGenerator iconGenerator;
    private Marker marker;

    public CemeteryRequestCountPin (Cemetery cemetery, BGMapIconGenerator iconGenerator) {
        this.cemetery = cemetery;
        this.iconGenerator = iconGenerator;
    }

    @Override
    public void render (GoogleMap map) {
        // A pin reused by reloadPins already has a marker and keeps it instead of adding a
        // duplicate.
        if (marker != null) return;
        // The count becomes the icon text; for example, 5 requests gives "5" through the
        // generator's makeIcon(String).
        marker = map.addMarker(
                new MarkerOptions()
                        .position(new LatLng(cemetery.getLat(), cemetery.getLon()))
                        .title(cemetery.getCemeteryName())
                        .icon(BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon(cemetery.getRequestCount() + ""))));

        marker.setTag(this);
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Because matching is by cemetery only, an equal cemetery with a changed request count
        // keeps the old icon when reloadPins reuses the pin.
        if (obj instanceof CemeteryRequestCountPin) {
            return ((CemeteryRequestCountPin) obj).cemetery.equals(cemetery);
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
