package com.quanezo.BillionGraves.UI.Map.Cluster;

import com.google.android.gms.maps.model.BitmapDescriptor;

/**
 * Supplies the marker icons of clusters and of single items.
 */
public interface IconGenerator<T extends ClusterItem> {
    BitmapDescriptor getClusterIcon(Cluster<T> cluster);

    BitmapDescriptor getClusterItemIcon(T clusterItem);
}
