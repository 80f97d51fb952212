package com.quanezo.BillionGraves.UI.Map.Cluster;

import java.util.List;

/**
 * Items drawn together as one marker at their mean position.
 */
public class Cluster<T extends ClusterItem> {

    private final double latitude;
    private final double longitude;
    private final List<T> items;

    Cluster(double latitude, double longitude, List<T> items) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.items = items;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public List<T> getItems() {
        return items;
    }
}
