/*
 * Gathers the map pins for one cemetery: images on the device not yet uploaded, plus media fetched
 * from the server in pages. One shared instance is kept per cemetery id. Asking for a different id
 * cancels the old instance's Ion requests and builds a new one. Building starts loading at once:
 * local pins first, then a count request whose callback starts page requests of LIMIT pins each,
 * tracked by start offset. Each page callback adds its pins, re-indexes them by position and
 * notifies listeners. getPins returns one pin per distinct position.
 */
package com.quanezo.BillionGraves.collections;

import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.quanezo.BillionGraves.App;
import com.quanezo.BillionGraves.R;
import com.quanezo.BillionGraves.UI.Map.Cluster.ClusterItem;
import com.quanezo.BillionGraves.database.Image;
import com.quanezo.BillionGraves.models.Media;
import com.quanezo.BillionGraves.services.CemeteryService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class CemeteryPinCollection extends ObservableCollection {

    /**
     * Keyed by map position, so a later pin at the same LatLng replaces an earlier one.
     */
    private Map<LatLng, ClusterItem> pinsByLocation;

    private int totalPins;

    private static final int LIMIT = 5000;

    private Future<Response<JsonObject>> countRequest;

    /**
     * Pending page requests keyed by start offset. It is a concurrent map because callbacks add
     * and remove entries, and isLoading reads its size.
     */
    private Map<Integer,Future> pinRequests = new ConcurrentHashMap<>();

    private final String cemeteryId;

    private List<ClusterItem> pins;

    private static CemeteryPinCollection instance;
    public static CemeteryPinCollection collection(String cemeteryId) {
        if (instance == null || !instance.cemeteryId.equals(cemeteryId)) {
            if (instance != null) {
                // Requests are started with the instance as their Ion group, so this cancels only
                // the old cemetery's count and page requests.
                Ion.getDefault(App.app()).cancelAll(instance);
            }
            instance = new CemeteryPinCollection(cemeteryId);
        }
        return instance;
    }

    private CemeteryPinCollection(String cemeteryId) {
        pinsByLocation = new HashMap<>();
        this.cemeteryId = cemeteryId;
        fetchPins();
    }

    private void fetchPins() {
        Log.d("FETCH PINS", "Start");
        // A synchronized list, because page callbacks append to it.
        this.pins = Collections.synchronizedList(new ArrayList<ClusterItem>());
        // Local pins enter `pins` and pinsByLocation here; server pages are indexed in the page
        // callback.
        getLocalPins();
        countRequest = CemeteryService.getPinCountInCemetery(cemeteryId, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception error, JsonObject results) {
                Log.d("FETCH PINS", "Finish Count");
                countRequest = null;
                if (error != null) {
                    Toast.makeText(App.app(), App.app().getString(R.string.unable_to_load_pins), Toast.LENGTH_LONG).show();
                    notifyListeners();
                    return;
                }
                Log.d("FETCH PINS", results.toString());
                totalPins = results.get("count").getAsInt();
                // Example with totalPins 12000: index 0 asks for (0, 5000), 5000 asks for (5000,
                // 10000), 10000 asks for (10000, 15000), and 15000 asks for nothing. At index
                // 20000 the test 15000 < 12000 fails and the loop stops. With a count of 0, no
                // page is requested.
                for (int index = 0; index - LIMIT < totalPins; index += LIMIT) {
                    if (index < totalPins) {
                        getPins(index, index + LIMIT);
                    }
                }
            }
        },App.app(),this);
        Log.d("FETCH PINS", "ADD COUNT REQUEST");
        // Listeners hear at once, so they can draw the local pins and the loading state before any
        // server answer.
        notifyListeners();
    }

    public void getPins(int start, int limit) {
        final Future<Response<List<Media>>> request =  CemeteryService.getPinsInCemetery(cemeteryId, start, limit, new FutureCallback<List<Media>>() {
            @Override
            public void onCompleted(Exception error, List<Media> pins) {
                // The entry is looked up by the start offset the callback captured, so only this
                // page's entry is removed.
                Future currentRequest  = pinRequests.get(start);
                Log.d("FETCH PINS", "Get Request to Remove Key: " + start);
                if (currentRequest != null) {
                    Log.d("FETCH PINS", "Remove Key: " + start);
                    pinRequests.remove(start);
                }
                Log.d("FETCH PINS", "Finish Fetch");
                if (error != null) {
                    Toast.makeText(App.app(), App.app().getString(R.string.unable_to_load_pins), Toast.LENGTH_LONG).show();
                } else if(pins != null) {
                    Log.d("FETCH PINS", pins.toString());
                    CemeteryPinCollection.this.pins.addAll(pins);
                    // Index every known pin by its position
                    for (ClusterItem pin : CemeteryPinCollection.this.pins) {
                        pinsByLocation.put(pin.getPosition(), pin);
                    }
                }  else {
                    Log.d("FETCH PINS", "EMPTY RESULT");
                }
                notifyListeners();
            }
        }, App.app(),this);
        Log.d("FETCH PINS", "Add Key: " + start);
        // The future is recorded after the call returns; isLoading stays true until the callback
        // removes this key.
        pinRequests.put(start,request);
    }

    /**
     * Needs `pins` to exist already, which fetchPins ensures by creating the list before calling
     * this.
     */
    public void getLocalPins() {
        ArrayList<Image> funerals = Image.getAllUnuploadedImagesArray(App.app());
        pins.addAll(funerals);
        for (Image funeral : funerals) {
            pinsByLocation.put(funeral.getPosition(), funeral);
        }
    }

    /**
     * Builds a new list from the position map on each call; changing it leaves the collection
     * unchanged.
     */
    public List<ClusterItem> getPins() {
        return new ArrayList<> (pinsByLocation.values());

    }

    public boolean isLoading() {
        return (pinRequests.size() > 0 || countRequest != null);
    }
}
