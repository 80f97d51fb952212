// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Play services maps, not here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((current, w, h, d) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(target, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((c, w, h, d) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    /** The largest zoom at which the bounds fit the map view less the padding on each side, centred on them. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((c, w, h, d) -> {
            double world = Projection.worldSize(0, d);
            double east = bounds.northeast.longitude < bounds.southwest.longitude ? bounds.northeast.longitude + 360 : bounds.northeast.longitude;
            double spanX = Projection.x(east, world) - Projection.x(bounds.southwest.longitude, world);
            double north = Projection.y(bounds.northeast.latitude, world), south = Projection.y(bounds.southwest.latitude, world);
            double spanY = south - north;
            // A map with no size yet still gets a zoom here, with at least 1 px of room; the real
            // API throws until the map is laid out.
            double zx = spanX > 0 ? log2(Math.max(1, w - 2 * padding) / spanX) : Double.MAX_VALUE;
            double zy = spanY > 0 ? log2(Math.max(1, h - 2 * padding) / spanY) : Double.MAX_VALUE;
            float zoom = (float) Math.min(zx, zy);
            LatLng center = new LatLng(Projection.lat((north + south) / 2, world), bounds.getCenter().longitude);
            return new CameraPosition(center, zoom, 0, 0);
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }
}
