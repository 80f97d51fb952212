/*
 * A variant of the nearest-cemetery collection that uses the last known location, when one exists,
 * instead of waiting for a fresh fix. It keeps its own shared instance, separate from the
 * parent's.
 */
package com.quanezo.BillionGraves.collections;

import android.location.Location;
import android.util.Log;

import com.quanezo.BillionGraves.gps.GpsConnection;

public class FastCemeteryCollection extends CemeteryCollection {

    private static final String TAG = "FastCemeteryCollection";
    private static CemeteryCollection instance;

    public static CemeteryCollection  collection() {
        if (instance == null) {
            instance = new FastCemeteryCollection();
        }
        return instance;
    }

    private FastCemeteryCollection() {}

    /**
     * The parent constructor calls this method too, so construction takes the same path. With a
     * cached location, the query starts at once and the constructor's connection is stopped.
     */
    @Override
    public void turnOnGPS() {
        Location location = GpsConnection.getLastKnownLocation();
        Log.d(TAG,String.valueOf(location));
        if (location != null) {
            super.gpsLocationChanged(location);
        } else {
            super.turnOnGPS();
        }
    }
}
