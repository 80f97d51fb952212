// Stand-in for com.google.android.gms.maps.model.Polygon (Play services maps, not here): an area that its map keeps and draws.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final Marker.Host host;
    private final List<LatLng> points;
    private final List<List<LatLng>> holes;
    private final int strokeColor, fillColor;
    private final float strokeWidth;
    private float zIndex;
    private boolean visible, clickable;

    public Polygon(Marker.Host host, PolygonOptions o) {
        this.host = host;
        points = new ArrayList<>(o.getPoints());
        holes = new ArrayList<>(o.getHoles());
        strokeColor = o.getStrokeColor();
        fillColor = o.getFillColor();
        strokeWidth = o.getStrokeWidth();
        zIndex = o.getZIndex();
        visible = o.isVisible();
    }

    public List<LatLng> getPoints() { return new ArrayList<>(points); }
    public List<List<LatLng>> getHoles() { return new ArrayList<>(holes); }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public float getStrokeWidth() { return strokeWidth; }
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
