package com.quanezo.BillionGraves.UI.Map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

/**
 * maps-utils' renderer that keeps the camera's zoom and visible area for subclasses and draws each
 * single item with the options and image its subclass gives.
 */
public class DefaultClusterRenderer<T extends ClusterItem> extends com.google.maps.android.clustering.view.DefaultClusterRenderer<T> {

    protected float zoom;
    protected LatLngBounds area;

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
    }

    protected MarkerOptions getMarkerOptions(T item) {
        return new MarkerOptions();
    }

    protected int getImageForMarker(T item) {
        return 0;
    }

    @Override
    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
        MarkerOptions options = getMarkerOptions(item);
        markerOptions.title(options.getTitle()).snippet(options.getSnippet());
        int image = getImageForMarker(item);
        if (image != 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(image));
        }
    }
}
