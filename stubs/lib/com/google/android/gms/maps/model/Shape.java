// Part of the Play services maps stand-in (not here): what a polygon and a polyline share, a shape that its map keeps and draws.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

abstract class Shape {
    private final Marker.Host host;
    private final List<LatLng> points;
    private float zIndex;
    private boolean visible, clickable;

    Shape(Marker.Host host, List<LatLng> points, float zIndex, boolean visible, boolean clickable) {
        this.host = host;
        this.points = new ArrayList<>(points);
        this.zIndex = zIndex;
        this.visible = visible;
        this.clickable = clickable;
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }
    public boolean isClickable() { return clickable; }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        host.invalidate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.invalidate();
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void remove() {
        host.remove(this);
    }
}
