// Stand-in for com.google.android.gms.maps.model.Polygon (Play services maps, not here): an area that its map keeps and draws.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends Shape {
    private final List<List<LatLng>> holes;
    private final int strokeColor, fillColor;
    private final float strokeWidth;

    public Polygon(Marker.Host host, PolygonOptions o) {
        // Geodesic is dropped, clickable starts false and styling is fixed; Play services polygons
        // have setters.
        super(host, o.getPoints(), o.getZIndex(), o.isVisible(), false);
        holes = new ArrayList<>(o.getHoles());
        strokeColor = o.getStrokeColor();
        fillColor = o.getFillColor();
        strokeWidth = o.getStrokeWidth();
    }

    public List<List<LatLng>> getHoles() { return new ArrayList<>(holes); }
    public int getStrokeColor() { return strokeColor; }
    public int getFillColor() { return fillColor; }
    public float getStrokeWidth() { return strokeWidth; }
}
