// Stand-in for com.google.android.gms.maps.model.GroundOverlay (Play services maps, not here): an image laid on the map.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final Marker.Host host;
    private final BitmapDescriptor image;
    private final LatLngBounds bounds;
    private final float zIndex;
    private boolean visible;

    public GroundOverlay(Marker.Host host, GroundOverlayOptions o) {
        if (o.getImage() == null || o.getBounds() == null) throw new IllegalArgumentException("image and position are required");
        this.host = host;
        image = o.getImage();
        bounds = o.getBounds();
        // The bearing in the options is dropped; a Play services ground overlay keeps it and has
        // getBearing.
        zIndex = o.getZIndex();
        visible = o.isVisible();
    }

    public BitmapDescriptor getImage() { return image; }
    public LatLngBounds getBounds() { return bounds; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) {
        this.visible = visible;
        host.invalidate();
    }

    public void remove() {
        host.remove(this);
    }
}
