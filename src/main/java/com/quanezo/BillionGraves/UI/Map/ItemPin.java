package com.quanezo.BillionGraves.UI.Map;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanezo.BillionGraves.UI.Map.Cluster.ClusterItem;

/**
 * A map item at its position, drawn with one icon. Equality and hash go by the item.
 */
public abstract class ItemPin<T extends ClusterItem> implements AbstractMapFragment.MapPin {

    private final T item;
    private final int icon;
    private Marker marker;

    protected ItemPin(T item, @DrawableRes int icon) {
        this.item = item;
        this.icon = icon;
    }

    @Override
    public void render(GoogleMap map) {
        marker = map.addMarker(
                new MarkerOptions()
                        .position(item.getPosition())
                        .title(item.getTitle())
                        .icon(BitmapDescriptorFactory.fromResource(icon)));

        // The tag lets a marker click be traced back to this pin.
        marker.setTag(this);
    }

    @Override
    public Marker getMarker() {
        return marker;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj != null && obj.getClass() == getClass() && ((ItemPin<?>) obj).item.equals(item);
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }

    protected T getItem() {
        return item;
    }
}
