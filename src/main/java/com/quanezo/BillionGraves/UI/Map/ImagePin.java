package com.quanezo.BillionGraves.UI.Map;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.database.Image;

/**
 * A photo where it was taken. Equality and hash go by the image.
 */
public class ImagePin implements AbstractMapFragment.MapPin {

    private final Image image;
    private Marker marker;

    public ImagePin(Image image) {
        this.image = image;
    }

    @Override
    public void render(GoogleMap map) {
        marker = map.addMarker(
                new MarkerOptions()
                        .position(image.getPosition())
                        .title(image.getTitle())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker2)));

        // The tag lets a marker click be traced back to this pin.
        marker.setTag(this);
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof ImagePin && ((ImagePin) obj).image.equals(image);
    }

    @Override
    public int hashCode() {
        return image.hashCode();
    }

    public Image getImage() {
        return image;
    }
}
