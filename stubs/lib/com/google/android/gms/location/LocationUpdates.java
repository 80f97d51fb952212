// Part of the com.google.android.gms.location stand-in (Play services, not here): fixes from Android's LocationManager (GPS and network).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class LocationUpdates {

    static List<String> providers(LocationManager lm, LocationRequest request) {
        List<String> all = lm.getAllProviders();
        List<String> use = new ArrayList<>();
        // Priority only picks providers, and Play services fuses sources instead: GPS is used for
        // high accuracy, network whenever present, and GPS alone when network is missing.
        if (request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY && all.contains(LocationManager.GPS_PROVIDER))
            use.add(LocationManager.GPS_PROVIDER);
        if (all.contains(LocationManager.NETWORK_PROVIDER)) use.add(LocationManager.NETWORK_PROVIDER);
        if (use.isEmpty() && all.contains(LocationManager.GPS_PROVIDER)) use.add(LocationManager.GPS_PROVIDER);
        return use;
    }

    static void start(Context context, LocationRequest request, android.location.LocationListener listener, Looper looper) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (looper == null) looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        // With the defaults of 3600000 and 600000, Android is asked for fixes every 600000 ms, not
        // hourly.
        long minTime = Math.min(request.interval, Math.max(request.fastestInterval, 0));
        for (String provider : providers(lm, request))
            lm.requestLocationUpdates(provider, minTime, request.smallestDisplacement, listener, looper);
    }

    static void stop(Context context, android.location.LocationListener listener) {
        ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
    }

    /** The newest last known fix of the GPS and network providers, or null. */
    static Location last(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!lm.getAllProviders().contains(provider)) continue;
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
        }
        return best;
    }
}
