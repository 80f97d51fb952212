/*
 * setBounds stores the bounds and immediately asks RequestService for the requests inside them. A
 * successful response replaces the list and notifies listeners.
 */
package com.quanezo.BillionGraves.collections;

import com.google.android.gms.maps.model.LatLngBounds;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.Cemetery;
import com.quanezo.BillionGraves.services.RequestService;

import java.util.List;
import java.util.concurrent.Future;

/**
 * A collection of requests inside the given map bounds.
 *
 */
public class RequestsInMapBoundsCollection extends ObservableCollection {
    private static RequestsInMapBoundsCollection instance;
    /**
     * Null until the first successful fetch; a failed fetch keeps the previous list.
     */
    private List<Cemetery> nearbyRequests;
    private Future<Response<List<Cemetery>>> request;
    private LatLngBounds bounds;

    public static RequestsInMapBoundsCollection collection() {
        if (instance == null) {
            instance = new RequestsInMapBoundsCollection();
        }
        return instance;
    }

    private RequestsInMapBoundsCollection() {
    }

    public List<Cemetery> getRequests() {
        return nearbyRequests;
    }

    private void getRequestsInBounds(LatLngBounds bounds) {
        if (bounds == null) {
            return;
        }
        // The arguments go in the order northeast latitude, southwest latitude, northeast
        // longitude, southwest longitude.
        request = RequestService.requestsInBounds(bounds.northeast.latitude, bounds.southwest.latitude,
                bounds.northeast.longitude, bounds.southwest.longitude, new FutureCallback<List<Cemetery>>() {
                    @Override
                    public void onCompleted(Exception e, List<Cemetery> result) {
                        // Responses are not matched to the bounds that produced them, so when
                        // calls overlap, the last response to arrive wins.
                        request = null;
                        if ((e == null && result != null)) {
                            nearbyRequests = result;
                            notifyListeners();
                        }
                    }
                }, App.app(), App.app());
    }

    /**
     * Null bounds are stored but start no fetch, which leaves the current list in place.
     */
    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        getRequestsInBounds(this.bounds);
    }
}
