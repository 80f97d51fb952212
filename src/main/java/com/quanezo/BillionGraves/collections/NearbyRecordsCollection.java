/*
 * Reloads records from RecordsService as location fixes arrive. turnOnGPS opens a GpsConnection,
 * and its gpsLocationChanged callbacks decide from the distance moved and the time elapsed whether
 * to call getClosestRecords. Each request is tagged with an id so only the newest response updates
 * nearestRecords and notifies listeners. The connection stays open until turnOffGPS is called.
 */
package com.quanezo.BillionGraves.collections;

import android.location.Location;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.ActivityMethods;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.gps.GpsConnection;
import com.quanezo.BillionGraves.models.AbsRecord;
import com.quanezo.BillionGraves.models.RecordSearchResult;
import com.quanezo.BillionGraves.services.RecordsService;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Future;

/**
 * A gps based collection for getting nearby records.
 *
 */
public class NearbyRecordsCollection extends ObservableCollection implements GpsConnection.GpsConnectionListener {

    public static final String TAG = "NearbyRecordsCollection";

    private static NearbyRecordsCollection instance;

    private List<AbsRecord> nearestRecords;

    private Location lastLocation;

    private GpsConnection connection;

    private Future<Response<RecordSearchResult>> request;

    /**
     * Incremented for each request. A response whose captured id no longer matches is dropped
     * without clearing request; for example, with requests 1 and 2 in flight, response 1 is
     * ignored.
     */
    private int requestId = 0;

    /**
     * count, range and country go into every nearest-records request, so changing them affects
     * only the next request.
     */
    private int count = 200;
    private double range = 0.01;
    private String country;

    /**
     * Fix time of the location that last triggered a load; null makes the next fix load
     * unconditionally.
     */
    private Long lastLoadTime = null;

    public static NearbyRecordsCollection getInstance() {
        if (instance == null) {
            instance = new NearbyRecordsCollection();
        }
        return instance;
    }

    private NearbyRecordsCollection() {

    }

    public void turnOnGPS() {
        if (isGPSOn()) {
            return;
        }
        ActivityMethods.checkForGPSOn(App.app());
        connection = new GpsConnection(App.app());
        connection.addListener(this);
        connection.startNetworkLocation();
        // Clearing both makes the first fix after turning on trigger a load.
        lastLoadTime = null;
        lastLocation = null;
    }

    public boolean isGPSOn() {
        return connection != null;
    }

    public boolean isLoading() {
        // Stays true for as long as GPS is on, even after records have arrived.
        return isGPSOn() || isLoadingRecords();
    }

    public boolean isLoadingRecords() {
        return request != null;
    }

    /**
     * Each call replaces the request handle. Results of an earlier request that completes later
     * are ignored.
     */
    private void getClosestRecords(Location location) {
        Log.d(TAG, "getClosestRecords" + location);
        final int id = ++requestId;
        request = RecordsService.nearestRecords(location.getLatitude(), location.getLongitude(), count, range, country, new FutureCallback<RecordSearchResult>() {
            @Override
            public void onCompleted(Exception e, RecordSearchResult result) {
                Log.d(TAG, "getClosestRecords result" + result);
                if (id != requestId) {
                    return;
                }
                request = null;
                if ((e == null && result != null)) {
                    nearestRecords = result.getRecords();
                    notifyListeners();
                }
            }
        }, App.app(), this);
    }


    public boolean isWithinLast10Mins(Location location) {
        if (location == null) {
            return false;
        }

        long locTime = location.getTime();
        Calendar currentTime = Calendar.getInstance();
        // Returns false for null. Otherwise it compares the milliseconds between now (via
        // ActivityMethods.convertToGMT) and the fix time against 300,000; a fix time in the future
        // gives a negative age and counts as recent.
        return ((ActivityMethods.convertToGMT(currentTime).getTimeInMillis() - locTime) < 5 * 60000); // Located less than 5 mins ago
    }
    public boolean isWithinLast1Mins(Location location) {
        if (location == null) {
            return false;
        }

        long locTime = location.getTime();
        Calendar currentTime = Calendar.getInstance();
        // Integer division truncates the age to whole minutes, so any age below 60,000 ms passes:
        // 59,999 gives 0 (true) and 60,000 gives 1 (false).
        return (ActivityMethods.convertToGMT(currentTime).getTimeInMillis() - locTime) / 60000L < 1;
    }

    public void turnOffGPS() {
        if (connection != null) {
            connection.stopNetworkLocation();
            connection.removeListener(this);
        }
        connection = null;
    }

    public void setCount(int count) {
        // Only an increase turns GPS back on, so the next fix reloads with the larger count. For
        // example, going from 200 to 500 with GPS off restarts it, while going from 500 to 200
        // just stores the value.
        boolean isBigger = count > this.count;
        this.count = count;
        if (isBigger && !isGPSOn()) {
            turnOnGPS();
        }
    }

    public List<AbsRecord> getNearestRecords() {
        return nearestRecords;
    }
    public AbsRecord getNearestRecord() {
        if (nearestRecords == null || nearestRecords.size() == 0) {
            return null;
        }
        return nearestRecords.get(0);
    }


    @Override
    public void gpsLocationChanged(Location location) {
        // Loads when nothing has loaded yet, when the fix is more than 10 metres from the last
        // load's location, or when it is more than 120,000 ms newer than that load. The null test
        // runs first, so distanceTo never receives a null lastLocation. For example, with the last
        // load at t=0, a fix 5 m away at t=150,000 ms reloads on time alone.
        if (lastLoadTime == null ||  ((location.distanceTo(lastLocation) > 10) || (location.getTime() - lastLoadTime) > 120 * 1000 )) {
             lastLoadTime = location.getTime();
             lastLocation = location;
             Log.e("LocationChanged", location.toString());
             getClosestRecords(location);
        }
    }

    public int getCount() {
        return count;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean hasAcquiredLocation() {
        return lastLocation != null;
    }
}
