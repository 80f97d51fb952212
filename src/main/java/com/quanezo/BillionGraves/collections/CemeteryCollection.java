/*
 * Finds the cemeteries nearest the device. A network-location listener is started, and the first
 * fix it reports stops it, is stored, and is sent to the service as a query for `count` nearest
 * cemeteries. A successful answer replaces the list, makes sure the listener is stopped, and
 * notifies listeners. A non-null connection means the location listener is running, and a non-null
 * request means a query is pending; isLoading combines the two. Raising the count restarts
 * location tracking, so the next fix fetches a longer list.
 */
package com.quanezo.BillionGraves.collections;

import android.location.Location;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.gps.GpsConnection;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.CemeteryService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class CemeteryCollection extends ObservableCollection implements GpsConnection.GpsConnectionListener {

    private static final String TAG = "CemeteryCollection";

    private List<Cemetery> nearestCemeteries;

    protected Location location;

    /**
     * How many cemeteries each query asks for; it starts at 10.
     */
    private int count = 10;

    protected GpsConnection connection;

    private Future<Response<List<Cemetery>>> request;

    private Map<String, Cemetery> cemeteriesById = new HashMap<>();

    private static CemeteryCollection instance;

    /**
     * The connection made here is at once stopped and replaced by turnOnGPS, which a subclass may
     * override.
     */
    protected CemeteryCollection() {
        connection = new GpsConnection(App.app());
        connection.addListener(this);
        turnOnGPS();
    }


    /**
     * Any existing connection is stopped and detached first, so at most one connection is ever
     * reporting fixes to this object.
     */
    public void turnOnGPS() {
        ActivityMethods.checkForGPSOn(App.app());
        if (connection != null) {
            turnOffGPS();
        }
        connection = new GpsConnection(App.app());
        connection.addListener(this);
        connection.startNetworkLocation();
    }

    public boolean isGPSOn() {
        return connection != null;
    }

    /**
     * True while waiting for a fix or for the service's answer.
     */
    public boolean isLoading() {
        return isGPSOn() || isLoadingCemeteries();
    }

    private boolean isLoadingCemeteries() {
        return request != null;
    }



    /**
     * Coordinates are narrowed to float for the service. The callback clears the request first; a
     * failure or a null list keeps the previous list and notifies no one.
     */
    protected void getClosestCemeteries(Location location) {
        request =  CemeteryService.nearestCemeteries(
                (float)location.getLatitude(),
                (float)location.getLongitude(),count, new FutureCallback<List<Cemetery>>() {

                    @Override
                    public void onCompleted(Exception exception, List<Cemetery> nearestCemeteries) {
                        request = null;
                        if (exception != null) return;
                        if (nearestCemeteries == null) return;

                        CemeteryCollection.this.nearestCemeteries = nearestCemeteries;
                        turnOffGPS();
                        notifyListeners();
                    }
                }, App.app(), App.app());
    }

    /**
     * True when the fix is younger than five minutes: the age in milliseconds must be below 5 ×
     * 60000 = 300000. A null fix gives false.
     */
    public boolean isWithinLast10Mins(Location locationFix) {
        if (locationFix == null) return false;
        long age = ActivityMethods.convertToGMT(Calendar.getInstance()).getTimeInMillis() - locationFix.getTime();
        final int ONE_MIN = 1000 * 60;
        return (age < (ONE_MIN * 5));
    }

    /**
     * Minutes come from integer division, so any age below 60000 ms counts. For example, 59999 ms
     * gives 0 minutes, which is true, and 60000 ms gives 1, which is false.
     */
    public boolean isWithinLast1Mins(Location locationFix) {
        if (locationFix == null) return false;
        long timeOfFix = locationFix.getTime();
        long now = ActivityMethods.convertToGMT(Calendar.getInstance()).getTimeInMillis();
        long milliseconds = (now - timeOfFix);
        long minutes = milliseconds / (60 * 1000);
        long oneMin = 1;
        return (minutes < oneMin);
    }

    /**
     * Safe to call repeatedly. Setting the connection to null is what makes isGPSOn report false.
     */
    public void turnOffGPS() {
        if (connection != null) {
            connection.stopNetworkLocation();
            connection.removeListener(this);
        }
        connection = null;
    }



    /**
     * Only a larger count restarts location tracking, and only if it is off. A smaller count is
     * just stored and is used by the next query.
     */
    public void setCount(int count) {
        boolean isIncreasing = count > this.count;
        this.count = count;
        if (isIncreasing) {
            if (!isGPSOn()) {
                turnOnGPS();
            }
        }

    }

    public List<Cemetery> getNearestCemeteries() {
        return nearestCemeteries;
    }

    /**
     * Returns the first element of the list as given by the service, or null when nothing is
     * loaded or the list is empty.
     */
    public Cemetery getNearestCemetery() {
        if (nearestCemeteries == null) return null;
        if (nearestCemeteries.size() == 0) return null;
        return nearestCemeteries.get(0);
    }

    /**
     * Subclasses keep their own instance, so this one is separate from theirs.
     */
    public static CemeteryCollection  collection() {
        if (instance == null) {
            instance = new CemeteryCollection();
        }
        return instance;
    }


    /**
     * Tracking is stopped before the query, so one fix leads to exactly one request.
     */
    @Override
    public void gpsLocationChanged(Location location) {
        Log.d(TAG,"gpsLocationChanged");
        turnOffGPS();
        this.location = location;
        getClosestCemeteries(location);
    }

    public int getCount() {
        return count;
    }

    public Location getLocation() {
        return location;
    }
}
