/*
 * Renders clustered items with a fixed orange cluster color and a single marker drawable, and lets
 * a tapped cluster open into its individual items. It tracks the last cluster set it was given,
 * caches zoom and visible bounds on camera idle, and never draws clusters above zoom 20. A click
 * swaps the tapped cluster for an identity-compared wrapper recorded in openClusters, which
 * shouldRenderAsCluster then draws as separate markers.
 */
package com.quanezo.BillionGraves.UI.Map;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.quanezo.BillionGraves.R;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class BGClusterRenderer<T extends ClusterItem> extends DefaultClusterRenderer<T> implements GoogleMap.OnCameraIdleListener {

    /**
     * Minimal cluster item: a position plus an id, with no title or snippet; toString gives "lat,
     * lng".
     */
    public static class Marker implements ClusterItem {

        private final LatLng position;
        private final String id;

        public Marker(double lat, double lng, String id) {
            this.position = new LatLng(lat, lng);
            this.id = id;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Nullable
        @Override
        public String getTitle() {
            return null;
        }

        @Nullable
        @Override
        public String getSnippet() {
            return null;
        }

        @Override
        public String toString() {
            return position.latitude + ", " + position.longitude;
        }

        public String getId() {
            return id;
        }
    }


    private final Context context;
    private final GoogleMap map;
    /**
     * Last set passed to onClustersChanged or built by a click; the click handler copies it to
     * swap out one cluster.
     */
    private Set<? extends Cluster<T>> currentClusters;
    private Cluster<T> openCluster;
    /**
     * Wrappers created by clicks. Membership is by object identity, since the anonymous wrapper
     * does not override equals or hashCode.
     */
    private Set<Cluster<T>> openClusters = new HashSet<>();

    public BGClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
        this.map = map;
    }

    @Override
    protected int getColor(int clusterSize) {
        // Same color for every cluster size.
        return context.getResources().getColor(R.color.orange);
    }

    @Override
    protected MarkerOptions getMarkerOptions(T item) {
        return new MarkerOptions();
    }

    @Override
    protected int getImageForMarker(T item) {
        return R.drawable.simplerecordmarker;
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        // zoom is the value cached by onCameraIdle; above 20 every cluster is drawn as its
        // separate items.
        if (zoom > 20.0f) return false;
        if (openClusters.contains(cluster)) return false;
        return super.shouldRenderAsCluster(cluster);
    }

    @Override
    public void setOnClusterClickListener(ClusterManager.OnClusterClickListener<T> listener) {
        super.setOnClusterClickListener(cluster -> {
            // Replace the clicked cluster with an opened copy that renders its items individually
            openCluster = new Cluster<T>() {
                @Override
                public LatLng getPosition() {
                    return cluster.getPosition();
                }

                @Override
                public Collection<T> getItems() {
                    return cluster.getItems();
                }

                @Override
                public int getSize() {
                    return cluster.getSize();
                }
            };
            openClusters.add(openCluster);
            Set<Cluster<T>> clusters = new HashSet<Cluster<T>>(currentClusters);
            clusters.remove(cluster);
            clusters.add(openCluster);
            // Calls super directly, so currentClusters is updated here to keep earlier opened clusters.
            currentClusters = clusters;
            // Redraws immediately with the wrapper in place of the clicked cluster.
            super.onClustersChanged(clusters);

            if (listener != null) {
                // The caller's listener decides whether the click is consumed; without a listener
                // it is consumed.
                return listener.onClusterClick(cluster);
            }
            return true;
        });
    }

    @Override
    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        this.currentClusters = clusters;
        super.onClustersChanged(clusters);
    }

    @Override
    public void onCameraIdle () {
        // Caches camera state in the inherited fields read by shouldRenderAsCluster;
        // BGClusterManager calls this at high zoom.
        zoom = map.getCameraPosition().zoom;
        area = map.getProjection().getVisibleRegion().latLngBounds;
    }
}
