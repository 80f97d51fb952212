/*
 * Wraps the Android LocationManager and passes each location fix to registered listeners.
 * startGpsLocation registers a GpsLocationManager on the best enabled high-power fine provider,
 * and startNetworkLocation registers a NetworkLocationManager on a coarse provider. Each callback
 * stores the fix in lastLocation and calls notifyListeners, which hands it to every listener. The
 * LocationManager lives in a static field that every constructor sets, so all instances share it,
 * and the static getLastKnownLocation works only after an instance has been built.
 */
package com.quanezo.BillionGraves.gps;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.quanezo.BillionGraves.App;

import java.util.HashSet;
import java.util.Set;

public class GpsConnection {

    public static final int GPS_CONNECTION = 122;
    private static LocationManager gpsLocationManager;
    public static  Location location;
    /**
     * Held so that stopGpsLocation passes the same object to removeUpdates; each startGpsLocation
     * call replaces it with a new one.
     */
    private GpsLocationManager gpsManager;
    private NetworkLocationManager networkManager;

    private Set<GpsConnectionListener> listeners = new HashSet<>();
    /**
     * Holds the latest fix from either listener object, and notifyListeners sends it out.
     */
    private Location lastLocation;
    private Context context;

    public GpsConnection(Context context) {
        this.context = context;
        // Overwrites the static manager that all instances and getLastKnownLocation use.
        gpsLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * For the older screens: each fix reaches the activity's createPendingResult under the given
     * request code, with latitude, longitude, accuracy, provider and time as extras.
     */
    public GpsConnection(Context context, int type) {
        this(context);
        addListener(l -> {
            Intent intent = new Intent();
            intent.putExtra("latitude", l.getLatitude());
            intent.putExtra("longitude", l.getLongitude());
            intent.putExtra("accuracy", l.getAccuracy());
            intent.putExtra("provider", l.getProvider());
            intent.putExtra("time", l.getTime());
            ((Activity) context).createPendingResult(type, intent, 0);
        });
    }

    public void start() {
        startGpsLocation();
    }

    public void stop() {
        stopGpsLocation();
    }

    public void startGpsLocation() {
        try {
            gpsManager = new GpsLocationManager();
            Bundle args = new Bundle();
            // With neither location permission, the method returns quietly and registers nothing;
            // coarse permission alone passes this check.
            if (ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // getBestProvider(criteria, true) considers only enabled providers. A min time of 0
            // and a min distance of 0 ask for every update. When no provider fits, the name is
            // null, and the exception that requestLocationUpdates throws is swallowed by the catch
            // below.
            gpsLocationManager.requestLocationUpdates(getLocationProvider(Criteria.POWER_HIGH,Criteria.ACCURACY_FINE), 0, 0, gpsManager);
        } catch (Exception e) {
        }
    }

    public void stopGpsLocation() {
        // Without permission, the method returns before removeUpdates, so any registered listener
        // stays registered.
        if (ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            // If startGpsLocation never ran, gpsManager is null; removeUpdates then throws, and
            // the catch ignores it.
            gpsLocationManager.removeUpdates(gpsManager);
        } catch (Exception e) {
        }
    }

    public void startNetworkLocation() {
        if (ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            networkManager = new NetworkLocationManager();
            // Coarse accuracy with no power requirement, at least 300 ms between updates and no
            // minimum distance.
            gpsLocationManager.requestLocationUpdates(getLocationProvider(Criteria.NO_REQUIREMENT,Criteria.ACCURACY_COARSE), 300, 0, networkManager);
        } catch (Exception e) {
        }
    }

    public void stopNetworkLocation() {
        if (ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            gpsLocationManager.removeUpdates(networkManager);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the name of the best enabled provider for the given power and accuracy, or null when
     * none fits; both start methods use it.
     */
    private String getLocationProvider(int power,int accuracy) {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(accuracy);
        criteria.setPowerRequirement(power);
        return gpsLocationManager.getBestProvider(criteria, true);
    }

    public void notifyListeners() {
        // HashSet order is unspecified. A copy is iterated, so a listener may be added or removed
        // inside gpsLocationChanged.
        for(GpsConnectionListener l: listeners.toArray(new GpsConnectionListener[0])) {
            l.gpsLocationChanged(lastLocation);
        }
    }

    public void addListener(GpsConnectionListener l) {
        listeners.add(l);
    }

    public void removeListener(GpsConnectionListener l) {
        listeners.remove(l);
    }

    public interface GpsConnectionListener {
        void gpsLocationChanged(Location location);
    }

    /**
     * Receives updates from the provider chosen in startGpsLocation. Only onLocationChanged acts;
     * status and provider changes are ignored.
     */
    public class GpsLocationManager implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            notifyListeners();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Works like GpsLocationManager but is a separate object, so network updates can be removed
     * without touching GPS updates.
     */
    public class NetworkLocationManager implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            lastLocation = location;
            notifyListeners();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * Prefers the cached GPS fix and falls back to the network provider's fix. Returns null
     * without permission or when neither provider has a cached fix.
     */
    public static Location getLastKnownLocation() {
        if (ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(App.app(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        if(gpsLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)!=null) {
         return gpsLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return gpsLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
}
