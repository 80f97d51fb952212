/*
 * A Cluster that wraps exactly one item: its position is the item's position, its items are a
 * one-element list, and its size is always 1.
 */
package com.quanezo.BillionGraves.UI.Map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BGCluster<T extends ClusterItem> implements Cluster<T> {

    private final List<T> collection;
    private final T item;

    public BGCluster (T item) {
        this.collection = new ArrayList<>();
        this.collection.add(item);
        this.item = item;
    }

    @Override
    public LatLng getPosition() {
        return item.getPosition();
    }

    @Override
    public Collection<T> getItems() {
        return collection;
    }

    @Override
    public int getSize() {
        // Fixed at 1 because the constructor only ever adds the single item.
        return 1;
    }
}
