package com.quanezo.BillionGraves.UI.Map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Image;

/**
 * Pin where a local image was taken.
 */
public class ImagePin implements AbstractMapFragment.MapPin {

    private final Image image;
    private Marker marker;

    public ImagePin (Image image) {
        this.image = image;
    }

    @Override
    public void render (GoogleMap map) {
        if (marker != null) return;
        marker = map.addMarker(
                new MarkerOptions()
                        .position(new LatLng(image.getLat(), image.getLon()))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker2)));

        marker.setTag(this);
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    public Image getImage () {
        return image;
    }
}
