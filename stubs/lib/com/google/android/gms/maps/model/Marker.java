// Stand-in for com.google.android.gms.maps.model.Marker (Play services maps, not here): a pin that its map keeps and draws.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map side of a marker: the stand-in GoogleMap. */
    public interface Host {
        void remove(Object shape);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void invalidate();
    }

    private final Host host;
    private final String id;
    private LatLng position;
    private String title, snippet;
    private BitmapDescriptor icon;
    private final float anchorU, anchorV;
    private float alpha, zIndex;
    private boolean visible;
    private Object tag;

    public Marker(Host host, String id, MarkerOptions o) {
        this.host = host;
        this.id = id;
        position = o.getPosition();
        title = o.getTitle();
        snippet = o.getSnippet();
        icon = o.getIcon();
        // Rotation, flat, draggable and the info-window anchor from the options are dropped, and
        // the anchor is fixed; a Play services marker keeps all of these and has setters for them.
        anchorU = o.getAnchorU();
        anchorV = o.getAnchorV();
        alpha = o.getAlpha();
        zIndex = o.getZIndex();
        visible = o.isVisible();
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public String getSnippet() { return snippet; }
    public BitmapDescriptor getIcon() { return icon; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public float getAlpha() { return alpha; }
    public float getZIndex() { return zIndex; }
    public boolean isVisible() { return visible; }

    public void setPosition(LatLng position) {
        this.position = position;
        host.invalidate();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        host.invalidate();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
        host.invalidate();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        host.invalidate();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
        host.invalidate();
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return host.isInfoWindowShown(this);
    }

    public void remove() {
        hideInfoWindow();
        host.remove(this);
    }
}
