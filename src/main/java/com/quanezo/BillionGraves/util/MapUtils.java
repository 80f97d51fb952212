package com.quanezo.BillionGraves.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class MapUtils {

    /**
     * How many cemeteries to ask for at a zoom level: fewer when zoomed out, so the map stays
     * readable.
     */
    public static int zoomToCemeteryLimit(float zoom) {
        if (zoom < 8) return 50;
        if (zoom < 11) return 100;
        if (zoom < 14) return 200;
        return 500;
    }

    /**
     * Ray casting: a point is inside when a ray from it crosses the border an odd number of times.
     */
    public static boolean isPointInPolygon(LatLng point, List<LatLng> polygon) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            LatLng a = polygon.get(i), b = polygon.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude) / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }
}
