package com.quanezo.BillionGraves.UI.Map.Cluster;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the items in view on the map, grouping those that fall into the same grid cell of about
 * CELL_PIXELS on screen into one cluster marker when there are at least minClusterSize of them.
 * The host calls onCameraIdle after the camera moves; setItems redraws at once.
 */
public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {

    public interface Callbacks<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);

        boolean onClusterItemClick(T clusterItem);
    }

    private static final int CELL_PIXELS = 100;

    private final GoogleMap map;
    private final List<T> items = new ArrayList<>();
    private final Map<Marker, T> itemMarkers = new HashMap<>();
    private final Map<Marker, Cluster<T>> clusterMarkers = new HashMap<>();
    private IconGenerator<T> iconGenerator;
    private Callbacks<T> callbacks;
    private int minClusterSize = 1;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        map.setOnMarkerClickListener(this);
    }

    public void setIconGenerator(IconGenerator<T> iconGenerator) {
        this.iconGenerator = iconGenerator;
    }

    public void setCallbacks(Callbacks<T> callbacks) {
        this.callbacks = callbacks;
    }

    public void setMinClusterSize(int minClusterSize) {
        this.minClusterSize = minClusterSize;
    }

    public void setItems(List<? extends T> items) {
        this.items.clear();
        this.items.addAll(items);
        render();
    }

    public void onCameraIdle() {
        render();
    }

    /**
     * The item a single-item marker stands for; null for cluster markers and unknown markers.
     */
    public T getClusterItem(Marker marker) {
        return itemMarkers.get(marker);
    }

    private void render() {
        for (Marker marker : clusterMarkers.keySet()) marker.remove();
        clusterMarkers.clear();
        // An item still drawn alone keeps its marker, so its open info window outlives a camera move.
        Map<T, Marker> old = new HashMap<>();
        for (Map.Entry<Marker, T> e : itemMarkers.entrySet()) old.put(e.getValue(), e.getKey());
        itemMarkers.clear();

        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        double cell = CELL_PIXELS * 360.0 / (256 * Math.pow(2, map.getCameraPosition().zoom));
        Map<String, List<T>> cells = new HashMap<>();
        for (T item : items) {
            if (!visible.contains(item.getPosition())) continue;
            String key = (long) Math.floor(item.getLatitude() / cell) + ":" + (long) Math.floor(item.getLongitude() / cell);
            List<T> inCell = cells.get(key);
            if (inCell == null) cells.put(key, inCell = new ArrayList<>());
            inCell.add(item);
        }

        for (List<T> inCell : cells.values()) {
            if (inCell.size() >= minClusterSize && inCell.size() > 1) {
                double lat = 0, lon = 0;
                for (T item : inCell) {
                    lat += item.getLatitude();
                    lon += item.getLongitude();
                }
                Cluster<T> cluster = new Cluster<>(lat / inCell.size(), lon / inCell.size(), inCell);
                MarkerOptions options = new MarkerOptions().position(new LatLng(cluster.getLatitude(), cluster.getLongitude()));
                if (iconGenerator != null) options.icon(iconGenerator.getClusterIcon(cluster));
                clusterMarkers.put(map.addMarker(options), cluster);
            } else {
                for (T item : inCell) {
                    Marker kept = old.remove(item);
                    if (kept != null) {
                        itemMarkers.put(kept, item);
                        continue;
                    }
                    MarkerOptions options = new MarkerOptions().position(item.getPosition()).title(item.getTitle()).snippet(item.getSnippet());
                    if (iconGenerator != null) options.icon(iconGenerator.getClusterItemIcon(item));
                    itemMarkers.put(map.addMarker(options), item);
                }
            }
        }
        for (Marker marker : old.values()) marker.remove();
    }

    /**
     * A cluster the callbacks leave unhandled is zoomed into; an item shows its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = clusterMarkers.get(marker);
        if (cluster != null) {
            if (callbacks != null && callbacks.onClusterClick(cluster)) return true;
            LatLngBounds.Builder bounds = LatLngBounds.builder();
            for (T item : cluster.getItems()) bounds.include(item.getPosition());
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), CELL_PIXELS));
            return true;
        }
        T item = itemMarkers.get(marker);
        return item != null && callbacks != null && callbacks.onClusterItemClick(item);
    }
}
