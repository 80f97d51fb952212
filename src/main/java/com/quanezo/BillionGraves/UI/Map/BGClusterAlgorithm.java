/*
 * Grid clustering that, at high zoom, stops grouping and returns each item of the visible
 * precomputed clusters as its own single-item cluster. Below MAX_CLUSTER_ZOOM, or before a
 * projection is set, it falls back to the grid result. At or above that zoom it depends on
 * setSuperClusters and setCameraPosition having been called first.
 */
package com.quanezo.BillionGraves.UI.Map;

import com.google.android.gms.maps.Projection;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;

import java.util.HashSet;
import java.util.Set;

public class BGClusterAlgorithm<T extends ClusterItem> extends GridBasedAlgorithm<T> {

    /**
     * Zoom level at or above which items are no longer grouped.
     */
    public static final float MAX_CLUSTER_ZOOM = 20.5f;

    private Projection cameraPosition;
    private Set<Cluster<T>> superClusters;

    public void setCameraPosition (Projection pos) {
        this.cameraPosition = pos;
    }

    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {
        // Example: zoom 20.0 uses the grid, while zoom 20.5 with a projection splits clusters.
        if (zoom < MAX_CLUSTER_ZOOM || cameraPosition == null) {
            return super.getClusters(zoom);
        }

        else {
            // Split the visible super clusters into single item clusters
            final Set<BGCluster<T>> cluster = new HashSet<>();
            synchronized (getItems()) {
                if (superClusters != null) {
                    for (Cluster<T> c : superClusters) {
                        // A super cluster is only opened when its center is on screen, and then
                        // only its on-screen items are kept.
                        if (cameraPosition.getVisibleRegion().latLngBounds.contains(c.getPosition())) {
                            for (T item : c.getItems()) {
                                if (cameraPosition.getVisibleRegion().latLngBounds.contains(item.getPosition())) {
                                    cluster.add(new BGCluster<>(item));
                                }
                            }
                        }
                    }
                }
            }
            return cluster;
        }
    }

    public void setSuperClusters( Set<Cluster<T>> superClusters ) {
        this.superClusters = superClusters;
    }

}
