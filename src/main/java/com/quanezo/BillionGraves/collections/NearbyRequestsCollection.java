/*
 * Fetches open requests near the device for a single location fix. The GpsObservableCollection
 * constructor starts location updates, and the first fix turns GPS off and sends that position to
 * RequestService. A successful response stores the list, turns GPS off again and notifies
 * listeners.
 */
package com.quanezo.BillionGraves.collections;

import android.location.Location;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.RequestService;

import java.util.List;
import java.util.concurrent.Future;

/**
 * A gps based collection for getting nearby requests.
 *
 */
public class NearbyRequestsCollection extends GpsObservableCollection {
    private static NearbyRequestsCollection instance;
    private List<Cemetery> nearbyRequests;
    private Future<Response<List<Cemetery>>> request;
    /**
     * The last position a fetch was made for; reloadNearbyRequests reuses it and does nothing
     * while it is null.
     */
    private Location location;

    public static NearbyRequestsCollection collection() {
        if (instance == null) {
            instance = new NearbyRequestsCollection();
        }
        return instance;
    }

    private NearbyRequestsCollection() {
    }

    public List<Cemetery> getNearbyRequests() {
        return nearbyRequests;
    }

    private void getNearbyRequests(Location location) {
        if (location == null) {
            return;
        }
        this.location = location;
        // Coordinates are narrowed to float before they are sent.
        request = RequestService.nearbyRequests((float) location.getLatitude(), (float) location.getLongitude(),
                new FutureCallback<List<Cemetery>>() {
                    @Override
                    public void onCompleted(Exception e, List<Cemetery> result) {
                        request = null;
                        // On failure the previous list is kept and listeners are not notified.
                        if ((e == null && result != null)) {
                            nearbyRequests = result;
                            turnOffGPS();
                            notifyListeners();
                        }
                    }
                }, App.app(), App.app());
    }

    @Override
    public void gpsLocationChanged(Location location) {
        turnOffGPS();
        getNearbyRequests(location);
    }

    public void reloadNearbyRequests() {
        getNearbyRequests(location);
    }
}
