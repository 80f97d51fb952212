// Stand-in for com.google.android.gms.maps.model.Polyline (Play services maps, not here): a line that its map keeps and draws.
package com.google.android.gms.maps.model;

public final class Polyline extends Shape {
    private final int color;
    private final float width;

    public Polyline(Marker.Host host, PolylineOptions o) {
        super(host, o.getPoints(), o.getZIndex(), o.isVisible(), o.isClickable());
        color = o.getColor();
        width = o.getWidth();
    }

    public int getColor() { return color; }
    public float getWidth() { return width; }
}
