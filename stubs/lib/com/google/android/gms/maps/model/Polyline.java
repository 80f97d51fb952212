// Stand-in for com.google.android.gms.maps.model.Polyline (Play services maps, not here): a line that its map keeps and draws.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final Marker.Host host;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private float zIndex;
    private boolean visible, clickable;

    public Polyline(Marker.Host host, PolylineOptions o) {
        this.host = host;
        points = new ArrayList<>(o.getPoints());
        color = o.getColor();
        width = o.getWidth();
        zIndex = o.getZIndex();
        visible = o.isVisible();
        clickable = o.isClickable();
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public int getColor() { return color; }
    public float getWidth() { return width; }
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
