// Stand-in for com.google.android.gms.maps.Projection (Play services maps, not here): Web-Mercator screen <-> lat/lng for one camera and view size.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double worldSize, centerX, centerY;
    private final int width, height;

    /**
     * Only the camera's target and zoom are used, and tilt and bearing are ignored. Points are
     * placed as if north were up and the view flat, unlike the real projection.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        worldSize = worldSize(camera.zoom, density);
        centerX = x(camera.target.longitude, worldSize);
        centerY = y(camera.target.latitude, worldSize);
    }

    static double worldSize(float zoom, float density) {
        return 256 * density * Math.pow(2, zoom);
    }

    static double x(double lng, double worldSize) {
        return (lng + 180) / 360 * worldSize;
    }

    static double y(double lat, double worldSize) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    static double lat(double y, double worldSize) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location.longitude, worldSize) - centerX;
        if (dx > worldSize / 2) dx -= worldSize;
        if (dx < -worldSize / 2) dx += worldSize;
        return new Point((int) Math.round(dx + width / 2.0), (int) Math.round(y(location.latitude, worldSize) - centerY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double wx = centerX + point.x - width / 2.0, wy = centerY + point.y - height / 2.0;
        wy = Math.max(0, Math.min(worldSize, wy));
        return new LatLng(lat(wy, worldSize), wx / worldSize * 360 - 180);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0)), farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height)), nearRight = fromScreenLocation(new Point(width, height));
        LatLngBounds bounds = width >= worldSize
                ? new LatLngBounds(new LatLng(nearLeft.latitude, -180), new LatLng(farLeft.latitude, 179.999999))
                : new LatLngBounds(new LatLng(nearLeft.latitude, farLeft.longitude), new LatLng(farLeft.latitude, farRight.longitude));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
