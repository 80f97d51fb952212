package com.quanezo.BillionGraves.UI.Map.Cluster;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

/**
 * An item the ClusterManager places on the map, alone or within a cluster.
 */
public interface ClusterItem extends QuadTreePoint {
    LatLng getPosition();

    @Nullable
    String getTitle();

    @Nullable
    String getSnippet();
}
