/*
 * Map pin for a cemetery section, shown with a done or not-done icon according to the section's
 * status and raised above other markers by a large z-index; equality follows the section.
 */
package com.quanezo.BillionGraves.UI.Map;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.models.CemeterySection;

public class CemeterySectionPin implements AbstractMapFragment.MapPin {

    private final CemeterySection section;

    private Marker marker;

    public CemeterySectionPin(CemeterySection section) {
        this.section = section;
    }

    @Override
    public void render (GoogleMap map) {
        // A zIndex of 2000 draws it over markers with a lower z-index. Status 1 selects the done
        // icon, and any other value, such as 0, selects the not-done icon.
        marker = map.addMarker(
                new MarkerOptions()
                        .position(new LatLng(section.getLat(), section.getLon()))
                        .zIndex(2000f)
                        .icon(BitmapDescriptorFactory.fromResource(section.status == 1 ? R.drawable.cemetery_section_done : R.drawable.cemetery_section_not_done)));

        marker.setTag(this);
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    /**
     * Compared by section so reloadPins can match a new pin with the rendered one for the same
     * section.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof CemeterySectionPin) {
            return ((CemeterySectionPin) obj).section.equals(section);
        }
        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return section.hashCode();
    }

    public CemeterySection getCemeterySection() {
        return section;
    }
}
