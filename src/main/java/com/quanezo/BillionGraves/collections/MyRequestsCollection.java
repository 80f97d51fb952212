/*
 * Loads the current user's record requests and accepted requests once, through two independent
 * RecordsService calls started in the singleton's constructor. Each callback stores its own list
 * and notifies listeners, so the two lists arrive in whichever order the calls finish.
 */
package com.quanezo.BillionGraves.collections;

import com.koushikdutta.async.future.FutureCallback;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.models.RecordRequest;
import com.quanezo.BillionGraves.services.RecordsService;

import java.util.ArrayList;
import java.util.List;

public class MyRequestsCollection extends ObservableCollection {
    private static MyRequestsCollection instance;

    /**
     * Both lists stay null until their fetch succeeds. A failed fetch leaves its list null, and
     * nothing here fetches again.
     */
    private List<RecordRequest> requests;
    private List<RecordRequest> acceptedRequests;

    /**
     * The instance, and so the load, is created on the first getInstance call.
     */
    public static MyRequestsCollection getInstance() {
        if (instance == null) {
            instance = new MyRequestsCollection();
        }
        return instance;
    }

    private MyRequestsCollection() {
        RecordsService.getMyRequests(new FutureCallback<ArrayList<RecordRequest>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<RecordRequest> result) {
                if (e == null && result != null) {
                    requests = result;
                    notifyListeners();
                }
            }
        }, App.app(), this);
        RecordsService.getMyAcceptedRequests(new FutureCallback<ArrayList<RecordRequest>>() {
            @Override
            public void onCompleted(Exception e, ArrayList<RecordRequest> result) {
                if (e == null && result != null) {
                    acceptedRequests = result;
                    notifyListeners();
                }
            }
        }, App.app(), this);
    }

    public List<RecordRequest> getAcceptedRequests() {
        return acceptedRequests;
    }

    public List<RecordRequest> getRequests() {
        return requests;
    }
}
